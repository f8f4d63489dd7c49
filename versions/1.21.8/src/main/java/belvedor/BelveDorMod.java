/*
 * Wires the mod into the Fabric server lifecycle, keeping NPC, hologram and cooldown stores as
 * static singletons backed by JSON files under the belvedor config directory. The config loads at
 * init, the stores load when the server starts and save while it stops, and each server tick
 * drives NPC updates and queued actions. Static accessors hand the rest of the mod the current
 * server, the stores and the config.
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

	// Mod version without the "+build" metadata suffix
	public static final String VERSION = FabricLoader.getInstance().getModContainer("belvedor")
			.map(c -> c.getMetadata().getVersion().getFriendlyString().split("\\+")[0])
			.orElse("unknown");
	public static final String MINECRAFT = "1.21.8";

	private static final Path DIR = FabricLoader.getInstance().getConfigDir().resolve("belvedor");

	private static final NpcManager NPCS = new NpcManager(DIR.resolve("npcs.json"));
	private static final HologramManager HOLOGRAMS = new HologramManager(DIR.resolve("holograms.json"));
	private static final CooldownStore COOLDOWNS = new CooldownStore(DIR.resolve("cooldowns.json"));
	/**
	 * Replaced on init and on every reload, so a reference kept from config() can go stale after
	 * reload.
	 */
	private static Config config = new Config();

	/**
	 * Null before SERVER_STARTED and after SERVER_STOPPED.
	 */
	private static @Nullable MinecraftServer server;

	@Override
	public void onInitialize() {
		config = Config.load(DIR.resolve("config.json"));

		CommandRegistrationCallback.EVENT.register((dispatcher, reg, env) -> {
			NpcCommand.register(dispatcher, reg);
			HologramCommand.register(dispatcher);
		});

		ServerLifecycleEvents.SERVER_STARTED.register(s -> {
			// Assigned before the stores load, so anything they reach through server() already
			// sees this server.
			server = s;
			NPCS.load();
			HOLOGRAMS.load();
			COOLDOWNS.load();
		});
		ServerLifecycleEvents.SERVER_STOPPING.register(s -> {
			NPCS.save();
			HOLOGRAMS.save();
			COOLDOWNS.save(true);
			// Runs after the saves, so pending actions are dropped only once the stores are
			// written.
			ActionRunner.clear();
		});
		ServerLifecycleEvents.SERVER_STOPPED.register(s -> server = null);

		ServerTickEvents.END_SERVER_TICK.register(s -> {
			NPCS.tick(s);
			ActionRunner.tick(s);
		});

		ServerPlayConnectionEvents.DISCONNECT.register((handler, s) -> NPCS.onDisconnect(handler.field_14140.method_5667()));

		LOGGER.info("NPCs Fabric {} for Minecraft {} loaded", VERSION, MINECRAFT);
	}

	/**
	 * Cooldowns are saved before being loaded again, so in-memory changes reach the file instead
	 * of being overwritten by the reload.
	 */
	public static void reload() {
		config = Config.load(DIR.resolve("config.json"));
		ActionRunner.clear();
		NPCS.load();
		HOLOGRAMS.load();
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

	/**
	 * Scans the server's levels one by one, comparing each Compat.levelId to id; returns null when
	 * no server is running or nothing matches.
	 */
	public static @Nullable class_3218 level(String id) {
		if (server == null) return null;
		for (class_3218 level : server.method_3738()) {
			if (Compat.levelId(level).equals(id)) return level;
		}
		return null;
	}
}
