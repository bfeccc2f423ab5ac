package com.zenmera.androidsharemobile.ScripMaster.Controller;

import android.content.Context;

import com.zenmera.androidsharemobile.ScripMaster.Model.CashScripInfoModified;
import com.zenmera.androidsharemobile.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.CommonModels.OptionType;

import app.codec.AppConfig;
import app.master2.ScripRepository;

/**
 * Names, labels and ordering of the ScripMaster model scrips, read from the scrip master through
 * ScripRepository.
 */
public class ScripInfoHelper {

    private static ScripInfoHelper instance;

    public static synchronized ScripInfoHelper getInstance() {
        if (instance == null) {
            instance = new ScripInfoHelper();
        }
        return instance;
    }

    /** The company name of the symbol, or the symbol where the master has none. */
    public String getDisplayName(Context context, String symbol) {
        return ScripRepository.getInstance().lookupName(context, symbol);
    }

    /** Cash scrips order by their exchange code. */
    public int getSortRank(Context context, CashScripInfoModified scrip) {
        return scrip.exchange == null ? Integer.MAX_VALUE : scrip.exchange.getValue();
    }

    public int getDerivativePriority(Context context, DerivativesScripInfo scrip) {
        return isFuture(scrip) ? 0 : 1;
    }

    /** The expiry, then FUT or the strike and option type: "26-Jan-2024 21000.00 CE". */
    public String getDerivativeLabel(Context context, DerivativesScripInfo scrip) {
        String date = AppConfig.getInstance().formatDate(scrip.expiryTime, "dd-MMM-yyyy");
        if (isFuture(scrip)) {
            return date + " FUT";
        }
        return date + " " + scrip.formatPrice() + " " + scrip.optionType;
    }

    /** The model holds no margin rates: this is the value of one lot at the last price. */
    public float getDerivativeMargin(Context context, DerivativesScripInfo scrip) {
        return scrip.lastPrice * scrip.lotSize;
    }

    private static boolean isFuture(DerivativesScripInfo scrip) {
        return scrip.optionType == null || scrip.optionType == OptionType.FUT || scrip.optionType == OptionType.XX;
    }
}
