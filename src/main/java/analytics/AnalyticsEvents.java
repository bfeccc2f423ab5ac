/*
 * Builds analytics event payloads as HashMap<String, Object> maps keyed by category, pageName,
 * prevPageName, click_name, click_details and attributes, and returns each map to the caller. Most
 * builders copy the sessionId of the InhouseAnalytics singleton into prevPageName and then
 * overwrite sessionId with their own page's module name, so the order of calls decides which page
 * each event names as the previous one. Several boolean flags on that same singleton pick the
 * click_name and are set back to false once read, so each flag affects only one event. Summary
 * text comes from OptionChainLoader, either getSummary() or its statusRecords list combined with
 * masterCodes in buildMasterSummary. The class is reached through a lazily created single
 * instance.
 */
package analytics;

import android.content.Context;
import android.text.TextUtils;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import app.util.ExceptionLogger;
import app.util.UserSession;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import market.StatusRecord;

import app.codec.OptionChainLoader;

import cydelix.ViewType;

public class AnalyticsEvents {
    /*
    * Contains all analytics event data
    * */
    private static AnalyticsEvents instance;
    /**
     * Shared static map read by buildMasterSummary: each key is resolved to an id with
     * Masters.getMasterID, and its Integer value is appended to the summary entry. While it is
     * null, the summary is the empty string.
     */
    public static HashMap<String, Integer> masterCodes;

