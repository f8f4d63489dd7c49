// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** DefaultAttributeRegistry: which entity types have attributes (the living ones). */
public final class class_5135 {
    private class_5135() {
    }

    public static boolean method_26875(class_1299<?> type) {
        return type.isLiving();
    }
}
