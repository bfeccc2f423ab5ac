/*
 * Handles the download-complete broadcast by finding the finished file through DownloadManager and
 * launching a viewer for it with the MIME type the manager reports.
 */
package receiver;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.util.ExceptionLogger;

/**
 * Opens a file once the system download manager reports it complete.
 */
public class DownloadReceiver extends BroadcastReceiver {

    private final Activity activity;
    private final int mode;

    public DownloadReceiver(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // -1 is the default when the broadcast carries no id; such a broadcast, or a missing
        // manager, is ignored.
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (id == -1 || manager == null) {
            return;
        }
        Uri uri = manager.getUriForDownloadedFile(id);
        // The manager gives no URI for a download that did not finish successfully, so nothing
        // opens then.
        if (uri == null) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(uri, manager.getMimeTypeForDownloadedFile(id));
        // The read grant lets the viewer open the content URI; if no app handles the type, the
        // error is only logged.
        view.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(view);
        } catch (ActivityNotFoundException e) {
            ExceptionLogger.logException(e);
        }
    }

    public int getMode() {
        return mode;
    }
}
