/*
 * Builds, at construction, a map from index and currency-pair names to drawable resource IDs, and
 * many names share one drawable. For example, every listed Indian index maps to the nifty
 * drawable, and "Dow", "Nasdaq" and "S&P" map to the dji drawable. Keys are case-sensitive, so a
 * lookup must match spellings such as "NIFTY" or "London" exactly. The map is package-private and
 * this class has no lookup method.
 */
package app.service;

import com.zenmera.androidsharemobile.R;

import java.util.HashMap;

public class IndexIcons {
    HashMap<String,Integer> icons=new HashMap<String, Integer>();

    public IndexIcons()
    {
        populateIcons();
    }
    private void populateIcons()
    {

        icons.put("NIFTY",R.drawable.nifty);
        icons.put("NIFTYIT",R.drawable.nifty);
        icons.put("BANK",R.drawable.nifty);
        icons.put("BANKNIFTY",R.drawable.nifty);
        icons.put("NIFTYBANK",R.drawable.nifty);
        icons.put("SENSEX",R.drawable.nifty);
        icons.put("NIFTYFINSERVICE",R.drawable.nifty);
        icons.put("FINNIFTY",R.drawable.nifty);
        icons.put("London",R.drawable.ftse100);
        icons.put("FTSE100",R.drawable.ftse100);
        icons.put("Paris",2131231124);
        icons.put("SSE",2131230936);
        icons.put("DJIA",R.drawable.dji);
        icons.put("Dow",R.drawable.dji);
        icons.put("Nasdaq",R.drawable.dji);
        icons.put("Frankfurt",2131231136);
        icons.put("Japan",R.drawable.nikki);
        icons.put("Hong",R.drawable.hangsang);
        icons.put("S&P",R.drawable.dji);
        icons.put("S&P500",R.drawable.dji);
        icons.put("USDINR",R.drawable.dji);
        icons.put("EURINR",R.drawable.usdinr);
        icons.put("GBPINR",R.drawable.ftse100);
        icons.put("JPYINR",R.drawable.nikki);
    }
}
