// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

/** ServerPlayerEntity: a connected player. */
public class class_3222 extends class_1657 {
    public class_3244 field_13987;
    private final MinecraftServer server;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    public class_2168 method_64396() {
        return new class_2168(server, method_7334().getName(), server.opLevel(method_5667()), (class_3218) method_37908(),
                method_19538(), new class_241(method_36455(), method_36454()), this, this::method_64398);
    }

    public void method_64398(class_2561 message) {
        field_13987.method_14364(new class_7439(message, false));
    }
}
