/*
 * Keeps the loaded holograms in memory, keyed by lower-cased name, and persists their HologramData
 * through a JsonStore. load replaces the whole set from disk, destroying each hologram currently
 * held before reading, while save writes the data of all held holograms as one list in map order.
 * Lookups, adds, removals and renames all lower-case the name, so names differing only in case
 * share one entry.
 */
package belvedor.hologram;

import com.google.gson.reflect.TypeToken;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import belvedor.JsonStore;
import belvedor.BelveDorMod;

public class HologramManager {
    private final JsonStore store;
    /**
     * LinkedHashMap keeps insertion order, which is the order all() yields and save writes; the
     * key is always data.name lower-cased.
     */
    private final Map<String, Hologram> byName = new LinkedHashMap<>();

    public HologramManager(Path file) {
        this.store = new JsonStore(file);
    }

    public Collection<Hologram> all() {
        return byName.values();
    }

    public Hologram get(String name) {
        return byName.get(name.toLowerCase());
    }

    public Hologram add(HologramData data) {
        Hologram hologram = new Hologram(data);
        // A later add whose name matches in any case replaces the map entry under that key.
        byName.put(data.name.toLowerCase(), hologram);
        return hologram;
    }

    public void remove(Hologram hologram) {
        hologram.destroy();
        byName.remove(hologram.data().name.toLowerCase());
    }

    public void rename(Hologram hologram, String newName) {
        // The old key must be removed before the name changes, since the key is derived from the
        // name; e.g. renaming "Spawn" to "Lobby" drops key "spawn" and stores key "lobby".
        byName.remove(hologram.data().name.toLowerCase());
        hologram.data().name = newName;
        byName.put(newName.toLowerCase(), hologram);
    }

    public void load() {
        // Iterates over a copy of the values so the destroy calls run apart from the map that is
        // cleared next.
        for (Hologram h : new ArrayList<>(byName.values())) {
            h.destroy();
        }
        byName.clear();
        List<HologramData> list = store.load(new TypeToken<List<HologramData>>() {}.getType());
        // A null result from the store leaves the manager empty.
        if (list == null) {
            return;
        }
        for (HologramData data : list) {
            // Entries written without an id or lines get a fresh random id and an empty list, so
            // later code can use both without null checks.
            if (data.id == null) {
                data.id = UUID.randomUUID().toString();
            }
            if (data.lines == null) {
                data.lines = new ArrayList<>();
            }
            add(data);
        }
        BelveDorMod.LOGGER.info("Loaded {} holograms", byName.size());
    }

    public boolean save() {
        return store.save(byName.values().stream().map(Hologram::data).toList());
    }

    public boolean saveAfterCommand() {
        // changedByCommand is called on the store before writing, so the store is flagged before
        // this save happens.
        store.changedByCommand();
        return save();
    }

    public JsonStore store() {
        return store;
    }
}
