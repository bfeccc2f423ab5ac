/*
 * Runs a mutual fund scheme search screen with autocomplete suggestions, a popup of recent
 * searches, voice input, and slide-in filter and sort drawers over a results list fragment.
 * onCreate reads the launch extras to pick a mode: a category, a scheme id, a watch list, the
 * microphone, or a basket order. onResume then loads any pending category or scheme results once
 * and clears them. Picking a suggestion or a recent search goes through loadSchemeDetails, which
 * fetches the scheme list, refreshes the fragment and, for items whose count is 100, either
 * returns the scheme to the order screens or adds it to a watch list. The filter and sort
 * fragments are added to a side container by openFilterDrawer and removed by onDismiss, and their
 * choices come back through onFilterChanged and onSortChanged. initViews must run before
 * setListeners and loadRecentSearches, because both use the adapters, the popup and the fragment
 * it creates.
 */
package com.zenmera.instamflibrary.MfScripSearch.Controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.DelayAutoCompleteTextView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.FancyShowCaseView;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfOrders.Controller.BasketOrder.MFBasketOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.LumpsumGo.LumpsumGoActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.OneClickSip.MFOneClickSipOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;

import app.master.SchemeMasterManager;
import app.codec.AppConfig;
import app.resources.MenuResources;
import app.resources.ViewIds;
import app.sort2.SortFragment;
import app.sort2.SortListener;
import recentsearch.RecentSearchItem;
import appguide.AppGuideManager;
import analytics.FirebaseTracker;
import feedback.FeedbackUiState;
import feedback.SensorHelper;
import model2.SchemeRecord;
import app.watchlist.WatchListActions;
import cydelix.SchemeFilterFragment;
import cydelix.SchemeListFragment;
import cydelix.ViewType;
import app.resources2.AnimRes;
import app.resources2.ColorResources;
import app.resources2.DimenRes;
import app.resources2.DrawableIds;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click handler for the toolbar controls. It also registers itself on the
 * sort and filter fragments it opens, whose callbacks arrive in onSortChanged, onFilterChanged and
 * onDismiss.
 */
public class CydeLixActivity extends BaseActivity implements View.OnClickListener, SortListener {
    private LinearLayout changeViewLayout, filterLayout, sortLayout;
    private TextView viewTypeLabel, schemeOptionLabel, changeViewText,
            sortText, filterText;
    private SchemeListFragment resultsFragment;
    private ViewType viewType;
    private FragmentManager fragmentManager;
    private FrameLayout fragmentContainer, filterFragmentContainer;
    private DelayAutoCompleteTextView searchEdit;
    private ImageView micIcon;
    private ListPopupWindow popupWindow;
    /**
     * Holds 1 until onCreate reads the display metrics, which happens before initViews sizes the
     * popup. At density 2.0 the initial popup width works out to (int)(250 * 2 + 0.5) = 500 px.
     */
    private float density = 1;
    /**
     * Set for the category, schemeId, isMic and BasketOrder extras, but not for watchListName.
     * When set, loadRecentSearches does not auto-open the recent popup and onResume does not raise
     * the keyboard.
     */
    private boolean launchedWithExtras = false;
    /**
     * The text watcher sets this to true when the trimmed search text is empty and false
     * otherwise. onClick reads it to decide whether the icon starts voice search or clears the
     * field.
     */
    private boolean micMode;
    /**
     * Tells showFilter to rebuild the AMC, option, rating and category lists from the current
     * results. It is set whenever new results are loaded and cleared once the lists are rebuilt,
     * so reopening the filter without a new load keeps the last lists or selection.
     */
    private boolean shouldReloadResults;
    private boolean holdingsOnly;//used to determine holdings filter selected
    /**
     * Takes the adapter's lastQuery when a suggestion is picked, and is reset to empty when a
     * recent search is picked.
     */
    private String lastSearchText = "";  //holds lasttried SearchText
    /**
     * Only onActivityResult checks this code, to recognise the speech recognizer's reply.
     */
    final int SPEECH_REQUEST_CODE = 1001;
    /**
     * Cleared once onResume has loaded it, or by a picked suggestion, a recent search or the
     * holdings-only filter.
     */
    private String pendingSchemeId;//scheme id pending to load after onResume
    /**
     * category and subCategory come from the launch extras and are consumed by onResume, which
     * nulls them so the load happens once. A non-empty watchListName sends a picked count-100
     * scheme to that watch list instead of LAST VIEWED.
     */
    private String category, subCategory, watchListName;

    public RelativeLayout filterSortLayout;
    /**
     * The result code 203 is returned to the caller together with the watch list position and name
     * after a scheme is added to a named watch list with notifications off.
     */
    private int watchListPosition, watchListResultCode = 203;
    /**
     * These flags are filled from the BasketOrder extras and passed into the suggestion adapter.
     * When isBasketOrder is set, a picked scheme goes back to the order screens instead of into
     * the result list. isRta keeps true when the extras omit isRTA.
     */
    public boolean isBasketOrder = false, isSip = false, isRta = true, isOneClickSip = false; //boolean to check if basket order mode
    /**
     * Holds a value from 1 to 4 that onCreate maps to the hint text. The mapping differs between
     * one-click SIP and other basket orders, and any other value adds no scheme type to the hint.
     */
    private byte basketOrderType;
    /**
     * These lists hold the choices offered by the filter drawer. showFilter fills them from the
     * results, and onFilterChanged overwrites them with the user's selection.
     */
    private ArrayList<String> amcList, optionsList, ratingsList;
    /**
     * Maps each main category to its distinct subcategories. Subcategories equal to "NA" are left
     * out, so a category with only "NA" maps to an empty list.
     */
    private HashMap<String, ArrayList<String>> catSubcatMap;
    public FrameLayout searchFrame;
    /**
     * Holds the drawer fragment most recently opened by showFilter or showSort. onDismiss removes
     * exactly this instance.
     */
    private Fragment currentFragment;
    /**
     * When true, back closes the drawer before anything else. It is set by openFilterDrawer and
     * cleared by onDismiss.
     */
    private boolean isFilterDrawerOpen = false;
    /**
     * Holds the last loaded results. onResume and loadSchemeDetails use its size to show or hide
     * the filter and sort bar.
     */
    private List<SchemeDetailInfo> schemeListDetails = new ArrayList<>();
    /**
     * Set after a speech result is appended to the field. It lets the first non-zero suggestion
     * count open the dropdown even though no popup is showing yet, and it is cleared right after.
     */
    public boolean voiceInputPending;
    private SchemeSearchAdapter suggestionAdapter;

