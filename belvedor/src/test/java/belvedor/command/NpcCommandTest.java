/*
 * Runs npc commands in a child host and checks the chat lines, console errors and npcs.json they
 * leave. The folder field is a fresh temporary directory for each test. The tests cover failing
 * commands, edits that must survive a restart, a reload that meets a broken file, and a skin
 * fetched from a URL that reaches a viewer's player info.
 */
package belvedor.command;

import static belvedor.HostRun.grep;
import static belvedor.HostRun.read;
import static belvedor.HostRun.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NpcCommandTest {

    @TempDir
    Path folder;

    @Test
    void editsAreSavedAndSurviveARestart() throws Exception {
        // "create bob" clashes with Bob ignoring case and dragon is no known type. Alice has no
        // op, so her create fails with a chat error and Eve never exists. "rename Bob Carl" fails
        // while Carl exists. "remove Carl" then deletes the zombie after Bob became Robert.
        List<String> out = run(folder, "join Alice 2 64 0",
                "npc create Bob", "npc create Carl zombie", "npc create bob", "npc create Dan dragon",
                "as Alice npc create Eve",
                "npc type Carl skeleton", "npc displayname Bob <red>Bob</red>", "npc set Bob glowing true", "npc set Bob scale 2",
                "npc equipment Bob hand diamond_sword", "npc equipment Bob tail stone",
                "npc action Bob right_click add message Hi {player}", "npc action Bob middle_click add message x",
                "npc execute Bob Alice right_click", "npc rename Bob Carl", "npc rename Bob Robert", "npc remove Carl");
        // The {player} placeholder is filled with the clicking player's name.
        assertEquals(1, grep(out, "[Alice] chat: Hi Alice").size());
        for (String error : List.of("NPC named bob already", "Unknown entity type: dragon", "[Alice] chat: error:",
                "Unknown equipment slot: tail", "Unknown trigger: middle_click", "NPC named Carl already")) {
            assertEquals(1, grep(out, error).size(), error);
        }

        // A second run loads the saved file and saves it again at stop, so the checks below read
        // what survived a restart.
        run(folder, "npc list");
        String json = read(folder.resolve("config/belvedor/npcs.json"));
        // The display name is stored with its tags unparsed, and the scale as 2.0. The sword is
        // stored under its namespaced id, and the message keeps its placeholder.
        for (String part : List.of("\"name\": \"Robert\"", "\"displayName\": \"<red>Bob</red>\"", "\"glowing\": true",
                "\"scale\": 2.0", "\"id\": \"minecraft:diamond_sword\"", "\"value\": \"Hi {player}\"")) {
            assertTrue(json.contains(part), part);
        }
        // Carl was removed, and Eve and Dan were never created; Bob is not checked since it stays
        // in the display name.
        assertFalse(json.contains("Carl") || json.contains("Eve") || json.contains("Dan"), json);
    }

    @Test
    void reloadNamesTheBrokenCopyAndACommandSavesAgain() throws Exception {
        Path npcs = folder.resolve("config/belvedor/npcs.json");
        Files.createDirectories(npcs.getParent());
        // Content that Gson cannot read as a list.
        Files.writeString(npcs, "[{ broken");

        List<String> out = run(folder, "npc reload", "npc create Zed");
        // The moved copy's suffix is not predicted, so it is found by listing the folder for the
        // prefix.
        Path broken = Files.list(npcs.getParent()).filter(p -> p.getFileName().toString().startsWith("npcs.json.broken-")).findFirst().orElseThrow();
        assertEquals(1, grep(out, "[console] error: npcs.json could not be read; it was moved to " + broken.getFileName()).size(), out.toString());
        // The moved copy keeps the broken content byte for byte, and the create afterwards writes
        // a new npcs.json.
        assertEquals("[{ broken", read(broken));
        assertTrue(read(npcs).contains("\"name\": \"Zed\""));
    }

    @Test
    void aUrlSkinReachesTheViewersPlayerInfo() throws Exception {
        // The skin is set before Alice joins, and the waits give the asynchronous request time to
        // finish. The later "notaurl" fails and must leave the first skin in place.
        List<String> out = run(folder, "npc create Bob", "npc skin Bob https://example.com/skin.png", "wait 20",
                "join Alice 1 64 0", "wait 15", "npc skin Bob notaurl", "wait 20");
        // The expected texture is the Base64 of a textures JSON naming the same image URL.
        String texture = Base64.getEncoder().encodeToString("{\"textures\":{\"SKIN\":{\"url\":\"https://example.com/skin.png\"}}}"
                .getBytes(StandardCharsets.UTF_8));
        // Exactly one class_2703 packet to Alice carries that texture, so the failed second
        // request sent nothing new.
        assertEquals(1, grep(out, "[Alice] <- class_2703", "texture=" + texture).size(), out.toString());
        assertEquals(1, grep(out, "[console] error: Could not get a skin from notaurl").size());
        assertTrue(read(folder.resolve("config/belvedor/npcs.json")).contains(texture));
    }
}
