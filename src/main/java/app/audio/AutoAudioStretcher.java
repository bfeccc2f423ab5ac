/*
 * Picks the insert, cut or pass-through stretcher by comparing the shorts left in the input and
 * output buffers, so each delegate only gets sizes it accepts.
 */
package app.audio;

import java.nio.ShortBuffer;

/**
 * Automatically choose stretcher based on the length of provided PCM data.
 */
public class AutoAudioStretcher implements AudioStretcher {

    @Override
    public void stretch(ShortBuffer recorder, ShortBuffer encoder, int channels) {
        if (recorder.remaining() < encoder.remaining()) {
            INSERT.stretch(recorder, encoder, channels);
        } else if (recorder.remaining() > encoder.remaining()) {
            CUT.stretch(recorder, encoder, channels);
        } else {
            PASS_THROUGH.stretch(recorder, encoder, channels);
        }
    }

}
