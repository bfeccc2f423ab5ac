// Stand-in for the SiliCompressor library's video compressor (not served by the registry). There
// is no transcoder here: convertVideo copies the video unchanged into the destination folder and
// reports it as the result (cachedFile).
package com.iceteck.silicompressorr.videocompression;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaController {
    private static MediaController instance;
    /** The file the last conversion wrote. */
    public static File cachedFile;

    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    /** Writes the video into destination (a folder); true when the copy was written. */
    public boolean convertVideo(String sourcePath, File destination, int outWidth, int outHeight, int bitrate) {
        File source = new File(sourcePath);
        if (!destination.exists()) {
            destination.mkdirs();
        }
        File target = new File(destination, "VIDEO_" + System.currentTimeMillis() + ".mp4");
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            cachedFile = target;
            return true;
        } catch (IOException e) {
            cachedFile = source;
            return false;
        }
    }
}
