package belvedor.npc;

import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2945;
import net.minecraft.class_3218;
import net.minecraft.class_3730;

/** The entity data a mob of some type starts with, read off a throwaway entity of that type. */
public final class MobLooks {

    private MobLooks() {
    }

    public record Result(List<class_2945.class_7834<?>> data, String error) {
    }

    public static Result build(NpcData data, class_1299<?> type, class_3218 level) {
        // A player npc's data comes from Npc itself.
        if (type == class_1299.field_6097) {
            return new Result(List.of(), null);
        }
        try {
            class_1297 entity = type.method_5883(level, class_3730.field_16462);
            if (entity == null) {
                return new Result(List.of(), "type " + data.type + " cannot be created");
            }
            List<class_2945.class_7834<?>> values = entity.method_5841().method_46357();
            return new Result(values == null ? List.of() : List.copyOf(values), null);
        } catch (RuntimeException e) {
            return new Result(List.of(), "type " + data.type + " failed: " + e);
        }
    }
}
