/*
 * Keeps the NPC registry, indexed by lower-cased name in insertion order and by entity id, and
 * persists it through a JsonStore as a list of NpcData. add, remove and rename keep both maps in
 * step and set a dirty flag, which save clears only when writing succeeds. tick runs every server
 * tick: it spawns or despawns each NPC and hologram per player by world and distance, ticks
 * visible ones, and autosaves. load destroys the current NPCs before rebuilding from disk.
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
  private final Map<String, Npc> byName = new LinkedHashMap<>();
  private final Map<Integer, Npc> byEntityId = new HashMap<>();
  /**
   * Holds the last seen player object and level for each player UUID, so a mismatch on a later
   * tick reveals a reconnect or a world change.
   */
  private final Map<UUID, ViewerState> viewerStates = new HashMap<>();
  private boolean dirty = false;
  private int tick = 0;

  public NpcManager(Path file) { this.store = new JsonStore(file); }

  public Collection<Npc> all() { return byName.values(); }
  /**
   * Lookup is case-insensitive because every key is stored lower-cased.
   */
  public Npc get(String name) { return byName.get(name.toLowerCase()); }
  public Npc byEntityId(int id) { return byEntityId.get(id); }

  public Npc add(NpcData data) {
    Npc npc = new Npc(data);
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
    // The old key must go before the name changes, since the key is derived from the name.
    byName.remove(npc.data().name.toLowerCase());
    npc.data().name = newName;
    byName.put(newName.toLowerCase(), npc);
    markDirty();
  }

  public void markDirty() { this.dirty = true; }

  public void load() {
    for (Npc npc : new ArrayList<>(byName.values())) npc.destroy();
    byName.clear();
    byEntityId.clear();
    List<NpcData> list = store.load(new TypeToken<List<NpcData>>() {}.getType());
    if (list != null) {
      for (NpcData d : list) {
        // entries without an id get a fresh one
        if (d.id == null) d.id = UUID.randomUUID().toString();
        add(d);
      }
      BelveDorMod.LOGGER.info("Loaded {} NPCs", byName.size());
    }
    // Each add marked the manager dirty, so the flag is reset here because the loaded data already
    // matches the file.
    dirty = false;
  }

  public boolean save() {
    boolean ok = store.save(byName.values().stream().map(Npc::data).toList());
    if (ok) dirty = false;
    return ok;
  }

  public boolean saveAfterCommand() {
    store.changedByCommand();
    return save();
  }

  public JsonStore store() { return store; }

  /**
   * Runs once per server tick. Handles:
   *  - detecting player joins and world changes
   *  - distance-based spawn/despawn, every 10 ticks or after a join/world change
   *  - per-viewer ticking every 2 ticks
   *  - periodic autosave
   */
  public void tick(MinecraftServer server) {
    tick++;
    // A full visibility check runs every 10 ticks, and the loop below forces one sooner on a join
    // or world change.
    boolean refreshViewers = tick % 10 == 0;
    List<Tracked> all = tracked();

    // join / world-change detection
    for (class_3222 player : server.method_3760().method_14571()) {
      class_3218 level = (class_3218) player.method_37908();
      ViewerState state = viewerStates.get(player.method_5667());
      // A new player object for the same UUID or a new level makes every tracked entry forget that
      // viewer, so it is spawned fresh.
      if (state == null || state.player != player || state.level != level) {
        for (Tracked t : all) t.forgetViewer(player.method_5667());
        viewerStates.put(player.method_5667(), new ViewerState(player, level));
        refreshViewers = true;
      }
    }

    for (class_3222 player : server.method_3760().method_14571()) {
      String levelId = Compat.levelId((class_3218) player.method_37908());
      for (Tracked t : all) {
        boolean shownTo = t.viewers().contains(player.method_5667());
        if (refreshViewers) {
          // Squared distances are compared, so no square root is needed: a visibility of 48 gives
          // 2304, and a player 40 blocks away (1600) sees it.
          boolean shouldSee = t.world().equals(levelId)
              && player.method_19538().method_1025(t.position()) <= sq(t.visibilityDistance());
          if (shouldSee && !shownTo) t.spawn(player);
          else if (!shouldSee && shownTo) t.despawn(player);
          // Updated so that something spawned on this tick can be ticked straight away.
          shownTo = shouldSee;
        }
        if (shownTo && tick % 2 == 0) t.tickViewer(player, tick);
      }
    }

    int autosave = BelveDorMod.config().autosaveMinutes;
    // Minutes become ticks at 20 per second, so 5 minutes fires every 6000 ticks; zero or less
    // disables autosave.
    if (autosave > 0 && tick % (autosave * 60 * 20) == 0) {
      if (dirty) save();
      BelveDorMod.cooldowns().save(false);
    }
  }

  /** called on disconnect */
  public void onDisconnect(UUID player) {
    viewerStates.remove(player);
    for (Tracked t : tracked()) t.forgetCompletely(player);
  }

  /**
   * Everything viewer-tracked: real NPCs plus holograms.
   */
  private List<Tracked> tracked() {
    // Puts the NPCs first, then the holograms.
    List<Tracked> list = new ArrayList<>(byName.values());
    list.addAll(BelveDorMod.holograms().all());
    return list;
  }

  private static double sq(double d) { return d * d; }

  private record ViewerState(class_3222 player, class_3218 level) {}
}
