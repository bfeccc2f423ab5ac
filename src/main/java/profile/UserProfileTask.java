package profile;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenmera.androidsharemobile.Application.MyApplication;

import java.util.LinkedHashMap;

import app.util.ApiClient;
import app.util.ExceptionLogger;

/**
 * Fetches the customer profile: posts the parameters under the given transaction code to url and
 * hands the reply to the listener. An empty reply, a time-out or an expired session is a failure.
 */
public class UserProfileTask extends AsyncTask<Void, Void, String> {

    private final String url;
    private final int transCode;
    private final LinkedHashMap<String, Object> params;
    private UserProfileListener listener;

    public interface UserProfileListener {
        void onSuccess(String userProfileJson);

        void onFailure();

        void onCancel();
    }

    public UserProfileTask(String url, int transCode, LinkedHashMap<String, Object> params) {
        this.url = url;
        this.transCode = transCode;
        this.params = params;
    }

    public void setListener(UserProfileListener listener) {
        this.listener = listener;
    }

    /** Starts the request on the thread pool. */
    public void sendRequest() {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            return new ApiClient().sendRequest(MyApplication.getInstance().getContext(), url, transCode, params, false, true, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(response) || response.equals("connection_timeout") || response.equals("session_expired")) {
            listener.onFailure();
        } else {
            listener.onSuccess(response);
        }
    }

    @Override
    protected void onCancelled() {
        if (listener != null) {
            listener.onCancel();
        }
    }
}
