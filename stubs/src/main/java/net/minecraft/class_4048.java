// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** EntityDimensions: width, height and eye height. */
public record class_4048(float comp_2185, float comp_2186, float comp_2187) {
}
