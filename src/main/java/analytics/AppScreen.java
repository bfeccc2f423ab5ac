/*
 * Enumerates app screens for analytics, each with a module number and a display name, and
 * fromString turns a display name back into its constant. The constants and their names are fixed
 * at compile time, so lookups need no setup.
 */
package analytics;

public enum AppScreen {
    splashScreen(0, "Splash Screen"),
    login(1, "Login"),
    openAccount(2, "Open Account")
    ,guestUSerLogin(3,"Guest"),
    forgotPassword(4, "Forgot Password"),
    changePAssword(5, "Change Password"),
    referFriend(6, "Refer A Friend"),
    dashboard(7, "Dashboard"),
    dashboardEditTab(8, "Dashboard Edit Tab"),
    dashboardMutualFund(9, "Mutual Fund Dashboard"),
    marketWatchList(10, "MarketWatch List"),
    marketWatchDetails(11, "MarketWatch Detail"),
    marketWatchSort(13, "MarketWatch Sorting"),
    marketWatchFab(14, "MarketWatch Fab"),
    scripSearch(15, "Scrip Search"),
    detailQuote(16, "Detail Quote"),
    reports(17, "Reports"),
    portfolio(18, "Portfolio"),
    ipo(19, "IPO"),
    newsLanding(20, "News Landing"),
    fundTransfer(21, "Fund Transfer"),
    setting(22, "Settings"),
    charts(23, "Charts"),
    orders(24, "Orders"),
    banner(25, "Banner"),
    Neo(26, "Neo"),
    Nfo(27, "Nfo"),
    equityOverview(28, "Eq Overview"),
    derivativeOverview(29, "Der Overview"),
    currencyOverview(30, "Curr Overview"),
    commodityOverview(31, "Comm Overview"),
    mfOverview(32, "MF"),
    marketStatus(33, "Market Status"),
    appGuide(34, "App Guide"),
    profile(35, "Profile"),
    indianIndices(36, "Indian Indices"),
    newsDetail(37, "News Detail"),
    marketStats(38, "Market Stats"),
    productLinks(39, "Product Links"),
    logout(40, "Logout"),
    theme(41,"Theme"),
    scripSearchLanding(42,"Scrip Search Landing"),
    validateByTrade(43,"ValidateByTrade"),
    ofs(44,"OFS"),
    edisJourney(45,"EDIS CDSL Journey"),
    security(46,"Security"),
    consent(47,"Consent");

    /**
     * Numbers run 0 to 47 with none at 12, so from marketWatchSort on the number is one above
     * ordinal(); marketWatchSort has ordinal 12 and number 13.
     */
    private int moduleNo;

    private String moduleName;

    private AppScreen(int moduleNo, String moduleName) {
        this.moduleNo = moduleNo;
        this.moduleName = moduleName;
    }

    /**
     * Scans values() in declaration order and compares the display name, not the constant name,
     * ignoring case: "market status" gives marketStatus, but "marketStatus" gives null. Null or
     * unmatched input also returns null, so callers must check the result.
     */
    public static AppScreen fromString(String currentScreen) {
        for (AppScreen appScreen : AppScreen.values()) {
            String module = appScreen.moduleName;
            if (module.equalsIgnoreCase(currentScreen)) {
                return appScreen;
            }
        }
        return null;
    }

    public String getModuleName() {
        return moduleName;
    }

    public int getModuleNo() {
        return moduleNo;
    }
}
