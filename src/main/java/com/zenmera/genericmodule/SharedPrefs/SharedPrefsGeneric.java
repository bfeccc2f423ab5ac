/*
 * Keeps twenty separately named SharedPreferences files behind one process-wide instance and
 * offers typed getters, setters and clear methods for app state such as font size, theme, market
 * status, market-watch position, the settings map and an F&O quantity cache. Lists and maps are
 * stored as Gson JSON strings and decoded on read; several readers fall back to an empty list or
 * map when the stored string is empty or unreadable. Most writes use apply(), which updates memory
 * at once and writes to disk later. saveFnoCache uses commit() instead. Ban-scrip data moves
 * between the ban-to-trade file and the shared AppConfig instance through saveBanScrips and
 * loadBanScrips.
 */
package com.zenmera.genericmodule.SharedPrefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenmera.androidsharemobile.Indices.Model.IndexData;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import broadcast.LocalBroadcastHelper;
import app.codec.AppConfig;
import market.QuantityRecord;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class SharedPrefsGeneric {
    private final Context context;

    /**
     * Created on the first getInstance call; every later call returns this object and ignores the
     * Context it is given.
     */
    private static SharedPrefsGeneric prefs;

    private final SharedPreferences fontSizePrefs;
    private final SharedPreferences clearDefaultViewPrefs;
    private final SharedPreferences appGuidePrefs;

    private final SharedPreferences networkCallsPrefs;
    private final SharedPreferences marketStatusPrefs;
    private final SharedPreferences settingsPrefs;
    private final SharedPreferences bannerImagesPrefs;
    private final SharedPreferences marketWatchPrefs;
    private final SharedPreferences dbVersionPrefs;
    private final SharedPreferences mfDbVersionPrefs;
    private final SharedPreferences previousVersionPrefs;
    private final SharedPreferences rateUsPrefs;
    private final SharedPreferences imeiPrefs;
    private final SharedPreferences commodityIntroPrefs;
    private final SharedPreferences lastVisitedPrefs;
    private final SharedPreferences guestUserDaysPrefs;
    private final SharedPreferences investPromoPrefs;
    private final SharedPreferences fnoCachePrefs;
    private final SharedPreferences freshUserPrefs;
    private final SharedPreferences banToTradePrefs;

    /**
     * Replaced by the decoded map on each getSettingsInfo call and emptied by clearSettingsInfo,
     * so it reflects the last read, not later saves.
     */
    private HashMap<String,String> settingsCache = new HashMap<>();


    /**
     * Opens each named file in private mode. Because the constructor is public, callers can also
     * build extra instances that do not share settingsCache with the singleton.
     */
    public SharedPrefsGeneric(Context context){
        this.context=context;
        fontSizePrefs = context.getSharedPreferences("fontSize", Context.MODE_PRIVATE);
        clearDefaultViewPrefs=context.getSharedPreferences("CLEAR_DEFAULT_VIEW", Context.MODE_PRIVATE);
        appGuidePrefs = context.getSharedPreferences("AppGuide", Context.MODE_PRIVATE);
        networkCallsPrefs = context.getSharedPreferences("nw_calls_details", Context.MODE_PRIVATE);
        marketStatusPrefs = context.getSharedPreferences("SHARED_PREFERENCE_MARKET_STATUS", Context.MODE_PRIVATE);
        settingsPrefs = context.getSharedPreferences("SettingsInfo", Context.MODE_PRIVATE);
        bannerImagesPrefs = context.getSharedPreferences("SHARED_PREFERENCES_BANNER_IMAGES", Context.MODE_PRIVATE);
        marketWatchPrefs = context.getSharedPreferences("markewatch_pins", Context.MODE_PRIVATE);
        dbVersionPrefs = context.getSharedPreferences("db_version", Context.MODE_PRIVATE);
        mfDbVersionPrefs = context.getSharedPreferences("mf_db_version", Context.MODE_PRIVATE);
        previousVersionPrefs= context.getSharedPreferences("previousVersion",Context.MODE_PRIVATE);
        rateUsPrefs= context.getSharedPreferences("rateus", Context.MODE_PRIVATE);
        imeiPrefs= context.getSharedPreferences("SHARED_PREFERENCE_IMEI",Context.MODE_PRIVATE);
        commodityIntroPrefs=context.getSharedPreferences("COMMODITY_INTRO",Context.MODE_PRIVATE);
        lastVisitedPrefs=context.getSharedPreferences("lastVisitedMW",Context.MODE_PRIVATE);
        guestUserDaysPrefs=context.getSharedPreferences("SHARED_PREFERENCES_GUEST_USER_DAYS_COUNT", Context.MODE_PRIVATE);
        investPromoPrefs=context.getSharedPreferences("investtigePromo", Context.MODE_PRIVATE);
        fnoCachePrefs = context.getSharedPreferences("fnoCache", Context.MODE_PRIVATE);
        freshUserPrefs = context.getSharedPreferences("freshUser", Context.MODE_PRIVATE);
        banToTradePrefs = context.getSharedPreferences("bantoTradePref",Context.MODE_PRIVATE);
    }

    /**
     * Wipes the whole market-status file. saveMarketStatus calls it before writing, and
     * getMarketStatusData calls it when the stored JSON cannot be parsed.
     */
    private void clearMarketStatus() {
        marketStatusPrefs.edit().clear().apply();
    }

    /**
     * Builds the instance lazily from the first Context passed in.
     */
    public static SharedPrefsGeneric getInstance(Context context){
        if(prefs==null){
            prefs = new SharedPrefsGeneric(context);
        }
        return prefs;
    }

    /**
     * Reads the string list from the banner-images file under the market-status key, the same file
     * and key that setMarketStatusList writes, so clearBannerImages also erases it. Gson returns
     * null for an empty string, which becomes a new empty list. A parse exception is logged, and
     * the initial empty list is returned.
     */
    public ArrayList<String> getMarketStatusList(){
        ArrayList<String> marketStatusList= new ArrayList<>();
        try{
            marketStatusList=new Gson().fromJson(bannerImagesPrefs.getString("SHARED_PREFERENCES_MARKET_STATUS_KEY",""),new TypeToken<ArrayList<String>>(){}.getType());
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        if(marketStatusList==null){
            return new ArrayList<>();
        }
        return marketStatusList;
    }

    /**
     * Returns 0 both when no size is stored and when reading fails, for example if the key holds a
     * non-int value.
     */
    public int getFontSize(){
        try{
            return fontSizePrefs.getInt("fontSize", 0);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return 0;
    }

    /**
     * Falls back to "N/A" when no value was saved or the read throws.
     */
    public String getImei(){
        try{
            return  imeiPrefs.getString("imei","N/A");
        }catch (Exception e){
            ExceptionLogger.logException(e);
            return "N/A";
        }
    }

    /**
     * Decodes IndexData JSON from the market-status file. On a parse failure, it logs the raw
     * stored string to Crashlytics along with the exception and then clears the file, so the next
     * read starts from an empty state instead of failing again. The caller still gets an empty
     * list.
     */
    public ArrayList<IndexData> getMarketStatusData() {
        String indexDataList = "";
        ArrayList<IndexData> marketStatusList = new ArrayList<>();
        try {
            Gson gson = new Gson();
            indexDataList = marketStatusPrefs.getString("SHARED_PREFERENCES_MARKET_STATUS_KEY", "");
            marketStatusList=gson.fromJson(indexDataList,new TypeToken<ArrayList<IndexData>>() {}.getType());
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            String data = "read Market status data: " + indexDataList +
                    " " + " clearing preference data for market stats| " +
                    " MarketApp" + " - " + "SharedPreferenceGeneric";
            FirebaseCrashlytics.getInstance().log(data);
            FirebaseCrashlytics.getInstance().recordException(e);
            try {
                clearMarketStatus();
            } catch (Exception e1) {
                ExceptionLogger.logException(e1);
            }
        }
        if(marketStatusList==null){
            return new ArrayList<>();
        }
        return marketStatusList;
    }

    /**
     * There is no try/catch here, so malformed stored JSON sends Gson's exception to the caller.
     * An empty or missing value decodes to null and becomes an empty map. The returned map is
     * settingsCache itself, so changes the caller makes to it also change the cache.
     */
    public HashMap<String,String> getSettingsInfo() {
        settingsCache=(new Gson()).fromJson(settingsPrefs.getString("SettingsInfo", ""), new TypeToken<HashMap<String,String>>() {}.getType());
        if (settingsCache==null){
            settingsCache= new HashMap<>();
        }
        return settingsCache;
    }

    public void setBannerSeen(boolean seen){
        SharedPreferences.Editor editor = bannerImagesPrefs.edit();
        editor.putBoolean("SHARED_PREFERENCES_BANNER_SEEN_KEY", seen);
        editor.apply();
    }

    /**
     * Stored in the ban-to-trade file, which also holds the ban-scrip JSON. getBsmServerVersion
     * returns 0 when nothing is saved.
     */
    public void setBsmServerVersion(int version){
        SharedPreferences.Editor editor = banToTradePrefs.edit();
        editor.putInt("bsmserverVersion", version);
        editor.apply();
    }

    /**
     * Serializes whatever AppConfig currently holds in banScrips. loadBanScrips later decodes it
     * as a map of String to Short.
     */
    public void saveBanScrips() {
        SharedPreferences.Editor editor = banToTradePrefs.edit();
        editor.putString("banScrips", new Gson().toJson(AppConfig.getInstance().banScrips));
        editor.apply();
    }

    /**
     * Writes to the banner-images file, not the market-status file that saveMarketStatus uses.
     */
    public void setMarketStatusList(ArrayList<String> marketStatusList){
        try{
            SharedPreferences.Editor editor = bannerImagesPrefs.edit();
            editor.putString("SHARED_PREFERENCES_MARKET_STATUS_KEY", new Gson().toJson(marketStatusList));
            editor.apply();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Uses the same key name as setMfDbVersion, but the two are kept apart because they live in
     * different files.
     */
    public void setDbVersion(int version){
        try{
            SharedPreferences.Editor editor = dbVersionPrefs.edit();
            editor.putInt("db_version", version);
            editor.apply();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Each expiry date is its own key, so caches for different expiries coexist. commit() writes
     * synchronously on the calling thread. Gson writes the Integer keys as JSON strings, for
     * example {5:[...]} becomes {"5":[...]}, and getFnoCache turns them back into Integers through
     * its TypeToken.
     */
    public void saveFnoCache(String expiryDate, HashMap<Integer, ArrayList<QuantityRecord>>fnoCacheData){
        SharedPreferences.Editor editor = fnoCachePrefs.edit();
        editor.putString(expiryDate, new Gson().toJson(fnoCacheData));
        editor.commit();
    }

    public void setImei(String imei){
        try{
            SharedPreferences.Editor editor = imeiPrefs.edit();
            editor.putString("imei", imei);
            editor.apply();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Read back by getInvestPromo, which defaults to an empty string.
     */
    public void setInvestPromo(String promotext){
        SharedPreferences.Editor editor=investPromoPrefs.edit();
        editor.putString("investtigerPromo",promotext);
        editor.apply();
    }

    /**
     * Stores "name:tab:count" under the investor-status key. For example, ("NIFTY", 1, 0) becomes
     * "NIFTY:1:0", the same shape as getLastVisited's defaults.
     */
    public void saveLastVisited(String investorStatus,String name,int tabnumber,int itemsetcount){
        SharedPreferences.Editor editor = lastVisitedPrefs.edit();
        editor.putString(investorStatus,name+":"+tabnumber+":"+itemsetcount);
        editor.apply();

    }

    public void setMfDbVersion(int version) {
        try {
            SharedPreferences.Editor editor = mfDbVersionPrefs.edit();
            editor.putInt("db_version", version);
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * The clear is applied to memory before the second editor is created, so the new list written
     * afterwards is what remains in the file.
     */
    public void saveMarketStatus(ArrayList<IndexData> marketStatusList) {
        try {
            clearMarketStatus();
            SharedPreferences.Editor editor = marketStatusPrefs.edit();
            editor.putString("SHARED_PREFERENCES_MARKET_STATUS_KEY", new Gson().toJson(marketStatusList));
            editor.apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A blank or whitespace-only name resets all three values. For example, (2, "  ", 7) stores
     * tab -1, name "" and position -1. A null name skips the blank check and is passed to
     * putString as is.
     */
    public void saveMarketWatch(int tab, String name, int itemUniqueId){
        String tabName = name;
        int tabNumber = tab;
        int itemNumber = itemUniqueId;
        if(name!=null){
            if (name.trim().isEmpty()){
                tabName = "";
                tabNumber = -1;
                itemNumber = -1;
            }
        }
        SharedPreferences.Editor editor = marketWatchPrefs.edit();
        editor.putInt("last_tab", tabNumber);
        editor.putString("last_marketwatch", tabName);
        editor.putInt("mw_position", itemNumber);
        editor.apply();
    }

    /**
     * A non-empty input must be "name||position", split on the literal "||". For example,
     * "Gainers||3" stores tab 0, name "Gainers" and position 3. Input without "||", or with a
     * non-numeric position, throws, and so does a null argument.
     */
    public void saveMarketWatchFromString(String tab){
        SharedPreferences.Editor editor = marketWatchPrefs.edit();
        LogHelper.logInfo("abc","details to save " + tab);
        if (tab.isEmpty()){
            editor.putInt("last_tab", -1);
            editor.putString("last_marketwatch", "");
            editor.putInt("mw_position", -1);
        }else {
            editor.putInt("last_tab", 0);
            String[] details = tab.split("\\|\\|");
            editor.putString("last_marketwatch", details[0]);
            editor.putInt("mw_position", Integer.parseInt(details[1]));
        }
        editor.apply();
    }

    /**
     * Packs the three values into one pipe-separated string, for example (1000, 2, 1) becomes
     * "1000|2|1". getRateUsStats returns that raw string.
     */
    public void saveRateUsStats(long lastPopupShownTime, int popupCount, int stage){
        try{
            SharedPreferences.Editor editor = rateUsPrefs.edit();
            editor.putString("rateUsStats", String.format("%s|%s|%s", lastPopupShownTime, popupCount, stage));
            editor.apply();
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
    }

    /**
     * settingsInfo must contain a "DefaultView" entry, or the checks below throw before anything
     * is saved. The local broadcast is sent before the map is written and only when an activity is
     * given. settingsCache is not updated here, so the next getSettingsInfo call reloads it from
     * the file.
     */
    public void saveSettingsInfo(Activity activity,HashMap<String,String>settingsInfo) {
        Intent localintent;
        localintent= new Intent();
        localintent.setAction("clearSharedPrefReceiver");
        if (!settingsInfo.get("DefaultView").equals("1")){
            localintent.putExtra("defaultView", "1");
        }
        if (!settingsInfo.get("DefaultView").equals("2")){
            localintent.putExtra("defaultView", "2");
        }
        if (!settingsInfo.get("DefaultView").equals("5")){
            localintent.putExtra("defaultView", "5");
        }
        if (activity != null) {
            LocalBroadcastHelper.getInstance(activity).sendBroadcast(localintent);
        }
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putString("SettingsInfo", new Gson().toJson(settingsInfo));
        editor.apply();
    }

    /**
     * The theme lives in the AppGuide file, so clearAppGuide also resets it, and getAppTheme then
     * returns -1.
     */
    public void setAppTheme(int appTheme){
        SharedPreferences.Editor editor= appGuidePrefs.edit();
        editor.putInt("AppTheme",appTheme);
        editor.apply();
    }

    /**
     * The clear-default-view file also holds the toast flag and the default screen.
     */
    public void setClearDefaultView(boolean clearDefaultView){
        SharedPreferences.Editor editor=clearDefaultViewPrefs.edit();
        editor.putBoolean("clearDefaultView",clearDefaultView);
        editor.apply();
    }

    public void setClearDefaultToastShow(boolean clearToastShow){
        SharedPreferences.Editor editor=clearDefaultViewPrefs.edit();
        editor.putBoolean("isClearDeafultToastShow",clearToastShow);
        editor.apply();
    }

    /**
     * Kept in the commodity-intro file. isFingerPrintIntroSeen defaults to false.
     */
    public void setFingerPrintIntroSeen(boolean seen){
        SharedPreferences.Editor editor = commodityIntroPrefs.edit();
        editor.putBoolean("fingerPrintIntroSeen", seen);
        editor.apply();
    }

    public void setFreshUser(boolean fresh){
        SharedPreferences.Editor editor = freshUserPrefs.edit();
        editor.putBoolean("freshUser", fresh);
        editor.apply();
    }

    /**
     * Clears the whole AppGuide file, including the stored AppTheme.
     */
    public void clearAppGuide() {
        try {
            appGuidePrefs.edit().clear().apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Accepts any key. getNetworkCall returns "N/A" for keys never saved.
     */
    public void saveNetworkCall(String key, String value){
        SharedPreferences.Editor editor = networkCallsPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Besides banner data, this removes the banner-seen flag and the market-status string list,
     * which share this file.
     */
    public void clearBannerImages() {
        bannerImagesPrefs.edit().clear().apply();
    }

    public void setPreviousVersion(String previousVersion){
        SharedPreferences.Editor editor= previousVersionPrefs.edit();
        editor.putString("previousVersion",previousVersion);
        editor.apply();
    }

    /**
     * Stores an empty string instead of removing the key. getFnoCache treats an empty string as no
     * data and returns an empty map.
     */
    public void clearFnoCache(String expirydate){
        SharedPreferences.Editor editor = fnoCachePrefs.edit();
        editor.putString(expirydate, "");
        editor.apply();
    }

    public void clearLastVisited() {
        lastVisitedPrefs.edit().clear().apply();
    }

    public void clearMarketWatch() {
        marketWatchPrefs.edit().clear().apply();
    }

    public void clearRateUs() {
        try {
            rateUsPrefs.edit().clear().apply();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Empties both the in-memory cache and the stored settings file. The file clear runs only
     * inside the null check.
     */
    public void clearSettingsInfo() {
        SharedPreferences.Editor editor = settingsPrefs.edit();
        if (settingsCache != null) {
            settingsCache.clear();
            editor.clear().apply();
        }
    }

    public int getAppTheme(){
        return appGuidePrefs.getInt("AppTheme", -1);
    }

    public int getBsmServerVersion(){
        return banToTradePrefs.getInt("bsmserverVersion", 0);
    }

    /**
     * Overwrites AppConfig's banScrips. When nothing is stored, Gson decodes the empty string to
     * null, so the field becomes null.
     */
    public void loadBanScrips(){
        String banScrips = banToTradePrefs.getString("banScrips","");
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String, Short>>(){}.getType();
        AppConfig.getInstance().banScrips = gson.fromJson(banScrips, type);
    }

    public boolean isClearDefaultView(){
        return clearDefaultViewPrefs.getBoolean("clearDefaultView",false);
    }

    public boolean isFingerPrintIntroSeen() {
        return commodityIntroPrefs.getBoolean("fingerPrintIntroSeen", false);
    }

    public int getDbVersion(){
        try{
            return dbVersionPrefs.getInt("db_version", 0);
        }catch (Exception e){
            ExceptionLogger.logException(e);
        }
        return 0;
    }

    /**
     * Returns a fresh empty map when the expiry has no entry or was cleared. Otherwise, it returns
     * the decoded map, with no catch around a parse failure.
     */
    public HashMap<Integer, ArrayList<QuantityRecord>> getFnoCache(String expiryDate){
        HashMap<Integer, ArrayList<QuantityRecord>> fnoCacheData=new HashMap<>();
        Gson gson = new Gson();
        String fnoCacheDataString = fnoCachePrefs.getString(expiryDate, "");
        if(TextUtils.isEmpty(fnoCacheDataString)){
            return fnoCacheData;
        }
        fnoCacheData = gson.fromJson(fnoCacheDataString, new TypeToken<HashMap<Integer, ArrayList<QuantityRecord>>>(){}.getType());
        return fnoCacheData;
    }

    public String getInvestPromo(){
        return investPromoPrefs.getString("investtigerPromo","");
    }

    public boolean isFreshUser(){
        return freshUserPrefs.getBoolean("freshUser", false);
    }

    /**
     * The default depends on the selected segment: "MUTUAL FUNDS" gives "LAST VIEWED:0:0", and any
     * other segment gives "NIFTY:1:0". A value saved under investorType always takes precedence.
     */
    public String getLastVisited(String investorType,boolean show){
        String values;
        if(AppConfig.getInstance().getSelectedSegment().equals("MUTUAL FUNDS")){
            values = "LAST VIEWED:0:0";
        }else {
           values="NIFTY:1:0";
        }
        values = lastVisitedPrefs.getString(investorType, values);
        return values;
    }

    /**
     * Separate file from getDbVersion, same key name. Returns 0 when unset or when the read fails.
     */
    public int getMfDbVersion() {
        try {
            return mfDbVersionPrefs.getInt("db_version", 0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return 0;
    }

    public String getNetworkCall(String key){
        if (networkCallsPrefs == null){
            return "N/A";
        }
        return networkCallsPrefs.getString(key, "N/A");
    }

    /**
     * Joins the three values as "tab||name||item". For example, after
     * saveMarketWatchFromString("Gainers||3") it returns "0||Gainers||3". With nothing stored, the
     * defaults give "-1||||-1", the same string the error path returns. The three-part shape
     * differs from the two-part input saveMarketWatchFromString takes.
     */
    public String getMarketWatchState(){
        String result = "";
        int tabNumber;
        String tabName, itemNumber;
        try{
            tabNumber = marketWatchPrefs.getInt("last_tab", -1);
            tabName = marketWatchPrefs.getString("last_marketwatch", "");
            itemNumber = marketWatchPrefs.getInt("mw_position", -1)+"";
            result = tabNumber + "||" + tabName + "||" + itemNumber;
        }catch (Exception e){
            ExceptionLogger.logException(e);
            result = "-1||||-1";
        }
        return result;
    }

    /**
     * Returns "0" when no previous version was recorded.
     */
    public String getPreviousVersion(){
        return previousVersionPrefs.getString("previousVersion","0");
    }

    public String getRateUsStats(){
        try{
            return rateUsPrefs.getString("rateUsStats","");
        }catch (Exception e){
            ExceptionLogger.logException(e);
            return "";
        }
    }

    /**
     * Unlike the other boolean flags here, this defaults to true when unset.
     */
    public boolean isClearDefaultToastShow(){
        return clearDefaultViewPrefs.getBoolean("isClearDeafultToastShow",true);
    }

    /**
     * Returns true when any of the listed file references is null.
     */
    public boolean isAnyPrefsNull() {
        //return true if any shared preference is null
        if (fontSizePrefs == null ||
                appGuidePrefs == null ||
                networkCallsPrefs == null ||
                marketStatusPrefs == null ||
                bannerImagesPrefs == null ||
                marketWatchPrefs == null ||
                dbVersionPrefs == null ||
                mfDbVersionPrefs == null ||
                clearDefaultViewPrefs == null ||
                previousVersionPrefs == null ||
                rateUsPrefs == null ||
                imeiPrefs == null ||
                commodityIntroPrefs == null ||
                guestUserDaysPrefs == null ||
                investPromoPrefs == null ||
                fnoCachePrefs == null ||
                freshUserPrefs == null ||
                banToTradePrefs == null
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stored in the banner-images file, so clearBannerImages and clearCachedData reset it to
     * false.
     */
    public boolean isBannerSeen(){
        return bannerImagesPrefs.getBoolean("SHARED_PREFERENCES_BANNER_SEEN_KEY", false);
    }

    /** The screen the user picked to open first. */
    public void setDefaultScreen(String screen) {
        // Shares the clear-default-view file with the clear flag and the toast flag.
        SharedPreferences.Editor editor = clearDefaultViewPrefs.edit();
        editor.putString("defaultScreen", screen);
        editor.apply();
    }

    /**
     * Resets the per-investor last-visited entries and the saved market-watch tab, name and
     * position.
     */
    public void clearSessionData() {
        clearLastVisited();
        clearMarketWatch();
    }

    /**
     * Drops the whole banner file, including the seen flag and the market-status list, and every
     * F&O expiry entry.
     */
    public void clearCachedData() {
        clearBannerImages();
        fnoCachePrefs.edit().clear().apply();
    }

    /**
     * After this, getFontSize returns its default of 0.
     */
    public void clearDisplayPrefs() {
        fontSizePrefs.edit().clear().apply();
    }

    /** Drops the saved refresh and session intervals from the settings. */
    public void clearIntervalPrefs() {
        // getSettingsInfo returns settingsCache itself, so these removals also update the
        // in-memory cache. Removing a key that is absent does nothing, and every other setting is
        // rewritten unchanged.
        HashMap<String, String> settings = getSettingsInfo();
        settings.remove("TimeInterval");
        settings.remove("SessionValidationTime");
        SharedPreferences.Editor editor = settingsPrefs.edit();
        editor.putString("SettingsInfo", new Gson().toJson(settings));
        editor.apply();
    }
}
