// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** RegistryWrapper. */
public interface class_7225<T> {

    /** WrapperLookup: access to the registries, for codecs. */
    interface class_7874 {
    }
}
