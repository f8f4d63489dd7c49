// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import org.joml.Vector3f;

/** DisplayEntity: the translation and billboard slots, and the text display. */
public abstract class class_8113 extends class_1297 {
    private static final class_2940<Vector3f> field_42401 = new class_2940<>(11, class_2941.of("vector3f"));
    private static final class_2940<Byte> field_42368 = new class_2940<>(15, class_2941.of("byte"));

    protected class_8113(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    /** TextDisplayEntity: the text slot. */
    public static class class_8123 extends class_8113 {
        private static final class_2940<class_2561> field_42435 = new class_2940<>(23, class_2941.of("text"));

        public class_8123(class_1299<?> type, class_1937 world) {
            super(type, world);
        }
    }
}
