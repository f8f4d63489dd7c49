// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.function.Consumer;

/** EntityAttributeInstance: an attribute with its base value. */
public class class_1324 {
    private final class_6880<class_1320> attribute;
    private final Consumer<class_1324> updateCallback;
    private double baseValue;

    public class_1324(class_6880<class_1320> attribute, Consumer<class_1324> updateCallback) {
        this.attribute = attribute;
        this.updateCallback = updateCallback;
        this.baseValue = attribute.comp_349().method_6169();
    }

    public void method_6192(double baseValue) {
        this.baseValue = baseValue;
        updateCallback.accept(this);
    }


    @Override
    public String toString() {
        return attribute.comp_349() + "=" + baseValue;
    }
}
