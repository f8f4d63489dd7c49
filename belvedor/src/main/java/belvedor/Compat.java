/*
 * Wraps the server calls that depend on the game version in static helpers. The rest of the code
 * uses them to read a level's id, check a source's permission level, read or build textures
 * properties on a GameProfile, and build class_2703 update actions and entries in one place. It
 * keeps no state.
 */
package belvedor;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.jetbrains.annotations.Nullable;

/** The calls whose form changes between Minecraft versions, for 1.21.3. */
public final class Compat {

    private Compat() {
    }

    /** The level's id, e.g. {@code minecraft:overworld}. */
    public static String levelId(class_3218 level) {
        return level.method_27983().method_29177().toString();
    }

    public static boolean hasPermission(class_2168 source, int level) {
        return source.method_9259(level);
    }

    /** The player's own textures property, or null. */
    @Nullable
    public static Property textures(class_3222 player) {
        // get returns all properties stored under the key; the first is taken when there are
        // several, and null when there are none.
        return player.method_7334().getProperties().get("textures").stream().findFirst().orElse(null);
    }

    public static GameProfile createProfile(UUID uuid, String name, @Nullable String texture, @Nullable String signature) {
        GameProfile profile = new GameProfile(uuid, name);
        // Without a texture the profile gets no textures property at all; the signature may be
        // null, which gives an unsigned property.
        if (texture != null) {
            profile.getProperties().put("textures", new Property("textures", texture, signature));
        }
        return profile;
    }

    /** Adds a player, listed or not, with a display name. */
    public static EnumSet<class_2703.class_5893> infoActions() {
        return EnumSet.of(class_2703.class_5893.field_29136, class_2703.class_5893.field_29137,
                class_2703.class_5893.field_40700, class_2703.class_5893.field_29139);
    }

    public static class_2703.class_2705 infoEntry(UUID uuid, GameProfile profile, boolean listed, @Nullable class_2561 displayName) {
        // Only listed and displayName vary per call; the other constructor values are fixed here.
        return new class_2703.class_2705(uuid, profile, listed, 0, class_1934.field_9215, displayName, 0, null);
    }
}
