/*
 * Exposes two static data slots of class_8113, so packets can set them without a real entity.
 * Hologram and Npc set the billboard byte to 3, and Npc sets the translation to 0.25 upward.
 */
package belvedor.mixin;

import net.minecraft.class_2940;
import net.minecraft.class_8113;

import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The billboard and translation slots of display entities. */
@Mixin(class_8113.class)
public interface DisplayAccessor {
    @Accessor("field_42368")
    static class_2940<Byte> npcs$billboard() {
        throw new AssertionError();
    }

    @Accessor("field_42401")
    static class_2940<Vector3f> npcs$translation() {
        throw new AssertionError();
    }
}
