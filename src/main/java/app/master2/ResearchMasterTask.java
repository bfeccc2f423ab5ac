/*
 * Requests the research master in the background and hands the decoded text to ScripRepository on
 * the main thread. The reply's resData is Base64 binary: an int size, then a string of that size.
 * Sentinel replies and parse errors are reported through onError, and a stored result through
 * onComplete. The listener comes from the constructor and may be null, in which case outcomes are
 * silent.
 */
package app.master2;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.codec.ByteReader;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * Fetches the research master and stores it through ScripRepository.saveResearchCategories. The request
 * always sends version 0.
 */
public class ResearchMasterTask extends AsyncTask<Void, Void, String> {
    private Context context;
    private ResearchMasterListener listener;

    public ResearchMasterTask(Context context, ResearchMasterListener listener) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("version", 0);
        // The channel code comes from MobileAppType.MOBILE_AND.
        params.put("channelCode", MobileAppType.MOBILE_AND.toValue());
        ApiClient client = new ApiClient();
        return client.sendRequest(context, "https://mobile.example/mobiletrade/service/research/researchMaster", 3025, params, false, false, false);
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        try {
            // An empty reply or a timeout sends onError(""); session and AES expiry pass their
            // sentinel string, so the caller can tell them apart.
            if (TextUtils.isEmpty(s)) {
                if (listener != null)
                    listener.onError("");
            } else if (s.equals("connection_timeout")) {
                if (listener != null)
                    listener.onError("");
            } else if (s.equals("session_expired")) {
                if (listener != null)
                    listener.onError("session_expired");
            } else if (s.equals("aes_expired")) {
                if (listener != null)
                    listener.onError("aes_expired");
            } else {
                JSONObject object = new JSONObject(s);
                String resData = object.getString("resData");

                byte[] source = Base64.decode(resData, Base64.DEFAULT);
                ByteReader reader = new ByteReader(source);

                // The leading int gives the size that readFixedString uses for the research text
                // that follows.
                int size = reader.readInt();

                String researchResponse = reader.readFixedString(size);

                // The text is saved before onComplete fires. If saving throws, onComplete is
                // skipped and the catch below sends onError("").
                ScripRepository.getInstance().saveResearchCategories(context, researchResponse);


                if (listener != null)
                    listener.onComplete();

            }
        } catch (Exception e) {
            // Parse failures are logged and reported through onError with an empty message.
            ExceptionLogger.logException(e);
            if (listener != null)
                listener.onError("");
        }
    }

    /**
     * onError gets "", "session_expired" or "aes_expired"; onComplete carries no data.
     */
    public interface ResearchMasterListener {
        void onError(String msg);

        void onComplete();

    }
}
