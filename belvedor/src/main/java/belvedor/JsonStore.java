package belvedor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.jetbrains.annotations.Nullable;

/**
 * A JSON file that the mod will never destroy. If loading it fails, the file is moved aside to
 * &lt;name&gt;.broken-&lt;timestamp&gt;, and every later automatic resave of that file is refused until a
 * command changes something.
 */
public final class JsonStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    private final Path file;
    /**
     * While set, save refuses to write, so a file that failed to parse is never overwritten
     * automatically.
     */
    private boolean blocked = false;
    @Nullable
    private Path brokenCopy;

    public JsonStore(Path file) {
        this.file = file;
    }

    public Path file() {
        return file;
    }

    public boolean isBlocked() {
        return blocked;
    }

    /** Where the unreadable original was moved to, if it failed to load. */
    @Nullable
    public Path brokenCopy() {
        return brokenCopy;
    }

    /**
     * Reads and parses the file. Returns {@code null} when the file does not exist and also when it
     * exists but cannot be read as a {@code type} — in that case the file is moved to a timestamped
     * {@code .broken-} copy if possible and the store is blocked from resaving until a command changes
     * something.
     */
    @Nullable
    public <T> T load(Type type) {
        // Leaves the blocked flag as it was: after a broken file is moved aside, a reload finds
        // nothing here and saves stay refused.
        if (!Files.exists(file)) {
            return null;
        }
        try {
            // An empty file parses to null and counts as a successful load, which clears the
            // block.
            T value = GSON.fromJson(Files.readString(file), type);
            blocked = false;
            brokenCopy = null;
            return value;
        } catch (Exception exception) {
            // Set before the move, so saves stay refused even if the move fails and the unreadable
            // file is still in place.
            blocked = true;
            // Seconds resolution, like npcs.json.broken-yyyyMMdd-HHmmss; two failures within one
            // second replace the earlier copy.
            Path backup = file.resolveSibling(file.getFileName() + ".broken-" + LocalDateTime.now().format(STAMP));
            try {
                Files.move(file, backup, StandardCopyOption.REPLACE_EXISTING);
                brokenCopy = backup;
                BelveDorMod.LOGGER.error("Could not read {} ({}). It was moved to {} and nothing from it was loaded. {} will not be saved again until something is changed with a command, so fix the broken copy and rename it back, then use /npc reload.",
                        file.getFileName(), firstLine(exception), backup.getFileName(), file.getFileName());
            } catch (Exception moveFailed) {
                BelveDorMod.LOGGER.error("Could not read {} ({}), and could not move it aside ({}). It will not be saved again until something is changed with a command.",
                        file, firstLine(exception), moveFailed.getMessage());
            }
            return null;
        }
    }

    private static String firstLine(Exception exception) {
        // A null message becomes "null"; only its first line is logged.
        String message = String.valueOf(exception.getMessage());
        int newline = message.indexOf('\n');
        return (newline < 0 ? message : message.substring(0, newline)).trim();
    }

    /** Call after every in-memory change driven by a command. */
    public void changedByCommand() {
        if (blocked) {
            BelveDorMod.LOGGER.info("{} was changed with a command; saving it again (the broken copy is kept)", file.getFileName());
        }
        // Clears only the block; brokenCopy keeps pointing at the moved file.
        blocked = false;
    }

    /** Writes the value atomically unless the store is blocked. Returns whether it saved. */
    public boolean save(Object value) {
        if (blocked) {
            BelveDorMod.LOGGER.warn("Not saving {}: it failed to load{}. Change something with a command to save it again.",
                    file.getFileName(), brokenCopy == null ? "" : " (broken copy: " + brokenCopy.getFileName() + ")");
            return false;
        }
        try {
            Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, GSON.toJson(value));
            // Writing to .tmp first and moving it over means a failed write never truncates the
            // real file; if the move fails, the old file stays and false is returned.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            return true;
        } catch (Exception exception) {
            BelveDorMod.LOGGER.error("Could not save {}", file, exception);
            return false;
        }
    }
}