    /**
     * Backs the recent-search popup. loadRecentSearches clears and refills it, and
     * showSearchDropdown sizes and shows the popup by its count.
     */
    private ArrayList<RecentSearchItem> recentSearches = new ArrayList<>(0);
    private RecentSearchAdapter recentSearchAdapter;


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes a copy of the new configuration to AppConfig on every configuration change, after
        // the framework has handled it.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    /**
     * Adds the scheme to the watch list named "LAST VIEWED". Both callbacks are empty, so success
     * and failure leave the screen unchanged.
     */
    private void addToLastViewed(SchemeInfo scheme) {
        WatchListActions.createWatchList(this, "LAST VIEWED", scheme.getSchemeId(), new WatchListActions.ResultCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String error) {
            }
        }, true);
    }

    /**
     * Colours the sort icon from the saved header list. Any header whose id is not 101 and whose
     * order is 0 or 1 turns it orange and stops the scan. Header 101 turns it orange for order 0
     * and gray otherwise, but the scan goes on. For example, [101 with order 2, 5 with order 1]
     * gives gray and then orange. A list with no matching entry, such as [5 with order 3], leaves
     * the background as it was.
     */
    private void updateSortIcon() {
        ArrayList<HeaderModel> list = SharedPrefs.getInstance(getApplicationContext()).getHeaderList("HEADER_LIST");
        if (list != null) {
            for (HeaderModel model : list) {
                if (model.id != 101 && (model.order == 0 || model.order == 1)) {
                    sortText.setBackgroundResource(DrawableIds.sort_orange_icon);
                    break;
                } else if (model.id == 101) {
                    if (model.order == 0) {
                        sortText.setBackgroundResource(DrawableIds.sort_orange_icon);
                    } else {
                        sortText.setBackgroundResource(DrawableIds.sort_gray_icon);
                    }
                }
            }
        } else {
            // A missing header list is treated as no sort and shows the gray icon.
            sortText.setBackgroundResource(DrawableIds.sort_gray_icon);
        }
    }

    /**
     * Dismisses any guide overlay before the filter drawer opens. IllegalStateException and
     * NullPointerException are logged and also reported, while other exceptions are only logged.
     */
    private void closeAppGuide() {
        try {
            AppGuideManager.getInstance().dismissGuide(this);
        } catch (IllegalStateException | NullPointerException e1) {
            ExceptionLogger.logException(e1);
            new ErrorReporter(this).logException("closeAppGuide", "Error", e1, "CydeLixActivity");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Closes the results fragment's floating action menu with animation when it is open. It relies
     * on resultsFragment, which initViews creates.
     */
    private void closeSlidingPanel() {
        if (resultsFragment.fabMenu.isOpened()) {
            resultsFragment.fabMenu.close(true);
        }
    }

    /**
     * Loads the schemes for one picked item and resets the filter state: gray icon, holdingsOnly
     * off, and shouldReloadResults on, so the next filter drawer is built from the new results.
     * The item's count, AMC id, scheme id, category, subcategory and option drive the query, and
     * isResearch equal to 1 becomes the boolean flag.
     */
    private void loadSchemeDetails(SchemeInfo data) {
        filterText.setBackgroundResource(DrawableIds.filter_gray_icon);
        holdingsOnly = false;
        shouldReloadResults = true;
        fragmentContainer.setVisibility(View.VISIBLE);
        if (null != data) {
            schemeListDetails.clear();
            // clear() empties the old list object before the reference is replaced by the list
            // that getSchemes2 returns.
            schemeListDetails = SchemeMasterManager.getInstance().getSchemes2(this, data.getCount(), data.getAmcId(), data.getSchemeId(), data.getCategory(), data.getSubCategory(), data.getSchemeOption(), data.getIsResearch() == 1);
            if (null != schemeListDetails && schemeListDetails.size() > 0) {
                filterSortLayout.setVisibility(View.VISIBLE);
                // The guide is posted one second later and shown only when no fragment occupies
                // frame_container at that time.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getSupportFragmentManager().findFragmentById(ResourceIds.frame_container) == null) {
                            showAppGuide();
                        }
                    }
                }, 1000);
            } else {
                filterSortLayout.setVisibility(View.GONE);
            }
            // In basket order mode the result list is not refreshed, because the pick is handed
            // back to the order screens below.
            if (!isBasketOrder) {
                resultsFragment.updateData(viewType, schemeListDetails, "", false, false);
            }
            // Only items whose count is 100 go on to one of the three actions below: return to a
            // basket order, add to LAST VIEWED, or add to a named watch list.
            if (data.getCount() == 100) {
                // Returns the scheme id with result code 1001. The loop then walks the activity
                // stack from the top down to index 2 and finishes every entry except the three
                // order screens. For example, with a stack [A, B, Order, C, this], it finishes
                // this and C and keeps A, B and Order.
                if (isBasketOrder) {
                    Intent intent = new Intent();
                    intent.putExtra("schemeID", data.getSchemeId());
                    setResult(1001, intent);
                    for (int i = activities.size() - 1; i > 1; i--) {
                        // keep the first two activities and the order screens
                        if (!(activities.get(i) instanceof MFBasketOrderActivity) && !(activities.get(i) instanceof MFOneClickSipOrderActivity) && !(activities.get(i) instanceof LumpsumGoActivity))
                            activities.get(i).finish();
                    }

                } else if (TextUtils.isEmpty(watchListName)) {
                    addToLastViewed(data);
                } else {
                    // The named watch list is updated only when the product type is "MUTUAL
                    // FUNDS", ignoring case. For any other product nothing further happens.
                    if (AppConfig.getInstance().productType.equalsIgnoreCase("MUTUAL FUNDS")) {
                        WatchListActions.createWatchList(this, watchListName, data.getSchemeId(), new WatchListActions.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                // With notifications enabled, every activity above index 0 is
                                // finished, and the host listener receives action 1 with a
                                // ConnectionState built from SchemeRecord's static label and
                                // count.
                                if (AppConfig.getInstance().notificationEnabled) {
                                    finishExtraActivities();
                                    ConnectionState state = new ConnectionState();
                                    state.setText(SchemeRecord.label);
                                    state.setStatus(
                                            SchemeRecord.count);
                                    FragmentHost.getInstance().getListener().onItemAction(1, state, null);
                                } else {
                                    // Without notifications, the caller gets code 203 with the
                                    // position and name, and every activity from index 1 upward is
                                    // finished.
                                    Intent intent = new Intent();
                                    intent.putExtra("selectedWatchList", watchListPosition);
                                    intent.putExtra("watchListName", watchListName);
                                    setResult(watchListResultCode, intent);
                                    for (int i = 1; i < activities.size(); i++) {
                                        activities.get(i).finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                // The watch list error text is shown as a short toast, and the
                                // screen stays open.
                                Toast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
                            }
                        }, false);

                    }
                }

            }
        }
    }

    /**
     * Looks up the views and builds the suggestion adapter, the results fragment and the
     * recent-search popup. It must run before setListeners and loadRecentSearches. The adapter
     * created here uses non-basket defaults, and onCreate replaces it when BasketOrder extras are
     * present.
     */
    private void initViews() {
        searchFrame = findViewById(ResourceIds.frame_search);
        fragmentContainer = findViewById(ResourceIds.fragmentContainer);
        filterFragmentContainer = findViewById(ResourceIds.filterFragmentContainer);
        schemeOptionLabel = findViewById(ResourceIds.schemeOptionlabel);
        viewTypeLabel = findViewById(ResourceIds.tv_viewType);
        viewTypeLabel.setText("Grid View");
        changeViewLayout = findViewById(ResourceIds.ll_change_view);
        filterLayout = findViewById(ResourceIds.llFilter);
        sortLayout = findViewById(ResourceIds.llSort);
        changeViewText = findViewById(ResourceIds.tv_changeView);
        searchEdit = findViewById(ResourceIds.edt_search);
        micIcon = findViewById(ResourceIds.iv_mic);
        filterText = findViewById(ResourceIds.tv_filter);
        sortText = findViewById(ResourceIds.tv_sort);
        updateSortIcon();
        filterSortLayout = findViewById(ResourceIds.llFilterSort);
        // Suggestions start after two characters. The touch handler and the text watcher use the
        // same two-character limit to choose between suggestions and the recent popup.
        searchEdit.setThreshold(2);
        searchEdit.setDropDownVerticalOffset(1);
        suggestionAdapter = new SchemeSearchAdapter(this, isBasketOrder, isSip, false, false, (byte) 0);
        searchEdit.setAdapter(suggestionAdapter);
        FeedbackUiState.getInstance().addAutoCompleteView(searchEdit);

        // The single results fragment is created here and added once. Every later load calls
        // updateData on this same instance.
        resultsFragment = new SchemeListFragment();
        replaceFragment(resultsFragment);
        popupWindow = new ListPopupWindow(this);
        popupWindow.setAnchorView(searchEdit);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(DrawableIds.list_popup_background));
        // The initial width is 250 dp converted to pixels and rounded. showSearchDropdown switches
        // it to WRAP_CONTENT before showing.
        popupWindow.setWidth((int) (250 * density + 0.5f));
    }

    /**
     * Opens the filter drawer with the options taken from the current results. The lists are
     * rebuilt only when shouldReloadResults is set, and otherwise the last built or last selected
     * lists are reused. If the fragment returns null results, the drawer opens with no arguments.
     * For example, results (Equity, Large Cap), (Equity, NA) and (Debt, NA) build {Equity: [Large
     * Cap], Debt: []}.
     */
    private void showFilter() {
        try {
            currentFragment = new SchemeFilterFragment();
            ArrayList<SearchResultsModel> searchResults = new ArrayList<>();
            if (null != resultsFragment) {
                searchResults = resultsFragment.getSearchResults();
            }
            ((SchemeFilterFragment) currentFragment).setFilterListener(this);
            if (null != searchResults) {
                // The flag is cleared before the rebuild, so a second open without a new load
                // keeps the lists from onFilterChanged.
                if (shouldReloadResults) {
                    shouldReloadResults = false;
                    amcList = new ArrayList<>();
                    optionsList = new ArrayList<>();
                    ratingsList = new ArrayList<>();
                    catSubcatMap = new java.util.HashMap<>();
                    for (SearchResultsModel info : searchResults) {
                        String mainCat = info.getName();
                        String subCat = info.getRemark();
                        if (catSubcatMap.containsKey(mainCat)) {
                            ArrayList<String> listSubCat = catSubcatMap.get(mainCat);
                            if (!listSubCat.contains(subCat)) {
                                // "NA" subcategories are skipped, but their main category is still
                                // added as a key.
                                if (!subCat.equals("NA"))
                                    listSubCat.add(subCat);
                            }
                            catSubcatMap.put(mainCat, listSubCat);
                        } else {
                            ArrayList<String> listSubCat = new ArrayList<>();
                            if (!subCat.equals("NA"))
                                listSubCat.add(subCat);
                            catSubcatMap.put(mainCat, listSubCat);
                        }
                        if (!amcList.contains(info.getAmcName()))
                            amcList.add(info.getAmcName()); //add AMC to filter list

                        if (!optionsList.contains(info.getAmfiCode()))
                            optionsList.add(info.getAmfiCode()); //add scheme option to filter list

                        if (!ratingsList.contains(info.getRatingText()))
                            ratingsList.add(info.getRatingText()); //add Rating to filter list
                    }
                }
                Bundle bundle = new Bundle();
                // The lists are passed as comma-joined strings, and onFilterChanged splits them
                // back. An empty list joins to "", which comes back from split as a list holding
                // one empty string.
                bundle.putString("amcList", TextUtils.join(",", amcList));
                bundle.putString("options", TextUtils.join(",", optionsList));
                bundle.putString("ratings", TextUtils.join(",", ratingsList));
                bundle.putBoolean("holdings", holdingsOnly);
                bundle.putSerializable("catSubcat", catSubcatMap);
                currentFragment.setArguments(bundle);
            }
            // The drawer opens even when the results are null, and in that case it gets no
            // arguments.
            openFilterDrawer(currentFragment);
        } catch (NullPointerException | IllegalStateException | IndexOutOfBoundsException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onFilterClicked", "Error", e, "CydeLixActivity");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Opens the sort drawer only when there are at least two results. It passes the fragment's
     * current header id, order and detail view type, so the drawer starts from the active sort.
     */
    private void showSort() {
        //to check if result known or not
        if (null != resultsFragment && null != resultsFragment.searchResults && resultsFragment.searchResults.size() > 1) {
            // The activity registers as listener so that the chosen sort reaches onSortChanged.
            currentFragment = new SortFragment();
            ((SortFragment) currentFragment).setListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("HEADER_ID", resultsFragment.sortHeaderId);
            bundle.putInt("HEADER_ORDER", resultsFragment.sortOrder);
            bundle.putSerializable("VIEW_TYPE", resultsFragment.detailViewType);
            currentFragment.setArguments(bundle);
            openFilterDrawer(currentFragment);
        } else {
            Toast.makeText(this, "More than 1 schemes are needed for sort", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the "searchResults1" guide once, as checked through isGuideShown, with a circle around
     * the filter control. customizeAppGuideView places the tooltip once the guide view is ready.
     * Failures are logged, and some are also reported.
     */
    private void showAppGuide() {
        try {
            if (!AppGuideManager.getInstance().isGuideShown(this, "searchResults1")) {
                AppGuideManager.getInstance().showGuide(this,
                        "searchResults1",
                        filterLayout,
                        HighlightShape.CIRCLE,
                        true, false, null,
                        LayoutRes.appguide_view,
                        new AppGuideManager.ViewReadyCallback() {
                            @Override
                            public void onViewReady(View guideView) {
                                customizeAppGuideView(guideView);
                            }
                        }
                );
            }
        } catch (NullPointerException | IllegalStateException | Resources.NotFoundException e1) {
            ExceptionLogger.logException(e1);
            new ErrorReporter(this).logException("openAppGuide", "Error", e1, "CydeLixActivity");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Starts the platform speech recognizer in free-form mode with US English. The text arrives in
     * onActivityResult under SPEECH_REQUEST_CODE. A device with no recognizer gets a toast
     * instead.
     */
    private void startVoiceSearch() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.US.toString());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Listening ....");
        try {
            // The analytics event is logged only after the recognizer activity has launched
            // without throwing.
            startActivityForResult(intent, SPEECH_REQUEST_CODE);
            FirebaseTracker.getInstance(CydeLixActivity.this).logEventWithParams("scrip_search_mic_icon", null);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(CydeLixActivity.this, getString(ResourceIds2.speech_not_supported), Toast.LENGTH_SHORT).show();
        } catch (IllegalStateException | NullPointerException e1) {
            ExceptionLogger.logException(e1);
            Toast.makeText(this, "Not Match", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Finishes every tracked activity except index 0. Whether this activity is among them depends
     * on the shared activity list.
     */
    private void finishExtraActivities() {
        for (int i = 1; i < activities.size(); i++) {
            activities.get(i).finish();
        }
    }

    /**
     * Places the guide tooltip under the filter icon, aligned to the right with a 20 dp margin.
     * Its top is the icon's y position in the window plus the icon's height plus 20 dp. The arrow
     * is 18 by 12 dp, and its left margin is the icon's x plus half its width minus 10 dp. For
     * example, x 600 px and width 80 px give 640 px minus the 10 dp value.
     */
    private void customizeAppGuideView(View guideView) {
        //Get a reference to the tooltip
        RelativeLayout view = guideView.findViewById(ResourceIds.rl_tooltip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        //Get the coordinates of the highlighted view
        int[] coords = new int[2];
        filterText.getLocationInWindow(coords);

        //Set the top and right margins of the tooltip
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // getLocationInWindow fills coords with x at index 0 and y at index 1, so this offset is
        // measured from the top of the window.
        params.topMargin = coords[1] + filterText.getHeight() + ViewUtils2.dpToPx(getResources(), 20);
        params.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
        view.setLayoutParams(params);

        // set arrow view
        View viewArrow = guideView.findViewById(ResourceIds.tv_arrowUp);
        RelativeLayout.LayoutParams paramsIcon = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        // Shifts the arrow from the icon's horizontal centre by 10 dp so that it sits roughly
        // under the icon.
        paramsIcon.leftMargin = coords[0] + (filterText.getWidth() / 2) - ViewUtils2.dpToPx(getResources(), 10);
        viewArrow.setLayoutParams(paramsIcon);

        //Set text properties
        TextView description = guideView.findViewById(ResourceIds.fscv_title);
        RelativeLayout.LayoutParams paramsText = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramsText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsText.addRule(RelativeLayout.BELOW, viewArrow.getId());
        description.setTextColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.whiteColor));
        description.setText(getString(ResourceIds2.search_results1_msg));
        description.setLayoutParams(paramsText);
    }

    /**
     * Wires the click targets, the suggestion-count callback, the text watcher, the item pickers
     * and the touch and focus handlers. onCreate calls it after any basket adapter swap, so the
     * count listener is attached to the adapter actually in use.
     */
    private void setListeners() {
        changeViewText.setOnClickListener(this);
        changeViewLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        sortLayout.setOnClickListener(this);
        filterText.setOnClickListener(this);
        sortText.setOnClickListener(this);
        micIcon.setOnClickListener(this);
        searchFrame.setOnClickListener(this);
        filterSortLayout.setOnClickListener(this);
        // Called when the suggestion adapter's result count changes.
        suggestionAdapter.setListener(new SchemeSearchAdapter.ResultCountListener() {
            @Override
            public void onCountChanged(int count) {
                // Opens the dropdown only when it is already showing or a voice result is pending,
                // so background filtering does not pop it up unasked. The isFinishing check avoids
                // showing a window on a closing activity.
                if (count > 0 && (searchEdit.isPopupShowing() || voiceInputPending)) {
                    voiceInputPending = false;
                    if (!isFinishing())
                        searchEdit.showDropDown();
                }
            }
        });

        // Keeps the mic or clear icon and the recent popup in step with the typed text.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                try {
                    if (!CydeLixActivity.this.isFinishing())
                        if (popupWindow.isShowing())
                            popupWindow.dismiss();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                // An empty or blank field shows the mic and enables voice search. Any text shows
                // the clear icon.
                if (searchEdit.getText().toString().trim().length() == 0) {
                    micIcon.setImageResource(DrawableIds.ic_mic1);
                    micMode = true;
                } else {
                    micMode = false;
                    micIcon.setImageResource(DrawableIds.clear);
                }
                // Once two or more characters are typed, suggestions take over, so the recent
                // popup is closed again.
                if (searchEdit.getText().toString().trim().length() >= 2) {
                    try {
                        if (popupWindow != null) {
                            popupWindow.dismiss();
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Handles a tapped suggestion: it puts the scheme name in the field, hides the keyboard,
        // loads the scheme and moves it to the recent list.
        searchEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long id) {
                SchemeInfo data = (SchemeInfo) arg0.getItemAtPosition(pos);
                // Reads the adapter's lastQuery before the field is rewritten below.
                lastSearchText = suggestionAdapter.lastQuery;
                searchEdit.getText().clear();
                searchEdit.getText().append(data.getSchemeName());
                ViewUtils2.hideKeyboard(CydeLixActivity.this);
                setTitle("Search results");
                // Clears pendingSchemeId so that onResume does not reload the launch scheme over
                // this pick.
                pendingSchemeId = "";//clear pending scheme id
                loadSchemeDetails(data);

                RecentSearchItem searchItem = new RecentSearchItem();
                searchItem.setPlanName(data.getSchemeName());
                searchItem.setSchemeId(data.getSchemeId());
                searchItem.setSchemeFlag(data.getIsResearch());
                searchItem.code = data.getAmcId();
                searchItem.category = data.getCategory();
                searchItem.type = data.getCount();
                searchItem.subCategory = data.getSubCategory();
                searchItem.detail = data.getSchemeOption();
                // recentSearchAdapter exists at this point because loadRecentSearches creates it
                // in both branches during onCreate. The item stores the scheme fields under code,
                // type and detail, which the recent-item handler below maps back.
                recentSearchAdapter.addRecentSearch(searchItem);
                searchEdit.dismissDropDown();
            }
        });

        // On finger up, it opens the recent popup when the trimmed text is shorter than two
        // characters, and the suggestion dropdown otherwise. Returning false leaves the event
        // unconsumed, so the field still takes focus and places the cursor.
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (searchEdit.hasFocus() && resultsFragment.fabMenu.isOpened()) {
                    resultsFragment.fabMenu.close(true);
                }
                // Only ACTION_UP is checked, so a single tap opens the popup once rather than on
                // each move event.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    String query = searchEdit.getText().toString().trim();
                    if (query.isEmpty() || query.length() < 2) {
                        showSearchDropdown();
                    } else {
                        if (!isFinishing())
                            searchEdit.showDropDown();
                    }
                }
                return false;
            }
        });
        // Handles a tapped recent search: it rebuilds a SchemeInfo from the stored item and loads
        // it in the same way as a suggestion.
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                RecentSearchItem schemeInfo = (RecentSearchItem) parent.getItemAtPosition(position);
                lastSearchText = "";
                searchEdit.getText().clear();
                searchEdit.getText().append(schemeInfo.getPlanName());
                ViewUtils2.hideKeyboard(CydeLixActivity.this);
                pendingSchemeId = "";
                //dummy scheme info
                SchemeInfo info = new SchemeInfo();
                // Reverses the mapping used when the recent item was saved: code becomes the AMC
                // id, type becomes the count, and detail becomes the scheme option.
                info.setAmcId(schemeInfo.code);
                info.setCount(schemeInfo.type);
                info.setSubCategory(schemeInfo.subCategory);
                info.setCategory(schemeInfo.category);
                info.setPlanName(schemeInfo.getPlanName());
                info.setSchemeOption(schemeInfo.detail);
                info.setSchemeId(schemeInfo.getSchemeId());
                info.setIsResearch(schemeInfo.getSchemeFlag());
                loadSchemeDetails(info);
                searchEdit.dismissDropDown();
                // Adding the tapped item again passes it back to the adapter's addRecentSearch.
                recentSearchAdapter.addRecentSearch(schemeInfo);
            }
        });
        // Focusing the search field closes the floating action menu, as a touch does.
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && resultsFragment.fabMenu.isOpened()) {
                    resultsFragment.fabMenu.close(true);
                }
            }
        });
    }

    /**
     * Adds the fragment to fragmentContainer without removing what is already there, tagged with
     * its class name. onBackPressed uses that class name to look up the title.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(ResourceIds.fragmentContainer, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    /**
     * Passes the chosen header and order to the results fragment. Only IllegalStateException and
     * Resources.NotFoundException are caught here.
     */
    @Override
    public void onSortChanged(int headerId, int order, byte viewType) {
        try {
            resultsFragment.handleSort(headerId, order);
        } catch (IllegalStateException | Resources.NotFoundException e1) {
            ExceptionLogger.logException(e1);
            new ErrorReporter(this).logException("onSortBy", "Error", e1, "CydeLixActivity");
        }
    }

    /**
     * Stores the filter selection and reloads the results from it. An empty selection with
     * holdings off shows a toast and leaves the drawer open. Holdings alone lists the schemes held
     * in saved folios, and any other mix queries by AMC, option and category. Ratings are not part
     * of the query and are passed to updateData instead.
     */
    @Override
    public void onFilterChanged(String amc, String options, String ratings, boolean holdings, HashMap<String, ArrayList<String>> catSubcat) {
        try {
            // Stores the selection in the option lists, so reopening the filter before a new load
            // shows what was chosen.
            amcList = new ArrayList<>(Arrays.asList(amc.split(",")));
            optionsList = new ArrayList<>(Arrays.asList(options.split(",")));
            ratingsList = new ArrayList<>(Arrays.asList(ratings.split(",")));
            catSubcatMap = catSubcat;
            if (amc.isEmpty()
                    && options.isEmpty()
                    && ratings.isEmpty()
                    && catSubcat.size() == 0
                    && !holdings) {
                Toast.makeText(this, "No filter selected", Toast.LENGTH_SHORT).show();
            } else {
                // Closes the drawer before loading, and clears the search field, which runs the
                // text watcher and shows the mic icon.
                onDismiss();
                filterText.setBackgroundResource(DrawableIds.filter_orange_icon);
                searchEdit.setText("");
                // The option label is shown only when the selected options string is exactly
                // "growth", ignoring case.
                if (options.equalsIgnoreCase("growth"))
                    schemeOptionLabel.setVisibility(View.VISIBLE);
                else
                    schemeOptionLabel.setVisibility(View.GONE);

                // Only a holdings-only selection takes this branch. Holdings combined with other
                // filters goes to searchSchemes and passes holdings to the fragment.
                if (amc.isEmpty()
                        && options.isEmpty()
                        && ratings.isEmpty()
                        && catSubcat.size() == 0
                        && holdings) {
                    int i = 0;
                    ArrayList<MFFolioOrderModel> listFolio = SharedPrefs.getInstance(this).getFolioDetails();
                    StringBuilder schemeIds = new StringBuilder();
                    int size = listFolio == null ? 0 : listFolio.size();
                    // Joins the folio scheme ids with commas and no trailing comma, so ids A, B
                    // and C give "A,B,C". With no saved folios the string is "".
                    for (; i < size; i++) {
                        schemeIds.append(listFolio.get(i).getSchemeId());
                        if (i < size - 1)
                            schemeIds.append(",");
                    }
                    pendingSchemeId = "";
                    // Clears pendingSchemeId so that onResume does not replace the holdings
                    // results with the launch scheme.
                    schemeListDetails = SchemeMasterManager.getInstance().getSchemeInfoForResearch2(this, schemeIds.toString());
                } else
                    schemeListDetails = SchemeMasterManager.getInstance().searchSchemes(this, amc, options, catSubcat);

                // holdingsOnly is saved for the next filter open, which passes it back in the
                // "holdings" argument.
                holdingsOnly = holdings;
                resultsFragment.updateData(viewType, schemeListDetails, ratings, holdings, true);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onSchemeFilterBy", "Error", e, "CydeLixActivity");
        }
    }

    /**
     * Closes the open drawer: it clears the overlay, slides currentFragment out and clears the
     * open flag. fragmentManager is assigned only by openFilterDrawer, so this depends on a drawer
     * having been opened first. Failures are logged, and some are also reported.
     */
    @Override
    public void onDismiss() {
        try {
            filterFragmentContainer.setBackgroundColor(Color.parseColor("#00000000"));
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(AnimRes.from_left, AnimRes.to_right);
            // commitAllowingStateLoss lets the removal go through even after the activity state
            // has been saved.
            transaction.remove(currentFragment)
                    .commitAllowingStateLoss();
            isFilterDrawerOpen = false;
        } catch (NullPointerException | IllegalStateException | IllegalArgumentException e1) {
            ExceptionLogger.logException(e1);
            new ErrorReporter(this).logException("closeFilterDrawer", "Error", e1, "CydeLixActivity");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Refills the recent-search list from shared preferences and binds it to the popup. The
     * adapter is created and attached once, and later calls only notify it. In basket order mode
     * the list stays empty and the adapter is never attached to the popup, so showSearchDropdown
     * shows nothing.
     */
    public void loadRecentSearches() {
        recentSearches.clear();
        if (!isBasketOrder) {
            HashMap<String, ArrayList<RecentSearchItem>> listData = SharedPrefs.getInstance(getApplicationContext()).getRecentSearch();
            // Only the "RECENT_SEARCH" entry of the saved map is read.
            if (listData.size() > 0) {
                recentSearches.addAll(listData.get("RECENT_SEARCH"));
            }

            if (recentSearchAdapter == null) {
                recentSearchAdapter = new RecentSearchAdapter(this, recentSearches);
                popupWindow.setAdapter(recentSearchAdapter);
            } else {
                recentSearchAdapter.notifyDataSetChanged();
            }

            // The popup opens 100 ms later, and only when the screen was opened without launch
            // extras.
            if (!launchedWithExtras) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSearchDropdown();
                    }
                }, 100);
            }
        } else {
            // Creating an adapter here keeps recentSearchAdapter non-null for the suggestion
            // handler, which calls addRecentSearch on it.
            recentSearchAdapter = new RecentSearchAdapter(this, recentSearches);
        }
    }

    /**
     * Slides the drawer fragment in from the right over a translucent dark overlay and marks the
     * drawer open. It also stores the fragment manager that onDismiss later uses.
     */
    public void openFilterDrawer(Fragment fragment) {
        try {
            fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(AnimRes.from_right, AnimRes.to_left);
            transaction.add(ResourceIds.filterFragmentContainer, fragment);
            // The overlay colour is set here, before the commit, and onDismiss sets it back to
            // transparent.
            filterFragmentContainer.setBackgroundColor(Color.parseColor("#bb000000"));
            transaction.commit();
            isFilterDrawerOpen = true;
        } catch (IllegalStateException | NullPointerException e1) {
            ExceptionLogger.logException(e1);
            new ErrorReporter(this).logException("openFilterDrawer", "Error", e1, "CydeLixActivity");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Handles only the speech request. The first recognized phrase is appended to the field, and
     * voiceInputPending makes the next non-zero suggestion count open the dropdown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_REQUEST_CODE) {
            LogHelper.logInfo("abc", "search inupt show " + data);
            if (resultCode == RESULT_OK && null != data) {
                ArrayList<String> results = data.getStringArrayListExtra(
                        RecognizerIntent.EXTRA_RESULTS);
                // A cancelled recognizer or one with no results leaves the field unchanged.
                if (results != null && results.size() > 0) {
                    searchEdit.requestFocus();
                    // The phrase is appended rather than replacing the text. In the usual path the
                    // field is empty, because the mic only starts voice search when micMode is
                    // set.
                    searchEdit.append(results.get(0));
                    voiceInputPending = true;
                }
            }
        }
    }

    /**
     * Back acts on the topmost layer first, in this order: a visible guide, then the open drawer,
     * then the open action menu, then normal back navigation.
     */
    @Override
    public void onBackPressed() {
        if (AppGuideManager.getInstance().showCase != null) {
            if (FancyShowCaseView.isVisible(this)) {
                AppGuideManager.getInstance().dismissGuide(this);
                return;
            }
        }
        if (isFilterDrawerOpen) {
            onDismiss();
        } else if (resultsFragment.fabMenu.isOpened()) {
            resultsFragment.fabMenu.close(true);
        } else {
            // After normal back, the title is taken from pageProperties using the class name of
            // the fragment that now sits in the container, and the transition animation is turned
            // off.
            super.onBackPressed();
            Fragment fragment = getSupportFragmentManager().findFragmentById(ResourceIds.fragmentContainer);
            if (fragment != null) {
                String key = fragment.getClass().getName();
                setTitle(pageProperties.get(key));
            }
            overridePendingTransition(0, 0);
        }

    }

    /**
     * Every click first closes the action menu, then acts by view id. The search frame and the
     * filter bar do nothing beyond that close.
     */
    @Override
    public void onClick(View view) {
        closeSlidingPanel();
        if (view.getId() == ResourceIds.iv_mic) {
            if (micMode) {
                startVoiceSearch();
            } else {
                searchEdit.setText("");
            }
        } else if (view.getId() == ResourceIds.tv_changeView ||
                view.getId() == ResourceIds.ll_change_view) {
            // The tag names the view to switch to. Tag "list" selects list view and sets the tag
            // to the card string, so the next tap switches back to card view.
            if (view.getTag().equals("list")) {
                viewType = ViewType.LISTVIEW;
                viewTypeLabel.setText("Card View");
                changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_card));
                changeViewText.setTag(getString(ResourceIds2.str_viewTag_card));
                changeViewText.setBackgroundResource(DrawableIds.ic_to_newgridview);
            } else {
                viewType = ViewType.CARDVIEW;
                viewTypeLabel.setText("Grid View");
                changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_list));
                changeViewText.setTag(getString(ResourceIds2.str_viewTag_list));
                changeViewText.setBackgroundResource(DrawableIds.ic_to_cardview);
            }
            // The chosen view type is saved under "LIST_CARD_VIEWTYPE", which onCreate reads to
            // restore it.
            SharedPrefs.getInstance(getApplicationContext()).saveCardViewType(viewType, "LIST_CARD_VIEWTYPE");
            resultsFragment.setViewType(viewType);
        } else if (view.getId() == ResourceIds.tv_filter ||
                view.getId() == ResourceIds.llFilter) {
            // Any guide is closed before the drawer opens over it.
            closeAppGuide();
            showFilter();
        } else if (view.getId() == ResourceIds.tv_sort ||
                view.getId() == ResourceIds.llSort) {
            showSort();
        } else if (view.getId() == ResourceIds.frame_search || view.getId() == ResourceIds.llFilterSort) {
            closeSlidingPanel();
        }
    }

    /**
     * Builds the screen in a fixed order. Configuration and theme are applied before
     * setContentView, density is read before initViews, and the extras are handled once the views
     * exist. Listeners come after any basket adapter swap, and recent searches load last because
     * they depend on launchedWithExtras and isBasketOrder.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(LayoutRes.activity_mf_search);
        setupToolbar2(ResourceIds.app_bar);
        density = getResources().getDisplayMetrics().density;
        setTitle("Search");

        initViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            fragmentContainer.setVisibility(View.VISIBLE);
            // The extras are checked with else-if, so the first matching key wins. For example,
            // extras holding both schemeId and BasketOrder are handled as schemeId only.
            if (bundle.containsKey("category") && bundle.containsKey("subCategory")) {
                shouldReloadResults = true;
                category = bundle.getString("category");
                subCategory = bundle.getString("subCategory");
                launchedWithExtras = true;
            } else if (bundle.containsKey("schemeId")) {
                shouldReloadResults = true;
                pendingSchemeId = bundle.getString("schemeId");
                launchedWithExtras = true;
            } else if (bundle.containsKey("watchListName")) {
                watchListName = bundle.getString("watchListName");
                watchListPosition = bundle.getInt("position");
            } else if (bundle.containsKey("isMic")) {
                boolean isOpenMic = bundle.getBoolean("isMic");
                if (isOpenMic) {
                    launchedWithExtras = true;
                    startVoiceSearch();
                }
            } else if (bundle.containsKey("BasketOrder")) {
                isBasketOrder = true;
                launchedWithExtras = true;
                isSip = bundle.getBoolean("isSip");
                if (bundle.containsKey("isRTA")) {
                    isRta = bundle.getBoolean("isRTA");
                }
                if (bundle.containsKey("isOneClickSip")) {
                    isOneClickSip = bundle.getBoolean("isOneClickSip");
                }
                // Builds an HTML hint shown in small italics. For example, one-click SIP with type
                // 2 gives "Search ELSS schemes here". Any value outside 1 to 4 leaves "Search
                // schemes here".
                if (bundle.containsKey("basketOrderType")) {
                    basketOrderType = bundle.getByte("basketOrderType");
                    String orderType = "<small><i>Search ";
                    if (isOneClickSip){
                        switch (basketOrderType) {
                            case 1:
                                orderType += "Large Cap";
                                break;
                            case 2:
                                orderType += "ELSS";
                                break;
                            case 3:
                                orderType += "Flexi Cap";
                                break;
                            case 4:
                                orderType += "Large Cap/Mid Cap/Small cap";
                                break;
                        }
                    }else {
                        switch (basketOrderType) {
                            case 1:
                                orderType += "Focused";
                                break;
                            case 2:
                                orderType += "thematic";
                                break;
                            case 3:
                                orderType += "dynamic";
                                break;
                            case 4:
                                orderType += "ELSS";
                                break;
                        }
                    }
                    orderType += " schemes here</i></small>";
                    searchEdit.setHint(Html.fromHtml(orderType));
                }

                // Replaces the default adapter with one that knows the basket mode and type, so
                // suggestions are limited to those settings.
                suggestionAdapter = new SchemeSearchAdapter(this, isBasketOrder, isSip, isRta, isOneClickSip, basketOrderType);
                searchEdit.setAdapter(suggestionAdapter);
            }
            // Any launch extras, a watch-list launch included, set the results title.
            setTitle("Search results");
        } else {
            // With no extras, the keyboard is hidden and then shown again after a delay.
            ViewUtils2.hideKeyboard(this);
            ViewUtils2.showKeyboardDelayed(this);
        }
        // Listeners are attached only here, after the basket adapter has replaced the default one.
        setListeners();

        //view type handling
        viewType = SharedPrefs.getInstance(getApplicationContext()).getViewTypeWithDefault("LIST_CARD_VIEWTYPE");
        if (viewType == ViewType.LISTVIEW) {
            changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_card));
            changeViewText.setTag(getString(ResourceIds2.str_viewTag_card));
            viewTypeLabel.setText("Card View");
            changeViewText.setBackgroundResource(DrawableIds.ic_to_newgridview);
        } else {
            changeViewLayout.setTag(getString(ResourceIds2.str_viewTag_list));
            changeViewText.setTag(getString(ResourceIds2.str_viewTag_list));
            viewTypeLabel.setText("Grid View");
            changeViewText.setBackgroundResource(DrawableIds.ic_to_cardview);
        }
        // Runs last because it reads launchedWithExtras and isBasketOrder set above.
        loadRecentSearches();
    }

    /**
     * The notification item is shown only when notifications are enabled in AppConfig.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuResources.menu_market_status, menu);
        MenuItem item = menu.findItem(ViewIds.action_notification);
        if (AppConfig.getInstance().notificationEnabled) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        return true;
    }

    /**
     * Resets SchemeRecord's static label, which the watch-list success path reads.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SchemeRecord.label = "";
    }

    /**
     * Home goes through onBackPressed, so the guide, drawer and menu close before the screen does.
     * Notification and home then also reach the superclass handler, while market status returns
     * true straight away.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == ViewIds.action_market_status) {
            if (NetworkUtils.isNetworkConnected(this)) {
                // The market status dialog opens only while marketStatusShown is false, and the
                // flag is set before it shows so a second tap does not open another.
                if (!AppConfig.getInstance().marketStatusShown) {
                    AppConfig.getInstance().marketStatusShown = true;
                    marketStatusHelper.showDialog(this);
                }
            } else {
                if (null != marketStatusHelper) {
                    marketStatusHelper.showNoInternetDialog();
                }
            }
            return true;
        } else if (item.getItemId() == ResourceIds.action_notification) {
            UserSession.LoginType loginType = UserSession.LoginType.SKIPLOGIN;
            FragmentHost.getInstance().getListener().openScreen("AlertAndNotificationActivity");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops the market dialog refresh when the dialog is showing, and unregisters the sensor
     * listener that onResume registers. Failures are only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (null != marketStatusHelper && null != marketStatusHelper.dialog && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.stopRefresh();
            }
            // Pairs with the register call in onResume, so the sensor listener is active only
            // while the screen is in the foreground.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Resumes the market refresh, registers the sensor helper and reapplies the configuration. It
     * then performs any one-shot load from the launch extras and sets the keyboard, filter bar and
     * guide from the current results.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != marketStatusHelper && null != marketStatusHelper.dialog && marketStatusHelper.dialog.isShowing()) {
            marketStatusHelper.refresh();
        }
        try {
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("onResume", "Error", e, "CydeLixActivity");
        }
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

        //reload passed item - load only if extras contain category and sub category
        if (category != null && subCategory != null) {
            // A category launch loads with count 0, AMC "0" and empty scheme and option values. It
            // then nulls both fields so that later resumes do not reload.
            schemeListDetails.clear();
            schemeListDetails = SchemeMasterManager.getInstance().getSchemes2(this, 0, "0", "", category, subCategory, "", false);
            resultsFragment.updateData(viewType, schemeListDetails, "", false, false);
            category = null;
            subCategory = null;
        } else if (!TextUtils.isEmpty(pendingSchemeId)) {//showing pending scheme
            // Loads the launch scheme as a type-100 search once. pendingSchemeId is then cleared.
            schemeListDetails.clear();
            // The pending scheme is passed with count 100, AMC "0" and empty category fields.
            schemeListDetails = SchemeMasterManager.getInstance().getSchemes2(this, 100, "0", pendingSchemeId, "", "", "", false);
            pendingSchemeId = "";
            resultsFragment.updateData(viewType, schemeListDetails, "", false, false);
            category = null;
            subCategory = null;
        }

        // The keyboard opens only for a plain launch with an empty field. Otherwise it stays
        // hidden and the field keeps focus.
        if (!launchedWithExtras && searchEdit.getText().toString().isEmpty()) {
            searchEdit.requestFocus();
            ViewUtils2.hideKeyboard(this);
            // Showing the keyboard is queued on the view, so it runs after the current resume
            // pass.
            searchEdit.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtils2.showKeyboardDelayed(CydeLixActivity.this);
                }
            });
        } else {
            searchEdit.requestFocus();
            ViewUtils2.hideKeyboard(this);
        }

        // Results from any earlier load keep the bar visible on later resumes. The guide is posted
        // 500 ms later and shown only when no fragment sits in frame_container.
        if (null != schemeListDetails && schemeListDetails.size() > 0) {
            filterSortLayout.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getSupportFragmentManager().findFragmentById(ResourceIds.frame_container) == null) {
                        showAppGuide();
                    }
                }
            }, 500);
        } else {
            filterSortLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the recent-search popup sized to its content. Up to three items wrap their height, and
     * more are capped at four item heights. For example, 48 px items give (int)(48 * 4 + 0.5) =
     * 192 px. An empty list shows nothing. Window errors such as BadTokenException are logged
     * instead of thrown.
     */
    public void showSearchDropdown() {
        try {
            if (isFinishing())
                return;
            // The isFinishing check above stops the popup from showing over a closing activity.
            if (recentSearches.size() <= 3) {
                popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
            } else {
                popupWindow.setHeight((int) (getResources().getDimension(DimenRes.recent_search_item_height) * 4 + 0.5f));
            }
            popupWindow.setWidth(ListPopupWindow.WRAP_CONTENT);
            // The popup is registered with FeedbackUiState before it is shown, and only when it
            // has items.
            if (recentSearches.size() > 0) {
                FeedbackUiState.getInstance().setListPopup(popupWindow);
                popupWindow.show();
            }
        } catch (IndexOutOfBoundsException | IllegalStateException | NullPointerException | WindowManager.BadTokenException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

}
