package descriptor;

import java.nio.ByteBuffer;

/**
 * Reads bit fields, most significant bit first, from a ByteBuffer. Whole bytes are taken from the
 * buffer as they are needed, so a run of fields that ends on a byte boundary leaves the buffer's
 * position just after it.
 */
public class AtrStudy {
    private final ByteBuffer buffer;
    private int current;
    private int bitsLeft;

    public AtrStudy(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** Reads the next {@code count} bits (at most 31) as an unsigned value. */
    public int readBits(int count) {
        int value = 0;
        for (int i = 0; i < count; i++) {
            if (bitsLeft == 0) {
                current = buffer.get() & 0xFF;
                bitsLeft = 8;
            }
            bitsLeft--;
            value = (value << 1) | ((current >> bitsLeft) & 1);
        }
        return value;
    }
}
