package belvedor.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_7157;

public final class NpcCommand {
    private NpcCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher, class_7157 registryAccess) {
    }
}
