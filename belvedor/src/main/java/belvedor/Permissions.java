package belvedor;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_3222;

/**
 * Permission checks: the Fabric Permissions API when present (looked up by reflection), vanilla
 * op levels otherwise.
 */
public final class Permissions {

    private static final Method SOURCE_CHECK;

    static {
        Method found = null;
        // Resolved once, when the class loads; if the API is absent or unusable, every check uses
        // op levels.
        if (FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0")) {
            try {
                Class<?> api = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
                try {
                    // The overload taking class_2172 is tried first, then the one taking
                    // class_2168.
                    found = api.getMethod("check", class_2172.class, String.class, int.class);
                } catch (NoSuchMethodException notYet) {
                    found = api.getMethod("check", class_2168.class, String.class, int.class);
                }
            } catch (ReflectiveOperationException e) {
                BelveDorMod.LOGGER.warn("Fabric Permissions API found but could not be used", e);
            }
        }
        SOURCE_CHECK = found;
    }

    private Permissions() {}

    /** Checks a permission node against a command source with a vanilla fallback level. */
    public static boolean check(class_2168 source, String node, int defaultLevel) {
        if (SOURCE_CHECK != null) {
            try {
                // A failed reflective call falls back to the op-level check with the same level.
                return (boolean) SOURCE_CHECK.invoke(null, source, node, defaultLevel);
            } catch (ReflectiveOperationException ignored) {
                // fall through to level-based
            }
        }
        return Compat.hasPermission(source, defaultLevel);
    }

    /** Checks a permission node for a player (numeric nodes mean "op level N"). */
    public static boolean check(class_3222 player, String node) {
        class_2168 source = player.method_64396();
        try {
            // Numeric nodes skip the permissions API: "4" checks op level 4. Other nodes go to the
            // API with fallback level 2.
            return Compat.hasPermission(source, Integer.parseInt(node));
        } catch (NumberFormatException ignored) {
            return check(source, node, 2);
        }
    }
}
