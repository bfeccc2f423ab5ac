/*
 * Contract for filling an output audio MediaFormat from the inputs and returning a
 * TransformStatus.
 */
package audio;

import android.media.MediaFormat;

import java.util.List;

import transcode.TransformStatus;

public interface FormatStrategy {
    TransformStatus configure(List<MediaFormat> inputAudios, MediaFormat outputAudio);
}
