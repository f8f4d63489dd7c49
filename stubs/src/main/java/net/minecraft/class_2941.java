// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** TrackedDataHandler: the kind of value an entity data slot holds (named, for the host's output). */
public interface class_2941<T> {

    static <T> class_2941<T> of(String name) {
        return new class_2941<>() {
            @Override
            public String toString() {
                return name;
            }
        };
    }
}
