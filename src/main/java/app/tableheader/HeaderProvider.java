package app.tableheader;

import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;

import java.util.ArrayList;

/**
 * Builds fixed header lists for tables. Each build method returns a new ArrayList, so a caller can
 * reorder or edit its copy without affecting later calls.
 */
public class HeaderProvider {

    private static HeaderProvider instance;

    /**
     * Created on first call and reused afterwards. The provider has no fields, so sharing it
     * carries no data between calls.
     */
    public static HeaderProvider getInstance() {
        if (instance == null) {
            instance = new HeaderProvider();
        }
        return instance;
    }

    /**
     * true gives 6 entries starting with Date, false gives 13 starting with Scheme Name. List
     * order is exactly the order of the add calls.
     */
    public ArrayList<HeaderModel> buildHeaders(boolean isTransactionList) {
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        // One variable is reused for every entry, so each add must follow a fresh new
        // HeaderModel(). Without it the list would hold the same object several times.
        HeaderModel headerModel;
        if (isTransactionList) {    //Transaction Header
            headerModel = new HeaderModel();
            // In this method b may carry '\n' breaks and the ₹ sign, while c is the one-line text
            // without them.
            headerModel.b = "Date";
            headerModel.c = "Date";
            // d values are distinct within each list built here. The same text can carry a
            // different d elsewhere: Current NAV is 919 here but 907 in the holding set.
            headerModel.d = 100;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Amount (₹)";
            headerModel.c = "Amount";
            headerModel.d = 916;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Units";
            headerModel.c = "Units";
            headerModel.d = 920;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Current NAV";
            headerModel.c = "Current NAV";
            headerModel.d = 919;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Transaction\nType";
            headerModel.c = "Transaction Type";
            headerModel.d = 917;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Mode";
            headerModel.c = "Mode";
            headerModel.d = 927;
            headerModels.add(headerModel);
        } else {    //Holding Header
            headerModel = new HeaderModel();
            headerModel.b = "Scheme Name";
            headerModel.c = "Scheme Name";
            // d = 100 for the first entry matches the first entry of most other lists in this
            // class.
            headerModel.d = 100;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Current\nValue (₹)";
            headerModel.c = "Current Value";
            headerModel.d = 902;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Investment\nValue (₹)";
            headerModel.c = "Investment Value";
            headerModel.d = 903;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Gain / Loss (₹)";
            headerModel.c = "Gain / Loss";
            headerModel.d = 904;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Dividend\nPayout (₹)";
            headerModel.c = "Dividend Payout";
            headerModel.d = 905;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Dividend\nReinvested (₹)";
            headerModel.c = "Dividend Reinvested";
            headerModel.d = 928;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Balance Units";
            headerModel.c = "Balance Units";
            headerModel.d = 906;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Current NAV";
            headerModel.c = "Current NAV";
            headerModel.d = 907;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "NAV Date";
            headerModel.c = "NAV Date";
            headerModel.d = 929;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Absolute\nReturn";
            headerModel.c = "Absolute Return";
            headerModel.d = 908;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Annualised\nReturn";
            headerModel.c = "Annualised Return";
            headerModel.d = 909;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Folio No";
            headerModel.c = "Folio No";
            headerModel.d = 911;
            headerModels.add(headerModel);

            headerModel = new HeaderModel();
            headerModel.b = "Category /\nSub-Category";
            headerModel.c = "Category /Sub-Category";
            // 910 is also the d of the category entry in buildComparisonHeaders.
            headerModel.d = 910;
            headerModels.add(headerModel);
        }
        return headerModels;
    }

