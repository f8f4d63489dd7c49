package belvedor;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2168;
import net.minecraft.class_2172;
import net.minecraft.class_3222;

/** Checks permissions through the Fabric Permissions API when present, vanilla op levels otherwise. */
public final class Permissions {
    /**
     * Resolved once, when the class loads; null means the vanilla op-level check is used.
     */
    private static final Method SOURCE_CHECK;

    static {
        Method method = null;
        if (FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0")) {
            try {
                Class<?> api = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
                try {
                    // Tries the overload taking class_2172 first, then the one taking class_2168.
                    method = api.getMethod("check", class_2172.class, String.class, int.class);
                } catch (NoSuchMethodException ignored) {
                    method = api.getMethod("check", class_2168.class, String.class, int.class);
                }
            } catch (ReflectiveOperationException e) {
                BelveDorMod.LOGGER.warn("Fabric Permissions API found but could not be used", e);
            }
        }
        SOURCE_CHECK = method;
    }

    private Permissions() {
    }

    /**
     * Checks the source for a permission node like {@code npcs.command.create},
     * falling back to the given op level.
     */
    public static boolean check(class_2168 source, String node, int defaultLevel) {
        if (SOURCE_CHECK != null) {
            try {
                // The method is static, so the receiver is null; a failure inside the call also
                // falls through to the op-level check.
                return (boolean) SOURCE_CHECK.invoke(null, source, node, defaultLevel);
            } catch (ReflectiveOperationException ignored) {
                // fall back to the vanilla level check
            }
        }
        return Compat.hasPermission(source, defaultLevel);
    }

    /**
     * Checks a player for an action. A numeric node like {@code 3} is a minimum op level;
     * anything else is treated as a permission node.
     */
    public static boolean check(class_3222 player, String node) {
        class_2168 source = player.method_5671();
        try {
            // A node that parses as an integer, such as "3" or "-1", is an op level; anything else
            // is a node with default level 2.
            return Compat.hasPermission(source, Integer.parseInt(node));
        } catch (NumberFormatException e) {
            return check(source, node, 2);
        }
    }
}
