// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** LivingEntity: a health slot, full on creation. */
public abstract class class_1309 extends class_1297 {
    private static final class_2940<Float> field_6247 = new class_2940<>(9, class_2941.of("float"));

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        dataTracker.define(field_6247, 1.0F);
        dataTracker.method_12778(field_6247, 20.0F);
    }
}
