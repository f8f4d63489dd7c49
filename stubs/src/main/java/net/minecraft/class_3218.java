// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** ServerWorld: a level of the running server. */
public class class_3218 extends class_1937 {
    public class_3218(class_5321<class_1937> key) {
        super(key);
    }

    @Override
    public String toString() {
        return method_27983().method_29177().toString();
    }
}
