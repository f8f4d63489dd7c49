// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/** DataTracker: an entity's data slots with their default and current values. */
public class class_2945 {
    private final Map<Integer, Object[]> slots = new TreeMap<>();
    private final Map<Integer, class_2940<?>> keys = new TreeMap<>();

    /** Registers a slot with its default (the host's entities call it while being built). */
    public <T> void define(class_2940<T> key, T defaultValue) {
        keys.put(key.comp_2327(), key);
        slots.put(key.comp_2327(), new Object[]{defaultValue, defaultValue});
    }

    @SuppressWarnings("unchecked")

    public <T> void method_12778(class_2940<T> key, T value) {
        slots.get(key.comp_2327())[1] = value;
    }

    /** The values that differ from their defaults; null when there are none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<class_7834<?>> method_46357() {
        List<class_7834<?>> changed = new ArrayList<>();
        slots.forEach((id, values) -> {
            if (!Objects.equals(values[0], values[1])) {
                changed.add(class_7834.method_46360((class_2940) keys.get(id), values[1]));
            }
        });
        return changed.isEmpty() ? null : changed;
    }

    /** SerializedEntry: one slot's value as sent to clients. */
    public record class_7834<T>(int comp_1115, class_2941<T> comp_1116, T comp_1117) {
        public static <T> class_7834<T> method_46360(class_2940<T> key, T value) {
            return new class_7834<>(key.comp_2327(), key.comp_2328(), value);
        }

        @Override
        public String toString() {
            return comp_1115 + ":" + comp_1116 + "=" + (comp_1117 instanceof Byte b ? String.format("0x%02x", b) : comp_1117);
        }
    }
}
