// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** Packet: what the server sends a player (the host prints each one). */
public interface class_2596<T> {
}
