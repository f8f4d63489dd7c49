// Stand-in host: replaces Fabric Loader's FabricLoader (the facts of the loaded mod and of the host).
package net.fabricmc.loader.api;

import host.loader.StandInFabricLoader;

import java.nio.file.Path;
import java.util.Optional;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return StandInFabricLoader.INSTANCE;
    }

    Optional<ModContainer> getModContainer(String id);

    boolean isModLoaded(String id);

    Path getConfigDir();
}
