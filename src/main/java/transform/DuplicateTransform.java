/*
 * Writes each input sample twice in a row, doubling the length.
 */
package transform;

import java.nio.ShortBuffer;

public class DuplicateTransform implements ShortTransform {
    @Override
    public void transform(ShortBuffer source, ShortBuffer destination) {
        // Stops when either buffer runs short; for example, 5 samples in and room for 8 writes 4
        // pairs and leaves one sample unread.
        int n = Math.min(source.remaining(), destination.remaining() / 2);
        for (int i = 0; i < n; ++i) {
            short m = source.get();
            destination.put(m);
            destination.put(m);
        }
    }

    @Override
    public int outputLength(int inLength) {
        return inLength * 2;
    }
}
