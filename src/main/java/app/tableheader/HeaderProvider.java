/*
 * Builds fixed column-header lists for several tables, each a new ArrayList of HeaderModel entries
 * whose label, name and id are set inline and added in a fixed order. A single shared instance
 * comes from getInstance, created on the first call; it keeps no other state, so the build methods
 * can be called in any order and any number of times. Every call allocates fresh list and model
 * objects, so a caller may sort, trim or edit what it receives without touching another caller's
 * copy. Some ids recur across lists (100, -2, 907, 910, 929), while others belong to one list
 * only.
 */
package app.tableheader;

import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import java.util.ArrayList;

public class HeaderProvider {

    /**
     * Shared instance; null until getInstance first runs, then kept for the life of the class.
     */
    private static HeaderProvider instance;

    /**
     * Lazily creates the instance on the first call; every later call finds the field set and
     * returns that same object.
     */
    public static HeaderProvider getInstance() {
        if (instance == null) {
            instance = new HeaderProvider();
        }
        return instance;
    }

    /**
     * Passing true yields the six transaction columns and false the thirteen holding columns. Both
     * lists start with id 100 and draw the rest from the 9xx range, and only 100 appears in both
     * branches.
     */
    public ArrayList<HeaderModel> buildHeaders(boolean isTransactionList) {
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        // One variable is reused for every entry: add stores the current reference, and the next
        // new HeaderModel makes a separate object, so entries already added keep their values.
        HeaderModel headerModel;
        if (isTransactionList) {    //Transaction Header
            headerModel = new HeaderModel();
            // In this method label may carry '\n' breaks and the ₹ sign, while name is the one-line text
            // without them.
            headerModel.label = "Date";
            headerModel.name = "Date";
            // id values are distinct within each list built here. The same text can carry a
            // different id elsewhere: Current NAV is 919 here but 907 in the holding set.
            headerModel.id = 100;
            // Order in the list is add order, so Date is index 0 and Mode, added last, is index 5.
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            // Worked case of the rule above: label "Amount (₹)" keeps the sign, name "Amount"
            // drops it.
            headerModel.label = "Amount (₹)";
            headerModel.name = "Amount";
            // Ids in this branch run 100, 916, 920, 919, 917, 927 by position, so list order and
            // id order differ.
            headerModel.id = 916;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Units";
            headerModel.name = "Units";
            headerModel.id = 920;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Current NAV";
            headerModel.name = "Current NAV";
            headerModel.id = 919;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            // The break splits the label over two lines; the name puts a space in its place.
            headerModel.label = "Transaction\nType";
            headerModel.name = "Transaction Type";
            headerModel.id = 917;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Mode";
            headerModel.name = "Mode";
            headerModel.id = 927;
            headerModels.add(headerModel);
        } else {    //Holding Header
            // Thirteen entries follow, from Scheme Name at index 0 to Category / Sub-Category at
            // index 12.
            headerModel = new HeaderModel();
            headerModel.label = "Scheme Name";
            headerModel.name = "Scheme Name";
            // id = 100 for the first entry matches the first entry of most other lists in this
            // class.
            headerModel.id = 100;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            // The break comes before the currency part: "Current\nValue (₹)" becomes "Current
            // Value".
            headerModel.label = "Current\nValue (₹)";
            headerModel.name = "Current Value";
            headerModel.id = 902;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Investment\nValue (₹)";
            headerModel.name = "Investment Value";
            headerModel.id = 903;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            // No break here; only " (₹)" is dropped, and the spaced slash stays in both texts.
            headerModel.label = "Gain / Loss (₹)";
            headerModel.name = "Gain / Loss";
            headerModel.id = 904;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Dividend\nPayout (₹)";
            headerModel.name = "Dividend Payout";
            headerModel.id = 905;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Dividend\nReinvested (₹)";
            headerModel.name = "Dividend Reinvested";
            // 928 is placed between 905 and 906, and 929 later between 907 and 908, so ids here
            // are not ascending by position.
            headerModel.id = 928;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Balance Units";
            headerModel.name = "Balance Units";
            headerModel.id = 906;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Current NAV";
            headerModel.name = "Current NAV";
            // 907 for Current NAV and 929 for NAV Date below are the same ids
            // buildComparisonHeaders gives those two texts.
            headerModel.id = 907;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "NAV Date";
            headerModel.name = "NAV Date";
            headerModel.id = 929;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            // Return labels carry no ₹ sign, so the name differs from the label only by the break
            // becoming a space.
            headerModel.label = "Absolute\nReturn";
            headerModel.name = "Absolute Return";
            headerModel.id = 908;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Annualised\nReturn";
            headerModel.name = "Annualised Return";
            headerModel.id = 909;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.label = "Folio No";
            headerModel.name = "Folio No";
            // 911 comes before 910, which is the last entry.
            headerModel.id = 911;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            // The break follows "Category /"; the name then reads "/Sub-Category" with no space,
            // while id 910 in buildComparisonHeaders is named "Category / Sub-category".
            headerModel.label = "Category /\nSub-Category";
            headerModel.name = "Category /Sub-Category";
            // 910 is also the id of the category entry in buildComparisonHeaders.
            headerModel.id = 910;
            headerModels.add(headerModel);
        }
        // Returns six or thirteen entries depending on the flag; the result is never null or
        // empty.
        return headerModels;
    }

