/*
 * Turns log messages and exceptions into request records that carry user, device and app fields,
 * and queues them in the shared LogQueue for upload. Uploads run one record per LogUploadTask, and
 * each finished task starts the next while entries remain. logException and logHandledError also
 * report to Firebase Crashlytics when the MobileExceptionLog flag is 1 or the level is
 * "Mandatory". Records at level "Error" are never queued.
 */
package app.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.codec.AppConfig;
import feature.FeatureRegistry;

public class ErrorReporter {
    private String appVersion;
    private Context context;

    public ErrorReporter(Context context) {
        appVersion = AppConfig.getInstance().getVersionName();
        this.context = context;
    }

    private synchronized void sendLog(String message, String loggerLevel, String moduleName) {
        // Compared ignoring case, so "error" is dropped too.
        if(loggerLevel.equalsIgnoreCase("Error"))
            return;

        RequestParams params = new RequestParams();

        // A trading user sends real ids. A registered user sends fixed "1" values with no
        // custLoginId, and any other login type sends "0" values.
        if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {

            params.params.put("custId", UserSession.getInstance().customerId);
            params.params.put("custLoginId", UserSession.getInstance().loginId);
            params.params.put("custName", UserSession.getInstance().firstName);
        } else if(UserSession.getInstance().loginType == UserSession.LoginType.REGUSER) {
            params.params.put("custId", "1");
            params.params.put("custName", "Registered User");
        } else {
            params.params.put("custId", "0");
            params.params.put("custLoginId", "0");
            params.params.put("custName", "Skip User");
        }

        params.params.put("imeiNo", AppConfig.getInstance().getDeviceId(context));
        params.params.put("moduleName", moduleName);
        params.params.put("loggerLevel", loggerLevel);
        params.params.put("errorMsg", message);
        params.params.put("apkVersion", appVersion);
        params.params.put("osName", Build.VERSION.RELEASE);
        params.params.put("connectionType", AppConfig.getInstance().getConnectionType(context));
        params.params.put("mobModel", AppConfig.getInstance().getMobileModel());
        params.params.put("channelID", AppConfig.getChannelCode());
        LogQueue.getInstance().add(params);
        // The record being uploaded stays queued until onPostExecute dequeues it, so a size of 1
        // after add means nothing was pending and a new upload chain must start.
        if(LogQueue.getInstance().size() == 1)
            flushLogs();

    }

    private void flushLogs() {
        LogUploadTask task = new LogUploadTask(new LogUploadTask.UploadCallback() {

            @Override
            public void onFinished() {
                // Re-runs itself after each upload until the queue is empty.
                if(LogQueue.getInstance().size() > 0)
                    flushLogs();
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    public void logMessage(String message, String loggerLevel, String moduleName) {
        sendLog(message, loggerLevel, moduleName);
    }

    public void logException(String message, String loggerLevel, Exception e, String moduleName) {
        // Needs the flag or a "Mandatory" level (trimmed, ignoring case), plus a non-null
        // exception with at least one stack frame.
        if((FeatureRegistry.getInstance().flags.get(FeatureSetting.MobileExceptionLog) == 1 || loggerLevel.trim().equalsIgnoreCase("Mandatory")) && e != null && e.getStackTrace().length > 0) {
            FirebaseCrashlytics.getInstance().log(message + " : "+moduleName+ " |  Sharemobile -"+moduleName);
            FirebaseCrashlytics.getInstance().recordException(e);
            if(loggerLevel.equalsIgnoreCase("Error"))
                return;
            // Only the first frame whose class name contains the fixed package prefix is sent. If
            // no frame matches, nothing reaches the server, although Crashlytics already has the
            // exception.
            for (int i = 0; i < e.getStackTrace().length; i++) {
                if (e.getStackTrace()[i].getClassName().contains("com.zenmera")) {
                    String moduleType = "InstaMF - ";
                    if (e.getStackTrace()[i].getClassName().contains("com.zenmera.androidsharemobile")) {
                        moduleType = "Sharemobile - ";
                    }
                    String exceptionMessage = message + "- line no: " + e.getStackTrace()[i].getLineNumber() + " " + e.getStackTrace()[i].getFileName() + " - " + e.getMessage();
                    sendLog(exceptionMessage, loggerLevel, moduleType + moduleName);
                    break;
                }
            }

        }
    }

    public void logHandledError(String message, String loggerLevel, String error, String moduleName) {
        // No stack check here. The error string is wrapped in ReportException for Crashlytics, and
        // the server gets message and error joined with no separator.
        if(FeatureRegistry.getInstance().flags.get(FeatureSetting.MobileExceptionLog) == 1 || loggerLevel.trim().equalsIgnoreCase("Mandatory")) {
                FirebaseCrashlytics.getInstance().log(message + ":" + error + " |  Sharemobile -" + moduleName);
                FirebaseCrashlytics.getInstance().recordException(new ReportException(error));
                sendLog(message + error, loggerLevel, "Sharemobile - " + moduleName);
            }

    }

    public void logInfo(String message, String loggerLevel, String error, int moduleName) {
        // Always queued at level "info", with no flag check and no Crashlytics record.
        sendLog(message + ": " + error, "info", "Sharemobile - " + moduleName);

    }
}
