/*
 * Builds an NPC that exists only as packets sent to chosen players, never as a server entity.
 * reload() derives the entity type, team settings, looks and equipment from the NpcData, and the
 * constructor calls it so these are ready before any spawn. spawn() sends one viewer the team, a
 * player-list entry for player types, the model with its data, equipment and scale, and a riding
 * text display for the name; despawn() and destroy() undo this using per-viewer sets of what each
 * client was sent. tickViewer() turns the model towards nearby viewers, and interact() applies
 * debounce and cooldown before running the configured actions.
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

/**
 * A packet-built entity belonging to exactly one world. It is not a server entity;
 * it only exists on the clients of the players it is shown to.
 */
public class Npc implements Tracked {
    /** Minecraft's pose names, in the order of class_4050's constants. */
    public static final List<String> POSES = List.of("standing", "fall_flying", "sleeping", "swimming", "spin_attack", "crouching",
            "long_jumping", "dying", "croaking", "using_tongue", "sitting", "roaring", "sniffing", "emerging", "digging", "sliding",
            "shooting", "inhaling");
    /** A scoreboard that is never used for real, just to build team packets with. */
    private static final class_269 DUMMY_SCOREBOARD = new class_269();

    /**
     * The configuration this NPC is built from; reload() reads it and setEquipment() writes item
     * JSON back into it.
     */
    private final NpcData data;

    /** Entity id used for the model itself. */
    private final int entityId = EntityAccessor.npcs$entityCounter().incrementAndGet();
    /** The text display carrying the floating name, riding on the model. */
    private final int nameEntityId = EntityAccessor.npcs$entityCounter().incrementAndGet();
    /**
     * Random for each Npc instance, so it changes on every load; it identifies the model, the
     * player profile and a team member.
     */
    private final UUID uuid = UUID.randomUUID();
    private final UUID nameUuid = UUID.randomUUID();

    /** Name of the game profile used for player-type NPCs. */
    private final String profileName;
    /**
     * Built on the dummy scoreboard only to produce team packets; reload() refreshes its collision
     * rule and colour.
     */
    private final class_268 team;

