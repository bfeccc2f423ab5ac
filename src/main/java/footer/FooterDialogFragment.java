/*
 * Shows a bottom-sheet dialog with two grids of footer shortcuts and turns a tap on one of them
 * into navigation. onCreateView reads the selected segment, the label arrays and the gray and
 * orange icon arrays, and gives the parent MainFooterFragment's footerDialogItem a default.
 * onActivityCreated then builds the item lists, recycles the icon arrays and attaches two
 * FooterAdapters, so it must run after onCreateView. The top grid shows every item of the current
 * segment; the bottom grid shows the other segment's first five items plus a "Less" item. Each tap
 * reaches onFooterItemClick, which switches on the item's key to update the segment, send local
 * broadcasts, swap fragments or fire order events, then stores the key in footerDialogItem so the
 * next opening highlights it.
 */
package footer;

import app.settings.SettingsPagerFragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.AnalyticsEvents;
import analytics.InhouseAnalytics;
import app.service.AppHelper2;
import app.codec.AppConfig;
import app.dashboard.HomeFragment;
import app.dialog.TradeDialogs;
import app.portfolio.PortfolioFragment;
import app.reports.ReportLandingFragment;
import app.trading.OrderTicket;
import app.trading.ServiceUrls;
import app.watchlist.WatchListDetailFragment;
import broadcast.LocalBroadcastHelper;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.UserSession;
import feedback.FeelItSayItFragment;
import com.zenmera.androidsharemobile.IPO.Controller.IpoMainFragment;
import news.NewsTabFragment;
import app.resources2.FragmentHost;

import com.zenmera.androidsharemobile.Footer.Controller.MainFooterFragment;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchActivity;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;

import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Both adapters report taps here, and the clicked view's tag carries its FooterItem.
 */
public class FooterDialogFragment extends DialogFragment implements FooterAdapter.FooterAdapterListener {
    /**
     * The top grid always shows eqItems and the bottom grid mfItems, so in mutual fund mode the
     * top grid holds the "mf" items.
     */
    RecyclerView listOne;
    RecyclerView listTwo;
    /**
     * Six-column grid for the bottom list, assigned only in onActivityCreated when a segment was
     * read.
     */
    private GridLayoutManager itemLayoutManager;
    /**
     * Despite the names, these two lists hold the top and bottom grids' items rather than one
     * segment each.
     */
    private ArrayList<FooterItem> eqItems;
    private ArrayList<FooterItem> mfItems;
    private String segment;
    private TextView titleOne;
    private TextView titleTwo;

    /**
     * Label arrays, read in onCreateView; the index of each label becomes the number in its item's
     * key.
     */
    private String[] mfLabels;

    private String[] eqLabels;

    /**
     * Icon arrays obtained in onCreateView and recycled at the end of onActivityCreated, so they
     * can only be read while the lists are being built.
     */
    private TypedArray mfGrayIcons;

    private TypedArray mfOrangeIcons;

    private TypedArray eqGrayIcons;

    private TypedArray eqOrangeIcons;

    /**
     * The dialog window is styled with this sheet style instead of the default dialog theme.
     */
    @Override
    public int getTheme() {
        return R.style.MaterialDialogSheet;
    }

