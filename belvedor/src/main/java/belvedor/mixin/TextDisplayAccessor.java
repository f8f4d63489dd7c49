/*
 * Exposes the text data slot of class_8113.class_8123. Hologram sends its joined lines through it,
 * and Npc sends its display name.
 */
package belvedor.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The text slot of text displays. */
@Mixin(class_8113.class_8123.class)
public interface TextDisplayAccessor {
    @Accessor("field_42435")
    static class_2940<class_2561> npcs$text() {
        throw new AssertionError();
    }
}
