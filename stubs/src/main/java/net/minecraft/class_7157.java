// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** CommandRegistryAccess: what registry-backed command arguments read. */
public interface class_7157 extends class_7225.class_7874 {
}
