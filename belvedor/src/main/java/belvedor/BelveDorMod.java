/*
 * Ties the mod into the server lifecycle. At initialization it loads the config and registers
 * commands and event callbacks. The three JSON stores get their paths at class load but read their
 * files only once the server has started, and they are written when it is stopping. Every server
 * tick drives the NPC manager and ActionRunner. The static accessors give the rest of the mod the
 * stores, the current config and the server, which is null outside the started-to-stopped window.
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
     * With HTML escaping disabled, characters such as < and > are written as themselves instead of
     * as unicode escapes.
     */
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Mod version, without build metadata. */
    public static final String VERSION = FabricLoader.getInstance().getModContainer("belvedor")
            .map(mod -> mod.getMetadata().getVersion().getFriendlyString().split("\\+")[0])
            .orElse("unknown");
    /** The Minecraft version this build targets. */
    public static final String MINECRAFT = "1.21.3";

    /**
     * Every store file sits in a belvedor folder under the Fabric config directory; constructing a
     * store here only fixes its path.
     */
    private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("belvedor");
    private static final NpcManager NPCS = new NpcManager(DIR.resolve("npcs.json"));
    private static final HologramManager HOLOGRAMS = new HologramManager(DIR.resolve("holograms.json"));
    private static final CooldownStore COOLDOWNS = new CooldownStore(DIR.resolve("cooldowns.json"));
    /**
     * Starts as defaults, so config() never returns null, even before onInitialize; each load
     * replaces the whole object.
     */
    private static Config config = new Config();
    /**
     * Set in SERVER_STARTED and cleared in SERVER_STOPPED, so it is null before start and after
     * stop.
     */
    private static MinecraftServer server;

    @Override
    public void onInitialize() {
        config = Config.load(DIR.resolve("config.json"));

        CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) -> {
            NpcCommand.register(dispatcher, registry);
            HologramCommand.register(dispatcher);
        });

        // Stores are read only after the server has started, so server() is already set when they
        // load.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            BelveDorMod.server = server;
            NPCS.load();
            HOLOGRAMS.load();
            COOLDOWNS.load();
        });
        // Runs in SERVER_STOPPING, while the server reference is still set, which is cleared only
        // later in SERVER_STOPPED.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            NPCS.save();
            HOLOGRAMS.save();
            COOLDOWNS.save(true);
            ActionRunner.clear();
        });
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> BelveDorMod.server = null);

        // At the end of each tick the NPC manager runs before ActionRunner.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            NPCS.tick(server);
            ActionRunner.tick(server);
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> NPCS.onDisconnect(handler.field_14140.method_5667()));

        LOGGER.info("NPCs Fabric {} for Minecraft {} loaded", VERSION, MINECRAFT);
    }

    /** Reloads the config and all stores. */
    public static void reload() {
        // The config is re-read first; ActionRunner is then cleared before the stores reload.
        config = Config.load(DIR.resolve("config.json"));
        ActionRunner.clear();
        NPCS.load();
        HOLOGRAMS.load();
        COOLDOWNS.save(false);   // write the in-memory cooldowns before reading them back
        COOLDOWNS.load();
    }

    @Nullable public static MinecraftServer server() { return server; }
    public static NpcManager npcs() { return NPCS; }
    public static HologramManager holograms() { return HOLOGRAMS; }
    public static CooldownStore cooldowns() { return COOLDOWNS; }
    public static Config config() { return config; }

    /** Finds a loaded level by its id (null if there is no server or no such level). */
    @Nullable
    public static class_3218 level(String id) {
        // Scans the loaded levels in order and returns the first one whose Compat.levelId equals
        // id.
        if (server == null) return null;
        for (class_3218 level : server.method_3738()) {
            if (Compat.levelId(level).equals(id)) return level;
        }
        return null;
    }
}
