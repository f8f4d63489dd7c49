/*
 * Represents one NPC that exists only as packets sent to individual players. It allocates two
 * entity ids and uuids, one for the body and one for an optional text name tag mounted on it, plus
 * a scoreboard team that carries the collision rule and glow colour. reload() turns the stored
 * NpcData into an entity type, metadata and equipment; spawn() and despawn() send or remove these
 * per viewer, and refresh() re-sends them to every viewer. Per-viewer sets record who holds the
 * entity, the team and the tab entry, so removal and forgetCompletely() know what to undo.
 * tickViewer() turns the NPC toward nearby players, and interact() gates clicks through a debounce
 * and a cooldown before handing actions to ActionRunner.
 */
package belvedor.npc;

import com.google.gson.JsonElement;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1324;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2604;
import net.minecraft.class_268;
import net.minecraft.class_2684;
import net.minecraft.class_269;
import net.minecraft.class_270;
import net.minecraft.class_2703;
import net.minecraft.class_2716;
import net.minecraft.class_2726;
import net.minecraft.class_2739;
import net.minecraft.class_2744;
import net.minecraft.class_2752;
import net.minecraft.class_2781;
import net.minecraft.class_2940;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_4050;
import net.minecraft.class_5134;
import net.minecraft.class_5135;
import net.minecraft.class_5900;
import net.minecraft.class_6903;
import net.minecraft.class_7828;
import net.minecraft.server.MinecraftServer;

import belvedor.Compat;
import belvedor.BelveDorMod;
import belvedor.action.ActionRunner;
import belvedor.action.ActionTrigger;
import belvedor.action.NpcAction;
import belvedor.mixin.AvatarAccessor;
import belvedor.mixin.DisplayAccessor;
import belvedor.mixin.EntityAccessor;
import belvedor.mixin.PlayerInfoPacketAccessor;
import belvedor.mixin.TextDisplayAccessor;
import belvedor.text.Text;

import org.joml.Vector3f;

/** A live NPC: a client-side entity (with a player info entry for player NPCs), and
 *  optionally a name hologram attached as a passenger. */
public class Npc implements Tracked {
    /** Minecraft's pose names, in the order of class_4050's constants. */
    public static final List<String> POSES = List.of("standing", "fall_flying", "sleeping", "swimming", "spin_attack", "crouching",
            "long_jumping", "dying", "croaking", "using_tongue", "sitting", "roaring", "sniffing", "emerging", "digging", "sliding",
            "shooting", "inhaling");
    private final NpcData data;

    /**
     * Two consecutive values from the shared entity counter, one for the body and one for the name
     * tag, distinct from each other and from other ids drawn from that counter.
     */
    private final int entityId = EntityAccessor.npcs$entityCounter().incrementAndGet();
    private final int nameEntityId = EntityAccessor.npcs$entityCounter().incrementAndGet();
    /**
     * Random per instance, so the uuids differ each time an Npc is constructed, even for the same
     * data.
     */
    private final UUID uuid = UUID.randomUUID();
    private final UUID nameUuid = UUID.randomUUID();
    private final String profileName;
    private final class_268 team;

    /**
     * Defaults to the player type; reload() overwrites it and falls back to the same value when
     * the id is unknown.
     */
    private class_1299<?> type = class_1299.field_6097;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    /**
     * Players the entity is currently spawned for; visible to the package and also exposed through
     * viewers().
     */
    final Set<UUID> viewers = new HashSet<>();
    /**
     * teamSentTo and infoSentTo survive despawn() and forgetViewer(), so destroy() and later
     * spawns know which clients still hold the team or the tab entry.
     */
    private final Set<UUID> teamSentTo = new HashSet<>();
    private final Set<UUID> infoSentTo = new HashSet<>();
    /**
     * Viewers currently sent a turned rotation; once they leave range or turning is switched off,
     * they get the stored yaw and pitch once and are removed.
     */
    private final Set<UUID> lookingAt = new HashSet<>();
    /**
     * The last accepted click time per player in epoch milliseconds, used by the debounce in
     * interact().
     */
    private final Map<UUID, Long> lastClick = new HashMap<>();
    private List<class_2945.class_7834<?>> looks = List.of();
    private String looksError;

