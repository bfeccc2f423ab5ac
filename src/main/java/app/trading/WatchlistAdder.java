/*
 * Adds one or many scrips to the user's custom market watch lists through a create/update request,
 * creating a new list first when the user asks for one. The pickers showWatchlistPicker and
 * showAddToDialog list the custom lists plus a "new market watch" entry. Picking an existing list
 * calls addScrip or addScrips. The new entry goes through addScripToNewWatchlist or
 * addScripsToNewWatchlist, which create the list and then chain into those same calls. After a
 * server success the saved list is rebuilt as equity/derivative entries, then custom lists, then
 * commodity entries, with the last-viewed entry at the front, and is reported through the static
 * listeners.
 */
package app.trading;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchPostTask;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.service.AppHelper2;
import app.master2.ScripRepository;
import app.dialog.AppState;
import app.dialog.TradeDialogs;
import app.dialog.WatchlistAdapter;
import feedback.FeedbackUiState;
import quote2.MarketData;
import quote2.ScripLimit;
import settings.StreamSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds no list data of its own; each call reads the current lists from SharedPrefs or AppHelper2
 * at the moment it runs.
 */
public class WatchlistAdder {

    private Activity activity;
    /**
     * Name of the list the current flow targets. The pickers write it, and so do the create
     * callbacks before they chain into addScrip or addScrips, so the last flow to run overwrites
     * it.
     */
    private String selectedName = "";
    private Context context;
    /**
     * Used only by showWatchlistPicker to show the picker and receive its selection; the other
     * flows create their own TradeDialogs.
     */
    private TradeDialogs dialogHelper;
    /**
     * Static, so the listener set through any instance is the one every instance reports to, and a
     * later setAddCompleteListener replaces it everywhere. While it is null, a server success is
     * neither saved locally nor reported.
     */
    private static AddCompleteListener addCompleteListener;
    /**
     * Static like addCompleteListener. It receives the symbols the server reports as already
     * present, through notifyExistingScrips; while it is null those symbols are dropped.
     */
    private static SelectionListener selectionListener;
   private String logTag = getClass().getSimpleName();

    public WatchlistAdder(Activity activity) {
        context = activity;
        this.activity = activity;
        dialogHelper = new TradeDialogs(activity);
    }

    /**
     * Compares the name case-insensitively against every entry of the saved market watch list, not
     * only the custom lists, so "nifty" matches an existing "NIFTY". An empty saved list gives
     * false.
     */
    private boolean isInWatchlist(String name) {
        ArrayList<ScripLimit> scripList = SharedPrefs.getInstance(context).getMarketWatchList();
        boolean duplicate = false;
        for (int i = 0; i < scripList.size(); i++) {
            if (name.equalsIgnoreCase(scripList.get(i).getSymbol())) {
                duplicate = true;
                break;
            }
        }
        return duplicate;
    }

    /**
     * Only null and the exact empty string count as blank; a name made of spaces passes.
     */
    private boolean isBlankName(String name) {
        return name == null || name.equals("");
    }

