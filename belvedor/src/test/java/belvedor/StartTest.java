/*
 * Starts the host with the mod in a temporary server folder and checks the files that start and
 * stop leave behind. The first test expects a config file holding every default key, plus the
 * three store files. The second test checks how an existing config is treated. Each HostRun.run is
 * a separate child JVM that ends on a typed "stop", so files written at shutdown are already there
 * when the test reads them.
 */
package belvedor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    @Test
    void startWritesTheConfigAndStopSavesTheStores(@TempDir Path folder) throws Exception {
        List<String> output = HostRun.run(folder);
        // The load line must appear exactly once; the whole output is the failure message, so a
        // failing run shows what the host printed.
        assertEquals(1, HostRun.grep(output, "NPCs Fabric 1.0.0 for Minecraft 1.21.3 loaded").size(), String.join("\n", output));
        Path dir = folder.resolve("config/belvedor");
        String config = HostRun.read(dir.resolve("config.json"));
        // Keys are matched with their values and the spacing of pretty-printed JSON; the two
        // message keys are checked by name only.
        for (String key : List.of("\"visibilityDistance\": 48", "\"turnToPlayerDistance\": 5", "\"clickDebounceMillis\": 150",
                "\"maxInteractDistance\": 6.0", "\"autosaveMinutes\": 5", "\"mineskinApiKey\": \"\"", "noPermissionMessage", "cooldownMessage")) {
            assertTrue(config.contains(key), key + " in " + config);
        }
        // Each store must exist even though this run created no npc, hologram or cooldown.
        for (String store : List.of("npcs.json", "holograms.json", "cooldowns.json")) {
            assertTrue(Files.exists(dir.resolve(store)), store);
        }
    }

    @Test
    void aMissingKeyIsAddedAndABrokenConfigIsLeftAsItWas(@TempDir Path missing, @TempDir Path broken) throws Exception {
        Files.createDirectories(missing.resolve("config/belvedor"));
        // The config holds only one key: the run must keep the written 20 and add the missing
        // autosaveMinutes with its default of 5.
        Files.writeString(missing.resolve("config/belvedor/config.json"), "{\"visibilityDistance\": 20}");
        HostRun.run(missing);
        String config = HostRun.read(missing.resolve("config/belvedor/config.json"));
        assertTrue(config.contains("\"visibilityDistance\": 20") && config.contains("\"autosaveMinutes\": 5"), config);

        Files.createDirectories(broken.resolve("config/belvedor"));
        // JSON cut off mid-value: the whole file must come back unchanged, not replaced by
        // defaults.
        Files.writeString(broken.resolve("config/belvedor/config.json"), "{\"visibilityDistance\": ");
        HostRun.run(broken);
        assertEquals("{\"visibilityDistance\": ", HostRun.read(broken.resolve("config/belvedor/config.json")));
    }
}
