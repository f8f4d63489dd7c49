/*
 * Shows a hologram to players through packets alone, with no entity in the world. spawn joins the
 * lines into one text and sends a creation packet at the stored position, followed by a data
 * packet holding that text and a billboard value. despawn sends a removal for the same id. The
 * viewers set records who currently has the entity. refresh and destroy walk that set through
 * forEachViewer, which drops ids whose player is not found.
 */
package belvedor.hologram;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1299;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2604;
import net.minecraft.class_2716;
import net.minecraft.class_2739;
import net.minecraft.class_2945;
import net.minecraft.class_3222;
import net.minecraft.class_5250;
import net.minecraft.server.MinecraftServer;

import belvedor.BelveDorMod;
import belvedor.mixin.DisplayAccessor;
import belvedor.mixin.EntityAccessor;
import belvedor.mixin.TextDisplayAccessor;
import belvedor.npc.Tracked;
import belvedor.text.Text;

/** A packet-only text display whose text is the hologram's lines. */
public class Hologram implements Tracked {
    private final HologramData data;
    /**
     * The id is drawn once from the shared counter, so each refresh removes and recreates the same
     * id.
     */
    private final int entityId = EntityAccessor.npcs$entityCounter().incrementAndGet();
    private final UUID uuid = UUID.randomUUID();
    /**
     * Holds player uuids. spawn adds to it; despawn, forgetViewer and forgetCompletely remove from
     * it.
     */
    private final Set<UUID> viewers = new HashSet<>();

    public Hologram(HologramData data) {
        this.data = data;
    }

    public HologramData data() {
        return data;
    }

    @Override
    public String world() {
        return data.world;
    }

    @Override
    public Set<UUID> viewers() {
        return viewers;
    }

    @Override
    public double visibilityDistance() {
        return BelveDorMod.config().visibilityDistance;
    }

    @Override
    public class_243 position() {
        return new class_243(data.x, data.y, data.z);
    }

    @Override
    public void spawn(class_3222 viewer) {
        // Because this is a set, spawning twice for one viewer keeps a single entry.
        viewers.add(viewer.method_5667());
        class_5250 text = class_2561.method_43473();
        // Lines "a" and "b" give a, newline, b. With no lines the text stays empty.
        for (int i = 0; i < data.lines.size(); i++) {
            if (i > 0) {
                text.method_10852(class_2561.method_43470("\n"));
            }
            text.method_10852(Text.parse(data.lines.get(i)));
        }
        List<class_2945.class_7834<?>> values = new ArrayList<>();
        values.add(class_2945.class_7834.method_46360(TextDisplayAccessor.npcs$text(), text));
        // Billboard 3: it always faces the viewer.
        values.add(class_2945.class_7834.method_46360(DisplayAccessor.npcs$billboard(), (byte) 3));
        viewer.field_13987.method_14364(new class_2604(entityId, uuid, data.x, data.y, data.z, 0, 0, class_1299.field_42457, 0, class_243.field_1353, 0));
        // The data packet must follow the creation packet for entityId.
        viewer.field_13987.method_14364(new class_2739(entityId, values));
    }

    @Override
    public void despawn(class_3222 viewer) {
        viewers.remove(viewer.method_5667());
        viewer.field_13987.method_14364(new class_2716(entityId));
    }

    @Override
    public void forgetViewer(UUID viewer) {
        viewers.remove(viewer);
    }

    @Override
    public void forgetCompletely(UUID viewer) {
        // A hologram keeps no other per-viewer records, so this does the same as forgetViewer.
        viewers.remove(viewer);
    }

    @Override
    public void tickViewer(class_3222 viewer, int tick) {
        // A hologram does not turn.
    }

    /** Sends the current lines and place again to everyone who sees it. */
    public void refresh() {
        forEachViewer(viewer -> {
            // Despawn runs first, so the old entity is gone before its id is created again.
            despawn(viewer);
            spawn(viewer);
        });
    }

    /** Hides it from everyone who sees it. */
    public void destroy() {
        forEachViewer(this::despawn);
    }

    private void forEachViewer(Consumer<class_3222> action) {
        MinecraftServer server = BelveDorMod.server();
        // Without a server, nothing is sent and viewers stays unchanged.
        if (server == null) {
            return;
        }
        // The loop runs over a copy because despawn and the removal below change viewers during
        // it.
        for (UUID id : new ArrayList<>(viewers)) {
            class_3222 viewer = server.method_3760().method_14602(id);
            if (viewer == null) {
                // A player who is not found is dropped without any packet.
                viewers.remove(id);
            } else {
                action.accept(viewer);
            }
        }
    }
}
