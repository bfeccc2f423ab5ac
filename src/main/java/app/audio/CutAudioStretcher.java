package app.audio;

import java.nio.Buffer;
import java.nio.ShortBuffer;

/**
 * Supports cutting PCM data when input size is too big.
 */
public class CutAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer recorder, ShortBuffer encoder, int channels) {
        // Valid only when the input holds at least as many shorts as the output has room for.
        if (recorder.remaining() < encoder.remaining()) {
            throw new IllegalArgumentException("Illegal use of CutAudioStretcher");
        }

        // Lowers the limit so put() copies exactly the room left. With 1200 input shorts and 1000
        // of room, the last 200 are skipped and the limit is restored.
        int toCut = recorder.remaining() - encoder.remaining();
        ((Buffer) recorder).limit(recorder.limit() - toCut);
        encoder.put(recorder);
        ((Buffer) recorder).limit(recorder.limit() + toCut);
        // Treat trimmed input as if it was read.
        ((Buffer) recorder).position(recorder.limit());
    }
}
