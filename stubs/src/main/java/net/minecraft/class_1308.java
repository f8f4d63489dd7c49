// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** MobEntity: every mob type of the host. */
public class class_1308 extends class_1309 {

    public class_1308(class_1299<?> type, class_1937 world) {
        super(type, world);
    }
}
