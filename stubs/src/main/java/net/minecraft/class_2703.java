// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

/** PlayerListS2CPacket: player-info entries and what to do with them. */
public class class_2703 implements class_2596<Object> {
    private final EnumSet<class_5893> field_40698;
    private final List<class_2705> field_12369;

    public class_2703(EnumSet<class_5893> actions, Collection<class_3222> players) {
        this.field_40698 = actions;
        this.field_12369 = players.stream().map(p -> new class_2705(p.method_5667(), p.method_7334(), true, 0,
                class_1934.field_9215, null, 0, null)).toList();
    }

    @Override
    public String toString() {
        return "class_2703[actions=" + field_40698 + ", entries=" + field_12369 + "]";
    }

    /** Action. */
    public enum class_5893 {
        field_29136,
        field_40699,
        field_29137,
        field_40700,
        field_29138,
        field_29139,
        field_52324
    }

    /** Entry: shows the profile name, the listed flag, the display name and the texture value. */
    public record class_2705(UUID comp_1106, GameProfile comp_1107, boolean comp_1108, int comp_1109, class_1934 comp_1110,
                             class_2561 comp_1111, int comp_2889, class_7822.class_7823 comp_1112) {
        @Override
        public String toString() {
            String texture = comp_1107 == null ? null : comp_1107.getProperties().get("textures").stream()
                    .findFirst().map(p -> p.value()).orElse(null);
            return "Entry[name=" + (comp_1107 == null ? null : comp_1107.getName()) + ", listed=" + comp_1108
                    + ", displayName=" + comp_1111 + ", texture=" + texture + "]";
        }
    }
}
