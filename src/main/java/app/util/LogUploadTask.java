package app.util;

import android.os.AsyncTask;

/**
 * Sends the head of LogQueue on a background thread. Then, on the main thread, it removes that
 * entry and calls the callback, which lets ErrorReporter chain the next upload.
 */
public class LogUploadTask extends AsyncTask<Void, Void, Void> {
    public interface UploadCallback {
        void onFinished();
    }

    private UploadCallback callback;

    LogUploadTask(UploadCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            // uploads run at the lowest thread priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
            ApiClient api = new ApiClient();
            // An empty queue sends nothing. Exceptions are logged and swallowed, so onPostExecute
            // still runs and the chain continues.
            if(LogQueue.getInstance().peek() != null)
                api.sendSimpleRequest("https://dftlog.broker.example/dftlog/service/customer/updateMobException", 3022, LogQueue.getInstance().peek().params, false);

            return null;
        }
        catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    @Override
    protected synchronized void onPostExecute(Void result) {
        super.onPostExecute(result);

        // the sent entry is dropped whether or not the upload succeeded
        LogQueue.getInstance().dequeue();

        callback.onFinished();
    }
}
