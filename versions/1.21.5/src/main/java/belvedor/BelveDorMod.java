/*
 * Connects the mod to the Fabric server lifecycle and keeps its shared stores as static state.
 * Startup reads the config, registers commands, and hooks server start, stop, tick and disconnect
 * events. Server start loads the NPC, hologram and cooldown JSON files under the config directory,
 * and stopping saves them and clears ActionRunner. The server reference is set only between
 * SERVER_STARTED and SERVER_STOPPED, so server() and level() return null outside that window.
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
    /**
     * HTML escaping is off, so characters such as < > & = are written literally in the saved JSON.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** This build's own version, taken from the mod metadata, with anything after '+' stripped. */
    public static final String VERSION = FabricLoader.getInstance()
            .getModContainer("belvedor")
            .map(c -> c.getMetadata().getVersion().getFriendlyString().split("\\+")[0])
            .orElse("unknown");

    /** The Minecraft version this build targets. */
    public static final String MINECRAFT = "1.21.5";

    /**
     * The stores are built at class load with fixed paths, but nothing is read until load() runs.
     */
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("belvedor");
    private static final NpcManager NPCS = new NpcManager(DIR.resolve("npcs.json"));
    private static final HologramManager HOLOGRAMS = new HologramManager(DIR.resolve("holograms.json"));
    private static final CooldownStore COOLDOWNS = new CooldownStore(DIR.resolve("cooldowns.json"));

    /**
     * Starts as a default Config so config() is not null before onInitialize replaces it.
     */
    private static Config config = new Config();
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        config = Config.load(DIR.resolve("config.json"));

        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) -> {
            NpcCommand.register(dispatcher, registries);
            HologramCommand.register(dispatcher);
        });

        // Stores load only once a server exists, not during mod initialization.
        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            server = s;
            NPCS.load();
            HOLOGRAMS.load();
            COOLDOWNS.load();
        });

        ServerLifecycleEvents.SERVER_STOPPING.register(s -> {
            NPCS.save();
            HOLOGRAMS.save();
            // Stopping passes true here, where reload() passes false.
            COOLDOWNS.save(true);
            ActionRunner.clear();
        });

        ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);

        // NPCs tick before queued actions within the same server tick.
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            NPCS.tick(s);
            ActionRunner.tick(s);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, s) ->
                NPCS.onDisconnect(handler.field_14140.method_5667()));

        LOGGER.info("NPCs Fabric {} for Minecraft {} loaded", VERSION, MINECRAFT);
    }

    /**
     * Clears pending actions before re-reading NPCs and holograms, so no queued action outlives
     * the reload.
     */
    public static void reload() {
        config = Config.load(DIR.resolve("config.json"));
        ActionRunner.clear();
        NPCS.load();
        HOLOGRAMS.load();
        // Save the current cooldowns before reading them back from disk.
        COOLDOWNS.save(false);
        COOLDOWNS.load();
    }

    @Nullable
    public static MinecraftServer server() {
        return server;
    }

    public static NpcManager npcs() {
        return NPCS;
    }

    public static HologramManager holograms() {
        return HOLOGRAMS;
    }

    public static CooldownStore cooldowns() {
        return COOLDOWNS;
    }

    public static Config config() {
        return config;
    }

    @Nullable
    public static class_3218 level(String id) {
        // Returns null when no server is running, or when no entry's Compat.levelId equals id.
        if (server == null) return null;
        for (class_3218 lvl : server.method_3738()) {
            if (Compat.levelId(lvl).equals(id)) return lvl;
        }
        return null;
    }
}
