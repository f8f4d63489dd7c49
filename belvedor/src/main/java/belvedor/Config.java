/*
 * Holds the mod's tunable settings as public fields with defaults. load parses the JSON file over
 * those defaults and then writes the result back.
 */
package belvedor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Files;
import java.nio.file.Path;

public class Config {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    public int visibilityDistance = 48;
    public int turnToPlayerDistance = 5;
    public long clickDebounceMillis = 150L;
    public double maxInteractDistance = 6.0;
    public int autosaveMinutes = 5;
    /** Optional MineSkin API key. */
    public String mineskinApiKey = "";
    public String noPermissionMessage = "<red>You don't have permission to do that.</red>";
    public String cooldownMessage = "<red>Please wait {time}s before interacting again.</red>";

    /**
     * A missing file gives defaults. If parsing throws, the defaults built at the start are
     * returned and the file is left untouched, because the write comes after the parse.
     */
    public static Config load(Path file) {
        Config config = new Config();
        try {
            if (Files.exists(file)) {
                config = GSON.fromJson(Files.readString(file), Config.class);
            }
            // Gson returns null for empty file content.
            if (config == null) {
                config = new Config();
            }
            // Writing back fills any keys missing from the file with their default values.
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(config));
        } catch (Exception exception) {
            BelveDorMod.LOGGER.error("Could not read {}, using defaults", file, exception);
        }
        return config;
    }
}
