// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** PublicPlayerSession: the host has no chat sessions, only the type a player-info entry names. */
public final class class_7822 {
    private class_7822() {
    }

    /** Serialized. */
    public static final class class_7823 {
        private class_7823() {
        }
    }
}
