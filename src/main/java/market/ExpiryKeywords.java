/*
 * Holds uppercase keyword lists used on search terms, and turns expiry text into a pair of a
 * strftime-style pattern and a value. getInstance creates the single instance on its first call,
 * and the constructor fills the four lists once. Callers read the public lists directly, so any
 * change one caller makes is seen by every later caller. parseExpiry tries SimpleDateFormat
 * patterns in a fixed order and returns at the first one that parses. isMonthName runs only the
 * month-name checks.
 */
package market;

import android.util.Pair;

import app.util.LogHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

// Keyword lists and expiry date parsing for search terms
public class ExpiryKeywords {
    /**
     * The references are final but the ArrayLists stay mutable; populateWords fills them during
     * construction.
     */
    public final ArrayList<String> optionWords = new ArrayList<>();
    public final ArrayList<String> exchangeCodes = new ArrayList<>();
    public final ArrayList<String> filterWords = new ArrayList<>();
    public final ArrayList<String> expiryWords = new ArrayList<>();
    private static ExpiryKeywords instance;

    private ExpiryKeywords() {
        populateWords();
    }

    /**
     * The first call builds the instance and fills the lists; every later call returns that same
     * object.
     */
    public static ExpiryKeywords getInstance() {
        if(instance == null) {
            instance = new ExpiryKeywords();
        }
        return instance;
    }

    /**
     * Single letters such as C, P and F sit beside full words, so a one-letter term can match an
     * option word.
     */
    private void populateWords() {
        optionWords.add("FUT");
        optionWords.add("CALL");
        optionWords.add("PUT");
        optionWords.add("CE");
        optionWords.add("C");
        optionWords.add("PE");
        optionWords.add("P");
        optionWords.add("FUTURE");
        optionWords.add("FUTURES");
        optionWords.add("F");
        optionWords.add("CA");
        optionWords.add("PA");
        optionWords.add("OPT");
        optionWords.add("OPTIONS");

        expiryWords.add("NEAR");
        expiryWords.add("NEXT");
        expiryWords.add("FAR");

        exchangeCodes.add("NC");
        exchangeCodes.add("NSE");
        exchangeCodes.add("BC");
        exchangeCodes.add("BSE");
        exchangeCodes.add("NF");
        exchangeCodes.add("RN");
        exchangeCodes.add("MX");

        filterWords.add("WEEKLY");
        filterWords.add("ATM");
        filterWords.add("OTM");
        filterWords.add("ITM");
        filterWords.add("BIGTRADE");
        filterWords.add("INDICES");
    }

