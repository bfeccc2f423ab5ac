/*
 * Leaves the output format untouched and returns REMOVING for any input list, including an empty
 * one.
 */
package audio;

import android.media.MediaFormat;

import java.util.List;

import transcode.TransformStatus;

public class RemovingStrategy implements FormatStrategy {
    @Override
    public TransformStatus configure(List<MediaFormat> inputAudios, MediaFormat outputAudio) {
        return TransformStatus.REMOVING;
    }
}
