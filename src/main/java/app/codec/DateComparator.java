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
     * Synchronized because the shared SimpleDateFormat is not thread-safe.
     */
    @Override
    public synchronized int compare(String d1, String d2) {
        int r =0;
        try {
            Date date1 = format.parse(d1);
            Date date2 = format.parse(d2);
            r= date1.compareTo(date2);
        } catch (ParseException e) {
            ExceptionLogger.logException(e);
        }
        return r;
    }
}
