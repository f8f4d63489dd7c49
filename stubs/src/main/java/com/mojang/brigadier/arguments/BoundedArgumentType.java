// Stand-in for Mojang's Brigadier: the shared part of the number arguments, with inclusive bounds.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.Dynamic2CommandExceptionType;

abstract class BoundedArgumentType<T extends Comparable<T>> implements ArgumentType<T> {
    private final Dynamic2CommandExceptionType tooLow;
    private final Dynamic2CommandExceptionType tooHigh;
    private final T minimum;
    private final T maximum;

    BoundedArgumentType(String kind, T minimum, T maximum) {
        this.tooLow = new Dynamic2CommandExceptionType((found, min) -> new LiteralMessage(kind + " must not be less than " + min + ", found " + found));
        this.tooHigh = new Dynamic2CommandExceptionType((found, max) -> new LiteralMessage(kind + " must not be more than " + max + ", found " + found));
        this.minimum = minimum;
        this.maximum = maximum;
    }

    abstract T read(StringReader reader) throws CommandSyntaxException;

    @Override
    public T parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        T result = read(reader);
        // compareTo ranks -0.0 below 0.0, so a minimum of 0 rejects "-0" here; Brigadier's float
        // and double arguments compare with < and accept it.
        if (result.compareTo(minimum) < 0) {
            reader.setCursor(start);
            throw tooLow.createWithContext(reader, result, minimum);
        }
        if (result.compareTo(maximum) > 0) {
            reader.setCursor(start);
            throw tooHigh.createWithContext(reader, result, maximum);
        }
        return result;
    }
}
