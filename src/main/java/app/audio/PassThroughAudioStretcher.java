package app.audio;

import java.nio.ShortBuffer;

/**
 * Supports copying PCM data when input size is equal.
 */
public class PassThroughAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer recorder, ShortBuffer encoder, int channels) {
        // Copies all remaining input, so the output needs at least that much room.
        if (recorder.remaining() > encoder.remaining()) {
            throw new IllegalArgumentException("Illegal use of PassThroughAudioStretcher");
        }
        encoder.put(recorder);
    }
}
