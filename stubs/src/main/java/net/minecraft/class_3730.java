// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** SpawnReason (only the one the mod uses). */
public enum class_3730 {
    field_16462
}
