// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** EntitySetHeadYawS2CPacket: an entity id and a head yaw in 256ths of a turn. */
public class class_2726 implements class_2596<Object> {
    public static final class_9139<class_2540, class_2726> field_47963 = class_9139.of(buf -> new class_2726(buf.method_10816(), buf.readByte()));

    private final int entityId;
    private final byte headYaw;

    private class_2726(int entityId, byte headYaw) {
        this.entityId = entityId;
        this.headYaw = headYaw;
    }

    @Override
    public String toString() {
        return "class_2726[entityId=" + entityId + ", headYaw=" + headYaw + "]";
    }
}
