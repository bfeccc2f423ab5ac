package app.dialog;

import android.os.Bundle;

import com.google.gson.Gson;
import com.zenmera.androidsharemobile.Portfolio.Model.PortfolioModel;

/**
 * What the market watch and portfolio screens have selected: the two watch lists shown (name
 * and index each, -1 for none), the tab and portfolio in front and the ones before them. Saved
 * as JSON (SharedPrefs saveAppState) so a restart reopens the same lists.
 */
public class AppState {
    private static AppState instance;

    public int selectedIndex1 = -1;
    public String selectedName1 = "";
    public int selectedIndex2 = -1;
    public String selectedName2 = "";
    /** Row of the watch list the last menu was opened on, -1 for none. */
    public int clickedPosition = -1;

    /** The custom watch list in front: the scrip search opened from the market watch adds to it. */
    public String tabName = "";
    public int tabIndex;
    public int tabPosition;
    public String previousTabName = "";
    public int previousTabPosition;
    /** Exchange keys ("NSE_1") whose scrips show in the first and second price mode. */
    public String primaryTag = "";
    public String secondaryTag = "";

    public int currentScreen;
    public int previousScreen;
    public PortfolioModel currentPortfolio;
    public PortfolioModel previousPortfolio;
    public PortfolioModel selectedPortfolio;
    /** 1 while a portfolio is open from search (activePortfolio), savedFlag the value before. */
    public int activeFlag;
    public int savedFlag;
    public PortfolioModel activePortfolio;
    public PortfolioModel savedPortfolio;

    /** 1 when a watch list change waits for the list screen; status 1 once it was applied. */
    public int pendingAction;
    public int status;
    /** Arguments for the list screen when it is opened without its own. */
    public transient Bundle pendingArgs;

    public static synchronized AppState getInstance() {
        if (instance == null)
            instance = new AppState();
        return instance;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }

    /** The two selected watch lists as "name1|index1|name2|index2". */
    public String getSelectedWatchKey() {
        return selectedName1 + "|" + selectedIndex1 + "|" + selectedName2 + "|" + selectedIndex2;
    }
}
