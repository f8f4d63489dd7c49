package belvedor.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import belvedor.HostRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NpcShowTest {

    @Test
    void npcsAreShownHiddenAndShownAgainAsAPlayerMoves(@TempDir Path folder) throws Exception {
        Files.createDirectories(folder.resolve("config/belvedor"));
        Files.writeString(folder.resolve("config/belvedor/npcs.json"), """
                [{"id": "11111111-1111-1111-1111-111111111111", "name": "Bob", "x": 0, "y": 64, "z": 0,
                  "displayName": "<red>Bob</red>", "turnToPlayer": true},
                 {"id": "22222222-2222-2222-2222-222222222222", "name": "Zed", "type": "zombie", "x": 3, "y": 64, "z": 0,
                  "displayName": "<empty>"},
                 {"id": "33333333-3333-3333-3333-333333333333", "name": "Odd", "type": "no_such_type", "x": 0, "y": 64, "z": 3,
                  "attributes": {"pose": "Crouching"}}]""");
        List<String> out = HostRun.run(folder, "join Alice 2 64 0", "wait 20", "move Alice 200 64 0", "wait 20",
                "move Alice 1 64 0 minecraft:the_nether", "wait 20", "move Alice 1 64 0", "wait 20", "leave Alice", "join Alice 2 64 0", "wait 1");
        String all = String.join("\n", out);
        // Bob (ids 1 and 2): team, player info, body, data, head, then the red name riding it.
        assertEquals(3, HostRun.grep(out, "class_2604[entityId=1,", "minecraft:player").size(), all);
        assertEquals(3, HostRun.grep(out, "class_2739[comp_1127=2,", "\"Bob\"{red}").size(), all);
        assertEquals(3, HostRun.grep(out, "class_2752[vehicle=1, passengers=[2]]").size(), all);
        assertEquals(3, HostRun.grep(out, "Entry[name=npc1111111111, listed=false").size(), all);
        // The team is new on each connection and an update on a respawn in the same one.
        assertEquals(2, HostRun.grep(out, "class_5900[add name=fnpc1111111111").size(), all);
        assertEquals(1, HostRun.grep(out, "class_5900[update name=fnpc1111111111").size(), all);
        // Turned towards Alice (east of it: yaw -90, a byte of -64) while she is near.
        assertTrue(HostRun.grep(out, "class_2687[entityId=1, yaw=-64").size() >= 5, all);
        // Hidden once, far away; nothing in the nether.
        assertEquals(1, HostRun.grep(out, "class_2716[entityIds=[1, 2]]").size(), all);
        assertEquals(2, HostRun.grep(out, "class_7828[").size(), all);
        // The zombie: no player info, its mob data, no name; an unknown type shows as a player.
        assertEquals(3, HostRun.grep(out, "class_2739[comp_1127=3,", "9:float=20.0").size(), all);
        assertEquals(0, HostRun.grep(out, "comp_1127=4,").size(), all);
        assertEquals(3, HostRun.grep(out, "class_2604[entityId=6,", "minecraft:player").size(), all);
        // A pose by its name: the crouching bit and the pose slot.
        assertEquals(3, HostRun.grep(out, "class_2739[comp_1127=6,", "0:byte=0x02, 6:pose=field_18081").size(), all);
        assertEquals(6, HostRun.grep(out, "Entry[name=npc").size(), all);
        // Saved at stop, so a restart reads them again.
        assertTrue(HostRun.read(folder.resolve("config/belvedor/npcs.json")).contains("\"name\": \"Zed\""));
    }
}
