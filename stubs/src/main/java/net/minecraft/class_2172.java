// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** CommandSource. */
public interface class_2172 {
    boolean method_9259(int level);
}
