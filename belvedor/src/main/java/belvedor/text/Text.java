package belvedor.text;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

/**
 * Turns {@code <red>Hi <bold>there</bold></red>} into a styled text: a tag is a colour name of
 * class_124 or a decoration (bold, italic, underlined, strikethrough, obfuscated), closed by
 * {@code </name>}; tags nest, and anything else stays as written.
 */
public final class Text {

    private Text() {
    }

    public static class_2561 parse(String input) {
        class_5250 result = class_2561.method_43473();
        Deque<String> open = new ArrayDeque<>();
        StringBuilder plain = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            int end = input.charAt(i) == '<' ? input.indexOf('>', i) : -1;
            if (end > i) {
                String tag = input.substring(i + 1, end).toLowerCase(Locale.ROOT);
                boolean closing = tag.startsWith("/");
                String name = closing ? tag.substring(1) : tag;
                if (closing ? open.contains(name) : format(name) != null) {
                    append(result, plain, open);
                    if (closing) {
                        // Closes the tag and whatever was opened inside it.
                        while (!open.pop().equals(name)) {
                        }
                    } else {
                        open.push(name);
                    }
                    i = end + 1;
                    continue;
                }
            }
            plain.append(input.charAt(i++));
        }
        append(result, plain, open);
        return result;
    }

    private static void append(class_5250 result, StringBuilder plain, Deque<String> open) {
        if (plain.isEmpty()) {
            return;
        }
        List<class_124> formats = new ArrayList<>();
        // Outermost first, so an inner colour wins over an outer one.
        open.descendingIterator().forEachRemaining(name -> formats.add(format(name)));
        result.method_10852(class_2561.method_43470(plain.toString()).method_27695(formats.toArray(new class_124[0])));
        plain.setLength(0);
    }

    private static class_124 format(String name) {
        switch (name) {
            case "bold":
                return class_124.field_1067;
            case "italic":
                return class_124.field_1056;
            case "underlined":
                return class_124.field_1073;
            case "strikethrough":
                return class_124.field_1055;
            case "obfuscated":
                return class_124.field_1051;
            default:
                class_124 color = class_124.method_533(name);
                return color != null && color.method_543() ? color : null;
        }
    }
}
