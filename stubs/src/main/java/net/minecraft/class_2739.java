// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.List;

/** EntityTrackerUpdateS2CPacket: entity data values. */
public record class_2739(int comp_1127, List<class_2945.class_7834<?>> comp_1128) implements class_2596<Object> {
}