    /**
     * Lets the user name a new list and, once the server creates it, adds every entry of
     * scripsToAdd to it through addScrips with code 6. When offline it returns early with a
     * network alert. Any exception while building the dialog is logged, not thrown.
     */
    private void addScripsToNewWatchlist(final Map<String, String> scripsToAdd) {
        try {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                TradeDialogs.showNoNetworkAlert(activity);
                return;
            }
            TradeDialogs dialogManager = new TradeDialogs(activity);
            // The listener is set before the dialog is shown, so the name the user types reaches
            // onCreate.
            dialogManager.setPortfolioListener(new TradeDialogs.PortfolioListener() {
                @Override
                public void onCreate(int flag, final String name) {
                    final TradeDialogs alertFactory = new TradeDialogs(activity);
                    // Only flag 0 is handled; any other flag from the dialog does nothing. The
                    // duplicate check runs before the blank check.
                    if (flag == 0) {
                        if (isInWatchlist(name)) {
                            alertFactory.showDuplicateNameError(activity, name, false);
                        } else {
                            if (isBlankName(name)) {
                                alertFactory.showInvalidNameAlert(activity, (byte) 0);
                            } else {
                                // The create request carries the new name with code 0, an empty
                                // scrip string and a count of 0. The scrips go out afterwards, in
                                // a second request started from onCreated.
                                final MarketWatchPostTask task = new MarketWatchPostTask(activity, 27);
                                task.buildScripListParams(name, (short) 0, "", (short) 0);
                                task.runRequest("https://mobile.broker.example/mobapi/service/watchlist/createUpdateMarketWatch");
                                task.setListener(new MarketWatchPostTask.PostListener() {
                                    @Override
                                    public void onCreated(String message, short actionFlag, String name, int value) {
                                        // Success is signalled by actionFlag equal to value; every
                                        // other outcome is ignored here.
                                        if (actionFlag == value) {
                                            ArrayList<ScripLimit> scripList = SharedPrefs.getInstance(context).getMarketWatchList();
                                            // The placeholder carries only the name. It is
                                            // appended at the end of the whole saved list so that
                                            // later lookups by name find the new list.
                                            ScripLimit placeHolderScrip = new ScripLimit();
                                            placeHolderScrip.setSymbol(name);
                                            scripList.add(placeHolderScrip);

                                            // The first entry is treated as the last-viewed slot.
                                            // An existing one is dropped and a fresh copy from
                                            // getLastViewedMw is put at index 0, so the list never
                                            // holds two. The placeholder added above guarantees
                                            // that index 0 exists.
                                            ScripLimit firstItem = scripList.get(0);
                                            if (firstItem.getSymbol().equalsIgnoreCase("LAST VIEWED")) {
                                                scripList.remove(0);
                                            }

                                            scripList.add(0, SharedPrefs.getInstance(context).getLastViewedMw());
                                            SharedPrefs.getInstance(context).clearCache();
                                            SharedPrefs.getInstance(context).saveMarketWatchList(scripList);

                                            // Both counters go up once per created list.
                                            // changeCount also widens by one the window that
                                            // addScrips scans, starting at SharedPrefs.startIndex,
                                            // for its per-list limit check.
                                            SharedPrefs.updateCount++;
                                            SharedPrefs.changeCount++;
                                            // Set before the chained call so that addScrips
                                            // targets the list just created.
                                            selectedName = name;
                                            addScrips("https://mobile.broker.example/mobapi/service/watchlist/createUpdateMarketWatch", selectedName, scripsToAdd, (short) 6);
                                        }
                                    }

                                    @Override
                                    public void onRenamed(int flag, short actionFlag, String messageType) {

                                    }

                                    @Override
                                    public void onError(String name) {
                                        try {
                                            if (activity != null)
                                                AppHelper2.getInstance().showToast(activity, activity.getString(R.string.unknow_error_occur), Toast.LENGTH_SHORT);
                                        } catch (Exception error) {
                                            ExceptionLogger.logException(error);
                                        }
                                    }

                                    @Override
                                    public void onFeedLoaded(ArrayList<ScripLimit> items, List<MarketData> marketData, String message) {

                                    }

                                    @Override
                                    public void onListLoaded(ArrayList<ScripLimit> scripsForSearch, String fileContent) {

                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onRename(String name) {

                }

                @Override
                public void onDelete() {

                }
            });
            // Shown last, once the listener is in place.
            dialogManager.showCreateMarketWatchDialog();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Takes a reply of the form text^SYM1,SYM2 and hands the symbols after the first caret to
     * selectionListener. For "exists^TCS,INFY" the split gives ["exists", "TCS,INFY"], so the
     * listener receives [TCS, INFY]. A reply with no caret, or with nothing after it, is ignored,
     * because String.split drops trailing empty parts and leaves one element.
     */
    private void notifyExistingScrips(String response) {
        // The caret is escaped because split takes a regular expression.
        String[] responseParts = response.split("\\^");
        if (responseParts.length > 1) {
            String[] existingSymbols = responseParts[1].split(",");
            // A segment made only of commas splits to an empty array, which this guard skips.
            if (existingSymbols.length > 0) {
                ArrayList<String> symbolList = new ArrayList<String>();
                Collections.addAll(symbolList, existingSymbols);
                if (selectionListener != null) {
                    selectionListener.onItemsSelected(symbolList);
                }
            }
        }
    }

    /**
     * Single-scrip counterpart of addScripsToNewWatchlist: after the user names a list and the
     * server creates it, one scrip is added through addScrip. The scrip key is the decimal digits
     * of both numbers joined, instrument first, so instrumentId 2885 with exchangeId 1 gives
     * "28851".
     */
    public void addScripToNewWatchlist(final int exchangeId, final int instrumentId) {
        try {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                TradeDialogs.showNoNetworkAlert(activity);
                return;
            }
            TradeDialogs dialogManager = new TradeDialogs(activity);
            dialogManager.setPortfolioListener(new TradeDialogs.PortfolioListener() {
                @Override
                public void onCreate(int flag, final String name) {
                    final TradeDialogs alertFactory = new TradeDialogs(activity);

                    // Unlike the batch version, each rejected name returns explicitly; the outcome
                    // is the same.
                    if (flag == 0) {
                        if (isInWatchlist(name)) {
                            alertFactory.showDuplicateNameError(activity, name, false);
                            return;
                        } else {
                            if (isBlankName(name)) {
                                alertFactory.showInvalidNameAlert(activity, (byte) 0);
                                return;
                            } else {
                                final MarketWatchPostTask task = new MarketWatchPostTask(activity, 27);
                                task.buildScripListParams(name, (short) 0, "", (short) 0);
                                task.runRequest("https://mobile.broker.example/mobapi/service/watchlist/createUpdateMarketWatch");
                                task.setListener(new MarketWatchPostTask.PostListener() {
                                    @Override
                                    public void onCreated(String message, short actionFlag, String name, int value) {
                                        if (actionFlag == value) {
                                            // The saved list is rebuilt by group rather than
                                            // appended to: equity/derivative entries first, then
                                            // the custom lists with the placeholder for the new
                                            // name at their end, then commodity entries. The new
                                            // list therefore sits after the existing custom lists
                                            // and before the commodity group.
                                            ArrayList<ScripLimit> equityDerivatives = new ArrayList<ScripLimit>();
                                            ArrayList<ScripLimit> customWatchlistArray = AppHelper2.getInstance().getScripsByType("CUSTOM", context);
                                            ScripLimit placeHolderScrip = new ScripLimit();
                                            customWatchlistArray.add(placeHolderScrip);
                                            placeHolderScrip.setSymbol(name);
                                            equityDerivatives.clear();
                                            equityDerivatives = AppHelper2.getInstance().getScripsByType("EQ_DER", context);
                                            equityDerivatives.addAll(customWatchlistArray);
                                            equityDerivatives.addAll(AppHelper2.getInstance().getScripsByType("COMM", context));

                                            // Index 0 is read without a size check. The custom
                                            // group always holds at least the placeholder, so the
                                            // combined list is never empty here.
                                            ScripLimit firstItem = equityDerivatives.get(0);
                                            if (firstItem.getSymbol().equalsIgnoreCase("LAST VIEWED")) {
                                                equityDerivatives.remove(0);
                                            }

                                            equityDerivatives.add(0, SharedPrefs.getInstance(context).getLastViewedMw());
                                            SharedPrefs.getInstance(context).clearCache();
                                            SharedPrefs.getInstance(context).saveMarketWatchList(equityDerivatives);

                                            SharedPrefs.updateCount++;
                                            SharedPrefs.changeCount++;
                                            selectedName = name;

                                            // Chains into addScrip with the new list's name, so
                                            // addScrip runs its own offline and limit checks
                                            // again.
                                            addScrip("https://mobile.broker.example/mobapi/service/watchlist/createUpdateMarketWatch", selectedName, String.valueOf("" + instrumentId + exchangeId));
                                        }
                                    }

                                    @Override
                                    public void onRenamed(int flag, short actionFlag, String messageType) {

                                    }

                                    @Override
                                    public void onError(String name) {
                                        try {
                                            if (activity != null)
                                                AppHelper2.getInstance().showToast(activity, activity.getString(R.string.unknow_error_occur), Toast.LENGTH_SHORT);
                                        } catch (Exception error) {
                                            ExceptionLogger.logException(error);
                                        }
                                    }

                                    @Override
                                    public void onFeedLoaded(ArrayList<ScripLimit> items, List<MarketData> marketData, String message) {

                                    }

                                    @Override
                                    public void onListLoaded(ArrayList<ScripLimit> scripsForSearch, String fileContent) {

                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onRename(String name) {

                }

                @Override
                public void onDelete() {

                }
            });
            dialogManager.showCreateMarketWatchDialog();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Replaces the static listener for every instance, and the log line records each replacement.
     */
    public void setAddCompleteListener(AddCompleteListener listener) {
        addCompleteListener = listener;
        LogHelper.logError(logTag,"setAddCompleteListener................ "+listener);
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    /**
     * Shows a picker of custom lists for one scrip and routes the choice. The "new market watch"
     * label goes to addScripToNewWatchlist; any other non-empty label goes to addScrip with the
     * joined instrument and exchange key.
     */
    public void showWatchlistPicker(final int exchangeCode, final int instrumentCode) {
        // Only the CUSTOM group is offered, and each list's symbol becomes its label.
        ArrayList<ScripLimit> watchlists = AppHelper2.getInstance().getScripsByType("CUSTOM", context);

        ArrayList<StreamSettings> displayItems = new ArrayList<StreamSettings>();
        for (int i = 0; i < watchlists.size(); i++) {
            StreamSettings item = new StreamSettings();
            item.setLabel(watchlists.get(i).getSymbol());
            displayItems.add(item);
        }
        // The "new" entry is offered only while the number of custom lists is below
        // ServiceUrls.getRefreshInterval(). If that value is 10 and there are already 10 lists,
        // the picker shows only the existing ones.
        if (displayItems.size() < ServiceUrls.getRefreshInterval()) {
            StreamSettings addNewItem = new StreamSettings();
            addNewItem.setLabel(context.getResources().getString(R.string.dialog_list_new_market_watch));
            // Only this picker sets a start index on the entry; showAddToDialog sets just the end
            // index.
            addNewItem.setStartIndex(2131230811);
            addNewItem.setEndIndex(2131230806);
            displayItems.add(addNewItem);
        }
        dialogHelper.showWatchlistDialog(displayItems, "Add To", exchangeCode, instrumentCode, (byte) -1, (byte) -2, false, true);
        // The select listener is registered after the dialog is shown. It is stored on
        // dialogHelper, so a later call on this instance replaces it.
        dialogHelper.setItemSelectListener(new TradeDialogs.ItemSelectListener() {
            @Override
            public void onItemSelected(ArrayList<StreamSettings> items, int position) {
                selectedName = items.get(position).getLabel();
                // An empty label stops here without any request.
                if (selectedName.equalsIgnoreCase("")) {
                    return;
                }
                // Routing compares the label text case-insensitively with the localized "new
                // market watch" string.
                if (selectedName.equalsIgnoreCase(context.getResources().getString(R.string.dialog_list_new_market_watch))) {
                    addScripToNewWatchlist(exchangeCode, instrumentCode);
                } else {
                    addScrip("https://mobile.broker.example/mobapi/service/watchlist/createUpdateMarketWatch", selectedName, String.valueOf("" + instrumentCode + exchangeCode));
                }
            }
        });
    }

    /**
     * Batch variant of the picker. It builds its own Dialog with a RecyclerView of custom lists
     * and the optional "new" entry. On a tap it dismisses the dialog and sends symbolList to
     * addScrips with code 6, or to addScripsToNewWatchlist for the "new" entry.
     */
    public void showAddToDialog(final Map<String, String> symbolList) {
        ArrayList<ScripLimit> watchlists = AppHelper2.getInstance().getScripsByType("CUSTOM", context);

        final ArrayList<StreamSettings> displayItems = new ArrayList<StreamSettings>();
        for (int i = 0; i < watchlists.size(); i++) {
            StreamSettings item = new StreamSettings();
            item.setLabel(watchlists.get(i).getSymbol());
            displayItems.add(item);
        }
        // Same cap as in showWatchlistPicker: the "new" entry is added only while there are fewer
        // custom lists than getRefreshInterval().
        if (displayItems.size() < ServiceUrls.getRefreshInterval()) {
            StreamSettings addNewItem = new StreamSettings();
            addNewItem.setLabel(context.getResources().getString(R.string.dialog_list_new_market_watch));
            addNewItem.setEndIndex(2131230806);
            displayItems.add(addNewItem);
        }

        final Dialog listDialog = new Dialog(activity);
        listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        listDialog.setContentView(R.layout.dialog_list_layout);
        RecyclerView recyclerView = (RecyclerView) listDialog.findViewById(R.id.recycler_view);
        listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        // The width is set from a global layout callback, once the window has been laid out. The
        // listener is never removed, so setDialogWidth runs again on every layout pass.
        final ViewTreeObserver observer = listDialog.getWindow().getDecorView().getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Window window = listDialog.getWindow();
                AppHelper2.getInstance().setDialogWidth(320, 480, window, activity);
            }
        });
        TextView title = (TextView) listDialog.findViewById(R.id.titleTextView);
        title.setText("Add To");
        LinearLayout buttonsLayout = (LinearLayout) listDialog.findViewById(R.id.trade_layout);
        // The layout's trade buttons are hidden because tapping a row is the only action here.
        buttonsLayout.setVisibility(View.GONE);
        WatchlistAdapter itemAdapter = new WatchlistAdapter(activity, displayItems, new WatchlistAdapter.AdapterItemListener() {
            // Refers to the same list object as displayItems.
            ArrayList<StreamSettings> itemList = displayItems;

            @Override
            public void onItemClick(int index) {
                // An index at or past the end is ignored and leaves the dialog open.
                if ((itemList.size() <= index)) {
                    return;
                }
                // Dismissed before routing, so the list closes whether the add later succeeds or
                // fails.
                listDialog.dismiss();
                selectedName = itemList.get(index).getLabel();
                if (selectedName.equalsIgnoreCase(context.getResources().getString(R.string.dialog_list_new_market_watch))) {
                    addScripsToNewWatchlist(symbolList);
                } else {
                    addScrips("https://mobile.broker.example/mobapi/service/watchlist/createUpdateMarketWatch", selectedName, symbolList, (short) 6);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(itemAdapter);
        // Registered with FeedbackUiState before it is shown.
        FeedbackUiState.getInstance().setDialog(listDialog);
        listDialog.show();
    }

    /**
     * Sends one scrip key to the named list. It aborts with an alert or a toast when offline, or
     * when the named custom list already holds AppHelper2's retryCount scrips or more. Otherwise
     * it shows a blocking progress dialog and sends the list name with code 4, the key and a count
     * of 1. The reply is handled in onCreated or onError.
     */
    public void addScrip(final String urlString, final String selectedName, final String scripToAdd) {
        try {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                // refreshPending is cleared on each exit that gives up, here and at the limit
                // check below.
                if (ScripRepository.getInstance().refreshPending)
                    ScripRepository.getInstance().refreshPending = false;
                TradeDialogs.showNoNetworkAlert(activity);
                return;
            }
            ArrayList<ScripLimit> existingListItems = AppHelper2.getInstance().getScripsByType("CUSTOM", activity);

            if (existingListItems != null && existingListItems.size() > 0) {
                for (int i = 0; i < existingListItems.size(); i++) {
                    ScripLimit currentItem = existingListItems.get(i);
                    if (selectedName.equalsIgnoreCase(currentItem.getSymbol())) {
                        // A list at the cap is refused before any request is made. With retryCount
                        // at 50, a list whose count is 50 gets the toast and nothing is sent.
                        if (currentItem.getCount() >= AppHelper2.getInstance().retryCount) {
                            if (ScripRepository.getInstance().refreshPending)
                                ScripRepository.getInstance().refreshPending = false;
                            String msg = "You cannot add more than " + AppHelper2.getInstance().retryCount + " scrips in Custom Market Watch.";
                            AppHelper2.getInstance().showToast(activity, msg, Toast.LENGTH_LONG);
                            return;
                        }
                    }
                }
            }
            final ProgressDialog progress = new ProgressDialog(activity, AppHelper2.getInstance().getProgressBarStyle());
            // Not cancelable, so the user waits until onCreated or onError dismisses it.
            progress.setCancelable(false);
            progress.setMessage("Adding scrip...");
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progressbar_background));
            progress.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progress.show();
            final MarketWatchPostTask task = new MarketWatchPostTask(activity, 27);
            task.buildScripListParams(selectedName, (short) 4, scripToAdd, (short) 1);
            task.runRequest(urlString);
            task.setListener(new MarketWatchPostTask.PostListener() {
                @Override
                public void onCreated(String message, short actionFlag, String name, int value) {
                    LogHelper.logError("DialogBoxes ", "actionFlag " + value + " message " + actionFlag + " addlistener " + addCompleteListener);
                    try {
                        // Dismissal is guarded because the reply can arrive after the activity has
                        // finished or the dialog has already closed.
                        if (activity != null && !activity.isFinishing() && progress != null && progress.isShowing())
                            progress.dismiss();
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    // The reply code is read relative to value: its negative means the scrip is
                    // already in the list, and value itself means success. The fixed codes -5, 106
                    // and 105 are checked only after those two, and any other code shows nothing.
                    if (actionFlag == -value) {
                        AppHelper2.getInstance().showToast(context, "Scrip already exists!!!", Toast.LENGTH_SHORT);
                    } else if (actionFlag == value) {
                        // The local count and the saved list are updated only when a listener is
                        // set. With no listener, a success leaves local data as it was.
                        if (addCompleteListener != null) {
                            int selectedIndex = -1;
                            if (ScripRepository.getInstance().refreshPending)
                                ScripRepository.getInstance().refreshPending = false;
                            LogHelper.logError("PopUpwindow ", "scrip Succesfully added in MarketWatch ");
                            ArrayList<ScripLimit> existingListItems = AppHelper2.getInstance().getScripsByType("CUSTOM", context);
                            // Finds the list by the name the server echoed and raises its count by
                            // one. It then rebuilds and saves the grouped list with the
                            // last-viewed entry at the front. Only the first match is updated, and
                            // selectedIndex stays -1 when no custom list matches.
                            for (int i = 0; i < existingListItems.size(); i++) {
                                if (existingListItems.get(i).getSymbol().equalsIgnoreCase(name)) {
                                    existingListItems.get(i).setCount(existingListItems.get(i).getCount() + 1);
                                    // selectedName here is this method's parameter, which hides
                                    // the field of the same name.
                                    existingListItems.get(i).setSymbol(selectedName);
                                    selectedIndex = i;
                                    ArrayList<ScripLimit> equityDerivatives = AppHelper2.getInstance().getScripsByType("EQ_DER", context);
                                    equityDerivatives.addAll(existingListItems);
                                    equityDerivatives.addAll(AppHelper2.getInstance().getScripsByType("COMM", context));
                                    ScripLimit firstItem = equityDerivatives.get(0);
                                    if (firstItem.getSymbol().equalsIgnoreCase("LAST VIEWED")) {
                                        equityDerivatives.remove(0);
                                    }
                                    equityDerivatives.add(0, SharedPrefs.getInstance(context).getLastViewedMw());
                                    SharedPrefs.getInstance(context).clearCache();
                                    SharedPrefs.getInstance(context).saveMarketWatchList(equityDerivatives);
                                    break;
                                }
                            }
                            LogHelper.logInfo("abc", "successfully added " + selectedIndex + " name " + name);
                            // The listener gets the matched index, or -1, together with the
                            // server's list name.
                            addCompleteListener.onScripAdded(selectedIndex, name, "", 0);
                        }
                    } else if (actionFlag == -5) {
                        // Code -5 sets AppState's status to 1 and reports -5 as the position, so
                        // the listener can tell it apart from a real index.
                        AppState.getInstance().status = 1;
                        if (addCompleteListener != null) addCompleteListener.onScripAdded(-5, name, "", 0);
                    } else if (actionFlag == 106) {
                        // Code 106 shows the cap on the number of custom lists, taken from
                        // ServiceUrls.getRefreshInterval().
                        String msg = "You cannot add more than " + ServiceUrls.getRefreshInterval() + " Custom Market Watches.";
                        AppHelper2.getInstance().showToast(activity, msg, Toast.LENGTH_SHORT);
                    } else if (actionFlag == 105) {
                        // Code 105 reuses the duplicate-name alert for the echoed name.
                        final TradeDialogs alertFactory = new TradeDialogs(activity);
                        alertFactory.showDuplicateNameError(activity, name, false);
                    }
                }

                @Override
                public void onRenamed(int flag, short actionFlag, String messageType) {

                }

                @Override
                public void onError(String name) {
                    try {
                        if (activity != null) {
                            if (ScripRepository.getInstance().refreshPending)
                                ScripRepository.getInstance().refreshPending = false;
                            if (activity != null && !activity.isFinishing() && progress != null && progress.isShowing())
                                progress.dismiss();
                            AppHelper2.getInstance().showToast(activity, activity.getString(R.string.unknow_error_occur), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }

                @Override
                public void onFeedLoaded(ArrayList<ScripLimit> items, List<MarketData> marketData, String message) {

                }

                @Override
                public void onListLoaded(ArrayList<ScripLimit> scripsForSearch, String fileContent) {

                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sends several scrip values to the named list in one request. Entries whose trimmed value,
     * from its third character on, equals "0" are removed from the caller's map, so the caller's
     * map shrinks; the rest are joined with commas. With values "2215" and "310", "310" is
     * dropped, the payload is "2215" and the count sent is 1.
     */
    public void addScrips(final String urlString, final String selectedName, final Map<String, String> symbolList, final short code) {
        try {
            if (!NetworkUtils.isNetworkConnected(activity)) {
                TradeDialogs.showNoNetworkAlert(activity);
                return;
            }
            int counter = 0;
            final StringBuilder builder = new StringBuilder();
            for (Iterator<Map.Entry<String, String>> it = symbolList.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                if (entry.getValue().trim().substring(2).equals("0")) {
                    it.remove();
                } else {
                    // A comma goes before every kept value except the first.
                    if (counter > 0) {
                        builder.append(",");
                    }
                    builder.append(entry.getValue());
                    counter++;
                }
            }
            // The limit check scans only the saved list's window that starts at
            // SharedPrefs.startIndex and runs for changeCount entries. addScrip, by contrast,
            // checks the CUSTOM group.
            ArrayList<ScripLimit> existingWatchlist = SharedPrefs.getInstance(context).getMarketWatchList();
            if (existingWatchlist != null && existingWatchlist.size() > 0) {
                int endIndex = SharedPrefs.startIndex + SharedPrefs.changeCount;
                for (int i = SharedPrefs.startIndex; i < endIndex; i++) {
                    ScripLimit currentItem = existingWatchlist.get(i);
                    if (selectedName.equalsIgnoreCase(currentItem.getSymbol())) {
                        if (currentItem.getCount() >= AppHelper2.getInstance().retryCount) {
                            String msg = "You cannot add more than " + AppHelper2.getInstance().retryCount + " scrips in Custom Market Watch.";
                            AppHelper2.getInstance().showToast(activity, msg, Toast.LENGTH_LONG);
                            return;
                        }
                    }
                }
            }
            final ProgressDialog progress = new ProgressDialog(activity, AppHelper2.getInstance().getProgressBarStyle());
            progress.setCancelable(false);
            // The message is pluralised from the map size after zero entries were removed.
            if (symbolList.size() > 1) {
                progress.setMessage("Adding scrips...");
            } else {
                progress.setMessage("Adding scrip...");
            }
            progress.setIndeterminate(true);
            progress.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progressbar_background));
            progress.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progress.show();
            final MarketWatchPostTask task = new MarketWatchPostTask(activity, 27);
            // The count sent is the filtered map size, which equals the number of comma-separated
            // values in the payload. code is passed through as given; both pickers pass 6.
            task.buildScripListParams(selectedName, code, builder.toString(), (short) symbolList.size());
            task.runRequest(urlString);
            task.setListener(new MarketWatchPostTask.PostListener() {
                @Override
                public void onCreated(String message, short actionFlag, String name, int value) {
                    LogHelper.logError("DialogBoxes ", "actionFlag " + value + " message " + actionFlag + " addlistener " + addCompleteListener);
                    try {
                        if (activity != null) {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                    // Same reading of the reply code as in addScrip: the negative of value means
                    // already present, and value means success.
                    if (actionFlag == -value) {
                        AppHelper2.getInstance().showToast(context, "Scrip already exists!!!", Toast.LENGTH_SHORT);
                    } else if (actionFlag == value) {
                        if (addCompleteListener != null) {
                            int selectedIndex = -1;
                            LogHelper.logError("PopUpwindow ", "scrip Succesfully added in MarketWatch ");
                            ArrayList<ScripLimit> watchlist = AppHelper2.getInstance().getScripsByType("CUSTOM", context);
                            for (int i = 0; i < watchlist.size(); i++) {
                                if (watchlist.get(i).getSymbol().equalsIgnoreCase(name)) {
                                    // The count grows by the number of scrips sent, and the joined
                                    // payload is stored as the list's series. Unlike addScrip, the
                                    // list name is not rewritten here.
                                    watchlist.get(i).setCount(watchlist.get(i).getCount() + symbolList.size());
                                    watchlist.get(i).setSeries(String.valueOf(builder));
                                    selectedIndex = i;

                                    ArrayList<ScripLimit> equityDeriv = new ArrayList<ScripLimit>();
                                    equityDeriv = AppHelper2.getInstance().getScripsByType("EQ_DER", context);
                                    equityDeriv.addAll(watchlist);
                                    equityDeriv.addAll(AppHelper2.getInstance().getScripsByType("COMM", context));
                                    ScripLimit firstItem = equityDeriv.get(0);
                                    if (firstItem.getSymbol().equalsIgnoreCase("LAST VIEWED")) {
                                        equityDeriv.remove(0);
                                    }
                                    equityDeriv.add(0, SharedPrefs.getInstance(context).getLastViewedMw());
                                    SharedPrefs.getInstance(context).clearCache();
                                    SharedPrefs.getInstance(context).saveMarketWatchList(equityDeriv);
                                    break;
                                }
                            }
                            // The success toast sits inside the listener check, so it shows only
                            // when a listener is set.
                            AppHelper2.getInstance().showToast(activity, "Scrip added successfully", Toast.LENGTH_SHORT);
                            addCompleteListener.onScripAdded(selectedIndex, name, "", 0);
                        }
                    } else if (actionFlag == -5) {
                        // Here -5 both reports to the listener and shows the custom-list cap
                        // toast; addScrip shows that toast only for code 106.
                        AppState.getInstance().status = 1;
                        if (addCompleteListener != null) addCompleteListener.onScripAdded(-5, name, "", 0);
                        String msg = "You cannot add more than " + ServiceUrls.getRefreshInterval() + " Custom Market Watches.";
                        AppHelper2.getInstance().showToast(activity, msg, Toast.LENGTH_SHORT);
                    } else if (actionFlag == 105) {
                        final TradeDialogs alertFactory = new TradeDialogs(activity);
                        alertFactory.showDuplicateNameError(activity, name, false);
                    } else if (actionFlag == 100) {
                        if (message.equals("6")) {
                            if (addCompleteListener != null) {
                                int selectedIndex = -1;
                                ArrayList<ScripLimit> watchlist = AppHelper2.getInstance().getScripsByType("CUSTOM", context);
                                for (int i = 0; i < watchlist.size(); i++) {
                                    if (watchlist.get(i).getSymbol().equalsIgnoreCase(name)) {
                                        watchlist.get(i).setCount(watchlist.get(i).getCount() + 1);
                                        watchlist.get(i).setSeries(String.valueOf(builder));
                                        selectedIndex = i;

                                        ArrayList<ScripLimit> equityDeriv = new ArrayList<ScripLimit>();
                                        equityDeriv = AppHelper2.getInstance().getScripsByType("EQ_DER", context);
                                        equityDeriv.addAll(watchlist);
                                        equityDeriv.addAll(AppHelper2.getInstance().getScripsByType("COMM", context));
                                        ScripLimit firstItem = equityDeriv.get(0);
                                        if (firstItem.getSymbol().equalsIgnoreCase("LAST VIEWED")) {
                                            equityDeriv.remove(0);
                                        }
                                        equityDeriv.add(0, SharedPrefs.getInstance(context).getLastViewedMw());
                                        SharedPrefs.getInstance(context).clearCache();
                                        SharedPrefs.getInstance(context).saveMarketWatchList(equityDeriv);
                                        break;
                                    }
                                }
                                addCompleteListener.onScripAdded(selectedIndex, name, "", 0);
                            }
                        } else {
                            // A reply containing "^^" carries a count after it. With 5 scrips sent
                            // and "x^TCS,INFY^^3", newScripsCount is 5 - 3 = 2, so the alert reads
                            // "You can only add 2 scrips", and "x^TCS,INFY" then passes TCS and
                            // INFY to selectionListener. A result of 0 or less shows the per-list
                            // cap message instead.
                            String[] responseParts = message.split("\\^\\^");
                            if (responseParts.length > 1) {
                                String responseMessage = responseParts[0];
                                final TradeDialogs alertFactory = new TradeDialogs(activity);
                                int newScripsCount = symbolList.size() - Integer.parseInt(responseParts[1]);
                                if (newScripsCount > 1) {
                                    alertFactory.showAlertDialog(activity, "Alert", "You can only add " + newScripsCount + " scrips", "Ok", false);
                                } else if (newScripsCount == 1) {
                                    alertFactory.showAlertDialog(activity, "Alert", "You can only add " + newScripsCount + " scrip", "Ok", false);
                                } else {
                                    String msg = "You cannot add more than " + AppHelper2.getInstance().retryCount + " scrips in Custom Market Watch.";
                                    alertFactory.showAlertDialog(activity, "Alert", msg, "Ok", false);
                                }
                                if (responseMessage.contains("^")) {
                                    notifyExistingScrips(responseMessage);
                                }
                            } else {
                                // Without "^^" the reply is taken as a duplicate notice. More than
                                // one symbol after the caret gives the plural toast, otherwise the
                                // singular, and the symbols still go to selectionListener.
                                String[] duplicateParts = message.split("\\^");
                                if (duplicateParts.length > 1) {
                                    String[] duplicateScrips = duplicateParts[1].split(",");
                                    if (duplicateScrips.length > 1) {
                                        AppHelper2.getInstance().showToast(activity, "Scrips already exist", Toast.LENGTH_SHORT);
                                    } else {
                                        AppHelper2.getInstance().showToast(activity, "Scrip already exist", Toast.LENGTH_SHORT);
                                    }
                                } else {
                                    AppHelper2.getInstance().showToast(activity, "Scrip already exist", Toast.LENGTH_SHORT);
                                }
                                notifyExistingScrips(message);
                            }
                        }
                    }
                }

                @Override
                public void onRenamed(int flag, short actionFlag, String messageType) {

                }

                @Override
                public void onError(String name) {
                    try {
                        if (activity != null) {
                            if (progress != null && progress.isShowing()) {
                                progress.dismiss();
                            }
                            AppHelper2.getInstance().showToast(activity, activity.getString(R.string.unknow_error_occur), Toast.LENGTH_SHORT);
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }

                @Override
                public void onFeedLoaded(ArrayList<ScripLimit> items, List<MarketData> marketData, String message) {

                }

                @Override
                public void onListLoaded(ArrayList<ScripLimit> scripsForSearch, String fileContent) {

                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Receives the result of an add. position is the matched custom list's index, -1 when none
     * matched, or -5 for the -5 reply code. The calls here always pass an empty message and a
     * status of 0.
     */
    public interface AddCompleteListener {
        void onScripAdded(int position, String name, String message, int status);
    }

    /**
     * Receives the symbols the server reported as already present, in the order the reply lists
     * them.
     */
    public interface SelectionListener {
        void onItemsSelected(ArrayList<String> names);
    }
}
