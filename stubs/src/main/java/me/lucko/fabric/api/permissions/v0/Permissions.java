// Stand-in host: a plain replacement for the Fabric Permissions API; nodes granted with the host's
// "perm" console command, op levels otherwise.
package me.lucko.fabric.api.permissions.v0;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2172;

public final class Permissions {
    private static final Map<UUID, Set<String>> GRANTED = new HashMap<>();

    private Permissions() {
    }

    /** True when the source's entity was granted the node, else when it has the op level. */
    public static boolean check(class_2172 source, String node, int defaultLevel) {
        class_1297 entity = source instanceof class_2168 s ? s.method_9228() : null;
        if (entity != null && GRANTED.getOrDefault(entity.method_5667(), Set.of()).contains(node)) {
            return true;
        }
        return source.method_9259(defaultLevel);
    }

    /** The host's "perm" command. */
    public static void grant(UUID player, String node) {
        GRANTED.computeIfAbsent(player, k -> new HashSet<>()).add(node);
    }
}
