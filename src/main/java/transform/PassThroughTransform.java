/*
 * Copies input samples straight to the output, keeping the length.
 */
package transform;

import java.nio.ShortBuffer;

public class PassThroughTransform implements ShortTransform {
    @Override
    public void transform(ShortBuffer source, ShortBuffer destination) {
        // Copies all remaining samples and throws BufferOverflowException if destination has less
        // room.
        destination.put(source);
    }

    @Override
    public int outputLength(int inLength) {
        return inLength;
    }
}