    /**
     * Returns "" when TextUtils.isEmpty is true, which covers both null and a zero-length string;
     * otherwise returns the value unchanged. Building the open account attributes depends on this
     * so that a null field never shows up as the text "null".
     */
    private String nullToEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return value;
        }
    }

    /**
     * For each masterCodes entry, finds the first status record whose getMaxCount() equals the
     * entry's master id and adds "maxCount~minCount~value". The pieces are joined with "^".
     * Example: entries resolving to ids 3 and 5, with records (3, min 7) and (5, min 1) and values
     * 12 and 4, give "3~7~12^5~1~4". Entries with no matching record are skipped. The order
     * follows HashMap iteration, not insertion. If either source is null, or anything throws (the
     * exception is logged), the result is "".
     */
    private String buildMasterSummary() {
        String masterSummary = "";
        try {
            if (masterCodes != null && OptionChainLoader.statusRecords != null) {
                Iterator<Map.Entry<String, Integer>> itr = masterCodes.entrySet().iterator();
                ArrayList<String> masterArray = new ArrayList<>(0);
                while (itr.hasNext()) {
                    Map.Entry<String, Integer> entry = itr.next();
                    short master = Masters.getMasterID(entry.getKey().toString());
                    for (int i = 0; i < OptionChainLoader.statusRecords.size(); i++) {
                        StatusRecord statusRecord = OptionChainLoader.statusRecords.get(i);
                        // Matching uses the record's max count as the id, and the break keeps only
                        // the first matching record for each entry.
                        if (statusRecord.getMaxCount() == master) {
                            masterArray.add(statusRecord.getMaxCount() + "~"+statusRecord.getMinCount()+"~" + entry.getValue());
                            break;
                        }
                    }
                }
                masterSummary = TextUtils.join("^", masterArray);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return masterSummary;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AnalyticsEvents getInstance() {
        if (instance == null) {
            instance = new AnalyticsEvents();
        }
        return instance;
    }

    /**
     * Builds the attributes as "Token Failed - quantity|symbol"; for example, quantity 50 and
     * symbol X give "Token Failed - 50|X". Unlike most builders, it leaves sessionId unchanged, so
     * the next event still names the page that was current before this one.
     */
    public HashMap<String, Object> getTokenFailedData(IScrip scrip) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.orders.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        String attributes = ("Token Failed - " + scrip.getQuantity() + "|" + scrip.getSymbol());
        data.put("attributes", attributes);
        return data;
    }


    /**
     * Sets click_name from the first flag that is set, checking logEnabled before offlineMode, and
     * clears only that flag. If neither flag is set, the map has no click_name key at all.
     */
    public HashMap<String, Object> getPortfolioData(String tabSelected) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.portfolio.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (InhouseAnalytics.getInstance().logEnabled) {
            data.put("click_name", "Hamburger");
            InhouseAnalytics.getInstance().logEnabled = false;
        } else if (InhouseAnalytics.getInstance().offlineMode) {
            data.put("click_name", "Footer");
            InhouseAnalytics.getInstance().offlineMode = false;
        }
        data.put("attributes", tabSelected);
        InhouseAnalytics.getInstance().sessionId = AppScreen.portfolio.getModuleName();
        return data;
    }

    /**
     * click_details joins the tab and the link with "|"; for example, "Tab" and "link" give
     * "Tab|link". The request id goes into attributes unchanged.
     */
    public HashMap<String, Object> getProductLinksData(String tabName, String productLink, String requestId) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.productLinks.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "Dynamic Hamburger");
        data.put("click_details", tabName +"|"+ productLink);
        data.put("attributes", requestId);
        InhouseAnalytics.getInstance().sessionId = AppScreen.productLinks.getModuleName();
        return data;
    }

    /**
     * Always uses the fixed click name, then records the profile page as the previous page for the
     * next event.
     */
    public HashMap<String, Object> getProfileIconData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.profile.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "Profile Icon");
        InhouseAnalytics.getInstance().sessionId = AppScreen.profile.getModuleName();
        return data;
    }


    /**
     * An empty attributes string means no spinner was used. In that case offlineMode is checked
     * before logEnabled, only the first flag that is set is cleared and eventSuffix becomes the
     * click name, and if neither flag is set the click name falls back to "View Pager". A
     * non-empty string clears both flags whatever their values. A null attributes throws at
     * isEmpty().
     */
    public HashMap<String, Object> getReportsData(String reportName, String attributes) {
        /* Reports name is attached into Click Details attribute*/
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.reports.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (attributes.isEmpty()) {
            if (InhouseAnalytics.getInstance().offlineMode) {
                data.put("click_name", InhouseAnalytics.getInstance().eventSuffix);
                InhouseAnalytics.getInstance().offlineMode = false;
            } else if (InhouseAnalytics.getInstance().logEnabled) {
                data.put("click_name", InhouseAnalytics.getInstance().eventSuffix);
                InhouseAnalytics.getInstance().logEnabled = false;
            } else {
                data.put("click_name", "View Pager");
            }
        } else {
            InhouseAnalytics.getInstance().offlineMode = false;
            InhouseAnalytics.getInstance().logEnabled = false;
            data.put("click_name", "Spinner");
        }
        data.put("click_details", reportName);
        data.put("attributes", attributes);
        InhouseAnalytics.getInstance().sessionId = AppScreen.reports.getModuleName();
        return data;
    }

    /**
     * The flags are read and cleared first, with offlineMode checked before logEnabled. Then
     * fromViewPager, if true, overwrites click_name with "ViewPager", so the flag is still used up
     * even though its suffix is replaced. The attributes hold only the OptionChainLoader summary.
     */
    public HashMap<String, Object> getScripSearchLandingData(boolean fromViewPager, String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.scripSearchLanding.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (InhouseAnalytics.getInstance().offlineMode) {
            data.put("click_name", InhouseAnalytics.getInstance().eventSuffix);
            InhouseAnalytics.getInstance().offlineMode = false;
        } else if (InhouseAnalytics.getInstance().logEnabled) {
            data.put("click_name", InhouseAnalytics.getInstance().eventSuffix);
            InhouseAnalytics.getInstance().logEnabled = false;
        }

        if (fromViewPager) {
            data.put("click_name", "ViewPager");
        }

        data.put("attributes", OptionChainLoader.getInstance().getSummary());
        InhouseAnalytics.getInstance().sessionId = AppScreen.scripSearchLanding.getModuleName();
        return data;
    }


    /**
     * For a mic search, micPageWaitingFor becomes the click name and "|mic" is appended to mode
     * (for example "Equity" becomes "Equity|mic"). Otherwise caller and mode are used as given.
     * The attributes are the loader summary, then "|", then the caller's attributes.
     */
    public HashMap<String, Object> getScripSearchData(String caller, String mode, boolean searchViaMic, String micPageWaitingFor, String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (searchViaMic) {
            data.put("click_name", micPageWaitingFor);
            data.put("click_details", mode + "|mic");
        } else {
            data.put("click_name", caller);
            data.put("click_details", mode);
        }
        data.put("pageName", AppScreen.scripSearch.getModuleName());
        data.put("attributes", OptionChainLoader.getInstance().getSummary() + "|" + attributes);
        InhouseAnalytics.getInstance().sessionId = AppScreen.scripSearch.getModuleName();
        return data;
    }

    /**
     * prevPageName here does not come from sessionId. When forceSend is set it is the dashboard
     * module name, and the flag is cleared. Otherwise it is the setting module name.
     */
    public HashMap<String, Object> getSecurityData(String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.security.getModuleName());
        if (InhouseAnalytics.getInstance().forceSend) {
            data.put("prevPageName", AppScreen.dashboard.getModuleName());
            InhouseAnalytics.getInstance().forceSend = false;
        } else {
            data.put("prevPageName", AppScreen.setting.getModuleName());
        }
        data.put("attributes", attributes);
        // sessionId is set to the setting module name rather than the security page's name, so the
        // next event reports setting as its previous page.
        InhouseAnalytics.getInstance().sessionId = AppScreen.setting.getModuleName();
        return data;
    }

    /**
     * Uses the same one-shot flag handling as the scrip search landing: offlineMode first, then
     * logEnabled, with eventSuffix as the click name. When neither flag is set, no click_name is
     * written.
     */
    public HashMap<String, Object> getSettingData(String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.setting.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (InhouseAnalytics.getInstance().offlineMode) {
            data.put("click_name", InhouseAnalytics.getInstance().eventSuffix);
            InhouseAnalytics.getInstance().offlineMode = false;
        } else if (InhouseAnalytics.getInstance().logEnabled) {
            data.put("click_name", InhouseAnalytics.getInstance().eventSuffix);
            InhouseAnalytics.getInstance().logEnabled = false;
        }
        data.put("attributes", attributes);
        InhouseAnalytics.getInstance().sessionId = AppScreen.setting.getModuleName();
        return data;
    }

    /**
     * Has no prevPageName key. The attributes start with "Validation Complete|" plus the master
     * summary. Any edisPoa other than "N/A" is appended as "|EDIS_POA=value". Example: summary
     * "3~7~12" and edisPoa "Y" give "Validation Complete|3~7~12|EDIS_POA=Y". An empty summary
     * leaves "Validation Complete|". A null edisPoa throws at equals.
     */
    public HashMap<String, Object> getLoginValidationData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.splashScreen.getModuleName());
        String attributes = ("Validation Complete|" + buildMasterSummary());
        if (!UserSession.getInstance().edisPoa.equals("N/A")) {
            attributes = attributes + "|" + "EDIS_POA=" + UserSession.getInstance().edisPoa;
        }
        data.put("attributes", attributes);
        InhouseAnalytics.getInstance().sessionId = AppScreen.login.getModuleName();
        return data;
    }

    /**
     * The prevPageName key carries "selected~previous" theme names instead of a page name, and
     * sessionId is not changed.
     */
    public HashMap<String, Object> getThemeIconData(String themeSelected, String prevTheme) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.theme.getModuleName());
        data.put("prevPageName", themeSelected + "~" + prevTheme);
        data.put("click_name", "Theme Icon");
        return data;
    }

    /**
     * The four arguments go into attributes with a literal "Sort" label before the last one; for
     * example, A, B, C and D give "A|B|C|Sort|D".
     */
    public HashMap<String, Object> getIndianIndicesData(String modeName, String type, String tabName, String sortName) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.indianIndices.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("attributes", modeName + "|" + type + "|" + tabName + "|Sort|" + sortName);
        InhouseAnalytics.getInstance().sessionId = AppScreen.indianIndices.getModuleName();
        return data;
    }


    /**
     * The dryRun flag chooses "Double Tap" and is then cleared; when it is not set, the click name
     * is "Popup". click_details is always "Charts".
     */
    public HashMap<String, Object> getChartsData(String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.charts.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (InhouseAnalytics.getInstance().dryRun) {
            data.put("click_name", "Double Tap");
            InhouseAnalytics.getInstance().dryRun = false;
        } else {
            data.put("click_name", "Popup");
        }
        data.put("click_details", "Charts");
        data.put("attributes", attributes);
        InhouseAnalytics.getInstance().sessionId = AppScreen.charts.getModuleName();
        return data;
    }

    /**
     * The consent module name is used as the click name, and the attributes are
     * "symbol|quantity|label - caller", where bigTradePlus picks one of two fixed labels; for
     * example, S, 10 and caller C give "S|10|label - C". sessionId is left unchanged.
     */
    public HashMap<String, Object> getConsentData(String symbol, long quantity, String caller, boolean bigTradePlus) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.orders.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", AppScreen.consent.getModuleName());
        data.put("attributes", symbol + "|" + quantity + "|" + (bigTradePlus ? "BigtradePlus" : "EMF") + " - " + caller);
        return data;
    }

    /**
     * When neither flag is set, the click name falls back to "View Pager". logEnabled is checked
     * before offlineMode, and only the flag that was used is cleared.
     */
    public HashMap<String, Object> getDashboardData(String tabSelected, String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.dashboard.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (InhouseAnalytics.getInstance().logEnabled) {
            data.put("click_name", "Hamburger");
            InhouseAnalytics.getInstance().logEnabled = false;
        } else if (InhouseAnalytics.getInstance().offlineMode) {
            data.put("click_name", "Footer");
            InhouseAnalytics.getInstance().offlineMode = false;
        } else {
            data.put("click_name", "View Pager");
        }
        data.put("attributes", attributes);
        // Tab names are compared without regard to case. Any value not listed, including unknown
        // tabs, is mapped to the commodity overview, and a null tabSelected throws.
        if (tabSelected.equalsIgnoreCase("EQUITY")) {
            data.put("click_details", AppScreen.equityOverview.getModuleName());
        } else if (tabSelected.equalsIgnoreCase("DERIVATIVES")) {
            data.put("click_details", AppScreen.derivativeOverview.getModuleName());
        } else if (tabSelected.equalsIgnoreCase("CURRENCY")) {
            data.put("click_details", AppScreen.currencyOverview.getModuleName());
        } else if (tabSelected.equalsIgnoreCase("MUTUAL FUNDS")) {
            data.put("click_details", AppScreen.mfOverview.getModuleName());
        } else {
            data.put("click_details", AppScreen.commodityOverview.getModuleName());
        }
        InhouseAnalytics.getInstance().sessionId = AppScreen.dashboard.getModuleName();
        return data;
    }
    /**
     * Records the edited tab list as attributes under the fixed three-dots click name, and makes
     * the edit tab page the next previous page.
     */
    public HashMap<String, Object> getDashboardEditTabData(String editedTabs) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.dashboardEditTab.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "Three Dots Top-Level Navigation");
        data.put("attributes", editedTabs);
        InhouseAnalytics.getInstance().sessionId = AppScreen.dashboardEditTab.getModuleName();
        return data;
    }

    /**
     * Both branches look up the page title for position through the pager adapter and build the
     * attributes from the scrip. Only the popup branch appends "|" plus buildString.
     */
    public HashMap<String, Object> getDetailQuoteData(boolean popup, int position, IScrip scrip, StringBuilder buildString, PagerAdapter pagerAdapter) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.detailQuote.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (popup) {
            // verbose picks "Market Status" over "Pop up" and is cleared in either case, so it
            // never carries over to a later popup.
            if (InhouseAnalytics.getInstance().verbose) {
                data.put("click_name", "Market Status");
            } else {
                data.put("click_name", "Pop up");
            }
            InhouseAnalytics.getInstance().verbose = false;
            data.put("click_details", pagerAdapter.getPageTitle(position));
            // The exchange number, cast to int, is joined to the quantity with no separator; for
            // example, symbol SYM, exchange number 1 and quantity 25 give "SYM|125|EX|...".
            data.put("attributes", scrip.getSymbol() + "|" + (int) Exchanges.getExchangeNumber(scrip.getExchange().toString()) + scrip.getQuantity() + "|" + scrip.getExchange() + "|" + buildString);
        } else {
            data.put("click_name", "View Pager");
            data.put("click_details", pagerAdapter.getPageTitle(position));
            data.put("attributes", scrip.getSymbol() + "|" + (int) Exchanges.getExchangeNumber(scrip.getExchange().toString()) + scrip.getQuantity() + "|" + scrip.getExchange());
        }
        InhouseAnalytics.getInstance().sessionId = AppScreen.detailQuote.getModuleName();
        return data;
    }

    /**
     * The StringBuilder is turned into text by string concatenation, so the attributes read
     * "symbol|quantity|exchange|" followed by the builder's current contents.
     */
    public HashMap<String, Object> getDetailQuoteMenuData(StringBuilder appendString, IScrip scrip) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.detailQuote.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "Three Dots Top-Level Navigation");
        data.put("attributes", scrip.getSymbol() + "|" + scrip.getQuantity() + "|" + scrip.getExchange() + "|" + appendString);
        InhouseAnalytics.getInstance().sessionId = AppScreen.detailQuote.getModuleName();
        return data;
    }


    /**
     * sessionId moves to the journey page only when the attributes contain the callback text. Any
     * other journey step leaves the previous page as it was.
     */
    public HashMap<String, Object> getEdisJourneyData(String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.edisJourney.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "EDIS CDSL Journey");
        data.put("attributes", attributes);
        if (attributes.contains("Callback from EDIS CDSL")) {
            InhouseAnalytics.getInstance().sessionId = AppScreen.edisJourney.getModuleName();
        }
        return data;
    }

    /**
     * The attributes are "CDSL Url:" + attribute1 + "|" + callbackBackUrl. sessionId is not
     * updated, so this event does not change the page chain.
     */
    public HashMap<String, Object> getEdisCdslUrlData(String attribute1, String callbackBackUrl) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.edisJourney.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "EDIS CDSL Journey");
        data.put("attributes", "CDSL Url:" + attribute1 + "|" + callbackBackUrl);
        return data;
    }

    /**
     * Uses the orders page with a fixed click name, and makes orders the previous page for the
     * next event.
     */
    public HashMap<String, Object> getEquityQuickOrderData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.orders.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "Equity Quick Order");
        InhouseAnalytics.getInstance().sessionId = AppScreen.orders.getModuleName();
        return data;
    }

    /**
     * A true isExchangeType gives the "Footer" click name and false gives "Hamburger". No flags
     * are read.
     */
    public HashMap<String, Object> getFundTransferData(boolean isExchangeType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.fundTransfer.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", isExchangeType ? "Footer" : "Hamburger");
        InhouseAnalytics.getInstance().sessionId = AppScreen.fundTransfer.getModuleName();
        return data;
    }
    /**
     * Same flag handling as portfolio: logEnabled is checked before offlineMode, only the flag
     * that was used is cleared, and when neither is set there is no click_name.
     */
    public HashMap<String, Object> getIpoData(String attribute1) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.ipo.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (InhouseAnalytics.getInstance().logEnabled) {
            data.put("click_name", "Hamburger");
            InhouseAnalytics.getInstance().logEnabled = false;
        } else if (InhouseAnalytics.getInstance().offlineMode) {
            data.put("click_name", "Footer");
            InhouseAnalytics.getInstance().offlineMode = false;
        }
        data.put("attributes", attribute1);
        InhouseAnalytics.getInstance().sessionId = AppScreen.ipo.getModuleName();
        return data;
    }

    /**
     * The only builder here with category "trading". prevPageName is fixed to the splash screen,
     * and click_name is an empty string rather than missing. The attributes are "SUCCESS", with
     * "|EDIS_POA=value" added when edisPoa is not "N/A".
     */
    public HashMap<String, Object> getLoginSuccessData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "trading");
        data.put("pageName", AppScreen.login.getModuleName());
        data.put("prevPageName", AppScreen.splashScreen.getModuleName());
        data.put("click_name", "");
        if(UserSession.getInstance().edisPoa.equals("N/A")){
            data.put("attributes", "SUCCESS");
        }else {
            data.put("attributes", "SUCCESS|" + "EDIS_POA=" + UserSession.getInstance().edisPoa);
        }
        InhouseAnalytics.getInstance().sessionId = AppScreen.login.getModuleName();
        return data;
    }

    /**
     * Chooses "Hamburger" for the default type and "Push Notification" otherwise. It then sets
     * sessionId to the login page, not the logout page, so the next event reports login as the
     * previous page.
     */
    public HashMap<String, Object> getLogoutData(boolean isDefaultType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.logout.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (isDefaultType) {
            data.put("click_name", "Hamburger");
        } else {
            data.put("click_name", "Push Notification");
        }
        InhouseAnalytics.getInstance().sessionId = AppScreen.login.getModuleName();
        return data;
    }

    /**
     * "FAB" and "Filter" are compared without regard to case. For FAB, a checked state gives
     * "Unpin As Default" and an unchecked one gives "Pin As Default". Any other clickType leaves
     * out both click keys but still records the attributes.
     */
    public HashMap<String, Object> getMarketStatsData(String clickType, boolean isChecked, String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.marketStats.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (clickType.equalsIgnoreCase("FAB")) {
            data.put("click_name", "FAB");
            data.put("click_details", isChecked ? "Unpin As Default" : "Pin As Default");
        } else if (clickType.equalsIgnoreCase("Filter")) {
            data.put("click_name", "Filter on Apply Button");
        }
        data.put("attributes", attributes);
        InhouseAnalytics.getInstance().sessionId = AppScreen.marketStats.getModuleName();
        return data;
    }

    /**
     * Uses fixed toolbar click values and leaves sessionId unchanged.
     */
    public HashMap<String, Object> getMarketStatusData(Context context) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.marketStatus.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "Toolbar Icon");
        data.put("click_details", "MarketStatus");
        return data;

    }

    /**
     * The clickType chain, compared without regard to case, decides the click keys: ViewChange and
     * Scroll use clickName as the click name, Sort and Fab put clickType as the name and clickName
     * as the details, Expand maps clickName "true" to "Expand" and anything else to "Collapse",
     * and Spinner uses clickType alone. An unmatched type writes no click keys. sessionId is not
     * updated here.
     */
    public HashMap<String, Object> getMarketWatchDetailsData(String clickType, String clickName, String prevPageName, ViewType viewType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.marketWatchDetails.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (clickType.equalsIgnoreCase("ViewChange")) {
            data.put("click_name", clickName);
        } else if (clickType.equalsIgnoreCase("Sort")) {
            data.put("click_name", clickType);
            data.put("click_details", clickName);
        } else if (clickType.equalsIgnoreCase("Fab")) {
            data.put("click_name", clickType);
            data.put("click_details", clickName);
            // A Fab click is the only case that sets bufferEvents; nothing in this class clears
            // it.
            InhouseAnalytics.getInstance().bufferEvents = true;
        } else if (clickType.equalsIgnoreCase("Expand")) {
            if (clickName.equalsIgnoreCase("true")) {
                data.put("click_name", "Expand");
            } else {
                data.put("click_name", "Collapse");
            }

        } else if (clickType.equalsIgnoreCase("Scroll")) {
            data.put("click_name", clickName);
        } else if (clickType.equalsIgnoreCase("Spinner")) {
            data.put("click_name", clickType);
        }

        // The prevPageName argument goes into attributes together with viewType.getValue(). The
        // prevPageName key of the map still comes from sessionId.
        data.put("attributes", prevPageName + "|" + viewType.getValue());
        return data;

    }

    /**
     * Runs the same clickType chain as the ViewType overload but takes the view type as a string.
     * After the chain, an eventSuffix of "popin" (compared without regard to case) replaces
     * click_name with "PopUp" whatever the chain wrote. The attributes become "prev|type
     * View|summary", and sessionId moves to this page.
     */
    public HashMap<String, Object> getMarketWatchDetailsViewData(String clickType, String clickName, String prevPageName, String viewType) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.marketWatchDetails.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (clickType.equalsIgnoreCase("ViewChange")) {
            data.put("click_name", clickName);
        } else if (clickType.equalsIgnoreCase("Sort")) {
            data.put("click_name", clickType);
            data.put("click_details", clickName);
        } else if (clickType.equalsIgnoreCase("Fab")) {
            data.put("click_name", clickType);
            data.put("click_details", clickName);
            InhouseAnalytics.getInstance().bufferEvents = true;
        } else if (clickType.equalsIgnoreCase("Expand")) {
            if (clickName.equalsIgnoreCase("true")) {
                data.put("click_name", "Expand");
            } else {
                data.put("click_name", "Collapse");
            }

        } else if (clickType.equalsIgnoreCase("Scroll")) {
            data.put("click_name", clickName);
        } else if (clickType.equalsIgnoreCase("Spinner")) {
            data.put("click_name", clickType);
        }

        if (InhouseAnalytics.getInstance().eventSuffix.equalsIgnoreCase("popin")) {
            data.put("click_name", "PopUp");
        }

        data.put("attributes", prevPageName + "|" + viewType + " View" + "|" + OptionChainLoader.getInstance().getSummary());
        InhouseAnalytics.getInstance().sessionId = AppScreen.marketWatchDetails.getModuleName();
        return data;

    }

    /**
     * clickCase 0 gives "Equity|" plus the tab text, and any other value, including negative ones,
     * gives "Mutual Funds". isMenu chooses between the tab and landing click names.
     */
    public HashMap<String, Object> getMarketWatchListData(int clickCase, boolean isMenu, String tabText) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.marketWatchList.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", isMenu ? "Tab Clicked" : "Landing Button");
        if (clickCase == 0) {
            data.put("click_details", "Equity|" + tabText);
        } else {
            data.put("click_details", "Mutual Funds");
        }
        InhouseAnalytics.getInstance().sessionId = AppScreen.marketWatchList.getModuleName();
        return data;

    }

    /**
     * Uses the fixed "News Detail" click name and passes the attributes through unchanged.
     */
    public HashMap<String, Object> getNewsDetailData(String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.newsDetail.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "News Detail");
        data.put("attributes", attributes);
        InhouseAnalytics.getInstance().sessionId = AppScreen.newsDetail.getModuleName();
        return data;
    }

    /**
     * Uses the portfolio-style flag handling (logEnabled before offlineMode, one flag cleared, no
     * click_name if neither is set) and puts the tab text in click_details.
     */
    public HashMap<String, Object> getNewsLandingData(String attribute1, String tabText) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.newsLanding.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (InhouseAnalytics.getInstance().logEnabled) {
            data.put("click_name", "Hamburger");
            InhouseAnalytics.getInstance().logEnabled = false;
        } else if (InhouseAnalytics.getInstance().offlineMode) {
            data.put("click_name", "Footer");
            InhouseAnalytics.getInstance().offlineMode = false;
        }
        data.put("click_details", tabText);
        data.put("attributes", attribute1);
        InhouseAnalytics.getInstance().sessionId = AppScreen.newsLanding.getModuleName();
        return data;
    }


    /**
     * Same hamburger and footer flag handling as IPO and news landing, with the caller's
     * attributes passed through.
     */
    public HashMap<String, Object> getOfsData(String attributes) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.ofs.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        if (InhouseAnalytics.getInstance().logEnabled) {
            data.put("click_name", "Hamburger");
            InhouseAnalytics.getInstance().logEnabled = false;
        } else if (InhouseAnalytics.getInstance().offlineMode) {
            data.put("click_name", "Footer");
            InhouseAnalytics.getInstance().offlineMode = false;
        }
        data.put("attributes", attributes);
        InhouseAnalytics.getInstance().sessionId = AppScreen.ofs.getModuleName();
        return data;
    }

    /**
     * Each of the six fields goes through nullToEmpty before joining, so the attributes always
     * hold exactly five "|" separators; for example, all-null input gives "|||||", and only
     * exchange "E" set gives "|E||||".
     */
    public HashMap<String, Object> getOpenAccountData(String orderType, String exchange, String marketSegment, String optExchange, String derivativesSegment, String attribute) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("category", "content");
        data.put("pageName", AppScreen.openAccount.getModuleName());
        data.put("prevPageName", InhouseAnalytics.getInstance().sessionId);
        data.put("click_name", "Submit");
        data.put("click_details", "Open Account");
        data.put("attributes", nullToEmpty(orderType) + "|" + nullToEmpty(exchange) + "|" + nullToEmpty(marketSegment) + "|" + nullToEmpty(optExchange) + "|" + nullToEmpty(derivativesSegment) + "|" + nullToEmpty(attribute));
        InhouseAnalytics.getInstance().sessionId = AppScreen.openAccount.getModuleName();
        return data;

    }
}
