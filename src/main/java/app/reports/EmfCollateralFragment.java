/*
 * Shows a collateral holdings report in one of two layouts, chosen by ReportMainFragment.viewType:
 * a card list, or a table built from two vertical lists (a fixed name column and a horizontally
 * scrollable data list kept in step). loadReport builds an OrderRecord request and starts a
 * ReportTask with this fragment as callback. Results arrive in onList or onResult, which store
 * rows in emfRows, fill the totals footer, reapply any saved sort and refresh the adapters for the
 * current layout. Every adapter reads the shared emfRows list and the inActionMode and isActive
 * flags, so selection and sorting only need a notify call. Column choice and order come from
 * headerModels, kept in SharedPrefs under "EquityEMFCollateralHeader".
 */
package app.reports;

import app.sort.ListSorter;
import app.sort.SortListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.EquityEmfCollateralModel;
import app.model.OrderRecord;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Global.SyncHorizontalScrollView;
import com.zenmera.androidsharemobile.Global.widget.FontTextView;
import com.zenmera.androidsharemobile.MarketWatch.Model.MarketWatchHeaderModel;
import com.zenmera.androidsharemobile.ModifiedDetailQuote.DetailQuoteFragment;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.NewOrder.OrderEngine.OrderDetail;
import com.zenmera.androidsharemobile.NewReports.Controller.ReportColumnSettingActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ErrorCode;
import app.util.FeedBit;
import app.util.LoadingMode;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.dialogs.DialogBoxes;
import app.dialog.TradeDialogs;
import settings.StreamSettings;
import app.trading.WatchlistAdder;
import app.trading.OrderTicket;
import app.service.AppHelper2;
import app.feed.MarketWatchUpdateListener;
import app.feed2.FeedFetchTask;
import app.feed2.ReportTask;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.SwipeListener;
import app.callbacks.ActionListener;
import app.callbacks.ToggleListener;
import app.order2.OrderAction;
import app.order2.OrderSide;
import app.order2.OrderStatus;
import app.order2.OrderType;
import app.order2.ProductType;
import app.order2.Validity;
import app.listview.insertanim.InsertableBaseAdapter;
import cydelix.ViewType;
import analytics.FirebaseTracker;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own listener for horizontal scroll sync, header taps, report results, list
 * multi-choice mode, the parent report bar's buttons and the sort picker's result, so all of these
 * callbacks share the fields below.
 */
