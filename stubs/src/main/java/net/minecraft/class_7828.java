// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.List;
import java.util.UUID;

/** PlayerRemoveS2CPacket: player-info entries to drop. */
public record class_7828(List<UUID> comp_1105) implements class_2596<Object> {
}