    /**
     * With isMonthlyExpiry set, only month patterns are tried; otherwise full-date patterns come
     * first. Full dates return epoch seconds, and month patterns return the month as digits, some
     * with a leading space. If every pattern fails, only the last ParseException is logged and
     * ("nodate", input) is returned.
     */
    public Pair<String, String> parseExpiry(String expiryString, boolean isMonthlyExpiry) {
        // returns the date pattern and the matching value, or "nodate" and the input if no format matches
        if(isMonthlyExpiry) {
            // A month and year gives a space followed by the two-digit month and four-digit year
            // under "%m%Y".
            try { //MMM yyyy
                SimpleDateFormat inputFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
                Date date = inputFormat.parse(expiryString);

                SimpleDateFormat outputFormat = new SimpleDateFormat("MMyyyy", Locale.US);
                String result = outputFormat.format(date);
                return new Pair<>("%m%Y", " " + result);
            } catch (ParseException e) {
                // A bare month such as "Mar" gives ("%m", " 03"), keeping the leading space.
                try {  //MMM
                    SimpleDateFormat inputFormat = new SimpleDateFormat("MMM", Locale.US);
                    Date date = inputFormat.parse(expiryString);

                    SimpleDateFormat outputFormat = new SimpleDateFormat("MM", Locale.US);
                    String result = outputFormat.format(date);
                    return new Pair<>("%m", " " + result);
                } catch (ParseException e2) {
                    try {  //MMMM
                        SimpleDateFormat inputFormat = new SimpleDateFormat("MMMM", Locale.US);
                        Date date = inputFormat.parse(expiryString);

                        SimpleDateFormat outputFormat = new SimpleDateFormat("MM", Locale.US);
                        String result = outputFormat.format(date);
                        return new Pair<>("%m", " " + result);
                    } catch (ParseException e3) {
                        // Only this final failure is logged; control then falls through to the
                        // "nodate" return.
                        LogHelper.logError("searchKeyword", e3.getMessage());
                    }
                }
            }
        }
        else {
            try {  //dd MMM yyyy
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.US);
                Date date = inputFormat.parse(expiryString);

                // The result is seconds since the epoch at midnight of the parsed day in the
                // default time zone, with no leading space, unlike the month results.
                String result = String.valueOf(date.getTime() / 1000);
                return new Pair<>("%d%m%Y", result);
            }
            catch (ParseException e2) {
                try {  //dd MMM
                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd MMM", Locale.US);
                    Date date = inputFormat.parse(expiryString);

                    // An input such as "05 Mar" gives ("%d %m", "05 03"), separated by a space and
                    // with no leading space.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("dd MM", Locale.US);
                    String result = outputFormat.format(date);
                    return new Pair<>("%d %m", result);
                } catch (ParseException e4) {
                    // A month and year ("Jan 2024") are tried before a bare month, which would
                    // ignore the year.
                    try {  //MMM yyyy
                        SimpleDateFormat inputFormat = new SimpleDateFormat("MMM yyyy", Locale.US);
                        Date date = inputFormat.parse(expiryString);

                        SimpleDateFormat outputFormat = new SimpleDateFormat("MMyyyy", Locale.US);
                        String result = outputFormat.format(date);
                        return new Pair<>("%m%Y", " " + result);
                    } catch (ParseException ex5) {
                        try {  //MMMM
                            SimpleDateFormat inputFormat = new SimpleDateFormat("MMMM", Locale.US);
                            Date date = inputFormat.parse(expiryString);

                            SimpleDateFormat outputFormat = new SimpleDateFormat("MM", Locale.US);
                            String result = outputFormat.format(date);
                            // A month name that reaches this step comes back as "03" with no
                            // leading space, whereas the monthly branch returns " 03" for it.
                            return new Pair<>("%m", result);
                        } catch (ParseException ex6) {
                            // Hyphenated full dates also resolve to epoch seconds under the same
                            // "%d%m%Y" pattern.
                            try {  //dd-MMM-yyyy
                                SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);
                                Date date = inputFormat.parse(expiryString);

                                String result = String.valueOf(date.getTime() / 1000);
                                return new Pair<>("%d%m%Y", result);
                            } catch (ParseException ex7) {
                                // Eight digits (day, month, year with no separators) fail the
                                // earlier patterns, which expect spaces or hyphens after the day,
                                // and are parsed here.
                                try {  //ddMMyyyy
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("ddMMyyyy", Locale.US);
                                    Date date = inputFormat.parse(expiryString);

                                    String result = String.valueOf(date.getTime() / 1000);
                                    return new Pair<>("%d%m%Y", result);
                                } catch (ParseException ex8) {
                                    try {  //MMM
                                        SimpleDateFormat inputFormat = new SimpleDateFormat("MMM", Locale.US);
                                        Date date = inputFormat.parse(expiryString);

                                        SimpleDateFormat outputFormat = new SimpleDateFormat("MM", Locale.US);
                                        String result = outputFormat.format(date);
                                        return new Pair<>("%m", result);
                                    } catch (ParseException e5) {
                                        // This is reached only when every pattern has failed; the
                                        // input is then returned unchanged under "nodate".
                                        LogHelper.logError("searchKeyword", e5.getMessage());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return new Pair<>("nodate", expiryString);
    }

    /**
     * Returns true when the text starts with a month name. DateFormat.parse may stop before the
     * end of the string, so text after the month does not make this false. Each failure is logged
     * before false is returned.
     */
    public boolean isMonthName(String expiryString) {
        try {  //MMM
            SimpleDateFormat inputFormat = new SimpleDateFormat("MMM", Locale.US);
            inputFormat.parse(expiryString);
            return true;
        } catch (ParseException e2) {
            try {  //MMMM
                SimpleDateFormat inputFormat = new SimpleDateFormat("MMMM", Locale.US);
                inputFormat.parse(expiryString);
                return true;
            } catch (ParseException e3) {
                LogHelper.logError("searchKeyword", e3.getMessage());
            }
        }
        return false;
    }
}