    /**
     * Replaces the frame_container content only when its current fragment is of another class,
     * adding a back-stack entry named after the class if asked. If Home is already shown, it
     * broadcasts a pager change instead. With no current fragment it does nothing, and any
     * exception is logged and swallowed.
     */
    private void showFragment(Fragment fragment, boolean BackStack) {
        try {
            Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
            if (currentFragment != null) {
                // Classes are compared by name, so a second instance of the screen already shown
                // is dropped and the existing one stays.
                if (!(currentFragment.getClass().getName().equals(fragment.getClass().getName()))) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment);
                    if (BackStack)
                        ft.addToBackStack(fragment.getClass().getName());
                    // Commits even after the activity's state is saved; the change may then be
                    // lost if the activity is restored.
                    ft.commitAllowingStateLoss();
                } else if (fragment.getClass().getName().equalsIgnoreCase(HomeFragment.class.getName())) {
                    Intent eventChangeIntent = new Intent();
                    eventChangeIntent.setAction("footer_item_click");
                    Bundle b = fragment.getArguments();
                    if (b != null && b.containsKey("currentSegment")) {
                        eventChangeIntent.putExtra("setPagerItem", b.getInt("currentSegment"));
                    }
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(eventChangeIntent);
                }

            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Puts all equity items in the top list and the first five mutual fund items plus "Less" in
     * the bottom list. The item whose key equals the parent's footerDialogItem gets only its
     * orange icon and is marked selected; every other item gets only its gray icon. For example,
     * footerDialogItem "mf2" lights the third bottom item.
     */
    private void loadEquityTab() {
        // The titles are null if called before onCreateView has found them.
        if (titleOne != null && titleTwo != null) {
            titleOne.setText("Equity");
            titleTwo.setText("Mutual Funds");
        }
        eqItems = new ArrayList<>();
        mfItems = new ArrayList<>();

        for (int i = 0; i < eqLabels.length; i++) {
            FooterItem footerItem = new FooterItem();
            footerItem.label = eqLabels[i];
            // Keys are prefix plus index, such as "eq5", and onFooterItemClick switches on exactly
            // these strings, so the resource order must match its cases.
            footerItem.key = "eq" + i;
            footerItem.tabPosition = i;   // items 0 to 4 are the footer's tabs, in its order
            // The parent must be a MainFooterFragment, or the cast throws.
            if (((MainFooterFragment) getParentFragment()).footerDialogItem != null &&
                    ((MainFooterFragment) getParentFragment()).footerDialogItem.equals(footerItem.key)) {
                // getResourceId returns -1 when the entry has no resource.
                footerItem.orangeIconRes = eqOrangeIcons.getResourceId(i, -1);
                footerItem.selected = true;
            } else footerItem.grayIconRes = eqGrayIcons.getResourceId(i, -1);

            eqItems.add(footerItem);
        }

        // Only five entries are read, so mfLabels and the mf icon arrays need at least five.
        for (int i = 0; i < 5; i++) {
            FooterItem footerItem = new FooterItem();
            footerItem.label = mfLabels[i];
            footerItem.key = "mf" + i;
            footerItem.tabPosition = i;
            if (((MainFooterFragment) getParentFragment()).footerDialogItem != null &&
                    ((MainFooterFragment) getParentFragment()).footerDialogItem.equals(footerItem.key)) {
                footerItem.orangeIconRes = mfOrangeIcons.getResourceId(i, -1);
                footerItem.selected = true;
            } else footerItem.grayIconRes = mfGrayIcons.getResourceId(i, -1);

            mfItems.add(footerItem);
        }

        // The collapse item has no index-based key and gets a fixed gray icon id; tapping it only
        // closes the sheet.
        FooterItem footerItem = new FooterItem();
        footerItem.label = "Less";
        footerItem.collapse = true;
        footerItem.grayIconRes = 2131231093;
        footerItem.key = "mf_less";
        mfItems.add(footerItem);
    }

    /**
     * Mirror of loadEquityTab: the full mutual fund list goes to the top list (eqItems), and the
     * first five equity items plus a "Less" item keyed "eq_less" go to the bottom list.
     */
    private void loadMutualFundTab() {
        if (titleOne != null && titleTwo != null) {
            titleOne.setText("Mutual Funds");
            titleTwo.setText("Equity");
        }
        eqItems = new ArrayList<>();
        mfItems = new ArrayList<>();
        for (int i = 0; i < mfLabels.length; i++) {
            FooterItem footerItem = new FooterItem();
            footerItem.label = mfLabels[i];
            footerItem.key = "mf" + i;
            footerItem.tabPosition = i;
            if (((MainFooterFragment) getParentFragment()).footerDialogItem != null &&
                    ((MainFooterFragment) getParentFragment()).footerDialogItem.equals(footerItem.key)) {
                footerItem.orangeIconRes = mfOrangeIcons.getResourceId(i, -1);
                footerItem.selected = true;
            } else footerItem.grayIconRes = mfGrayIcons.getResourceId(i, -1);

            eqItems.add(footerItem);
        }

        // Five equity entries are read here, so the eq arrays need at least five.
        for (int i = 0; i < 5; i++) {
            FooterItem footerItem = new FooterItem();
            footerItem.label = eqLabels[i];
            footerItem.key = "eq" + i;
            footerItem.tabPosition = i;
            if (((MainFooterFragment) getParentFragment()).footerDialogItem != null &&
                    ((MainFooterFragment) getParentFragment()).footerDialogItem.equals(footerItem.key)) {
                footerItem.orangeIconRes = eqOrangeIcons.getResourceId(i, -1);
                footerItem.selected = true;
            } else footerItem.grayIconRes = eqGrayIcons.getResourceId(i, -1);
            mfItems.add(footerItem);
        }


        FooterItem footerItem = new FooterItem();
        footerItem.label = "Less";
        footerItem.collapse = true;
        footerItem.grayIconRes = 2131231093;
        footerItem.key = "eq_less";
        mfItems.add(footerItem);
    }

    /**
     * Builds the lists for the segment read in onCreateView; any value other than "EQUITY" or
     * "MUTUAL FUNDS" falls back to the equity layout.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (segment != null) {
            switch (segment) {
                case "EQUITY":
                    loadEquityTab();
                    itemLayoutManager = new GridLayoutManager(getActivity(), 6);
                    break;
                case "MUTUAL FUNDS":
                    loadMutualFundTab();
                    itemLayoutManager = new GridLayoutManager(getActivity(), 6);
                    break;
                default:
                    loadEquityTab();
                    itemLayoutManager = new GridLayoutManager(getActivity(), 6);
                    break;
            }
        }

        // The lists must be built before this point, because a recycled TypedArray can no longer
        // be read.
        mfGrayIcons.recycle();
        mfOrangeIcons.recycle();
        eqGrayIcons.recycle();
        eqOrangeIcons.recycle();

        FooterAdapter adapterOne = new FooterAdapter(eqItems, getActivity());
        // The top grid uses five columns, while the bottom grid uses the six-column
        // itemLayoutManager.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);


        listOne.setLayoutManager(layoutManager);
        listOne.setHasFixedSize(true);
        listOne.setAdapter(adapterOne);

        FooterAdapter adapterTwo = new FooterAdapter(mfItems, getActivity());

        listTwo.setLayoutManager(itemLayoutManager);
        listTwo.setHasFixedSize(true);
        listTwo.setAdapter(adapterTwo);

        // Listeners are set after both adapters are created, and both report to the same handler.
        adapterOne.setListener(this);
        adapterTwo.setListener(this);

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which is
        // why it is done here rather than in onCreateView.
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //request a window without the title
        if (dialog.getWindow() != null)
            dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The theme is applied before inflation so the inflated views use it.
        ThemeManager.applyTheme(getActivity());

        // Anchors the sheet to the bottom of the screen; getDialog() is already available because
        // onCreateDialog runs before onCreateView.
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        View view = inflater.inflate(R.layout.fragment_footer_dialog, container, false);
        listOne = view.findViewById(R.id.rvList1);
        listTwo = view.findViewById(R.id.rvList2);
        titleOne = view.findViewById(R.id.tvTitle1);
        titleTwo = view.findViewById(R.id.tvTitle2);

        // The segment is read once, so switching segments while the sheet is open does not rebuild
        // it.
        segment = AppConfig.getInstance().getSelectedSegment();

        mfLabels = getResources().getStringArray(R.array.mf_footer_array);

        eqLabels = getResources().getStringArray(R.array.eq_footer_array);

        // Each obtained array is released in onActivityCreated after the lists are built.
        mfGrayIcons = getResources().obtainTypedArray(R.array.mf_footer_gray_icons);


        mfOrangeIcons = getResources().obtainTypedArray(R.array.mf_footer_orange_icons);

        eqGrayIcons = getResources().obtainTypedArray(R.array.eq_footer_gray_icons);

        eqOrangeIcons = getResources().obtainTypedArray(R.array.eq_footer_orange_icons);

        // An empty or null selection defaults to "eq0", so the first equity item is highlighted
        // the first time.
        if (getParentFragment() != null) {
            if (TextUtils.isEmpty(((MainFooterFragment) getParentFragment()).footerDialogItem))
                ((MainFooterFragment) getParentFragment()).footerDialogItem = "eq0";
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sets full width, content height and a transparent window background so only the inflated
        // layout's own background shows.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * If the current screen is FeelItSayItFragment, pops it at once, so the navigation that
     * follows starts from the screen beneath it.
     */
    private void popCalcFragment() {
        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (currentFragment != null) {
            if (currentFragment.getClass().getName().equals(FeelItSayItFragment.class.getName())) {
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        }
    }

    /**
     * Order of steps: set analytics and session flags, read the tapped item, work out whether its
     * screen is already shown, set the segment from the key, pop the feedback screen, act on the
     * key, record the selection, then dismiss the sheet.
     */
    @Override
    public void onFooterItemClick(View view) {
        InhouseAnalytics.getInstance().eventPrefix = "footer";
        InhouseAnalytics.getInstance().eventSuffix = "Footer";
        InhouseAnalytics.getInstance().sendOnResume = true;
        InhouseAnalytics.getInstance().offlineMode = true;

        AppHelper2.getInstance().isSessionActive = false;

        // True only for four screen and key pairs: PortfolioFragment with eq4,
        // ReportLandingFragment with eq3 or mf3, MarketWatchFragment with eq1, and
        // WatchListDetailFragment with mf1. For every other key it stays false.
        boolean isAlreadyVisible = false;

        // The adapter must set each item view's tag to its FooterItem, or this cast fails.
        FooterItem footerItem = (FooterItem) view.getTag();

        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        if (currentFragment != null) {
            String fragmentClassName = currentFragment.getClass().getName();

            //selected conditions check
            if ((fragmentClassName.equalsIgnoreCase(PortfolioFragment.class.getName())
                    && footerItem.key.equalsIgnoreCase("eq4")) ||

                    (fragmentClassName.equalsIgnoreCase(ReportLandingFragment.class.getName())
                            && (footerItem.key.equalsIgnoreCase("eq3") || footerItem.key.equalsIgnoreCase("mf3")))
                    ||
                    (fragmentClassName.equalsIgnoreCase(MarketWatchFragment.class.getName())
                            && footerItem.key.equalsIgnoreCase("eq1"))
                    ||
                    (fragmentClassName.equalsIgnoreCase(WatchListDetailFragment.class.getName())
                            && footerItem.key.equalsIgnoreCase("mf1"))
            ) {
                isAlreadyVisible = true;
            }
        }


        // For eq1 when market watch is not already showing, Home is shown first, and the eq1 case
        // below then broadcasts its tab position.
        if (footerItem.key.equalsIgnoreCase("eq1") && !isAlreadyVisible) {
            AppConfig.getInstance().showFragment(
                    getActivity(),
                    HomeFragment.class.getName(),
                    new HomeFragment(),
                    R.id.frame_container
            );
        }

        // Pattern.matches needs the whole key to match, so only one digit qualifies: "eq5" sets
        // EQUITY, while "eq_less" leaves the segment unchanged.
        if (Pattern.matches("^eq[\\d]", footerItem.key)) {
            AppConfig.getInstance().setSegment("EQUITY", getActivity());
        } else if (Pattern.matches("^mf[\\d]", footerItem.key)) {
            AppConfig.getInstance().setSegment("MUTUAL FUNDS", getActivity());
        }

        // The "Less" keys only close the sheet, so they leave the feedback screen in place.
        if (!footerItem.key.equalsIgnoreCase("mf_less") && !footerItem.key.equalsIgnoreCase("eq_less"))
            popCalcFragment();

        switch (footerItem.key) {

            //cases of equity tab
            case "eq0": {
                // A tab state of -1 means the equity overview is off, so instead of navigating,
                // this asks for it to be enabled.
                if (AppConfig.getInstance().getTabState(0) == -1) {
                    //if home overview is disabled
                    Intent intent = new Intent();
                    intent.setAction("ACTION_ENABLE_OVERVIEW");
                    intent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Equity");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    AppConfig.getInstance().showFragment(getActivity(), HomeFragment.class.getName(), new HomeFragment(), R.id.frame_container);
                    // Home is shown, and unless it was already visible, it is told to jump to
                    // pager page 0 and item 0.
                    if (!isAlreadyVisible) {
                        Intent intent = new Intent();
                        intent.setAction("footer_item_click");
                        intent.putExtra("setPagerItem", 0);
                        intent.putExtra("setItemPosition", 0);
                        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                    }

                    if (!footerItem.key.equalsIgnoreCase("mf_less")
                            && !footerItem.key.equalsIgnoreCase("eq_less"))
                        AppConfig.getInstance().setSelectedTab(0);

                    AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);
                }
            }
            break;
            // Unless market watch is already showing, broadcasts this item's tabPosition, which is
            // 1 for eq1.
            case "eq1": {
                if (!isAlreadyVisible) {
                    Intent intent = new Intent();
                    intent.setAction("footer_item_click");
                    // tabPosition equals the item's index, so eq2 sends 2 and eq3 sends 3.
                    intent.putExtra("tab_position", footerItem.tabPosition);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    if (footerItem.key.equalsIgnoreCase("eq1")) {
                        if (!isAlreadyVisible) {
                            String lastVisited = SharedPrefsGeneric.getInstance(getActivity()).getLastVisited("lastVisitedMW", false);
                            String[] lastLtp = lastVisited.split(":");

                            OrderTicket otc = new OrderTicket();
                            otc.quantity = Integer.parseInt(lastLtp[1]);
                            otc.limitPrice = lastLtp[0];
                            OrderTicket.callback.onOrderEvent((short) 3
                                    , otc);
                        }
                    }
                }

                if (!footerItem.key.equalsIgnoreCase("mf_less")
                        && !footerItem.key.equalsIgnoreCase("eq_less"))
                    AppConfig.getInstance().setSelectedTab(1);

                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
            }
            break;
            // No screen counts as already visible for eq2, so this broadcast is sent on every tap.
            case "eq2": {
                if (!isAlreadyVisible) {
                    Intent intent = new Intent();
                    intent.setAction("footer_item_click");
                    intent.putExtra("tab_position", footerItem.tabPosition);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                }
                if (!footerItem.key.equalsIgnoreCase("mf_less")
                        && !footerItem.key.equalsIgnoreCase("eq_less"))
                    AppConfig.getInstance().setSelectedTab(1);

                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
            }
            break;
            // When the report landing screen is already showing, it is asked to load segment 0
            // instead of being opened again.
            case "eq3": {
                if (!isAlreadyVisible) {
                    Intent intent = new Intent();
                    intent.setAction("footer_item_click");
                    intent.putExtra("tab_position", footerItem.tabPosition);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    Intent mainIntent = new Intent();
                    mainIntent.setAction("report_action");
                    mainIntent.putExtra("loadReportSegment", 0);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(mainIntent);
                }
                if (!footerItem.key.equalsIgnoreCase("mf_less")
                        && !footerItem.key.equalsIgnoreCase("eq_less"))
                    AppConfig.getInstance().setSelectedTab(1);

                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
            }
            break;
            // Trading users get a broadcast asking for the portfolio on tab 1 in EQUITY; others
            // see the open-account dialog. Selected tab 4 is stored in both cases.
            case "eq4": {

                if (ServiceUrls.isTradingUser()) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("tabToOpen", 1);
                    b.putString("segment", "EQUITY");
                    intent.putExtra("portfolioBundle", b);
                    intent.setAction("footer_item_click");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else
                    TradeDialogs.showOpenAccountDialog(getActivity());

                if (!footerItem.key.equalsIgnoreCase("mf_less")
                        && !footerItem.key.equalsIgnoreCase("eq_less"))
                    AppConfig.getInstance().setSelectedTab(4);

                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
            }
            break;
            // The title is set before the IPO screen is pushed onto the back stack with
            // showFragment.
            case "eq5": {
                getActivity().setTitle(getString(R.string.ipo));
                showFragment(new IpoMainFragment(), true);

                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
            }
            break;
            case "eq6": {
                showFragment(new NewsTabFragment(), true);

                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
            }
            break;
            // Trading users trigger order event 10 with an empty ticket; others see the
            // open-account dialog. Either way, footer tab 0 is selected and the stored tab is
            // cleared to -1.
            case "eq7": {
                if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                    OrderTicket otc = new OrderTicket();
                    OrderTicket.callback.onOrderEvent((short) 10, otc);
                } else {
                    TradeDialogs.showOpenAccountDialog((AppCompatActivity) getActivity());
                }

                AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                AppConfig.getInstance().setSelectedTab(-1);
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
            }
            break;

            // Sends order event 169 with quantity 1 and a fixed marker string as limitPrice.
            case "eq8": {

                AppConfig.getInstance().setSelectedTab(-1);
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
                OrderTicket orderTicket = new OrderTicket();
                orderTicket.quantity = 1;
                orderTicket.limitPrice = "HAMBURGER&FOOTER";
                OrderTicket.callback.onOrderEvent((short) 169, orderTicket);


            }

            break;

            // No screen counts as already visible for eq9, so settings are pushed through
            // showFragment, which skips them if they are already on screen.
            case "eq9": {

                if (!isAlreadyVisible) {

                    showFragment(new SettingsPagerFragment(), true);
                }
                AppHelper2.getInstance().setSegment("EQUITY", getActivity());
            }

            break;

            //case of mutual fund tab
            case "mf0": {
                if (AppConfig.getInstance().getTabState(2) == -1) {
                    //if home overview is disabled
                    Intent intent = new Intent();
                    intent.setAction("ACTION_ENABLE_OVERVIEW");
                    intent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Mutual funds");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    FragmentHost.getInstance().getListener().loadFragment(14,
                            null, null);

                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, false);

                    if (!footerItem.key.equalsIgnoreCase("mf_less")
                            && !footerItem.key.equalsIgnoreCase("eq_less"))
                        AppConfig.getInstance().setSelectedTab(-1);

                    AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                }
            }
            break;
            // When the watch list detail is already showing, it is asked to load watch segment 1.
            // Otherwise a tab change is broadcast with a marketwatch bundle opening tab 1.
            case "mf1": {
                if (!isAlreadyVisible) {
                    Intent intent = new Intent();
                    intent.setAction("footer_item_click");
                    intent.putExtra("tab_position", footerItem.tabPosition);
                    Bundle b = new Bundle();
                    b.putInt("tabToOpen", 1);
                    intent.putExtra("marketwatchBundle", b);
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    if (footerItem.key.equalsIgnoreCase("mf1")) {
                        Intent segmentIntent = new Intent();
                        segmentIntent.setAction("marketwatch_action");
                        segmentIntent.putExtra("loadWatchSegment", 1);
                        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(segmentIntent);
                    }
                }
                if (!footerItem.key.equalsIgnoreCase("mf_less")
                        && !footerItem.key.equalsIgnoreCase("eq_less"))
                    AppConfig.getInstance().setSelectedTab(1);

                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
            }
            break;
            // Opens the scrip search activity on tab 2 instead of swapping fragments, so the
            // sheet's activity stays underneath.
            case "mf2": {

                Intent intent = new Intent(getActivity(), ScripSearchActivity.class);
                intent.putExtra("tabToOpen", 2);
                startActivity(intent);
                AppConfig.getInstance().setSelectedTab(2);

                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
            }
            break;
            // Same as eq3, except report segment 2 is requested and only for trading users; others
            // see the open-account dialog.
            case "mf3": {
                if (ServiceUrls.isTradingUser()) {
                    if (!isAlreadyVisible) {
                        Intent intent = new Intent();
                        intent.setAction("footer_item_click");
                        intent.putExtra("tab_position", footerItem.tabPosition);
                        intent.putExtra("loadReportSegment", 2);
                        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                    } else {
                        Intent mainIntent = new Intent();
                        mainIntent.setAction("report_action");
                        mainIntent.putExtra("loadReportSegment", 2);
                        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(mainIntent);
                    }
                } else
                    TradeDialogs.showOpenAccountDialog(getActivity());

                AppConfig.getInstance().setSelectedTab(-1);
                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
            }
            break;
            // Like eq4, but the portfolio is opened on tab 3 in MUTUAL FUNDS, and the stored tab
            // is cleared to -1.
            case "mf4": {
                if (ServiceUrls.isTradingUser()) {

                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putInt("tabToOpen", 3);
                    b.putString("segment", "MUTUAL FUNDS");
                    intent.putExtra("portfolioBundle", b);
                    intent.setAction("footer_item_click");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);

                } else
                    TradeDialogs.showOpenAccountDialog(getActivity());


