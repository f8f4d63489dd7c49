// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.UUID;

/** EntitySpawnS2CPacket. */
public record class_2604(int entityId, UUID uuid, double x, double y, double z, float pitch, float yaw,
                         class_1299<?> entityType, int entityData, class_243 velocity, double headYaw) implements class_2596<Object> {
}
