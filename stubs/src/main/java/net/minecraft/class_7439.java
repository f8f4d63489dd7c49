// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** GameMessageS2CPacket: a chat line (the host prints it as "chat: text"). */
public record class_7439(class_2561 comp_763, boolean comp_906) implements class_2596<Object> {
}
