// Stand-in host: runs the stand-in Minecraft server (20 ticks a second) with a console on standard
// input, and plays the clients' part through console commands (see the README).
package host;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

import me.lucko.fabric.api.permissions.v0.Permissions;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2824;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_7157;
import net.minecraft.server.MinecraftServer;

/**
 * Reads each console line's first word as a host action before dispatching, so stop and op are
 * handled here instead of reaching the command tree as on a dedicated server, and players join and
 * act without network connections.
 */
public final class Server {
    private static final LinkedBlockingQueue<String> CONSOLE = new LinkedBlockingQueue<>();

    private final MinecraftServer server = new MinecraftServer();
    private int waitTicks = 0;
    private boolean stopping = false;

    private Server() {
    }

    public static void main(String[] args) throws Exception {
        new Server().run();
        System.exit(0);
    }

    private void run() throws Exception {
        server.claimThread();
        MineSkin.start();
        class_2170 commands = server.method_3734();
        // A host-made say that sends plain '[name] message' text to each player, unlike vanilla
        // say's chat-formatted broadcast.
        commands.method_9235().register(class_2170.method_9247("say").then(class_2170.method_9244("message", StringArgumentType.greedyString())
                .executes(ctx -> {
                    String line = "[" + ctx.getSource().method_9214() + "] " + StringArgumentType.getString(ctx, "message");
                    MinecraftServer.print("[console] " + line);
                    server.method_3760().method_14571().forEach(p -> p.method_64398(class_2561.method_43470(line)));
                    return 1;
                })));
        CommandRegistrationCallback.EVENT.invoker().register(commands.method_9235(), new class_7157() {
        }, class_2170.class_5364.field_25420);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        MinecraftServer.print("[host] Done: server started");

        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    CONSOLE.add(line);
                }
            } catch (Exception ignored) {
                // standard input closed
            }
            CONSOLE.add("stop");
        }, "console");
        reader.setDaemon(true);
        reader.start();

        long next = System.nanoTime();
        while (!stopping) {
            server.runTasks();
            if (waitTicks > 0) {
                waitTicks--;
            }
            while (waitTicks == 0 && !stopping && !CONSOLE.isEmpty()) {
                console(CONSOLE.poll().trim());
            }
            if (!stopping) {
                ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            }
            next += 50_000_000L;
            long sleep = next - System.nanoTime();
            if (sleep > 0) {
                Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
            }
        }
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        MinecraftServer.print("[host] Server stopped");
    }

    private void console(String line) {
        if (line.isEmpty()) {
            return;
        }
        String[] w = line.split(" +");
        try {
            switch (w[0]) {
                case "stop" -> stopping = true;
                case "wait" -> waitTicks = Integer.parseInt(w[1]);
                case "join" -> join(w);
                case "leave" -> {
                    class_3222 player = player(w[1]);
                    ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
                    server.method_3760().method_14571().remove(player);
                    MinecraftServer.print("[host] " + w[1] + " left");
                }
                case "move" -> player(w[1]).moveTo(world(w, 5), d(w[2]), d(w[3]), d(w[4]), 0, 0);
                case "as" -> server.method_3734().method_44252(player(w[1]).method_64396(), line.split(" +", 3)[2]);
                case "click" -> player(w[1]).field_13987.method_12062(class_2824.of(Integer.parseInt(w[2]), w[3].equals("attack")));
                case "op" -> {
                    // Sets level 4 directly, whereas vanilla op uses the configured op permission
                    // level and saves the entry to ops.json.
                    server.setOpLevel(player(w[1]).method_5667(), 4);
                    MinecraftServer.print("[host] " + w[1] + " is op");
                }
                case "perm" -> {
                    Permissions.grant(player(w[1]).method_5667(), w[2]);
                    MinecraftServer.print("[host] " + w[1] + " has " + w[2]);
                }
                default -> server.method_3734().method_44252(server.method_3739(), line);
            }
        } catch (RuntimeException e) {
            MinecraftServer.print("[host] bad console line '" + line + "': " + e);
        }
    }

    private void join(String[] w) {
        if (server.method_3760().method_14566(w[1]) != null) {
            throw new IllegalArgumentException(w[1] + " is online already");
        }
        // Same derivation vanilla uses for offline-mode players, though vanilla offline profiles
        // carry no textures property.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + w[1]).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, w[1]);
        // A textures property made from the name, signed with the name reversed.
        String value = Base64.getEncoder().encodeToString(("{\"profileName\":\"" + w[1] + "\"}").getBytes(StandardCharsets.UTF_8));
        profile.getProperties().put("textures", new Property("textures", value, new StringBuilder(w[1]).reverse().toString()));
        class_3218 world = world(w, 5);
        class_3222 player = new class_3222(server, world, profile);
        // No login or handshake happens; the player is placed and listed at once.
        new class_3244(server, player);
        player.moveTo(world, d(w[2]), d(w[3]), d(w[4]), 0, 0);
        server.method_3760().method_14571().add(player);
        MinecraftServer.print("[host] " + w[1] + " joined " + world + " at " + player.method_19538());
    }

    private class_3222 player(String name) {
        class_3222 player = server.method_3760().method_14566(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private class_3218 world(String[] w, int index) {
        class_3218 world = server.world(w.length > index ? w[index] : "minecraft:overworld");
        if (world == null) {
            throw new IllegalArgumentException("no world " + w[index]);
        }
        return world;
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
