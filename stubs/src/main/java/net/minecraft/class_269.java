// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** Scoreboard: the mod only needs one to own its teams. */
public class class_269 {
}
