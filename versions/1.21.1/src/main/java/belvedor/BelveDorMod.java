/*
 * Wires the mod into the Fabric lifecycle and holds its shared state as statics: an NPC manager, a
 * hologram manager and a cooldown store, each bound to a JSON file under the config directory's
 * belvedor folder, plus the loaded config and the running server. onInitialize only registers
 * callbacks. The stores are read when a server starts and written while it stops. The NPC manager
 * and the action runner are ticked at the end of each server tick. Other code reaches all of this
 * through the static accessors, and reload() re-reads the files mid-session.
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
     * HTML escaping is disabled, so characters such as < and > are written to JSON as they are.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The version of this jar, cut at the first '+'. */
    public static final String VERSION = FabricLoader.getInstance().getModContainer("belvedor")
            .map(c -> c.getMetadata().getVersion().getFriendlyString().split("\\+")[0])
            .orElse("unknown");

    /** The Minecraft version this build targets. */
    public static final String MINECRAFT = "1.21.1";

    /**
     * All four JSON files live in this folder, and the path is fixed when the class loads.
     */
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("belvedor");

    private static final NpcManager NPCS = new NpcManager(DIR.resolve("npcs.json"));
    private static final HologramManager HOLOGRAMS = new HologramManager(DIR.resolve("holograms.json"));
    private static final CooldownStore COOLDOWNS = new CooldownStore(DIR.resolve("cooldowns.json"));
    /**
     * Starts as a default Config, so config() is not null before onInitialize replaces it with the
     * loaded file.
     */
    private static Config config = new Config();
    /**
     * Set on SERVER_STARTED and cleared on SERVER_STOPPED, so code running outside a world session
     * must check server() for null.
     */
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        config = Config.load(DIR.resolve("config.json"));

        CommandRegistrationCallback.EVENT.register((dispatcher, registries, environment) -> {
            NpcCommand.register(dispatcher, registries);
            HologramCommand.register(dispatcher);
        });

        ServerLifecycleEvents.SERVER_STARTED.register(minecraftServer -> {
            server = minecraftServer;
            // The stores are loaded only once a server exists, so each world session reads the
            // files afresh.
            NPCS.load();
            HOLOGRAMS.load();
            COOLDOWNS.load();
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(minecraftServer -> {
            // Saving runs while the server is still stopping, before SERVER_STOPPED clears the
            // reference; pending actions are dropped afterwards.
            NPCS.save();
            HOLOGRAMS.save();
            COOLDOWNS.save(true);
            ActionRunner.clear();
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(minecraftServer -> server = null);

        ServerTickEvents.END_SERVER_TICK.register(minecraftServer -> {
            // NPCs tick before the action runner within the same end-of-tick callback.
            NPCS.tick(minecraftServer);
            ActionRunner.tick(minecraftServer);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, minecraftServer)
                -> NPCS.onDisconnect(handler.field_14140.method_5667()));

        LOGGER.info("NPCs Fabric {} for Minecraft {} loaded", VERSION, MINECRAFT);
    }

    /** Re-reads config, NPCs, holograms and cooldowns from disk. */
    public static void reload() {
        config = Config.load(DIR.resolve("config.json"));
        // Running actions are cleared before the NPCs are reloaded from disk.
        ActionRunner.clear();
        NPCS.load();
        HOLOGRAMS.load();
        // Cooldowns are written out first, so the load that follows starts from what was just
        // saved rather than from older file contents.
        COOLDOWNS.save(false);
        COOLDOWNS.load();
    }

    /** The running server, or null outside of world sessions. */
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
        // Returns null with no running server; otherwise it scans the server's levels linearly,
        // matching Compat.levelId against id, and returns null when nothing matches.
        if (server == null) {
            return null;
        }
        for (class_3218 level : server.method_3738()) {
            if (Compat.levelId(level).equals(id)) {
                return level;
            }
        }
        return null;
    }
}
