// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** EntityS2CPacket: relative moves and rotations of an entity. */
public abstract class class_2684 implements class_2596<Object> {
    protected final int id;
    protected final byte yaw;
    protected final byte pitch;
    protected final boolean onGround;

    protected class_2684(int id, byte yaw, byte pitch, boolean onGround) {
        this.id = id;
        this.yaw = yaw;
        this.pitch = pitch;
        this.onGround = onGround;
    }

    /** Rotate. */
    public static class class_2687 extends class_2684 {
        public class_2687(int entityId, byte yaw, byte pitch, boolean onGround) {
            super(entityId, yaw, pitch, onGround);
        }

        @Override
        public String toString() {
            return "class_2684.class_2687[entityId=" + id + ", yaw=" + yaw + ", pitch=" + pitch + ", onGround=" + onGround + "]";
        }
    }
}
