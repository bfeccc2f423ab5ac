/*
 * Fetches the NFO list off the main thread and decodes it into NfoItem records for a callback.
 * doInBackground builds an ordered parameter map from the feed bit request, the session's customer
 * id and a compression type of 0, then sends it through ApiClient. onPostExecute runs on the main
 * thread and turns the reply into either a session status report or a decoded list. The reply is
 * JSON whose resData field holds Base64 bytes: an int count followed by that many records, each
 * read in turn from the same ByteReader by the NfoItem constructor.
 */
package app.melrera;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import app.codec.ByteReader;
import app.codec.ByteConverter;
import app.melrera.model.NfoItem;
import app.util.ApiClient;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.UserSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NfoFeedTask extends AsyncTask<String, Void, String> {

    private NfoFeedCallback callback;

    /**
     * The activity argument is not stored.
     */
    public NfoFeedTask(NfoFeedCallback callback, Activity activity) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        String resData;
        try {
            ApiClient apiClient = new ApiClient();
            // A LinkedHashMap keeps insertion order, so the parameters go out in the order they
            // are put.
            LinkedHashMap<String, Object> packs = new LinkedHashMap<>();

            // The feed bit value is sent twice: as the number ByteConverter.parseBinary makes of
            // its string, and as the string's length in characters.
            String req = String.valueOf(FeedBit.getBitValue(FeedBit.MF_NFO_FEED));
            long reqInt = ByteConverter.parseBinary(req);
            int digits = req.length();
            packs.put("Req", reqInt); // long
            packs.put("Digit", digits); // int
            // parseLong throws on a missing or non-numeric customer id; the catch below then
            // returns null, which onPostExecute reports as onSessionStatus(false).
            packs.put("CustomerID", Long.parseLong(UserSession.getInstance().customerId));
            packs.put("compressionType", (short) 0); // short
            String url = "https://api.service.example/mutualfund/service/mfresearch/getNfo";
            resData = apiClient.sendSimpleRequest(url, 10008, packs,false);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return null;
        }
        return resData;
    }

    @Override
    protected void onPostExecute(String result) {
        ArrayList<NfoItem> nfoList = new ArrayList<>();
        // A null or empty result and the "connection_timeout" marker both fall through to the
        // failure branch.
        if(!TextUtils.isEmpty(result) && !result.equals("connection_timeout")){
            if(result.equals("session_expired")){
                callback.onSessionStatus(true);
            }else {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String mResData = jsonObject.getString("resData");
                    byte[] byteValue = Base64.decode(mResData, Base64.NO_WRAP);
                    ByteReader reader = new ByteReader(byteValue);
                    // Records are read one after another from one reader, so each NfoItem must
                    // consume exactly its own bytes for the next one to start at the right place.
                    int count = reader.readInt();
                    for (int i = 0; i < count; i++) {
                        nfoList.add(new NfoItem(reader));
                    }
                    if (callback != null) {
                        callback.onNfoLoaded(nfoList);
                    }
                } catch (JSONException e) {
                    ExceptionLogger.logException(e);
                    if (callback != null) {
                        callback.onSessionStatus(false);
                    }
                }
            }
        }else {
            callback.onSessionStatus(false);
        }

    }

    /**
     * onSessionStatus(true) means the server answered "session_expired"; false means the fetch or
     * JSON parsing failed.
     */
    public interface NfoFeedCallback {
        void onSessionStatus(boolean status);

        void onNfoLoaded(ArrayList<NfoItem> nfoList);

    }
}
