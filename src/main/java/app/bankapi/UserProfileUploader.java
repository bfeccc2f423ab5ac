package app.bankapi;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.service.AppHelper2;
import app.codec.ByteConverter;
import app.mf.tasks.MFFolioAsyncTask;
import app.network.HttpsTrigger;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.MobileAppType;
import app.util.UserSession;

import java.util.LinkedHashMap;

public class UserProfileUploader {

    public void uploadProfile(Context context, boolean fetchFolio) {
        try {
            String req = String.valueOf(FeedBit.getBitValue(FeedBit.EQ_USER_PROFILE));
            long reqByte = ByteConverter.parseBinary(req);

            int digit = req.length();
            String customerId = UserSession.getInstance().customerId;

            if (TextUtils.isEmpty(customerId)) return;
            if (customerId.equalsIgnoreCase("N/A")) return;

            String loginId = UserSession.getInstance().loginId;

            String apkVersion = AppHelper2.getInstance().getAppVersion();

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

            short isTradingUserflag = (short) (isTradingUser ? 1 : 0);
            short isMfUserflag = (short) (UserSession.getInstance().mfStatus.equals("1") ? 1 : 0);

            short compressionType = 0;
            long Id = Long.parseLong(customerId);

            String url = "https://mf.example/dftmutualfund/service/customerinfo/v1/profile";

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

            HttpsTrigger httpsTrigger = new HttpsTrigger(url, 10007, bodyMap);

            httpsTrigger.setListener(new HttpsTrigger.ResponseListener() {
                @Override
                public void onTimeout() { }

                @Override
                public void onError() { }

                @Override
                public void onResponse(String jsonResponse) {
                    SharedPrefs.getInstance(context).saveMfProfile(jsonResponse);

                    if(fetchFolio) {
                        MFFolioAsyncTask mfFolioAsyncTask = new MFFolioAsyncTask(context);

                        mfFolioAsyncTask.setListener(new MFFolioAsyncTask.FolioListener() {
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

            httpsTrigger.start();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("callUserProfileAsync()", "Error" ,e ,"UserProfileUtility");
        }
    }
}
