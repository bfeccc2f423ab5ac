/*
 * Sends one analytics record naming a module, off the main thread. doInBackground builds an
 * ordered map of customer id, login id, channel and module name from UserSession, logs the module
 * name, then posts the map through ApiClient.
 */
package app.util;

import android.os.AsyncTask;

import java.util.LinkedHashMap;

public class AnalyticsLogTask extends AsyncTask<Void, Integer, Void> {

    private String moduleName;

    public AnalyticsLogTask(String moduleName) {
        this.moduleName = moduleName;
    }

    public void runOnThreadPool() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        // Stops without sending when customerId is not a decimal long, as with its default "N/A".
        try {
            hashMap.put("CustomerId", Long.parseLong(UserSession.getInstance().customerId));
        } catch (NumberFormatException e) {
            return null;
        }
        hashMap.put("Login Id", UserSession.getInstance().loginId);
        hashMap.put("Channel", (short) MobileAppType.MOBILE_AND.toValue());
        hashMap.put("ModuleName", moduleName);
        LogHelper.logError("dftlog", moduleName);
        new ApiClient().sendSimpleRequest("https://dftlog.example/dftlog/service/customer/v1/emfanalytics", 3022, hashMap, false);
        return null;
    }
}