                AppConfig.getInstance().setSelectedTab(-1);
                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
            }
            break;
            // mf5 and mf6 share mf0's overview guard and load host fragments 2 and 13
            // respectively.
            case "mf5": {
                if (AppConfig.getInstance().getTabState(2) == -1) {
                    //if home overview is disabled
                    Intent intent = new Intent();
                    intent.setAction("ACTION_ENABLE_OVERVIEW");
                    intent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Mutual funds");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    FragmentHost.getInstance().getListener().loadFragment(2,
                            null, null);

                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);

                    if (!footerItem.key.equalsIgnoreCase("mf_less")
                            && !footerItem.key.equalsIgnoreCase("eq_less"))
                        AppConfig.getInstance().setSelectedTab(-1);

                    AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                }


            }
            break;
            case "mf6": {
                if (AppConfig.getInstance().getTabState(2) == -1) {
                    //if home overview is disabled
                    Intent intent = new Intent();
                    intent.setAction("ACTION_ENABLE_OVERVIEW");
                    intent.putExtra("KEY_CURRENT_OVERVIEW_NAME", "Mutual funds");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } else {
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                    FragmentHost.getInstance().getListener().loadFragment(13,
                            null, null);

                    AppConfig.getInstance().setSelectedTab(-1);
                    AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
                }
            }
            break;
            // The fund-transfer analytics event is tracked before order event 10 is fired.
            case "mf7": {
                if (ServiceUrls.isTradingUser()) {
                    InhouseAnalytics.getInstance().trackIfEnabled(getActivity(), AnalyticsEvents.getInstance().getFundTransferData(true));
                    OrderTicket otc = new OrderTicket();
                    OrderTicket.callback.onOrderEvent((short) 10, otc);

                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);
                } else
                    TradeDialogs.showOpenAccountDialog(getActivity());

                AppConfig.getInstance().setSelectedTab(-1);
                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
            }
            break;

            // When settings are pushed, footer tab 0 is also selected; the stored tab is cleared
            // to -1 either way.
            case "mf8": {

                if (!isAlreadyVisible) {

                    showFragment(new SettingsPagerFragment(), true);
                    AppHelper2.getInstance().selectFooterTab(getActivity(), 0, true, true);


                }
                AppConfig.getInstance().setSelectedTab(-1);
                AppHelper2.getInstance().setSegment("MUTUAL FUNDS", getActivity());
            }

            break;

            //case of common tabs
            case "mf_less":
            // The "Less" items only close the sheet and clear the stored tab; they change neither
            // the segment nor the highlighted item.
            case "eq_less": {
                dismissAllowingStateLoss();
                AppConfig.getInstance().setSelectedTab(-1);
            }
            break;
        }
        // The selection is kept for the next opening, except for the "Less" keys and eq3, mf3, eq7
        // and mf7, which keep the previous highlight. For example, tapping eq4 stores "eq4", and
        // its icon is orange next time.
        if (!footerItem.key.equalsIgnoreCase("mf_less")
                && !footerItem.key.equalsIgnoreCase("eq_less")
                && !footerItem.key.equalsIgnoreCase("eq3")
                && !footerItem.key.equalsIgnoreCase("mf3")
                && !footerItem.key.equalsIgnoreCase("eq7")
                && !footerItem.key.equalsIgnoreCase("mf7")
        ) {
            // eq0 and mf0 are stored only when their overview is enabled, that is, only when the
            // tap actually navigated.
            if (footerItem.key.equalsIgnoreCase("mf0")) {
                if (AppConfig.getInstance().getTabState(2) != -1)
                    ((MainFooterFragment) getParentFragment()).footerDialogItem = footerItem.key;
            } else if (footerItem.key.equalsIgnoreCase("eq0")) {
                if (AppConfig.getInstance().getTabState(0) != -1)
                    ((MainFooterFragment) getParentFragment()).footerDialogItem = footerItem.key;
            } else
                ((MainFooterFragment) getParentFragment()).footerDialogItem = footerItem.key;

        }
        // Runs for every key, including the "Less" keys, which have already been dismissed
        // allowing state loss.
        dismiss();
    }
}
