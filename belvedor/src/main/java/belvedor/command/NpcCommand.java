/*
 * Builds the /npc Brigadier tree, in which sub gives each subcommand literal its own permission
 * node. Most edits run through change, which finds the NPC by name and applies an Edit lambda. It
 * then reloads the NPC when the edit touched what a reload reads, refreshes it, asks the NPC
 * manager to save and sends back the Edit's text. field builds the set and attribute branches, one
 * literal and one typed value each, with a Setter writing the parsed value into NpcData. Bad
 * names, types, slots, colours, poses, triggers and action indexes throw command syntax errors
 * before any data changes, and the skin URL branch finishes later on the server thread.
 */
package belvedor.command;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2287;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_7157;

import belvedor.BelveDorMod;
import belvedor.Compat;
import belvedor.JsonStore;
import belvedor.Permissions;
import belvedor.action.ActionTrigger;
import belvedor.action.NpcAction;
import belvedor.npc.Npc;
import belvedor.npc.NpcData;
import belvedor.npc.Skins;

/** /npc: creates, edits, lists and removes NPCs; every subcommand has its own permission node. */
public final class NpcCommand {
    /**
     * The message names the kind of thing and the value, e.g. ('trigger', 'shift') gives 'Unknown
     * trigger: shift'.
     */
    private static final Dynamic2CommandExceptionType UNKNOWN = new Dynamic2CommandExceptionType((what, value) -> new LiteralMessage("Unknown " + what + ": " + value));
    private static final DynamicCommandExceptionType TAKEN = new DynamicCommandExceptionType(name -> new LiteralMessage("There is an NPC named " + name + " already"));
    private static final DynamicCommandExceptionType NO_STEP = new DynamicCommandExceptionType(index -> new LiteralMessage("There is no action " + index));
    /**
     * The types addAction accepts, the same names that ActionRunner's switch handles.
     */
    private static final List<String> ACTION_TYPES = List.of("message", "player_command", "console_command", "wait", "need_permission");

    private NpcCommand() {
    }

    /** An edit of one NPC; returns the feedback. */
    @FunctionalInterface
    private interface Edit {
        /**
         * A thrown syntax error passes out of change before the NPC is reloaded, refreshed or
         * saved.
         */
        String apply(Npc npc, CommandContext<class_2168> ctx) throws CommandSyntaxException;
    }

    @FunctionalInterface
    private interface Setter<T> {
        /**
         * A throw here, from color or pose, stops change in the same way an Edit's throw does.
         */
        void set(NpcData data, T value) throws CommandSyntaxException;
    }

