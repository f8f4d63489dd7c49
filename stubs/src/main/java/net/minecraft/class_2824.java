// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** PlayerInteractEntityC2SPacket: a click on an entity, attack or interact with a hand. */
public class class_2824 {
    private final int field_12870;
    private final boolean attack;
    private final class_1268 hand;

    private class_2824(int entityId, boolean attack, class_1268 hand) {
        this.field_12870 = entityId;
        this.attack = attack;
        this.hand = hand;
    }

    /** The host's "click" command. */
    public static class_2824 of(int entityId, boolean attack) {
        return new class_2824(entityId, attack, class_1268.field_5808);
    }

    public void method_34209(class_5908 handler) {
        if (attack) {
            handler.method_34218();
        } else {
            handler.method_34219(hand);
        }
    }

    @Override
    public String toString() {
        return "class_2824[entityId=" + field_12870 + ", " + (attack ? "attack" : "interact " + hand) + "]";
    }

    /** Handler. */
    public interface class_5908 {
        void method_34219(class_1268 hand);

        void method_34220(class_1268 hand, class_243 pos);

        void method_34218();
    }
}
