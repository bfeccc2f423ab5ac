/*
 * Reads the device's connectivity through Android system services and reports it as a label, a
 * cell generation number or a connected flag, and stores a Wi-Fi signal bucket. Each query takes a
 * Context, returns a fallback for a null context and fetches its own service, so the methods share
 * no state besides the static signalLevel written by updateSignalLevel. getNetworkClass classifies
 * the active network, while getCellGeneration asks the telephony service directly, so the two can
 * disagree while Wi-Fi is active.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import app.util2.ContextHelper;

public class NetworkUtils {

    /**
     * Last Wi-Fi bucket from updateSignalLevel, 0 to 3; stays 0 until that method runs.
     */
    public static int signalLevel = 0;

    /**
     * Returns "WIFI", "2G", "3G", "4G" or "5G"; a null context, no active or connected network, an
     * unlisted mobile subtype or any other transport all give the same not-found text.
     */
    public static String getNetworkClass(Context context) {

        if(context == null){
            LogHelper.logError("websocket","connectivity - getNetworkClass - context is null");
            return "Network type not found";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A missing connectivity service is treated like having no active network rather than
        // throwing.
        NetworkInfo info = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()){
            ContextHelper.log (context, "connectivity - getNetworkClass - info is Null = " + (info == null));
            ContextHelper.log (context, "connectivity - getNetworkClass - info is connected = " + ((info != null) ? info.isConnected() : "-"));
            return "Network type not found";
        } //not connected

        ContextHelper.log (context, "connectivity - getNetworkClass -  info type = "+info.getType());

        if (info.getType() == ConnectivityManager.TYPE_WIFI){
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE){

            //get 5g type
            if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR) {
                return "5G";
            }

            int subType = info.getSubtype();
            // Example: a subtype of NETWORK_TYPE_HSPAP falls through to "3G"; the groups match
            // those in getCellGeneration.
            switch (subType){
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";

                default:
                    ContextHelper.log (context, "connectivity - getNetworkClass - default case");
                    return "Network type not found";
            }
        }

        //Other connection types, like bluetooth
        ContextHelper.log (context, "connectivity - getNetworkClass - no case matched");
        return "Network type not found";
    }

    /**
     * Returns 2, 3 or 4; 0 covers a null context, no telephony service, an unlisted type (NR
     * included) and any exception, which is logged.
     */
    public static int getCellGeneration(Context context){
        if(context==null){
            return 0;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                // No check of the active network here, so a cell generation can be reported while
                // Wi-Fi carries traffic.
                switch (telephonyManager.getNetworkType()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return 2;

                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                        return 3;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return 4;
                    default:
                        return 0;
                }

            }
        } catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return 0;
    }

    /**
     * True only when an active network exists and reports connected; a null service throws
     * NullPointerException, which the catch turns into false.
     */
    public static boolean isNetworkConnected (Context context){
        if (context == null){
            return false;
        }

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            return (info != null && info.isConnected());
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /**
     * Nothing is caught here, so a null WifiManager or null connection info throws to the caller.
     */
    public static void updateSignalLevel (WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        int numberOfLevels = 4;
        int rssi = wifiInfo.getRssi();
        // Buckets the RSSI into levels 0 to 3; e.g. a strong reading of -50 dBm lands in 3.
        int level = WifiManager.calculateSignalLevel(rssi, numberOfLevels);

        signalLevel = level;
    }
}
