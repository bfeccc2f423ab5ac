/*
 * Holds one price bar (open, high, low, close, volume, average, open interest, timestamp, exchange
 * and scrip code) and serves it to the chart. A bar can be built from raw tick bytes, from a
 * mask-driven field stream, or from plain values. readValue and formatValue give field values by
 * name, and readValue also derives median, typical and weighted prices. The time helpers turn the
 * timestamp into a Date through AppHelper2 and compare it with a neighbour's timestamp to pick
 * axis labels, detect period crossings and decide whether two bars share an aggregation interval.
 * Equality and hashing use only the timestamp, so two bars at the same instant count as one bar in
 * sets and maps.
 */
package app.chart.series;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.ByteReader;
import app.service.AppHelper2;
import app.codec.AppConfig;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/*
 * This object represents a single price bar of price quotation
 * */
public class PriceBar implements ValueSource {
    private float high;

    public void setClose(float close) {
        this.close = close;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    private float low;
    private float open;
    private float avg;
    private long volume;
    private float openInterest;
    private float close;

    /**
     * Public and read directly from the other bar in sameInterval; it is also the only field that
     * equals and hashCode look at.
     */
    public long timestamp;
    /**
     * Stays -1 until a constructor sets it; exchange%10 == 3 switches the mask constructor to a
     * reader size of 4 and formatChange to four decimals.
     */
    public int exchange = -1;
    public int scripCode;
    /**
     * Class name used as the log tag when the mask constructor logs an exchange other than 11.
     */
    private final String tag = getClass().getSimpleName();

    /**
     * Looks up a value by field name after trimming and upper-casing with Locale.US, and names not
     * listed return 0. MEDIAN, TYPICAL and WEIGHTED are derived: with high 110, low 90 and close
     * 106 they give 100, 102 and 103, and WEIGHTED counts close twice.
     */
    @Override
    public float readValue(String fieldName) {
        float val=0;
        fieldName = fieldName.trim().toUpperCase(Locale.US);
        switch (fieldName) {
            case "CLOSE":
                val = close;
                break;
            case "OPEN":
                val = open;
                break;
            case "HIGH":
                val = high;
                break;
            case "LOW":
                val = low;
                break;
            case "VOLUME":
                val = volume;
                break;
            case "MEDIAN":
                val = (high + low) / 2;
                break;
            case "TYPICAL":
                val = (high + low + close) / 3;
                break;
            case "WEIGHTED":
                val = (high + low + close + close) / 4;
                break;
            case "SCRIPCODE":
                val = scripCode;
                break;case "EXCHANGE":
                val = exchange;
                break;
        }
        return val;
    }

    /**
     * Formats close, open, high, low or volume with two decimals and scales large magnitudes.
     * Above ten million it divides by ten million and adds Cr, so 25,000,000 becomes 2.50 Cr;
     * above one hundred thousand it divides by one hundred thousand and adds Lk, so 250,000
     * becomes 2.50 Lk. Any other name formats 0 as 0.00. An exception is logged, and whatever was
     * built so far, possibly an empty string, is returned.
     */
    @Override
    public String formatValue(String fieldName) {
        float val = 0;
        StringBuilder result = new StringBuilder();
        try {
            fieldName = fieldName.trim().toUpperCase(Locale.US);
            switch (fieldName) {
                case "CLOSE":
                    val = close;
                    break;
                case "OPEN":
                    val = open;
                    break;
                case "HIGH":
                    val = high;
                    break;
                case "LOW":
                    val = low;
                    break;
                case "VOLUME":
                    val = volume;
                    break;
            }
            if (val > 10000000 || val < -10000000) {
                result.append(String.format("%.2f", val / 10000000));
                result.append(" Cr");
            } else if (val > 100000 || val < -100000) {
                result.append(String.format("%.2f", val / 100000));
                result.append(" Lk");
            } else {
                result.append(String.format("%.2f", val));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result.toString();
    }

    /**
     * Reads one field chosen by its bit position in the mask stream. Position 1 reads an int scrip
     * code, 2 a long timestamp and 4 a long volume; 3 and 10 to 13 read prices scaled by size. A
     * position not listed reads nothing, so the reader does not advance for it.
     */
    private void readField(int position, int size, ByteReader reader) {
        switch (position) {
            //order
            case 1: scripCode = reader.readInt();
                break;
            case 2: timestamp = reader.readLong();
                break;
            case 3:
                close = reader.readFloatScaled(size);
                break;
            case 4:
                volume = reader.readLong();break;

            case 10:open = reader.readFloatScaled(size);
                break;
            case 11: avg = reader.readFloatScaled(size);
                break;
            case 12: high = reader.readFloatScaled(size);
                break;
            case 13: low = reader.readFloatScaled(size);
                break;


        }
    }

    /**
     * Leaves every price at zero and exchange at -1, ready to be filled through the setters.
     */
    public PriceBar() {
    }

    /* Constructor for PriceBar
     * bytes - raw tick bytes
     * ifIndex - true for Index chart
     * size - scale passed to the reader
     * exchange - exchange id
     * */
     public PriceBar(byte[] bytes, boolean ifIndex, int size, int exchange) {
        // The reader works on a copy of the bytes.
        byte[] tickdata = Arrays.copyOf(bytes, bytes.length);
        ByteReader reader = new ByteReader(tickdata);
        // The read order fixes the record layout: timestamp, then the prices, then volume, open
        // interest and one trailing float.
        this.timestamp = reader.readLong();

         this.exchange = exchange;
        if (ifIndex) {
            // Index data carries a single price, which becomes open, high, low and close alike, so
            // an index bar is flat.
            open = close = low = high = reader.readFloatScaled(size);
        } else {
            open = reader.readFloatScaled((float) size);
            high = reader.readFloatScaled((float) size);
            low = reader.readFloatScaled((float) size);
            close = reader.readFloatScaled((float) size);
        }
        volume = reader.readLong();
        // Open interest arrives as a long in hundredths, so 12345 becomes 123.45.
        openInterest = reader.readLong() / 100.0f;
        reader.readFloat(); //trailing field, value unused
    }

     /**
      * Builds a bar from a stream whose first short is the exchange, followed by only the fields
      * whose mask bit is set. Prices use a reader size of 2, or 4 when exchange%10 == 3.
      */
     public PriceBar(ByteReader reader, int mask, int len) {
          char[] maskchr = Integer.toBinaryString(mask).toCharArray();
          int size = 2;
          exchange = reader.readShort();
          if(exchange != 11) {
              LogHelper.logError(tag,"ChartDataProvider Invalid Data");
          }
          if(exchange%10 ==3) {
              size = 4;
          }
          // Character i of the mask's binary string, most significant bit first, selects field
          // position i. The leading character is skipped, and len must not exceed the string
          // length. With mask 22 ("10110") and len 5, positions 2 and 3 are read (timestamp and
          // close), and positions 1 and 4 are skipped.
          for(int i=1; i <len; i++) {
              if (maskchr[i] == '1')
                  readField(i,size, reader);
          }
     }

    /**
     * Scrip code, average and open interest stay zero with this constructor.
     */
    public PriceBar(long timestamp, float open, float high, float low, float close, long volume, int exchange) {
        this.timestamp = timestamp;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
        this.exchange = exchange;
    }

    public float getClose() {
        return close;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getOpen() {
        return open;
    }

    public float getAvg() {
        return avg;
    }

    public long getVolume() {
        return volume;
    }

    /*
     * Get label for the points in chart
     * */
    public String labelFor(TimePeriod period, int interval, long lastTickTimestamp) {
        // A zero interval becomes 1, so intervalLabel never divides by zero.
        if (interval == 0)
            interval = 1;
        // Hourly and longer periods always get the bar's time label. Shorter periods, including
        // NINTYMINUTES, get a label only when an interval boundary is crossed, and an empty string
        // otherwise.
        switch (period) {
            case THREEHOURS:
            case FOURHOURS:
            case SIXTYMINUTES:
            case DAILYALL:
            case WEEKLY:
            case MONTHLY:
            case QUATERLY:
            case HALFYEARLY:
            case YEARLY:
                return formatTimeLabel();
            default:
                return intervalLabel(interval, lastTickTimestamp);
        }
    }

    /*
     * Get a label for date x-axis label
     * */
    public String dateLabel(long prevTimeStamp) {
        // Labels only where the calendar changes from the previous bar. A new year, or a previous
        // timestamp of 0 for the first bar, gives the full date from formatDateIst; a new month or
        // day gives the short day format; the same day gives an empty string. The calendars use
        // the default time zone, while formatDateIst uses GMT+5:30.
        String result = "";
        Date currDate, prevDate;

        currDate = AppHelper2.getInstance().toDate(timestamp);
        prevDate = AppHelper2.getInstance().toDate(prevTimeStamp);
        Calendar currCal = new GregorianCalendar(),
                prevCal = new GregorianCalendar();
        currCal.setTime(currDate);
        prevCal.setTime(prevDate);
        if (prevTimeStamp == 0 || currCal.get(Calendar.YEAR) != prevCal.get(Calendar.YEAR)) {
            result = formatDateIst();
        } else if (currCal.get(Calendar.MONTH) != prevCal.get(Calendar.MONTH)) {
            result = formatDay();
        } else if (currCal.get(Calendar.DAY_OF_MONTH) != prevCal.get(Calendar.DAY_OF_MONTH)) {
            result = formatDay();
        } else
            result = "";
        return result;
    }

    /**
     * Compares interval buckets of minutes since midnight for this bar and the last tick, using
     * integer division. With interval 15, a last tick at 9:44 (584, bucket 38) and this bar at
     * 9:46 (586, bucket 39) differ, so a label is produced.
     */
    private String intervalLabel(int interval, long lastTickTimestamp) {
        long pOffset = minutesOfDay(timestamp);
        long prevOffset = minutesOfDay(lastTickTimestamp);
        if (pOffset / interval != prevOffset / interval)
            return formatOffset(interval);
        else
            return "";

    }

    /**
     * Rounds this bar's minute of day down to the start of its interval and prints it as H:MM.
     * With interval 15, 586 minutes becomes 585 and prints 9:45; hours are not zero-padded.
     */
    private String formatOffset(int interval) {
        int minutes = minutesOfDayOf(this);
        int newMinutes = minutes - minutes % interval;
        String m = Integer.toString(newMinutes % 60);
        // Pads single-digit minutes, so 540 minutes prints 9:00 rather than 9:0.
        if (m.length() == 1)
            m = "0" + m;
        return newMinutes / 60 + ":" + m;
    }

    /*
     * Check if two values in different time spans
     * */
    public boolean crossesPeriod(TimePeriod period, long refTime) {
        //if time is 0 return immediately
        if (refTime == 0)
            return false;
        // Each group of periods checks one calendar field: hourly and daily periods report a month
        // change, weekly and monthly a year change, and minute and tick periods a day-of-month
        // change. Periods not listed, such as QUATERLY and YEARLY, never cross. An exception is
        // logged and treated as no crossing.
        try {
        Date currDate = AppHelper2.getInstance().toDate(timestamp);
        Date prevDate = AppHelper2.getInstance().toDate(refTime);
        Calendar currCal = new GregorianCalendar();
        currCal.setTime(currDate);
            Calendar prevCal = new GregorianCalendar();
        prevCal.setTime(prevDate);
        switch (period) {
            case THREEHOURS:
            case FOURHOURS:
            case SIXTYMINUTES:
            case NINTYMINUTES:
            case DAILYALL:
                if (currCal.get(Calendar.MONTH) != prevCal.get(Calendar.MONTH)) {
                    return true;
                }
                break;
            case WEEKLY:
            case MONTHLY:
                if (currCal.get(Calendar.YEAR) != prevCal.get(Calendar.YEAR)) {
                    return true;
                }
                break;
            case THIRTYMINUTES:
            case FIFTEENMINUTES:
            case TENMINUTES:
            case FIVEMINUTES:
            case THREEMINUTES:
            case ONEMINUTE:
            case TICK_BY_TICK:
                if (currCal.get(Calendar.DAY_OF_MONTH) != prevCal.get(Calendar.DAY_OF_MONTH)) {
                    return true;
                }
                break;
        }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }


    /**
     * Two bars are equal when their timestamps match, whatever their prices, which keeps equals in
     * line with hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        else {
            PriceBar v = (PriceBar) o;
            if (timestamp == v.timestamp)
                return true;
            else
                return false;
        }
    }

    /**
     * Minutes since midnight from the hour and minute, formatted in the default time zone; 09:45
     * gives 585.
     */
    private int minutesOfDayOf(PriceBar b) {
        Date d = AppHelper2.getInstance().toDate(b.timestamp);
        DateFormat df = new SimpleDateFormat("HH");
        DateFormat df2 = new SimpleDateFormat("mm");
        return Integer.parseInt(df.format(d)) * 60 + Integer.parseInt(df2.format(d));
    }

    private synchronized int yearOf(PriceBar b) {
        Date d = AppHelper2.getInstance().toDate(b.timestamp);
        return Integer.parseInt(new SimpleDateFormat("yyyy", Locale.US).format(d));
    }

    /**
     * Same computation as minutesOfDayOf, but for a raw timestamp such as lastTickTimestamp.
     */
    private synchronized int minutesOfDay(long t) {
        Date d = AppHelper2.getInstance().toDate(t);
        DateFormat df = new SimpleDateFormat("HH");
        DateFormat df2 = new SimpleDateFormat("mm");
        return Integer.parseInt(df.format(d)) * 60 + Integer.parseInt(df2.format(d));
    }

    private synchronized int monthOf(PriceBar b) {
        Date d = AppHelper2.getInstance().toDate(b.timestamp);
        return Integer.parseInt(new SimpleDateFormat("MM", Locale.US).format(d));
    }

    private synchronized int dayOfMonth(PriceBar b) {
        Date d = AppHelper2.getInstance().toDate(b.timestamp);
        return Integer.parseInt(new SimpleDateFormat("dd", Locale.US).format(d));
    }

    /**
     * Decides whether bar b falls into the same aggregation bucket as this bar, with interval
     * given in minutes. Day, month, quarter, half-year and year buckets compare calendar fields.
     * Quarters come from (month - 1) / 3, so May (4/3 = 1) and June (5/3 = 1) share a quarter
     * while July (6/3 = 2) does not. Intervals not listed return false.
     */
    public boolean sameInterval(PriceBar b, int interval) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(AppHelper2.getInstance().toDate(timestamp));
        Calendar calb = Calendar.getInstance();
        calb.setTime(AppHelper2.getInstance().toDate(b.timestamp));

        // interval is given in minutes
        switch (interval) {
            case 1440:
                return yearOf(b) == yearOf(this) && monthOf(b) == monthOf(this) && dayOfMonth(b) == dayOfMonth(this);
            // Within one year the week numbers must match. Across a year end, b must fall in week
            // 52 of the year before, this bar in week 1, and b on an earlier day of the week than
            // this bar.
            case 10080:
                if (yearOf(b) == yearOf(this))
                    return cal.get(Calendar.WEEK_OF_YEAR) == calb.get(Calendar.WEEK_OF_YEAR);
                else
                    return yearOf(this) - yearOf(b) == 1 && calb.get(Calendar.WEEK_OF_YEAR) == 52 && cal.get(Calendar.WEEK_OF_YEAR) == 1 && calb.get(Calendar.DAY_OF_WEEK) < cal.get(Calendar.DAY_OF_WEEK);
            case 43200:
                return yearOf(b) == yearOf(this) && monthOf(b) == monthOf(this);
            case 129600:
                return yearOf(b) == yearOf(this) && ((monthOf(b) - 1) / 3) == ((monthOf(this) - 1) / 3);
            case 259200:
                return yearOf(b) == yearOf(this) && ((monthOf(b) - 1) / 6) == ((monthOf(this) - 1) / 6);
            case 525600:
                return yearOf(b) == yearOf(this);
            case 1:
            case 2:
            case 3:
            case 60:

            case 240:

            case 180:
            case 5:

            case 10:

            case 15:

            case 90:

            case 30:

                // Intraday buckets subtract the value exchangeValues holds for this bar's exchange
                // from both minute counts before dividing. So buckets align to that value rather
                // than to midnight. With a value of 555 and interval 15, minutes 570 and 584 both
                // land in bucket 1.
                return (minutesOfDayOf(b) - AppHelper2.getInstance().exchangeValues.get(Exchanges.fromInteger(this.exchange))) / interval == (minutesOfDayOf(this) - AppHelper2.getInstance().exchangeValues.get(Exchanges.fromInteger(this.exchange))) / interval;
        }

        return false;
    }

    /**
     * Returns curr - prev with a sign, using four decimals when exchange%10 == 3 and two
     * otherwise. A zero change also gets a +. A curr of zero or below gives N/A. For curr 105.5
     * and prev 100 the result is +5.50.
     */
    public String formatChange(float curr, float prev) {
        if (curr<=0)
            return "N/A";
        float change = curr - prev;
        StringBuilder formatedChange = new StringBuilder();
        if (exchange%10 == 3)
            formatedChange.append(String.format(Locale.US, "%.4f", change));
        else
            formatedChange.append(String.format(Locale.US, "%.2f", change));
        return  (change < 0 ? "" : "+") + formatedChange.toString();
    }

    @Override
    public int hashCode() {
        // Hashes only the timestamp, consistent with equals.
        return Objects.hash(timestamp);
    }

    /**
     * Uses the shared istDateFormat, forced to GMT+5:30. The lock keeps concurrent callers from
     * interleaving on one SimpleDateFormat-style formatter, whose state is shared.
     */
    public String formatDateIst() {
        Date d = AppHelper2.getInstance().toDate(timestamp);
        synchronized (AppConfig.istDateFormat) {
            AppConfig.istDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+5:30"));
            return AppConfig.istDateFormat.format(d);
        }
    }

    private String formatDay() {
        Date d = AppHelper2.getInstance().toDate(timestamp);
        synchronized (AppConfig.shortDateFormat) {
            return AppConfig.shortDateFormat.format(d);
        }
    }

    /**
     * Used by labelFor for hourly and longer periods.
     */
    private String formatTimeLabel() {
        Date d = AppHelper2.getInstance().toDate(timestamp);
        synchronized (AppConfig.timeLabelFormat) {
            return AppConfig.timeLabelFormat.format(d);
        }
    }

    public String formatTimeOfDay() {
        Date d = AppHelper2.getInstance().toDate(timestamp);
        synchronized (AppConfig.timeOfDayFormat) {
            return AppConfig.timeOfDayFormat.format(d);
        }
    }

    /**
     * Gives the percent change from prev with two decimals, and a + sign when it is not negative;
     * curr 110 and prev 100 give +10.00%. A prev of zero prints +0.00%, and a curr of zero or
     * below gives N/A.
     */
    public String formatPercentChange(float curr, float prev) {
        if (curr<=0)
            return "N/A";
        float change = curr - prev;
        float perChange = 0;
        if (prev == 0)//if prev is 0 then perChange is zero
            perChange = 0;
        else
            perChange = change / prev * 100;
        return (perChange < 0 ? "" : "+") + String.format(Locale.US, "%.2f", perChange) + "%";
    }

    /**
     * Debug text: the date in GMT+5:30 and the time of day from the shared formatters, followed by
     * the raw timestamp, the OHLC values and the volume.
     */
    @Override
    public String toString() {
        return "Date:" + formatDateIst() + ",Time:" + formatTimeOfDay() +
                ",DateTimeInLong:" + timestamp +
                ";Open:" + getOpen() + ",High:" + getHigh() + ",Low:" + getLow() + ",Close:" + getClose() +
                ",Qty:" + getVolume() + ";";
    }
}
