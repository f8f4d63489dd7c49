// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** ServerCommandSource: who runs a command, where, and with which op level. */
public class class_2168 implements class_2172 {
    private final MinecraftServer server;
    private final String name;
    private final int level;
    private final class_3218 world;
    private final class_243 position;
    private final class_241 rotation;
    private final class_1297 entity;
    private final Consumer<class_2561> output;

    public class_2168(MinecraftServer server, String name, int level, class_3218 world, class_243 position, class_241 rotation,
                      class_1297 entity, Consumer<class_2561> output) {
        this.server = server;
        this.name = name;
        this.level = level;
        this.world = world;
        this.position = position;
        this.rotation = rotation;
        this.entity = entity;
        this.output = output;
    }

    @Override
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    public String method_9214() {
        return name;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_243 method_9222() {
        return position;
    }

    public class_241 method_9210() {
        return rotation;
    }

    public class_1297 method_9228() {
        return entity;
    }

    /**
     * This stub ignores broadcastToOps, while Minecraft's source also relays such feedback to
     * other operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.accept(feedback.get());
    }

    /**
     * This stub puts a plain "error: " prefix on the message, where Minecraft colours it red
     * instead.
     */
    public void method_9213(class_2561 message) {
        output.accept(class_2561.method_43470("error: ").method_10852(message));
    }
}
