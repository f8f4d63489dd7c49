// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** TrackedData: an entity data slot, its index and kind. */
public record class_2940<T>(int comp_2327, class_2941<T> comp_2328) {
}
