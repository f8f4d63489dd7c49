// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** Formatting: the chat colours and decorations. */
public enum class_124 {
    field_1074("black", true),
    field_1058("dark_blue", true),
    field_1077("dark_green", true),
    field_1062("dark_aqua", true),
    field_1079("dark_red", true),
    field_1064("dark_purple", true),
    field_1065("gold", true),
    field_1080("gray", true),
    field_1063("dark_gray", true),
    field_1078("blue", true),
    field_1060("green", true),
    field_1075("aqua", true),
    field_1061("red", true),
    field_1076("light_purple", true),
    field_1054("yellow", true),
    field_1068("white", true),
    field_1051("obfuscated", false),
    field_1067("bold", false),
    field_1055("strikethrough", false),
    field_1073("underline", false),
    field_1056("italic", false),
    field_1070("reset", false);

    private final String name;
    private final boolean color;

    class_124(String name, boolean color) {
        this.name = name;
        this.color = color;
    }

    public String method_537() {
        return name;
    }

    public boolean method_543() {
        return color;
    }

    /** By name, ignoring case; null for an unknown name. */
    public static class_124 method_533(String name) {
        if (name == null) {
            return null;
        }
        for (class_124 f : values()) {
            if (f.name.equalsIgnoreCase(name)) {
                return f;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name;
    }
}
