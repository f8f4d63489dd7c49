/*
 * Keeps, per npc id and player, the absolute time in milliseconds at which an interaction cooldown
 * ends, and persists that map through a JsonStore. Expired entries are dropped lazily by remaining
 * and in bulk by prune, which runs on load and before every write. A dirty flag records unsaved
 * changes, so save(false) skips writing when nothing changed.
 */
package belvedor.npc;

import com.google.gson.reflect.TypeToken;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import belvedor.JsonStore;
import belvedor.BelveDorMod;

/**
 * Tracks the running interaction cooldown of every player on every npc.
 */
public class CooldownStore {
    private final JsonStore store;
    /**
     * npc id to player UUID string to end time from System.currentTimeMillis; storing end times
     * rather than durations keeps them valid across a save and load.
     */
    private final Map<String, Map<String, Long>> ends = new HashMap<>();
    private boolean dirty = false;

    public CooldownStore(Path file) {
        this.store = new JsonStore(file);
    }

    /** Returns the remaining cooldown in millis (0 if none). */
    public long remaining(String npcId, UUID player) {
        Map<String, Long> forNpc = ends.get(npcId);
        if (forNpc == null) {
            return 0;
        }
        Long end = forNpc.get(player.toString());
        if (end == null) {
            return 0;
        }
        // Example: end 10000 and now 7500 give 2500 left; at now 10000 or later the entry is
        // removed, marked dirty and 0 returned, while the emptied inner map stays until prune.
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
            forNpc.remove(player.toString());
            dirty = true;
            return 0;
        }
        return left;
    }

    public void start(String npcId, UUID player, long millis) {
        // Starting again for the same npc and player overwrites the earlier end time.
        ends.computeIfAbsent(npcId, k -> new HashMap<>()).put(player.toString(), System.currentTimeMillis() + millis);
        dirty = true;
    }

    public void forgetNpc(String npcId) {
        if (ends.remove(npcId) != null) {
            dirty = true;
        }
    }

    public void load() {
        ends.clear();
        Map<String, Map<String, Long>> loaded = store.load(new TypeToken<Map<String, Map<String, Long>>>() {}.getType());
        if (loaded != null) {
            ends.putAll(loaded);
            prune();
            int count = ends.values().stream().mapToInt(Map::size).sum();
            if (count > 0) {
                BelveDorMod.LOGGER.info("Loaded {} running interaction cooldowns", count);
            }
        }
        // dirty is reset even when prune dropped expired entries, so those removals are not
        // written until another change or a forced save.
        dirty = false;
    }

    public void save(boolean force) {
        if (!dirty && !force) {
            return;
        }
        prune();
        if (store.save(ends)) {
            // dirty stays set when the write fails, so the next save(false) tries again.
            dirty = false;
        }
    }

    public void changedByCommand() {
        store.changedByCommand();
    }

    private void prune() {
        long now = System.currentTimeMillis();
        ends.values().forEach(m -> m.values().removeIf(end -> end == null || end <= now));
        // Inner maps left empty are removed so npcs without running cooldowns disappear from the
        // file.
        ends.values().removeIf(Map::isEmpty);
    }
}
