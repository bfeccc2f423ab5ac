/*
 * Downloads one image over HTTP on a background thread and decodes it into a Bitmap. It then hands
 * the bitmap, together with the notification builder it was given, to a listener on the main
 * thread. doInBackground stores the result in the bitmap field and onPostExecute reads it, so the
 * listener gets null whenever the download or decode failed. The builder is not changed here; it
 * is only carried through so the caller can finish the notification.
 */
package com.zenmera.androidsharemobile.Notifications.Controller;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import androidx.core.app.NotificationCompat;

import app.util.ExceptionLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<Void, Void, Void> {
    private final String url;
    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask runs the second after the
     * first, so the main thread sees the stored value.
     */
    private Bitmap bitmap;
    private NotificationCompat.Builder builder;

    private ImageLoadListener listener;

    ImageDownloadTask(String url, NotificationCompat.Builder builder, ImageLoadListener listener) {
        this.url = url;
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            URL imgUrl = new URL(url);
            connection = (HttpURLConnection) imgUrl.openConnection();
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            // decodeStream returns null for data it cannot decode, and the listener sees that the
            // same way as a failed download.
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            // Any failure, such as a malformed URL or a connection error, is only logged, so
            // bitmap stays null.
            ExceptionLogger.logException(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }

            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (listener != null) {
            listener.onImageLoaded(bitmap, builder);
        }
    }

    interface ImageLoadListener {
        void onImageLoaded(Bitmap bitmap, NotificationCompat.Builder builder);
    }
}
