/*
 * Requests the customer's profile from the mutual-fund profile service and saves the returned JSON
 * to shared preferences. The request body is built from the session: a feed-bit string converted
 * by ByteConverter, the length of that string, and the numeric customer id. It also carries the
 * login id, app version, channel, trading and MF flags, and compression type. The optional
 * ProfileLoadListener gets false on a missing customer id, a cancel, a failure or an exception,
 * and true after the profile is saved. On success a folio fetch can also be started, and its
 * results are ignored.
 */
package app.bankapi;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.service.AppHelper2;
import app.codec.ByteConverter;
import app.mf.tasks.MFFolioAsyncTask;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.MobileAppType;
import app.util.UserSession;

import java.util.LinkedHashMap;

import profile.UserProfileTask;

public class UserProfileUploader {

    /** Told when the profile request has ended: loaded true when a new profile was saved. */
    public interface ProfileLoadListener {
        void onProfileLoaded(boolean loaded);
    }

    /**
     * Convenience overload with no listener.
     */
    public void uploadProfile(Context context, boolean fetchFolio) {
        uploadProfile(context, fetchFolio, null);
    }

    public void uploadProfile(Context context, boolean fetchFolio, final ProfileLoadListener loadListener) {
        try {
            String req = String.valueOf(FeedBit.getBitValue(FeedBit.EQ_USER_PROFILE));
            long reqByte = ByteConverter.parseBinary(req);

            // Digit is the character count of the same feed-bit string whose converted value is
            // sent as Req.
            int digit = req.length();
            String customerId = UserSession.getInstance().customerId;

            // A missing or "N/A" customer id (any letter case) ends the call before a request is
            // built, reporting false.
            if (TextUtils.isEmpty(customerId) || customerId.equalsIgnoreCase("N/A")) {
                if (loadListener != null) loadListener.onProfileLoaded(false);
                return;
            }

            String loginId = UserSession.getInstance().loginId;

            String apkVersion = AppHelper2.getInstance().getVersionName();

            short channel = (short) MobileAppType.MOBILE_AND.toValue();

            // TRADE FLAG
            boolean isTradingUser =
                    UserSession.getInstance().nseStatus.equals("1") ||
                            UserSession.getInstance().bseStatus.equals("1") ||
                            UserSession.getInstance().nsefoStatus.equals("1") ||
                            UserSession.getInstance().bsefoStatus.equals("1") ||
                            UserSession.getInstance().ncdexStatus.equals("1") ||
                            UserSession.getInstance().mcxStatus.equals("1") ||
                            UserSession.getInstance().nseCurrStatus.equals("1") ||
                            UserSession.getInstance().mcxCurrStatus.equals("1") ||
                            UserSession.getInstance().forexStatus.equals("1");

            // The flag is 1 when any of the nine segment statuses above equals "1", else 0. It is
            // sent as a short.
            short isTradingUserflag = (short) (isTradingUser ? 1 : 0);
            short isMfUserflag = (short) (UserSession.getInstance().mfStatus.equals("1") ? 1 : 0);

            short compressionType = 0;
            // parseLong throws on a non-numeric id. The catch below then reports false to the
            // listener.
            long Id = Long.parseLong(customerId);

            String url = "https://mf.example/dftmutualfund/service/customerinfo/v1/profile";

            // LinkedHashMap keeps insertion order, so iterating the body yields the fields in the
            // order they are put below.
            LinkedHashMap<String, Object> bodyMap = new LinkedHashMap<>();
            bodyMap.put("Req", reqByte);
            bodyMap.put("Digit", digit);
            bodyMap.put("CustomerID", Id);
            bodyMap.put("LoginID", loginId);
            bodyMap.put("apkVersion", apkVersion);
            bodyMap.put("Channel", channel);
            bodyMap.put("isTradingUserflag", isTradingUserflag);
            bodyMap.put("isMfUserflag", isMfUserflag);
            bodyMap.put("compressionType", compressionType);
            bodyMap.put("s2kid", UserSession.getInstance().s2kCustId);

            UserProfileTask profileTask = new UserProfileTask(url, 10007, bodyMap);

            profileTask.setListener(new UserProfileTask.UserProfileListener() {
                @Override
                public void onCancel() {
                    if (loadListener != null) loadListener.onProfileLoaded(false);
                }

                @Override
                public void onFailure() {
                    if (loadListener != null) loadListener.onProfileLoaded(false);
                }

                @Override
                public void onSuccess(String jsonResponse) {
                    // The profile is saved before the listener is told, so a listener that reads
                    // preferences sees the new value.
                    SharedPrefs.getInstance(context).saveMfProfile(jsonResponse);
                    if (loadListener != null) loadListener.onProfileLoaded(true);

                    // The folio fetch runs only after a successful profile load, and only when the
                    // caller asked for it.
                    if(fetchFolio) {
                        MFFolioAsyncTask mfFolioAsyncTask = new MFFolioAsyncTask(context);

                        mfFolioAsyncTask.setListener(new MFFolioAsyncTask.FolioListener() {
                            // Both folio callbacks are empty, so the folio outcome reaches neither
                            // the caller nor the listener.
                            @Override
                            public void onResult(boolean success) {

                            }

                            @Override
                            public void onData(String folioNo) {

                            }
                        });

                        mfFolioAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });

            profileTask.sendRequest();

        } catch (Exception e) {
            // Any exception while building or sending is logged to both ExceptionLogger and
            // ErrorReporter, and then reported as false.
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("callUserProfileAsync()", "Error" ,e ,"UserProfileUtility");
            if (loadListener != null) loadListener.onProfileLoaded(false);
        }
    }
}
