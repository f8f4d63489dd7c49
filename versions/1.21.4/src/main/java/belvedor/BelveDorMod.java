/*
 * Wires the mod into the Fabric server lifecycle and holds shared state that other code reaches
 * through static accessors. On initialization it loads the config and registers command,
 * lifecycle, tick and disconnect callbacks. The NPC, hologram and cooldown stores are built once
 * from fixed files in one config folder. They are loaded from disk when a server starts and saved
 * while it stops. The server reference exists only between start and stop, so server() and level()
 * return null outside that window.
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

/**
 * Mod entry point.
 */
public class BelveDorMod implements ModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("NPCs Fabric");
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Mod version from the mod metadata, without any "+" build suffix. */
    public static final String VERSION = FabricLoader.getInstance().getModContainer("belvedor")
            .map(c -> c.getMetadata().getVersion().getFriendlyString().split("\\+")[0]).orElse("unknown");
    public static final String MINECRAFT = "1.21.4";

    /**
     * All four JSON files live here; the stores are static, so the same instances serve every
     * server session in the process.
     */
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("belvedor");
    private static final NpcManager NPCS = new NpcManager(DIR.resolve("npcs.json"));
    private static final HologramManager HOLOGRAMS = new HologramManager(DIR.resolve("holograms.json"));
    private static final CooldownStore COOLDOWNS = new CooldownStore(DIR.resolve("cooldowns.json"));
    /**
     * Holds defaults until onInitialize replaces it with the loaded config.
     */
    private static Config config = new Config();
    /**
     * Set on SERVER_STARTED and cleared on SERVER_STOPPED; null at any other time.
     */
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        config = Config.load(DIR.resolve("config.json"));

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            NpcCommand.register(dispatcher, registryAccess);
            HologramCommand.register(dispatcher);
        });

        // Loading waits for server start, so each new server session rereads the files.
        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            server = s;
            NPCS.load();
            HOLOGRAMS.load();
            COOLDOWNS.load();
        });
        // Saves run before ActionRunner is cleared, while the server still exists.
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> {
            NPCS.save();
            HOLOGRAMS.save();
            COOLDOWNS.save(true);
            ActionRunner.clear();
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);

        // Each tick the NPCs are updated before ActionRunner runs.
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            NPCS.tick(s);
            ActionRunner.tick(s);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, s) -> {
            NPCS.onDisconnect(handler.field_14140.method_5667());
        });

        LOGGER.info("NPCs Fabric {} for Minecraft {} loaded", VERSION, MINECRAFT);
    }

    /** Reloads the config and the stored NPCs, holograms and cooldowns from disk. */
    public static void reload() {
        config = Config.load(DIR.resolve("config.json"));
        // Pending actions are dropped before the stores reload.
        ActionRunner.clear();
        NPCS.load();
        HOLOGRAMS.load();
        // Cooldowns are written out before loading so in-memory state survives; NPCs and holograms
        // are loaded without a save, so the file contents replace them.
        COOLDOWNS.save(false);
        COOLDOWNS.load();
    }

    public static @Nullable MinecraftServer server() {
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

    /** Find a loaded world by its id; null when no server is running or none matches. */
    public static @Nullable class_3218 level(String id) {
        if (server == null) {
            return null;
        }
        // Linear scan over loaded worlds; the first whose id exactly equals the argument is
        // returned.
        for (class_3218 level : server.method_3738()) {
            if (Compat.levelId(level).equals(id)) {
                return level;
            }
        }
        return null;
    }
}
