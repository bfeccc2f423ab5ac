package descriptor;

import java.nio.ByteBuffer;

/**
 * Writes bit fields, most significant bit first, into a ByteBuffer. A byte is put into the buffer
 * each time eight bits are complete, so fields must add up to whole bytes.
 */
public class DashboardAdapter {
    private final ByteBuffer buffer;
    private int current;
    private int bitsUsed;

    public DashboardAdapter(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    /** Writes the low {@code count} bits of {@code value}. */
    public void writeBits(int value, int count) {
        for (int i = count - 1; i >= 0; i--) {
            current = (current << 1) | ((value >> i) & 1);
            bitsUsed++;
            if (bitsUsed == 8) {
                buffer.put((byte) current);
                current = 0;
                bitsUsed = 0;
            }
        }
    }
}