    /**
     * Seven entries. 907 and 929 match the Current NAV and NAV Date entries that
     * buildHeaders(false) returns.
     */
    public ArrayList<HeaderModel> buildComparisonHeaders() {
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.b = "Scheme Name";
        headerModel.c = "Scheme Name";
        headerModel.d = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "1Yr Retn (%) \n sch|1BM";
        headerModel.c = "1 Yr Scheme Vs Benchmark";
        headerModel.d = 912;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "3Yrs Retn (%) \n sch|3BM";
        headerModel.c = "3 Yr Scheme Vs Benchmark";
        headerModel.d = 913;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "5Yrs Retn (%) \n sch|5BM";
        headerModel.c = "5 Yr Scheme Vs Benchmark";
        headerModel.d = 914;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Category /\nSub-category";
        headerModel.c = "Category / Sub-category";
        headerModel.d = 910;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Current NAV";
        headerModel.c = "Current NAV";
        headerModel.d = 907;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "NAV Date";
        headerModel.c = "NAV Date";
        headerModel.d = 929;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Uses the same d codes as buildFundListHeaders but omits 105 and 107, so it has two fewer
     * entries.
     */
    public ArrayList<HeaderModel> buildRatingHeaders(){
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.b = "Scheme Name";
        headerModel.c = "Scheme Name";
        headerModel.d = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Min Lumpsum Amt\nMin SIP Amt";
        headerModel.c = "Min Lumpsum Amt\nMin SIP Amt";
        headerModel.d = 108;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Ratings";
        headerModel.c = "Ratings";
        headerModel.d = 101;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Category/\nSub-Category";
        headerModel.c = "Category | Sub-Category";
        headerModel.d = 102;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "1yr Retn (%)\n Sch / BM";
        headerModel.c = "1 Year Scheme";
        headerModel.d = 103;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "3yrs Retn (%)\n Sch / BM";
        headerModel.c = "3 Year Scheme";
        headerModel.d = 104;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Current NAV";
        headerModel.c = "Current NAV";
        headerModel.d = 106;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Nine entries, covering every d of buildRatingHeaders plus 105 and 107. Some texts differ
     * between the two lists for the same d.
     */
    public ArrayList<HeaderModel> buildFundListHeaders(){
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.b = "Scheme Name";
        headerModel.c = "Scheme Name";
        headerModel.d = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Min Lumpsum Amt\nMin SIP Amt ";
        headerModel.c = "Min Lumpsum Amt\nMin SIP Amt ";
        headerModel.d = 108;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Ratings";
        headerModel.c = "Ratings";
        headerModel.d = 101;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Category/\nSub-Category";
        headerModel.c = "Category | Sub-Category";
        headerModel.d = 102;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "1yr Retn (%) \n Sch / BM";
        headerModel.c = "1 Year Scheme Vs Benchmark";
        headerModel.d = 103;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "3yrs Retn (%) \n Sch / BM";
        headerModel.c = "3 Year Scheme Vs Benchmark";
        headerModel.d = 104;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "5yrs Retn (%) \n Sch / BM";
        headerModel.c = "5 Year Scheme Vs Benchmark";
        headerModel.d = 105;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Current NAV";
        headerModel.c = "Current NAV";
        headerModel.d = 106;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "AUM\n(in Cr.)";
        headerModel.c = "AUM (in Cr.)";
        headerModel.d = 107;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Starts with d = -2 instead of the 100 used by most other lists; buildPotentialReturnHeaders
     * does the same.
     */
    public ArrayList<HeaderModel> buildScripHeaders(){
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.b = "Scrip Name";
        headerModel.c = "Scrip Name";
        headerModel.d = -2;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "LTP";
        headerModel.c = "LTP";
        headerModel.d = 3;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        // b puts the two values on separate lines with '\n'; c joins them with '/'.
        headerModel.b = "Chng(₹)\nChng(%)";
        headerModel.c = "Chng(₹)/Chng(%)";
        headerModel.d = 255;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "High\nLow";
        headerModel.c = "High/Low";
        headerModel.d = 12;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Open\nClose";
        headerModel.c = "Open/Close";
        headerModel.d = 10;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "52W High\n52W Low";
        headerModel.c = "52W High/52W Low";
        headerModel.d = 14;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Five entries: d 100 followed by 301 to 304 in order.
     */
    public ArrayList<HeaderModel> buildDateHeaders(){
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.b = "Scheme Name";
        headerModel.c = "Scheme Name";
        headerModel.d = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Scheme Type";
        headerModel.c = "Scheme Type";
        headerModel.d = 301;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Category";
        headerModel.c = "Category";
        headerModel.d = 302;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Open Date";
        headerModel.c = "Open Date";
        headerModel.d = 303;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Close Date";
        headerModel.c = "Close Date";
        headerModel.d = 304;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Seven entries: d 100 followed by 921 to 926 in order. It begins with Scrip Name yet uses
     * 100, unlike buildScripHeaders.
     */
    public ArrayList<HeaderModel> buildHoldingHeaders(){
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.b = "Scrip Name";
        headerModel.c = "Scrip Name";
        headerModel.d = 100;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "CMP / Change";
        headerModel.c = "CMP / Change";
        headerModel.d = 921;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Qty / Avg B/S Price";
        headerModel.c = "Qty / Avg B/S Price";
        headerModel.d = 922;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Holding Value";
        headerModel.c = "Holding Value";
        headerModel.d = 923;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Mkt Value / Today's P/L";
        headerModel.c = "Mkt Value / Today's P/L";
        headerModel.d = 924;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Unrealized Gain/Loss";
        headerModel.c = "Unrealized Gain/Loss";
        headerModel.d = 925;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Realized Gain/Loss";
        headerModel.c = "Realized Gain/Loss";
        headerModel.d = 926;
        headerModels.add(headerModel);

        return headerModels;
    }

    /**
     * Two entries only; the d of -2 matches the first entry of buildScripHeaders.
     */
    public ArrayList<HeaderModel> buildPotentialReturnHeaders() {
        ArrayList<HeaderModel> headerModels = new ArrayList<>();
        HeaderModel headerModel;

        headerModel = new HeaderModel();
        headerModel.b = "Scrip Name";
        headerModel.c = "Scrip Name";
        headerModel.d = -2;
        headerModels.add(headerModel);

        headerModel = new HeaderModel();
        headerModel.b = "Potential Return";
        headerModel.c = "Potential Return";
        headerModel.d = 61;
        headerModels.add(headerModel);

        return headerModels;
    }
}
