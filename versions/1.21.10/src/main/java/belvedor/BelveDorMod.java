/*
 * Hooks the mod into Fabric's lifecycle. At initialization it loads the config and registers the
 * commands and the server start, stop, tick and disconnect callbacks. When the server starts, the
 * shared NPC, hologram and cooldown stores load from JSON files in the belvedor config folder.
 * When it stops, they are saved and queued actions are cleared. Each end of tick runs NPC logic
 * first, then the action runner, and static accessors expose the stores, config and current
 * server.
 */
package belvedor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.file.Path;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import belvedor.action.ActionRunner;
import belvedor.command.HologramCommand;
import belvedor.command.NpcCommand;
import belvedor.hologram.HologramManager;
import belvedor.npc.CooldownStore;
import belvedor.npc.NpcManager;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BelveDorMod implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("NPCs Fabric");

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * Keeps only the text before the first '+', so 1.2.0+build5 becomes 1.2.0. Falls back to
     * unknown if no mod container has that id.
     */
    public static final String VERSION = FabricLoader.getInstance().getModContainer("belvedor")
            .map(c -> c.getMetadata().getVersion().getFriendlyString().split("\\+")[0])
            .orElse("unknown");
    public static final String MINECRAFT = "1.21.10";

    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("belvedor");

    /**
     * Each store is created once with a fixed file path, and its file is read only when load is
     * called.
     */
    private static final NpcManager NPCS = new NpcManager(DIR.resolve("npcs.json"));
    private static final HologramManager HOLOGRAMS = new HologramManager(DIR.resolve("holograms.json"));
    private static final CooldownStore COOLDOWNS = new CooldownStore(DIR.resolve("cooldowns.json"));

    /**
     * The default instance keeps config() non-null until initialize or reload replaces it with a
     * loaded one.
     */
    private static Config config = new Config();
    /**
     * Set on server start and cleared after stop, so it is null whenever no server is running.
     */
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        config = Config.load(DIR.resolve("config.json"));

        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) -> {
            NpcCommand.register(dispatcher, registries);
            HologramCommand.register(dispatcher);
        });

        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            server = s;
            NPCS.load();
            HOLOGRAMS.load();
            COOLDOWNS.load();
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(s -> {
            NPCS.save();
            HOLOGRAMS.save();
            // Passes true here, while reload passes false.
            COOLDOWNS.save(true);
            ActionRunner.clear();
        });

        ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);

        ServerTickEvents.END_SERVER_TICK.register(s -> {
            NPCS.tick(s);
            ActionRunner.tick(s);
        });

        // Forwards a value taken from the disconnecting handler to the NPC manager.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, s) ->
                NPCS.onDisconnect(handler.field_14140.method_5667()));

        LOGGER.info("NPCs Fabric {} for Minecraft {} loaded", VERSION, MINECRAFT);
    }

    /**
     * Cooldowns are saved before they are reloaded, so the reread picks up the current in-memory
     * entries.
     */
    public static void reload() {
        config = Config.load(DIR.resolve("config.json"));
        ActionRunner.clear();
        NPCS.load();
        HOLOGRAMS.load();
        COOLDOWNS.save(false);
        COOLDOWNS.load();
    }

    public static @Nullable MinecraftServer server() { return server; }

    public static NpcManager npcs() { return NPCS; }

    public static HologramManager holograms() { return HOLOGRAMS; }

    public static CooldownStore cooldowns() { return COOLDOWNS; }

    public static Config config() { return config; }

    /**
     * Scans the server's levels in order and returns the first whose id string equals id. Returns
     * null when no server is running or nothing matches.
     */
    public static @Nullable class_3218 level(String id) {
        if (server == null) return null;
        for (class_3218 level : server.method_3738()) {
            if (Compat.levelId(level).equals(id)) return level;
        }
        return null;
    }

}
