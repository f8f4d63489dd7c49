// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashSet;

/** Team: name, members and the rules the mod sets. */
public class class_268 extends class_270 {
    private final class_269 scoreboard;
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();
    private class_272 nameTagVisibility = class_272.field_1442;
    private class_271 collision = class_271.field_1437;
    private class_124 color = class_124.field_1070;

    public class_268(class_269 scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String method_1197() {
        return name;
    }

    public Collection<String> method_1204() {
        return players;
    }

    public void method_1149(class_272 rule) {
        this.nameTagVisibility = rule;
    }

    public void method_1145(class_271 rule) {
        this.collision = rule;
    }

    public void method_1141(class_124 color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "name=" + name + " nametags=" + nameTagVisibility + " collision=" + collision + " color=" + color + " players=" + players;
    }
}
