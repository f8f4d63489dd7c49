// Stand-in for Mojang's Brigadier: holds the command tree, parses input against it and runs the matched command.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final char ARGUMENT_SEPARATOR = ' ';

    private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
    private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
            new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));
    private static final SimpleCommandExceptionType EXPECTED_SEPARATOR = new SimpleCommandExceptionType(
            new LiteralMessage("Expected whitespace to end one argument, but found trailing data"));

    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    /**
     * Parses the input against the tree and runs the command of the last node.
     * Errors: the argument type's own error when exactly one argument failed at the point parsing stopped;
     * otherwise "Unknown or incomplete command, see below for error" (nothing matched, or the input ended on a
     * node without a command) or "Incorrect argument for command" (something after a matched prefix did not match).
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parse.isComplete(input)) {
            return parse.node.getCommand().run(new CommandContext<>(source, input, parse.arguments, parse.node.getCommand()));
        }
        StringReader at = new StringReader(input);
        at.setCursor(parse.cursor);
        if (parse.cursor >= input.length()) {
            throw UNKNOWN_COMMAND.createWithContext(at);
        }
        if (parse.errors.size() == 1) {
            throw parse.errors.get(0);
        }
        if (parse.node == root) {
            throw UNKNOWN_COMMAND.createWithContext(at);
        }
        throw UNKNOWN_ARGUMENT.createWithContext(at);
    }

    /**
     * Depth-first: literals first, then arguments, in the order they were added. Returns the first branch that
     * reads the whole input and ends on a node with a command, else the branch that got furthest.
     */
    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        int cursor = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        if (!reader.canRead()) {
            return new Parse<>(node, cursor, arguments, errors);
        }
        List<CommandNode<S>> candidates = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                candidates.add(child);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) {
                candidates.add(child);
            }
        }
        Parse<S> best = null;
        for (CommandNode<S> child : candidates) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader copy = new StringReader(reader);
            Map<String, Object> childArguments = arguments;
            if (child instanceof LiteralCommandNode) {
                String literal = ((LiteralCommandNode<S>) child).getLiteral();
                int end = cursor + literal.length();
                if (!copy.getString().startsWith(literal, cursor)
                        || (end < copy.getString().length() && copy.getString().charAt(end) != ARGUMENT_SEPARATOR)) {
                    continue;
                }
                copy.setCursor(end);
            } else if (child instanceof ArgumentCommandNode) {
                try {
                    Object value = ((ArgumentCommandNode<S, ?>) child).getType().parse(copy);
                    if (copy.canRead() && copy.peek() != ARGUMENT_SEPARATOR) {
                        throw EXPECTED_SEPARATOR.createWithContext(copy);
                    }
                    childArguments = new LinkedHashMap<>(arguments);
                    childArguments.put(child.getName(), value);
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                    continue;
                }
            } else {
                continue;
            }
            Parse<S> result;
            if (copy.canRead(2)) {
                copy.skip();
                result = parse(child, copy, source, childArguments);
            } else {
                // End of input, or a lone trailing separator that is left unread.
                result = new Parse<>(child, copy.getCursor(), childArguments, new ArrayList<>());
            }
            if (result.isComplete(reader.getString())) {
                return result;
            }
            if (best == null || result.cursor > best.cursor) {
                best = result;
            }
        }
        return best != null ? best : new Parse<>(node, cursor, arguments, errors);
    }

    private static final class Parse<S> {
        final CommandNode<S> node;
        final int cursor;
        final Map<String, Object> arguments;
        final List<CommandSyntaxException> errors;

        Parse(CommandNode<S> node, int cursor, Map<String, Object> arguments, List<CommandSyntaxException> errors) {
            this.node = node;
            this.cursor = cursor;
            this.arguments = arguments;
            this.errors = errors;
        }

        boolean isComplete(String input) {
            return cursor >= input.length() && node.getCommand() != null;
        }
    }
}
