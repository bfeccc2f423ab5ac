/*
 * Singleton wrapper around the silicompressor MediaController that compresses a video file and
 * returns the path of the result. getInstance builds the instance through Builder with the
 * application context, using double-checked locking on a volatile field. Conversion delegates to
 * MediaController and returns the path of MediaController.cachedFile on success, or null on
 * failure.
 */
package video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.iceteck.silicompressorr.videocompression.MediaController;

import java.io.File;
import java.net.URISyntaxException;

public class VideoCompressor {

    private static final String TAG = "a";

    @SuppressLint("StaticFieldLeak")
    volatile static VideoCompressor instance = null;
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * This constructor also overwrites the static appContext, so a direct call replaces the
     * context stored for the singleton.
     */
    public VideoCompressor(Context context) {
        appContext = context;
    }

    public static VideoCompressor getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoCompressor.class) {
                if (instance == null)
                    instance = new Builder(context).build();
            }
        }
        return instance;
    }


    public String convertVideo(String sourceFileUrl, String destinationFileUrl) throws URISyntaxException {
        // Passes 0 for width, height and bitrate, leaving their handling to MediaController.
        return convertVideoWithOptions(sourceFileUrl, destinationFileUrl, 0, 0, 0);
    }

    public String convertVideoWithOptions(String sourceFileUrl, String destinationFileUrl, int outWidth, int outHeight, int videoBitrate) throws URISyntaxException {
        boolean compressed = MediaController.getInstance().convertVideo(sourceFileUrl, new File(destinationFileUrl), outWidth, outHeight, videoBitrate);
        if (compressed)
            Log.v(TAG, "Video Conversion Complete");
        else {
            Log.v(TAG, "Video conversion failed");
            return null;
        }
        // The returned path comes from MediaController's static cachedFile, not from
        // destinationFileUrl.
        return MediaController.cachedFile.getPath();
    }

    public static class Builder {

        private final Context appContext;

        /**
         * Rejects a null context and keeps only the application context, so the long-lived
         * singleton does not hold on to an activity.
         */
        Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            this.appContext = context.getApplicationContext();
        }

        public VideoCompressor build() {
            Context context = appContext;
            return new VideoCompressor(context);
        }
    }
}
