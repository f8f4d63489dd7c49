// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

/** EntityPose: standing, fall flying, sleeping, swimming, spin attack, crouching, long jumping, dying, ... */
public enum class_4050 {
    field_18076,
    field_18077,
    field_18078,
    field_18079,
    field_18080,
    field_18081,
    field_40118,
    field_18082,
    field_38097,
    field_39754,
    field_40118_UNUSED_PLACEHOLDER
}
