package belvedor.npc;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_3222;

/**
 * Something shown by packets to the players near it: NpcManager decides who sees it, the
 * implementation sends what they see.
 */
public interface Tracked {

    /** The level id it stands in, e.g. {@code minecraft:overworld}. */
    String world();

    /** Players it is currently shown to. */
    Set<UUID> viewers();

    double visibilityDistance();

    class_243 position();

    void spawn(class_3222 viewer);

    void despawn(class_3222 viewer);

    /** The viewer no longer sees it (new connection or world); nothing is sent. */
    void forgetViewer(UUID viewer);

    /** The viewer left: every record of what was sent to it is dropped. */
    void forgetCompletely(UUID viewer);

    /** Called every second tick for each current viewer. */
    void tickViewer(class_3222 viewer, int tick);
}
