package app.master2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import market.LegRecord;

/**
 * Narrows the scrips found for scanned names to one per symbol: where a symbol is listed on both
 * cash exchanges the NSE row (exchange tag 11, in legCount) is kept, else the first one found.
 * The order of first appearance is kept.
 */
public class BondLoader {

    private static final int NSE_CASH = 11;

    public List<LegRecord> process(List<LegRecord> scrips) {
        Map<String, LegRecord> bySymbol = new LinkedHashMap<>();
        for (LegRecord scrip : scrips) {
            if (scrip.legName == null) continue;
            LegRecord kept = bySymbol.get(scrip.legName);
            if (kept == null || (kept.legCount != NSE_CASH && scrip.legCount == NSE_CASH)) {
                bySymbol.put(scrip.legName, scrip);
            }
        }
        return new ArrayList<>(bySymbol.values());
    }
}
