// Stand-in host: replaces Fabric Loader's launcher (class loader, Mixin start-up, entrypoints).
package host.launch;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.FabricUtil;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.service.MixinService;

import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

/**
 * {@code java -cp "stubs.jar:lib/*" host.launch.Launcher <mod jar or classes folder> [server args...]},
 * run in the server folder. Loads the mod with its mixins, calls its main entrypoints, then
 * {@code host.Server.main(server args)}.
 */
public final class Launcher {
    /** The class loader of the mod and the host; set before Mixin starts. */
    static volatile TransformingClassLoader loader;

    private Launcher() {
    }

    public static void main(String[] args) throws Throwable {
        if (args.length == 0) {
            System.err.println("Usage: host.launch.Launcher <mod jar or classes folder> [server args...]");
            System.exit(2);
        }
        Path modPath = Path.of(args[0]).toAbsolutePath().normalize();
        String[] serverArgs = Arrays.copyOfRange(args, 1, args.length);

        URL modRoot = modPath.toUri().toURL();
        URL hostRoot = Launcher.class.getProtectionDomain().getCodeSource().getLocation();
        ModJson mod = ModJson.read(Files.isDirectory(modPath)
                ? modPath.resolve("fabric.mod.json").toUri().toURL()
                : new URL("jar:" + modRoot + "!/fabric.mod.json"));
        ModJson.current = mod;

        loader = new TransformingClassLoader(new URL[] {hostRoot, modRoot}, Launcher.class.getClassLoader());
        Thread.currentThread().setContextClassLoader(loader);

        MixinBootstrap.init();
        for (String config : mod.mixinConfigs) {
            Mixins.addConfiguration(config);
        }
        for (Config config : Mixins.getConfigs()) {
            // Names the mod in Mixin's messages.
            config.getConfig().decorate(FabricUtil.KEY_MOD_ID, mod.id);
        }
        StandInMixinService service = (StandInMixinService) MixinService.getService();
        service.gotoDefaultPhase();
        loader.setTransformer(service.createTransformer());

        try {
            for (String entrypoint : mod.mainEntrypoints) {
                Class<?> type = Class.forName(entrypoint, true, loader);
                Object initializer = type.getDeclaredConstructor().newInstance();
                type.getMethod("onInitialize").invoke(initializer);
            }
            Class.forName("host.Server", true, loader).getMethod("main", String[].class).invoke(null, (Object) serverArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
