// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** EntityAttributes: only the scale attribute. */
public final class class_5134 {
    public static final class_6880<class_1320> field_47760 = class_6880.of(new class_1320("minecraft:scale", 1.0));

    private class_5134() {
    }
}
