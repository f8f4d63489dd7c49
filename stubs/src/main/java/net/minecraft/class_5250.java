// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/** MutableText: a literal with formatting and appended parts. */
public class class_5250 implements class_2561 {
    private final String literal;
    private final Set<class_124> formats = EnumSet.noneOf(class_124.class);
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal) {
        this.literal = literal;
    }

    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    public class_5250 method_27692(class_124 format) {
        if (format.method_543()) {
            formats.removeIf(class_124::method_543);
        }
        formats.add(format);
        return this;
    }

    public class_5250 method_27695(class_124... formats) {
        for (class_124 format : formats) {
            method_27692(format);
        }
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(literal);
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    /** Shows the text with its formatting, e.g. {@code "Bob"{red,bold}}. */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        if (!literal.isEmpty() || siblings.isEmpty()) {
            out.append('"').append(literal).append('"');
            if (!formats.isEmpty()) {
                out.append(formats.toString().replace('[', '{').replace(']', '}').replace(" ", ""));
            }
        }
        siblings.forEach(s -> out.append(out.length() > 0 ? "+" : "").append(s));
        return out.toString();
    }
}
