// Stand-in for Mojang's Brigadier: double argument with optional inclusive bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Unlike Brigadier's, this lacks equals, hashCode and toString: instances compare by identity, not
 * by bounds.
 */
public class DoubleArgumentType extends BoundedArgumentType<Double> {
    private DoubleArgumentType(double minimum, double maximum) {
        super("Double", minimum, maximum);
    }

    public static DoubleArgumentType doubleArg() {
        return doubleArg(-Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min) {
        return doubleArg(min, Double.MAX_VALUE);
    }

    public static DoubleArgumentType doubleArg(double min, double max) {
        return new DoubleArgumentType(min, max);
    }

    public static double getDouble(CommandContext<?> context, String name) {
        return context.getArgument(name, Double.class);
    }

    @Override
    Double read(StringReader reader) throws CommandSyntaxException {
        return reader.readDouble();
    }
}
