/*
 * Registers the /hologram Brigadier tree and turns each subcommand into a change on the
 * HologramManager that BelveDorMod returns. Arguments are checked first: an unknown or taken name,
 * or a line past the end, throws a command syntax error, so a bad call leaves the data as it was.
 * Edits that change a hologram in place go through edited, which refreshes it. Every change then
 * ends in saved, which asks the manager to save and sends the feedback.
 */
package belvedor.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_243;
import net.minecraft.class_2561;

import belvedor.BelveDorMod;
import belvedor.Compat;
import belvedor.Permissions;
import belvedor.hologram.Hologram;
import belvedor.hologram.HologramData;
import belvedor.hologram.HologramManager;

/** /hologram: create, edit and remove holograms. Line numbers are 1-based. */
public final class HologramCommand {
    private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(
            name -> new LiteralMessage("There is no hologram named " + name));
    private static final DynamicCommandExceptionType TAKEN = new DynamicCommandExceptionType(
            name -> new LiteralMessage("A hologram named " + name + " already exists"));
    private static final Dynamic2CommandExceptionType NO_LINE = new Dynamic2CommandExceptionType(
            (line, count) -> new LiteralMessage("Line " + line + " does not exist; the hologram has " + count + " lines"));

    private HologramCommand() {
    }

    /**
     * A single requires on the root guards all subcommands with one node, unlike /npc, whose
     * subcommands each check their own.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("hologram")
                .requires(source -> Permissions.check(source, "npcs.command.hologram", 2))
                .then(class_2170.method_9247("create").then(class_2170.method_9244("name", StringArgumentType.word())
                        .then(text().executes(HologramCommand::create))))
                .then(class_2170.method_9247("remove").then(name().executes(ctx -> {
                    Hologram hologram = hologram(ctx);
                    // Only saved follows; a removed hologram is not refreshed.
                    holograms().remove(hologram);
                    return saved(ctx, "Removed hologram " + hologram.data().name);
                })))
                .then(class_2170.method_9247("rename").then(name()
                        .then(class_2170.method_9244("newName", StringArgumentType.word()).executes(ctx -> {
                            Hologram hologram = hologram(ctx);
                            String newName = StringArgumentType.getString(ctx, "newName");
                            Hologram other = holograms().get(newName);
                            // Only a change in case may keep the name of the hologram itself.
                            if (other != null && other != hologram) {
                                throw TAKEN.create(newName);
                            }
                            holograms().rename(hologram, newName);
                            return saved(ctx, "Renamed hologram to " + newName);
                        }))))
                .then(class_2170.method_9247("list").executes(ctx -> {
                    // Names are joined with commas; when there are no holograms the reply switches
                    // to the empty message and the result is 0.
                    String names = holograms().all().stream().map(h -> h.data().name).collect(Collectors.joining(", "));
                    ctx.getSource().method_9226(() -> class_2561.method_43470(names.isEmpty() ? "There are no holograms" : "Holograms: " + names), false);
                    // The count is the command's result, e.g. three holograms return 3.
                    return holograms().all().size();
                }))
                .then(class_2170.method_9247("movehere").then(name().executes(ctx -> {
                    Hologram hologram = hologram(ctx);
                    // place overwrites only the world and x, y, z; the id, name and lines stay.
                    place(hologram.data(), ctx.getSource());
                    // Viewers get it at the new place; the next visibility pass re-checks the range.
                    return edited(ctx, hologram, "Moved hologram " + hologram.data().name);
                })))
                .then(class_2170.method_9247("addline").then(name().then(text().executes(ctx -> {
                    Hologram hologram = hologram(ctx);
                    hologram.data().lines.add(StringArgumentType.getString(ctx, "text"));
                    return edited(ctx, hologram, "Added line " + hologram.data().lines.size());
                }))))
                .then(class_2170.method_9247("setline").then(name().then(line().then(text().executes(ctx -> {
                    Hologram hologram = hologram(ctx);
                    // The argument type rejects values below 1 and lineIndex rejects values above
                    // the count, so set stays in range.
                    hologram.data().lines.set(lineIndex(ctx, hologram), StringArgumentType.getString(ctx, "text"));
                    return edited(ctx, hologram, "Set line " + IntegerArgumentType.getInteger(ctx, "line"));
                })))))
                .then(class_2170.method_9247("removeline").then(name().then(line().executes(ctx -> {
                    Hologram hologram = hologram(ctx);
                    // The later lines move up one place, so their numbers drop by one.
                    hologram.data().lines.remove(lineIndex(ctx, hologram));
                    return edited(ctx, hologram, "Removed line " + IntegerArgumentType.getInteger(ctx, "line"));
                })))));
    }

    private static int create(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        // Checked before any data is built, so a taken name creates nothing.
        if (holograms().get(name) != null) {
            throw TAKEN.create(name);
        }
        HologramData data = new HologramData();
        // The id is a random UUID string, kept apart from the user-chosen name.
        data.id = UUID.randomUUID().toString();
        data.name = name;
        // A mutable copy is needed because List.of is immutable and the line subcommands change
        // this list in place.
        data.lines = new ArrayList<>(List.of(StringArgumentType.getString(ctx, "text")));
        place(data, ctx.getSource());
        // Players in range see it at the next visibility pass.
        holograms().add(data);
        return saved(ctx, "Created hologram " + name);
    }

    private static void place(HologramData data, class_2168 source) {
        // Only the position and level are taken; unlike an NPC, a hologram stores no rotation.
        class_243 pos = source.method_9222();
        data.world = Compat.levelId(source.method_9225());
        data.x = pos.field_1352;
        data.y = pos.field_1351;
        data.z = pos.field_1350;
    }

    /**
     * word() takes one unquoted word, so hologram names cannot contain spaces.
     */
    private static RequiredArgumentBuilder<class_2168, String> name() {
        return class_2170.method_9244("name", StringArgumentType.word());
    }

