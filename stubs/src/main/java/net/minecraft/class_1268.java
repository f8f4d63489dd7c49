// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** Hand. */
public enum class_1268 {
    field_5808,
    field_5810
}
