// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import com.mojang.datafixers.util.Pair;

import java.util.List;

/** EntityEquipmentUpdateS2CPacket. */
public record class_2744(int entityId, List<Pair<class_1304, class_1799>> equipmentList) implements class_2596<Object> {
}