    /**
     * greedyString consumes the rest of the input, spaces included, so text must be the last
     * argument of every branch.
     */
    private static RequiredArgumentBuilder<class_2168, String> text() {
        return class_2170.method_9244("text", StringArgumentType.greedyString());
    }

    /**
     * Lower bound of 1 only; the upper bound depends on the hologram and is checked by lineIndex.
     */
    private static RequiredArgumentBuilder<class_2168, Integer> line() {
        return class_2170.method_9244("line", IntegerArgumentType.integer(1));
    }

    private static Hologram hologram(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        Hologram hologram = holograms().get(name);
        // An unknown name becomes a syntax error before any subcommand changes data.
        if (hologram == null) {
            throw UNKNOWN.create(name);
        }
        return hologram;
    }

    /** The 0-based index of the "line" argument, which the user gives 1-based. */
    private static int lineIndex(CommandContext<class_2168> ctx, Hologram hologram) throws CommandSyntaxException {
        int line = IntegerArgumentType.getInteger(ctx, "line");
        int count = hologram.data().lines.size();
        if (line > count) {
            throw NO_LINE.create(line, count);
        }
        return line - 1;
    }

    private static int edited(CommandContext<class_2168> ctx, Hologram hologram, String message) {
        // The data was changed in place, so the hologram is refreshed before the save and the
        // reply.
        hologram.refresh();
        return saved(ctx, message);
    }

    private static int saved(CommandContext<class_2168> ctx, String message) {
        // Every successful change ends here, including create, remove and rename, which skip the
        // refresh.
        holograms().saveAfterCommand();
        // Passes true as the second argument, where the list reply passes false.
        ctx.getSource().method_9226(() -> class_2561.method_43470(message), true);
        return Command.SINGLE_SUCCESS;
    }

    private static HologramManager holograms() {
        // Looked up on every call rather than cached, so each command uses whatever manager
        // BelveDorMod returns at that moment.
        return BelveDorMod.holograms();
    }
}
