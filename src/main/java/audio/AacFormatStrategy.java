/*
 * Fills an output audio MediaFormat for AAC encoding from a list of input formats. A Builder
 * collects an optional channel count and sample rate into a Config, where -1 and Long.MIN_VALUE
 * mark a value as unset. configure replaces unset values with ones derived from the inputs, then
 * picks a bitrate. It writes the MIME type, sample rate, channel count, bitrate and AAC profile
 * into the output, and it always returns COMPRESSING.
 */
package audio;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.util.List;

import media.BitrateUtil;
import media.Logger;
import transcode.TransformStatus;

/**
 * Audio format strategy preset for transcoding to AAC.
 */
public class AacFormatStrategy implements FormatStrategy {

    private static final Logger LOG = new Logger(AacFormatStrategy.class.getSimpleName());

    private Config config;

    public static class Config {
        private int channelCount;
        private int sampleRate;
        private long bitrate;
        private String mimeType;

        private Config() {
        }
    }

    public static class Builder {

        /**
         * These defaults are the unset markers that configure checks against; the Builder has no
         * bitrate setter, so its bitrate stays Long.MIN_VALUE.
         */
        private int channelCount = -1;
        private int sampleRate = -1;
        private long bitrate = Long.MIN_VALUE;
        private String mimeType;

        public Builder() {
            mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
        }

        public Builder setChannelCount(int channelCount) {
            this.channelCount = channelCount;
            return this;
        }

        public Builder setSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public AacFormatStrategy build() {
            return new AacFormatStrategy(toConfig());
        }

        public Config toConfig() {
            Config config = new Config();
            config.channelCount = channelCount;
            config.sampleRate = sampleRate;
            config.mimeType = mimeType;
            config.bitrate = bitrate;
            return config;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public AacFormatStrategy(Config config) {
        this.config = config;
    }

    /**
     * Returns 0 for an empty list; each format must hold KEY_CHANNEL_COUNT or getInteger throws.
     */
    private int maxChannelCount(List<MediaFormat> inputAudios) {
        int maxChannelCount = 0;
        for (MediaFormat inputAudio : inputAudios) {
            maxChannelCount = Math.max(maxChannelCount, inputAudio.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        }

        return maxChannelCount;
    }

    /**
     * Returns Integer.MAX_VALUE for an empty list. Example: inputs at 44100 and 48000 give 44100.
     */
    private int minSampleRate(List<MediaFormat> inputAudios) {
        int minSampleRate = Integer.MAX_VALUE;
        for (MediaFormat inputVideo : inputAudios) {
            minSampleRate = Math.min(minSampleRate, inputVideo.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        }

        return minSampleRate;
    }

    @Override
    public TransformStatus configure(List<MediaFormat> inputAudios, MediaFormat outputAudio) {
        // An unset count takes the largest input count, so a mono input plus a stereo input give
        // 2.
        int channelCount = config.channelCount == -1 ? maxChannelCount(inputAudios) : config.channelCount;
        int sampleRate = config.sampleRate == -1 ? minSampleRate(inputAudios) : config.sampleRate;

        long bitrate = 0;
        // The input bitrate is copied only when there is exactly one input and nothing was
        // overridden; otherwise BitrateUtil derives one from the resolved channels and rate,
        // unless a bitrate was configured. Example: one stereo 44100 input carrying KEY_BIT_RATE
        // 128000 keeps 128000.
        if (inputAudios.size() == 1 && config.channelCount == -1 && config.sampleRate == -1 && config.bitrate == Long.MIN_VALUE && inputAudios.get(0).containsKey(MediaFormat.KEY_BIT_RATE)) {
            bitrate = inputAudios.get(0).getInteger(MediaFormat.KEY_BIT_RATE);
        } else {
            bitrate = (config.bitrate == Long.MIN_VALUE) ? BitrateUtil.audioBitrate(channelCount, sampleRate) : config.bitrate;
        }
        outputAudio.setString(MediaFormat.KEY_MIME, config.mimeType);
        outputAudio.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        outputAudio.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        outputAudio.setInteger(MediaFormat.KEY_BIT_RATE, (int) bitrate);
        // AAC Profile
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equalsIgnoreCase(config.mimeType)) {
            // The Low Complexity profile is set only when the configured MIME type is AAC,
            // compared case-insensitively.
            outputAudio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        }

        return TransformStatus.COMPRESSING;
    }
}