    public Npc(NpcData data) {
        this.data = data;
        // Needs data.id to have at least ten characters once hyphens are removed, or substring
        // throws; e.g. the id 123e4567-e89b-... gives shortId 123e4567e8, profile name
        // npc123e4567e8 and team fnpc123e4567e8.
        String shortId = data.id.replace("-", "").substring(0, 10);
        this.profileName = "npc" + shortId;
        this.team = new class_268(DUMMY_SCOREBOARD, "fnpc" + shortId);
        // Both the profile name and the uuid string are added as members, so the team covers the
        // entity whether it is matched by name or by uuid.
        team.method_1204().add(profileName);
        team.method_1204().add(uuid.toString());
        team.method_1149(class_270.class_272.field_1443);
        // Computes the type, looks and equipment before the first spawn.
        reload();
    }

    public NpcData data() {
        return data;
    }

    public int entityId() {
        return entityId;
    }

    public class_1299<?> type() {
        return type;
    }

    public boolean isPlayer() {
        return type == class_1299.field_6097;
    }

    public Map<class_1304, class_1799> equipment() {
        return equipment;
    }

    public String looksError() {
        return looksError;
    }

    @Override
    public String world() {
        return data.world;
    }

    @Override
    public Set<UUID> viewers() {
        return viewers;
    }

    /** Applies the current data; affects newly spawned viewers, refresh() shows it to all. */
    public void reload() {
        this.type = class_1299.method_5898(data.type).orElse(class_1299.field_6097);
        team.method_1145(data.collidable ? class_270.class_271.field_1437 : class_270.class_271.field_1435);
        class_124 color = class_124.method_533(data.glowingColor);
        // Unknown colour names, and constants for which method_543 is false, fall back to
        // field_1068.
        team.method_1141(color == null || !color.method_543() ? class_124.field_1068 : color);
        // Equipment is always cleared but only rebuilt while a server runs, because parsing needs
        // its registries; without a server the npc has no equipment and keeps its previous looks.
        equipment.clear();
        MinecraftServer server = BelveDorMod.server();
        if (server != null) {
            class_3218 level = BelveDorMod.level(data.world);
            // If data.world names no loaded level, the looks are built against
            // server.method_30002() instead.
            MobLooks.Result result = MobLooks.build(data, type, level != null ? level : server.method_30002());
            looks = result.data();
            looksError = result.error();
            if (looksError != null) {
                BelveDorMod.LOGGER.warn("Looks of npc {}: {}", data.name, looksError);
            }
            class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
            data.equipment.forEach((slotName, json) -> {
                // Slot names pass through slot(), so aliases such as boots are accepted; names it
                // cannot map are skipped without a warning.
                class_1304 slot = slot(slotName);
                if (slot == null) {
                    return;
                }
                // A parse error is logged, and resultOrPartial may still yield a partial stack,
                // which is then stored.
                class_1799.field_24671.parse(ops, json)
                        .resultOrPartial(err -> BelveDorMod.LOGGER.warn("Bad item in {} for npc {}: {}",
                                slotName, data.name, err))
                        .ifPresent(stack -> equipment.put(slot, stack));
            });
        }
    }

