// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;

/** ItemStack: an item and a count, with its codec ({"id": ..., "count": ...}). */
public final class class_1799 {
    public static final Codec<class_1799> field_24671 = new Codec<>() {
        @Override
        public <T> DataResult<class_1799> parse(DynamicOps<T> ops, T input) {
            return ops.get(input, "id").flatMap(ops::getStringValue).flatMap(id -> {
                class_1792 item = class_1792.byId(id);
                if (item == null || id.endsWith("air")) {
                    return DataResult.error(() -> "Unknown item: " + id);
                }
                // This stub reads the count as written, or 1 when it is absent, and has no
                // components field, while Minecraft's codec limits count to 1–99 and also reads
                // components.
                int count = ops.get(input, "count").flatMap(ops::getNumberValue).result().map(Number::intValue).orElse(1);
                return DataResult.success(new class_1799(item, count));
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_1799 stack) {
            if (stack.method_7960()) {
                return DataResult.error(() -> "Empty stack");
            }
            Map<T, T> map = new LinkedHashMap<>();
            map.put(ops.createString("id"), ops.createString(stack.item.toString()));
            map.put(ops.createString("count"), ops.createNumeric(stack.count));
            return DataResult.success(ops.createMap(map));
        }
    };

    private final class_1792 item;
    private final int count;

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return count <= 0 || item.toString().equals("minecraft:air");
    }

    public class_1799 method_7972() {
        return new class_1799(item, count);
    }

    @Override
    public String toString() {
        return count + " " + item;
    }
}
