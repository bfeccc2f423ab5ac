/*
 * Shows the schemes of one research category either as cards or as a table with a fixed name
 * column, a horizontally scrolling header row and a grid of detail columns. onViewCreated reads
 * the category arguments and calls bindViews, which finds views, wires listeners, loads saved view
 * and header settings, creates three adapters over the one shared searchResults list, and then
 * calls loadSchemeList to fill that list from local scheme details and start fetchSchemes.
 * SchemeSearchTask reports back through onSuccess or onError; onSuccess rebuilds the list by
 * joining network rows to local details, and refreshAdapters sorts it and pushes it to every
 * adapter. Sort state lives in headerId, headerOrder and each HeaderModel's order field. Header
 * taps, the sort panel shown through FragmentHost and the settings screen all change it, and it is
 * saved to SharedPrefs.
 */
package com.zenmera.instamflibrary.MfResearch.Controller.researchfragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.genericmodule.Global.SyncHorizontalScrollView;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.FontTextView;
import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.CardSettingHelper.CardSettingsActivity;
import com.zenmera.instamflibrary.CardSettingHelper.HeaderModel;
import com.zenmera.instamflibrary.MfResearch.View.CustomViewPager;
import com.zenmera.instamflibrary.MfScripSearch.Model.SearchResultsModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.master.SchemeMasterManager;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.HashMap;

import app.codec.AppConfig;
import app.codec.TooltipCallback;

import research.ui.SchemeDetailAdapter;
import research.ui.SchemeNameAdapter;
import research.ui.SchemeSearchAdapter;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.sort2.ListSorter;
import app.sort2.SortFragment;
import app.sort2.SortListener;

import app.dialogs.DialogBoxes;
import app.dialogs.LineDividerDecoration;

import app.tableheader.HeaderProvider;

import cydelix.SchemeSearchTask;
import cydelix.ViewType;

import common.BundleKeys;
import com.zenmera.androidsharemobile.Application.MyApplication;

/**
 * The fragment is its own listener for the search task, the sort panel, the adapters' row taps,
 * both horizontal scrollers and both pull-to-refresh layouts, so each of those callbacks acts
 * directly on the fields below.
 */
