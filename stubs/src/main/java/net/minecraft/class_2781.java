// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.Collection;
import java.util.List;

/** EntityAttributesS2CPacket. */
public class class_2781 implements class_2596<Object> {
    private final int entityId;
    private final List<class_1324> attributes;

    public class_2781(int entityId, Collection<class_1324> attributes) {
        this.entityId = entityId;
        this.attributes = List.copyOf(attributes);
    }

    @Override
    public String toString() {
        return "class_2781[entityId=" + entityId + ", attributes=" + attributes + "]";
    }
}
