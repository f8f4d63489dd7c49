// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import com.mojang.authlib.GameProfile;

/** PlayerEntity: a game profile and the skin layer slot. */
public abstract class class_1657 extends class_1309 {
    protected static final class_2940<Byte> field_7518 = new class_2940<>(17, class_2941.of("byte"));

    private final GameProfile profile;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        this.uuid = profile.getId();
        dataTracker.define(field_7518, (byte) 0);
    }

    public GameProfile method_7334() {
        return profile;
    }
}
