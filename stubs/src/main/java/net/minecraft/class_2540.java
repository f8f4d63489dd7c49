// Stand-in host: a plain replacement for a Minecraft 1.21.3 class under its intermediary name; only what the mod and the host call.
package net.minecraft;

import io.netty.buffer.ByteBuf;

/** PacketByteBuf: the wire encodings the packet codecs use. */
public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) {
        this.buf = buf;
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            buf.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = buf.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            if (shift >= 28) {
                throw new RuntimeException("VarInt too big");
            }
        }
    }

    public class_2540 method_52997(int value) {
        buf.writeByte(value);
        return this;
    }

    public byte readByte() {
        return buf.readByte();
    }

    public class_2540 method_10806(int[] values) {
        method_10804(values.length);
        for (int value : values) {
            method_10804(value);
        }
        return this;
    }

    public int[] method_10787() {
        // This stub does not check the length against the readable bytes, unlike Minecraft's
        // version, which throws when the declared size exceeds them.
        int[] values = new int[method_10816()];
        for (int i = 0; i < values.length; i++) {
            values[i] = method_10816();
        }
        return values;
    }

    public boolean release() {
        return buf.release();
    }
}
