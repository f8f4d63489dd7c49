/*
 * Writes an npcs.json before the host starts, so the load at start reads it, then simulates Alice
 * clicking npc entity ids. The chat lines that result are compared in order. chat() keeps the text
 * after "chat: " (six characters) from every chat line, so broadcast server lines such as
 * "[Server] mark" are counted too.
 */
package belvedor.npc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import belvedor.HostRun;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClickTest {

    private static List<String> run(Path folder, String npcs, String... lines) throws Exception {
        Files.createDirectories(folder.resolve("config/belvedor"));
        Files.writeString(folder.resolve("config/belvedor/npcs.json"), npcs);
        return HostRun.run(folder, lines);
    }

    private static List<String> chat(List<String> out) {
        return HostRun.grep(out, "] chat: ").stream().map(line -> line.substring(line.indexOf("chat: ") + 6)).toList();
    }

    @Test
    void aClickRunsTheActionsInOrder(@TempDir Path folder) throws Exception {
        List<String> out = run(folder, """
                [{"id": "0b3c9d1e-0000-0000-0000-000000000001", "name": "Bob", "x": 0, "y": 64, "z": 0, "actions": {
                  "right_click": [{"type": "message", "value": "<green>Hi {player}</green>"}, {"type": "wait", "value": "1"},
                                  {"type": "console_command", "value": "say {player} clicked"}],
                  "left_click": [{"type": "message", "value": "left"}],
                  "any_click": [{"type": "message", "value": "any"}]}}]""",
                "join Alice 2 64 0", "wait 2", "click Alice 1 interact", "wait 19", "say mark", "wait 2", "click Alice 1 attack", "wait 1",
                "click Alice 77 attack");
        assertEquals(List.of("any", "Hi Alice", "[Server] mark", "[Server] Alice clicked", "any", "left"), chat(out), String.join("\n", out));
        // No npc has entity id 77, so that click is not handled by an npc and reaches the server's
        // own handler.
        assertEquals(1, HostRun.grep(out, "interact packet reached the server's handler", "entityId=77").size());
    }

    @Test
    void clicksThatDoNothingAndStepsThatStop(@TempDir Path folder) throws Exception {
        List<String> out = run(folder, """
                [{"id": "0b3c9d1e-0000-0000-0000-000000000001", "name": "Near", "x": 0, "y": 64, "z": 0,
                  "actions": {"any_click": [{"type": "message", "value": "near"}]}},
                 {"id": "0b3c9d1e-0000-0000-0000-000000000002", "name": "Slow", "x": 0, "y": 64, "z": 1, "interactionCooldown": 5,
                  "actions": {"any_click": [{"type": "message", "value": "slow"}]}},
                 {"id": "0b3c9d1e-0000-0000-0000-000000000003", "name": "Guard", "x": 0, "y": 64, "z": 2,
                  "actions": {"any_click": [{"type": "need_permission", "value": "3"}, {"type": "message", "value": "guarded"}]}},
                 {"id": "0b3c9d1e-0000-0000-0000-000000000004", "name": "Busy", "x": 0, "y": 64, "z": 3,
                  "actions": {"any_click": [{"type": "wait", "value": "1"}, {"type": "message", "value": "busy"}]}}]""",
                // Not yet shown, then twice in one tick, from 10 blocks away and from the nether.
                "join Alice 1 64 0", "click Alice 1 interact", "wait 2", "click Alice 1 interact", "click Alice 1 interact",
                "move Alice 10 64 0", "wait 4", "click Alice 1 interact", "move Alice 1 64 0 minecraft:the_nether", "wait 4",
                "click Alice 1 interact", "move Alice 1 64 0", "wait 12",
                // The cooldown, a missing op level, and a click while a sequence waits.
                "click Alice 3 interact", "wait 4", "click Alice 3 interact", "click Alice 5 interact", "op Alice", "wait 4",
                "click Alice 5 interact", "click Alice 7 interact", "wait 4", "click Alice 7 interact", "wait 20", "click Alice 7 interact", "wait 20");
        List<String> chat = chat(out);
        assertEquals(List.of("near", "slow"), chat.subList(0, 2), String.join("\n", out));
        // Slow's 5-second cooldown is hit four ticks after its first click. The shown remaining
        // time depends on when the click lands, so a text starting with "Please wait 4." or with
        // "Please wait 5.0s" is accepted.
        assertEquals(true, chat.get(2).startsWith("Please wait 4.") || chat.get(2).startsWith("Please wait 5.0s"), chat.get(2));
        // Guard's need_permission step stops the sequence before "guarded" until Alice is op. A
        // click on Busy while its wait runs adds nothing, so each of the two accepted clicks gives
        // one "busy".
        assertEquals(List.of("You don't have permission to do that.", "guarded", "busy", "busy"), chat.subList(3, chat.size()));
    }
}