    /**
     * registryAccess is used only to build the item argument of the equipment branch.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess) {
        // The root /npc has no requires of its own; each subcommand literal carries its own check
        // through sub.
        dispatcher.register(class_2170.method_9247("npc")
                .then(sub("create").then(name()
                        .executes(ctx -> create(ctx, "minecraft:player"))
                        .then(class_2170.method_9244("type", StringArgumentType.greedyString())
                                .executes(ctx -> create(ctx, StringArgumentType.getString(ctx, "type"))))))
                .then(sub("remove").then(name().executes(NpcCommand::remove)))
                .then(sub("rename").then(name().then(class_2170.method_9244("newName", StringArgumentType.word()).executes(change(false, (npc, ctx) -> {
                    String newName = StringArgumentType.getString(ctx, "newName");
                    Npc other = BelveDorMod.npcs().get(newName);
                    // Renaming to a name that already belongs to this same NPC passes, since the
                    // lookup returns the same object.
                    if (other != null && other != npc) {
                        throw TAKEN.create(newName);
                    }
                    // The old name is read before rename so the feedback can show both names.
                    String old = npc.data().name;
                    BelveDorMod.npcs().rename(npc, newName);
                    return "Renamed NPC " + old + " to " + newName;
                })))))
                .then(sub("list").executes(NpcCommand::list))
                .then(sub("info").then(name().executes(NpcCommand::info)))
                // Reload reads the world, so moving is a reload too.
                .then(sub("movehere").then(name().executes(change(true, (npc, ctx) -> {
                    place(npc.data(), ctx.getSource());
                    return "Moved NPC " + npc.data().name + " to " + where(npc.data());
                }))))
                .then(sub("type").then(name().then(class_2170.method_9244("type", StringArgumentType.greedyString()).executes(change(true, (npc, ctx) -> {
                    // typeId runs before the assignment, so an unknown type throws and the old
                    // type stays.
                    npc.data().type = typeId(StringArgumentType.getString(ctx, "type"));
                    return "NPC " + npc.data().name + " is now a " + npc.data().type;
                })))))
                .then(sub("displayname").then(name().then(class_2170.method_9244("text", StringArgumentType.greedyString()).executes(change(false, (npc, ctx) -> {
                    // Stored as typed, spaces included, since the text argument takes the rest of
                    // the input.
                    npc.data().displayName = StringArgumentType.getString(ctx, "text");
                    return "Display name of " + npc.data().name + " is now " + npc.data().displayName;
                })))))
                // Collidable and the glowing colour are team settings, which reload applies.
                .then(sub("set").then(name()
                        .then(field("collidable", BoolArgumentType.bool(), true, (d, v) -> d.collidable = v))
                        .then(field("glowing", BoolArgumentType.bool(), false, (d, v) -> d.glowing = v))
                        .then(field("glowing_color", StringArgumentType.word(), true, (d, v) -> d.glowingColor = color(v)))
                        .then(field("show_in_tab", BoolArgumentType.bool(), false, (d, v) -> d.showInTab = v))
                        .then(field("turn_to_player", BoolArgumentType.bool(), false, (d, v) -> d.turnToPlayer = v))
                        .then(field("scale", FloatArgumentType.floatArg(0.0625F, 16F), false, (d, v) -> d.scale = v))
                        .then(field("visibility_distance", IntegerArgumentType.integer(0), false, (d, v) -> d.visibilityDistance = v))
                        .then(field("turn_distance", IntegerArgumentType.integer(0), false, (d, v) -> d.turnToPlayerDistance = v))
                        .then(field("interaction_cooldown", FloatArgumentType.floatArg(0F), false, (d, v) -> d.interactionCooldown = v))))
                .then(sub("attribute").then(name()
                        .then(field("pose", StringArgumentType.word(), false, (d, v) -> d.attributes.put("pose", pose(v))))
                        .then(field("on_fire", BoolArgumentType.bool(), false, (d, v) -> d.attributes.put("on_fire", v.toString())))
                        .then(field("invisible", BoolArgumentType.bool(), false, (d, v) -> d.attributes.put("invisible", v.toString())))))
                .then(sub("equipment").then(name().then(class_2170.method_9244("slot", StringArgumentType.word())
                        .then(class_2170.method_9247("clear").executes(change(true, (npc, ctx) -> equip(npc, ctx, null))))
                        .then(class_2170.method_9244("item", class_2287.method_9776(registryAccess))
                                .executes(change(true, (npc, ctx) -> equip(npc, ctx, class_2287.method_9777(ctx, "item").method_9781(1, false))))))))
                .then(sub("action").then(name().then(class_2170.method_9244("trigger", StringArgumentType.word())
                        .then(class_2170.method_9247("add").then(class_2170.method_9244("type", StringArgumentType.word())
                                .then(class_2170.method_9244("value", StringArgumentType.greedyString()).executes(change(false, NpcCommand::addAction)))))
                        .then(class_2170.method_9247("remove").then(class_2170.method_9244("index", IntegerArgumentType.integer(1))
                                .executes(change(false, NpcCommand::removeAction))))
                        .then(class_2170.method_9247("clear").executes(change(false, (npc, ctx) -> {
                            // The whole key is removed, so clearing a trigger with no actions
                            // still succeeds and saves.
                            npc.data().actions.remove(trigger(ctx).id());
                            return "Cleared the " + trigger(ctx).id() + " actions of " + npc.data().name;
                        })))
                        .then(class_2170.method_9247("list").executes(NpcCommand::listActions)))))
                .then(sub("execute").then(name().then(class_2170.method_9244("player", StringArgumentType.word())
                        .then(class_2170.method_9244("trigger", StringArgumentType.word()).executes(NpcCommand::execute)))))
                .then(sub("skin").then(name()
                        .then(class_2170.method_9247("mirror").executes(change(false, (npc, ctx) -> {
                            // The stored skin is kept; choosing 'none' or a URL skin is what turns
                            // mirroring off again.
                            npc.data().mirrorSkin = true;
                            return npc.data().name + " now shows each viewer's own skin";
                        })))
                        .then(class_2170.method_9247("none").executes(change(false, (npc, ctx) -> {
                            // Both are cleared, so neither a stored skin nor mirroring remains.
                            npc.data().skin = null;
                            npc.data().mirrorSkin = false;
                            return npc.data().name + " has no skin now";
                        })))
                        .then(class_2170.method_9244("url", StringArgumentType.greedyString()).executes(NpcCommand::skinFromUrl))))
                .then(sub("reload").executes(NpcCommand::reload)));
    }

    /**
     * The node is npcs.command plus the literal, e.g. npcs.command.create, and is checked with 2
     * as the other argument.
     */
    private static LiteralArgumentBuilder<class_2168> sub(String name) {
        return class_2170.method_9247(name).requires(source -> Permissions.check(source, "npcs.command." + name, 2));
    }