public class LargeCapFragment extends Fragment implements TooltipCallback, View.OnClickListener, SchemeSearchAdapter.OnSchemeSelectedListener, SyncHorizontalScrollView.OnHorizontalScrollListener, SchemeSearchTask.SchemeSearchListener, SortListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onViewCreated by casting the activity. The sort panel is shown and closed only
     * through it, so sort clicks do nothing while it is null.
     */
    public FragmentHost host;
    public FloatingActionMenu fabMenu;
    public String categoryId = "";
    public String categoryName = "";
    /**
     * Chooses which default header set loadPreferences builds and which mode the adapters draw in.
     * It is persisted under RESEARCH_DETAIL_DEFAULT_VIEWTYPE, and a change to it from the settings
     * screen resets the sort.
     */
    public ViewType detailViewType = ViewType.DEFAULT_VIEW;
    private TooltipPopup tooltipPopup;
    private SwipeRefreshLayout cardRefreshLayout;
    private RelativeLayout ratingsLayout;
    private SwipeRefreshLayout listRefreshLayout;
    private RecyclerView largeCapRecycler;
    private RecyclerView schemeNameRecycler;
    private RecyclerView schemeDetailRecycler;
    private boolean isCardView;
    private LinearLayout listViewLayout;
    private DialogBoxes alertDialog;
    private FontTextView viewTypeText;
    private CustomTextView changeViewText;
    private LinearLayout switchViewLayout;
    private LinearLayout headerParentLayout;
    private FontTextView schemeNameText;
    /**
     * Order that the next header tap passes to applySortOrder. applySortOrder sets it to 0 after
     * applying order 1, and to 1 after any other order, so repeated taps alternate direction.
     */
    private int sortOrder = 1;
    /**
     * Pixels scrolled in the current direction since scrollUp last flipped; onScrolled resets it
     * to 0 at each flip.
     */
    private int scrollAccumulator = 0;
    private LinearLayout sortLayout;
    CustomTextView sortByText;
    /**
     * Direction flag with a 20-pixel hysteresis, maintained only inside scrollListener.onScrolled.
     */
    private boolean scrollUp = true;

    private SchemeSearchAdapter cardAdapter;
    /**
     * Comma-free ID string from SchemeMasterManager that the search task queries. While it is
     * empty, onRefresh does not fetch.
     */
    private String schemeIds = "";
    /**
     * One list object shared by all three adapters. loadSchemeList and onSuccess clear and refill
     * it in place, but it is reassigned to whatever ListSorter.sortSearchResults returns, which is
     * why refreshAdapters hands the current reference to every adapter again.
     */
    private ArrayList<SearchResultsModel> searchResults = new ArrayList<>();
    /**
     * Local scheme details from the last loadSchemeList. onSuccess joins network rows against
     * them, so null or empty here makes every fetch produce no rows.
     */
    private ArrayList<SchemeDetailInfo> schemeDetails = null;
    private ViewType listCardViewType;
    private int categoryType;
    /**
     * Direction of the active sort column: 0 and 1 mark the active header (drawn with sort icons 1
     * and 2), while applySortOrder sets 2 on every other header.
     */
    private int headerOrder = 1;
    /**
     * Active sort column id, where 0 means none is chosen; refreshAdapters and buildHeaders then
     * fall back to 101 with order 1. Id 100 is the scheme name column, which uses schemeNameText
     * instead of a generated label.
     */
    public int headerId = 0;
    /**
     * True while a SortFragment reports to this fragment; onDetach checks it to close the panel.
     */
    public boolean sortDialogShown = false;
    public boolean flag = false;

    public ArrayList<HeaderModel> headerList;
    private ArrayList<HeaderModel> newHeaderList;

    private FloatingActionButton fabCardSettings;
    private SchemeNameAdapter schemeNameAdapter;
    private SchemeDetailAdapter schemeDetailAdapter;
    private SyncHorizontalScrollView headerScroller;
    private SyncHorizontalScrollView contentScroller;
    /**
     * Attached to the card list and both table lists. It hides the FAB menu button during any
     * scroll and keeps the name and detail lists aligned.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView view, int newState) {
            super.onScrollStateChanged(view, newState);
            // Records which table list the user began dragging: 1 for names, 2 for details. It is
            // written only here.
            if (schemeNameRecycler == view && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollSource = 1;
            } else if (schemeDetailRecycler == view && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                scrollSource = 2;
            }
            // Every state other than idle (dragging or settling) hides the menu button, so it
            // comes back only when the list stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                fabMenu.showMenuButton(true);
            } else {
                fabMenu.hideMenuButton(true);
            }
        }

        // Any list other than schemeNameRecycler, including the card list, mirrors its scroll into
        // schemeNameRecycler, and schemeNameRecycler mirrors into schemeDetailRecycler.
        // scrollRecyclerBy detaches this listener during the copy so the copy is not mirrored
        // back.
        @Override
        public void onScrolled(RecyclerView view, int dx, int dy) {
            super.onScrolled(view, dx, dy);
            // keep the name and detail lists scrolled together
            if (schemeNameRecycler != view)
                scrollRecyclerBy(schemeNameRecycler, dx, dy);
            else
                scrollRecyclerBy(schemeDetailRecycler, dx, dy);

            // The flag flips on the call after the total has passed 20, because the total is added
            // below the check. With scrollUp true and dy of +8 three times, the totals are 8, 16
            // and 24, and the fourth call sees 24 > 20, sets scrollUp false and resets to 0.
            if (scrollAccumulator > 20 && scrollUp) {
                scrollUp = false;
                scrollAccumulator = 0;
            } else if (scrollAccumulator < -20 && !scrollUp) {
                scrollUp = true;
                scrollAccumulator = 0;
            }
            // Only movement in the direction the flag expects is added, so small reversals below
            // the threshold never flip it.
            if ((scrollUp && dy > 0) || (!scrollUp && dy < 0)) {
                scrollAccumulator += dy;
            }
        }
    };
    /**
     * -1 until the first drag of either table list.
     */
    private int scrollSource = -1;

    public LargeCapFragment() {
    }

    /**
     * The pager is used only by setupSchemeRecyclers in list mode. The no-argument constructor
     * leaves it null unless the public field is assigned.
     */
    public LargeCapFragment(CustomViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /**
     * Reads the saved header list rather than headerList and paints the sort control orange when
     * the sort differs from the default of header 101 with order 1. Header 101 picks orange for
     * order 0 and gray otherwise, and the loop keeps going. Any other header with order 0 or 1
     * picks orange and stops the loop. For [101 order 2, 103 order 0] the result is gray and then
     * orange. No saved list gives gray, and an empty list changes nothing.
     */
    private void updateSortIcon() {

        ArrayList<HeaderModel> headerListTemp = SharedPrefs.getInstance(getActivity()).getHeaderList("RESEARCH_HEADER_LIST");
        if (headerListTemp != null) {
            for (HeaderModel headerModel : headerListTemp) {
                if (headerModel.id == 101) {
                    if (headerModel.order == 0) {
                        sortByText.setBackgroundResource(DrawableIds.sort_orange_icon);
                    } else {
                        sortByText.setBackgroundResource(DrawableIds.sort_gray_icon);
                    }
                } else if (headerModel.id != 101 && (headerModel.order == 0 || headerModel.order == 1)) {
                    sortByText.setBackgroundResource(DrawableIds.sort_orange_icon);
                    break;
                }
            }
        } else {
            sortByText.setBackgroundResource(DrawableIds.sort_gray_icon);
        }
    }

    /**
     * LISTVIEW shows the table and hides the cards. Any other value, including null, selects card
     * mode. The sort control shows only with cards, because table sorting is done by tapping
     * column headers.
     */
    private void applyViewType() {
        if (listCardViewType == ViewType.LISTVIEW) {
            isCardView = false;
            viewTypeText.setText(getResources().getString(ResourceIds2.txtCard));
            changeViewText.setBackgroundResource(DrawableIds.ic_to_newgridview);
            cardRefreshLayout.setVisibility(View.GONE);
            largeCapRecycler.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.VISIBLE);
            sortLayout.setVisibility(View.INVISIBLE);
            fabCardSettings.setLabelText(getString(ResourceIds2.columnsettings));
            fabCardSettings.setImageResource(DrawableIds.column_settings);
        } else {
            isCardView = true;
            viewTypeText.setText(getResources().getString(ResourceIds2.txtList));
            changeViewText.setBackgroundResource(DrawableIds.ic_to_cardview);
            cardRefreshLayout.setVisibility(View.VISIBLE);
            largeCapRecycler.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            sortLayout.setVisibility(View.VISIBLE);
            fabCardSettings.setLabelText(getString(ResourceIds2.cardsettings));
            fabCardSettings.setImageResource(DrawableIds.card_settings);
        }
    }

    /**
     * Returns without wiring anything if the fragment has no activity. The listeners below keep
     * MyApplication's fabMenuOpen in step with the menu.
     */
    private void setupFabMenu() {
        if (getActivity() == null) {
            return;
        }

        // Both branches set the same button colour, so only fabMenuOpen differs between opening
        // and closing.
        fabMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean isOpened) {
                if (getActivity() == null) {
                    return;
                }
                if (isOpened) {
                    if (getActivity() != null) {
                        fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), ColorResources.mountain_meadow));
                    }
                    // MyApplication.getInstance().fabMenuOpen is shared state that mirrors the menu. Every path that opens
                    // or closes the menu here also updates it.
                    MyApplication.getInstance().fabMenuOpen = true;
                } else {
                    MyApplication.getInstance().fabMenuOpen = false;
                    if (getActivity() != null) {
                        fabMenu.setMenuButtonColorNormal(ContextCompat.getColor(getActivity(), ColorResources.mountain_meadow));
                    }
                }
            }
        });

        // A touch on the open menu closes it and consumes the event. When the menu is closed, the
        // touch passes through.
        fabMenu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabMenu.isOpened()) {
                    fabMenu.close(true);
                    MyApplication.getInstance().fabMenuOpen = false;
                    return true;
                }
                return false;
            }
        });

        // Opens card settings with request code 1, which onActivityResult matches. The intent
        // carries the current mode, detail view type, sort column, sort order and header list.
        fabCardSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                MyApplication.getInstance().fabMenuOpen = false;
                Intent i = new Intent(getActivity(), CardSettingsActivity.class);
                if (isCardView) {
                    i.putExtra("LIST_CARD_VIEW_TYPE", ViewType.CARDVIEW);
                } else {
                    i.putExtra("LIST_CARD_VIEW_TYPE", ViewType.LISTVIEW);
                }
                i.putExtra("DETAIL_DEFAULT_VIEW_TYPE", detailViewType);
                i.putExtra("HEADER_ID", headerId);
                i.putExtra("HEADER_ORDER", headerOrder);
                i.putParcelableArrayListExtra("HEADER_LIST", headerList);
                startActivityForResult(i, 1);
            }
        });

        // bindViews calls this before loadPreferences has read listCardViewType, so on first setup
        // it is null and the card branch runs. loadPreferences then calls applyViewType to set the
        // final state. In list mode this branch leaves the list layout INVISIBLE, where
        // applyViewType makes it VISIBLE.
        if (listCardViewType == ViewType.LISTVIEW) {
            isCardView = false;
            viewTypeText.setText(getResources().getString(ResourceIds2.txtCard));
            changeViewText.setBackgroundResource(DrawableIds.ic_to_newgridview);
            cardRefreshLayout.setVisibility(View.GONE);
            largeCapRecycler.setVisibility(View.GONE);
            listViewLayout.setVisibility(View.INVISIBLE);
            sortLayout.setVisibility(View.INVISIBLE);
            fabCardSettings.setLabelText(getString(ResourceIds2.columnsettings));
            fabCardSettings.setImageResource(DrawableIds.column_settings);
        } else {
            isCardView = true;
            viewTypeText.setText(getResources().getString(ResourceIds2.txtList));
            changeViewText.setBackgroundResource(DrawableIds.ic_to_cardview);
            cardRefreshLayout.setVisibility(View.VISIBLE);
            largeCapRecycler.setVisibility(View.VISIBLE);
            sortLayout.setVisibility(View.VISIBLE);
            listViewLayout.setVisibility(View.GONE);
            fabCardSettings.setLabelText(getString(ResourceIds2.cardsettings));
            fabCardSettings.setImageResource(DrawableIds.card_settings);
        }
    }

    /**
     * The switch and sort controls go through onClick on this fragment. The scheme name header is
     * sorted as id 100.
     */
    private void setupClickListeners() {
        switchViewLayout.setOnClickListener(this);
        sortByText.setOnClickListener(this);

        schemeNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onHeaderSelected(100, schemeNameText);
            }
        });

        // FABS
        setupFabMenu();
    }

    /**
     * The order matters. Views must exist before listeners and applyViewType touch them.
     * loadPreferences must set headerList and detailViewType before the adapters are built with
     * them. The adapters must exist before loadSchemeList starts a fetch whose results
     * refreshAdapters pushes into them.
     */
    private void bindViews(View view) {

        cardRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.pull_to_refresh_layout);
        // Both the card and list refresh layouts call onRefresh on this fragment.
        cardRefreshLayout.setOnRefreshListener(this);
        listViewLayout = (LinearLayout) view.findViewById(ResourceIds.ll_listview);
        ratingsLayout = (RelativeLayout) view.findViewById(ResourceIds.ll_ratings);

        listRefreshLayout = (SwipeRefreshLayout) view.findViewById(ResourceIds.pull_to_refresh_layoutList);
        listRefreshLayout.setOnRefreshListener(this);

        largeCapRecycler = (RecyclerView) view.findViewById(ResourceIds.recycler_largecap);

        headerScroller = (SyncHorizontalScrollView) view.findViewById(ResourceIds.HHeaderScroller);
        headerScroller.setOnScrollHorizontalView(LargeCapFragment.this);
        contentScroller = (SyncHorizontalScrollView) view.findViewById(ResourceIds.HContentScroller);
        contentScroller.setOnScrollHorizontalView(LargeCapFragment.this);

        schemeNameRecycler = (RecyclerView) view.findViewById(ResourceIds.recycler_researchSchemeName);
        schemeDetailRecycler = (RecyclerView) view.findViewById(ResourceIds.recycler_researchSchemeDetail);

        viewTypeText = (FontTextView) view.findViewById(ResourceIds.tv_viewType);
        changeViewText = (CustomTextView) view.findViewById(ResourceIds.tv_changeView);
        switchViewLayout = (LinearLayout) view.findViewById(ResourceIds.ll_switchView);
        // Initial list-mode label and icon; loadPreferences replaces them with the saved mode.
        viewTypeText.setText(getResources().getString(ResourceIds2.txtCard));
        changeViewText.setBackgroundResource(DrawableIds.ic_to_newgridview);

        headerParentLayout = (LinearLayout) view.findViewById(ResourceIds.ll_HederParent);
        schemeNameText = (FontTextView) view.findViewById(ResourceIds.txtSchemeName);

        fabMenu = (FloatingActionMenu) view.findViewById(ResourceIds.fab);
        fabCardSettings = (FloatingActionButton) view.findViewById(ResourceIds.fab_researchcard_settings);

        //sort text
        sortByText = (CustomTextView) view.findViewById(ResourceIds.tv_sortBy);

        // sort layout
        sortLayout = (LinearLayout) view.findViewById(ResourceIds.llSort);

        setupClickListeners();

        loadPreferences();

        setupCardRecycler();
        setupSchemeRecyclers();

        loadSchemeList();
    }

    /**
     * Without removing the listener first, scrollBy would call onScrolled on the same listener,
     * which would copy the scroll back to the source list and repeat. Mirrored movement is also
     * left out of the direction total.
     */
    private void scrollRecyclerBy(RecyclerView view, int dx, int dy) {
        view.removeOnScrollListener(scrollListener);
        view.scrollBy(dx, dy);
        view.addOnScrollListener(scrollListener);
    }

    /**
     * Each table list gets its own layout manager and divider. Both adapters receive the same
     * searchResults object as the card adapter.
     */
    private void setupSchemeRecyclers() {
        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        schemeNameRecycler.setLayoutManager(lm);
        schemeNameRecycler.setItemAnimator(new DefaultItemAnimator());
        schemeNameRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));

        LinearLayoutManager lmDetail = new LinearLayoutManager(getActivity());
        schemeDetailRecycler.setLayoutManager(lmDetail);
        schemeDetailRecycler.setItemAnimator(new DefaultItemAnimator());
        schemeDetailRecycler.addItemDecoration(new LineDividerDecoration(getActivity()));

        schemeNameAdapter = new SchemeNameAdapter(getActivity(), searchResults);
        schemeNameAdapter.setSchemes(searchResults);
        schemeNameAdapter.setListener(this);

        schemeNameRecycler.setAdapter(schemeNameAdapter);
        schemeNameRecycler.addOnScrollListener(scrollListener);

        schemeDetailAdapter = new SchemeDetailAdapter(getActivity(), searchResults, headerList);
        schemeDetailRecycler.setAdapter(schemeDetailAdapter);
        schemeDetailAdapter.setModels(searchResults);
        schemeDetailAdapter.setListener(this);
        schemeDetailAdapter.setViewMode(detailViewType);
        schemeDetailRecycler.addOnScrollListener(scrollListener);

        // isCardView was set by applyViewType during loadPreferences, so the pager gets the
        // content scroller id only when the saved mode is the table.
        if (!isCardView) {
            if (viewPager != null)
                viewPager.setChildId(ResourceIds.HContentScroller);
        }
    }

    /**
     * Fills searchResults from local details before any network data arrives. Note the field
     * mapping: code takes the scheme name, name takes the category, amfiCode takes the plan option
     * and maxInvestment takes the exit load. This method does not call refreshAdapters. onSuccess
     * later replaces these rows.
     */
    public void loadSchemeList() {
        schemeIds = SchemeMasterManager.getInstance().getResearchSchemeIds(getActivity(), categoryId, categoryName, categoryType, -1);
        schemeDetails = SchemeMasterManager.getInstance().getSchemeInfoForResearch2(getActivity(), schemeIds);

        searchResults.clear();

        if (schemeDetails != null) {
            for (SchemeDetailInfo detail : schemeDetails) {

                SearchResultsModel model = new SearchResultsModel();
                model.setSchemeName(detail.getScheme().getSchemeName());
                model.setCode(detail.getScheme().getSchemeName());
                model.setRemark(detail.getRemarks());
                model.setName(detail.getScheme().getCategory());
                model.setFundHouse(detail.getScheme().getFundHouse());
                model.setAmfiCode(detail.getScheme().getPlanOption());
                model.setMinInvestment(detail.getMinInvestment());
                model.setMaxInvestment(detail.getExitLoad());

                searchResults.add(model);
            }
        }

        // fetchSchemes may skip the network call, as its own gate decides, so these local rows can
        // remain the list's content.
        fetchSchemes();
    }

    /**
     * Makes newId the active column with order newOrder and sets order 2 on every other header. It
     * saves the headers, redraws the sort icons in the header row, flips sortOrder and then
     * re-sorts through refreshAdapters. headerId is stored first, so the nested refreshAdapters
     * call does not choose the default again. A call with newId 0 does, though: it falls through
     * to applySortOrder(101, 1).
     */
    public void applySortOrder(int newId, int newOrder) {
        headerId = newId;
        headerOrder = newOrder;

        // headerList must be non-null here. loadPreferences supplies a default whenever none is
        // saved.
        for (HeaderModel rHeaderModel : headerList) {
            if (rHeaderModel.id == newId) {
                rHeaderModel.order = headerOrder;
            } else {
                rHeaderModel.order = 2;
            }
        }
        SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "RESEARCH_HEADER_LIST");
        int count = headerParentLayout.getChildCount();
        for (int i = 0; i < count; i++) {

            // Every child must be a FontTextView with an integer tag, as buildHeaders creates
            // them. Any other child breaks the cast or the parse.
            FontTextView headerLabels = (FontTextView) headerParentLayout.getChildAt(i);

            int tag = Integer.parseInt(String.valueOf(headerLabels.getTag()));

            // The matching label gets the direction icon (order 1 → icon 2, otherwise icon 1, the
            // same mapping as buildHeaders) and the name header is reset. When newId is 100, no
            // label matches, so every label is reset and the name header gets the direction icon.
            if (tag == newId) {

                if (newOrder == 1) {
                    sortOrder = 0;
                    LogHelper.logInfo("abc", "get down arrow getactivity is null  " + (getActivity() == null));
                    if (getActivity() != null)
                        headerLabels.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2)), null);
                } else {
                    sortOrder = 1;
                    if (getActivity() != null)
                        headerLabels.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1)), null);
                }
                if (getActivity() != null)
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
            } else if (newId == 100) {

                // This branch runs once per label, so sortOrder and the name icon are set
                // repeatedly to the same value. With no labels at all, sortOrder is not flipped.
                if (newOrder == 1) {
                    sortOrder = 0;
                    if (getActivity() != null)
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 2)), null);
                } else {
                    sortOrder = 1;
                    if (getActivity() != null)
                        schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 1)), null);
                }
                if (getActivity() != null)
                    headerLabels.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
            } else {
                // A label that is neither selected nor part of a name sort is reset. The name
                // header is also reset, which is harmless when another label is the active one.
                if (getActivity() != null) {
                    headerLabels.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
                }
            }
        }
        refreshAdapters();
    }

    /**
     * An empty list skips sorting, but every adapter is still updated, so a fetch that matched
     * nothing shows an empty list.
     */
    public void refreshAdapters() {

        // With no active column, the default 101/1 is applied through applySortOrder, whose nested
        // call sorts by field. The list is then sorted again with sortSearchResults, and the
        // returned list becomes searchResults.
        if (searchResults.size() >= 1) {
            if (headerId == 0) {
                headerId = 101;
                headerOrder = 1;
                applySortOrder(101, headerOrder);

                searchResults = ListSorter.getInstance().sortSearchResults(searchResults, headerOrder);
            } else {
                ListSorter.getInstance().sortSearchResultsByField(searchResults, headerId, headerOrder);
            }
        }
        // Each adapter gets the current reference, since the line above may have replaced the list
        // object.
        if (cardAdapter != null) {
            cardAdapter.setSchemes(searchResults);
            cardAdapter.notifyDataSetChanged();
        }
        if (schemeNameAdapter != null) {
            schemeNameAdapter.setSchemes(searchResults);
            schemeNameAdapter.notifyDataSetChanged();
        }
        if (schemeDetailAdapter != null) {
            schemeDetailAdapter.setModels(searchResults);
            schemeDetailAdapter.notifyDataSetChanged();
        }

        if (schemeNameAdapter != null) {
            schemeNameAdapter.notifyDataSetChanged();
        }
        // The detail adapter is given the current headers and detail view type so its columns
        // match the header row that buildHeaders drew.
        if (schemeDetailAdapter != null) {
            schemeDetailAdapter.updateHeaders(headerList, detailViewType);
            schemeDetailAdapter.notifyDataSetChanged();
        }
        if (cardAdapter != null) {
            if (detailViewType == ViewType.DEFAULT_VIEW) {
                cardAdapter.setViewMode(detailViewType);
            } else {
                cardAdapter.setViewMode(detailViewType);
            }
        }
    }

    /**
     * Uses the order that the previous applySortOrder left in sortOrder, not the tapped header's
     * own order. After tapping header A with order 1, sortOrder is 0, so tapping header B next
     * sorts B with order 0. The sort control turns orange even if the result is the default.
     */
    public void onHeaderSelected(int id, TextView headerText) {
        applySortOrder(id, sortOrder);
        sortByText.setBackgroundResource(DrawableIds.sort_orange_icon);
    }

    public CustomViewPager viewPager;

    /**
     * Keeps the header row and the detail grid at the same horizontal offset whichever one the
     * user drags.
     */
    @Override
    public void onHorizontalScroll(SyncHorizontalScrollView view, int left, int top, int childLeft, int childTop) {
        if (contentScroller == view) {
            headerScroller.scrollTo(left, top);
        } else if (headerScroller == view) {
            contentScroller.scrollTo(left, top);
        }
    }

    /**
     * Does nothing until the fragment is added. It restores the card or list mode, the header list
     * and the detail view type from SharedPrefs. When no headers are saved, it falls back to the
     * rating set for DEFAULT_VIEW and the fund-list set otherwise. It then rebuilds the header row
     * and the sort control icon.
     */
    public void loadPreferences() {
        if (isAdded()) {
            listCardViewType = SharedPrefs.getInstance(getActivity()).getViewTypeWithDefault("RESEARCH_LIST_CARD_VIEWTYPE");
            applyViewType();
            headerList = SharedPrefs.getInstance(getActivity()).getHeaderList("RESEARCH_HEADER_LIST");
            detailViewType = SharedPrefs.getInstance(getActivity()).getViewType("RESEARCH_DETAIL_DEFAULT_VIEWTYPE");
            if (headerList == null) {
                if (detailViewType == ViewType.DEFAULT_VIEW) {
                    headerList = HeaderProvider.getInstance().buildRatingHeaders();
                } else {
                    headerList = HeaderProvider.getInstance().buildFundListHeaders();
                }
            }
            buildHeaders(headerList);
            updateSortIcon();
        }
    }

    /**
     * The card adapter gets the shared searchResults list, this fragment as tooltip callback and
     * row listener, and the saved detail view type.
     */
    public void setupCardRecycler() {
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        largeCapRecycler.setLayoutManager(llm);
        largeCapRecycler.setItemAnimator(new DefaultItemAnimator());

        cardAdapter = new SchemeSearchAdapter(getActivity(), searchResults, this);
        cardAdapter.setListener(this);
        cardAdapter.setSchemes(searchResults);
        cardAdapter.setViewMode(detailViewType);
        largeCapRecycler.setAdapter(cardAdapter);
        largeCapRecycler.addOnScrollListener(scrollListener);
    }

    /**
     * Keeps the popup so onDetach can dismiss it.
     */
    public void setTooltip(TooltipPopup popup) {
        tooltipPopup = popup;
        if (tooltipPopup != null) {
            tooltipPopup.show();
        }
    }

    /**
     * Only show requests act; a hide request leaves the current popup as it is.
     */
    @Override
    public void onTooltipToggle(TooltipPopup popup, boolean isVisible) {
        if (isVisible && popup != null) {
            setTooltip(popup);
        }
    }

    @Override
    public void onFilterChanged(String fundHouse, String amfiCode, String category, boolean isDirectPlan, HashMap<String, ArrayList<String>> filters) {
    }

    /**
     * Callback from SortFragment; sortType is not used. The control is gray for the default 101
     * with order 1 and orange for any other choice, matching updateSortIcon.
     */
    @Override
    public void onSortChanged(int headerId, int order, byte sortType) {
        try {
            applySortOrder(headerId, order);
            if (headerId == 101 && order == 1) {
                sortByText.setBackgroundResource(DrawableIds.sort_gray_icon);
            } else {
                sortByText.setBackgroundResource(DrawableIds.sort_orange_icon);
            }
        } catch (NullPointerException | Resources.NotFoundException | InflateException e1) {
            // Null, missing-resource and inflate errors are logged and also reported with the
            // method and screen names. Any other exception is only logged.
            ExceptionLogger.logException(e1);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("onSortBy", "Error", e1, "MfLargeCapFragment");

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Called by the host after a tab switch while the sort panel is open: the open panel is
     * handed to this tab, so its choice sorts this list and its dismissal closes the panel.
     */
    public void refreshFilter() {
        if (getActivity() == null) {
            return;
        }
        // Only a SortFragment in the filter container is redirected to this fragment; any other
        // fragment there is left alone.
        Fragment open = getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.filterFragmentContainer);
        if (open instanceof SortFragment) {
            ((SortFragment) open).setListener(this);
            sortDialogShown = true;
        }
    }

    /**
     * Called by the sort panel and by onDetach. The panel closes only while the fragment is added
     * and has a host.
     */
    @Override
    public void onDismiss() {
        if (isAdded() && host != null) {
            sortDialogShown = false;
            host.closeSortFragment();
        }
    }

    /**
     * Looks up the details by the row's fund house and shows the call-to-action dialog with the
     * row's category. position must be a valid index into searchResults.
     */
    public void openSchemeAt(int position) {
        DialogBoxes dialogs = new DialogBoxes(getActivity());
        ISchemeDetails details = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), searchResults.get(position).getFundHouse());
        dialogs.showCallToAction(getActivity(), details, searchResults.get(position).getCategory(), true, null, null, null);
    }

    /**
     * In offline mode the session-expired dialog appears only while an activity is attached.
     * Otherwise the failure is only logged.
     */
    @Override
    public void onError(boolean isOfflineMode) {
        LogHelper.logError("getschemeInfo ->", "Failed");
        if (isOfflineMode && getActivity() != null) {
            new DialogBoxes(getActivity()).showSessionExpired(getActivity());
        }
    }

    /**
     * A null schemeDetails, which loadSchemeList allows, leaves searchResults empty. Rows are matched to
     * local details by fund house, ignoring case. Output follows schemeDetails order, and every
     * matching pair adds a row, so repeated fund houses give repeated rows. If either list is
     * empty, searchResults is left empty and the adapters are refreshed with nothing.
     */
    @Override
    public void onSuccess(ArrayList<SearchResultsModel> list) {
        searchResults.clear();

        // Each pair is matched case-insensitively. For local [A, B] and network [a1 with "a", b1,
        // a2 with "A"], the rows come out as a1, a2, b1.
        if (schemeDetails != null && schemeDetails.size() > 0 && list.size() > 0) {
            for (SchemeDetailInfo details : schemeDetails) {
                for (int i = 0; i < list.size(); i++) {
                    if (details.getScheme().getFundHouse().equalsIgnoreCase(list.get(i).getFundHouse())) {
                        SearchResultsModel model = new SearchResultsModel();
                        model.setSchemeName(list.get(i).getSchemeName());
                        model.setFundHouse(list.get(i).getFundHouse());
                        model.setCode(list.get(i).getCode());
                        model.setRemark(list.get(i).getRemark());
                        model.setName(list.get(i).getName());
                        model.setAmfiCode(list.get(i).getAmfiCode());
                        model.setYieldValue(list.get(i).getYieldValue());
                        model.setSharpe(list.get(i).getSharpe());
                        model.setTrailingReturn(list.get(i).getTrailingReturn());
                        model.setBeta(list.get(i).getBetaFormatted());
                        model.setReturnLong(list.get(i).getReturnLong());
                        model.setAlpha(list.get(i).getAlpha());
                        model.setStdDev(list.get(i).getStdDev());
                        model.setRatio(list.get(i).getRatio());
                        model.setTimestamp(list.get(i).getTimestamp());
                        model.setRating(list.get(i).getRating());
                        model.setStatus(list.get(i).getStatus());
                        model.setCategory(list.get(i).getCategory());
                        model.setGrade(list.get(i).getGrade());
                        // Performance fields come from the network row, while the investment
                        // minimum and exit load come from the matching local detail.
                        model.setMinInvestment(details.getMinInvestment());
                        model.setMaxInvestment(details.getExitLoad());

                        searchResults.add(model);
                    }
                }
            }
        }
        // Sorts by the active column and refreshes every adapter, including when no rows matched.
        refreshAdapters();
    }

    /**
     * Same lookup and dialog as openSchemeAt, driven by the tapped row's model.
     */
    @Override
    public void onSchemeSelected(SearchResultsModel model) {
        ISchemeDetails details = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), model.getFundHouse());
        new DialogBoxes(getActivity()).showCallToAction(getActivity(), details, model.getCategory(), true, null, null, null);
    }

    /**
     * Handles the card settings result. Results for other request codes, or with no data, are
     * ignored. resultCode is not checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            listCardViewType = SharedPrefs.getInstance(getContext()).getViewTypeWithDefault("RESEARCH_LIST_CARD_VIEWTYPE");
            newHeaderList = data.getParcelableArrayListExtra("dataHeaderList");
            ViewType type = (ViewType) data.getSerializableExtra("VIEW_TYPE");
            // When the detail view type changes, the sort is cleared: headerId 0, order 2 and a
            // gray icon. buildHeaders then adopts any header marked 0 or 1, or else falls back to
            // 101.
            if (!detailViewType.equals(type)) {
                headerId = 0;
                headerOrder = 2;
                sortByText.setBackgroundResource(DrawableIds.sort_gray_icon);
            }
            detailViewType = type;
            headerList = newHeaderList;
            // The header list is saved only in list mode; the detail view type is always saved.
            if (listCardViewType == ViewType.LISTVIEW) {
                SharedPrefs.getInstance(getActivity()).saveHeaderList(headerList, "RESEARCH_HEADER_LIST");
            }
            SharedPrefs.getInstance(getActivity()).saveViewType(detailViewType, "RESEARCH_DETAIL_DEFAULT_VIEWTYPE");
            if (headerList != null) {
                buildHeaders(headerList);
            }

            // The card list returns to the top so the reordered or re-laid-out cards start from
            // the first row.
            if (largeCapRecycler != null) {
                LinearLayoutManager lm = (LinearLayoutManager) largeCapRecycler.getLayoutManager();
                if (lm != null) {
                    lm.scrollToPosition(0);
                }
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    /**
     * Handles the view switch and the sort control. Both close an open FAB menu and clear
     * fabMenuOpen first.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.ll_switchView) {
            // Re-reads the saved mode first, so the toggle below always moves from the stored mode
            // to the other one and saves that one.
            loadPreferences();
            if (fabMenu.isOpened()) {
                MyApplication.getInstance().fabMenuOpen = false;
                fabMenu.toggle(true);
            }
            // isCardView and the visibility of the views are changed here directly. applyViewType
            // is not called again, and the pager child id is not updated.
            if (isCardView) {
                SharedPrefs.getInstance(getContext()).saveCardViewType(ViewType.LISTVIEW, "RESEARCH_LIST_CARD_VIEWTYPE");
                isCardView = false;
                viewTypeText.setText(getResources().getString(ResourceIds2.txtCard));
                fabCardSettings.setLabelText(getString(ResourceIds2.columnsettings));
                fabCardSettings.setImageResource(DrawableIds.column_settings);
                changeViewText.setBackgroundResource(DrawableIds.ic_to_newgridview);
                sortLayout.setVisibility(View.INVISIBLE);
                cardRefreshLayout.setVisibility(View.GONE);
                largeCapRecycler.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.VISIBLE);
            } else {
                SharedPrefs.getInstance(getContext()).saveCardViewType(ViewType.CARDVIEW, "RESEARCH_LIST_CARD_VIEWTYPE");
                isCardView = true;
                viewTypeText.setText(getResources().getString(ResourceIds2.txtList));
                fabCardSettings.setLabelText(getString(ResourceIds2.cardsettings));
                fabCardSettings.setImageResource(DrawableIds.card_settings);
                changeViewText.setBackgroundResource(DrawableIds.ic_to_cardview);
                cardRefreshLayout.setVisibility(View.VISIBLE);
                largeCapRecycler.setVisibility(View.VISIBLE);
                sortLayout.setVisibility(View.VISIBLE);
                listViewLayout.setVisibility(View.GONE);
            }
        } else if (id == ResourceIds.tv_sortBy || id == ResourceIds.llSort) {
            if (fabMenu.isOpened()) {
                MyApplication.getInstance().fabMenuOpen = false;
                fabMenu.toggle(true);
            }

            // The panel opens with the current sort column, order and detail view type, and
            // reports back through onSortChanged and onDismiss.
            SortFragment sort = new SortFragment();
            sort.setListener(this);
            Bundle bundle = new Bundle();
            bundle.putInt("HEADER_ID", headerId);
            bundle.putInt("HEADER_ORDER", headerOrder);
            bundle.putSerializable("VIEW_TYPE", detailViewType);
            sort.setArguments(bundle);

            // Without a host nothing is shown and sortDialogShown stays false.
            if (host != null) {
                sortDialogShown = true;
                host.showDialogFragment(sort);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        return inflater.inflate(LayoutRes.mf_fragment_largecap_layout, null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Dismisses any tooltip and closes the sort panel if one was routed here, so neither outlives
     * the fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (tooltipPopup != null) {
            tooltipPopup.dismiss();
        }
        if (sortDialogShown) {
            onDismiss();
        }
    }

    /**
     * The spinner stops at once, and results arrive through onSuccess. Setting
     * isTabSwitching opens the gate in fetchSchemes for one fetch under
     * MFResearchCategoryDetailActivity.
     */
    @Override
    public void onRefresh() {
        if (listRefreshLayout.isRefreshing()) {
            listRefreshLayout.setRefreshing(false);
        } else if (cardRefreshLayout.isRefreshing()) {
            cardRefreshLayout.setRefreshing(false);
        }
        // An empty schemeIds, before loadSchemeList has run or when the category has no schemes,
        // ends the refresh without a fetch.
        if (!TextUtils.isEmpty(schemeIds)) {
            if (getActivity() instanceof MFResearchCategoryDetailActivity) ((MFResearchCategoryDetailActivity) getActivity()).isTabSwitching = true;
            fetchSchemes();
        }
    }

    /**
     * The arguments must be read before bindViews, because loadSchemeList queries with them. Note
     * that categoryId comes from CATEGORY_NAME and categoryName from SUBCATEGORY_NAME. A missing
     * key gives null from getString, and categoryType defaults to 0.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getString(BundleKeys.CATEGORY_NAME);
            categoryName = bundle.getString(BundleKeys.SUBCATEGORY_NAME);
            categoryType = bundle.getInt(BundleKeys.WE_LIKE_TYPE, 0);
        }
        bindViews(view);

        // Assigned after bindViews, so host is null during setup. The activity must implement
        // FragmentHost or this cast throws.
        host = (FragmentHost) getActivity();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Rebuilds the header row from the given list. The name header is reset before the other
     * labels are added.
     */
    public void buildHeaders(ArrayList<HeaderModel> headerList) {
        if (getActivity() != null)
            schemeNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), AppConfig.getInstance().getSortIcon((byte) 0)), null);
        schemeNameText.setAllCaps(false);
        headerParentLayout.removeAllViews();

        // Needs an attached activity; this line has no null check.
        float scale = getActivity().getResources().getDisplayMetrics().density;

        for (int index = 0; index < headerList.size(); index++) {
            // Id 100 never gets a generated label; its order drives the schemeNameText icon
            // instead.
            if (headerList.get(index).id != 100) {
                final FontTextView headerView = new FontTextView(getActivity());
                headerView.setAllCaps(false);
                headerView.setTag(headerList.get(index).id);
                headerView.setText(headerList.get(index).label);

                // Width is 122 dp rounded to pixels. At a density of 2.0, 122 × 2 + 0.5 = 244.5,
                // which truncates to 244 px. The icon gap uses the same rounding: 3 dp gives 6 px.
                int dpWidth = (int) (122 * scale + 0.5f);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dpWidth, LinearLayout.LayoutParams.MATCH_PARENT);
                headerView.setLayoutParams(layoutParams);

                int resId = AppConfig.getInstance().getSortIcon((byte) 0);
                headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
                headerView.setCompoundDrawablePadding((int) (3 * scale + 0.5f));
                headerView.setTextSize(12);
                headerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);

                // Padding is 3 raw pixels, not dp, on every side.
                int padding = 3;
                headerView.setPadding(padding, padding, padding, padding);

                if (getActivity() != null) {
                    if (ThemeManager.currentTheme == 1) {
                        headerView.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.greyChateau));
                    } else {
                        headerView.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteTextColor));
                    }
                }

                // Any header marked 0 or 1 becomes the active sort. If several are marked, the
                // last one in the list wins. headerId is not cleared before the loop, so a list
                // with no marked header keeps the previous column.
                if (headerList.get(index).order == 0) {
                    headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 1), 0);
                    headerId = headerList.get(index).id;
                    headerOrder = headerList.get(index).order;
                } else if (headerList.get(index).order == 1) {
                    headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 2), 0);
                    headerId = headerList.get(index).id;
                    headerOrder = headerList.get(index).order;
                } else {
                    headerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 0), 0);
                }
                if (headerList.get(index).id != 100)
                    headerParentLayout.addView(headerView);
                // The tag set above carries the header id to onHeaderSelected and to
                // applySortOrder's label matching.
                headerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onHeaderSelected((Integer) v.getTag(), headerView);
                    }
                });
            } else {
                // Same icon mapping as the labels, but applied to the fixed name header.
                if (headerList.get(index).order == 0) {
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 1), 0);
                    headerId = headerList.get(index).id;
                    headerOrder = headerList.get(index).order;
                } else if (headerList.get(index).order == 1) {
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 2), 0);
                    headerId = headerList.get(index).id;
                    headerOrder = headerList.get(index).order;
                } else {
                    schemeNameText.setCompoundDrawablesWithIntrinsicBounds(0, 0, AppConfig.getInstance().getSortIcon((byte) 0), 0);
                }
            }
        }

        // Applies the resulting sort at once when rows exist. With no active column, it reuses the
        // 101/1 default path through applySortOrder. Otherwise it sorts by field and refreshes.
        if (searchResults.size() >= 1) {
            if (headerId == 0) {
                headerId = 101;
                headerOrder = 1;

                searchResults = ListSorter.getInstance().sortSearchResults(searchResults, headerOrder);
                applySortOrder(headerId, headerOrder);
            } else {
                ListSorter.getInstance().sortSearchResultsByField(searchResults, headerId, headerOrder);
                refreshAdapters();
            }
        }
    }

    /**
     * Under MFResearchCategoryDetailActivity, starts a network fetch only when its isTabSwitching
     * is set, and clears the flag first so each setting of it triggers at most one fetch; any
     * other host fetches on each call. Category type 1 turns on SIP mode.
     * Any exception is logged and reported rather than thrown.
     */
    public void fetchSchemes() {

        // A detached fragment has no activity to run or report with.
        if (!isAdded()) {
            return;
        }
        try {
            MFResearchCategoryDetailActivity gate = getActivity() instanceof MFResearchCategoryDetailActivity ? (MFResearchCategoryDetailActivity) getActivity() : null;
            if (gate == null || gate.isTabSwitching) {
                if (gate != null) gate.isTabSwitching = false;
                // Results and failures come back through onSuccess and onError once the listener
                // is set on the task.
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    SchemeSearchTask task = new SchemeSearchTask(schemeIds, getActivity());
                    task.setSipMode(categoryType == 1);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    task.setListener(this);
                } else {
                    // The offline alert appears only for the visible tab and only once at a time.
                    // Dismissing it clears alertDialog so a later offline fetch can show it again.
                    if (getUserVisibleHint() && alertDialog == null) {
                        alertDialog = new DialogBoxes(getActivity());
                        alertDialog.showSimpleAlert(getActivity(), "Alert!", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", false, false);
                        alertDialog.setCancelListener(new DialogBoxes.CancelListener() {
                            @Override
                            public void onDismissed(Dialog dialog) {
                                dialog.dismiss();
                                alertDialog = null;
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("callAyncTask", "Error", e, "MfLargeCapFragment");
        }
    }


    /**
     * Implemented by the hosting activity. showDialogFragment displays the sort panel, and
     * closeSortFragment removes it when the panel is dismissed.
     */
    interface FragmentHost {
        void showDialogFragment(Fragment fragment);

        void closeSortFragment();
    }
}
