package app.codec;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import market.StatusRecord;

/**
 * Keeps the master status records the last master-version check read (ScripRepository sets them when
 * it resets the local versions), for the analytics events that report which masters the app holds.
 */
public class OptionChainLoader {

    public static List<StatusRecord> statusRecords;

    private static OptionChainLoader instance;

    public static synchronized OptionChainLoader getInstance() {
        if (instance == null) {
            instance = new OptionChainLoader();
        }
        return instance;
    }

    /** "maxCount~minCount" of each status record, joined with "^"; "" before any check. */
    public String getSummary() {
        List<StatusRecord> records = statusRecords;
        if (records == null) {
            return "";
        }
        List<String> parts = new ArrayList<>(records.size());
        for (StatusRecord record : records) {
            parts.add(record.getMaxCount() + "~" + record.getMinCount());
        }
        return TextUtils.join("^", parts);
    }
}
