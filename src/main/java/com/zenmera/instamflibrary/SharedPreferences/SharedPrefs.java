/*
 * Persists app state in several named SharedPreferences files, mostly as Gson JSON strings, and
 * reads it back with defaults when a key is missing. That state covers view layouts, header lists,
 * recent searches, market watch ranks, portfolio data, settings, upload status and customer ID.
 * getInstance hands out one lazily created shared instance, though the constructor is also public;
 * each construction opens every file once. The mutual-fund profile and folio details are stored
 * AES-GCM encrypted as Base64 text, and loading the profile feeds it into the MFProfile singleton
 * instead of returning it. View types, header lists and recent searches share the RECENT_SEARCH
 * file, so clearing it clears them together, and clearAllAndSaveLogin orders its clear and reset
 * calls around that.
 */
package com.zenmera.instamflibrary.SharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;
import com.zenmera.instamflibrary.FenroVel.Model.FenroVelDashboardModel;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.UserSession;
import app.util.AesGcmCipher;

import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import model2.SchemeRecord;

import cydelix.ViewType;

import recentsearch.RecentSearchItem;

public class SharedPrefs {
    private SharedPreferences recentSearchPrefs;
    /**
     * Replaced by every getRecentSearch call with the freshly parsed map.
     */
    private HashMap<String, ArrayList<RecentSearchItem>> recentSearchCache;
    private SharedPreferences userProfilePrefs;
    private String userProfileCache;
    private SharedPreferences mfProfilePrefs, mfFolioPrefs, portfolioPrefs;
    public SharedPreferences previousUserPrefs,appVersionPrefs;
    private SharedPreferences nfoPrefs, gcmPrefs;
    /**
     * Last raw value read by loadMfProfile: encrypted Base64 text, or the "N/A" sentinel when
     * nothing is stored.
     */
    private String mfProfileCache;
    /**
     * Last list parsed by getPortfolioList; it is kept, not cleared, when a later parse fails.
     */
    private ArrayList<CategoryViewFolioModel> portfolioListCache;
    private SharedPreferences settingsPrefs;
    private SharedPreferences checkStatusPrefs,custIdPrefs,pidPrefs,dashboardPrefs;
    /**
     * Replaced on each getSettingsInfo call and emptied by clearSettings.
     */
    private HashMap<String, String> settingsCache = new HashMap<>();
    private SharedPreferences loginPrefs;
    private Context context;
    private static SharedPrefs instance;
    /**
     * Static so clearMarketWatchPrefs can reach it without an instance; every construction
     * reassigns it, and it stays null until the first SharedPrefs is built.
     */
    private static SharedPreferences marketWatchPrefs;

    /**
     * Opens every preferences file up front so later calls only read and write; MODE_PRIVATE keeps
     * the files readable only by this app.
     */
    public SharedPrefs(Context context) {
        this.context = context;
        recentSearchPrefs = context.getSharedPreferences("RECENT_SEARCH",Context.MODE_PRIVATE);
        recentSearchCache = new HashMap<>();
        userProfilePrefs = context.getSharedPreferences("sp_user_profile",Context.MODE_PRIVATE);
        loginPrefs = context.getSharedPreferences("loginId", Context.MODE_PRIVATE);
        mfProfilePrefs = context.getSharedPreferences("MF_USER_PROFILE",Context.MODE_PRIVATE);
        mfFolioPrefs = context.getSharedPreferences("MF_USER_FOLIO_DETAILS",Context.MODE_PRIVATE);
        marketWatchPrefs = context.getSharedPreferences("PREDEFINED_MARKET_WATCH_LIST",Context.MODE_PRIVATE);
        nfoPrefs = context.getSharedPreferences("PREDEFINED_NFO",Context.MODE_PRIVATE);
        portfolioPrefs = context.getSharedPreferences("PREFS_PORTFOLIO",Context.MODE_PRIVATE);
        settingsPrefs = context.getSharedPreferences("SettingsInfo",Context.MODE_PRIVATE);
        previousUserPrefs = context.getSharedPreferences("PREVIOUS_USER_INFO",Context.MODE_PRIVATE);
        appVersionPrefs = context.getSharedPreferences("appVersion",Context.MODE_PRIVATE);
        gcmPrefs = context.getSharedPreferences("SaveGCMid",Context.MODE_PRIVATE);
        checkStatusPrefs = context.getSharedPreferences("checkstatus",Context.MODE_PRIVATE);
        custIdPrefs = context.getSharedPreferences("custId", Context.MODE_PRIVATE);
        pidPrefs = context.getSharedPreferences("Pid", Context.MODE_PRIVATE);
        dashboardPrefs = context.getSharedPreferences("dashboardCatsPreference", Context.MODE_PRIVATE);
    }

