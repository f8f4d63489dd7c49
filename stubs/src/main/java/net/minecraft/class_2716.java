// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.Arrays;

/** EntitiesDestroyS2CPacket. */
public class class_2716 implements class_2596<Object> {
    private final int[] entityIds;

    public class_2716(int... entityIds) {
        this.entityIds = entityIds;
    }

    @Override
    public String toString() {
        return "class_2716[entityIds=" + Arrays.toString(entityIds) + "]";
    }
}
