// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import java.util.function.Function;

/** PacketCodec: reads a packet from a buffer. */
public interface class_9139<B, V> {
    V decode(B buf);

    static <B, V> class_9139<B, V> of(Function<B, V> decoder) {
        return decoder::apply;
    }
}
