// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** AbstractTeam: the collision and name tag rules. */
public abstract class class_270 {

    /** CollisionRule. */
    public enum class_271 {
        field_1437("always"),
        field_1435("never"),
        field_1434("pushOtherTeams"),
        field_1440("pushOwnTeam");

        private final String name;

        class_271(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /** VisibilityRule. */
    public enum class_272 {
        field_1442("always"),
        field_1443("never"),
        field_1444("hideForOtherTeams"),
        field_1446("hideForOwnTeam");

        private final String name;

        class_272(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