    /**
     * Seven entries: 100, the return columns 912, 913 and 914, then 910, 907 and 929, the last
     * three shared with the holding list of buildHeaders.
     */
    public ArrayList<HeaderModel> buildComparisonHeaders() {
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.label = "Scheme Name";
        headerModel.name = "Scheme Name";
        headerModel.id = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        // Labels here keep a space on each side of the break and join the two parts with '|';
        // names spell the pair out with "Vs".
        headerModel.label = "1Yr Retn (%) \n sch|1BM";
        headerModel.name = "1 Yr Scheme Vs Benchmark";
        headerModel.id = 912;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "3Yrs Retn (%) \n sch|3BM";
        headerModel.name = "3 Yr Scheme Vs Benchmark";
        headerModel.id = 913;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "5Yrs Retn (%) \n sch|5BM";
        headerModel.name = "5 Yr Scheme Vs Benchmark";
        headerModel.id = 914;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        // Id 910 again, but both texts use a lower-case "category" and the name has a space on
        // each side of the slash.
        headerModel.label = "Category /\nSub-category";
        headerModel.name = "Category / Sub-category";
        headerModel.id = 910;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Current NAV";
        headerModel.name = "Current NAV";
        headerModel.id = 907;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "NAV Date";
        headerModel.name = "NAV Date";
        headerModel.id = 929;
        headerModels.add(headerModel);

        // Takes no input, so every call returns the same seven texts and ids.
        return headerModels;
    }

