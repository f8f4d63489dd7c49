// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

/** ServerPlayNetworkHandler: prints what is sent to its player and takes its interact packets. */
public class class_3244 {
    public class_3222 field_14140;
    public class_3244(MinecraftServer server, class_3222 player) {
        this.field_14140 = player;
        player.field_13987 = this;
    }

    public void method_14364(class_2596<?> packet) {
        String name = field_14140.method_7334().getName();
        if (packet instanceof class_7439 chat) {
            MinecraftServer.print("[" + name + "] chat: " + chat.comp_763().getString());
        } else {
            MinecraftServer.print("[" + name + "] <- " + packet);
        }
    }

    /** The server's own handling of a click on an entity: it knows no entity by that id. */
    public void method_12062(class_2824 packet) {
        MinecraftServer.print("[host] " + field_14140.method_7334().getName() + "'s interact packet reached the server's handler: " + packet);
    }
}