    /**
     * Replaced by reload(), which falls back to the player type when data.type names no known
     * type.
     */
    private class_1299<?> type = class_1299.field_6097;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);

    /** Viewers this NPC is currently shown to. */
    final Set<UUID> viewers = new HashSet<>();
    /** Viewers that have already been sent the team. */
    private final Set<UUID> teamSentTo = new HashSet<>();
    /**
     * Viewers that hold a player-list entry for uuid; despawn() and destroy() send the removal
     * packet only to these.
     */
    private final Set<UUID> infoSentTo = new HashSet<>();
    /** Viewers the model is currently turned towards (rather than its stored rotation). */
    private final Set<UUID> lookingAt = new HashSet<>();
    /**
     * Time in milliseconds of each viewer's last accepted click, used by interact() for
     * debouncing; only forgetCompletely() clears an entry.
     */
    private final Map<UUID, Long> lastClick = new HashMap<>();

    /** Entity data describing how the NPC looks for its type, rebuilt on every reload. */
    private List<class_2945.class_7834<?>> looks = List.of();
    /**
     * Error reported by MobLooks.build during the last reload, or null when the looks were built
     * without one.
     */
    private String looksError;

    public Npc(NpcData data) {
        this.data = data;
        // Takes the first 10 characters of the id with dashes removed, so an id like
        // "0123abcd-ef45-..." gives "0123abcdef"; an id with fewer than 10 such characters makes
        // substring throw.
        String shortId = data.id.replace("-", "").substring(0, 10);
        this.profileName = "npc" + shortId;
        this.team = new class_268(DUMMY_SCOREBOARD, "fnpc" + shortId);
        // Our own player is part of the team so it counts as affected by it.
        team.method_1204().add(profileName);
        // The UUID string is added as well, since teams name non-player entities by UUID and the
        // model may be of any type.
        team.method_1204().add(uuid.toString());
        // Set once here; reload() does not change this option.
        team.method_1149(class_270.class_272.field_1443);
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

    /**
     * Rebuilds everything that is derived from the configuration: the type, the
     * entity data describing its looks and the equipment.
     */
    public void reload() {
        // An unknown or unparseable type name gives the player type.
        this.type = class_1299.method_5898(data.type).orElse(class_1299.field_6097);

        team.method_1145(data.collidable ? class_270.class_271.field_1437 : class_270.class_271.field_1435);
        class_124 color = class_124.method_533(data.glowingColor);
        // A colour is used only when method_543 accepts it; a null or rejected name falls back to
        // field_1068.
        team.method_1141(color != null && color.method_543() ? color : class_124.field_1068);

        // Cleared before the server check, so without a running server equipment stays empty while
        // looks keep their earlier value.
        equipment.clear();
        MinecraftServer server = BelveDorMod.server();
        if (server != null) {
            class_3218 level = BelveDorMod.level(data.world);
            // When the NPC's world is not loaded, the looks are built against
            // server.method_30002() instead.
            MobLooks.Result result = MobLooks.build(data, type, level != null ? level : server.method_30002());
            this.looks = result.data();
            this.looksError = result.error();
            if (looksError != null) {
                BelveDorMod.LOGGER.warn("Looks of npc {}: {}", data.name, looksError);
            }

            // The ops carry the server's registry access, which item decoding needs to resolve
            // registry references.
            class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
            data.equipment.forEach((slotName, json) -> {
                class_1304 slot = slot(slotName);
                // Slot names that slot() cannot map are skipped without a warning.
                if (slot == null) {
                    return;
                }
                // A bad item is logged; resultOrPartial still yields a partial result when
                // decoding produced one.
                class_1799.field_24671.parse(ops, json)
                        .resultOrPartial(err -> BelveDorMod.LOGGER.warn("Bad item in {} for npc {}: {}", slotName, data.name, err))
                        .ifPresent(stack -> equipment.put(slot, stack));
            });
        }
    }

    /**
     * Keeps the stored JSON and the live map in step, removing both for a null or empty stack. It
     * sends no packets, so viewers see the change only after a respawn such as refresh(), and it
     * needs a running server for the registry ops.
     */
    public void setEquipment(class_1304 slot, class_1799 stack) {
        String key = slot.method_5923();
        if (stack == null || stack.method_7960()) {
            data.equipment.remove(key);
            equipment.remove(slot);
            return;
        }
        class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, BelveDorMod.server().method_30611());
        class_1799.field_24671.encodeStart(ops, stack).result().ifPresent(json -> data.equipment.put(key, json));
        equipment.put(slot, stack.method_7972());
    }

    /**
     * Lower-cases the name, maps aliases onto vanilla slot names, then matches method_5923 of each
     * slot; "Helmet" becomes "head" and "hand" becomes "mainhand". Returns null when nothing
     * matches.
     */
    public static class_1304 slot(String name) {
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
        for (class_1304 s : class_1304.values()) {
            if (s.method_5923().equals(n)) {
                return s;
            }
        }
        return null;
    }

    public String displayNameRaw() {
        // A null display name falls back to the NPC's name.
        return data.displayName == null ? data.name : data.displayName;
    }

    private boolean hasDisplayName() {
        String raw = displayNameRaw();
        // A blank name or "<empty>" in any case hides both the floating name and the tab-list
        // name.
        return !raw.isBlank() && !raw.equalsIgnoreCase("<empty>");
    }

    private boolean isLiving() {
        // Only living types get the equipment and scale packets in spawn().
        return isPlayer() || class_5135.method_26875(type);
    }

    @Override
    public double visibilityDistance() {
        // A zero or negative per-NPC value means the global configured distance is used.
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
        // Added before sending so the caller's bookkeeping matches even when the packets are still
        // being built.
        viewers.add(viewer.method_5667());
        List<class_2596<?>> packets = new ArrayList<>();

        // A new viewer gets the team added, a known one only gets it updated.
        packets.add(class_5900.method_34172(team, teamSentTo.add(viewer.method_5667())));

        // Player NPCs get a player info entry carrying their profile and skin.
        if (isPlayer()) {
            String texture = null;
            String signature = null;
            // mirrorSkin wins over a configured skin; a viewer without textures leaves the profile
            // without any.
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
            // The tab-list name is only given when showInTab is set and a display name is visible;
            // otherwise it is null.
            class_2561 tabName = data.showInTab && hasDisplayName() ? Text.parse(displayNameRaw()) : null;
            // The packet is created with an empty list and its entries are set afterwards through
            // the accessor.
            class_2703 info = new class_2703(
                    Compat.infoActions(), List.of());
            ((PlayerInfoPacketAccessor) info).npcs$setEntries(
                    List.of(Compat.infoEntry(uuid, profile, data.showInTab, tabName)));
            packets.add(info);
            // Recorded so that despawn() and destroy() know this viewer must be told to remove the
            // entry.
            infoSentTo.add(viewer.method_5667());
        }

        // Spawn the model.
        packets.add(new class_2604(
                entityId, uuid, data.x, data.y, data.z, data.pitch, data.yaw,
                type, 0, class_243.field_1353, data.yaw));
        // Sent right after the spawn so the model never appears without its looks, flags and pose.
        packets.add(new class_2739(entityId, entityData()));
        // Head rotation is sent separately, using the yaw that was just given to the spawn packet.
        packets.add(headRotation(data.yaw));

        if (isLiving()) {
            if (!equipment.isEmpty()) {
                List<Pair<class_1304, class_1799>> list = new ArrayList<>();
                equipment.forEach((slot, stack) -> list.add(Pair.of(slot, stack.method_7972())));
                packets.add(new class_2744(entityId, list));
            }
            // The scale attribute is only sent when it differs from 1.0; the attribute instance
            // has a no-op callback and exists only to carry the base value.
            if (data.scale != 1.0f) {
                class_1324 scale = new class_1324(class_5134.field_47760, attribute -> {
                });
                scale.method_6192(data.scale);
                packets.add(new class_2781(entityId, List.of(scale)));
            }
        }

        // The floating name is a text display riding the model.
        if (hasDisplayName()) {
            // Spawned at the model's position; the passengers packet below is what attaches it to
            // the model.
            packets.add(new class_2604(
                    nameEntityId, nameUuid, data.x, data.y, data.z, 0, 0,
                    class_1299.field_42457, 0, class_243.field_1353, 0));
            List<class_2945.class_7834<?>> text = new ArrayList<>();
            text.add(value(TextDisplayAccessor.npcs$text(), Text.parse(displayNameRaw())));
            text.add(value(DisplayAccessor.npcs$billboard(), (byte) 3));
            // Raises the text 0.25 blocks above the point where it rides.
            text.add(value(DisplayAccessor.npcs$translation(), new Vector3f(0, 0.25f, 0)));
            packets.add(new class_2739(nameEntityId, text));
            // Sent after both spawns, since it refers to both entity ids.
            packets.add(passengers(entityId, nameEntityId));
        }

        // Sent in the order built, so the team and the player-list entry reach the client before
        // the model that uses them.
        packets.forEach(viewer.field_13987::method_14364);
    }

    @Override
    public void despawn(class_3222 viewer) {
        // A single packet removes both the model and the name display, even if the display was
        // never spawned. The team stays in teamSentTo, so a later spawn only updates it.
        viewers.remove(viewer.method_5667());
        lookingAt.remove(viewer.method_5667());
        viewer.field_13987.method_14364(new class_2716(entityId, nameEntityId));
        // Remove the player list entry as well if one was sent.
        if (infoSentTo.remove(viewer.method_5667())) {
            viewer.field_13987.method_14364(new class_7828(List.of(uuid)));
        }
    }

    /** Forgets that a viewer was ever told about this NPC, e.g. after a world change. */
    @Override
    public void forgetViewer(UUID viewer) {
        // Sends no packets and keeps teamSentTo and infoSentTo, so destroy() can still remove the
        // team and list entry later.
        viewers.remove(viewer);
        lookingAt.remove(viewer);
    }

    /** Disconnected players must be forgotten entirely to keep the maps from growing. */
    @Override
    public void forgetCompletely(UUID viewer) {
        forgetViewer(viewer);
        teamSentTo.remove(viewer);
        infoSentTo.remove(viewer);
        lastClick.remove(viewer);
    }

    /** Re-sends everything to all viewers. */
    public void refresh() {
        MinecraftServer server = BelveDorMod.server();
        if (server == null) {
            return;
        }
        // Iterates over a copy because despawn() and spawn() change viewers; viewers no longer
        // online are dropped.
        for (UUID id : new ArrayList<>(viewers)) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p == null) {
                viewers.remove(id);
                continue;
            }
            // Only resends current state; configuration changes need reload() first to be
            // reflected.
            despawn(p);
            spawn(p);
        }
    }

    /** Removes the NPC from everyone, e.g. when it gets deleted. */
    void destroy() {
        MinecraftServer server = BelveDorMod.server();
        if (server == null) {
            return;
        }
        // Currently visible viewers get their entities removed first; iterating a copy avoids
        // changing viewers while looping.
        for (UUID id : new ArrayList<>(viewers)) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p != null) {
                despawn(p);
            }
        }
        // Every online player that ever got the team receives a removal packet, including those no
        // longer viewing; offline players are skipped but still forgotten by the clear below.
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

    // ----------------------------------------------------------------- data watcher

    private List<class_2945.class_7834<?>> entityData() {
        // Copied so appending flags and pose never alters looks, which may be immutable.
        List<class_2945.class_7834<?>> list = new ArrayList<>(looks);
        class_4050 pose = pose();
        byte flags = 0;
        // Attributes are read with Boolean.parseBoolean, so only "true" in any case sets a bit.
        if (bool("on_fire")) {
            flags |= 0x01;
        }
        // Bit 0x02 follows the pose: it is set exactly when the pose is field_18081.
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
        // Turn on every skin layer.
        if (isPlayer()) {
            list.add(value(AvatarAccessor.npcs$skinLayers(), (byte) 0x7F));
        }
        return list;
    }

    private class_4050 pose() {
        // A missing or unrecognised pose gives field_18076; names match POSES in any case (the
        // enum constants themselves carry intermediary names).
        String raw = data.attributes.get("pose");
        if (raw == null) {
            return class_4050.field_18076;
        }
        // Relies on POSES matching the enum order: "Sitting" becomes "sitting", index 10, so
        // values()[10] is used.
        int index = POSES.indexOf(raw.toLowerCase(Locale.ROOT));
        return index < 0 ? class_4050.field_18076 : class_4050.values()[index];
    }

    private boolean bool(String attribute) {
        // A missing attribute or any text other than "true" (ignoring case) gives false.
        return Boolean.parseBoolean(data.attributes.get(attribute));
    }

    @SuppressWarnings("unchecked")
    private static <T> class_2945.class_7834<T> value(class_2940<?> accessor, Object value) {
        // The casts are unchecked, so a value whose type does not match the accessor only fails
        // later when encoded.
        return class_2945.class_7834.method_46360((class_2940<T>) accessor, (T) value);
    }

    // ----------------------------------------------------------------- rotation

    /** Builds the head rotation packet by decoding its wire form from a buffer. */
    private class_2726 headRotation(float yaw) {
        // Writes the entity id as a varint and the angle byte, then decodes the wire form with the
        // packet's codec; the buffer is released in finally even when decoding throws.
        var buf = new class_2540(Unpooled.buffer());
        buf.method_10804(entityId);
        buf.method_52997(angle(yaw));
        try {
            return class_2726.field_47963.decode(buf);
        } finally {
            buf.release();
        }
    }

    private static class_2752 passengers(int vehicle, int passenger) {
        var buf = new class_2540(Unpooled.buffer());
        buf.method_10804(vehicle);
        // The passenger list always holds exactly one id, the name display.
        buf.method_10806(new int[]{passenger});
        try {
            return class_2752.field_47986.decode(buf);
        } finally {
            buf.release();
        }
    }

    private static byte angle(float degrees) {
        // Scales degrees to 256 steps per turn: 90 degrees gives 64; 270 gives 192, which the byte
        // cast stores as -64, the same wire value.
        return (byte) class_3532.method_15375(degrees * 256.0f / 360.0f);
    }

    private void sendRotation(class_3222 viewer, float yaw, float pitch) {
        // Both the body look and the head rotation are sent, since the head would otherwise keep
        // its old direction.
        viewer.field_13987.method_14364(new class_2684.class_2687(entityId, angle(yaw), angle(pitch), true));
        viewer.field_13987.method_14364(headRotation(yaw));
    }

    // ----------------------------------------------------------------- ticking

    @Override
    public void tickViewer(class_3222 viewer, int tick) {
        // With turning disabled, a viewer the model was turned towards gets the stored rotation
        // back once.
        if (!data.turnToPlayer) {
            if (lookingAt.remove(viewer.method_5667())) {
                sendRotation(viewer, data.yaw, data.pitch);
            }
            return;
        }
        // Eye height comes from the type's dimensions, multiplied by the NPC's scale.
        double eye = type.method_18386().comp_2187() * data.scale;
        double dx = viewer.method_23317() - data.x;
        double dy = viewer.method_23320() - (data.y + eye);
        double dz = viewer.method_23321() - data.z;
        double distSq = dx * dx + dy * dy + dz * dz;
        double max = turnDistance();
        if (distSq <= max * max) {
            // Converts atan2 from radians to degrees and subtracts 90 to get yaw: a viewer
            // straight along +z (dx 0, dz 5) gives 90 - 90 = 0.
            float yaw = (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90.0f;
            // Negated so a viewer above the eye gives a negative pitch.
            float pitch = (float) -(class_3532.method_15349(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
            lookingAt.add(viewer.method_5667());
            // Sent on every handled tick while in range, not only when the direction changes.
            sendRotation(viewer, yaw, pitch);
        } else if (lookingAt.remove(viewer.method_5667())) {
            sendRotation(viewer, data.yaw, data.pitch);
        }
    }

    // ----------------------------------------------------------------- click

    public boolean canBeClickedBy(class_3222 player) {
        // Clicks count only from current viewers in the NPC's world within maxInteractDistance.
        if (!viewers.contains(player.method_5667())) {
            return false;
        }
        if (!Compat.levelId(player.method_51469()).equals(data.world)) {
            return false;
        }
        double max = BelveDorMod.config().maxInteractDistance;
        class_243 eye = player.method_33571();
        double height = type.method_18386().comp_2186() * data.scale;
        // Clamps the eye height to the model's vertical span; with y 64, height 1.8 and an eye at
        // 70 the point checked is 65.8, so distance is measured to the nearest point on the
        // model's axis.
        double y = Math.max(data.y, Math.min(data.y + height, eye.field_1351));
        return eye.method_1028(data.x, y, data.z) <= max * max;
    }

    public void interact(class_3222 player, ActionTrigger trigger) {
        // The blocked check comes before debouncing, so a blocked click does not update lastClick.
        if (ActionRunner.isBlocked(this, player)) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = lastClick.get(player.method_5667());
        // Clicks from the same player within clickDebounceMillis are ignored.
        if (last != null && now - last < BelveDorMod.config().clickDebounceMillis) {
            return;
        }
        lastClick.put(player.method_5667(), now);

        // The cooldown is configured in seconds and converted to milliseconds; it starts before
        // the actions run. When active, the remaining time fills {time} with one decimal, e.g.
        // 2500 ms gives "2.5".
        long cooldown = (long) (data.interactionCooldown * 1000.0f);
        if (cooldown > 0) {
            CooldownStore cooldowns = BelveDorMod.cooldowns();
            long left = cooldowns.remaining(data.id, player.method_5667());
            if (left > 0) {
                String seconds = String.format(Locale.ROOT, "%.1f", left / 1000.0);
                player.method_64398(Text.parse(BelveDorMod.config().cooldownMessage.replace("{time}", seconds)));
                return;
            }
            cooldowns.start(data.id, player.method_5667(), cooldown);
        }

        // ANY_CLICK actions run first, followed by those for the specific trigger.
        List<NpcAction> list = new ArrayList<>(data.actions(ActionTrigger.ANY_CLICK.id()));
        list.addAll(data.actions(trigger.id()));
        ActionRunner.start(this, player, list);
    }

    /** Executes actions registered for the given trigger without any checks or cooldowns. */
    public void execute(class_3222 player, ActionTrigger trigger) {
        // Unlike interact(), ANY_CLICK actions are not included.
        ActionRunner.start(this, player, data.actions(trigger.id()));
    }
}
