/*
 * Keeps an in-memory map for each exchange, from an integer token to a list of QuantityRecord
 * entries, backed by a stored copy in SharedPrefsGeneric under the exchange's short code. Callers
 * fill a map with putScrips and write it out with saveToPrefs. getScrips reads from memory and
 * reloads the whole map from the stored copy when the in-memory map is empty. searchScrips looks
 * only at what is already in memory, so an exchange that has not been read or filled since
 * start-up is not searched. clearCache empties both the in-memory map and the stored copy for one
 * exchange.
 */
package app.master2;

import android.content.Context;
import android.text.TextUtils;

import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.genericmodule.Utils.Exchanges;

import market.QuantityRecord;

import java.util.ArrayList;
import java.util.HashMap;

public class ScripMasterCache {
    private static ScripMasterCache instance;
    /**
     * Every method sends any exchange other than RN, RM, MX and BF to this map, so it is the
     * catch-all for unlisted exchange values.
     */
    private HashMap<Integer, ArrayList<QuantityRecord>> nfMasters = new HashMap<>();
    private HashMap<Integer, ArrayList<QuantityRecord>> bfMasters = new HashMap<>();
    private HashMap<Integer, ArrayList<QuantityRecord>> mxMasters = new HashMap<>();
    private HashMap<Integer, ArrayList<QuantityRecord>> rnMasters = new HashMap<>();
    private HashMap<Integer, ArrayList<QuantityRecord>> rmMasters = new HashMap<>();

    /**
     * Creates the instance on the first call and returns the same object afterwards, so all
     * callers share the five maps.
     */
    public static ScripMasterCache getInstance() {
        if (instance == null)
            instance = new ScripMasterCache();
        return instance;
    }

    /**
     * Empties the chosen map, then asks SharedPrefsGeneric to clear the stored copy under the
     * exchange's short code, so the data is dropped from both places.
     */
    public void clearCache(Exchanges exchangeCode, Context context) {
        if (exchangeCode == Exchanges.RN) {
            rnMasters.clear();
        } else if (exchangeCode == Exchanges.RM) {
            rmMasters.clear();
        } else if (exchangeCode == Exchanges.MX) {
            mxMasters.clear();
        } else if (exchangeCode == Exchanges.BF) {
            bfMasters.clear();
        } else {
            nfMasters.clear();
        }

        SharedPrefsGeneric.getInstance(context).clearFnoCache(Exchanges.getExchangeShort(exchangeCode.getValue()));
    }


    /**
     * Returns the list stored for the token, or null when the token is absent. An empty map counts
     * as not loaded, so the whole map is replaced by the stored copy before the lookup. An
     * exchange whose cache really is empty is therefore read from storage on every call.
     */
    public ArrayList<QuantityRecord> getScrips(int token, Exchanges exchange, Context context) {
        if (exchange == Exchanges.RN) {
            if (rnMasters == null || rnMasters.size() == 0) {
                rnMasters = SharedPrefsGeneric.getInstance(context).getFnoCache(Exchanges.getExchangeShort(exchange.getValue()));
            }

            return rnMasters.get(token);
        } else if (exchange == Exchanges.RM) {
            if (rmMasters == null || rmMasters.size() == 0) {
                rmMasters = SharedPrefsGeneric.getInstance(context).getFnoCache(Exchanges.getExchangeShort(exchange.getValue()));
            }

            return rmMasters.get(token);
        } else if (exchange == Exchanges.MX) {
            if (mxMasters == null || mxMasters.size() == 0) {
                mxMasters = SharedPrefsGeneric.getInstance(context).getFnoCache(Exchanges.getExchangeShort(exchange.getValue()));
            }

            return mxMasters.get(token);
        } else if (exchange == Exchanges.BF) {
            if (bfMasters == null || bfMasters.size() == 0) {
                bfMasters = SharedPrefsGeneric.getInstance(context).getFnoCache(Exchanges.getExchangeShort(exchange.getValue()));
            }

            return bfMasters.get(token);
        } else {
            if (nfMasters == null || nfMasters.size() == 0) {
                nfMasters = SharedPrefsGeneric.getInstance(context).getFnoCache(Exchanges.getExchangeShort(exchange.getValue()));
            }

            return nfMasters.get(token);
        }
    }


