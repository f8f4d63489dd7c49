/*
 * Exposes the entity id counter and two shared data slots of class_1297. Hologram and Npc draw ids
 * from this counter with incrementAndGet, and Npc writes its flag byte and pose through the two
 * slots.
 */
package belvedor.mixin;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.class_1297;
import net.minecraft.class_2940;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The entity id counter and the shared data slots of every entity. */
@Mixin(class_1297.class)
public interface EntityAccessor {
    @Accessor("field_5978")
    static AtomicInteger npcs$entityCounter() {
        throw new AssertionError();
    }

    @Accessor("field_5990")
    static class_2940<Byte> npcs$sharedFlags() {
        throw new AssertionError();
    }

    @Accessor("field_18064")
    static class_2940<class_4050> npcs$pose() {
        throw new AssertionError();
    }
}
