/*
 * Mixes each pair of consecutive input samples into one output sample, halving the length.
 */
package transform;

import java.nio.ShortBuffer;

public class MixTransform implements ShortTransform {

    @Override
    public int outputLength(int inLength) {
        return inLength / 2;
    }

    @Override
    public void transform(ShortBuffer source, ShortBuffer destination) {
        // For example, 7 samples in with room for 10 gives 3 outputs, and the seventh sample stays
        // unread.
        int n = Math.min(source.remaining() / 2, destination.remaining());
        for (int i = 0; i < n; ++i) {
            // Mixes two samples into one, working on them as unsigned 16-bit values
            int a = source.get() + 32768;
            int b = source.get() + 32768;
            int m;
            // When either value is under the 32768 midpoint the product fits an int, since 32767 ×
            // 65535 stays below 2^31; the other branch needs long. For example, sample 0 (a=32768)
            // with sample -16384 (b=16384) gives m=16384, so -16384 is written.
            if (a < 32768 || b < 32768) {
                m = a * b / 32768;
            } else {
                m = (a + b) * 2 - (int) ((long) a * b / 32768) - 65535;
            }
            // A result of exactly 65536 is pulled back to 65535, the top of the unsigned range.
            if (m == 65536) {
                m = 65535;
            }
            destination.put((short) (m - 32768));
        }
    }
}