    /**
     * Matches key against every record in all five in-memory maps. For each exchange value it
     * returns the tokens that have at least one record whose count equals the numeric form of key,
     * or whose label contains key as text. Exchanges with no match are left out of the result.
     */
    public HashMap<Integer, ArrayList<Integer>> searchScrips(String key) {
        HashMap<Integer, ArrayList<Integer>> searchData = new HashMap<>();
        int value;

        // A digits-only key is parsed as an int. Any other key must parse as a double and is
        // rounded: "25.6" becomes 26, so a record with count 26 matches. A key that is neither
        // form throws NumberFormatException, and so does a digit string beyond the int range.
        if (TextUtils.isDigitsOnly(key)) {
            value = Integer.parseInt(key);
        } else {
            value = (int) Math.round(Double.parseDouble(key));
        }

        ArrayList<Integer> nfFoKeys = new ArrayList<Integer>();
        for (Integer nfKey : nfMasters.keySet()) {
            for (QuantityRecord record : nfMasters.get(nfKey)) {
                // Skips records that do not match and tokens already collected. On the first match
                // the token is added and break moves on to the next token, so each token appears
                // once. The put runs on every match but always stores the same list object.
                if (!(record.count == value || record.label.contains(key)) || nfFoKeys.contains(nfKey))
                    continue;

                nfFoKeys.add(nfKey);
                searchData.put(Exchanges.NF.getValue(), nfFoKeys);
                break;
            }
        }

        ArrayList<Integer> bfFoKeys = new ArrayList<Integer>();
        for (Integer bfKey : bfMasters.keySet()) {
            for (QuantityRecord record : bfMasters.get(bfKey)) {
                if (!(record.count == value || record.label.contains(key)) || bfFoKeys.contains(bfKey))
                    continue;

                bfFoKeys.add(bfKey);
                searchData.put(Exchanges.BF.getValue(), bfFoKeys);
                break;
            }
        }

        ArrayList<Integer> rnFoKeys = new ArrayList<Integer>();
        for (Integer rnKey : rnMasters.keySet()) {
            for (QuantityRecord record : rnMasters.get(rnKey)) {
                if (!(record.count == value || record.label.contains(key)) || rnFoKeys.contains(rnKey))
                    continue;

                rnFoKeys.add(rnKey);
                searchData.put(Exchanges.RN.getValue(), rnFoKeys);
                break;
            }
        }

        ArrayList<Integer> rmFoKeys = new ArrayList<Integer>();
        for (Integer rmKey : rmMasters.keySet()) {
            for (QuantityRecord record : rmMasters.get(rmKey)) {
                if (!(record.count == value || record.label.contains(key)) || rmFoKeys.contains(rmKey))
                    continue;

                rmFoKeys.add(rmKey);
                searchData.put(Exchanges.RM.getValue(), rmFoKeys);
                break;
            }
        }

        ArrayList<Integer> mxFoKeys = new ArrayList<Integer>();
        for (Integer mxKey : mxMasters.keySet()) {
            for (QuantityRecord record : mxMasters.get(mxKey)) {
                if (!(record.count == value || record.label.contains(key)) || mxFoKeys.contains(mxKey))
                    continue;

                mxFoKeys.add(mxKey);
                searchData.put(Exchanges.MX.getValue(), mxFoKeys);
                break;
            }
        }

        return searchData;
    }

    /**
     * Replaces any list already stored for the token. The change stays in memory until saveToPrefs
     * is called for that exchange.
     */
    public void putScrips(Exchanges exchange, int token, ArrayList<QuantityRecord> scrips) {
        if (exchange == Exchanges.MX) {
            mxMasters.put(token, scrips);
        } else if (exchange == Exchanges.RN) {
            rnMasters.put(token, scrips);
        } else if (exchange == Exchanges.RM) {
            rmMasters.put(token, scrips);
        } else if (exchange == Exchanges.BF) {
            bfMasters.put(token, scrips);
        } else {
            nfMasters.put(token, scrips);
        }
    }

    /**
     * Takes the exchange's int value rather than the enum and compares it with each getValue().
     * Any value that is not MX, RN, RM or BF writes nfMasters under the short code derived from
     * that value.
     */
    public void saveToPrefs(int exchange, Context context) {
        if (exchange == Exchanges.MX.getValue()) {
            SharedPrefsGeneric sharedPrefsGeneric = SharedPrefsGeneric.getInstance(context);
            sharedPrefsGeneric.saveFnoCache(Exchanges.getExchangeShort(exchange), mxMasters);
        } else if (exchange == Exchanges.RN.getValue()) {
            SharedPrefsGeneric sharedPrefsGeneric = SharedPrefsGeneric.getInstance(context);
            sharedPrefsGeneric.saveFnoCache(Exchanges.getExchangeShort(exchange), rnMasters);
        } else if (exchange == Exchanges.RM.getValue()) {
            SharedPrefsGeneric sharedPrefsGeneric = SharedPrefsGeneric.getInstance(context);
            sharedPrefsGeneric.saveFnoCache(Exchanges.getExchangeShort(exchange), rmMasters);
        } else if (exchange == Exchanges.BF.getValue()) {
            SharedPrefsGeneric sharedPrefsGeneric = SharedPrefsGeneric.getInstance(context);
            sharedPrefsGeneric.saveFnoCache(Exchanges.getExchangeShort(exchange), bfMasters);
        } else {
            SharedPrefsGeneric sharedPrefsGeneric = SharedPrefsGeneric.getInstance(context);
            sharedPrefsGeneric.saveFnoCache(Exchanges.getExchangeShort(exchange), nfMasters);
        }
    }
}
