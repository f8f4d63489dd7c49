/*
 * Intercepts method_12062 of class_3244 at its head for each incoming class_2824 and routes it to
 * an Npc when the packet's entity id belongs to one. Packets for other entities pass through
 * untouched; npc packets are always cancelled, then dispatched to Npc.interact as RIGHT_CLICK or
 * LEFT_CLICK if the clicking player passes canBeClickedBy.
 */
package belvedor.mixin;

import net.minecraft.class_1268;
import net.minecraft.class_243;
import net.minecraft.class_2824;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

import belvedor.BelveDorMod;
import belvedor.action.ActionTrigger;
import belvedor.npc.Npc;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_3244.class)
public abstract class ServerGamePacketListenerMixin {
    /**
     * The player this listener belongs to, used as the clicker.
     */
    @Shadow
    public class_3222 field_14140;

    @Inject(method = "method_12062", at = @At("HEAD"), cancellable = true)
    private void npcs$onInteract(class_2824 packet, CallbackInfo ci) {
        MinecraftServer server = BelveDorMod.server();
        // Nothing is handled when no server is known or server.method_18854() is false, leaving
        // the packet to the normal handler.
        if (server == null || !server.method_18854()) {
            return;
        }
        int entityId = ((InteractPacketAccessor) packet).npcs$entityId();
        Npc npc = BelveDorMod.npcs().byEntityId(entityId);
        if (npc == null) {
            return;
        }
        // Cancelled before the click check, so even refused clicks on an npc never reach the
        // default handling of class_2824.
        ci.cancel();
        class_3222 clicker = this.field_14140;
        if (!npc.canBeClickedBy(clicker)) {
            return;
        }
        packet.method_34209(new class_2824.class_5908() {
            public void method_34219(class_1268 hand) {
                // Only hand field_5808 fires RIGHT_CLICK; calls with any other hand do nothing.
                if (hand == class_1268.field_5808) {
                    npc.interact(clicker, ActionTrigger.RIGHT_CLICK);
                }
            }

            // This variant, with a hand and a position, triggers no action.
            public void method_34220(class_1268 hand, class_243 pos) {
            }

            public void method_34218() {
                npc.interact(clicker, ActionTrigger.LEFT_CLICK);
            }
        });
    }
}
