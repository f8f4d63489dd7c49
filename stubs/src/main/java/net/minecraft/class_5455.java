// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** DynamicRegistryManager. */
public interface class_5455 extends class_7225.class_7874 {

    /** Immutable. */
    interface class_6890 extends class_5455 {
    }
}
