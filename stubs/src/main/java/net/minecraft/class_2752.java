// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.Arrays;

/** EntityPassengersSetS2CPacket: a vehicle and its passengers. */
public class class_2752 implements class_2596<Object> {
    public static final class_9139<class_2540, class_2752> field_47986 = class_9139.of(buf -> new class_2752(buf.method_10816(), buf.method_10787()));

    private final int vehicle;
    private final int[] passengers;

    private class_2752(int vehicle, int[] passengers) {
        this.vehicle = vehicle;
        this.passengers = passengers;
    }

    @Override
    public String toString() {
        return "class_2752[vehicle=" + vehicle + ", passengers=" + Arrays.toString(passengers) + "]";
    }
}
