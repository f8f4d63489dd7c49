// Stand-in host: a plain replacement for the Minecraft 1.21.3 server; only what the mod and the host call.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_5455;

/**
 * The server: two levels, the players, the command manager and the tasks handed to its thread.
 * host.Server runs its ticks and console.
 */
public class MinecraftServer implements Executor {
    private final Map<String, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_2170 commandManager = new class_2170();
    private final class_5455.class_6890 registries = new class_5455.class_6890() {
    };
    private final Map<UUID, Integer> opLevels = new HashMap<>();
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private Thread thread;

    public MinecraftServer() {
        for (String id : List.of("minecraft:overworld", "minecraft:the_nether")) {
            worlds.put(id, new class_3218(new class_5321<class_1937>(class_2960.method_12829(id))));
        }
    }

    /** Prints one line of the host's output. */
    public static synchronized void print(String line) {
        System.out.println(line);
        System.out.flush();
    }

    public Iterable<class_3218> method_3738() {
        return new ArrayList<>(worlds.values());
    }

    public class_3218 method_30002() {
        return worlds.get("minecraft:overworld");
    }

    /** The level with that id, or null. */
    public class_3218 world(String id) {
        return worlds.get(id);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public class_2170 method_3734() {
        return commandManager;
    }

    public class_5455.class_6890 method_30611() {
        return registries;
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    /** The console: op level 4, at 0 64 0 in the overworld. */
    public class_2168 method_3739() {
        return new class_2168(this, "Server", 4, method_30002(), new class_243(0, 64, 0), new class_241(0, 0), null,
                text -> print("[console] " + text.getString()));
    }

    public int opLevel(UUID player) {
        return opLevels.getOrDefault(player, 0);
    }

    public void setOpLevel(UUID player, int level) {
        opLevels.put(player, level);
    }

    /** Runs the task on the server thread at the next tick. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Makes the calling thread the server thread. */
    public void claimThread() {
        thread = Thread.currentThread();
    }

    /** Runs the tasks handed in from other threads (called by the tick loop). */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
