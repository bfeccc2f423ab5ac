package com.zenmera.androidsharemobile.MarketWatch.Controller;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import androidx.fragment.app.Fragment;
import appguide.AppGuideManager;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.androidsharemobile.SplashScreen.SplashScreenActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.AppGuideUtils;
import app.feed.MarketWatchUpdateListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import org.json.JSONObject;
import quote2.QuoteHolder;
import app.sorting.OrderSortTask;
import app.sort2.SortFragment;
import sortoptions.SortListener;
import app.trading.WatchlistAdder;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.ViewUtils2;

/**
 * Fragment that shows the market watch table, restores and toggles its saved sort state, and
 * places the app-guide tooltips. The sort state is saved as "<index>^<a|d>", for example "5^a";
 * the index -1 and -2 values are handled separately.
 */
public class MarketWatchFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener,
        MarketWatchFetchTask.FetchListener, OrderSortTask.SortListener, MainActivity.BackHandler,
        View.OnClickListener, SortListener, WatchlistAdder.AddCompleteListener, ManageScrips.ScripsListener,
        MarketWatchUpdateListener {

    // Sorting state trackers
    private byte changeSortFlag, priceMode, openCloseSortOrder, highLowSortOrder, filterMode, lastSortOrder;
    private byte eighthColumnSortOrder;
    /**
     * Column code for the active sort. restoreSortingState treats 256 as no sorted column; -1 is
     * only the value before anything is restored.
     */
    private int sortColumn2 = -1;
    private int sortOrder = -1;
    public boolean dataLoaded;

    // Header layout and views
    private LinearLayout headerLayout;
    private TextView headerLabel2, headerLabel7, headerLabel13, headerLabel8, headerLabel6, headerLabel1;
    private TextView firstColumnHeader, seventhColumnHeader;

    private ProgressDialog progressDialog;

    // Column mask state
    private StringBuilder columnBits = new StringBuilder("00000000000000000000000000000");
    /**
     * Set by truncateFlagString to the length columnBits was cut to. columnBits starts as 29
     * characters of '0'.
     */
    private byte feedLength = 0;
    static LinearLayout headerContainer;

    // UI components
    private CustomTextView derivativeLabel;
    private ListView fixedListView;
    private FloatingActionMenu fabMenu;
    private ImageView refreshIcon;
    private LinearLayout bottomBar;
    private Drawable arrowDrawableActive, arrowDrawableOther, arrowDrawableNormal;

    // Misc utilities and properties
    private final HashMap<String, String> exchangeNameMap = new HashMap<>();
    /**
     * -1 means no sort direction is pending; 0 is ascending and 1 is descending, the same encoding
     * as the saved 'a' and 'd'.
     */
    private byte pendingSort = -1;
    private short lastExchangeType = -1;
    public boolean isFiltered;
    private LinearLayout addScripButtonLayout;

    /**
     * Both restore methods read this list, so it must be filled before they run. An empty list
     * makes restoreSortingState fall back to 256 and makes applySortingIndicators match no column.
     */
    public ArrayList<MarketWatchHeaderModel> headerModels = new ArrayList<>();

    /**
     * Shows the tooltip overlay for the "Add Script" floating action button.
     * Positions the tooltip dynamically based on the screen and button location.
     */
    private void showAddScripTooltip(View mView) {
        // Any exception is logged and the tooltip keeps its previous layout. The list tooltips
        // below have no such catch.
        try {
            // Find the tooltip container and update its position relative to the FAB
            RelativeLayout tooltipLayout = mView.findViewById(R.id.rl_tooltip);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            int[] location = new int[2];
            // Window coordinates and getHeight() are only meaningful after the FAB has been laid
            // out; before that both read as 0.
            fabMenu.getMenuIconView().getLocationInWindow(location); // Get FAB screen position

            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Lifts the tooltip four icon heights plus 10dp above the FAB. With the icon at
            // y=1800px, 56px tall and 3x density: 1800 - 224 - 30 = 1546px.
            layoutParams.topMargin = location[1] - (fabMenu.getMenuIconView().getHeight() * 4) - ViewUtils2.dpToPx(getResources(), 10);

            layoutParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
            layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 10);
            tooltipLayout.setLayoutParams(layoutParams);

            // Hide arrow pointing upwards (not needed for FAB tooltip)
            TextView arrowTop = mView.findViewById(R.id.tv_arrowUp);
            arrowTop.setVisibility(View.GONE);

            // Show the tooltip title
            TextView title = mView.findViewById(R.id.fscv_title);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
            title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            title.setText(getString(R.string.appguide_fab_add_scrip));
            title.setLayoutParams(titleParams);

            // Show arrow pointing downward toward FAB
            TextView arrowDown = mView.findViewById(R.id.tv_arrowDown);
            arrowDown.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            arrowParams.addRule(RelativeLayout.BELOW, title.getId());
            arrowParams.rightMargin = ViewUtils2.dpToPx(getResources(), 14);
            arrowDown.setLayoutParams(arrowParams);
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Toggles the sorting order of the column saved under key "1" between ascending and descending.
     * Updates the corresponding arrow icon and persists the sorting preference.
     */
    private void toggleChangeSort(View view) {

        // Resets the arrows before this header's arrow is set below.
        updateSortArrows(false);

        // Flips the direction: 0 becomes 1 and is saved as 'd', 1 becomes 0 and is saved as 'a'.
        // This matches how restoreSortingState decodes the last character.
        if (changeSortFlag == 0) {
            // Switch to descending and update UI
            changeSortFlag = 1;
            headerLabel2.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);

            // restoreSortingState maps the saved index 1 back to column code 255. Keep the string
            // and the code in step.
            SharedPrefs.getInstance(getContext()).setMarketWatchSortOrder("1^d");
        } else {
            // Switch to ascending and update UI
            changeSortFlag = 0;
            headerLabel2.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);

            SharedPrefs.getInstance(getContext()).setMarketWatchSortOrder("1^a");
        }

        // Apply the new sort and trigger list update
        pendingSort = changeSortFlag;
        // Uses the same 255 code that restoreSortingState and applySortingIndicators assign for
        // index 1.
        lastExchangeType = 255;
        sortColumn2 = 255;
        sortByHeader(view);
    }


    /**
     * Displays the AppGuide tooltip overlay for the shortcut scrip section.
     * Aligns and configures the tooltip UI relative to a list view item.
     */
    private void showShortcutTooltip(View mView) {

        // Locate the tooltip container
        RelativeLayout tooltipLayout = mView.findViewById(R.id.rl_tooltip);
        // Positioned from the first visible list row.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Get screen position of the first item in the list
        int[] location = new int[2];
        // getChildAt(0) is null when the list has no laid-out rows. There is no catch in this
        // method, so it must run only after rows exist.
        fixedListView.getChildAt(0).getLocationInWindow(location);

        // Align tooltip to center horizontally, with vertical offset
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Two row heights above the first row, plus the app-guide top offset. Example: a row at
        // y=400px and 120px tall gives 400 - 240 + offset.
        layoutParams.topMargin = location[1] - (fixedListView.getChildAt(0).getHeight() * 2) + AppGuideUtils.getTopOffset(getActivity());
        tooltipLayout.setLayoutParams(layoutParams);


        // Hide unused top arrow
        TextView arrowTop = mView.findViewById(R.id.tv_arrowUp);
        arrowTop.setVisibility(View.GONE);

        // Set tooltip title text
        TextView title = mView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setText(getString(R.string.appguide_shortcut_scrip));
        title.setLayoutParams(titleParams);


        // Show downward arrow aligned with the list item
        TextView arrowDown = mView.findViewById(R.id.tv_arrowDown);
        arrowDown.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        arrowParams.addRule(RelativeLayout.BELOW, title.getId());
        arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowDown.setLayoutParams(arrowParams);
    }

    /**
     * Restores the last saved sorting state from SharedPreferences.
     * The method determines which column and direction should be highlighted.
     */
    private void restoreSortingState() {

        // 1) Load the last saved sort configuration string (like "2^a" or "-1^d")
        String lastSort = SharedPrefs.getInstance(getContext()).getMarketWatchSortOrder();

        // This must be a non-null string: the calls below are made on it directly.
        LogHelper.logError("MWC sorting order ", lastSort);

        // 2) Determine sort order based on last character of the saved string
        // If the string ends with 'a', set sort order to 0 (ascending), otherwise 1 (descending)
        this.sortOrder = (lastSort.endsWith("a")) ? 0 : 1;

        // 3) Special handling for certain sort keys
        switch (lastSort) {
            // If the saved sort string is "-1^a" or "-2^a", map it to a custom column ID (256)
            case "-1^a":
            // These full strings are matched before the generic parse. Only "-1^d" falls through
            // to the header lookup.
            case "-2^a":
                sortColumn2 = 256;
                break;

            // If the saved sort string is "-2^d", also set to 256
            case "-2^d":
                sortColumn2 = 256;
                break;

            // 4) Default case: check against saved headerModels list
            default:
                // Past this point the saved string must look like "<int>^<a|d>". A non-integer
                // prefix makes parseInt throw, and this method has no catch. A missing '^' fails
                // at split[1] for positions 5 and 7.
                if (this.headerModels != null && this.headerModels.size() != 0) {

                    // 5) Split string into two parts: header column index and sort order
                    final String[] split = lastSort.split("\\^");

                    // 6) Find the header model that matches the saved position
                    for (MarketWatchHeaderModel headerModel : this.headerModels) {
                        // Compares the saved index to getPosition() directly. A matching position
                        // other than 0, 1, 5, 6 or 7 leaves sortColumn2 unchanged.
                        if (headerModel.getPosition() == Integer.parseInt(split[0])) {

                            int columnIndex = headerModel.getPosition();

                            // 7) Apply mapped sortColumn2 based on the header model's position
                            switch (columnIndex) {
                                case 0:
                                    sortColumn2 = 3;
                                    break;

                                case 1:
                                    sortColumn2 = 255;
                                    break;

                                case 5:
                                    // Positions 5 and 7 encode the direction in the column code
                                    // itself: 13 or 12, and 15 or 14.
                                    if (split[1].equalsIgnoreCase("a")) {
                                        sortColumn2 = 13; // ascending
                                    } else {
                                        sortColumn2 = 12; // descending
                                    }
                                    break;

                                case 6:
                                    sortColumn2 = 11;
                                    break;

                                case 7:
                                    if (split[1].equalsIgnoreCase("a")) {
                                        sortColumn2 = 15;  // ascending
                                    } else {
                                        sortColumn2 = 14; // descending
                                    }
                                    break;
                            }

                            // 8) Stop at the first matching headerModel
                            break;
                        }
                    }

                } else {
                    // 9) If headerModels is null or empty, use special column ID (256)
                    sortColumn2 = 256;
                }
                break;
        }

        // 10) Pick the header background depending on whether a sorted column is active
        if (this.sortColumn2 != 256) {
            // Every code except 256, including the initial -1, gets the first background.
            this.headerLabel1.setBackgroundResource(2131231932);
        } else {
            this.headerLabel1.setBackgroundResource(2131231931);
        }

        // 11) Log the final column number for debugging
        LogHelper.logError("MWC sorting column number ", String.valueOf(this.sortColumn2));
    }

    /**
     * Displays the AppGuide tooltip for the Scrip section in the market watch list view.
     * Positions the tooltip relative to the list item and sets custom titles and arrow indicators.
     */

    private void showScripTooltip(View mView) {

        // Locate the tooltip layout container
        RelativeLayout tooltipLayout = mView.findViewById(R.id.rl_tooltip);
        // Same placement as showShortcutTooltip, with a different title.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int[] location = new int[2];
        // Needs at least one laid-out row: getChildAt(0) is null otherwise and is not caught here.
        fixedListView.getChildAt(0).getLocationInWindow(location);

        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The top margin is the row's y minus two row heights plus the app-guide offset.
        layoutParams.topMargin = location[1] - (fixedListView.getChildAt(0).getHeight() * 2) + AppGuideUtils.getTopOffset(getActivity());
        tooltipLayout.setLayoutParams(layoutParams);

        TextView arrowTop = mView.findViewById(R.id.tv_arrowUp);
        arrowTop.setVisibility(View.GONE);

        TextView title = mView.findViewById(R.id.fscv_title);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.whiteColor));
        title.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        title.setText(getString(R.string.appguide_scrip));
        title.setLayoutParams(titleParams);

        TextView arrowDown = mView.findViewById(R.id.tv_arrowDown);
        arrowDown.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        arrowParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        arrowParams.addRule(RelativeLayout.BELOW, title.getId());
        arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        arrowDown.setLayoutParams(arrowParams);

    }

    /**
     * Applies the appropriate sorting indicators (icons and background) to the table headers
     * based on the currently saved sort configuration in SharedPreferences.
     */
    private void applySortingIndicators() {
        // Any parse or lookup failure is logged. State set before the failure stays applied.
        try {
            String sortMode = SharedPrefs.getInstance(getContext()).getMarketWatchSortOrder();

            // Only values starting with "-1" turn defaultSort on. Every other value, "-2^a"
            // included, leaves it false.
            if (sortMode.startsWith("-1")) {
                SortFragment.defaultSort = true;
            } else if (sortMode.equalsIgnoreCase("-2^a") && !SortFragment.defaultSort) {
                SortFragment.defaultSort = false;
            } else {
                SortFragment.defaultSort = false;
            }

            boolean isAscending = sortMode.endsWith("a");
            byte reverseSort = (byte) (isAscending ? 0 : 1);
            Drawable sortIcon = isAscending ? arrowDrawableActive : arrowDrawableOther;

            // The default sort returns early, so no column header gets an arrow.
            if (SortFragment.defaultSort) {
                // After data has loaded or a filter is applied, the default sort is shown without
                // direction and nothing is queued.
                if (dataLoaded || isFiltered) {
                    headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);
                    priceMode = reverseSort;
                    headerLabel1.setBackgroundResource(2131231931);
                    // -1 means no sort is pending.
                    pendingSort = -1;
                    lastExchangeType = 2;
                } else {
                    headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                    priceMode = reverseSort;
                    headerLabel1.setBackgroundResource(2131231932);
                    pendingSort = reverseSort;
                    lastExchangeType = -2;
                }
                return;
            }

            // The loop below reads sortParts[0] as an int. Any other prefix throws into the catch.
            final String[] sortParts = sortMode.split("\\^");

            // The "-2" values, saved by toggleStatusSort, are handled here before the header
            // lookup.
            if (sortMode.startsWith("-2")) {
                headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                priceMode = reverseSort;
                headerLabel1.setBackgroundResource(2131231932);
                pendingSort = reverseSort;
                lastExchangeType = -2;
                sortColumn2 = -2;
                return;
            }

            // Clears the arrow on headerLabel7 because a column sort, not the default, is being
            // restored.
            headerLabel7.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableNormal, null);

            for (MarketWatchHeaderModel headerModel : headerModels) {
                // Matches the header whose position is one more than the saved index. For example,
                // "5^a" selects position 6, which the switch sees as case 5.
                if (headerModel.getPosition() != Integer.parseInt(sortParts[0]) + 1){
                    continue;
                }
                // Indices outside 0, 1, 5, 6 and 7 reach the default branch, which resets the
                // arrows.
                switch (headerModel.getPosition() - 1) {
                    case 0:
                        firstColumnHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        lastSortOrder = reverseSort;
                        lastExchangeType = 3;
                        sortColumn2 = 3;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    case 1:
                        headerLabel2.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        changeSortFlag = reverseSort;
                        lastExchangeType = 255;
                        sortColumn2 = 255;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    case 5:
                        headerLabel6.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        highLowSortOrder = reverseSort;
                        // Ascending gives 13 and descending gives 12, the same codes
                        // restoreSortingState uses for index 5.
                        lastExchangeType = (byte) (isAscending ? 13 : 12);
                        sortColumn2 = lastExchangeType;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    case 6:
                        seventhColumnHeader.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        openCloseSortOrder = reverseSort;
                        lastExchangeType = 11;
                        sortColumn2 = 11;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    case 7:
                        headerLabel8.setCompoundDrawablesWithIntrinsicBounds(null, null, sortIcon, null);
                        eighthColumnSortOrder = reverseSort;
                        // eighthColumnSortOrder 0 (ascending) gives 15; otherwise 14.
                        lastExchangeType = (byte) (eighthColumnSortOrder == 0 ? 15 : 14);
                        sortColumn2 = lastExchangeType;
                        headerLabel1.setBackgroundResource(2131231932);
                        break;

                    default:
                        // Direction is still queued below even when the index has no specific
                        // header.
                        updateSortArrows(true);
                        break;
                }

                // Only the first matching header is applied. If no header matches, pendingSort
                // keeps its old value.
                pendingSort = reverseSort;
                return;

            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }


    /**
     * Dismisses the AppGuide overlay if it is currently active.
     * Used to clean up tooltips or overlays tied to an Activity.
     */
    private void closeAppGuide() {
        try {
            // Ensure the activity exists before dismissing the guide
            if (getActivity() != null) {
                // Call the AppGuideManager singleton to dismiss the guide
                AppGuideManager.getInstance().dismissGuide(getActivity());
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    }

    /**
     * Applies background and text colors for various cells in a list row
     * based on the current value compared to the previous value.
     */
    private void applyRowColors(RelativeLayout row, TextView colA, TextView colB, TextView colC, TextView colD, double currentValue, double prevValue) {
        // The non-positive check comes first, so a value of 0 or below always gets the neutral
        // style even when it differs from prevValue. Theme values other than 0 and 1 change
        // nothing. getActivity() must be non-null: the fragment has to be attached.
        int theme = ThemeManager.currentTheme;

        // Theme 0
        if (theme == 0) {
            // Set colors when the value is less than or equal to 0
            if (currentValue <= 0) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_gray);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blackRussian));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
            // Set colors when value is equal to the previous reference
            else if (currentValue == prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_gray);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blackRussian));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
            // Set colors when the value is above the previous reference
            else if (currentValue > prevValue) {
                // A rise over the previous value gets the red background and a fall gets green.
                // The text colours are the same in every branch of a theme.
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_red);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blackRussian));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
            // Set colors when the value is below the previous reference
            else if (currentValue < prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_green);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.blackRussian));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
        }

        // Theme 1
        else if (theme == 1) {
            // Same value-based color logic but using different drawable backgrounds and text colors
            if (currentValue <= 0) {
                row.setBackgroundResource(R.drawable.blk_mw_grid_rounded_corner_black);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray2));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            } else if (currentValue == prevValue) {
                row.setBackgroundResource(R.drawable.blk_mw_grid_rounded_corner_black);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray2));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            } else if (currentValue > prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_red);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray2));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            } else if (currentValue < prevValue) {
                row.setBackgroundResource(R.drawable.mw_grid_rounded_corner_green);
                colA.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.gray2));
                colB.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colC.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
                colD.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.aluminium));
            }
        }
    }

    /**
     * Adds a shortcut icon to the device's home screen using the given stock model.
     */
    private void addAppShortcut(QuoteHolder holder) {

        // Check if launcher shortcuts are supported on the device
        if (getActivity() != null && ShortcutManagerCompat.isRequestPinShortcutSupported(getActivity())) {
            // Nothing happens when the launcher can't pin shortcuts or the fragment is detached.
            try {
                // Extract exchange and segment information from the given stock model
                int exchange = holder.quote.getExchange();
                // The shortcut ID and the "exchange" extra are both "segment/exchange"; segment 2
                // and exchange 1 give "2/1". The intent flags clear the existing task and start
                // from the splash screen. The same request code and action make every call reuse
                // one PendingIntent. FLAG_IMMUTABLE is required for apps that target Android 12
                // and above.
                int segment = holder.quote.getSegment();

                // Build a unique shortcut using segment/exchange as the ID
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(getActivity(), segment + "/" + exchange)
                        .setIntents(new Intent[]{
                                new Intent(getActivity(), SplashScreenActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                                        .setAction(Intent.ACTION_VIEW)
                                        .putExtra("comingFrom", "Shortcut")
                                        .putExtra("exchange", segment + "/" + exchange)
                        })
                        .setShortLabel(holder.scrip.getScripName())
                        .setIcon(IconCompat.createWithResource(getActivity(), 2131231912))
                        .build();

                // Create a PendingIntent to track shortcut addition result
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        getActivity(), 0,
                        new Intent("general.intent.action.SHORTCUT_ADDED"),
                        PendingIntent.FLAG_IMMUTABLE);

                // Push the shortcut to the launcher
                ShortcutManagerCompat.requestPinShortcut(getActivity(), shortcut, pendingIntent.getIntentSender());

            } catch (Exception ex) {
                // A failed request is only logged; the user gets no message.
                ExceptionLogger.logException(ex);
            }
        }
    }


    /**
     * The shown flag is persisted before the panel animates in.
     */
    private void showSlideInPanel() {
        SharedPrefs.getInstance(getActivity()).setBottomBarShown("1");
        bottomBar.setVisibility(View.VISIBLE);
        Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.right_to_left);
        bottomBar.startAnimation(slideAnim);
        resetViewState();
    }

    private void dismissProgressDialog() {
        // The dismiss is skipped once the fragment is detached, because the dialog's window may
        // already be gone.
        if (!isAdded() || getActivity() == null) return;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Saves "-2^d" or "-2^a". The restore methods read these back: restoreSortingState maps them
     * to 256, and applySortingIndicators sets column code -2.
     */
    private void toggleStatusSort(View v) {
        // Update the visual state of the sort arrows to reflect the new active header
        updateSortArrows(false);

        // Toggle the sort direction and update the UI accordingly
        if (filterMode == 0) {
            // 0 means ascending and 1 descending, the same encoding as changeSortFlag.
            filterMode = 1;  // Set to descending
            // Set the drawable for the descending sort
            headerLabel13.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableOther, null);
            // Store the sort preference in SharedPreferences
            SharedPrefs.getInstance(getContext()).setMarketWatchSortOrder("-2^d");
        } else {
            filterMode = 0;  // Set to ascending
            // Set the drawable for the ascending sort
            headerLabel13.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawableActive, null);
            // Store the sort preference in SharedPreferences
            SharedPrefs.getInstance(getContext()).setMarketWatchSortOrder("-2^a");
        }

        // Update the last exchange type and sort column flag for tracking
        lastExchangeType = -3;
        // The direction is copied into pendingSort before sortByHeader runs.
        sortColumn2 = -3;
        pendingSort = filterMode;

        // Call method to sort based on the selected header
        sortByHeader(v);
        headerLabel1.setBackgroundResource(2131231932);
    }

    /**
     * Rebuilds exchangeNameMap from the JSON object saved in preferences.
     */
    private void restoreSavedSortMap() {
        String savedJson = SharedPrefs.getInstance(getActivity()).getExchangeNameJson();
        try {
            JSONObject json = new JSONObject(savedJson);
            Iterator<String> keys = json.keys();
            // The map is cleared only after the JSON parses. Invalid or missing JSON keeps the
            // previous entries.
            exchangeNameMap.clear();
            while (keys.hasNext()) {
                String key = keys.next();
                // Empty keys are skipped. A duplicate key would overwrite its earlier value.
                if (!TextUtils.isEmpty(key)) {
                    exchangeNameMap.put(key, json.getString(key));
                }
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
    }

    /**
     * Counts headers with isSelected() set.
     */
    private int countSelectedItems(ArrayList<MarketWatchHeaderModel> headerModelArrayList) {
        // A null list, or one with two or fewer headers, always returns 2 whatever is selected.
        if (headerModelArrayList != null && headerModelArrayList.size() > 2) {
            int count = 0;
            for (int i = 0; i < headerModelArrayList.size(); i++) {
                if (headerModelArrayList.get(i).isSelected()){
                    count++;
                }
            }
            return count;
        } else {
            return 2;
        }
    }

    /**
     * The message text is fixed in code, not taken from resources.
     */
    private void showColumnMissingToast() {
        Toast.makeText(getActivity(), "Column does not exist", Toast.LENGTH_LONG).show();
    }

    /**
     * Truncates the column bitmask string based on the last enabled column.
     *
     * @param columnBitMask A string where each position represents a column as 1 (enabled) or 0 (disabled).
     * @return The index of the last enabled column plus one (used to truncate the mask).
     */
    private byte truncateFlagString(String columnBitMask) {

        // Initialize feedLength to zero
        feedLength = 0;

        // Iterate through each character of the column bit mask
        for (byte i = 0; i < columnBitMask.length(); i++) {
            // If the current column is marked as enabled ('1'), update feedLength
            if (columnBitMask.charAt(i) == '1') {
                // feedLength is the 1-based index of the last '1' in the argument, but the cut is
                // applied to columnBits, which must be at least that long. For example, "0101100"
                // gives 5 and columnBits keeps its first 5 characters. A mask with no '1' gives 0
                // and empties columnBits.
                feedLength = (byte) (i + 1); // Store the position (1-based index)
            }
        }


        // Get the substring of the column mask up to the last enabled column
        String truncatedMask = columnBits.toString().substring(0, feedLength);

        // Clear the original StringBuilder
        columnBits.setLength(0);
        // Append the truncated substring
        columnBits.append(truncatedMask);

        // Return the feedLength which can be used elsewhere
        return feedLength;
    }



}
