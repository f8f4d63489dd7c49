// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/** Entity: id, uuid, level, position, rotation and data slots. */
public abstract class class_1297 {
    private static final AtomicInteger field_5978 = new AtomicInteger();
    protected static final class_2940<Byte> field_5990 = new class_2940<>(0, class_2941.of("byte"));
    protected static final class_2940<class_4050> field_18064 = new class_2940<>(6, class_2941.of("pose"));

    private final class_1299<?> type;
    private final int id = field_5978.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private class_1937 world;
    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    protected final class_2945 dataTracker = new class_2945();

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
        dataTracker.define(field_5990, (byte) 0);
        dataTracker.define(field_18064, class_4050.field_18076);
    }


    public UUID method_5667() {
        return uuid;
    }


    public class_1937 method_37908() {
        return world;
    }

    public class_2945 method_5841() {
        return dataTracker;
    }

    public class_243 method_19538() {
        return pos;
    }

    public double method_23317() {
        return pos.field_1352;
    }


    public double method_23321() {
        return pos.field_1350;
    }

    public double method_23320() {
        return pos.field_1351 + type.method_18386().comp_2187();
    }

    public class_243 method_33571() {
        return new class_243(method_23317(), method_23320(), method_23321());
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    /** Moves the entity, possibly into another level (the host's move and join). */
    public void moveTo(class_1937 world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.pos = new class_243(x, y, z);
        this.yaw = yaw;
        this.pitch = pitch;
    }
}
