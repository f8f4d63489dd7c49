package belvedor.mixin;

import net.minecraft.class_2824;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/** The entity id an interact packet aims at. */
@Mixin(class_2824.class)
public interface InteractPacketAccessor {
    @Accessor("field_12870")
    int npcs$entityId();
}