    /** Sets an equipment slot and stores it in the data; a null or empty stack clears it. */
    public void setEquipment(class_1304 slot, class_1799 stack) {
        String key = slot.method_5923();
        if (stack == null || stack.method_7960()) {
            data.equipment.remove(key);
            equipment.remove(slot);
        } else {
            // Dereferences BelveDorMod.server() directly, so storing a non-empty stack requires a
            // running server.
            class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, BelveDorMod.server().method_30611());
            class_1799.field_24671.encodeStart(ops, stack)
                    .result().ifPresent(json -> data.equipment.put(key, json));
            equipment.put(slot, stack.method_7972());
        }
    }

    public static class_1304 slot(String name) {
        // Lowercases the name and maps aliases before comparing it with each slot's method_5923
        // name; e.g. Boots becomes feet, hand and main_hand become mainhand, and a name with no
        // match returns null.
        String n = name.toLowerCase(Locale.ROOT);
        if (n.equals("hand") || n.equals("main_hand")) {
            n = "mainhand";
        }
        if (n.equals("off_hand")) {
            n = "offhand";
        }
        if (n.equals("boots")) {
            n = "feet";
        }
        if (n.equals("leggings")) {
            n = "legs";
        }
        if (n.equals("chestplate")) {
            n = "chest";
        }
        if (n.equals("helmet")) {
            n = "head";
        }
        for (class_1304 candidate : class_1304.values()) {
            if (candidate.method_5923().equals(n)) {
                return candidate;
            }
        }
        return null;
    }

    // -- naming & hologram ----------------------------------------------

    public String displayNameRaw() {
        return data.displayName == null ? data.name : data.displayName;
    }

    private boolean hasDisplayName() {
        String raw = displayNameRaw();
        // A blank name, or the literal <empty> in any letter case, means no name tag and no tab
        // display name.
        return !raw.isBlank() && !raw.equalsIgnoreCase("<empty>");
    }

    private boolean isLiving() {
        // Only living types receive the equipment and scale packets in spawn().
        return isPlayer() || class_5135.method_26875(type);
    }

    // -- tracking ----------------------------------------------------------

    @Override
    public double visibilityDistance() {
        // A non-positive per-npc value means the config default is used; turnDistance() follows
        // the same rule.
        return data.visibilityDistance > 0 ? data.visibilityDistance : BelveDorMod.config().visibilityDistance;
    }

    public double turnDistance() {
        return data.turnToPlayerDistance > 0 ? data.turnToPlayerDistance : BelveDorMod.config().turnToPlayerDistance;
    }

    @Override
    public class_243 position() {
        return new class_243(data.x, data.y, data.z);
    }

    @Override
    public void spawn(class_3222 viewer) {
        viewers.add(viewer.method_5667());
        List<class_2596<?>> packets = new ArrayList<>();

        // teamSentTo.add returns true only for a viewer not yet recorded, so the team packet is
        // built with true on the first spawn and with false on later ones, until
        // forgetCompletely() or destroy() clears the entry.
        packets.add(class_5900.method_34172(team, teamSentTo.add(viewer.method_5667())));

        if (isPlayer()) {
            String texture = null;
            String signature = null;
            // With mirrorSkin each viewer gets their own textures in the profile, which is why the
            // profile is built per viewer; a viewer without textures leaves texture and signature
            // null.
            if (data.mirrorSkin) {
                Property own = Compat.textures(viewer);
                if (own != null) {
                    texture = own.value();
                    signature = own.signature();
                }
            } else if (data.skin != null) {
                texture = data.skin.value;
                signature = data.skin.signature;
            }
            GameProfile profile = Compat.createProfile(uuid, profileName, texture, signature);
            class_2561 tabName = data.showInTab && hasDisplayName() ? Text.parse(displayNameRaw()) : null;
            // The entry is listed in the tab only when showInTab is set; the tab name stays null
            // when that is off or when there is no display name.
            class_2703.class_2705 entry = Compat.infoEntry(uuid, profile, data.showInTab, tabName);
            // The packet is created with no entries, and the single entry is injected through the
            // accessor.
            class_2703 info = new class_2703(Compat.infoActions(), List.of());
            ((PlayerInfoPacketAccessor) info).npcs$setEntries(List.of(entry));
            packets.add(info);
            // Recorded so that despawn() and destroy() send the matching removal packet.
            infoSentTo.add(viewer.method_5667());
        }

        // The info entry is queued ahead of this spawn, so the uuid is already known when the
        // entity arrives; the same yaw is used for the body and the head.
        packets.add(new class_2604(entityId, uuid, data.x, data.y, data.z, data.pitch, data.yaw,
                type, 0, class_243.field_1353, data.yaw));
        packets.add(new class_2739(entityId, entityData()));
        packets.add(headRotation(data.yaw));

        if (isLiving()) {
            if (!equipment.isEmpty()) {
                List<Pair<class_1304, class_1799>> list = new ArrayList<>();
                equipment.forEach((slot, stack) -> list.add(Pair.of(slot, stack.method_7972())));
                packets.add(new class_2744(entityId, list));
            }
            // The default scale of 1 sends no attribute packet; any other value is set on a
            // standalone attribute instance whose change callback does nothing.
            if (data.scale != 1f) {
                class_1324 scale = new class_1324(class_5134.field_47760, attribute -> {
                });
                scale.method_6192(data.scale);
                packets.add(new class_2781(entityId, List.of(scale)));
            }
        }

        // The name tag is a second entity at the npc's position with billboard byte 3 and a
        // translation of 0.25 upward, mounted as a passenger of the body so that it follows the
        // body.
        if (hasDisplayName()) {
            packets.add(new class_2604(nameEntityId, nameUuid, data.x, data.y, data.z, 0, 0,
                    class_1299.field_42457, 0, class_243.field_1353, 0));
            List<class_2945.class_7834<?>> text = new ArrayList<>();
            text.add(value(TextDisplayAccessor.npcs$text(), Text.parse(displayNameRaw())));
            text.add(value(DisplayAccessor.npcs$billboard(), (byte) 3));
            text.add(value(DisplayAccessor.npcs$translation(), new Vector3f(0, 0.25f, 0)));
            packets.add(new class_2739(nameEntityId, text));
            packets.add(passengers(entityId, nameEntityId));
        }

        // The packets go out in the order they were queued.
        packets.forEach(viewer.field_13987::method_14364);
    }

    @Override
    public void despawn(class_3222 viewer) {
        viewers.remove(viewer.method_5667());
        lookingAt.remove(viewer.method_5667());
        // Both ids are removed even when no name tag was spawned; the tab entry is removed only if
        // one was sent.
        viewer.field_13987.method_14364(new class_2716(new int[]{entityId, nameEntityId}));
        if (infoSentTo.remove(viewer.method_5667())) {
            viewer.field_13987.method_14364(new class_7828(List.of(uuid)));
        }
    }

    @Override
    public void forgetViewer(UUID viewer) {
        // Drops only the spawn state; the team and tab records stay, so a later spawn sends the
        // team with false and destroy() can still clean up.
        viewers.remove(viewer);
        lookingAt.remove(viewer);
    }

    /** Forgets a viewer everywhere - teams and the tab list must be re-sent on their return. */
    @Override
    public void forgetCompletely(UUID viewer) {
        forgetViewer(viewer);
        teamSentTo.remove(viewer);
        infoSentTo.remove(viewer);
        lastClick.remove(viewer);
    }

    /** Re-sends spawn packets so metadata changes (e.g. name) become visible right away. */
    public void refresh() {
        MinecraftServer server = BelveDorMod.server();
        if (server == null) {
            return;
        }
        // Iterates over a copy because despawn() and spawn() modify viewers; viewers who are no
        // longer online are simply dropped.
        for (UUID id : new ArrayList<>(viewers)) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p == null) {
                viewers.remove(id);
                continue;
            }
            // Despawning first makes the client discard the old entity before the new data
            // arrives.
            despawn(p);
            spawn(p);
        }
    }

    /** Removes the entities and the team from all viewers. */
    void destroy() {
        MinecraftServer server = BelveDorMod.server();
        if (server == null) {
            return;
        }
        for (UUID id : new ArrayList<>(viewers)) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p != null) {
                despawn(p);
            }
        }
        // Team removal goes to everyone who received the team, including viewers already
        // forgotten; teamSentTo is then emptied, even for players who were offline.
        for (UUID id : teamSentTo) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p != null) {
                p.field_13987.method_14364(class_5900.method_34170(team));
                // Players forgotten after a world change still hold the player-list entry.
                if (infoSentTo.remove(id)) {
                    p.field_13987.method_14364(new class_7828(List.of(uuid)));
                }
            }
        }
        teamSentTo.clear();
    }

    // -- metadata ----------------------------------------------------------

    private List<class_2945.class_7834<?>> entityData() {
        List<class_2945.class_7834<?>> list = new ArrayList<>();
        // Looks come first, followed by the flags byte and the pose, and for players the skin
        // layer byte.
        list.addAll(looks);

        class_4050 pose = pose();
        // Bits come from the data: 0x01 for on_fire, 0x20 for invisible, 0x40 when glowing, and
        // 0x02 only when pose() returns field_18081; e.g. on_fire with glowing gives 0x41.
        byte flags = 0;
        if (bool("on_fire")) {
            flags |= 0x01;
        }
        if (pose == class_4050.field_18081) {
            flags |= 0x02;
        }
        if (bool("invisible")) {
            flags |= 0x20;
        }
        if (data.glowing) {
            flags |= 0x40;
        }
        list.add(value(EntityAccessor.npcs$sharedFlags(), flags));
        list.add(value(EntityAccessor.npcs$pose(), pose));

        if (isPlayer()) {
            list.add(value(AvatarAccessor.npcs$skinLayers(), (byte) 0x7F));
        }
        return list;
    }

    private class_4050 pose() {
        // A missing pose, or a name not in POSES (in any case), falls back to field_18076; the enum
        // constants themselves carry intermediary names.
        String raw = data.attributes.get("pose");
        if (raw == null) {
            return class_4050.field_18076;
        }
        // Relies on POSES matching the enum's declaration order; e.g. Sleeping lowercases to
        // sleeping at index 2, so values()[2] is returned.
        int index = POSES.indexOf(raw.toLowerCase(Locale.ROOT));
        return index < 0 ? class_4050.field_18076 : class_4050.values()[index];
    }

    private boolean bool(String attribute) {
        // An absent attribute, or any value other than true in any letter case, reads as false.
        return Boolean.parseBoolean(data.attributes.get(attribute));
    }

    /**
     * Casts the accessor and the value without checks, so a value of the wrong type for its
     * accessor is not caught here.
     */
    private static <T> class_2945.class_7834<T> value(class_2940<?> accessor, Object value) {
        @SuppressWarnings("unchecked")
        class_2940<T> typed = (class_2940<T>) accessor;
        return class_2945.class_7834.method_46360(typed, (T) value);
    }

    /**
     * Writes the entity id and the angle byte into a scratch buffer and decodes the packet from it
     * with the packet's codec; the buffer is released in finally even if decoding throws.
     * passengers() follows the same pattern with a one-element passenger array.
     */
    private class_2726 headRotation(float yaw) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10804(entityId);
        buf.method_52997(angle(yaw));
        try {
            return class_2726.field_47963.decode(buf);
        } finally {
            buf.release();
        }
    }

    private static class_2752 passengers(int vehicle, int passenger) {
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10804(vehicle);
        buf.method_10806(new int[]{passenger});
        try {
            return class_2752.field_47986.decode(buf);
        } finally {
            buf.release();
        }
    }

    private static byte angle(float degrees) {
        // Maps degrees to 256 steps per full turn; e.g. 90 gives 64, and 270 gives 192, which the
        // byte cast wraps to -64.
        return (byte) class_3532.method_15375((degrees * 256.0F) / 360.0F);
    }

    private void sendRotation(class_3222 viewer, float yaw, float pitch) {
        // Body and head rotation are sent together so that both face the same way.
        viewer.field_13987.method_14364(new class_2684.class_2687(entityId, angle(yaw), angle(pitch), true));
        viewer.field_13987.method_14364(headRotation(yaw));
    }

    // -- ticking -------------------------------------------------------------

    @Override
    public void tickViewer(class_3222 viewer, int tick) {
        if (!data.turnToPlayer) {
            // With turning disabled, viewers who were turned toward are sent the stored rotation
            // once.
            if (lookingAt.remove(viewer.method_5667())) {
                sendRotation(viewer, data.yaw, data.pitch);
            }
            return;
        }
        // The eye height scales with data.scale, and dy is measured from the npc's eye to the
        // viewer's method_23320 height.
        double eye = type.method_18386().comp_2187() * data.scale;
        double dx = viewer.method_23317() - data.x;
        double dy = viewer.method_23320() - (data.y + eye);
        double dz = viewer.method_23321() - data.z;
        double distSq = dx * dx + dy * dy + dz * dz;
        double max = turnDistance();
        // Compares squared distances; e.g. max 5 and offsets 3, 0 and 4 give 25 <= 25, so the npc
        // turns. The rotation is re-sent on every tick while the viewer is in range.
        if (distSq <= max * max) {
            // The angle from method_15349 is scaled by the constant and shifted by 90 to match
            // data.yaw; pitch uses the horizontal distance and is negated.
            float yaw = (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90;
            float pitch = (float) -(class_3532.method_15349(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
            lookingAt.add(viewer.method_5667());
            sendRotation(viewer, yaw, pitch);
        } else if (lookingAt.remove(viewer.method_5667())) {
            sendRotation(viewer, data.yaw, data.pitch);
        }
    }

    // -- interaction -----------------------------------------------------------

    /** Whether a click ray should target this npc for the player. */
    public boolean canBeClickedBy(class_3222 player) {
        if (!viewers.contains(player.method_5667())) {
            return false;
        }
        if (!Compat.levelId((class_3218) player.method_37908()).equals(data.world)) {
            return false;
        }
        double max = BelveDorMod.config().maxInteractDistance;
        class_243 eye = player.method_33571();
        double height = type.method_18386().comp_2186() * data.scale;
        // Targets the npc's x and z with y clamped between its feet and the top of its scaled
        // height, nearest the eye; e.g. y 64, height 1.8 and eye at 70 give 65.8. Width is not
        // considered.
        double y = Math.max(data.y, Math.min(data.y + height, eye.field_1351));
        return eye.method_1028(data.x, y, data.z) <= max * max;
    }

    public void interact(class_3222 player, ActionTrigger trigger) {
        // The checks run in order: the ActionRunner block, then the per-player debounce, then the
        // cooldown; only a click that passes the debounce updates lastClick.
        if (ActionRunner.isBlocked(this, player)) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = lastClick.get(player.method_5667());
        if (last != null && now - last < BelveDorMod.config().clickDebounceMillis) {
            return;
        }
        lastClick.put(player.method_5667(), now);

        // interaction cooldown
        long cooldown = (long) (data.interactionCooldown * 1000);
        if (cooldown > 0) {
            CooldownStore cooldowns = BelveDorMod.cooldowns();
            long left = cooldowns.remaining(data.id, player.method_5667());
            if (left > 0) {
                // The remaining time is shown in seconds with one decimal, e.g. 1234 ms shows as
                // 1.2, and replaces {time} in the message.
                String seconds = String.format(Locale.ROOT, "%.1f", left / 1000.0);
                player.method_43496(Text.parse(BelveDorMod.config().cooldownMessage.replace("{time}", seconds)));
                return;
            }
            cooldowns.start(data.id, player.method_5667(), cooldown);
        }

        // Generic any-click actions run before the trigger's own actions.
        List<NpcAction> list = new ArrayList<>(data.actions(ActionTrigger.ANY_CLICK.id()));
        list.addAll(data.actions(trigger.id()));
        ActionRunner.start(this, player, list);
    }

    /** Executes the actions of a trigger directly, without cooldowns. */
    public void execute(class_3222 player, ActionTrigger trigger) {
        // Also skips the isBlocked check and the debounce that interact() applies.
        ActionRunner.start(this, player, data.actions(trigger.id()));
    }

    /**
     * Shared by every npc's team as the owner passed to its constructor.
     */
    private static final class_269 DUMMY_SCOREBOARD = new class_269();
}
