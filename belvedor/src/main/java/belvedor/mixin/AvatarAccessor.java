/*
 * Gives static access to a byte data slot of class_1657. Npc sets that slot to 0x7f for player
 * npcs.
 */
package belvedor.mixin;

import net.minecraft.class_1657;
import net.minecraft.class_2940;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The player's skin layer slot. */
@Mixin(class_1657.class)
public interface AvatarAccessor {
    @Accessor("field_7518")
    static class_2940<Byte> npcs$skinLayers() {
        // Mixin replaces this body, so the throw is only reached if the mixin was not applied.
        throw new AssertionError();
    }
}
