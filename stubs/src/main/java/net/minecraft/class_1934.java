// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** GameMode. */
public enum class_1934 {
    field_9215,
    field_9220,
    field_9216,
    field_9219
}
