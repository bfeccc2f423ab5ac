/*
 * Orders date strings in dd-MM-yyyy form chronologically. Strings that fail to parse sort after
 * parseable ones, so a valid date precedes "abc". Two unparseable strings fall back to plain
 * string order.
 */
package app.codec;

import app.util.ExceptionLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DateComparator implements Comparator<String> {

    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

    /**
     * Synchronized because SimpleDateFormat keeps mutable parse state and is not thread-safe.
     */
    @Override
    public synchronized int compare(String d1, String d2) {
        int r =0;
        Date date1 = parse(d1);
        Date date2 = parse(d2);
        if (date1 != null && date2 != null) {
            r= date1.compareTo(date2);
        } else if (date1 != null || date2 != null) {
            r = date1 != null ? -1 : 1;
        } else {
            r = d1.compareTo(d2);
        }
        return r;
    }

    private Date parse(String d) {
        try {
            return format.parse(d);
        } catch (ParseException e) {
            ExceptionLogger.logException(e);
            return null;
        }
    }
}
