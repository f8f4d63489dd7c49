/*
 * Runs the actions of an NPC click for one player and keeps any sequence that a wait step pauses
 * in a static list. start runs a new sequence at once and keeps it only if it paused. tick, called
 * once per server tick, counts each kept sequence down and resumes it on the player, found again
 * by UUID. A sequence is dropped when it ends or its player is not found. The list is shared by
 * all callers, and clear empties it.
 */
package belvedor.action;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import belvedor.BelveDorMod;
import belvedor.Permissions;
import belvedor.npc.Npc;
import belvedor.text.Text;

/**
 * Runs the steps of a click in order on the server thread; a wait step parks the sequence until
 * enough ticks have passed.
 */
public final class ActionRunner {

    private static final List<Sequence> RUNNING = new ArrayList<>();

    private ActionRunner() {
    }

    public static void start(Npc npc, class_3222 player, List<NpcAction> actions) {
        // List.copyOf snapshots the steps, so changing the NPC's actions later does not alter a
        // running sequence.
        Sequence sequence = new Sequence(npc, player.method_5667(), List.copyOf(actions));
        if (!sequence.run(player)) {
            RUNNING.add(sequence);
        }
    }

    public static void tick(MinecraftServer server) {
        // Copied, because a step may start another sequence.
        for (Sequence sequence : new ArrayList<>(RUNNING)) {
            class_3222 player = server.method_3760().method_14602(sequence.player);
            if (player == null) {
                RUNNING.remove(sequence);
            } else if (--sequence.waitTicks <= 0 && sequence.run(player)) {
                RUNNING.remove(sequence);
            }
        }
    }

    public static void clear() {
        RUNNING.clear();
    }

    /** True while a sequence this player started on this npc is still waiting. */
    public static boolean isBlocked(Npc npc, class_3222 player) {
        for (Sequence sequence : RUNNING) {
            if (sequence.npc == npc && sequence.player.equals(player.method_5667())) {
                return true;
            }
        }
        return false;
    }

    private static final class Sequence {
        final Npc npc;
        final UUID player;
        final List<NpcAction> steps;
        /**
         * next persists between run calls, which is how a resumed sequence continues where it
         * paused.
         */
        int next = 0;
        int waitTicks = 0;

        Sequence(Npc npc, UUID player, List<NpcAction> steps) {
            this.npc = npc;
            this.player = player;
            this.steps = steps;
        }

        /** Runs steps until a wait or the end; true when the sequence is over. */
        boolean run(class_3222 player) {
            MinecraftServer server = BelveDorMod.server();
            while (next < steps.size()) {
                NpcAction step = steps.get(next++);
                // A null value becomes the empty string, so a wait without a value pauses for 0
                // ticks.
                String value = step.value() == null ? "" : step.value().replace("{player}", player.method_7334().getName());
                switch (step.type().toLowerCase(Locale.ROOT)) {
                    case "message" -> player.method_64398(Text.parse(value));
                    case "player_command" -> server.method_3734().method_44252(player.method_64396(), value);
                    case "console_command" -> server.method_3734().method_44252(server.method_3739(), value);
                    case "wait" -> {
                        // Seconds times 20, truncated: 0.04 s gives 0 and does not pause, and text
                        // that is not a number also gives 0.
                        waitTicks = (int) (parseSeconds(value) * 20);
                        if (waitTicks > 0) {
                            return false;
                        }
                    }
                    case "need_permission" -> {
                        // A failed check sends the configured message and ends the sequence; the
                        // steps after it never run.
                        if (!Permissions.check(player, value)) {
                            player.method_64398(Text.parse(BelveDorMod.config().noPermissionMessage));
                            return true;
                        }
                    }
                    // Unknown types are logged and skipped, and the later steps still run.
                    default -> BelveDorMod.LOGGER.warn("Unknown action type {} on npc {}", step.type(), npc.data().name);
                }
            }
            return true;
        }
    }

    private static float parseSeconds(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
