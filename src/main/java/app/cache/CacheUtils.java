package app.cache;

import android.content.Context;

import java.io.File;

/**
 * The app's cache folder: made ready before push registration, emptied when the account changes.
 */
public class CacheUtils {

    /** Makes sure the cache folder exists. */
    public static File initialize(Context context) {
        File dir = context.getCacheDir();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes everything in the cache folder; the folder itself stays. */
    public static void clearCache(Context context) {
        File dir = context.getCacheDir();
        if (dir != null) {
            deleteContents(dir);
        }
    }

    private static void deleteContents(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            child.delete();
        }
    }
}
