package com.cynolin.uao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.cynolin.uao.DIY;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the capture and upload screens: new image and PDF files, copies of picked content,
 * compression, and the names uploads are sent under.
 */
public final class FileUtils {
    /** Largest side of an uploaded image, in pixels. */
    private static final int MAX_SIDE = 1600;
    private static final int JPEG_QUALITY = 80;

    private FileUtils() {
    }

    private static String stamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(new Date());
    }

    private static File cacheFile(String folder, String name) throws IOException {
        File directory = new File(DIY.getInstance().getContext().getCacheDir(), folder);
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Can't create " + directory);
        }
        return new File(directory, name);
    }

    public static File createImageFile() throws IOException {
        return cacheFile("Images", "IMG_" + stamp() + ".jpg");
    }

    public static File createPDFFile() throws IOException {
        return cacheFile("Pdf", "PDF_" + stamp() + ".pdf");
    }

    /** The extension of the path with its dot (".jpg"), or "" when it has none. */
    public static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        return dot > slash ? path.substring(dot) : "";
    }

    /** The suffix that tells the pages of one document apart: "_1" for the first. */
    public static String getFileSuffix(int index) {
        return "_" + (index + 1);
    }

    /** Copies the content behind the URI into the file. */
    public static void processUri(Uri uri, File target) throws IOException {
        try (InputStream in = DIY.getInstance().getContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                throw new IOException("No content at " + uri);
            }
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static String copyToCache(Uri uri, String folder, String extension) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            File file = cacheFile(folder, folder.toUpperCase(Locale.ROOT) + "_" + stamp() + extension);
            processUri(uri, file);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** A path to the PDF behind the URI, copied into the cache when it is content. */
    public static String processPdfUri(Uri uri) {
        return copyToCache(uri, "Pdf", ".pdf");
    }

    /** A path to the video behind the URI, copied into the cache when it is content. */
    public static String processVideoUri(Uri uri) {
        return copyToCache(uri, "Video", ".mp4");
    }

    /** A JPEG copy of the image scaled down to at most MAX_SIDE pixels; the file itself when it can't be read. */
    public static File compressImage(Context context, File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return file;
        }
        File target = new File(context.getCacheDir(), "compressed_" + file.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (OutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            return target;
        } catch (IOException e) {
            return file;
        }
    }
}
