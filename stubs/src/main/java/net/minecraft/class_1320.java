// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** EntityAttribute: a named attribute with its default. */
public class class_1320 {
    private final String name;
    private final double fallback;

    public class_1320(String name, double fallback) {
        this.name = name;
        this.fallback = fallback;
    }

    public double method_6169() {
        return fallback;
    }

    @Override
    public String toString() {
        return name;
    }
}
