/*
 * Keeps NPCs in a registry indexed by lowercase name and by entity id, loads and saves them
 * through a JSON store, and drives their per-player visibility from the server tick. The tracked
 * set is rebuilt on each call from the NPCs plus the mod's holograms. Each tick, any player whose
 * stored object or level differs from the remembered one is reset on every tracked object and
 * forces a visibility check. Otherwise checks run every tenth tick and spawn or despawn by world
 * and squared distance. A dirty flag set by registry changes gates the autosave.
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

public class NpcManager {

    private final JsonStore store;
    /**
     * Insertion order is kept, so all() and save() list NPCs in the order they were added or
     * loaded.
     */
    private final Map<String, Npc> byName = new LinkedHashMap<>();
    private final Map<Integer, Npc> byEntityId = new HashMap<>();
    /**
     * Holds the player object and level last seen per UUID, so a reconnect or level change can be
     * detected by reference comparison.
     */
    private final Map<UUID, ViewerState> viewerStates = new HashMap<>();
    private boolean dirty = false;
    private int tick = 0;

    private record ViewerState(class_3222 player, class_3218 level) {}

    public NpcManager(Path file) {
        this.store = new JsonStore(file);
    }

    // ---- registry ----------------------------------------------------

    public Collection<Npc> all() {
        return byName.values();
    }

    public Npc get(String name) {
        // Keys are stored lowercase by add and rename, so lookups ignore case.
        return byName.get(name.toLowerCase());
    }

    public Npc byEntityId(int id) {
        return byEntityId.get(id);
    }

    public Npc add(NpcData data) {
        Npc npc = new Npc(data);
        // A second NPC whose name matches ignoring case replaces the first here, while the first
        // stays reachable by entity id if the ids differ.
        byName.put(data.name.toLowerCase(), npc);
        byEntityId.put(npc.entityId(), npc);
        markDirty();
        return npc;
    }

    public void remove(Npc npc) {
        npc.destroy();
        BelveDorMod.cooldowns().forgetNpc(npc.data().id);
        byName.remove(npc.data().name.toLowerCase());
        byEntityId.remove(npc.entityId());
        markDirty();
    }

    public void rename(Npc npc, String newName) {
        // The old key must go before the name changes, or it would stay behind pointing at this
        // NPC.
        byName.remove(npc.data().name.toLowerCase());
        npc.data().name = newName;
        byName.put(newName.toLowerCase(), npc);
        markDirty();
    }

    public void markDirty() {
        this.dirty = true;
    }

    // ---- persistence --------------------------------------------------

    public void load() {
        for (Npc npc : new ArrayList<>(byName.values())) npc.destroy();
        byName.clear();
        byEntityId.clear();
        List<NpcData> list = store.load(new TypeToken<List<NpcData>>() {}.getType());
        if (list != null) {
            for (NpcData d : list) {
                // Generated ids are not written out by this load, because dirty is reset below;
                // they persist only after a later change marks the store dirty.
                if (d.id == null) d.id = UUID.randomUUID().toString();
                add(d);
            }
            BelveDorMod.LOGGER.info("Loaded {} NPCs", byName.size());
        }
        // Each add above marked the store dirty, so this keeps a fresh load from being saved
        // again.
        dirty = false;
    }

    /** Periodic/dirty save. */
    public boolean save() {
        boolean ok = store.save(byName.values().stream().map(Npc::data).toList());
        // On failure dirty stays set, so the next autosave retries.
        if (ok) dirty = false;
        return ok;
    }

    /** Notifies the store of a command change, then saves. */
    public boolean saveAfterCommand() {
        store.changedByCommand();
        return save();
    }

    public JsonStore store() {
        return store;
    }

    // ---- per-tick driving ----------------------------------------------

    public void tick(MinecraftServer server) {
        tick++;
        // visibility is re-evaluated every 10 ticks, or immediately when a viewer changes player/level
        boolean check = tick % 10 == 0;

        List<Tracked> all = tracked();
        for (class_3222 player : server.method_3760().method_14571()) {
            class_3218 viewerLevel = player.method_51469();
            ViewerState state = viewerStates.get(player.method_5667());
            if (state == null || state.player != player || state.level != viewerLevel) {
                // Clearing this UUID from every tracked object lets the check below spawn it again
                // for the new player or level.
                for (var t : all) t.forgetViewer(player.method_5667());
                viewerStates.put(player.method_5667(), new ViewerState(player, viewerLevel));
                check = true;
            }
        }

        for (class_3222 player : server.method_3760().method_14571()) {
            String world = Compat.levelId(player.method_51469());
            for (var t : all) {
                boolean has = t.viewers().contains(player.method_5667());
                if (check) {
                    // Squared values avoid a square root; a distance of 48 compares against 2304.
                    boolean should = t.world().equals(world)
                            && player.method_19538().method_1025(t.position()) <= sq(t.visibilityDistance());
                    if (should && !has) t.spawn(player);
                    else if (!should && has) t.despawn(player);
                    // Using the new state lets a just-spawned object be ticked in the same pass.
                    has = should;
                }
                if (has && tick % 2 == 0) t.tickViewer(player, tick);
            }
        }

        int mins = BelveDorMod.config().autosaveMinutes;
        // With a 20-ticks-per-second rate, 5 minutes gives an interval of 6000 ticks; zero or less
        // turns autosave off, and cooldowns are saved whether or not NPCs are dirty.
        if (mins > 0 && tick % (mins * 60 * 20) == 0) {
            if (dirty) save();
            BelveDorMod.cooldowns().save(false);
        }
    }

    public void onDisconnect(UUID player) {
        viewerStates.remove(player);
        // Unlike forgetViewer on a level change, this drops everything held for the departing
        // player.
        for (var t : tracked()) t.forgetCompletely(player);
    }

    private List<Tracked> tracked() {
        List<Tracked> list = new ArrayList<>(byName.values());
        list.addAll(BelveDorMod.holograms().all());
        return list;
    }

    private static double sq(double d) {
        return d * d;
    }
}
