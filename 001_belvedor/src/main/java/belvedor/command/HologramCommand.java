package belvedor.command;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;

public final class HologramCommand {
    private HologramCommand() {
    }

    public static void register(CommandDispatcher<class_2168> dispatcher) {
    }
}
