// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

/** Item: the host knows a few items by id. */
public final class class_1792 {
    private static final Map<String, class_1792> BY_ID = new LinkedHashMap<>();

    static {
        for (String id : new String[]{"air", "stone", "stick", "apple", "diamond", "diamond_sword", "iron_sword",
                "bow", "shield", "iron_helmet", "iron_chestplate", "iron_leggings", "iron_boots", "player_head"}) {
            BY_ID.put("minecraft:" + id, new class_1792("minecraft:" + id));
        }
    }

    private final String id;

    private class_1792(String id) {
        this.id = id;
    }

    /** By id such as "stone" or "minecraft:stone"; null when unknown. */
    public static class_1792 byId(String id) {
        class_2960 parsed = class_2960.method_12829(id);
        return parsed == null ? null : BY_ID.get(parsed.toString());
    }

    @Override
    public String toString() {
        return id;
    }
}
