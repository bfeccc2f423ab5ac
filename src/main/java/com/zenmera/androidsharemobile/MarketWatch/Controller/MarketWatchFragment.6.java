package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ViewUtils2;
import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.service.AppHelper2;
import app.sort2.SortListener;
import app.sorting.OrderSortTask;
import app.trading.WatchlistAdder;
import app.feed.MarketWatchUpdateListener;
import app.dialog.TradeDialogs;
import cydelix.ViewType;
import quote2.MarketData;
import quote2.QuoteHolder;
import quote2.ScripLimit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Shows the scrips of one watchlist with user-selectable columns. The header labels and row
 * columns are rebuilt from headerModels, and both must be rearranged together to stay aligned.
 */
public class MarketWatchFragment extends Fragment implements SyncHorizontalScrollView.ScrollListener, MarketWatchFetchTask.FetchListener, OrderSortTask.SortListener, MainActivity.BackHandler, View.OnClickListener, SortListener, WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener, MarketWatchUpdateListener {
    public HashMap<String, ArrayList<MarketWatchHeaderModel>> marketWatchHeaders = new HashMap<>();
    public ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();
    public ArrayList<QuoteHolder> scrips = new ArrayList<>();
    ArrayList<ScripLimit> exchangeScrips = new ArrayList<>();
    public ScripListAdapter listAdapter = null;
    public ScripListAdapter2 listAdapter2 = null;
    public boolean dataLoaded;
    public boolean dataLoaded2;
    public LinearLayout columnContainer;
    AppCompatActivity activity;
    ViewType viewType;
    /**
     * -1 marks "not yet set" for these four indexes. refreshSortKey compares anchorIndex and
     * visibleCount against the last two.
     */
    private int anchorIndex = -1;
    private int visibleCount = -1;
    private int lastSortOrder2 = -1;
    private int lastSortField = -1;
    private String exchangeCode;
    private String listName;
    private ListView feedDataListView;
    private boolean adaptersAttached;
    private Drawable arrowDrawableNormal;
    private Drawable arrowDrawableActive;
    private Drawable arrowDrawableOther;
    private boolean skipSortLog;
    private TextView headerLabel1;
    private TextView headerLabel2;
    private TextView headerLabel3;
    private TextView headerLabel4;
    private TextView headerLabel5;
    private TextView headerLabel6;
    private TextView headerLabel7;
    private TextView headerLabel8;
    private TextView headerLabel9;
    private TextView headerLabel10;
    private TextView headerLabel11;
    private TextView headerLabel12;
    private TextView headerLabel13;
    private LinearLayout headerLayout;
    private ImageView refreshIcon;
    private LinearLayout addScripButtonLayout;
    private LinearLayout bottomLayout;
    private LinearLayout columnLayout1;
    private LinearLayout columnLayout5;
    private LinearLayout columnLayout6;
    private LinearLayout columnLayout7;
    private LinearLayout columnLayout8;
    private LinearLayout columnLayout9;
    private LinearLayout columnLayout10;
    private LinearLayout columnLayout11;
    private LinearLayout columnLayout13;
    private LinearLayout changeColumnLayout;
    private LinearLayout bidPriceColumnLayout;
    private LinearLayout askPriceColumnLayout;
    private CustomTextView derivativeLabel;
    int selectedIndex2 = 0;
    /**
     * arrangeHeaderViews replaces this value with a 36-character string before marking any index,
     * so the shorter starting length never limits which indexes can be set.
     */
    private StringBuilder columnBits = new StringBuilder("00000000000000000000000000000");
    private String sortKey = "";
    /**
     * getClass() resolves at runtime, so a subclass logs under its own name.
     */
    private String logTag = getClass().getSimpleName();
    private TextView titleView;
    /**
     * Static, so one header container is shared by every instance of this fragment. The most
     * recent arrangeHeaderViews call decides its contents.
     */
    static LinearLayout headerContainer;
    /**
     * -1 means no sort is pending. replaceWatchlistScrips resets it to -1, and applyHeaderModels
     * re-sorts only when it is not -1.
     */
    private byte pendingSort = -1;

