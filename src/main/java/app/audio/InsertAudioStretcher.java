/*
 * Fills a larger output buffer by mixing input frames with random sample frames. Insertions are
 * spread out by comparing how much of each side is still left. Sizes are counted in frames, and a
 * stereo frame is two shorts.
 */
package app.audio;

import java.nio.ShortBuffer;
import java.util.Random;

/**
 * Supports inserting PCM data when input size is too small.
 */
public class InsertAudioStretcher implements AudioStretcher {

    /**
     * One shared generator; randomShort returns values from 0 to 299, cast to short.
     */
    private static final Random random = new Random();
    private static short randomShort()
    {
        return (short)random.nextInt(300);
    }

    private static float ratio(int partial, int total) {
        return partial * 1.0f / total;
    }

    @Override
    public void stretch(ShortBuffer recorder, ShortBuffer encoder, int channels) {
        // Input that is equal or larger must go through CUT or PASS_THROUGH instead.
        if (recorder.remaining() >= encoder.remaining()) {
            throw new IllegalArgumentException("Illegal use of AudioStretcher.INSERT");
        }

        if (channels != 1 && channels != 2) {
            throw new IllegalArgumentException("Illegal use of AudioStretcher.INSERT. Channels:" + channels);
        }

        // Use number of frames (not shorts) for ratios.
        int originalAudioTotal = recorder.remaining() / channels;
        // Frames to insert: the extra output shorts divided by channels, rounded down. For
        // example, stereo with 10 input and 15 output shorts gives 2.
        int audioToInsertLeftSide = (int) Math.floor((double) (encoder.remaining() - recorder.remaining()) / channels);
        float audioInsertedRatio;
        float audioOriginalRatio;
        // Both ratios start at 1.0, so the first step always copies an input frame.
        audioOriginalRatio = ratio(originalAudioTotal, originalAudioTotal);
        audioInsertedRatio = ratio(audioToInsertLeftSide, audioToInsertLeftSide);
        int originalAudioLeftSide = originalAudioTotal;
        int audioToInsertTotal = audioToInsertLeftSide;
        // Each step inserts when the share of input still left is below the share of insertions
        // still left, and copies otherwise. For example, 4 input frames with 2 to insert run copy,
        // insert, copy, copy, insert.
        while (originalAudioLeftSide > 0 && audioToInsertLeftSide > 0) {
            // Determine if we should insert here.
            if (audioOriginalRatio < audioInsertedRatio) {
                encoder.put(randomShort());
                if (channels == 2) {
                    encoder.put(randomShort());
                }
                audioToInsertLeftSide--;
                audioInsertedRatio = ratio(audioToInsertLeftSide, audioToInsertTotal);
            } else {
                encoder.put(recorder.get());
                if (channels == 2) {
                    encoder.put(recorder.get());
                }
                originalAudioLeftSide--;
                audioOriginalRatio = ratio(originalAudioLeftSide, originalAudioTotal);
            }
        }
    }
}
