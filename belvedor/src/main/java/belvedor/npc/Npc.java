/*
 * Shows an npc to players purely by sending them packets, built from its NpcData and two ids from
 * the shared entity counter. reload turns the data into an entity type, team rules, MobLooks
 * entity data and decoded equipment; spawn then sends team, player info for the player type, the
 * entity, its data, rotation, equipment, scale and an optional name entity riding it. The sets
 * viewers, teamSentTo, infoSentTo and lookingAt record per player what has been sent, so despawn,
 * forgetCompletely and destroy undo just that. tickViewer turns the npc towards nearby viewers,
 * and interact applies block, debounce and cooldown checks before starting actions.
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

public class Npc implements Tracked {
    /** Minecraft's pose names, in the order of class_4050's constants. */
    public static final List<String> POSES = List.of("standing", "fall_flying", "sleeping", "swimming", "spin_attack", "crouching",
            "long_jumping", "dying", "croaking", "using_tongue", "sitting", "roaring", "sniffing", "emerging", "digging", "sliding",
            "shooting", "inhaling");
    /** Dummy scoreboard that owns the npc teams. */
    private static final class_269 DUMMY_SCOREBOARD = new class_269();

    private final NpcData data;
    private final int entityId;
    private final int nameEntityId;
    private final UUID uuid;
    private final UUID nameUuid;
    private final String profileName;
    /**
     * Lives on DUMMY_SCOREBOARD and reaches players only through the packets spawn and destroy
     * send.
     */
    private final class_268 team;

    /**
     * Defaults to field_6097, the type isPlayer tests for; reload overwrites it.
     */
    private class_1299<?> type = class_1299.field_6097;
    private final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    final Set<UUID> viewers = new HashSet<>();
    /**
     * Players that have received this team; spawn tells method_34172 whether this is the first
     * time, and destroy sends method_34170 to these players.
     */
    private final Set<UUID> teamSentTo = new HashSet<>();
    /**
     * Players that were sent the player-info entry, so despawn and destroy send the class_7828
     * removal only where it was sent.
     */
    private final Set<UUID> infoSentTo = new HashSet<>();
    /** Viewers the npc is currently turned towards. */
    private final Set<UUID> lookingAt = new HashSet<>();

    /**
     * Time of each player's last accepted click, used by the debounce in interact.
     */
    private final Map<UUID, Long> lastClick = new HashMap<>();

    /**
     * Built by MobLooks in reload and put first in every entity data packet; empty until a reload
     * runs with a server.
     */
    private List<class_2945.class_7834<?>> looks = List.of();
    private String looksError;

    public Npc(NpcData data) {
        this.data = data;
        // Both ids come from the same counter by incrementAndGet, so they differ from each other
        // and from other ids taken from it.
        this.entityId = EntityAccessor.npcs$entityCounter().incrementAndGet();
        this.nameEntityId = EntityAccessor.npcs$entityCounter().incrementAndGet();
        // The uuids are random per instance, so they change each time an Npc is built again from
        // the same data.
        this.uuid = UUID.randomUUID();
        this.nameUuid = UUID.randomUUID();
        // profile and team names are derived from the npc id
        String shortId = data.id.replace("-", "").substring(0, 10);
        this.profileName = "npc" + shortId;

        this.team = new class_268(DUMMY_SCOREBOARD, "fnpc" + shortId);
        this.team.method_1204().add(profileName);
        this.team.method_1204().add(uuid.toString());
        this.team.method_1149(class_270.class_272.field_1443);

        // Runs last because reload sets rules on team, which must already exist.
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

    public void reload() {
        // An unknown or unparsable type id falls back to field_6097, the player type.
        type = class_1299.method_5898(data.type).orElse(class_1299.field_6097);
        team.method_1145(data.collidable ? class_270.class_271.field_1437 : class_270.class_271.field_1435);
        class_124 color = class_124.method_533(data.glowingColor);
        // The glowing colour is used only if method_533 finds it and method_543 accepts it;
        // anything else becomes field_1068.
        team.method_1141(color != null && color.method_543() ? color : class_124.field_1068);

        // Cleared before the server check, so a reload without a running server leaves the npc
        // with no equipment and its previous looks.
        equipment.clear();
        MinecraftServer server = BelveDorMod.server();
        if (server != null) {
            class_3218 level = BelveDorMod.level(data.world);
            // Falls back to server.method_30002() when data.world names no loaded level.
            MobLooks.Result result = MobLooks.build(data, type, level != null ? level : server.method_30002());
            looks = result.data();
            looksError = result.error();
            if (looksError != null) {
                BelveDorMod.LOGGER.warn("Looks of npc {}: {}", data.name, looksError);
            }
            class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, server.method_30611());
            // Unknown slot names are skipped silently; items that fail to parse are logged, and a
            // partial result is still kept when the codec yields one.
            data.equipment.forEach((slotName, json) -> {
                class_1304 slot = slot(slotName);
                if (slot == null) {
                    return;
                }
                class_1799.field_24671.parse(ops, json)
                        .resultOrPartial(err -> BelveDorMod.LOGGER.warn("Bad item in {} for npc {}: {}", slotName, data.name, err))
                        .ifPresent(stack -> equipment.put(slot, stack));
            });
        }
    }

    public void setEquipment(class_1304 slot, class_1799 stack) {
        String key = slot.method_5923();
        // A null or empty stack clears the slot in both the persisted json and the live map.
        if (stack == null || stack.method_7960()) {
            data.equipment.remove(key);
            equipment.remove(slot);
            return;
        }
        class_6903<JsonElement> ops = class_6903.method_46632(JsonOps.INSTANCE, BelveDorMod.server().method_30611());
        // The persisted json is keyed by slot.method_5923(), the same name slot() matches when
        // reload reads it back.
        class_1799.field_24671.encodeStart(ops, stack).result().ifPresent(json -> data.equipment.put(key, json));
        equipment.put(slot, stack.method_7972());
    }

    public static class_1304 slot(String name) {
        // Aliases are mapped to the names compared below, e.g. "Boots" becomes "feet" and "HAND"
        // becomes "mainhand"; a name matching no class_1304 method_5923 value gives null.
        String n = name.toLowerCase(Locale.ROOT);
        if (n.equals("hand")) {
            n = "mainhand";
        }
        if (n.equals("main_hand")) {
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
        return data.displayName == null ? data.name : data.displayName;
    }

    private boolean hasDisplayName() {
        String raw = displayNameRaw();
        // A blank name or "<empty>" in any case hides both the name entity and the tab name.
        return !raw.isBlank() && !raw.equalsIgnoreCase("<empty>");
    }

    private boolean isLiving() {
        // Equipment and scale are sent only for npcs this returns true for.
        return isPlayer() || class_5135.method_26875(type);
    }

    @Override
    public double visibilityDistance() {
        // A positive per-npc value wins; zero or negative falls back to the config.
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
        // Packets are collected and sent in list order, so team and player info reach the viewer
        // before the entity that uses them.
        viewers.add(viewer.method_5667());
        List<class_2596<?>> packets = new ArrayList<>();

        // teamSentTo.add is true only on this viewer's first spawn since it was last forgotten
        // completely; later respawns pass false.
        packets.add(class_5900.method_34172(team, teamSentTo.add(viewer.method_5667())));

        if (isPlayer()) {
            String texture = null;
            String signature = null;
            // With mirrorSkin each viewer sees its own textures; a viewer without a textures
            // property gets a profile with null texture and signature.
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
            // The tab name is null unless showInTab is set and a visible display name exists.
            class_2561 tabName = data.showInTab && hasDisplayName() ? Text.parse(displayNameRaw()) : null;
            class_2703 info = new class_2703(Compat.infoActions(), List.of());
            ((PlayerInfoPacketAccessor) info).npcs$setEntries(List.of(Compat.infoEntry(uuid, profile, data.showInTab, tabName)));
            packets.add(info);
            infoSentTo.add(viewer.method_5667());
        }

        // data.yaw is passed twice, as the body angle and as the last argument.
        packets.add(new class_2604(entityId, uuid, data.x, data.y, data.z, data.pitch, data.yaw, type, 0, class_243.field_1353, data.yaw));
        packets.add(new class_2739(entityId, entityData()));
        packets.add(headRotation(data.yaw));

        if (isLiving()) {
            if (!equipment.isEmpty()) {
                List<Pair<class_1304, class_1799>> list = new ArrayList<>();
                equipment.forEach((slot, stack) -> list.add(Pair.of(slot, stack.method_7972())));
                packets.add(new class_2744(entityId, list));
            }
            // Exact float comparison: only a scale of exactly 1.0 skips the attribute packet.
            if (data.scale != 1.0F) {
                // A throwaway class_1324 with a no-op callback carries data.scale as its value for
                // the packet.
                class_1324 scale = new class_1324(class_5134.field_47760, attribute -> {
                });
                scale.method_6192(data.scale);
                packets.add(new class_2781(entityId, List.of(scale)));
            }
        }

        if (hasDisplayName()) {
            // The name is a second entity, nameEntityId of type field_42457, at the npc's position
            // with the parsed name, billboard value 3 and a 0.25 upward translation, then attached
            // to the npc by passengers().
            packets.add(new class_2604(nameEntityId, nameUuid, data.x, data.y, data.z, 0, 0, class_1299.field_42457, 0, class_243.field_1353, 0));
            List<class_2945.class_7834<?>> text = new ArrayList<>();
            text.add(value(TextDisplayAccessor.npcs$text(), Text.parse(displayNameRaw())));
            text.add(value(DisplayAccessor.npcs$billboard(), (byte) 3));
            text.add(value(DisplayAccessor.npcs$translation(), new Vector3f(0, 0.25F, 0)));
            packets.add(new class_2739(nameEntityId, text));
            packets.add(passengers(entityId, nameEntityId));
        }

        packets.forEach(viewer.field_13987::method_14364);
    }

    @Override
    public void despawn(class_3222 viewer) {
        viewers.remove(viewer.method_5667());
        lookingAt.remove(viewer.method_5667());
        // Both ids are removed even when no name entity was spawned; teamSentTo is kept so a later
        // spawn passes false.
        viewer.field_13987.method_14364(new class_2716(new int[]{entityId, nameEntityId}));
        if (infoSentTo.remove(viewer.method_5667())) {
            viewer.field_13987.method_14364(new class_7828(List.of(uuid)));
        }
    }

    @Override
    public void forgetViewer(UUID viewer) {
        // Drops tracking state without sending packets, so the client keeps whatever it already
        // received.
        viewers.remove(viewer);
        lookingAt.remove(viewer);
    }

    @Override
    public void forgetCompletely(UUID viewer) {
        // Also clears team, info and click state, so the next spawn treats the player as new and
        // sends the team with true again.
        forgetViewer(viewer);
        teamSentTo.remove(viewer);
        infoSentTo.remove(viewer);
        lastClick.remove(viewer);
    }

    public void refresh() {
        MinecraftServer server = BelveDorMod.server();
        if (server == null) {
            return;
        }
        // Iterates a copy because despawn and spawn change viewers; ids of players no longer
        // online are dropped instead.
        for (UUID id : new ArrayList<>(viewers)) {
            class_3222 p = server.method_3760().method_14602(id);
            if (p == null) {
                viewers.remove(id);
                continue;
            }
            despawn(p);
            spawn(p);
        }
    }

    /** Despawns the npc for every viewer and removes its team again. */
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
        // Team removal goes to every online player that got the team, including ones no longer in
        // viewers.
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

    private List<class_2945.class_7834<?>> entityData() {
        List<class_2945.class_7834<?>> list = new ArrayList<>();
        list.addAll(looks);
        class_4050 pose = pose();
        byte flags = 0;
        // Example: on_fire "true" plus glowing gives flags 0x41; pose field_18081 adds 0x02.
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
            // Player npcs also get skin layers 0x7f.
            list.add(value(AvatarAccessor.npcs$skinLayers(), (byte) 0x7f));
        }
        return list;
    }

    private class_4050 pose() {
        // Missing or unknown poses become field_18076; names match POSES in any case (the enum
        // constants themselves carry intermediary names).
        String raw = data.attributes.get("pose");
        if (raw == null) {
            return class_4050.field_18076;
        }
        int index = POSES.indexOf(raw.toLowerCase(Locale.ROOT));
        // Example: "Sitting" matches POSES index 10 and returns class_4050.values()[10], so POSES
        // must stay in enum order.
        return index < 0 ? class_4050.field_18076 : class_4050.values()[index];
    }

    private boolean bool(String attribute) {
        // A missing attribute gives parseBoolean(null), which is false.
        return Boolean.parseBoolean(data.attributes.get(attribute));
    }

    @SuppressWarnings("unchecked")
    private static <T> class_2945.class_7834<T> value(class_2940<?> accessor, Object value) {
        // Unchecked: a value of the wrong type for the accessor is not caught here.
        return class_2945.class_7834.method_46360((class_2940<T>) accessor, (T) value);
    }

    private class_2726 headRotation(float yaw) {
        // Builds the packet by writing entityId and the angle byte into a fresh buffer and
        // decoding it with field_47963; the finally block releases the buffer even when decode
        // throws.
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
        // Same technique as headRotation: the vehicle id and a one-element passenger array are
        // decoded into class_2752.
        buf.method_10806(new int[]{passenger});
        try {
            return class_2752.field_47986.decode(buf);
        } finally {
            buf.release();
        }
    }

    private static byte angle(float degrees) {
        // Maps degrees onto a byte where 256 steps make a full turn: 90 gives 64, and 270 gives
        // 192, which the byte cast stores as -64.
        return (byte) class_3532.method_15375((degrees * 256f) / 360f);
    }

    private void sendRotation(class_3222 viewer, float yaw, float pitch) {
        viewer.field_13987.method_14364(new class_2684.class_2687(entityId, angle(yaw), angle(pitch), true));
        viewer.field_13987.method_14364(headRotation(yaw));
    }

    @Override
    public void tickViewer(class_3222 viewer, int tick) {
        if (!data.turnToPlayer) {
            // With turning off, a viewer still in lookingAt gets the stored yaw and pitch once and
            // is then dropped from the set.
            if (lookingAt.remove(viewer.method_5667())) {
                sendRotation(viewer, data.yaw, data.pitch);
            }
            return;
        }
        // Eye height scales with data.scale, and dy is measured from that eye point.
        double eye = type.method_18386().comp_2187() * data.scale;
        double dx = viewer.method_23317() - data.x;
        double dy = viewer.method_23320() - (data.y + eye);
        double dz = viewer.method_23321() - data.z;
        double distSq = dx * dx + dy * dy + dz * dz;
        double max = turnDistance();
        // Squared distances avoid a square root; with a turn distance of 5, any viewer within
        // squared distance 25 is turned towards and sent a rotation on every call.
        if (distSq <= max * max) {
            float yaw = (float) (class_3532.method_15349(dz, dx) * 57.2957763671875) - 90f;
            float pitch = (float) -(class_3532.method_15349(dy, Math.sqrt(dx * dx + dz * dz)) * 57.2957763671875);
            lookingAt.add(viewer.method_5667());
            sendRotation(viewer, yaw, pitch);
        } else if (lookingAt.remove(viewer.method_5667())) {
            sendRotation(viewer, data.yaw, data.pitch);
        }
    }

    // interaction -------------------------------------------------------------------------

    public boolean canBeClickedBy(class_3222 player) {
        if (!viewers.contains(player.method_5667())) {
            return false;
        }
        // Clicks only count in the npc's own world, compared by Compat.levelId.
        if (!Compat.levelId((class_3218) player.method_37908()).equals(data.world)) {
            return false;
        }
        double max = BelveDorMod.config().maxInteractDistance;
        class_243 eye = player.method_33571();
        // distance to the npc box, not just its center
        double height = type.method_18386().comp_2186() * data.scale;
        // Clamps the eye's y into [data.y, data.y + height]; e.g. y 64, height 1.8 and eye y 70
        // use 65.8, and the squared distance from the eye to that point is compared with
        // maxInteractDistance squared.
        double y = Math.max(data.y, Math.min(data.y + height, eye.field_1351));
        return eye.method_1028(data.x, y, data.z) <= max * max;
    }

    public void interact(class_3222 player, ActionTrigger trigger) {
        // Order: block check, debounce, cooldown, then actions; lastClick is updated before the
        // cooldown check, so a click refused by the cooldown still restarts the debounce window.
        if (ActionRunner.isBlocked(this, player)) {
            return;
        }
        long now = System.currentTimeMillis();
        Long last = lastClick.get(player.method_5667());
        if (last != null && now - last < BelveDorMod.config().clickDebounceMillis) {
            return;
        }
        lastClick.put(player.method_5667(), now);

        // interactionCooldown is in seconds: 2.5 gives 2500 ms, and a remaining 2340 ms shows
        // {time} as "2.3".
        long cooldown = (long) (data.interactionCooldown * 1000);
        if (cooldown > 0) {
            CooldownStore cooldowns = BelveDorMod.cooldowns();
            long left = cooldowns.remaining(data.id, player.method_5667());
            if (left > 0) {
                String seconds = String.format(Locale.ROOT, "%.1f", left / 1000D);
                player.method_64398(Text.parse(BelveDorMod.config().cooldownMessage.replace("{time}", seconds)));
                return;
            }
            // The cooldown starts before the actions run.
            cooldowns.start(data.id, player.method_5667(), cooldown);
        }

        // ANY_CLICK actions come first, then those for the given trigger.
        List<NpcAction> list = new ArrayList<>(data.actions(ActionTrigger.ANY_CLICK.id()));
        list.addAll(data.actions(trigger.id()));
        ActionRunner.start(this, player, list);
    }

    public void execute(class_3222 player, ActionTrigger trigger) {
        // Skips blocking, debounce and cooldown and runs only this trigger's actions.
        ActionRunner.start(this, player, data.actions(trigger.id()));
    }
}