    /**
     * word() takes one unquoted word, so NPC names have no spaces; a new node is built on each
     * call because many branches each attach one.
     */
    private static RequiredArgumentBuilder<class_2168, String> name() {
        return class_2170.method_9244("name", StringArgumentType.word());
    }

    /** A literal naming a field, then its value parsed by the type. */
    @SuppressWarnings("unchecked")
    private static <T> LiteralArgumentBuilder<class_2168> field(String field, ArgumentType<T> type, boolean reload, Setter<T> setter) {
        // Every field names its argument 'value', so one generic body can read it whatever its
        // type.
        return class_2170.method_9247(field).then(class_2170.method_9244("value", type).executes(change(reload, (npc, ctx) -> {
            // getArgument with Object.class accepts whatever the ArgumentType parsed, an Integer,
            // Float, Boolean or String, and the cast to T matches the type passed in alongside it.
            T value = (T) ctx.getArgument("value", Object.class);
            setter.set(npc.data(), value);
            // The value printed is the parsed one, e.g. 'scale of guard is now 2.0'; for
            // glowing_color it is the typed name, not the string that color stored.
            return field + " of " + npc.data().name + " is now " + value;
        })));
    }

    /** Runs the edit on the named NPC, then shows it again and saves. */
    private static Command<class_2168> change(boolean reload, Edit edit) {
        return ctx -> {
            Npc npc = npc(ctx);
            String feedback = edit.apply(npc, ctx);
            // The edit has already written the data, so the reload and refresh see the new values.
            changed(npc, reload);
            tell(ctx.getSource(), feedback);
            // Returns 1 on success; an edit that throws skips both changed and the reply.
            return 1;
        };
    }

    /** Reload is needed only for what Npc.reload reads: type, world, team settings, equipment. */
    private static void changed(Npc npc, boolean reload) {
        if (reload) {
            npc.reload();
        }
        npc.refresh();
        // Every edit through change, and the skin callback, ends with a save request.
        BelveDorMod.npcs().saveAfterCommand();
    }

