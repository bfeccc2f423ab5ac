package codec.io;

import java.nio.ByteBuffer;

/**
 * Reads unsigned big-endian integers from a ByteBuffer at its position, moving the position on.
 */
public final class BufferReader {

    private BufferReader() {
    }

    public static int readUInt8(ByteBuffer bb) {
        return bb.get() & 0xFF;
    }

    public static int readUInt16(ByteBuffer bb) {
        return (readUInt8(bb) << 8) | readUInt8(bb);
    }
}
