/*
 * Defines sample-buffer transforms, each reporting its output length for a given input length.
 */
package transform;

import java.nio.ShortBuffer;

public interface ShortTransform {
    /**
     * Interface fields are implicitly static final, so these three shared instances are created
     * once.
     */
    ShortTransform mixer = new MixTransform();
    ShortTransform duplicator = new DuplicateTransform();
    ShortTransform passThrough = new PassThroughTransform();

    int outputLength(int inLength);

    void transform(ShortBuffer source, ShortBuffer destination);
}
