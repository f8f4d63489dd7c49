// Stand-in host: replaces Fabric Loader's implementation of FabricLoader.
package host.loader;

import host.launch.ModJson;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.Version;
import net.fabricmc.loader.api.metadata.ModMetadata;

import java.nio.file.Path;
import java.util.Optional;
import java.util.Set;

/** The mod is the one host.launch.Launcher started. */
public final class StandInFabricLoader implements FabricLoader {
    public static final StandInFabricLoader INSTANCE = new StandInFabricLoader();

    /** Mods the host itself stands in for. */
    private static final Set<String> HOST_MODS = Set.of("minecraft", "fabricloader", "fabric-api", "fabric-permissions-api-v0");

    private StandInFabricLoader() {
    }

    private static ModJson mod() {
        return ModJson.current;
    }

    @Override
    public Optional<ModContainer> getModContainer(String id) {
        ModJson mod = mod();
        if (mod == null || !mod.id.equals(id)) {
            return Optional.empty();
        }
        Version version = () -> mod.version;
        ModMetadata metadata = () -> version;
        return Optional.of(() -> metadata);
    }

    @Override
    public boolean isModLoaded(String id) {
        ModJson mod = mod();
        // HOST_MODS ids count as loaded yet getModContainer gives empty for them, unlike Fabric
        // Loader, where each loaded mod has a container.
        return HOST_MODS.contains(id) || mod != null && mod.id.equals(id);
    }

    @Override
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }
}