    private static int create(CommandContext<class_2168> ctx, String type) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        // Checked before anything is built, so a taken name creates nothing and typeId does not
        // run.
        if (BelveDorMod.npcs().get(name) != null) {
            throw TAKEN.create(name);
        }
        NpcData data = new NpcData();
        data.id = UUID.randomUUID().toString();
        data.name = name;
        // With no type argument this is minecraft:player; typeId throws for an unknown type before
        // add, so nothing is stored.
        data.type = typeId(type);
        place(data, ctx.getSource());
        BelveDorMod.npcs().add(data);
        // create saves directly instead of going through changed, so no reload or refresh is
        // called here.
        BelveDorMod.npcs().saveAfterCommand();
        tell(ctx.getSource(), "Created NPC " + name + " (" + data.type + ") at " + where(data));
        return 1;
    }

    private static int remove(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        Npc npc = npc(ctx);
        // Removing forgets the NPC's cooldowns, a change by command to that store as well.
        BelveDorMod.npcs().remove(npc);
        BelveDorMod.cooldowns().changedByCommand();
        BelveDorMod.npcs().saveAfterCommand();
        tell(ctx.getSource(), "Removed NPC " + npc.data().name);
        return 1;
    }

    private static int list(CommandContext<class_2168> ctx) {
        // Sends a header with the count, then one line per NPC; the count is also the result, e.g.
        // 4 NPCs return 4.
        tell(ctx.getSource(), BelveDorMod.npcs().all().size() + " NPCs:");
        for (Npc npc : BelveDorMod.npcs().all()) {
            tell(ctx.getSource(), "  " + npc.data().name + " (" + npc.data().type + ") at " + where(npc.data()));
        }
        return BelveDorMod.npcs().all().size();
    }

    private static int info(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        Npc npc = npc(ctx);
        NpcData d = npc.data();
        class_2168 source = ctx.getSource();
        tell(source, "NPC " + d.name + ": " + d.type + " at " + where(d));
        tell(source, "  display name: " + npc.displayNameRaw());
        // mirror is shown ahead of a stored skin, and 'set' tells only that a skin exists.
        tell(source, "  skin: " + (d.mirrorSkin ? "mirror" : d.skin != null ? "set" : "none"));
        // An NPC without equipment prints an empty list after the label.
        tell(source, "  equipment: " + npc.equipment().entrySet().stream()
                .map(e -> e.getKey().method_5923() + " " + e.getValue()).collect(Collectors.joining(", ")));
        // Prints one line per trigger key stored in NpcData.actions; a trigger without a key
        // prints nothing.
        d.actions.forEach((trigger, steps) -> tell(source, "  " + trigger + ": " + steps.stream()
                .map(a -> a.type() + " " + a.value()).collect(Collectors.joining(", "))));
        if (npc.looksError() != null) {
            tell(source, "  looks error: " + npc.looksError());
        }
        return 1;
    }

    private static String equip(Npc npc, CommandContext<class_2168> ctx, class_1799 stack) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "slot");
        // A slot name that Npc.slot does not know gives null, which is reported as 'Unknown
        // equipment slot: <name>'.
        class_1304 slot = Npc.slot(name);
        if (slot == null) {
            throw UNKNOWN.create("equipment slot", name);
        }
        // The clear branch passes null here, and the item branch passes a stack of one.
        npc.setEquipment(slot, stack);
        return "Set " + slot.method_5923() + " of " + npc.data().name + " to " + (stack == null ? "nothing" : stack);
    }

    private static String addAction(Npc npc, CommandContext<class_2168> ctx) throws CommandSyntaxException {
        // Lowercased before the check and stored that way, so 'Wait' is kept as 'wait'.
        String type = StringArgumentType.getString(ctx, "type").toLowerCase(Locale.ROOT);
        if (!ACTION_TYPES.contains(type)) {
            throw UNKNOWN.create("action type", type);
        }
        List<NpcAction> steps = npc.data().editActions(trigger(ctx).id());
        // The value is the rest of the input, so messages and commands may hold spaces.
        steps.add(new NpcAction(type, StringArgumentType.getString(ctx, "value")));
        // The number reported is the new size: a trigger with 2 actions reports 'Added action 3'.
        return "Added action " + steps.size() + " to the " + trigger(ctx).id() + " actions of " + npc.data().name;
    }

    /** Indexes count from 1, as the action list shows them. */
    private static String removeAction(Npc npc, CommandContext<class_2168> ctx) throws CommandSyntaxException {
        String trigger = trigger(ctx).id();
        int index = IntegerArgumentType.getInteger(ctx, "index");
        List<NpcAction> steps = npc.data().editActions(trigger);
        // The argument type already rejects 0; an index above the count throws, e.g. index 4 with
        // 3 actions gives 'There is no action 4'.
        if (index > steps.size()) {
            throw NO_STEP.create(index);
        }
        // Converts the 1-based index: index 1 removes the first action.
        NpcAction removed = steps.remove(index - 1);
        // An emptied trigger leaves the file.
        if (steps.isEmpty()) {
            npc.data().actions.remove(trigger);
        }
        return "Removed action " + index + " (" + removed.type() + " " + removed.value() + ") of " + npc.data().name;
    }

    private static int listActions(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        Npc npc = npc(ctx);
        String trigger = trigger(ctx).id();
        List<NpcAction> steps = npc.data().actions(trigger);
        tell(ctx.getSource(), steps.size() + " " + trigger + " actions of " + npc.data().name + ":");
        for (int i = 0; i < steps.size(); i++) {
            // The numbers shown here are the 1-based indexes that removeAction takes.
            tell(ctx.getSource(), "  " + (i + 1) + ". " + steps.get(i).type() + " " + steps.get(i).value());
        }
        return steps.size();
    }

    private static int execute(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        Npc npc = npc(ctx);
        String name = StringArgumentType.getString(ctx, "player");
        // The player is found by name through the server; a name that gives null is reported as an
        // unknown player.
        class_3222 player = ctx.getSource().method_9211().method_3760().method_14566(name);
        if (player == null) {
            throw UNKNOWN.create("player", name);
        }
        // The trigger is checked only after the player, so an unknown player is reported first.
        ActionTrigger trigger = trigger(ctx);
        npc.execute(player, trigger);
        tell(ctx.getSource(), "Ran the " + trigger.id() + " actions of " + npc.data().name + " for " + name);
        return 1;
    }

    /** MineSkin answers off the server thread; the skin is set back on it. */
    private static int skinFromUrl(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        Npc npc = npc(ctx);
        class_2168 source = ctx.getSource();
        String url = StringArgumentType.getString(ctx, "url");
        Skins.fromUrl(url).whenComplete((skin, error) -> source.method_9211().execute(() -> {
            if (error != null) {
                // Unwraps one level of cause so a wrapped failure shows its inner message; a cause
                // without a message prints its toString.
                Throwable cause = error.getCause() != null ? error.getCause() : error;
                source.method_9213(class_2561.method_43470("Could not get a skin from " + url + ": "
                        + (cause.getMessage() != null ? cause.getMessage() : cause.toString())));
                return;
            }
            // A URL skin replaces mirroring; changed is called without reload, so only refresh and
            // save follow.
            npc.data().skin = skin;
            npc.data().mirrorSkin = false;
            changed(npc, false);
            tell(source, "Skin of " + npc.data().name + " set from " + url);
        }));
        // Sent before the lookup finishes, so the user sees it before the result; the 1 returned
        // only means the request started.
        tell(source, "Asking MineSkin for the skin at " + url);
        return 1;
    }

    private static int reload(CommandContext<class_2168> ctx) {
        // The counts are read after the reload, so they show what was just loaded.
        BelveDorMod.reload();
        tell(ctx.getSource(), "Reloaded " + BelveDorMod.npcs().all().size() + " NPCs and " + BelveDorMod.holograms().all().size() + " holograms");
        for (JsonStore store : List.of(BelveDorMod.npcs().store(), BelveDorMod.holograms().store())) {
            // Each store that could not be read is reported as an error; the copy's name is added
            // only when brokenCopy is set.
            if (store.isBlocked()) {
                ctx.getSource().method_9213(class_2561.method_43470(store.file().getFileName() + " could not be read"
                        + (store.brokenCopy() == null ? "" : "; it was moved to " + store.brokenCopy().getFileName())
                        + ". It is not saved until a command changes it."));
            }
        }
        return 1;
    }

    private static Npc npc(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        String name = StringArgumentType.getString(ctx, "name");
        Npc npc = BelveDorMod.npcs().get(name);
        // An unknown name is a syntax error, so no edit runs on a missing NPC.
        if (npc == null) {
            throw UNKNOWN.create("NPC", name);
        }
        return npc;
    }

    private static ActionTrigger trigger(CommandContext<class_2168> ctx) throws CommandSyntaxException {
        String id = StringArgumentType.getString(ctx, "trigger");
        // byId ignores case, so 'Right_Click' matches RIGHT_CLICK; anything else is reported as an
        // unknown trigger.
        ActionTrigger trigger = ActionTrigger.byId(id);
        if (trigger == null) {
            throw UNKNOWN.create("trigger", id);
        }
        return trigger;
    }

    /** The full id of a known entity type, e.g. "zombie" gives "minecraft:zombie". */
    private static String typeId(String id) throws CommandSyntaxException {
        // An empty Optional from the lookup throws the unknown entity type error.
        class_1299<?> type = class_1299.method_5898(id).orElseThrow(() -> UNKNOWN.create("entity type", id));
        return class_1299.method_5890(type).toString();
    }

    private static String color(String name) throws CommandSyntaxException {
        class_124 color = class_124.method_533(name);
        // The file keeps what method_537 returns for the match, while the feedback from set prints
        // the typed name.
        if (color == null || !color.method_543()) {
            throw UNKNOWN.create("colour", name);
        }
        return color.method_537();
    }

    private static String pose(String name) throws CommandSyntaxException {
        // The match ignores case and the lowercased name is stored, so a name typed in capitals is
        // saved in lower case.
        if (!Npc.POSES.contains(name.toLowerCase(Locale.ROOT))) {
            throw UNKNOWN.create("pose", name);
        }
        return name.toLowerCase(Locale.ROOT);
    }

    /** The source's position, rotation and world. */
    private static void place(NpcData data, class_2168 source) {
        data.x = source.method_9222().field_1352;
        data.y = source.method_9222().field_1351;
        data.z = source.method_9222().field_1350;
        // Unlike holograms, NPCs also store the source's yaw and pitch.
        data.yaw = source.method_9210().field_1342;
        data.pitch = source.method_9210().field_1343;
        data.world = Compat.levelId(source.method_9225());
    }

    private static String where(NpcData data) {
        // One decimal with Locale.ROOT, so the decimal mark is always a dot: x = 10.26 prints as
        // 10.3.
        return String.format(Locale.ROOT, "%.1f %.1f %.1f in %s", data.x, data.y, data.z, data.world);
    }

    private static void tell(class_2168 source, String text) {
        // Passes false as the second argument of method_9226, where HologramCommand's saved passes
        // true.
        source.method_9226(() -> class_2561.method_43470(text), false);
    }
}
