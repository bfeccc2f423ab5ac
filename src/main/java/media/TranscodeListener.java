/*
 * Callback contract for a transcoding run. It reports progress, added tracks, format changes and
 * each written sample buffer per PriceSource, along with location updates and release and stop
 * hooks.
 */
package media;

import android.media.MediaCodec;
import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

import track.PriceSource;
import transcode.TransformStatus;

public interface TranscodeListener {

    void onProgress(int progress);

    void onTrackAdded(PriceSource source, TransformStatus destination);

    void onFormatChanged(PriceSource type, MediaFormat format);

    void onSampleWritten(@NonNull PriceSource type, @NonNull ByteBuffer byteBuf, @NonNull MediaCodec.BufferInfo bufferInfo);
    void onLocationChanged(double lat,double longitude);
    void release();
    void stop();
}