    /**
     * Rebuilds the row column container from the selected header models, then refreshes the list
     * adapters.
     */
    public void arrangeColumns() {
        columnContainer.removeAllViews();
        // Columns are added in headerModels list order, not in position order. Positions outside 1
        // to 13 match no case and add nothing. Position 12 maps to bottomLayout.
        for (int i = 0; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 1:
                        // A View can have only one parent, and addView throws
                        // IllegalStateException for a child that already has one. Each column is
                        // therefore detached first. If the same position is selected twice, the
                        // second pass detaches the view from this container and adds it again at
                        // the end.
                        if (columnLayout1.getParent() != null) {
                            ((ViewGroup) columnLayout1.getParent()).removeView(columnLayout1);
                        }
                        columnContainer.addView(columnLayout1);
                        break;
                    case 2:
                        if (changeColumnLayout.getParent() != null) {
                            ((ViewGroup) changeColumnLayout.getParent()).removeView(changeColumnLayout);
                        }

                        columnContainer.addView(changeColumnLayout);
                        break;
                    case 3:
                        if (bidPriceColumnLayout.getParent() != null) {
                            ((ViewGroup) bidPriceColumnLayout.getParent()).removeView(bidPriceColumnLayout);
                        }

                        columnContainer.addView(bidPriceColumnLayout);
                        break;
                    case 4:
                        if (askPriceColumnLayout.getParent() != null) {
                            ((ViewGroup) askPriceColumnLayout.getParent()).removeView(askPriceColumnLayout);
                        }

                        columnContainer.addView(askPriceColumnLayout);
                        break;
                    case 5:
                        if (columnLayout5.getParent() != null) {
                            ((ViewGroup) columnLayout5.getParent()).removeView(columnLayout5);
                        }
                        columnContainer.addView(columnLayout5);
                        break;
                    case 6:
                        if (columnLayout6.getParent() != null) {
                            ((ViewGroup) columnLayout6.getParent()).removeView(columnLayout6);
                        }
                        columnContainer.addView(columnLayout6);
                        break;
                    case 7:
                        if (columnLayout7.getParent() != null) {
                            ((ViewGroup) columnLayout7.getParent()).removeView(columnLayout7);
                        }
                        columnContainer.addView(columnLayout7);
                        break;
                    case 8:
                        if (columnLayout8.getParent() != null) {
                            ((ViewGroup) columnLayout8.getParent()).removeView(columnLayout8);
                        }
                        columnContainer.addView(columnLayout8);
                        break;
                    case 9:

                        if (columnLayout9.getParent() != null) {
                            ((ViewGroup) columnLayout9.getParent()).removeView(columnLayout9);
                        }

                        columnContainer.addView(columnLayout9);
                        break;
                    case 10:

                        if (columnLayout10.getParent() != null) {
                            ((ViewGroup) columnLayout10.getParent()).removeView(columnLayout10);
                        }

                        columnContainer.addView(columnLayout10);
                        break;
                    case 11:
                        if (columnLayout11.getParent() != null) {
                            ((ViewGroup) columnLayout11.getParent()).removeView(columnLayout11);
                        }

                        columnContainer.addView(columnLayout11);
                        break;
                    case 12:
                        if (bottomLayout.getParent() != null) {
                            ((ViewGroup) bottomLayout.getParent()).removeView(bottomLayout);
                        }
                        columnContainer.addView(bottomLayout);
                        break;
                    case 13:
                        if (columnLayout13.getParent() != null) {
                            ((ViewGroup) columnLayout13.getParent()).removeView(columnLayout13);
                        }
                        columnContainer.addView(columnLayout13);
                        break;


                }
            }
        }
        // This branch covers exactly three selected columns: three weight-1 children against a
        // weight sum of 2. With more than three, the column layouts keep whatever params they
        // already had. With fewer than three, each width becomes MATCH_PARENT.
        if (countSelectedItems(headerModels) >= 3) {
            if (countSelectedItems(headerModels) == 3) {
                columnContainer.setWeightSum(2);
                // One LayoutParams instance is shared by all thirteen columns, so changing it
                // later changes every one of them.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1
                );
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                columnLayout1.setLayoutParams(lp);
                columnLayout13.setLayoutParams(lp);
                changeColumnLayout.setLayoutParams(lp);
                bidPriceColumnLayout.setLayoutParams(lp);
                askPriceColumnLayout.setLayoutParams(lp);
                columnLayout5.setLayoutParams(lp);
                columnLayout6.setLayoutParams(lp);
                columnLayout7.setLayoutParams(lp);
                columnLayout8.setLayoutParams(lp);
                columnLayout9.setLayoutParams(lp);
                columnLayout10.setLayoutParams(lp);
                columnLayout11.setLayoutParams(lp);
                bottomLayout.setLayoutParams(lp);

            }

        } else {
            // The width is changed in place on the existing params, so each column must already
            // have layout params or this throws NullPointerException.
            columnLayout1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout13.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            changeColumnLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bidPriceColumnLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            askPriceColumnLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout5.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout6.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout7.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout8.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout9.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout10.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            columnLayout11.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        columnContainer.invalidate();

        // Rows are re-bound only after the adapters have been attached, so existing rows redraw
        // with the new column set.
        if (adaptersAttached) {
            BaseAdapter baseAdapter = listAdapter;
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
            BaseAdapter baseAdapter2 = listAdapter2;
            if (baseAdapter2 != null) {
                baseAdapter2.notifyDataSetChanged();
            }

        }
    }

    /**
     * Applies a new column selection. It resets an orphaned sort, reloads headers and data, and
     * re-sorts if needed.
     */
    void applyHeaderModels(ArrayList<MarketWatchHeaderModel> newModels, boolean columnsEdited, boolean resetFlag) {
        int selectedCount = 0;
        if (resetFlag) {
            // The saved sort preference has the form "<position>^<direction>". The caret is
            // escaped because split takes a regex. parseInt throws NumberFormatException if the
            // first token is not an integer.
            int retrievedValue = Integer.parseInt(SharedPrefs.getInstance(getContext()).getSortPreference().split("\\^")[0]);
            Iterator<MarketWatchHeaderModel> it = newModels.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                MarketWatchHeaderModel next = it.next();
                // If the saved sort column is now deselected, the preference resets to "-2^a".
                // selectedCount set to 1 records this so that applySavedSort runs below instead of
                // the pending sort.
                if (retrievedValue == next.getPosition() && !next.isSelected()) {
                    SharedPrefs.getInstance(getContext()).setSortPreference("-2^a");
                    selectedCount = 1;
                    break;
                }
            }
        }
        headerModels = newModels;
        marketWatchHeaders = SharedPrefs.getInstance(getContext()).getMarketWatchHeaders();
        StringBuilder sb = new StringBuilder();
        for (MarketWatchHeaderModel next2 : newModels) {
            if (next2.isSelected()) {
                sb.append("|");
                sb.append(next2.getName());
            }
        }
        // An out-of-range selectedIndex2 only skips the analytics event. The error is logged and
        // the column update still goes ahead.
        try {
            InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getMarketWatchDetailsViewData("FAB", "Column Settings" + sb, exchangeScrips.get(selectedIndex2).getSymbol(), this.viewType.getValue()));
        } catch (IndexOutOfBoundsException e) {
            ExceptionLogger.logException(e);
        }
        // skipSortLog stays true across the reload and any re-sort below, and is cleared at the
        // end.
        this.skipSortLog = true;
        if (NetworkUtils.isNetworkConnected(getActivity())) {
            ArrayList<QuoteHolder> scripList = this.scrips;
            // The progress dialog is shown only for more than one scrip while the activity is
            // alive. It is dismissed unconditionally at the end.
            if (scripList != null && scripList.size() > 1 && getActivity() != null && !getActivity().isFinishing()) {
                showProgressDialog();
            }
        } else {
            TradeDialogs.showNoNetworkAlert(getActivity());
        }
        // Headers, exchange and scrip details are reloaded before any sort runs, so the sort sees
        // the new column set.
        loadHeaders();
        loadExchange(this.exchangeCode);
        refreshScripDetails();
        if (selectedCount != 0) {
            applySavedSort(true, true);
        } else {
            ArrayList<QuoteHolder> scripList2 = this.scrips;
            // A re-sort happens only with more than one scrip and a pending sort (pendingSort -1
            // means none).
            if (scripList2 != null && scripList2.size() > 1 && this.pendingSort != -1) {
                sortByHeader(null);
            }
        }
        this.dataLoaded2 = true;
        dismissProgressDialog();
        this.skipSortLog = false;
    }

    /**
     * Rebuilds the static header container and marks the required data bits in columnBits for the
     * attached headers.
     */
    public void arrangeHeaderViews(boolean isLongEditMode) {
        ArrayList<Byte> bitValues = new ArrayList<>();
        columnBits.setLength(0);
        // The buffer is reset to 36 characters because the highest index marked below is 35.
        // setCharAt throws StringIndexOutOfBoundsException for an index at or past the length, so
        // any new bit index must stay below this length.
        columnBits.append("000000000000000000000000000000000000");
        headerContainer.removeAllViews();
        // Indexes 0, 1 and 2 are marked on every call, whatever the mode or column selection.
        bitValues.add((byte) 0);
        bitValues.add((byte) 1);
        bitValues.add((byte) 2);
        // In long edit mode, every selected header is attached in list order. Otherwise only
        // labels 1 and 2 are attached, and labels 3 to 13 are detached from whatever parent they
        // had.
        if (isLongEditMode) {
            for (int j = 0; j < headerModels.size(); j++) {
                if (headerModels.get(j).selected) {
                    switch (headerModels.get(j).position) {
                        case 1:

                            if (headerLabel1.getParent() != null) {
                                ((ViewGroup) headerLabel1.getParent()).removeView(headerLabel1);
                            }
                            headerContainer.addView(headerLabel1);
                            bitValues.add((byte) 3);
                            bitValues.add((byte) 11);
                            AppHelper2.getInstance();
                            // Indexes 34 and 35 are marked only while the static flag
                            // isNetworkAvailable is set. The instance returned by getInstance() is
                            // not used for the check.
                            if (AppHelper2.isNetworkAvailable) {
                                bitValues.add((byte) 34);
                                bitValues.add((byte) 35);
                            }
                            break;
                        case 2:
                            if (headerLabel2.getParent() != null) {
                                ((ViewGroup) headerLabel2.getParent()).removeView(headerLabel2);
                            }
                            headerContainer.addView(headerLabel2);
                            bitValues.add((byte) 11);
                            AppHelper2.getInstance();
                            if (AppHelper2.isNetworkAvailable) {
                                bitValues.add((byte) 34);
                                bitValues.add((byte) 35);
                            }
                            break;
                        case 3:
                            if (headerLabel3.getParent() != null) {
                                ((ViewGroup) headerLabel3.getParent()).removeView(headerLabel3);
                            }
                            headerContainer.addView(headerLabel3);
                            bitValues.add((byte) 6);
                            bitValues.add((byte) 7);

                            break;
                        case 4:
                            if (headerLabel4.getParent() != null) {
                                ((ViewGroup) headerLabel4.getParent()).removeView(headerLabel4);
                            }
                            headerContainer.addView(headerLabel4);
                            bitValues.add((byte) 8);
                            bitValues.add((byte) 9);
                            break;
                        case 5:
                            if (headerLabel5.getParent() != null) {
                                ((ViewGroup) headerLabel5.getParent()).removeView(headerLabel5);
                            }
                            headerContainer.addView(headerLabel5);
                            bitValues.add((byte) 4);
                            bitValues.add((byte) 5);
                            break;
                        case 6:
                            if (headerLabel6.getParent() != null) {
                                ((ViewGroup) headerLabel6.getParent()).removeView(headerLabel6);
                            }
                            headerContainer.addView(headerLabel6);
                            bitValues.add((byte) 12);
                            bitValues.add((byte) 13);
                            break;
                        case 7:
                            if (headerLabel7.getParent() != null) {
                                ((ViewGroup) headerLabel7.getParent()).removeView(headerLabel7);
                            }
                            headerContainer.addView(headerLabel7);
                            bitValues.add((byte) 10);
                            bitValues.add((byte) 11);
                            AppHelper2.getInstance();
                            if (AppHelper2.isNetworkAvailable) {
                                bitValues.add((byte) 34);
                                bitValues.add((byte) 35);
                            }
                            break;
                        case 8:
                            if (headerLabel8.getParent() != null) {
                                ((ViewGroup) headerLabel8.getParent()).removeView(headerLabel8);
                            }
                            headerContainer.addView(headerLabel8);
                            bitValues.add((byte) 14);
                            bitValues.add((byte) 15);
                            break;
                        case 9:
                            if (headerLabel9.getParent() != null) {
                                ((ViewGroup) headerLabel9.getParent()).removeView(headerLabel9);
                            }
                            headerContainer.addView(headerLabel9);

                            break;
                        case 10:
                            if (headerLabel10.getParent() != null) {
                                ((ViewGroup) headerLabel10.getParent()).removeView(headerLabel10);
                            }
                            headerContainer.addView(headerLabel10);
                            break;
                        case 11:
                            if (headerLabel11.getParent() != null) {
                                ((ViewGroup) headerLabel11.getParent()).removeView(headerLabel11);
                            }
                            headerContainer.addView(headerLabel11);
                            bitValues.add((byte) 27);
                            bitValues.add((byte) 28);

                            break;
                        case 12:
                            if (headerLabel12.getParent() != null) {
                                ((ViewGroup) headerLabel12.getParent()).removeView(headerLabel12);
                            }
                            headerContainer.addView(headerLabel12);
                            break;
                        case 13:
                            if (headerLabel13.getParent() != null) {
                                ((ViewGroup) headerLabel13.getParent()).removeView(headerLabel13);
                            }
                            headerContainer.addView(headerLabel13);
                            break;


                    }
                }
            }
        } else {
            if (headerLabel1.getParent() != null) {
                ((ViewGroup) headerLabel1.getParent()).removeView(headerLabel1);
            }
            headerContainer.addView(headerLabel1);
            bitValues.add((byte) 3);
            bitValues.add((byte) 11);
            AppHelper2.getInstance();
            if (AppHelper2.isNetworkAvailable) {
                bitValues.add((byte) 34);
                bitValues.add((byte) 35);
            }

            if (headerLabel2.getParent() != null) {
                ((ViewGroup) headerLabel2.getParent()).removeView(headerLabel2);
            }
            headerContainer.addView(headerLabel2);
            if (headerLabel3.getParent() != null) {
                ((ViewGroup) headerLabel3.getParent()).removeView(headerLabel3);
            }

            if (headerLabel4.getParent() != null) {
                ((ViewGroup) headerLabel4.getParent()).removeView(headerLabel4);
            }

            if (headerLabel5.getParent() != null) {
                ((ViewGroup) headerLabel5.getParent()).removeView(headerLabel5);
            }

            if (headerLabel6.getParent() != null) {
                ((ViewGroup) headerLabel6.getParent()).removeView(headerLabel6);
            }
            if (headerLabel7.getParent() != null) {
                ((ViewGroup) headerLabel7.getParent()).removeView(headerLabel7);
            }
            if (headerLabel8.getParent() != null) {
                ((ViewGroup) headerLabel8.getParent()).removeView(headerLabel8);
            }

            if (headerLabel11.getParent() != null) {
                ((ViewGroup) headerLabel11.getParent()).removeView(headerLabel11);
            }

            if (headerLabel9.getParent() != null) {
                ((ViewGroup) headerLabel9.getParent()).removeView(headerLabel9);
            }

            if (headerLabel10.getParent() != null) {
                ((ViewGroup) headerLabel10.getParent()).removeView(headerLabel10);
            }
            if (headerLabel12.getParent() != null) {
                ((ViewGroup) headerLabel12.getParent()).removeView(headerLabel12);
            }
            if (headerLabel13.getParent() != null) {
                ((ViewGroup) headerLabel13.getParent()).removeView(headerLabel13);
            }
             // dataLoaded2 is set only on the non-edit path.
             dataLoaded2 = true;
        }

        LogHelper.logError(logTag, "bitValues size " + bitValues.size());
        // Each byte is used as a character index and set to '1'. Duplicates such as 11 (added by
        // positions 1, 2 and 7) just set the same character again. For example, bits 0, 1, 2, 3
        // and 11 give "1111000000010000…", with zeros up to 36 characters.
        for (int j = 0; j < bitValues.size(); j++) {

            columnBits.setCharAt(bitValues.get(j), '1');

        }
        bitValues.clear();

        // This mirrors arrangeColumns. With exactly three columns the labels share a weight sum of
        // 2. With more than three they get fixed widths of 90dp, or 140dp for label 12. With fewer
        // than three they fill the width.
        if (countSelectedItems(headerModels) >= 3) {
            if (countSelectedItems(headerModels) == 3) {
                headerContainer.setWeightSum(2);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1
                );
                lp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                headerLabel1.setLayoutParams(lp);
                headerLabel13.setLayoutParams(lp);
                headerLabel2.setLayoutParams(lp);
                headerLabel3.setLayoutParams(lp);
                headerLabel4.setLayoutParams(lp);
                headerLabel5.setLayoutParams(lp);
                headerLabel6.setLayoutParams(lp);
                headerLabel7.setLayoutParams(lp);
                headerLabel8.setLayoutParams(lp);
                headerLabel10.setLayoutParams(lp);
                headerLabel9.setLayoutParams(lp);
                headerLabel11.setLayoutParams(lp);
            } else {
                headerLabel1.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel13.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel2.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel3.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel4.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel5.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel6.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel7.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel8.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel10.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel9.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel11.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 90);
                headerLabel12.getLayoutParams().width = ViewUtils2.dpToPx(activity.getResources(), 140);
            }
        } else {
            headerLabel1.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel13.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel2.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel3.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel4.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel5.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel6.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel7.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel8.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel10.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel9.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel11.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            headerLabel12.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        headerContainer.invalidate();
    }

    // ==================== SCRIP DATA LOADING ====================

    void replaceWatchlistScrips(ArrayList<ScripInfoModified> list, String defaultSeries, boolean triggerUpdate) {
        // Existing quotes are discarded. Each scrip gets a fresh, empty MarketData, so prices show
        // blank until new data arrives.
        scrips.clear();
        QuoteHolder quoteHolder;

        for (ScripInfoModified scripModified : list) {
            quoteHolder = new QuoteHolder();
            quoteHolder.scrip = scripModified.scrip;
            quoteHolder.quote = new MarketData();
            scrips.add(quoteHolder);
        }

        ScripLimit limit = new ScripLimit();
        limit.setSymbol(listName);
        limit.setExchangeCode((short) 0);
        limit.setSeries(defaultSeries);
        limit.setScripLimit(AppHelper2.getInstance().retryCount);
        // The count is narrowed to short, so sizes above 32767 wrap. For example, 40000 becomes
        // -25536.
        limit.setCount((short) list.size());

        // set() requires selectedIndex2 to be below exchangeScrips.size(), otherwise it throws
        // IndexOutOfBoundsException.
        exchangeScrips.set(selectedIndex2, limit);
        loadExchange("0");

        refreshScripDetails();

        // Any pending sort is cleared before the data is re-initialised.
        pendingSort = -1;
        initData();

        // The static fetch flag is cleared before resetScrips so that a new fetch is not treated
        // as already running.
        MarketWatchFetchTask.isFetching = false;
        resetScrips();

        notifyAdaptersChanged(true, triggerUpdate);

        // Save updated scrip count
        ArrayList<ScripLimit> savedLimits = SharedPrefs.getInstance(getContext()).getWatchlistLimits();
        if (savedLimits != null && savedLimits.size() > 0) {
            int startIndex = SharedPrefs.watchlistStart;
            int endIndex = startIndex + SharedPrefs.watchlistCount;

            // Only the window from watchlistStart up to watchlistStart plus watchlistCount is
            // scanned. get(i) throws if that window runs past the saved list. Names match
            // case-insensitively, and only the first match is updated and saved.
            for (int i = startIndex; i < endIndex; i++) {
                if (listName.equalsIgnoreCase(savedLimits.get(i).getSymbol())) {
                    // An emptied watchlist also clears the saved series.
                    if (list.size() == 0) {
                        savedLimits.get(i).setSeries("");
                    }
                    savedLimits.get(i).setCount(list.size());
                    SharedPrefs.getInstance(getContext()).saveWatchlistLimits(savedLimits);
                    break;
                }
            }
        }

        // Any pending scrip is added only after the new count has been saved.
        if (SharedPrefs.getInstance(getContext()).hasPendingScrip(listName)) {
            addPendingScrip();
        }
    }

    /*
     * Rebuilds the sort key only when the anchor index or the visible count changed
     */

    public void refreshSortKey() {
        // lastSortField holds the previous anchorIndex and lastSortOrder2 the previous
        // visibleCount. All start at -1, so a first call with both still -1 leaves sortKey empty.
        // Example: anchorIndex 5 and visibleCount 20 rebuild the key once, and repeating the same
        // values skips the rebuild.
        int changed = 0;

        if (anchorIndex != lastSortField) {
            lastSortField = anchorIndex;
            changed = 1;
        }

        if (visibleCount != lastSortOrder2) {
            lastSortOrder2 = visibleCount;
            changed = 1;
        }

        if (changed == 1) {
            sortKey = buildScripParams(visibleCount, this.scrips, false);
        }
    }

// ==================== ADAPTER BINDING ====================

    public void bindListAdapter() {
        // Only listAdapter is set on the list view here. listAdapter2 is refreshed in
        // arrangeColumns but is not bound by this method.
        feedDataListView.setAdapter(listAdapter);
    }

}