public class EmfCollateralFragment extends Fragment implements SyncHorizontalScrollView.OnScrollHorizontalListener, View.OnClickListener, ReportTask.ReportCallback<EquityEmfCollateralModel>
        , AbsListView.MultiChoiceModeListener, ActionListener, SortListener {

    /**
     * Floating menu shown only in list layout; it is hidden in card layout, during action mode and
     * while a list scrolls.
     */
    private FloatingActionMenu fabMenu;
    /**
     * Starts false and becomes true once the totals panel's height has been read after layout, so
     * the height used by the show and hide animation is captured only once.
     */
    private boolean totalHeightMeasured = 0 != 0;
    /**
     * Full height of the totals panel in pixels, passed to animateHeight as the expand or collapse
     * target.
     */
    private int totalHeight;
    /**
     * Footer total cells, paired one-to-one with the header cells on the next line;
     * layoutHeaderColumns adds each pair in the same slot so totals line up under their columns.
     */
    private LinearLayout mainFooterLayout, totalEmfCollQtyLayout, totalCorporateQtyLayout, totalEmfCollValueLayout, totalHaircutLayout, totalValueBeforeHaircutLayout, totalPrevCloseLayout;
    private LinearLayout mainHeaderLayout, emfCollQtyLayout, corporateQtyLayout, emfCollValueLayout, haircutLayout, valueBeforeHaircutLayout, prevCloseLayout;
    /**
     * Column definitions; index 0 is the scrip name column, which always lives in the fixed left
     * list, and each entry's position field (1 to 6) picks which data cell it controls.
     */
    private ArrayList<MarketWatchHeaderModel> headerModels;
    /**
     * When false, list rows keep the cell order of their inflated layout; when true,
     * layoutCardColumns rebuilds each new row from headerModels. It is set false when default
     * headers are created and true when saved or edited headers are in use.
     */
    private boolean headerReady = 0 != 0;
    private TextView totalCollValueView, totalCashCollValueView, totalEmfCollValueView;
    private RecyclerView recyclerView;
    private ListView headerListView, dataListView;
    private LinearLayout listViewLayout, totalLayout;
    /**
     * touchedView is the list that began the current touch and is forwarded to the other list;
     * activeScrollView is the list whose scroll and click events are acted on, so the mirrored
     * list does not echo them back.
     */
    private View touchedView, activeScrollView;
    private TextView noRecordListText, noRecordCardText;
    /**
     * Number of selected headers including the name column; 2 and 3 switch the table to stretched
     * widths, any other count uses fixed dp widths.
     */
    private int visibleColumnCount = 0;
    private RelativeLayout footerLayout;
    private TextView showTotalText;
    private ImageView showTotalIcon;
    /**
     * True while the totals panel is expanded; the show/hide toggle flips it after starting each
     * animation.
     */
    private boolean totalVisible = true;
    private RelativeLayout listViewContainer;
    private CustomSwipeRefresh pullToRefreshLayout, cardPullToRefreshLayout;
    /**
     * Set by onSortSelected so the next toggleSort applies the order chosen in the sort screen
     * instead of flipping it; toggleSort clears it.
     */
    private boolean refreshInProgress = 0 != 0;
    /**
     * Rows shared by all three adapters; onCreateView starts it empty and onList replaces it with
     * each received list, including a null one.
     */
    private ArrayList<EquityEmfCollateralModel> emfRows;
    /**
     * Adapters are created lazily by refreshListAdapters and refreshCardAdapter; setting one back
     * to null forces a new adapter and fresh row views.
     */
    private ListAdapter2 listAdapter = null;
    private ScripNameAdapter scripNameAdapter = null;
    private CardAdapter cardAdapter = null;
    private SyncHorizontalScrollView contentScroller, headerScroller, totalScroller;
    /**
     * Sort direction saved with the column; 1 is shown with the up arrow and 0 with the down
     * arrow, and toggleSort switches between them.
     */
    private byte sortOrder = 1;
    /**
     * Sorted column, or -1 when none; the values used are 0 (name), 1 (quantity) and 3 (collateral
     * value), matching header positions.
     */
    private byte sortColumn = -1;
    private TextView scripNameText, emfCollQtyText, corporateQtyText, emfCollValueText, haircutText, valueBeforeHaircutText, prevCloseText, totalEmfCollValueText;
    private ToggleListener actionModeListener;
    private ActionMode actionMode = null;
    private boolean inActionMode;
    /**
     * Selected rows keyed by the scrip's getQuantity() value concatenated with the ISIN; a second
     * row with the same key cannot be selected.
     */
    private final Map<String, String> selectedKeys = new HashMap<>();
    private boolean isScrolling;
    /**
     * True after a pull-to-refresh, a refresh broadcast or a saved sort being loaded; it makes
     * toggleSort keep the current order rather than flip it, then toggleSort clears it.
     */
    private boolean reloadRequested;
    /**
     * Last horizontal offset reported by onScrolled.
     */
    private int scrollX;


    /**
     * Registered for local "Refresh_Report" broadcasts in onCreateView and removed in
     * onDestroyView.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Marks the reload so the sort in force is reapplied, not flipped, when the new list
            // arrives.
            reloadRequested = true;

            // Type 0 also shows the blocking progress indicator while the request runs.
            loadReport(0);

        }
    };


    /**
     * Closes the floating menu when the parent opens its report dropdown, so the two never show at
     * once.
     */
    @Override
    public void onReportDropdownOpened() {
        closeFabMenu();
    }

    /**
     * Opens the shared sort screen seeded with the current column and direction; the screen
     * reports back through onSortSelected or onCancelSort, both of which clear the dim overlay set
     * by openFragment.
     */
    @Override
    public void onSortClicked() {
        closeFabMenu();
        SortFragment sortFragment = new SortFragment();
        sortFragment.setSortListener(this);
        Bundle bundle = new Bundle();
        // sortColumn is -1 when no sort has been chosen, and the sort screen receives that value
        // as is.
        bundle.putInt("HEADER_ID", sortColumn);
        bundle.putInt("HEADER_ORDER", sortOrder);
        bundle.putString("MODULE", "EquityEMFCollateralReport");
        sortFragment.setArguments(bundle);
        openFragment(sortFragment);

    }

    /**
     * Filtering, cancel-all and square-off from the parent bar have no effect in this report.
     */
    @Override
    public void onFilterClicked() {

    }
    @Override
    public void onCancelAllClicked() {

    }

    @Override
    public void onSquareOffClicked() {

    }


    /**
     * Called by the parent when the user switches layout; it swaps the visible container,
     * refreshes only the adapter for the new layout and shows the empty text when emfRows is null
     * or empty.
     */
    @Override
    public void onViewTypeChanged() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            closeFabMenu();
            cardPullToRefreshLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(View.GONE);
            refreshCardAdapter();
            if (emfRows == null || emfRows.size() == 0) {
                noRecordCardText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noRecordCardText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }

            // getHeight returns 0 until the panel has been laid out, so the measurement is posted
            // to run after layout, and only the first time.
            totalLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (!totalHeightMeasured) {
                        totalHeight = totalLayout.getHeight();
                        totalHeightMeasured = true;
                    }

                }
            });
        } else {
            // List layout also shows the floating menu that card layout hides.
            cardPullToRefreshLayout.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            fabMenu.setVisibility(RelativeLayout.VISIBLE);
            refreshListAdapters();
            if (emfRows == null || emfRows.size() == 0) {
                noRecordListText.setVisibility(View.VISIBLE);
                listViewContainer.setVisibility(View.GONE);
            } else {
                noRecordListText.setVisibility(View.GONE);
                listViewContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Receives the edited column list from the column settings screen. It recounts and relays out
     * the header and footer, saves the list, and drops both list adapters; rows already inflated
     * keep the old cell order, because layoutCardColumns runs only when a row is first created.
     */
    private void onHeaderColumnsChanged(ArrayList<MarketWatchHeaderModel> newHeaders) {
        headerModels = newHeaders;
        countVisibleColumns();
        layoutHeaderColumns();
        headerReady = true;
        SharedPrefs.getInstance(getContext()).saveHeaderList("EquityEMFCollateralHeader", headerModels);
        // With the adapters null, refreshListAdapters calls setAdapter again, so every row is
        // inflated anew with the new column order.
        scripNameAdapter = null;
        listAdapter = null;
        refreshAdapters();

    }

    /**
     * Error path of the report request; the progress indicator and refresh spinners are hidden
     * before the attach check, so they never stay visible on a detached fragment.
     */
    @Override
    public void onResult(String result) {
        AppHelper2.getInstance().hideProgress();
        hideRefreshing();
        if (getActivity() == null || !isAdded())
            return;
        // Both expiry strings lead to the same session-expired dialog.
        if (result.equals("session_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (result.equals("aes_expired")) {
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        } else if (result.equals(ErrorCode.ERR_CODE_NO_RECORD_FOUND.getErrDescription())) {
            showNoRecord();
        } else if (!TextUtils.isEmpty(result)) {
            AppHelper2.getInstance().showToast(getActivity(), result, Toast.LENGTH_SHORT);
        }

    }


    /**
     * Clears the dim overlay that openFragment put on the parent; "#00000000" has zero alpha, so
     * the overlay becomes fully transparent.
     */
    @Override
    public void onCancelSort() {
        if (!isAdded())
            return;
        ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#00000000"));
    }


    /**
     * Fixed left column of the table; each row shows only the ISIN and shares the background rules
     * of the data list so both halves of a row match.
     */
    public class ScripNameAdapter extends InsertableBaseAdapter {
        /**
         * Captured when the adapter is built, so it must be created while the fragment is attached
         * to an activity.
         */
        final Context context = getActivity();
        private LayoutInflater inflater = null;

        ScripNameAdapter() {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // A null list and an empty list both report zero rows.
            if (emfRows != null && emfRows.size() > 0) {
                return emfRows.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {

            // Assumes position is within emfRows, which holds while getCount reads the same list.
            return emfRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final ScripNameHolder holder;
            try {

                // View-holder reuse: a recycled row keeps its holder in the view tag, so inflation
                // and lookups run only for new rows.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_report_scripname, parent, false);

                    holder = new ScripNameHolder();

                    holder.scriptNameText = (FontTextView) convertView.findViewById(R.id.txtScriptName);
                    convertView.setTag(holder);
                } else {
                    holder = (ScripNameHolder) convertView.getTag();
                }

                holder.scriptNameText.setText(emfRows.get(position).isin);

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(getActivity());
                errorReporter.logException("getView", "Error", e, "EquityEMFCollateralReportFragment");
            }
            // Background colouring runs outside the try so a row still gets its colour after a
            // binding error; convertView is null only if inflation itself failed.
            if (convertView != null) {
                // Selected rows are highlighted only while action mode is on; otherwise rows
                // alternate by position, for example position 4 gets offWhite2 in theme 0 and
                // position 5 gets whiteColor.
                if (inActionMode && emfRows.get(position).isActive) {
                    if (ThemeManager.currentTheme == 0) {
                        convertView.setBackgroundColor(Color.LTGRAY);
                    } else {
                        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                    }
                } else {
                    if (ThemeManager.currentTheme == 0) {
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                        }
                    } else {
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                        }
                    }
                }


            }
            return convertView;
        }

        class ScripNameHolder {
            FontTextView scriptNameText;
        }
    }

    /**
     * Scrollable data part of the table; one row per emfRows entry, aligned with ScripNameAdapter
     * by position.
     */
    public class ListAdapter2 extends InsertableBaseAdapter {
        final Context context = getActivity();
        private LayoutInflater inflater = null;

        ListAdapter2() {
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            if (emfRows != null && emfRows.size() > 0) {
                return emfRows.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {

            return emfRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListRowHolder holder;

            try {

                // New rows look up both the text cells and their container layouts; the layouts
                // are kept so layoutCardColumns can re-add them in header order.
                if (convertView == null) {
                    holder = new ListRowHolder();
                    convertView = inflater.inflate(R.layout.listview_emf_collateral, parent, false);

                    holder.collQtyText = (TextView) convertView.findViewById(R.id.txtEMFCollQty);
                    holder.corporateQtyText = (TextView) convertView.findViewById(R.id.txtEMFCorporateQty);
                    holder.collValueText = (TextView) convertView.findViewById(R.id.txtEMFCollValue);
                    holder.haircutText = (TextView) convertView.findViewById(R.id.txtEMFHaircut);
                    holder.valueBeforeHaircutText = (TextView) convertView.findViewById(R.id.txtEMFValueBeforeHaircut);
                    holder.prevCloseText = (TextView) convertView.findViewById(R.id.txtPrevClose);

                    holder.rowHeaderLayout = (LinearLayout) convertView.findViewById(R.id.rowHeaderLayout);
                    holder.collQtyLayout = (LinearLayout) convertView.findViewById(R.id.llEMFCollQty);
                    holder.corporateQtyLayout = (LinearLayout) convertView.findViewById(R.id.llEMFCorporateQty);
                    holder.collValueLayout = (LinearLayout) convertView.findViewById(R.id.llEMFCollValue);
                    holder.haircutLayout = (LinearLayout) convertView.findViewById(R.id.llEMFHairCut);
                    holder.valueBeforeHaircutLayout = (LinearLayout) convertView.findViewById(R.id.llEMFValueBeforeHaircut);
                    holder.prevCloseLayout = (LinearLayout) convertView.findViewById(R.id.llPrevClose);


                    // Cells are reordered only on inflation, so a recycled row keeps the order it
                    // was built with; this is why onHeaderColumnsChanged discards the adapter.
                    if (headerReady) {
                        layoutCardColumns(holder);
                    }
                    convertView.setTag(holder);
                } else {
                    holder = (ListRowHolder) convertView.getTag();
                }
                EquityEmfCollateralModel row = emfRows.get(position);

                if (row != null) {
                    // Whole quantities are printed as is and money fields with two decimals
                    // through formatFloat; the card adapter writes the same model fields into the
                    // same cells, so both layouts show identical columns.
                    holder.collQtyText.setText(String.valueOf(row.quantity));
                    holder.corporateQtyText.setText(String.valueOf(row.collateralValue));
                    holder.collValueText.setText(ViewUtils2.formatFloat(row.totalValue, 2));
                    holder.haircutText.setText(ViewUtils2.formatFloat(row.freeQty, 2));
                    holder.valueBeforeHaircutText.setText(ViewUtils2.formatFloat(row.marginValue, 2));
                    holder.prevCloseText.setText(ViewUtils2.formatFloat(row.haircut, 2));
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
                ErrorReporter errorReporter = new ErrorReporter(getActivity());
                errorReporter.logException("getView", "Error", e, "EquityEMFCollateralReportFragment");
            }

            // Same highlight and stripe rules as the name column, tested here as theme 1 for the
            // dark colours.
            if (convertView != null) {
                if (inActionMode && emfRows.get(position).isActive) {
                    if (ThemeManager.currentTheme == 1) {
                        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.blackCobra));
                    } else {
                        convertView.setBackgroundColor(Color.LTGRAY);
                    }
                } else {
                    if (ThemeManager.currentTheme == 1) {
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), com.cynolin.uao.R.color.black, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.black3, null));
                        }
                    } else {
                        if (position % 2 == 0) {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.offWhite2, null));
                        } else {
                            convertView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.whiteColor, null));
                        }
                    }
                }
            }
            return convertView;

        }

        /**
         * Holds each row's six value cells and their layouts, plus the row container that
         * layoutCardColumns refills.
         */
        class ListRowHolder {
            TextView collQtyText;
            TextView corporateQtyText;
            TextView collValueText;
            TextView haircutText;
            TextView valueBeforeHaircutText;
            TextView prevCloseText;
            LinearLayout rowHeaderLayout;
            LinearLayout collQtyLayout;
            LinearLayout corporateQtyLayout;
            LinearLayout collValueLayout;
            LinearLayout haircutLayout;
            LinearLayout valueBeforeHaircutLayout;
            LinearLayout prevCloseLayout;

        }


    }

    /**
     * Card layout adapter; each card shows every field at once, and taps either open the row menu
     * or change the selection depending on inActionMode.
     */
    public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

        @Override
        public void onBindViewHolder(CardViewHolder holder, final int position) {
            try {
                final EquityEmfCollateralModel model = emfRows.get(position);
                holder.scripNameText.setText(model.isin);
                holder.collQtyText.setText(String.valueOf(model.quantity));
                holder.corporateQtyText.setText(String.valueOf(model.collateralValue));
                holder.collValueText.setText(ViewUtils2.formatFloat(model.totalValue, 2));
                holder.haircutText.setText(ViewUtils2.formatFloat(model.freeQty, 2));
                holder.valueBeforeHaircutText.setText(ViewUtils2.formatFloat(model.marginValue, 2));
                holder.prevCloseText.setText(ViewUtils2.formatFloat(model.haircut, 2));
                // A selected card is tinted only during action mode; otherwise it takes the
                // theme's cardStyle colour, so deselected cards lose their tint on the next bind.
                if (inActionMode && model.isActive) {
                    if (ThemeManager.currentTheme == 1) {
                        holder.cardView.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.blackCobra));
                    }
                    else {
                        holder.cardView.setCardBackgroundColor(Color.LTGRAY);
                    }
                } else {
                    int cardStyle = AppConfig.getInstance().getThemeColor(getActivity(), R.attr.cardStyle);
                    holder.cardView.setCardBackgroundColor(cardStyle);
                }
                // The listener captures the bound position and model; after notifyDataSetChanged
                // the card is rebound, so the captured values stay current.
                holder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (inActionMode)
                            toggleRowSelection(position);
                        else
                            showRowMenu(model);
                    }
                });
                // A long press starts action mode on the hosting activity with this fragment as
                // its callback, then selects the pressed card. Returning true consumes the press
                // so the click listener does not also fire.
                holder.cardView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // The view's context must be an AppCompatActivity or the cast throws.
                        if (!inActionMode) {
                            ((AppCompatActivity) view.getContext()).startActionMode(EmfCollateralFragment.this);
                        }
                        toggleRowSelection(position);
                        return true;
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        @Override
        public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_emf_collateral_cardview, parent, false);
            return new CardViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list and an empty list both give zero cards.
            if (emfRows != null && emfRows.size() > 0)
                return emfRows.size();
            else
                return 0;
        }

        /**
         * Looks up every card field once per created view.
         */
        public class CardViewHolder extends RecyclerView.ViewHolder {

            TextView scripNameText, collQtyText, corporateQtyText, collValueText, haircutText, valueBeforeHaircutText, prevCloseText;
            CardView cardView;

            public CardViewHolder(View itemView) {
                super(itemView);
                cardView = (CardView) itemView.findViewById(R.id.card_view);
                scripNameText = (TextView) itemView.findViewById(R.id.tvScripName);
                collQtyText = (TextView) itemView.findViewById(R.id.tvEMFCollQty);
                corporateQtyText = (TextView) itemView.findViewById(R.id.tvEMFCorporateQty);
                collValueText = (TextView) itemView.findViewById(R.id.tvEMFCollValue);
                haircutText = (TextView) itemView.findViewById(R.id.tvEMFHaircut);
                valueBeforeHaircutText = (TextView) itemView.findViewById(R.id.tvEMFValueBeforeHaircut);
                prevCloseText = (TextView) itemView.findViewById(R.id.tvPrevClose);

            }
        }
    }


    /**
     * Rebuilds one list row to match headerModels; used only on inflation, and only when
     * headerReady is true.
     */
    private void layoutCardColumns(ListAdapter2.ListRowHolder holder) {
        holder.rowHeaderLayout.removeAllViews();

        // Column 0 (scrip name) lives in the separate list, so start from 1
        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                // The header's position field, not its list index, picks the cell, so a reordered
                // header list reorders the cells; for example selected headers [name, position 3,
                // position 1] give a row of value then quantity. Any other position adds nothing.
                switch (headerModels.get(i).position) {
                    case 1:
                        holder.rowHeaderLayout.addView(holder.collQtyLayout);
                        break;
                    case 2:
                        holder.rowHeaderLayout.addView(holder.corporateQtyLayout);
                        break;
                    case 3:
                        holder.rowHeaderLayout.addView(holder.collValueLayout);
                        break;
                    case 4:
                        holder.rowHeaderLayout.addView(holder.haircutLayout);
                        break;
                    case 5:
                        holder.rowHeaderLayout.addView(holder.valueBeforeHaircutLayout);
                        break;
                    case 6:
                        holder.rowHeaderLayout.addView(holder.prevCloseLayout);
                        break;
                }
            }
        }


        // Two visible columns means the name plus one data column, so that single data cell fills
        // the row width.
        if (visibleColumnCount == 2) {
            holder.collQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.corporateQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.collValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.haircutLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.valueBeforeHaircutLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.prevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;



        } else if (visibleColumnCount == 3) {

            // Three visible columns means two data cells; a weight sum of 2 with weight 1 each
            // splits the row in half.
            holder.rowHeaderLayout.setWeightSum(2.0F);

            holder.collQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            holder.corporateQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            holder.collValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            holder.haircutLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            holder.valueBeforeHaircutLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            holder.prevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));



        } else {


            // Any other count uses fixed widths (85, 95, 95, 95, 90 and 75 dp), which must stay
            // equal to the header widths in layoutHeaderColumns or data will not line up under its
            // header.
            holder.collQtyLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 85);

            holder.corporateQtyLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);

            holder.collValueLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            holder.haircutLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 95);
            holder.valueBeforeHaircutLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 90);
            holder.prevCloseLayout.getLayoutParams().width = ViewUtils2.dpToPx(getActivity().getResources(), 75);


        }
        // Requests a redraw after the cells were removed, re-added and resized.
        holder.rowHeaderLayout.invalidate();

    }


    /**
     * Rebuilds the header and footer rows together from headerModels, starting at index 1 because
     * the name column sits outside the scroller, so each total stays under its header.
     */
    private void layoutHeaderColumns() {
        mainHeaderLayout.removeAllViews();
        mainFooterLayout.removeAllViews();
        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {

                switch (headerModels.get(i).position) {
                    case 1:
                        mainHeaderLayout.addView(emfCollQtyLayout);
                        mainFooterLayout.addView(totalEmfCollQtyLayout);
                        break;
                    case 2:
                        mainHeaderLayout.addView(corporateQtyLayout);
                        mainFooterLayout.addView(totalCorporateQtyLayout);
                        break;
                    case 3:
                        mainHeaderLayout.addView(emfCollValueLayout);
                        mainFooterLayout.addView(totalEmfCollValueLayout);
                        break;
                    case 4:
                        mainHeaderLayout.addView(haircutLayout);
                        mainFooterLayout.addView(totalHaircutLayout);
                        break;
                    case 5:
                        mainHeaderLayout.addView(valueBeforeHaircutLayout);
                        mainFooterLayout.addView(totalValueBeforeHaircutLayout);
                        break;
                    case 6:
                        mainHeaderLayout.addView(prevCloseLayout);
                        mainFooterLayout.addView(totalPrevCloseLayout);
                        break;

                }
            }
        }

        // Same count rule as the list rows: with one data column every header and footer cell
        // fills the width.
        if (visibleColumnCount == 2) {
            emfCollQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            corporateQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            emfCollValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            haircutLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            valueBeforeHaircutLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            prevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;


            totalEmfCollQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalCorporateQtyLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalEmfCollValueLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalHaircutLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalValueBeforeHaircutLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            totalPrevCloseLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        } else if (visibleColumnCount == 3) {

            mainHeaderLayout.setWeightSum(2.0F);
            mainFooterLayout.setWeightSum(2.0F);

            // One LayoutParams object is shared by all twelve cells, so any later change to it
            // affects every header and footer cell at once; cell content is right-aligned and
            // vertically centred.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
            emfCollQtyLayout.setLayoutParams(params);
            corporateQtyLayout.setLayoutParams(params);
            emfCollValueLayout.setLayoutParams(params);
            haircutLayout.setLayoutParams(params);
            valueBeforeHaircutLayout.setLayoutParams(params);
            prevCloseLayout.setLayoutParams(params);

            totalEmfCollQtyLayout.setLayoutParams(params);
            totalCorporateQtyLayout.setLayoutParams(params);
            totalEmfCollValueLayout.setLayoutParams(params);
            totalHaircutLayout.setLayoutParams(params);
            totalValueBeforeHaircutLayout.setLayoutParams(params);
            totalPrevCloseLayout.setLayoutParams(params);

        } else {
            // Fixed widths for the usual case; these values must match layoutCardColumns, where
            // data rows get the same widths.
            emfCollQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 85), ViewGroup.LayoutParams.MATCH_PARENT));
            corporateQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            emfCollValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            haircutLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            valueBeforeHaircutLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
            prevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));

            totalEmfCollQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 85), ViewGroup.LayoutParams.MATCH_PARENT));
            totalCorporateQtyLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalEmfCollValueLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalHaircutLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 95), ViewGroup.LayoutParams.MATCH_PARENT));
            totalValueBeforeHaircutLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 90), ViewGroup.LayoutParams.MATCH_PARENT));
            totalPrevCloseLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewUtils2.dpToPx(getActivity().getResources(), 75), ViewGroup.LayoutParams.MATCH_PARENT));

        }

        mainHeaderLayout.invalidate();
        mainFooterLayout.invalidate();

    }

    /**
     * Opens the trade action dialog for a row. The list built here holds only the swap-collateral
     * entry; the selection callback handles buy (-1), sell (-2) and indexes into the returned item
     * list. Nothing opens for rows without a scrip or while action mode is active.
     */
    private void showRowMenu(EquityEmfCollateralModel row) {

        if (row.scrip == null || inActionMode)
            return;
        int symbolTokenId, segmentId;
        String isinNo = row.isin;

        // The token passed to the watchlist and chart calls below is read from
        // scrip.getQuantity(), and the segment from the exchange's value.
        symbolTokenId = row.scrip.getQuantity();
        segmentId = row.scrip.getExchange().getValue();
        ArrayList<StreamSettings> tradeActionList = new ArrayList<>();


        StreamSettings swapItem = new StreamSettings();
        swapItem.setLabel(getResources().getString(R.string.swap_collateral));
        swapItem.setStartIndex(2131231516);
        tradeActionList.add(swapItem);
        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        if (row.scrip != null) {
            tradeDialogs.showTradeActionList(tradeActionList, isinNo, row.scrip,
                    (byte) -1, (byte) -2, true, true);

            tradeDialogs
                    .setItemSelectListener(new TradeDialogs.ItemSelectListener() {
                        @Override
                        public void onItemSelected(ArrayList<StreamSettings> items, int action) {
                            // The dialog can outlive the fragment, so a choice made after
                            // detaching is ignored.
                            if (!isAdded()) {
                                return;
                            }

                            // -1 is buy, -2 is sell, non-negative values index into the menu list
                            if (action == -1) {

                                // A buy ticket for the EMF product with day validity;
                                // filledQuantity takes the absolute holding, so a quantity of -50
                                // opens the ticket with 50.
                                OrderDetail orderDetail =
                                        new OrderDetail(row.scrip, OrderType.Normal, OrderAction.NEW,
                                                OrderSide.BUY, ProductType.EMF, Validity.GFD, OrderStatus.NewOrder);
                                orderDetail.orderState = orderDetail.orderSubState = OrderStatus.None;
                                orderDetail.scrip = row.scrip;
                                orderDetail.filledQuantity = Math.abs(row.quantity);
                                // Only an active account reaches the order screen; otherwise the
                                // dormant-KYC dialog is shown.
                                if (AppConfig.getInstance().isAccountActive()) {
                                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                                    intent.putExtra("OrderDetail", orderDetail);
                                    intent.putExtra("isShowAllExchTab", true);
                                    startActivity(intent);
                                } else {
                                    if (getActivity() != null) {
                                        new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                                    }
                                }


                            } else if (action == -2) {

                                // The sell path mirrors the buy path, differing only in OrderSide.
                                OrderDetail orderDetail =
                                        new OrderDetail(row.scrip, OrderType.Normal, OrderAction.NEW,
                                                OrderSide.SELL, ProductType.EMF, Validity.GFD, OrderStatus.NewOrder);
                                orderDetail.orderState = orderDetail.orderSubState = OrderStatus.None;
                                orderDetail.scrip = row.scrip;
                                orderDetail.filledQuantity = Math.abs(row.quantity);
                                if (AppConfig.getInstance().isAccountActive()) {
                                    Intent intent = new Intent(getActivity(), OrderMainActivity.class);
                                    intent.putExtra("OrderDetail", orderDetail);
                                    intent.putExtra("isShowAllExchTab", true);
                                    startActivity(intent);
                                } else {
                                    if (getActivity() != null) {
                                        new DialogBoxes(getActivity()).showDormantKyc(getActivity());
                                    }
                                }


                            }
                            // Item labels are compared case-insensitively. The detail-quote test
                            // stands apart from the chain below, so its label is checked against a
                            // literal while the others are checked against string resources.
                            if (action >= 0) {
                                if (items.get(action).getLabel().equalsIgnoreCase("Detail Quote")) {
                                    Fragment fragment = new DetailQuoteFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putParcelable("ISCRIP_OBJECT", row.scrip);
                                    fragment.setArguments(bundle);
                                    // Added on top of the main container with a back-stack entry,
                                    // so Back returns to this report.
                                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                    fragmentTransaction.add(R.id.frame_container, fragment, DetailQuoteFragment.class.getName());
                                    fragmentTransaction.addToBackStack(DetailQuoteFragment.class.getName());
                                    fragmentTransaction.commit();

                                }
                                if (items.get(action).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_market_watch))) {

                                    WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                                    // After the scrip is added, the watchlist index and name
                                    // travel in the quantity and limitPrice fields of an
                                    // OrderTicket passed to the static callback with event code 3.
                                    watchlistAdder.showWatchlistPicker(symbolTokenId, segmentId);
                                    watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                        @Override
                                        public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                                            OrderTicket eventData = new OrderTicket();
                                            eventData.quantity = watchlistIndex;
                                            eventData.limitPrice = watchlistName;
                                            OrderTicket.callback.onOrderEvent((short) 3, eventData);

                                        }
                                    });

                                } else if (items.get(action).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_new_market_watch))) {
                                    WatchlistAdder watchlistAdder = new WatchlistAdder(getActivity());
                                    // Creating a new watchlist reports completion the same way as
                                    // adding to an existing one.
                                    watchlistAdder.addScripToNewWatchlist(row.scrip.getQuantity(), 0);
                                    watchlistAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                        @Override
                                        public void onScripAdded(int watchlistIndex, String watchlistName, String message, int status) {
                                            OrderTicket eventData = new OrderTicket();
                                            eventData.quantity = watchlistIndex;
                                            eventData.limitPrice = watchlistName;
                                            OrderTicket.callback.onOrderEvent((short) 3, eventData);
                                        }
                                    });


                                } else if (items.get(action).getLabel().equalsIgnoreCase(getResources().getString(R.string.dialog_list_chart))) {
                                    AppHelper2.getInstance().openChartFullScreen(getActivity(), row.scrip.getExchange().toString(), String.valueOf(symbolTokenId), isinNo);

                                } else if (items.get(action).getLabel().equalsIgnoreCase(getString(R.string.swap_collateral))) {
                                    // Swap collateral only shows an informational alert; no
                                    // request is sent.
                                    showSwapAlert();

                                }

                            }
                        }
                    });

        }
    }

    /**
     * Dims the parent's overlay, then adds the fragment over the main container with slide
     * animations and a back-stack entry named after its class. The parent must be a
     * ReportMainFragment or the cast throws.
     */
    private void openFragment(Fragment fragment) {
        ((ReportMainFragment) getParentFragment()).frame_filter.setBackgroundColor(Color.parseColor("#bb000000"));
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.from_right, R.anim.to_left, R.anim.from_left, R.anim.to_right);
        fragmentTransaction.add(R.id.frame_container, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.commit();
    }


    /**
     * Binds every view and listener. setupFab must run before updateSortIcons, because setupFab
     * loads headerModels, which updateSortIcons iterates.
     */
    private void setupViews(View view) {
        listViewLayout = (LinearLayout) view.findViewById(R.id.llListView);
        totalLayout = (LinearLayout) view.findViewById(R.id.llTotalView);
        // In card layout the totals height is measured here after the first layout pass; in list
        // layout it is measured later by onViewTypeChanged.
        totalLayout.post(new Runnable() {
            @Override
            public void run() {
                if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                    totalHeight = totalLayout.getHeight();
                    totalHeightMeasured = true;

                }

            }
        });
        showTotalIcon = (ImageView) view.findViewById(R.id.iv_show_total);
        showTotalText = (TextView) view.findViewById(R.id.tv_total);
        RelativeLayout showHideLayout = (RelativeLayout) view.findViewById(R.id.rl_show_hide_total);
        showHideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle runs only while app.ui.ViewUtils2.animating is set. Text and icon switch
                // to the opposite action, and totalVisible flips after the animation starts.
                if (app.ui.ViewUtils2.animating) {
                    if (totalVisible) {
                        app.ui.ViewUtils2.animateHeight(totalLayout, false, totalHeight);
                        showTotalText.setText(getString(R.string.report_show_total));
                        showTotalIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), 2131230825));
                    } else {
                        app.ui.ViewUtils2.animateHeight(totalLayout, true, totalHeight);
                        showTotalText.setText(getString(R.string.report_hide_total));
                        showTotalIcon.setImageDrawable(ContextCompat.getDrawable(getActivity(), 2131230829));
                    }
                    totalVisible = !totalVisible;
                }
            }
        });

        // The built-in spinner is cleared at once; the session is checked first and the report
        // reloads only on success, while a failed check does nothing.
        pullToRefreshLayout = (CustomSwipeRefresh) view.findViewById(R.id.pull_to_refresh_layout);
        pullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefreshLayout.setRefreshing(false);
                // Marks the reload so the current sort order is kept when the new list arrives.
                reloadRequested = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            }
        });
        cardPullToRefreshLayout = (CustomSwipeRefresh) view.findViewById(R.id.pullToRefreshCardView);
        cardPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                cardPullToRefreshLayout.setRefreshing(false);
                // The card layout's pull-to-refresh repeats the list layout's flow.
                reloadRequested = true;
                AppHelper2.getInstance().validateSessionWithTwoFa(LoadingMode.NONE, 2, 0, true, new AppHelper2.SessionCallback() {
                    @Override
                    public void onSuccess2() {
                        loadReport(0);
                    }

                    @Override
                    public void onFailure() {

                    }
                });

            }
        });
        headerListView = (ListView) view.findViewById(R.id.moversColumn);
        dataListView = (ListView) view.findViewById(R.id.moversData);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvCardView);
        // Cards scroll vertically with the default insert and remove animations.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        mainHeaderLayout = (LinearLayout) view.findViewById(R.id.mainHeaderLayout);
        emfCollQtyLayout = (LinearLayout) view.findViewById(R.id.llEMFCollQty);
        corporateQtyLayout = (LinearLayout) view.findViewById(R.id.llEMFCorporateQty);
        emfCollValueLayout = (LinearLayout) view.findViewById(R.id.llEMFCollValue);
        haircutLayout = (LinearLayout) view.findViewById(R.id.llEMFHairCut);
        valueBeforeHaircutLayout = (LinearLayout) view.findViewById(R.id.llEMFValueBeforeHaircut);
        prevCloseLayout = (LinearLayout) view.findViewById(R.id.llPrevClose);


        mainFooterLayout = (LinearLayout) view.findViewById(R.id.mainFooterLayout);
        totalEmfCollQtyLayout = (LinearLayout) view.findViewById(R.id.llTotalEMFCollQty);
        totalCorporateQtyLayout = (LinearLayout) view.findViewById(R.id.llTotalEMFCorporateQty);
        totalEmfCollValueLayout = (LinearLayout) view.findViewById(R.id.llTotalEMFCollValue);
        totalHaircutLayout = (LinearLayout) view.findViewById(R.id.llTotalEMFHaircut);
        totalValueBeforeHaircutLayout = (LinearLayout) view.findViewById(R.id.llTotalValueBeforeHaircut);
        totalPrevCloseLayout = (LinearLayout) view.findViewById(R.id.llTotalPrevClose);


        noRecordCardText = (TextView) view.findViewById(R.id.tvNoRecordFoundCardView);
        noRecordListText = (TextView) view.findViewById(R.id.tvNoRecordFoundListView);


        scripNameText = (TextView) view.findViewById(R.id.txtScripName);
        emfCollQtyText = (TextView) view.findViewById(R.id.txtEMFCollQty);
        corporateQtyText = (TextView) view.findViewById(R.id.txtEMFCorporateQty);
        emfCollValueText = (TextView) view.findViewById(R.id.txtEMFCollValue);
        haircutText = (TextView) view.findViewById(R.id.txtEMFHaircut);
        valueBeforeHaircutText = (TextView) view.findViewById(R.id.txtEMFValueBeforeHaircut);
        prevCloseText = (TextView) view.findViewById(R.id.txtPrevClose);
        totalEmfCollValueText = (TextView) view.findViewById(R.id.txtTotalEMFCollValue);
        totalEmfCollValueView = (TextView) view.findViewById(R.id.tvTotalEMFCollValue);


        totalCashCollValueView = (TextView) view.findViewById(R.id.tvTotalCashCollValue);
        totalCollValueView = (TextView) view.findViewById(R.id.tvTotalCollValue);


        headerScroller = (SyncHorizontalScrollView) view.findViewById(R.id.HHeaderScroller);

        contentScroller = (SyncHorizontalScrollView) view.findViewById(R.id.HContenetScroller);
        totalScroller = (SyncHorizontalScrollView) view.findViewById(R.id.totalScroll);
        footerLayout = (RelativeLayout) view.findViewById(R.id.rlfooter);
        listViewContainer = (RelativeLayout) view.findViewById(R.id.rlListView);


        // All three horizontal scrollers report to onScrolled, which moves the other two to the
        // same offset.
        headerScroller.setOnScrollHorizontalView(this);
        contentScroller.setOnScrollHorizontalView(this);
        totalScroller.setOnScrollHorizontalView(this);
        // Only the name, quantity and collateral value headers sort, matching sort columns 0, 1
        // and 3.
        scripNameText.setOnClickListener(this);
        emfCollQtyText.setOnClickListener(this);
        emfCollValueText.setOnClickListener(this);
        setupFab(view);
        updateSortIcons();


        // Initial visibility follows the layout mode, as onViewTypeChanged does on later switches.
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            cardPullToRefreshLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(RelativeLayout.GONE);

        } else {
            listViewLayout.setVisibility(View.VISIBLE);
            cardPullToRefreshLayout.setVisibility(View.GONE);
            fabMenu.setVisibility(RelativeLayout.VISIBLE);

        }


    }


    /**
     * Counts every selected header, the name column included; for example all seven selected gives
     * 7, which takes the fixed-width branch when columns are laid out.
     */
    private void countVisibleColumns() {
        visibleColumnCount = 0;
        if (headerModels != null && headerModels.size() > 0) {
            for (MarketWatchHeaderModel model : headerModels)
                if (model.selected) {
                    visibleColumnCount++;
                }
        }

    }

    /**
     * Builds the floating menu with a single column-settings button, then loads or creates the
     * column headers and lays out the table header and footer.
     */
    private void setupFab(View view) {
        fabMenu = (FloatingActionMenu) view.findViewById(R.id.fab);
        fabMenu.setIconAnimated(false);
        fabMenu.removeAllMenuButtons();
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
                if (getActivity() == null) {
                    return;
                }
                // The menu button's colour and the app-wide fabMenuOpen flag follow the menu's
                // open state.
                if (opened) {
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.mountain_meadow));
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {

                    MyApplication.getInstance().fabMenuOpen = false;
                    fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), R.color.greenFab));
                }
            }
        });
        // While the menu is open, a touch on it closes the menu and is consumed; when it is closed
        // the touch passes through.
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                    MyApplication.getInstance().fabMenuOpen = false;
                    return true;
                } else {
                    return false;
                }
            }
        });

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        FloatingActionButton fab = new FloatingActionButton(getActivity());
        fab.setLayoutParams(params);
        fab.setLabelText(getActivity().getString(R.string.columnsettings));
        fab.setImageResource(2131230951);
        fab.setButtonSize(FloatingActionButton.SIZE_MINI);
        fab.setColorNormal(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.orange5));
        fab.setAlpha(0.8F);
        fabMenu.addMenuButton(fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent intent = new Intent(getActivity(), ReportColumnSettingActivity.class);
                // The settings screen receives the current header list and edits it in place of
                // the defaults.
                intent.putExtra("title", "MTF COLLATERAL");
                intent.putExtra("isColumnHide", true);
                intent.putExtra("columnList", headerModels);
                startActivity(intent);
            }

        });
        ReportColumnSettingActivity reportColumnSettingActivity = new ReportColumnSettingActivity();
        // Edited columns return through this listener and are applied by onHeaderColumnsChanged.
        reportColumnSettingActivity.setListener(new MarketWatchUpdateListener() {
            @Override
            public void onListUpdated(ArrayList<MarketWatchHeaderModel> list, boolean pick, boolean arrange) {
                onHeaderColumnsChanged(list);
            }
        });

        headerModels = SharedPrefs.getInstance(getContext()).getHeaderList("EquityEMFCollateralHeader");
        // Saved headers that still carry "EMF" labels are discarded and rebuilt
        for (MarketWatchHeaderModel m : headerModels) {
            if (m.label.contains("EMF")) {
                headerModels.clear();
                break;
            }
        }
        if (headerModels == null || headerModels.size() == 0) {

            // Defaults come from the string array, one header per label with position equal to its
            // index and every column selected; for seven labels positions run 0 to 6, and
            // positions 0, 1 and 3 start expanded.
            List<String> headerLabels = Arrays.asList(getActivity().getResources().getStringArray(R.array.columnEMFCollateralHeaders));
            ArrayList<MarketWatchHeaderModel> headerListNew = new ArrayList<>();
            for (int position = 0; position < headerLabels.size(); position++) {
                MarketWatchHeaderModel headerModel = new MarketWatchHeaderModel();
                headerModel.setLabel(headerLabels.get(position));
                headerModel.setPosition(position);
                headerModel.setSelected(true);
                if (position < 2 || position == 3) {
                    headerModel.setExpanded(true);
                }
                headerListNew.add(headerModel);
            }
            headerModels = headerListNew;

            // Default headers keep the layout's own cell order, so rows are not rearranged until
            // columns are edited.
            headerReady = false;
            SharedPrefs.getInstance(getContext()).saveHeaderList("EquityEMFCollateralHeader", headerModels);

        } else {
            headerReady = true;
        }

        // Counting must come before layout, because layoutHeaderColumns picks its width rules from
        // visibleColumnCount.
        countVisibleColumns();
        layoutHeaderColumns();

    }


    /**
     * Handles taps on the sortable header texts; the column number is set first, updateSortIcons
     * resets every arrow, then toggleSort sets the arrow on the tapped header and sorts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtEMFCollValue:
                sortColumn = 3;
                updateSortIcons();
                toggleSort(R.id.txtEMFCollValue, emfCollValueText);
                break;
            case R.id.txtEMFCollQty:
                sortColumn = 1;
                updateSortIcons();
                toggleSort(R.id.txtEMFCollQty, emfCollQtyText);
                break;
            case R.id.txtScripName:
                sortColumn = 0;
                updateSortIcons();
                toggleSort(R.id.txtScripName, scripNameText);
                break;

        }
    }

    private void updateSortIcons() {
        // Guards against calls after the fragment has left its context, where getResources would
        // fail.
        if (getContext() == null) return;

        // Icon index 0 is the neutral one; indexes 1 and 2 are the two arrows used by toggleSort.
        Drawable noFilter = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 0), null);

        scripNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, noFilter, null);

        // Only the quantity and value headers can carry an arrow, and they are reset only while
        // their column is selected.
        for (int i = 1; i < headerModels.size(); i++) {
            if (headerModels.get(i).selected) {
                switch (headerModels.get(i).position) {
                    case 3:
                        emfCollValueText.setCompoundDrawablesWithIntrinsicBounds(null, null, noFilter, null);
                        break;
                    case 1:
                        emfCollQtyText.setCompoundDrawablesWithIntrinsicBounds(null, null, noFilter, null);
                        break;
                }

            }
        }

    }


    /**
     * Success path of the report request. An empty or null list shows the empty text; otherwise
     * the current layout's list is shown, totals are computed, and the saved sort is either
     * reapplied or the adapters are simply refreshed.
     */
    @Override
    public void onList(ArrayList<EquityEmfCollateralModel> list) {
        try {
            if (isAdded()) {
                emfRows = list;
                if (list == null || list.size() == 0) {
                    showNoRecord();
                } else {
                    if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
                        noRecordCardText.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    } else {
                        noRecordListText.setVisibility(View.GONE);
                        listViewContainer.setVisibility(View.VISIBLE);
                    }
                    footerLayout.setVisibility(View.VISIBLE);
                    updateTotals();
                    // Loading the saved sort sets reloadRequested, so a stored sort is reapplied
                    // through restoreSortSelection without flipping its direction.
                    loadSavedSort();

                    // For example a saved pair of order 0 and column 3 makes restoreSortSelection
                    // click the value header, and toggleSort then keeps order 0 and shows the down
                    // arrow.
                    if (reloadRequested && sortColumn != -1) {
                        restoreSortSelection();
                    } else {

                        refreshAdapters();
                    }
                }
            }
            // Runs whether or not the fragment is attached, so the progress indicator is always
            // dismissed.
            AppHelper2.getInstance().hideProgress();
            hideRefreshing();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("asyncCompleteReports", "Error", e, "EquityEMFCollateralReportFragment");
        }
    }

    /**
     * Reads the byte pair saved by toggleSort: element 0 is the direction, element 1 the column.
     */
    private void loadSavedSort() {
        byte[] sortArr = SharedPrefs.getInstance(getActivity()).getByteFlags("emfCollateral");

        if (sortArr != null) {
            reloadRequested = true;
            sortOrder = sortArr[0];
            sortColumn = sortArr[1];
        }

    }

    /**
     * Sums totalValue across all rows in float; for example 1200.5 and 799.5 give 2000.00. The
     * cash part is shown as zero, so the overall total equals the EMF sum.
     */
    private void updateTotals() {
        float collVal = 0.0F;

        for (EquityEmfCollateralModel model : emfRows) {
            collVal += model.totalValue;

        }
        totalEmfCollValueView.setText(ViewUtils2.formatFloat(collVal, 2));
        totalCashCollValueView.setText(ViewUtils2.formatFloat(0.0F, 2));
        totalCollValueView.setText(ViewUtils2.formatFloat(collVal, 2));


        // The same sum also fills the table footer's value cell.
        totalEmfCollValueText.setText(ViewUtils2.formatFloat(collVal, 2));


    }

    /**
     * Hides only the current layout's list; the totals footer keeps its earlier visibility and
     * values.
     */
    private void showNoRecord() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            noRecordCardText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noRecordListText.setVisibility(View.VISIBLE);
            listViewContainer.setVisibility(View.GONE);

        }
    }

    private void hideRefreshing() {
        // Each layout's spinner is stopped only if it is showing; either may be null before
        // setupViews has run.
        try {

            if (pullToRefreshLayout != null && pullToRefreshLayout.isRefreshing()) {
                pullToRefreshLayout.setRefreshing(false);
            }
            if (cardPullToRefreshLayout != null && cardPullToRefreshLayout.isRefreshing()) {
                cardPullToRefreshLayout.setRefreshing(false);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }


    }

    /**
     * Sends the report request and returns early with an alert when there is no network. The
     * request carries the customer id unless it is "N/A", a fixed segment, the report's feature
     * bit string parsed to binary in timestamp, and that string's length in status. Only type 0
     * shows the progress indicator; results come back through onList and onResult.
     */
    private void loadReport(int reportType) {
        try {
            FeedFetchTask.finished = true;
            if (!NetworkUtils.isNetworkConnected(getActivity())) {
                if (getActivity() != null)
                    TradeDialogs.showNoNetworkAlert(getActivity());
                return;
            }
            OrderRecord orderRecord = new OrderRecord();
            if (!UserSession.getInstance().s2kCustId.equals("N/A"))
                orderRecord.separator = UserSession.getInstance().s2kCustId;
            orderRecord.segment = 1103;
            String businessString = FeedBit.getBitValue(FeedBit.EQ_EMF_COLLATERAL_REPORTS);
            orderRecord.timestamp = ByteConverter.parseBinary(businessString);
            orderRecord.status = businessString.length();
            ReportTask task = new ReportTask(getActivity(), orderRecord);
            task.setCallback(this);
            if (reportType == 0) {
                AppHelper2.getInstance().showProgress(getActivity(), true);
            }
            task.start3("https://reports.example/service/report/getEmfReports");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


    /**
     * Sorts emfRows by the column behind the header view id in key and shows an arrow on the given
     * text view, whichever header that is. It saves the direction and column, then clears both
     * flags so the next tap flips the order.
     */
    private void toggleSort(int key, TextView scripNameText) {

        try {
            Drawable mShapeDrawableDown = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 1), null);
            Drawable mShapeDrawableUp = ResourcesCompat.getDrawable(getResources(), AppConfig.getInstance().getSortIcon((byte) 2), null);
            // With no rows the order is neither flipped nor applied, but it is still saved and the
            // flags are still cleared.
            if (emfRows != null && emfRows.size() > 0) {
                ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(2131231932);
                // A restored or externally chosen sort keeps its order instead of flipping it
                if (sortOrder == 1) {
                    // A user tap flips the direction (1 becomes 0 with the down arrow, 0 becomes 1
                    // with the up arrow), while a reload or a sort-screen choice keeps the
                    // direction and only sets its arrow.
                    if (reloadRequested || refreshInProgress) {
                        scripNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, mShapeDrawableUp, null);
                    } else {
                        sortOrder = 0;
                        scripNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, mShapeDrawableDown, null);
                    }
                } else {
                    if (reloadRequested || refreshInProgress) {
                        scripNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, mShapeDrawableDown, null);
                    } else {
                        sortOrder = 1;
                        scripNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, mShapeDrawableUp, null);
                    }
                }
                ListSorter.sortEmfCollections(emfRows, key, sortOrder);
            }
            refreshAdapters();

            // Saved as the direction and column pair that loadSavedSort reads after the next load.
            SharedPrefs.getInstance(getActivity()).saveByteFlags("emfCollateral", sortOrder, sortColumn);
            reloadRequested = false;
            refreshInProgress = false;

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }


    }

    /**
     * Shows a non-cancellable alert with the swap-collateral message; used by both the row menu
     * and the action-mode button.
     */
    private void showSwapAlert() {
        TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
        tradeDialogs.showAlertDialog(getActivity(), "Alert", getString(R.string.swp_collateral_msg), "OK", false);

    }


    /**
     * Listens for the local "Refresh_Report" broadcast through the app's broadcast helper.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter("Refresh_Report");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(refreshReceiver, filter);
    }

    private void unregisterRefreshReceiver() {
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
    }

    /**
     * Tells the listener that selection mode is over and stops refresh broadcasts before the views
     * go away.
     */
    @Override
    public void onDestroyView() {
        inActionMode = false;
        if (actionModeListener != null) {
            actionModeListener.onSelectedChanged(false);
        }
        clearListeners();
        unregisterRefreshReceiver();
        super.onDestroyView();

    }


    /**
     * The refresh receiver registered in onCreateView is removed in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            inActionMode = false;
            if (actionMode != null) {
                // Finishing an active mode lets the framework call onDestroyActionMode, which
                // clears selection state.
                actionMode.finish();
            }
        } catch (Exception e) {

            ExceptionLogger.logException(e);
        }
    }


    /**
     * Inflates the report, binds views, starts the first load and wires both table lists. emfRows
     * is set to an empty list before setupViews and loadReport, so adapters created before the
     * first result see zero rows rather than null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        try {

            ThemeManager.applyTheme(getActivity());
            view = inflater.inflate(R.layout.fragment_equity_emf_collateral, container, false);
            emfRows = new ArrayList<>();
            setupViews(view);
            loadReport(0);
            registerRefreshReceiver();
            // Both lists use modal multi-choice, so a long press starts action mode with this
            // fragment as its listener.
            headerListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            headerListView.setMultiChoiceModeListener(this);

            dataListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            dataListView.setMultiChoiceModeListener(this);

            headerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Each touch is fed to both lists, so both may report the click; only the list
                    // recorded as activeScrollView opens the row menu.
                    if (adapterView == activeScrollView) {
                        showRowMenu(emfRows.get(i));
                    }

                }
            });

            dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    if (adapterView == activeScrollView) {
                        showRowMenu(emfRows.get(i));
                    }

                }
            });

            // Forward touches to the other list so both lists scroll together
            headerListView.setOnTouchListener(new SwipeListener(getActivity()) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The list that receives the touch first becomes touchedView and replays the
                    // event into the other list. That list's listener sees a different view and
                    // resets touchedView, so each new event starts afresh. Returning false lets
                    // each list still handle the event itself.
                    if (touchedView == null) {
                        touchedView = v;
                    }
                    if (v == touchedView) {
                        dataListView.dispatchTouchEvent(event);
                        // A move or release makes the touched list the active one that drives
                        // scrolling and clicks.
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                            activeScrollView = v;
                            touchedView = null;
                        }
                    } else {
                        touchedView = null;
                    }

                    return false;
                }
            });

            dataListView.setOnTouchListener(new SwipeListener(getActivity()) {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (touchedView == null) {
                        touchedView = v;
                    }

                    if (v == touchedView) {
                        headerListView.dispatchTouchEvent(event);
                        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                            activeScrollView = v;
                            touchedView = null;
                        }
                    } else {
                        touchedView = null;
                    }
                    return false;
                }
            });

            dataListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Only the active list drives the other; it copies the first visible position
                    // and that row's pixel offset so both halves stay level.
                    if (view == activeScrollView) {
                        if (view.getChildAt(0) == null) {
                            return;
                        }
                        if (!inActionMode) {
                            // Outside action mode, pull-to-refresh is updated from the list's
                            // scroll position.
                            ViewUtils2.updateSwipeRefresh(view, pullToRefreshLayout);
                        }
                        if (headerListView != null) {
                            int top = view.getChildAt(0).getTop();
                            headerListView.setSelectionFromTop(firstVisibleItem, top);
                        }

                    }
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    // The floating menu hides while the data list scrolls and returns when it
                    // comes to rest.
                    if (scrollState == SCROLL_STATE_IDLE) {
                        isScrolling = false;
                        resetScrollState();
                        fabMenu.showMenuButton(true);
                    } else {
                        isScrolling = true;
                        fabMenu.hideMenuButton(true);
                    }

                }
            });
            // Mirror of the data list's listener, driving the data list from the name column.
            headerListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (view == activeScrollView) {
                        if (view.getChildAt(0) == null) {
                            return;
                        }
                        if (!inActionMode) {
                            ViewUtils2.updateSwipeRefresh(view, pullToRefreshLayout);
                        }
                        if (dataListView != null) {
                            int top = view.getChildAt(0).getTop();
                            dataListView.setSelectionFromTop(firstVisibleItem, top);
                        }

                    }

                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (scrollState == SCROLL_STATE_IDLE) {
                        isScrolling = false;
                        resetScrollState();
                    } else {
                        isScrolling = true;
                    }

                }
            });

            // Records that the report was opened as an analytics event.
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("equity_emf_collateral", null);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            ErrorReporter errorReporter = new ErrorReporter(getActivity());
            errorReporter.logException("onCreateView", "Error", ex, "EquityEMFCollateralReportFragment");
        }
        return view;
    }

    /**
     * The action-mode button shows the swap alert and ends selection; any other item is left
     * unhandled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                showSwapAlert();

                if (actionMode != null) {
                    actionMode.finish();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Ends selection: clears keys and the inActionMode flag, tells the listener, re-enables both
     * pull-to-refresh views, restores the floating menu in list layout, clears every row's
     * isActive and redraws.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (selectedKeys.size() > 0) {
            selectedKeys.clear();
        }
        actionMode = mode;
        inActionMode = false;
        mode.finish();
        resetScrollState();
        if (actionModeListener != null) {
            actionModeListener.onSelectedChanged(false);
        }
        pullToRefreshLayout.setEnabled(true);
        cardPullToRefreshLayout.setEnabled(true);
        if (ReportMainFragment.viewType == ViewType.LISTVIEW) {
            fabMenu.setVisibility(RelativeLayout.VISIBLE);
        }


        // Reverses the tab setting made in onCreateActionMode; the grandparent must be a
        // ReportTabsFragment, and a failed cast is only logged.
        try {
            ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        for (EquityEmfCollateralModel model : emfRows) {
            model.isActive = false;
        }

        refreshAdapters();
    }

    /**
     * Relabels the swap button each time the mode is prepared; returning false reports that
     * nothing else changed.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        try {
            menu.findItem(R.id.action_add).setTitle("swap\ncollateral");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /**
     * Keeps the app-wide open flag in step when the menu is closed from code.
     */
    private void closeFabMenu() {
        if (fabMenu.isOpened()) {
            fabMenu.close(true);
            MyApplication.getInstance().fabMenuOpen = false;
        }
    }

    /**
     * List-layout selection handler. It ignores the framework's checked value and toggles by the
     * row's own isActive flag; rows without a scrip are ignored. With token 101 and ISIN "ABC" the
     * key is "101ABC", and a second row with that key shows a toast instead.
     */
    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        try {
            if (emfRows.get(position).scrip != null) {
                if (emfRows.get(position).isActive) {
                    if (selectedKeys.size() > 0) {
                        selectedKeys.remove(emfRows.get(position).scrip.getQuantity() + emfRows.get(position).isin);
                        emfRows.get(position).isActive = false;
                    }
                } else {
                    if (selectedKeys.containsKey(emfRows.get(position).scrip.getQuantity() + emfRows.get(position).isin)) {
                        AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                    } else {
                        emfRows.get(position).isActive = true;
                        selectedKeys.put(emfRows.get(position).scrip.getQuantity() + emfRows.get(position).isin, emfRows.get(position).scrip.getQuantity() + emfRows.get(position).isin);
                    }
                }
                // Removing the last selection ends the mode; otherwise the title shows a count
                // such as "2 ITEMS SELECTED" at 80% size.
                if (selectedKeys.size() == 0) {
                    mode.finish();

                } else {
                    SpannableString ss = new SpannableString(selectedKeys.size() + " ITEMS"
                            + " SELECTED");
                    ss.setSpan(new RelativeSizeSpan(0.8F), 0, ss.length(), 0);
                    mode.setTitle(ss);
                    mode.setSubtitle("");
                }
                refreshAdapters();


            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Refreshes only the adapter for the layout on screen; the other is refreshed when the layout
     * is switched.
     */
    private void refreshAdapters() {
        if (ReportMainFragment.viewType == ViewType.CARDVIEW) {
            refreshCardAdapter();
        } else {
            refreshListAdapters();
        }
    }


    /**
     * Starts selection: tells the listener, blocks pull-to-refresh, hides the floating menu, sets
     * inActionMode and inflates the mode's menu. Returning true lets the mode start even if a step
     * threw.
     */
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        try {
            if (actionModeListener != null) {
                actionModeListener.onSelectedChanged(true);
            }
            pullToRefreshLayout.setEnabled(false);
            cardPullToRefreshLayout.setEnabled(false);
            fabMenu.setVisibility(RelativeLayout.GONE);

            try {
                ((ReportTabsFragment) getParentFragment().getParentFragment()).setTabTouchEnabled(true);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
            inActionMode = true;
            actionMode = mode;
            menu.clear();
            if (inActionMode) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.mktwatch_add, menu);
            }
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }

        return true;
    }

    /**
     * The listener receives true when selection starts and false when it ends, the fragment pauses
     * or its view is destroyed.
     */
    public void setActionModeListener(ToggleListener listener) {
        this.actionModeListener = listener;
    }


    /**
     * Whichever scroller moved drives the other two to the same offset, keeping header, data and
     * totals columns aligned.
     */
    @Override
    public void onScrolled(SyncHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (contentScroller == scrollView) {
            headerScroller.scrollTo(x, y);
            totalScroller.scrollTo(x, y);

        } else if (headerScroller == scrollView) {
            contentScroller.scrollTo(x, y);
            totalScroller.scrollTo(x, y);

        } else if (totalScroller == scrollView) {
            contentScroller.scrollTo(x, y);
            headerScroller.scrollTo(x, y);

        }
        scrollX = x;
    }

    /**
     * Result from the sort screen. Removing the sort resets direction to 1 and clears the arrows
     * but leaves the current row order; otherwise refreshInProgress makes toggleSort apply the
     * chosen direction as given. Only indexes 0, 1 and 3 trigger a sort.
     */
    @Override
    public void onSortSelected(int sortIndex, int sortOrder, boolean isRemove) {
        sortColumn = (byte) sortIndex;
        onCancelSort();
        if (isRemove) {
            refreshInProgress = false;
            this.sortOrder = 1;
            updateSortIcons();
            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(2131231931);
        } else {
            refreshInProgress = true;
            this.sortOrder = (byte) sortOrder;

            ((ReportMainFragment) getParentFragment()).tvSort.setBackgroundResource(2131231932);
            if (sortIndex == 0) {
                updateSortIcons();
                toggleSort(R.id.txtScripName, scripNameText);
            }
            else if (sortIndex == 1) {
                updateSortIcons();
                toggleSort(R.id.txtEMFCollQty, emfCollQtyText);
            }
            else if (sortIndex == 3) {
                updateSortIcons();
                toggleSort(R.id.txtEMFCollValue, emfCollValueText);
            }

        }
    }

    /**
     * Reapplies the saved column by simulating a header tap, so it follows the same path as a user
     * click through onClick and toggleSort; other column values do nothing.
     */
    private void restoreSortSelection() {


        switch (sortColumn) {
            case 0:
                scripNameText.performClick();
                break;
            case 1:
                emfCollQtyText.performClick();
                break;
            case 3:
                emfCollValueText.performClick();
                break;
        }


    }


    /**
     * Single-object results are not used by this report.
     */
    @Override
    public void onObject(EquityEmfCollateralModel model) {

    }


    /**
     * Sort errors are ignored.
     */
    @Override
    public void onSortError(String error) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Walks the main container, then its report frame, then the inner report fragment; when
        // that fragment's "timeAdded" argument equals this fragment's own, scroll state is reset.
        Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (fragment != null) {
            Fragment reportFragment = fragment.getChildFragmentManager().findFragmentById(R.id.reportFrame);
            if (reportFragment != null) {
                Fragment innerFragment = reportFragment.getChildFragmentManager().findFragmentById(R.id.innerReportFragment);
                if (innerFragment != null && innerFragment.getArguments() != null
                        && innerFragment.getArguments().containsKey("timeAdded") && getArguments() != null
                        && getArguments().containsKey("timeAdded")
                        && getArguments().getLong("timeAdded") == innerFragment.getArguments().getLong("timeAdded")) {
                    resetScrollState();
                }
            }
        }
    }

    private void clearListeners() {

    }

    /**
     * The first call creates each adapter and attaches it; later calls only notify, reusing
     * existing row views.
     */
    private void refreshListAdapters() {
        if (scripNameAdapter == null) {
            scripNameAdapter = new ScripNameAdapter();
            headerListView.setAdapter(scripNameAdapter);
        } else {
            scripNameAdapter.notifyDataSetChanged();
        }

        if (listAdapter == null) {
            listAdapter = new ListAdapter2();
            dataListView.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same lazy pattern for the card list.
     */
    private void refreshCardAdapter() {
        if (cardAdapter == null) {
            cardAdapter = new CardAdapter();
            recyclerView.setAdapter(cardAdapter);
        } else {
            cardAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaving the screen ends any selection and tells the listener, so no selection survives a
     * pause.
     */
    @Override
    public void onPause() {
        super.onPause();

            clearListeners();
            try {
                inActionMode = false;
                if (actionMode != null) {
                    actionMode.finish();
                }
                if (actionModeListener != null) {
                    actionModeListener.onSelectedChanged(false);
                }

            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }


    }






    /**
     * Card-layout twin of onItemCheckedStateChanged using the stored actionMode, which onLongClick
     * starts before the first toggle. Only the card adapter is redrawn, and only while rows remain
     * selected; ending the mode redraws through onDestroyActionMode.
     */
    private void toggleRowSelection(int position) {

        if (emfRows.get(position).scrip != null) {
            if (emfRows.get(position).isActive) {
                if (selectedKeys.size() > 0) {
                    selectedKeys.remove(emfRows.get(position).scrip.getQuantity() + emfRows.get(position).isin);
                    emfRows.get(position).isActive = false;
                }
            } else {
                if (selectedKeys.containsKey(emfRows.get(position).scrip.getQuantity() + emfRows.get(position).isin)) {
                    AppHelper2.getInstance().showToast(getActivity(), getString(R.string.scrip_already_selected), Toast.LENGTH_SHORT);
                } else {
                    selectedKeys.put(emfRows.get(position).scrip.getQuantity() + emfRows.get(position).isin, emfRows.get(position).scrip.getQuantity() + emfRows.get(position).isin);
                    emfRows.get(position).isActive = true;
                }
            }
            if (selectedKeys.size() == 0) {
                actionMode.finish();

            } else {
                SpannableString ss = new SpannableString(selectedKeys.size() + " ITEMS"
                        + " SELECTED");
                ss.setSpan(new RelativeSizeSpan(0.8F), 0, ss.length(), 0);
                actionMode.setTitle(ss);
                actionMode.setSubtitle("");

                refreshCardAdapter();
            }

        }
    }

    private void resetScrollState() {
    }

}
