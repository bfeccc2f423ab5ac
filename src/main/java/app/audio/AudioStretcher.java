package app.audio;

import java.nio.ShortBuffer;

/**
 * Interface to change PCM audio length.
 */
public interface AudioStretcher {

    /**
     * AutoAudioStretcher picks one of these shared instances, depending on whether the input is
     * shorter, longer or equal. The lengths are counted in shorts.
     */
    public static final AudioStretcher PASS_THROUGH = new PassThroughAudioStretcher();

    public static final AudioStretcher CUT = new CutAudioStretcher();

    public static final AudioStretcher INSERT = new InsertAudioStretcher();

    /**
     * Stretches the input PCM data to fill the output buffer.
     *
     * @param recorder input PCM data, a compact array of 16-bit data in 1 or 2 channels
     * @param encoder  output PCM data that needs to be filled
     * @param channels channels in audio, used to determine behavior between mono and stereo audio
     */
    void stretch(ShortBuffer recorder, ShortBuffer encoder, int channels);
}