    /**
     * Creates the shared instance on the first call and keeps that call's context; contexts passed
     * on later calls are ignored.
     */
    public static SharedPrefs getInstance(Context context) {

        if (instance == null) {
            instance = new SharedPrefs(context);
        }
        return instance;
    }

    public void saveDashData(String dashData) {
        SharedPreferences.Editor editor = dashboardPrefs.edit();
        editor.putString("dashData",dashData);
        editor.apply();
    }

    /**
     * Stores the enum as Gson JSON under a caller-chosen key in the RECENT_SEARCH file, so
     * clearRecentSearch removes it too.
     */
    public void saveViewType(ViewType viewType,String key) {
        Gson gson = new Gson();
        String json = gson.toJson(viewType);
        SharedPreferences.Editor editor = recentSearchPrefs.edit();
        editor.putString(key,json);
        editor.apply();
    }
    public void saveHeaderList(ArrayList<HeaderModel> headers,String key) {
        Gson gson = new Gson();
        // A null list is stored as an empty string, which getHeaderList turns back into null
        // because Gson yields null for empty input.
        String json = headers == null ? "" : gson.toJson(headers);
        SharedPreferences.Editor editor = recentSearchPrefs.edit();
        editor.putString(key, json);
        editor.apply();
    }

    public void saveCardViewType(ViewType viewType,String key) {
        Gson gson = new Gson();
        String json = gson.toJson(viewType);
        SharedPreferences.Editor editor = recentSearchPrefs.edit();
        editor.putString(key,json);
        editor.apply();
    }
    public void saveMfProfile(String profileJson) {
        try {
            // Loads the currently stored profile into the MFProfile singleton before the new JSON
            // is parsed over it.
            loadMfProfile();
            MFProfile.getInstance().parseProfile(profileJson);
            // Reached only if parsing succeeded, so JSON that makes parseProfile throw is logged
            // and never stored; getBytes uses the platform default charset.
            mfProfilePrefs.edit().putString("MF_USER_PROFILE", AesGcmCipher.encryptToBase64(profileJson.getBytes())).apply();

        } catch (NullPointerException | IllegalStateException | OutOfMemoryError exOom){
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    public void saveMarketWatchList(ArrayList<SchemeRecord> schemeRecordArrayList) {
        Gson gson = new Gson();
        String schemeRecordsJson = gson.toJson(schemeRecordArrayList);
        SharedPreferences.Editor editor = marketWatchPrefs.edit();
        editor.putString("marketWatchList", schemeRecordsJson);
        editor.apply();
    }
    public void saveNfoSort(int sortType, int sortNumber) {
        SharedPreferences.Editor editor = nfoPrefs.edit();
        // Packs both ints into one string, e.g. sortType 2 and sortNumber 1 give "2-1"; getNfoSort
        // returns it unsplit.
        editor.putString("NfoSort", sortType + "-" + sortNumber);
        editor.apply();
    }
    public void savePortfolioModel(FenroVelDashboardModel mModel) {
        Gson gson = new Gson();
        String model = gson.toJson(mModel);
        SharedPreferences.Editor editor = portfolioPrefs.edit();
        editor.putString("portfolioModel", model);
        editor.apply();
    }

    public void savePortfolioList(ArrayList<CategoryViewFolioModel> mList) {
        Gson gson = new Gson();
        String json = gson.toJson(mList);
        SharedPreferences.Editor editor = portfolioPrefs.edit();
        editor.putString("portfolioList", json);
        editor.apply();
    }
    public void saveLoginId(String loginId,String loginType) {
        SharedPreferences.Editor editor = previousUserPrefs.edit();
        editor.putString("login_id", loginId);
        editor.putString("login_type",loginType);
        editor.apply();
    }
    public void saveRecentSearch(HashMap<String, ArrayList<RecentSearchItem>> recentsearches) {
        Gson gson = new Gson();
        String json = gson.toJson(recentsearches);
        SharedPreferences.Editor editor = recentSearchPrefs.edit();
        editor.putString("RECENT_SEARCH", json);
        editor.apply();
    }
    public void saveFolioDetails(ArrayList<MFFolioOrderModel> folioOrderDetails) {
        Gson gson = new Gson();
        String json = gson.toJson(folioOrderDetails);

        SharedPreferences.Editor editor = mfFolioPrefs.edit();

        // Encrypted the same way as the profile; getFolioDetails reverses it with
        // AesGcmCipher.decryptToString.
        editor.putString("MF_USER_FOLIO_DETAILS", AesGcmCipher.encryptToBase64(json.getBytes()));
        editor.apply();
    }
    /**
     * The value must be "flag|count" text, since isUploaded and getUploadedCount split it on the
     * pipe.
     */
    public void saveUploadedStatus(String uploadstatus) {
        try {
            SharedPreferences.Editor editor = checkStatusPrefs.edit();
            editor.putString("checkuploaded",uploadstatus);
            editor.apply();
        } catch (NullPointerException | IllegalStateException | OutOfMemoryError exOom) {
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Read-modify-write of the whole list: every record whose name matches schemeCode ignoring
     * case gains one rank, capped at 50, e.g. 49 becomes 50 and 50 stays 50, then the full list is
     * saved back.
     */
    public void incrementMarketWatchCount(String schemeCode) {
        ArrayList<SchemeRecord> schemeRecordArrayList = getMarketWatchList();
        for (SchemeRecord schemeRecord : schemeRecordArrayList) {
            if (schemeRecord.getName().equalsIgnoreCase(schemeCode)) {
                if (schemeRecord.getRank() < 50) {
                    schemeRecord.setRank(schemeRecord.getRank() + 1);
                }
            }
        }
        saveMarketWatchList(schemeRecordArrayList);
    }
    /**
     * Lowers the rank of every case-insensitive match by qty with no lower bound, e.g. rank 3 and
     * qty 5 give -2, then saves the whole list.
     */
    public void decrementMarketWatchCount(String schemeCode,int qty) {
        ArrayList<SchemeRecord> schemeRecordArrayList = getMarketWatchList();
        for (SchemeRecord schemeRecord : schemeRecordArrayList) {
            if (schemeRecord.getName().equalsIgnoreCase(schemeCode)) {
                schemeRecord.setRank(schemeRecord.getRank() - qty);
            }
        }
        saveMarketWatchList(schemeRecordArrayList);
    }

    public void clearGcmFlag(){
        LogHelper.logInfo("abc","clear gcm flag");
        SharedPreferences.Editor editor = gcmPrefs.edit();
        editor.clear().apply();
    }
    /**
     * Writes defaults instead of removing keys: both header lists become empty strings, read back
     * as null, the summary view gets PORTFOLIO_DEFAULT_VIEW and the two list keys get CARDVIEW.
     */
    public void resetPortfolioPrefs() {
        saveHeaderList(null,"PORTFOLIO_SUMMARY_HEADER_lIST");
        saveHeaderList(null,"PORTFOLIO_TX_HEADER_lIST");
        saveViewType(ViewType.PORTFOLIO_DEFAULT_VIEW,"PORTFOLIO_SUMMARY_DETAIL_DEFAULT_VIEWTYPE");
        saveCardViewType(ViewType.CARDVIEW,"PORTFOLIO_LIST_CARD_VIEWTYPE");
        saveCardViewType(ViewType.CARDVIEW,"TX_LIST_CARD_VIEWTYPE");
    }
    /**
     * Clears the whole RECENT_SEARCH file, including view types and header lists stored there, not
     * just recent searches.
     */
    public void clearRecentSearch(){
        SharedPreferences.Editor editor = recentSearchPrefs.edit();
        editor.clear().apply();
    }
    public void clearSettings(){
        SharedPreferences.Editor editor = settingsPrefs.edit();
        // The file, the cache and UserSession.retryCount are reset together, and only when the
        // cache is non-null.
        if (settingsCache != null) {
            settingsCache.clear();
            editor.clear().apply();
            UserSession.retryCount = 0;
        }
    }

    /**
     * resetPortfolioPrefs must run after clearRecentSearch because both use the same file, and the
     * clear would otherwise erase the restored defaults; the login ID goes to PREVIOUS_USER_INFO,
     * which none of these calls clear.
     */
    public void clearAllAndSaveLogin(String loginId,String loginType){
        clearMarketWatchPrefs();
        saveLoginId(loginId,loginType);
        clearGcmFlag();
        clearRecentSearch();
        resetPortfolioPrefs();
        clearSettings();
    }
    public String getCustId() {
        // Returns "" until saveCustId has stored a value.
        return custIdPrefs.getString("custId", "");
    }
    public String getDashData(){
        return dashboardPrefs.getString("dashData","");
    }

    /**
     * Gson returns null for the empty-string default, so a missing key yields DEFAULT_VIEW.
     */
    public ViewType getViewType(String key) {
        ViewType viewtype;

        Gson gson = new Gson();
        String json = recentSearchPrefs.getString(key, "");
        Type type = new TypeToken<ViewType>() {
        }.getType();
        viewtype = gson.fromJson(json, type);
        if (viewtype == null) {
            viewtype = ViewType.DEFAULT_VIEW;
        }
        return viewtype;
    }
    /**
     * Returns null when the key is missing or was saved from a null list.
     */
    public ArrayList<HeaderModel> getHeaderList(String key) {
        Gson gson = new Gson();
        String json = recentSearchPrefs.getString(key, "");
        Type type = new TypeToken<ArrayList<HeaderModel>>() {}.getType();
        return gson.fromJson(json, type);
    }
    public boolean isUploaded(){
        try {
            // The default "N|1" reads as not uploaded with count 1; a stored "Y|3" makes this
            // return true.
            String isUploaded = checkStatusPrefs.getString("checkuploaded","N|1");
            String[] splits = isUploaded.split("\\|");
            if(splits[0].equals("Y")){
                return true;
            }
        } catch (NullPointerException | IllegalStateException | OutOfMemoryError exOom) {
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return false;
    }

    /**
     * Unlike getViewType, a missing key falls back to CARDVIEW rather than DEFAULT_VIEW.
     */
    public ViewType getViewTypeWithDefault(String key) {
        ViewType viewtype;
        Gson gson = new Gson();
        String json = recentSearchPrefs.getString(key, "");
        Type type = new TypeToken<ViewType>() {
        }.getType();
        viewtype = gson.fromJson(json, type);
        if (viewtype == null) {
            viewtype = ViewType.CARDVIEW;
            // the market watch has no default view type
            if(key.equalsIgnoreCase("MarketWatchViewType")){
                viewtype = null;
            }
        }
        return viewtype;
    }

    public String getNfoSort() {
        return nfoPrefs.getString("NfoSort", "N/A");
    }

    /**
     * Reparses on every call and replaces recentSearchCache, so the result is never null; changes
     * to it persist only through saveRecentSearch.
     */
    public HashMap<String, ArrayList<RecentSearchItem>> getRecentSearch() {
        Gson gson = new Gson();
        String json = recentSearchPrefs.getString("RECENT_SEARCH", "");
        Type type = new TypeToken<HashMap<String, ArrayList<RecentSearchItem>>>() {
        }.getType();
        recentSearchCache = gson.fromJson(json, type);
        if(recentSearchCache==null){
            recentSearchCache = new HashMap<>();
        }
        return recentSearchCache;
    }
    public int getUploadedCount() {
        try {
            String isUploaded = checkStatusPrefs.getString("checkuploaded","N|1");
            String[] splits = isUploaded.split("\\|");

            // A value with no pipe or a non-numeric count throws, is logged, and the method falls
            // through to 1, e.g. "Y" yields 1.
            return Integer.parseInt(splits[1]);

        } catch (NullPointerException | IllegalStateException | OutOfMemoryError exOom) {
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return 1;
    }

    public ArrayList<MFFolioOrderModel> getFolioDetails() {
        Gson gson = new Gson();

        String json = mfFolioPrefs.getString("MF_USER_FOLIO_DETAILS", "");
        Type type = new TypeToken<ArrayList<MFFolioOrderModel>>() {
        }.getType();
        // Starts as the raw stored text so that, if decryption throws, the stored value is parsed
        // as it is.
        String decryptedFolioData = json;
        try {
            // An empty value skips decryption; Gson then parses "" to null, so missing details
            // return null.
            if( ! json.isEmpty()) {
                decryptedFolioData = AesGcmCipher.decryptToString(json);
            } else  {
                 decryptedFolioData = json;
            }

        } catch (NullPointerException | IllegalStateException | IllegalArgumentException | OutOfMemoryError | NoSuchPaddingException | NoSuchAlgorithmException | BadPaddingException |IllegalBlockSizeException | InvalidAlgorithmParameterException | InvalidKeyException exOom) {
            ExceptionLogger.logThrowable(exOom);
        }
      try {
          return gson.fromJson(decryptedFolioData, type);
      } catch (JsonParseException jpe) {
          ExceptionLogger.logException(jpe);
          return null;
      }
    }

    /**
     * Never returns null: a missing key or a failed parse gives an empty list.
     */
    public ArrayList<SchemeRecord> getMarketWatchList() {
        ArrayList<SchemeRecord> schemeRecords = new ArrayList<>();
        try {
            Gson gson = new Gson();
            String json = marketWatchPrefs.getString("marketWatchList", "");
            Type type = new TypeToken<ArrayList<SchemeRecord>>() {
            }.getType();
            schemeRecords = gson.fromJson(json, type);
        } catch (NullPointerException | IllegalStateException | OutOfMemoryError exOom) {
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        if (schemeRecords == null) {
            schemeRecords = new ArrayList<>(0);
        }
        return schemeRecords;
    }
    /**
     * Returns nothing; the result is MFProfile's parsed state. When the file is empty the "N/A"
     * sentinel itself is passed to parseProfile.
     */
    public void loadMfProfile() {
        try{
            mfProfileCache = mfProfilePrefs.getString("MF_USER_PROFILE", "N/A");
            try {
                if( ! mfProfileCache.equalsIgnoreCase("N/A")) {
                    String decryptedText = AesGcmCipher.decryptToString(mfProfileCache);
                    MFProfile.getInstance().parseProfile(decryptedText);
                } else {
                    MFProfile.getInstance().parseProfile(mfProfileCache);
                }
            } catch(IllegalArgumentException iae) {
                // stored value could not be decrypted, use it as it is
                if( ! TextUtils.isEmpty(mfProfileCache)) {
                    MFProfile.getInstance().parseProfile(mfProfileCache);
                }
                ExceptionLogger.logException(iae);

            } catch (NullPointerException | IllegalStateException | OutOfMemoryError ex) {
                ExceptionLogger.logThrowable(ex);
            }
        } catch (NullPointerException | IllegalStateException | OutOfMemoryError | NoSuchPaddingException | NoSuchAlgorithmException | BadPaddingException |IllegalBlockSizeException | InvalidAlgorithmParameterException | InvalidKeyException exOom) {
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
    /**
     * Returns null for a missing key or a failed parse.
     */
    public FenroVelDashboardModel getPortfolioModel() {
        FenroVelDashboardModel portfolioModel = null;
        try {
            Gson gson = new Gson();
            String json = portfolioPrefs.getString("portfolioModel", "");
            portfolioModel = gson.fromJson(json, FenroVelDashboardModel.class);
        } catch (NullPointerException | IllegalStateException | OutOfMemoryError exOom) {
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return portfolioModel;
    }

    public ArrayList<CategoryViewFolioModel> getPortfolioList() {

        try {
            Gson gson = new Gson();
            String json = portfolioPrefs.getString("portfolioList", "");
            Type type = new TypeToken<ArrayList<CategoryViewFolioModel>>() {
            }.getType();
            // If this parse throws, the list from the previous successful call is what gets
            // returned.
            portfolioListCache = gson.fromJson(json, type);
        } catch (NullPointerException | IllegalStateException | OutOfMemoryError exOom) {
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        if (portfolioListCache == null) {
            portfolioListCache = new ArrayList<>();
        }
        return portfolioListCache;
    }
    /**
     * All settings live as one JSON object under the SettingsInfo key; a missing key gives an
     * empty map, which also becomes the new cache.
     */
    public HashMap<String, String> getSettingsInfo() {
        Gson gson = new Gson();
        String json = settingsPrefs.getString("SettingsInfo", "");
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        settingsCache = gson.fromJson(json, type);
        if(settingsCache==null){
            settingsCache = new HashMap<>();
        }
        return settingsCache;
    }
    public void clearMfProfile() {
        mfProfilePrefs.edit().clear().apply();
        mfProfileCache = "N/A";
        // With the file cleared, loadMfProfile reads the "N/A" default and hands it to
        // MFProfile.parseProfile.
        loadMfProfile();

    }
    /**
     * Static, so it can run before getInstance; it does nothing while no SharedPrefs has been
     * constructed.
     */
    public static void clearMarketWatchPrefs(){
        LogHelper.logInfo("abc","remov emakretwatch mf list "+ (marketWatchPrefs==null));
        if(marketWatchPrefs!=null){
            LogHelper.logInfo("abc","mwatch list is removed");
            marketWatchPrefs.edit().clear().apply();
        }
    }
    public void clearPortfolio() {
        if(portfolioPrefs!=null) {
            portfolioPrefs.edit().clear().apply();
        }
    }
    public void clearUserProfile() {
            // Only the preferences file and the cached string are reset here.
            userProfilePrefs.edit().clear().apply();
            userProfileCache = "N/A";
    }
    public void saveCustId(String custId) {
        try {
            SharedPreferences.Editor editor = custIdPrefs.edit();
            editor.putString("custId", custId);
            editor.apply();
        } catch (NullPointerException | IllegalStateException | OutOfMemoryError exOom) {
            ExceptionLogger.logThrowable(exOom);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }
}
