/*
 * Holds all NPCs indexed by lower-case name and by entity id, and loads or saves them together as
 * one list through JsonStore. Each tick, players whose entity object or level changed are
 * forgotten by every tracked NPC and hologram, which forces a visibility pass. Visibility passes
 * run every 10 ticks, spawning or despawning each tracked object per player by world and distance,
 * and visible ones get tickViewer() every second tick. Autosave runs on an interval in ticks and
 * saves the NPCs only when they are marked dirty.
 */
package belvedor.npc;

import com.google.gson.reflect.TypeToken;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import belvedor.Compat;
import belvedor.JsonStore;
import belvedor.BelveDorMod;

/**
 * Keeps every NPC in memory. Individual NPCs are not saved one by one; the whole
 * list is written out at once.
 */
public class NpcManager {
    private final JsonStore store;
    /** Keyed by lower-case name, in insertion order. */
    private final Map<String, Npc> byName = new LinkedHashMap<>();
    /**
     * Maps entity ids back to NPCs; add() and remove() keep it in step with byName, and rename()
     * leaves it alone because the id does not change.
     */
    private final Map<Integer, Npc> byEntityId = new HashMap<>();
    /**
     * The player object and level last seen for each online player, used to notice a respawn or
     * level change.
     */
    private final Map<UUID, ViewerState> viewerStates = new HashMap<>();

    /**
     * Set by every change and cleared by a successful save or a load, so autosave writes only when
     * something changed.
     */
    private boolean dirty = false;
    private int tick = 0;

    public NpcManager(Path file) {
        this.store = new JsonStore(file);
    }

    public Collection<Npc> all() {
        return byName.values();
    }

    public Npc get(String name) {
        return byName.get(name.toLowerCase());
    }

    public Npc byEntityId(int id) {
        return byEntityId.get(id);
    }

    public Npc add(NpcData data) {
        Npc npc = new Npc(data);
        // Keys are lower-cased so get() finds a name regardless of case.
        byName.put(data.name.toLowerCase(), npc);
        byEntityId.put(npc.entityId(), npc);
        markDirty();
        return npc;
    }

    public void remove(Npc npc) {
        // Destroyed first, while its viewers are still known, so removal packets reach them;
        // cooldowns are forgotten by id.
        npc.destroy();
        BelveDorMod.cooldowns().forgetNpc(npc.data().id);
        byName.remove(npc.data().name.toLowerCase());
        byEntityId.remove(npc.entityId());
        markDirty();
    }

    public void rename(Npc npc, String newName) {
        // The old key must be removed before the name changes, because the key is derived from the
        // name.
        byName.remove(npc.data().name.toLowerCase());
        npc.data().name = newName;
        byName.put(newName.toLowerCase(), npc);
        markDirty();
    }

    public void markDirty() {
        dirty = true;
    }

    // ----------------------------------------------------------------- persistence

    public void load() {
        // Make sure nothing from a previous load is still visible to anyone.
        for (Npc npc : new ArrayList<>(byName.values())) {
            npc.destroy();
        }
        byName.clear();
        byEntityId.clear();

        // When the store yields null nothing is added and no count is logged.
        List<NpcData> list = store.load(new TypeToken<List<NpcData>>() {
        }.getType());
        if (list != null) {
            for (NpcData data : list) {
                // Entries without an id get a random one, which the Npc constructor needs for its
                // profile and team names.
                if (data.id == null) {
                    data.id = UUID.randomUUID().toString();
                }
                add(data);
            }
            BelveDorMod.LOGGER.info("Loaded {} NPCs", byName.size());
        }
        // add() marks dirty for each entry, so the flag is reset here; ids assigned above are
        // written only on a later save.
        dirty = false;
    }

    public boolean save() {
        // Written in byName order, which is insertion order.
        boolean ok = store.save(byName.values().stream().map(Npc::data).toList());
        if (ok) {
            dirty = false;
        }
        return ok;
    }

    /** Marks the store as changed by a command, then saves the NPC list. */
    public boolean saveAfterCommand() {
        store.changedByCommand();
        return save();
    }

    public JsonStore store() {
        return store;
    }

    // ----------------------------------------------------------------- ticking

    /**
     * One tick. Figures out which NPCs and which holograms each player can see, and
     * lets the visible ones update their rotation towards that player.
     */
    public void tick(MinecraftServer server) {
        tick++;
        // Regular passes happen every 10 ticks; a reset player forces one this tick for all
        // players.
        boolean visibilityPass = tick % 10 == 0;

        List<Tracked> all = tracked();

        for (class_3222 player : server.method_3760().method_14571()) {
            // A new player entity or a level change means the viewer has to be told
            // about everything again.
            class_3218 level = player.method_51469();
            ViewerState state = viewerStates.get(player.method_5667());
            // Compared by identity, since a respawn creates a new player object even with the same
            // UUID.
            if (state == null || state.player != player || state.level != level) {
                for (Tracked t : all) {
                    // Forgotten without packets, so the next visibility pass spawns everything for
                    // this player afresh.
                    t.forgetViewer(player.method_5667());
                }
                viewerStates.put(player.method_5667(), new ViewerState(player, level));
                visibilityPass = true;
            }
        }

        // A separate loop so a visibility pass forced by any player applies to every player.
        for (class_3222 player : server.method_3760().method_14571()) {
            String levelId = Compat.levelId(player.method_51469());
            for (Tracked t : all) {
                boolean visible = t.viewers().contains(player.method_5667());
                if (visibilityPass) {
                    boolean should = t.world().equals(levelId)
                            && player.method_73189().method_1025(t.position()) <= sq(t.visibilityDistance());
                    if (should && !visible) {
                        t.spawn(player);
                    } else if (!should && visible) {
                        t.despawn(player);
                    }
                    // Updated so an object spawned in this pass can already turn on the same tick.
                    visible = should;
                }
                // Each viewer is only handled every second tick.
                if (visible && tick % 2 == 0) {
                    t.tickViewer(player, tick);
                }
            }
        }

        int autosave = BelveDorMod.config().autosaveMinutes;
        // Minutes are converted to ticks at 20 per second: 5 minutes gives 6000 ticks. Cooldowns
        // are saved at each interval whether or not NPCs are dirty.
        if (autosave > 0 && tick % (autosave * 60 * 20) == 0) {
            if (dirty) {
                save();
            }
            BelveDorMod.cooldowns().save(false);
        }
    }

    public void onDisconnect(UUID player) {
        // forgetCompletely drops all per-player state, including the team and list-entry records.
        viewerStates.remove(player);
        for (Tracked t : tracked()) {
            t.forgetCompletely(player);
        }
    }

    private List<Tracked> tracked() {
        // NPCs and holograms are ticked together through the Tracked interface, NPCs first.
        List<Tracked> list = new ArrayList<>(byName.values());
        list.addAll(BelveDorMod.holograms().all());
        return list;
    }

    private record ViewerState(class_3222 player, class_3218 level) {
    }

    private static double sq(double d) {
        return d * d;
    }
}
