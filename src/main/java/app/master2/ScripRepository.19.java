package app.master2;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import market.ExpiryKeywords;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ScripRepository<T> {

    private static ScripRepository instance = null;
    private MasterDataLoader.MasterProgressListener callback = null;
    private MasterDataLoader.MasterResultListener completionListener = null;
    private List<String> bseScripList = new ArrayList<>();
    int loadCount = 0;
    private boolean initiated = false;
    private String logTag = getClass().getSimpleName();

    /**
     * Synchronized, so concurrent searches on this instance run one at a time.
     */
    public synchronized ArrayList<IScrip> searchScrips(Context context, String pattern) {

        ArrayList<IScrip> scripResults = new ArrayList<>();

        // Upper-casing with Locale.US keeps keyword matching independent of the device locale,
        // such as Turkish dotted i. A null pattern throws here.
        StringBuilder searchStringBuilder = new StringBuilder(pattern.toUpperCase(Locale.US).trim());
        String symbol = "";
        String scripWord = "";
        boolean searchOptions = false;
        boolean searchExpiry = false;
        boolean searchFutures = false;
        boolean searchMonthExpiry = false;
        boolean searchExcahgeCode = false;

        if (searchStringBuilder.toString().contains(" ")){

            // Splitting on one space leaves empty words where spaces repeat; they add nothing when
            // the words are joined.
            String[] words = searchStringBuilder.toString().split(" ");
            int keywordPosition = -1;
            Pair<String, String> expiry = null;


            for (int i = 0; i < words.length; i++) {

                String thisWord = words[i];
                if (ExpiryKeywords.getInstance().optionWords.contains(thisWord)) {
                    keywordPosition = i;
                    searchOptions = true;
                    if ((i + 1) < words.length) {
                        if (TextUtils.isDigitsOnly(words[i + 1])) {
                            scripWord = words[i + 1];
                        }
                    }
                    break;
                }else if(AppConfig.getResearchCategories().isBlocked(thisWord)){
                    // The blocked test is repeated on the text from this word's first occurrence
                    // to the end. If that whole tail is blocked, it is searched as an expiry
                    // keyword; otherwise the tail is parsed as a futures date.
                    if(AppConfig.getResearchCategories().isBlocked(searchStringBuilder.substring(searchStringBuilder.indexOf(thisWord)))){
                        searchExpiry = true;
                    }else{
                        expiry = ExpiryKeywords.getInstance().parseExpiry(searchStringBuilder.substring(searchStringBuilder.indexOf(thisWord)),false);
                        // No date could be read here, so the next word is tried
                        if(expiry.first.equals("nodate")) continue;
                        searchFutures = true;
                    }
                    keywordPosition = i;
                    break;
                } else if (ExpiryKeywords.getInstance().isMonthName(thisWord)) {
                    keywordPosition = i;
                    expiry = ExpiryKeywords.getInstance().parseExpiry(searchStringBuilder.substring(searchStringBuilder.indexOf(thisWord)),true);
                    // A month name with no readable date resets keywordPosition but still breaks.
                    // Later words are then not scanned, and all words are joined and searched as
                    // one symbol.
                    if(expiry == null){
                        keywordPosition = -1;
                    }else {
                        searchFutures = true;
                    }
                    break;
                }else if (ExpiryKeywords.getInstance().expiryWords.contains(thisWord)) {
                    searchMonthExpiry = true;
                    keywordPosition = i;
                    break;
                }else if (ExpiryKeywords.getInstance().exchangeCodes.contains(thisWord)) {
                    searchExcahgeCode = true;
                    keywordPosition = i;
                    break;
                }else if(ExpiryKeywords.getInstance().filterWords.contains(thisWord)){
                    keywordPosition = i;
                    break;
                }

            }
            String allSymbolWords = searchStringBuilder.toString();
            if (keywordPosition == -1) {
                // With no keyword, all whitespace is removed, so "TATA MOTORS" is searched as
                // "TATAMOTORS".
                searchStringBuilder = new StringBuilder(searchStringBuilder.toString().replaceAll("\\s+", ""));
            } else {

                // Words before the keyword are joined without spaces to form the search text, and
                // the keyword itself becomes symbol. For words A B K with K the keyword, the
                // search text is "AB"; a keyword as the first word leaves the search text empty.
                searchStringBuilder = new StringBuilder();
                symbol = words[keywordPosition];
                for (int i = 0; i < keywordPosition; i++) {
                    searchStringBuilder.append(words[i]);
                }
                LogHelper.logInfo("abc", "keyword " + symbol + " symbol " + searchStringBuilder);
            }
            LogHelper.logInfo("abc", "scrip to be provided for search " + searchStringBuilder);
            // symbol is set only when a keyword was found. At most one flag is set, because the
            // loop stops at the first keyword. A filter word sets no flag and falls to the last
            // branch, which also passes the full text.
            if (!TextUtils.isEmpty(symbol)) {

                if (searchOptions) {
                    scripResults = getOptions(context, searchStringBuilder.toString(), OptionType.fromStringForSearch(symbol), scripWord);
                } else if (searchExpiry) {
                    scripResults = findScrips(context, searchStringBuilder.toString(), symbol, Exchanges.NONE);
                }else if (searchFutures) {
                    scripResults = getFutures(context, searchStringBuilder.toString(), expiry);
                } else if (searchMonthExpiry) {
                    scripResults =  getExpiryScrips(context, searchStringBuilder.toString(), symbol);
                } else if (searchExcahgeCode){
                    scripResults =  queryScrips(context, searchStringBuilder.toString(), Exchanges.fromShortString(symbol), "");
                }else {
                    scripResults =  queryScrips(context, searchStringBuilder.toString(), Exchanges.NONE, allSymbolWords);
                }
            } else {
                scripResults =  queryScrips(context, searchStringBuilder.toString(), Exchanges.NONE, allSymbolWords);
            }
        }else{
            // A single blocked word is searched as a keyword with no symbol; any other single word
            // is searched as a symbol.
            if(AppConfig.getResearchCategories().isBlocked(searchStringBuilder.toString())){
                scripResults =  findScrips(context, null, searchStringBuilder.toString(), Exchanges.NONE);
            }else
                scripResults =  queryScrips(context, searchStringBuilder.toString(), Exchanges.NONE, "");
        }
        return scripResults;
    }

    /**
     * Runs in this order: open the database, read the stored version masters into AppConfig, apply
     * params, then check and download. Only the progress listener is kept, so loaders started from
     * here report progress and never completion.
     */
    public void initScripMaster(Context context, HashMap<String,Integer> params, int loadMode, MasterDataLoader.MasterProgressListener callback){

        LogHelper.logError(logTag,"Scrip Master Initiation Begins....");
        this.initiated   = false;
        this.callback    = callback;
        this.completionListener = null;
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(context));
        DatabaseManager.getInstance().prepare();
        DatabaseManager.getInstance().open();
        AppConfig.versionMasters = getVersionMasters(context,false);
        updateVersionMaster(context, params, loadMode);
        checkVersionAndDownload2(context);
        LogHelper.logError(logTag,"Scrip Master Initiation ends....");
    }

    public void downloadScripMaster2(int exchangeCode, String scripAgsDT, int tag, int version,
                                      String country, int formatTagType, String forceFullDownload,
                                      int bseSpotIndexCode, Context context, SQLiteDatabase db){

        try {

            LogHelper.logError("abc","Download scripmaster for ex "+exchangeCode+" with version "+version);
            MasterDataLoader masterDataLoader = new MasterDataLoader(exchangeCode, ByteConverter.parseBinary(scripAgsDT), tag, version, ByteConverter.parseBinary(country), formatTagType, ByteConverter.parseBinary(forceFullDownload), bseSpotIndexCode, (byte) 1, context);

            // Listeners are read from the fields when the loader is built, so a later init or
            // refresh does not change a loader already started.
            if (callback != null) masterDataLoader.setProgressListener(callback);
            if (completionListener != null) masterDataLoader.setResultListener(this.completionListener);

            // A new pool is made for each call, with core 15, max 20, a queue of 20 and a 10 s
            // keep-alive. Holding only this one loader, it runs it on a single thread.
            Executor threadPool  = new ThreadPoolExecutor(15, 20, 10, TimeUnit.SECONDS,  new LinkedBlockingQueue<Runnable>(20));
            masterDataLoader.executeOnExecutor(threadPool);
        }catch (Exception e){
            ExceptionLogger.logException(e);
            new ErrorReporter(context).logException("downloadScripMaster()-ex-"+exchangeCode, "Error", e, "ScripMaster");
        }
    }

    /**
     * Returns the INST_TYPE of the first row for symbol on NC or BC. Any other exchange, a null
     * context, no row, or an error gives "".
     */
    public String getSeries2(Context context, String symbol, int exCode) {

        Exchanges exchangeType = Exchanges.fromInteger(exCode);

        String series = "";
        if (exchangeType != null){
            if (context == null ) return series;
            Cursor c = null;
            try {
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
                String tableName = "";
                switch (exchangeType){
                    case NC:
                        tableName = "NCScripMaster";
                        break;
                    case BC:
                        tableName = "BCScripMaster";
                        break;
                    default:
                        return series;
                }
                try {
                    c = db.query(tableName, new String[]{"INST_TYPE"}, "SYMBOL =?",new String[]{symbol}, null, null, null);
                    if (c != null) {
                        if (c.moveToFirst()) {
                            series = c.getString(c.getColumnIndex("INST_TYPE"));
                        }
                    }
                } catch (SQLException e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getSeries(1)-ex-"+exchangeType+"-sym-"+symbol, "Error", e, "ScripMaster");
                } catch (IllegalStateException e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getSeries(1)-ex-"+exchangeType+"-sym-"+symbol, "Error", e, "ScripMaster");
                } catch (NullPointerException e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getSeries(1)-ex-"+exchangeType+"-sym-"+symbol, "Error", e, "ScripMaster");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getSeries(2)-ex-"+exchangeType+"-sym-"+symbol, "Error", e, "ScripMaster");
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        ExceptionLogger.logException(e);
                    } catch (IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        return series;
    }

    /**
     * Only the completion listener is kept and the progress listener is dropped. Unlike
     * initScripMaster, prepare() and open() are not called here.
     */
    public void refreshScripMaster(Context context, MasterDataLoader.MasterResultListener completionListener, int mode){
        this.completionListener = completionListener;
        this.callback = null;
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(context));
        checkVersionAndDownload2(context);
    }

    /**
     * 0 means not found. It is returned for an unknown or unsupported exchange, a null context, no
     * matching row, or any failure.
     */
    public synchronized int getSpot2(Context context, int exchangeCode, String sn, long expiry) {

        Exchanges exchangeType = Exchanges.fromInteger(exchangeCode);
        int result = 0;

        if (exchangeType != null){
            if (context == null ) return result;
            Cursor c = null;
            try {
                String scripName = sn;
                SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();

                try {
                    // Derivative names are mapped to the names used in the index tables. Each
                    // later check reads the possibly renamed value, but no target matches a later
                    // source name, so at most one rename applies.
                    if (sn.equals("BANKNIFTY")) {
                        scripName = "NIFTYBANK";
                    }
                    if (scripName.equals("FINNIFTY")) {
                        scripName = "NIFTYFINSERVICE";
                    }
                    if (scripName.equals("MIDCPNIFTY")) {
                        scripName = "NIFTYMIDSELECT";
                    }
                    if (scripName.equals("NIFTYNXT50")) {
                        scripName = "NIFTYNEXT50";
                    }

                    switch (exchangeType) {
                        case NC:
                            // UNION drops duplicate codes when a symbol is both a scrip and an
                            // index.
                            String query = "SELECT SCRIPCODE FROM NCScripMaster where SYMBOL =? union SELECT SCRIPCODE from IndicesMasterNC where SYMBOL =?";
                            c = db.rawQuery(query, new String[]{scripName, scripName});
                            break;
                        case BC:
                            c = db.rawQuery("SELECT SCRIPCODE FROM BCScripMaster where SYMBOL =? union SELECT SCRIPCODE from IndicesMasterBC where SYMBOL =?", new String[]{scripName, scripName});
                            break;
                        case NX:
                            // With MIN(EXPIRY_DATE) and no GROUP BY, SQLite takes the bare
                            // SCRIPWITHSTKPRICE from the row with the earliest expiry on or after
                            // the given one, so the nearest live future is used. Such a query
                            // always returns one row; when nothing matches, that row is all nulls,
                            // reading it throws into one of the catches below, and 0 is returned.
                            c = db.query("NCDEXCOMMScripDetail", new String[]{"SCRIPWITHSTKPRICE,MIN(EXPIRY_DATE)"}, "SYMBOL =? and OPT_TYPE =? and EXPIRY_DATE >=?", new String[]{scripName, String.valueOf(OptionType.FUT.getValue()), String.valueOf(expiry)}, null, null, null);
                            break;
                        case MX:
                            c = db.query("MCXCOMMScripDetail", new String[]{"SCRIPWITHSTKPRICE,MIN(EXPIRY_DATE)"}, "SYMBOL =? and OPT_TYPE =? and EXPIRY_DATE >=?", new String[]{scripName, String.valueOf(OptionType.FUT.getValue()), String.valueOf(expiry)}, null, null, null);
                            break;
                        case WI:
                            c = db.query("IndicesMasterWI", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{scripName}, null, null, null);
                            break;
                        case RN:
                        case NF:
                            c = db.query("IndicesMasterRN", new String[]{"SCRIPCODE"}, "SYMBOL =?", new String[]{scripName},null, null, null);
                            break;
                        default:
                            return result;
                    }

                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                if ((c.getCount() > 0)) {
                                    if(exchangeType == Exchanges.MX || exchangeType == Exchanges.NX){
                                        // Scrip codes sit at the even positions of the list; the last one is kept
                                        do {

                                            String [] data =  c.getString(c.getColumnIndex("SCRIPWITHSTKPRICE")).split(",");
                                            // Example: "101,2500,102,2600" parses 101 and then
                                            // 102, so 102 is returned. A non-numeric even entry
                                            // throws NumberFormatException and leaves the last
                                            // value parsed before it.
                                            for(int i = 0; i < data.length; i+=2){
                                                result = Integer.parseInt(data[i]);
                                            }
                                        } while (c.moveToNext());
                                    }else {
                                        // When several rows match, the last row's code is
                                        // returned.
                                        do {
                                            result = c.getInt(c.getColumnIndex("SCRIPCODE"));
                                        } while (c.moveToNext());
                                    }
                                }
                            }
                        } catch (NullPointerException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        } catch (SQLException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        } catch (IllegalStateException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        } catch (NumberFormatException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        } catch (IndexOutOfBoundsException e) {
                            ExceptionLogger.logException(e);
                            ErrorReporter errorReporter = new ErrorReporter(context);
                            errorReporter.logException("getSpot(1)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                        }
                    }

                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                    ErrorReporter errorReporter = new ErrorReporter(context);
                    errorReporter.logException("getSpot(2)-ex-"+exchangeType+"-scripName-"+scripName, "Error", e, "ScripMaster");
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(context);
                errorReporter.logException("getSpot(2)-ex-"+exchangeType+"-scripName-"+sn, "Error", e, "ScripMaster");
            } finally {
                if (c != null) {
                    try {
                        c.close();
                    } catch (SQLException e) {
                        ExceptionLogger.logException(e);
                    } catch (IllegalStateException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        }
        return result;
    }

    public List<String> getBseOnlySymbols(Context context){
        // The field is replaced by a new list on each call, and that same list is returned. On
        // error, the rows read so far are returned.
        bseScripList = new ArrayList<>();
        Cursor c = null;
        try {
            SQLiteDatabase db = EquityDbHelper.getInstance(context).getReadableDatabase();
            // The left join keeps BSE symbols that have no row with the same symbol in the NSE
            // master.
            c = db.rawQuery("select bse.symbol  from bcscripmaster bse left join ncscripmaster nse on bse.symbol = nse.symbol where nse.symbol is null", null);

            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        bseScripList.add(c.getString(c.getColumnIndex("SYMBOL")));
                    } while (c.moveToNext());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logException("fillBSEScripList()", "Error", e, "ScripMaster");
        } finally {
            if (c != null) {
                try {
                    c.close();
                } catch (SQLException e) {
                    ExceptionLogger.logException(e);
                } catch (IllegalStateException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return bseScripList;
    }


}
