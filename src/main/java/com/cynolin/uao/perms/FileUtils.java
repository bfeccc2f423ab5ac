package com.cynolin.uao.perms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files the user picks with the system picker: their type, their display name, and a local copy.
 */
public final class FileUtils {
    /** Display name of the last file copied by getFile, shown as the attachment's name. */
    public static String originalFileName = "";

    private FileUtils() {
    }

    public static boolean isPdfFile(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String type = context.getContentResolver().getType(uri);
        if (type != null) {
            return type.equals("application/pdf");
        }
        String path = uri.getPath();
        return path != null && path.toLowerCase().endsWith(".pdf");
    }

    private static String displayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException ignored) {
        }
        String path = uri.getPath();
        return path == null ? "file" : new File(path).getName();
    }

    /** A copy of the picked content in the app's cache, under its display name; null when it can't be read. */
    public static File getFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String name = displayName(context, uri);
        originalFileName = name;
        File target = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return target;
        } catch (IOException e) {
            return null;
        }
    }

    /** A file path for the picked content: its own path for a file URI, else a cached copy's. */
    public static String getPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = getFile(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }
}
