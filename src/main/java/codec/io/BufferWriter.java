package codec.io;

import java.nio.ByteBuffer;

/**
 * Writes unsigned big-endian integers into a ByteBuffer at its position; only the low bits of the
 * value are kept.
 */
public final class BufferWriter {

    private BufferWriter() {
    }

    public static void writeUInt8(ByteBuffer bb, int i) {
        bb.put((byte) (i & 0xFF));
    }

    public static void writeUInt16(ByteBuffer bb, int i) {
        writeUInt8(bb, i >> 8);
        writeUInt8(bb, i);
    }
}
