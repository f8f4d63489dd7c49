// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

/** EntityType: the host knows the player, the text display and a few mobs. */
public final class class_1299<T extends class_1297> {
    private static final Map<String, class_1299<?>> BY_ID = new LinkedHashMap<>();

    public static final class_1299<class_1657> field_6097 = register("player", null, 0.6F, 1.8F, 1.62F, true);
    public static final class_1299<class_8113.class_8123> field_42457 = register("text_display", class_8113.class_8123::new, 0F, 0F, 0F, false);
    public static final class_1299<class_1308> field_6051 = register("zombie", class_1308::new, 0.6F, 1.95F, 1.74F, true);
    public static final class_1299<class_1308> field_6137 = register("skeleton", class_1308::new, 0.6F, 1.99F, 1.74F, true);
    public static final class_1299<class_1308> field_6077 = register("villager", class_1308::new, 0.6F, 1.95F, 1.62F, true);
    public static final class_1299<class_1308> field_6093 = register("pig", class_1308::new, 0.9F, 0.9F, 0.765F, true);
    public static final class_1299<class_1308> field_6085 = register("cow", class_1308::new, 0.9F, 1.4F, 1.3F, true);

    private final class_2960 id;
    private final BiFunction<class_1299<T>, class_1937, T> factory;
    private final class_4048 dimensions;
    private final boolean living;

    private class_1299(class_2960 id, BiFunction<class_1299<T>, class_1937, T> factory, class_4048 dimensions, boolean living) {
        this.id = id;
        this.factory = factory;
        this.dimensions = dimensions;
        this.living = living;
    }

    private static <T extends class_1297> class_1299<T> register(String name, BiFunction<class_1299<T>, class_1937, T> factory,
                                                                float width, float height, float eye, boolean living) {
        class_1299<T> type = new class_1299<>(class_2960.method_12829(name), factory, new class_4048(width, height, eye), living);
        BY_ID.put(type.id.toString(), type);
        return type;
    }

    /** By id such as "zombie" or "minecraft:zombie". */
    public static Optional<class_1299<?>> method_5898(String id) {
        class_2960 parsed = id == null ? null : class_2960.method_12829(id);
        return Optional.ofNullable(parsed == null ? null : BY_ID.get(parsed.toString()));
    }

    public static class_2960 method_5890(class_1299<?> type) {
        return type.id;
    }

    /** A new entity of this type in that level; null for a type the host cannot create. */
    public T method_5883(class_1937 world, class_3730 reason) {
        return factory == null ? null : factory.apply(this, world);
    }

    public class_4048 method_18386() {
        return dimensions;
    }

    boolean isLiving() {
        return living;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