    /**
     * Uses the same id codes as buildFundListHeaders but omits 105 and 107, so it has two fewer
     * entries.
     */
    public ArrayList<HeaderModel> buildRatingHeaders(){
        // Seven entries with ids 100, 108, 101, 102, 103, 104, 106 by position, so 108, the
        // largest, sits second.
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.label = "Scheme Name";
        headerModel.name = "Scheme Name";
        headerModel.id = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Min Lumpsum Amt\nMin SIP Amt";
        // Unlike most entries in the class, name here equals the label, '\n' included.
        headerModel.name = "Min Lumpsum Amt\nMin SIP Amt";
        headerModel.id = 108;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Ratings";
        headerModel.name = "Ratings";
        headerModel.id = 101;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Category/\nSub-Category";
        // The label splits on "/" plus a break, while the name joins the two words with " | ".
        headerModel.name = "Category | Sub-Category";
        headerModel.id = 102;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "1yr Retn (%)\n Sch / BM";
        // For id 103 this list's name is "1 Year Scheme", while buildFundListHeaders names the
        // same id "1 Year Scheme Vs Benchmark"; 104 differs the same way.
        headerModel.name = "1 Year Scheme";
        headerModel.id = 103;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "3yrs Retn (%)\n Sch / BM";
        headerModel.name = "3 Year Scheme";
        headerModel.id = 104;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Current NAV";
        headerModel.name = "Current NAV";
        // Current NAV is 106 in this list and in buildFundListHeaders, against 919 and 907 in the
        // other lists.
        headerModel.id = 106;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Nine entries, covering every id of buildRatingHeaders plus 105 and 107. Some texts differ
     * between the two lists for the same id.
     */
    public ArrayList<HeaderModel> buildFundListHeaders(){
        // Ids by position are 100, 108, 101, 102, 103, 104, 105, 106, 107, so only 108 breaks the
        // ascending run.
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.label = "Scheme Name";
        headerModel.name = "Scheme Name";
        headerModel.id = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        // Both texts end with a space after "Min SIP Amt", so they do not equal the 108 texts of
        // buildRatingHeaders.
        headerModel.label = "Min Lumpsum Amt\nMin SIP Amt ";
        headerModel.name = "Min Lumpsum Amt\nMin SIP Amt ";
        headerModel.id = 108;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Ratings";
        headerModel.name = "Ratings";
        headerModel.id = 101;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Category/\nSub-Category";
        headerModel.name = "Category | Sub-Category";
        headerModel.id = 102;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        // A space precedes the break here, where the rating list writes "1yr Retn (%)\n Sch / BM"
        // without one.
        headerModel.label = "1yr Retn (%) \n Sch / BM";
        headerModel.name = "1 Year Scheme Vs Benchmark";
        headerModel.id = 103;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "3yrs Retn (%) \n Sch / BM";
        headerModel.name = "3 Year Scheme Vs Benchmark";
        headerModel.id = 104;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "5yrs Retn (%) \n Sch / BM";
        headerModel.name = "5 Year Scheme Vs Benchmark";
        headerModel.id = 105;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Current NAV";
        headerModel.name = "Current NAV";
        headerModel.id = 106;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        // The break falls before "(in Cr.)"; the name joins the two parts with a space.
        headerModel.label = "AUM\n(in Cr.)";
        headerModel.name = "AUM (in Cr.)";
        headerModel.id = 107;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Starts with id = -2 instead of the 100 used by most other lists; buildPotentialReturnHeaders
     * does the same.
     */
    public ArrayList<HeaderModel> buildScripHeaders(){
        // Six entries with ids -2, 3, 255, 12, 10, 14 by position; of these only -2 recurs
        // elsewhere, in buildPotentialReturnHeaders.
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.label = "Scrip Name";
        headerModel.name = "Scrip Name";
        headerModel.id = -2;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "LTP";
        headerModel.name = "LTP";
        headerModel.id = 3;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        // label puts the two values on separate lines with '\n'; name joins them with '/'.
        headerModel.label = "Chng(₹)\nChng(%)";
        // Unlike the ₹ entries of buildHeaders, the name keeps the sign here.
        headerModel.name = "Chng(₹)/Chng(%)";
        headerModel.id = 255;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "High\nLow";
        headerModel.name = "High/Low";
        headerModel.id = 12;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Open\nClose";
        headerModel.name = "Open/Close";
        headerModel.id = 10;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "52W High\n52W Low";
        headerModel.name = "52W High/52W Low";
        headerModel.id = 14;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Five entries: id 100 followed by 301 to 304 in order.
     */
    public ArrayList<HeaderModel> buildDateHeaders(){
        // In all five entries label and name are identical, with no break or currency sign to
        // strip.
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.label = "Scheme Name";
        headerModel.name = "Scheme Name";
        headerModel.id = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Scheme Type";
        headerModel.name = "Scheme Type";
        headerModel.id = 301;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Category";
        headerModel.name = "Category";
        headerModel.id = 302;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Open Date";
        headerModel.name = "Open Date";
        headerModel.id = 303;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Close Date";
        headerModel.name = "Close Date";
        headerModel.id = 304;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Seven entries: id 100 followed by 921 to 926 in order. It begins with Scrip Name yet uses
     * 100, unlike buildScripHeaders.
     */
    public ArrayList<HeaderModel> buildHoldingHeaders(){
        // All seven labels equal their names and stay on one line, so a '/' in texts such as "CMP
        // / Change" is plain text, not a place where a break was removed.
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.label = "Scrip Name";
        headerModel.name = "Scrip Name";
        headerModel.id = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "CMP / Change";
        headerModel.name = "CMP / Change";
        headerModel.id = 921;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Qty / Avg B/S Price";
        headerModel.name = "Qty / Avg B/S Price";
        headerModel.id = 922;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Holding Value";
        headerModel.name = "Holding Value";
        headerModel.id = 923;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Mkt Value / Today's P/L";
        headerModel.name = "Mkt Value / Today's P/L";
        headerModel.id = 924;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Unrealized Gain/Loss";
        headerModel.name = "Unrealized Gain/Loss";
        headerModel.id = 925;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Realized Gain/Loss";
        headerModel.name = "Realized Gain/Loss";
        headerModel.id = 926;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Two entries only; the id of -2 matches the first entry of buildScripHeaders.
     */
    public ArrayList<HeaderModel> buildPotentialReturnHeaders() {
        // Both entries use the same text for label and name; 61 appears as an id nowhere else in
        // the class.
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.label = "Scrip Name";
        headerModel.name = "Scrip Name";
        headerModel.id = -2;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.label = "Potential Return";
        headerModel.name = "Potential Return";
        headerModel.id = 61;
        headerModels.add(headerModel);

        return headerModels;
    }
}
