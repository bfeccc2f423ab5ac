/*
 * Builds a default EncoderConfig: 720 by 1280, bitrate 2000000, frame rate 30, key-frame interval
 * 3.0.
 */
package audio;

public class DefaultFormats {
    public static EncoderConfig defaultConfig() {
        return EncoderConfig.size(720, 1280)
                .bitrate(2000000L)
                .frameRate(30)
                .keyFrameInterval(3.0F)
                .build();
    }
}
