// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** TeamS2CPacket: a team added, updated or removed. */
public class class_5900 implements class_2596<Object> {
    private final String mode;
    private final String team;

    private class_5900(String mode, String team) {
        this.mode = mode;
        this.team = team;
    }

    public static class_5900 method_34172(class_268 team, boolean updatePlayers) {
        return new class_5900(updatePlayers ? "add" : "update", team.toString());
    }

    public static class_5900 method_34170(class_268 team) {
        return new class_5900("remove", "name=" + team.method_1197());
    }

    @Override
    public String toString() {
        return "class_5900[" + mode + " " + team + "]";
    }
}
