/*
 * Drives the hologram commands through one host run and checks both the console errors and the
 * packets that the joined player Alice receives. The hologram exists before she joins, so each
 * "wait 20" leaves time for a visibility pass to spawn it to her.
 */
package belvedor.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvedor.HostRun;

class HologramCommandTest {

    @Test
    void createShowEditMoveAndRemove(@TempDir Path dir) throws Exception {
        // "create sign" fails because names match without case, "remove Nope" fails because no
        // such hologram exists, and "setline 3" fails because addline left two lines.
        List<String> out = HostRun.run(dir, "hologram create Sign <gold>Welcome</gold>", "join Alice 3 64 0", "wait 20",
                "hologram addline Sign Second",
                "hologram create sign Taken", "hologram remove Nope", "hologram setline Sign 3 Three",
                "op Alice", "move Alice 300 64 0", "as Alice hologram movehere Sign", "wait 20",
                "hologram remove Sign");
        String all = String.join("\n", out);
        assertTrue(all.contains("entityType=minecraft:text_display"), all);
        assertTrue(all.contains("23:text=\"Welcome\"{gold}, "), all);
        // After addline, data slot 23 holds both lines as one text joined by a newline component.
        assertTrue(all.contains("23:text=\"Welcome\"{gold}+\"\n\"+\"Second\""), all);
        assertEquals(List.of("[console] error: A hologram named sign already exists",
                "[console] error: There is no hologram named Nope",
                "[console] error: Line 3 does not exist; the hologram has 2 lines"), HostRun.grep(out, "error"));
        // Alice stands 300 blocks out when she runs movehere, so exactly one class_2604 packet
        // reaches her at x=300.0.
        assertEquals(1, HostRun.grep(out, "[Alice] <- class_2604", "x=300.0").size(), all);
        List<String> packets = HostRun.grep(out, "[Alice] <- ");
        // Removing the hologram is the last thing she is sent, as a class_2716 packet.
        assertTrue(packets.get(packets.size() - 1).contains("class_2716"), all);
        // With the hologram removed, the store saved at stop is an empty array.
        assertEquals("[]", HostRun.read(dir.resolve("config/belvedor/holograms.json")));
    }
}
