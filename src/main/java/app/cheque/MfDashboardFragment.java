/*
 * Shows a mutual-fund portfolio summary (current value, investment, today's and overall gain or
 * loss, pending orders, SIPs due, balance and a horizontal category allocation list) and tiles
 * that open research, goal, portfolio and order screens. loadDashboard builds the request map and
 * starts a GenericRequestTask. The task reports back through onResponse or onFailed. Both stop the
 * refresh spinner and progress, clear isLoading, and after half a second offer the first-run app
 * guide, and onResponse also binds the data. Loads start from onCreateView when a pending-refresh
 * flag is set, from pull-to-refresh, and from a local "indicesSegment" broadcast while the
 * mutual-fund segment is selected. The shared state includes isLoading as the guard against
 * overlapping requests, dashboardData and categoryList as the last received data read by the click
 * handlers, and AppGuideManager's showing flag, which freezes scrolling while the guide is up.
 */
package app.cheque;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.GuideCallback;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.MfResearch.Controller.researchfragment.MFResearchCategoryDetailActivity;
import com.zenmera.instamflibrary.MfScripSearch.Controller.CydeLixActivity;

import app.allocation.AllocationAdapter;
import app.codec.AppConfig;
import app.codec.ByteConverter;
import app.codec.NumberFormatter;
import app.dialogs.DialogBoxes;
import app.fenrovel.PortfolioFragment;
import app.util.ConnectionState;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeedBit;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import app.util.ViewUtils2;
import appguide.AppGuideManager;
import appguide.GuideListener;
import broadcast.LocalBroadcastHelper;
import common.BundleKeys;
import mf.dashboard.HomeFragment;
import mutualfund.GenericRequestTask;
import mutualfund.MfDashboardState;
import portfolio2.PortfolioSummary;
import portfolio2.ProfileEntry;
import app.resources2.AttrResources2;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import analytics.InhouseAnalytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its own click handler for every tile, its own result listener for the dashboard
 * request, and its own pull-to-refresh listener, so all three paths meet in the same fields.
 */
public class MfDashboardFragment extends Fragment implements View.OnClickListener, GenericRequestTask.GenericRequestListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Set in onAttach by casting the attach context. loadDashboard does nothing while it is null,
     * and setValues uses it for colours and strings.
     */
    public Activity activity;
    private View rootView;
    private LocalBroadcastHelper broadcastManager;
    private FloatingActionMenu actionMenu;
    /**
     * Static, so code outside this instance can ask for one load when the next view is created.
     * onCreateView clears it, together with MfDashboardState.refreshPending, as soon as it acts on
     * either flag.
     */
    public static boolean pendingRefresh;
    /**
     * Only feeds the SIP amount text, for example "in next 5 days (...)". Nothing in this class
     * changes it.
     */
    private int nextDays = 5;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it follows the fragment's lifetime
     * rather than its view's.
     */
    private BroadcastReceiver dataReceiver;

    /**
     * Holds the last non-null summary. setValues keeps the previous one when handed null, and the
     * pending-order and SIP clicks read version and count from it.
     */
    private PortfolioSummary dashboardData;
    /**
     * Starts empty and is replaced by the entries of each non-null summary. The allocation click
     * checks that it is non-empty before it expands the panel.
     */
    private List<ProfileEntry> categoryList = new ArrayList<>();

    // Views Initialization
    private CustomSwipeRefresh swipeRefresh;
    private CustomTextView currentValueText, investmentValueText, todayPlText, gainLossText, categoryAllocationText;
    private RecyclerView categoryRecycler;
    private CustomTextView mfBalanceText, pendingOrdersText, sipDueText, sipAmountText, fundOfMonthText;
    private CustomTextView goalText, elssText, fundsWeLikeText;
    private CardView portfolioCard, pendingOrderCard, sipCard, addFundsCard;
    private LinearLayout hideCategoryLayout, fundsWeLikeLayout, planGoalLayout, elssLayout,openAccountLayout;
    private RelativeLayout fundOfMonthLayout, folioDetailLayout, categoryAllocLayout;
    private ImageView arrowImage, fundsOfMonthArrow;
    private LinearLayout appGuideView;
    private ScrollView scrollView;
    /**
     * Notified by openAppGuide and dismissAppGuide. While it is null, the non-standalone branch of
     * openAppGuide shows nothing.
     */
    private GuideListener appGuideFragment;
    /**
     * Holds the allocation item under the most recent touch, or null when the touch falls between
     * items.
     */
    private View selectedChildView;

    /**
     * Sends a local broadcast with the action and a boolean extra. It is true while the standalone
     * guide is shown and false once the guide is dismissed or already seen.
     */
    private void sendViewPagerLock(boolean isViewPagerLock) {
        Intent actionIntent = new Intent();
        actionIntent.setAction("action_Lock_UnLock_Viewpager");
        actionIntent.putExtra("isViewPagerLock", isViewPagerLock);
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(actionIntent);
    }

    /**
     * A null summary keeps the previous categoryList and rebinds it. A null or empty list leaves
     * the recycler as it was, so an older adapter stays on screen.
     */
    private void setCategoryAdapter(PortfolioSummary portfolioSummary) {
        try {
            if (portfolioSummary != null) {
                categoryList = portfolioSummary.entries;
            }

            if (categoryList != null && categoryList.size() > 0) {
                AllocationAdapter allocationAdapter = new AllocationAdapter(getActivity(), categoryList);
                // The horizontal, non-reversed layout makes the allocation entries scroll sideways
                // inside the vertical scroll view.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                categoryRecycler.setLayoutManager(linearLayoutManager);
                categoryRecycler.setAdapter(allocationAdapter);
                allocationAdapter.notifyDataSetChanged();

                categoryRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onSingleTapUp(MotionEvent e) {
                            return true;
                        }
                    });

                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                        // Records the child under the finger and returns false, so the recycler
                        // still scrolls and its items still receive their own touches.
                        selectedChildView = rv.findChildViewUnder(e.getX(), e.getY());
                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

                    }
                });
            }
        }catch (Exception ex){
            // Every failure in this class is reported twice, to ExceptionLogger and to
            // ErrorReporter with a method tag, and is then swallowed so the screen stays up.
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("setCategoryAdapter()","Error",ex,"MfDashboardFragment");
        }
    }

    /**
     * Places the guide tooltip just below appGuideView using window coordinates. Example: a view
     * at window x=100, y=400 that is 200 px wide and 80 px tall, at 2 px per dp, gives a tooltip
     * top margin of 480 and an arrow left margin of 100 + 100 - 20 = 180.
     */
    private void setTooltipLayout(View inflate) {
        try {
            RelativeLayout rl_tooltip = inflate.findViewById(ResourceIds.rl_tooltip);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            int[] location = new int[2];
            // getLocationInWindow returns window-relative coordinates, so these margins line up
            // only when the inflated guide layout starts at the window's top-left corner.
            appGuideView.getLocationInWindow(location);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The top margin equals the bottom edge of the highlighted view, so the tooltip begins
            // just under it.
            layoutParams.topMargin = location[1] + appGuideView.getHeight();
            layoutParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
            rl_tooltip.setLayoutParams(layoutParams);

            TextView tv_arrowUp = inflate.findViewById(ResourceIds.tv_arrowUp);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
            // Centres the 18 dp arrow roughly on the horizontal middle of the highlighted view.
            layoutParams2.leftMargin = (location[0] + (appGuideView.getWidth() / 2)) - ViewUtils2.dpToPx(getResources(), 10);
            tv_arrowUp.setLayoutParams(layoutParams2);

            TextView TxtMsg = inflate.findViewById(ResourceIds.fscv_title);
            RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Keeps the message right-aligned under the arrow, in white regardless of theme.
            layoutParams3.addRule(RelativeLayout.BELOW, tv_arrowUp.getId());
            TxtMsg.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
            TxtMsg.setText(getString(ResourceIds2.dashboard1_msg));
            TxtMsg.setLayoutParams(layoutParams3);

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("setLayout()", "Error", ex, "MfDashboardFragment");
        }
    }

    /**
     * All tiles share this fragment as their click handler, and onClick tells them apart by view
     * id. A null view throws at its own line, and the listeners after it stay unset.
     */
    private void setListeners() {
        try {
            portfolioCard.setOnClickListener(this);
            elssText.setOnClickListener(this);
            goalText.setOnClickListener(this);
            fundsWeLikeText.setOnClickListener(this);
            fundOfMonthLayout.setOnClickListener(this);
            planGoalLayout.setOnClickListener(this);
            categoryAllocationText.setOnClickListener(this);
            categoryAllocLayout.setOnClickListener(this);
            fundsWeLikeLayout.setOnClickListener(this);
            planGoalLayout.setOnClickListener(this);
            elssLayout.setOnClickListener(this);
            sipCard.setOnClickListener(this);
            addFundsCard.setOnClickListener(this);
            pendingOrderCard.setOnClickListener(this);
            folioDetailLayout.setOnClickListener(this);
            swipeRefresh.setOnRefreshListener(this);
            fundsOfMonthArrow.setOnClickListener(this);
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("setListeners()","Error",ex,"MfDashboardFragment");
        }
    }

    /**
     * Fields are mapped as follows: title to current value, code to investment, type to today's
     * gain or loss, region to overall gain or loss, version to pending orders, count to SIPs due,
     * accountId to SIP amount and clientName to MF balance. If this is the first call and the
     * argument is null, dashboardData is null, the first read throws, and the catch leaves every
     * view unchanged.
     */
    private void setValues(PortfolioSummary portfolioSummary) {
        try {
            if (portfolioSummary != null) {
                dashboardData = portfolioSummary;
            }
            if (!TextUtils.isEmpty(dashboardData.title)) {
                currentValueText.setText(NumberFormatter.formatRupee(dashboardData.title));
            }
            if (!TextUtils.isEmpty(dashboardData.code)) {
                investmentValueText.setText(NumberFormatter.formatRupee(dashboardData.code));
            }
            if (!TextUtils.isEmpty(dashboardData.type)) {
                todayPlText.setText(NumberFormatter.formatRupee(dashboardData.type));
                // Locale.US keeps a dot as the decimal separator on any device. For example, a
                // total margin of "3.456" appends " (3.46%)". A non-numeric margin throws, and the
                // texts after this point keep their old values.
                String totalMargin = " (" + String.format(Locale.US, "%.2f", Float.parseFloat(dashboardData.getTotalMargin())) + "%)";
                todayPlText.setText(todayPlText.getText().toString() + totalMargin);
                // The sign chooses the colour: positive uses the theme's green attribute, negative
                // uses red, and zero uses dark grey under theme 0 and white smoke otherwise.
                if (Float.parseFloat(dashboardData.type) > 0) {
                    todayPlText.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
                } else if (Float.parseFloat(dashboardData.type) < 0) {
                    todayPlText.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
                } else {
                    if(ThemeManager.currentTheme == 0)
                        todayPlText.setTextColor(ContextCompat.getColor(activity, ColorResources.darkGray));
                    else
                        todayPlText.setTextColor(ContextCompat.getColor(activity, ColorResources.whiteSmoke));
                }
            }

            if (!TextUtils.isEmpty(dashboardData.region)) {
                gainLossText.setText(NumberFormatter.formatRupee(dashboardData.region));
                // The available margin is formatted the same way as the total margin above. For
                // example, "12.3" becomes " (12.30%)" after the rupee amount.
                String available_Margin = String.format(Locale.US, "%.2f", Float.parseFloat(dashboardData.getAvailableMargin()));
                gainLossText.setText(gainLossText.getText() + " (" + available_Margin + "%)");
                if (Float.parseFloat(dashboardData.region) > 0) {
                    gainLossText.setTextColor(AppConfig.getInstance().getThemeColor(activity, AttrResources2.feedGreenStyle));
                } else if (Float.parseFloat(dashboardData.region) < 0) {
                    gainLossText.setTextColor(ContextCompat.getColor(activity, ColorResources.red));
                } else {
                    if(ThemeManager.currentTheme == 0)
                        gainLossText.setTextColor(ContextCompat.getColor(activity, ColorResources.darkGray));
                    else
                        gainLossText.setTextColor(ContextCompat.getColor(activity, ColorResources.whiteSmoke));
                }
            }

            if (!TextUtils.isEmpty(String.valueOf(dashboardData.version))) {
                // The embedded newline splits the label over two lines, so 3 reads "3 Pending"
                // above "Orders".
                String pendingOrders = dashboardData.version + " Pending \nOrders";
                pendingOrdersText.setText(pendingOrders);
            }

            if (!TextUtils.isEmpty(String.valueOf(dashboardData.count))) {
                // The count goes in front of the localized "SIP due" string, for example "2 "
                // followed by that string.
                String sipOrder = dashboardData.count + " " + activity.getString(ResourceIds2.sip_due);
                sipDueText.setText(sipOrder);
            } else {
                sipDueText.setText(activity.getString(ResourceIds2.sip_due));
            }

            if (!TextUtils.isEmpty(dashboardData.accountId)) {
                // The amount is rupee-formatted inside brackets after the fixed day window.
                sipAmountText.setText("in next " + nextDays + " days (" + NumberFormatter.formatRupee(dashboardData.accountId) + ")");
            }

            if (!TextUtils.isEmpty(dashboardData.clientName)) {
                // The balance is prefixed with "MF Bal. " and rupee-formatted.
                String mfBAlnc = "MF Bal. " + NumberFormatter.formatRupee(dashboardData.clientName);
                mfBalanceText.setText(mfBAlnc);
            }
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("setValues()","Error",ex,"MfDashboardFragment");
        }
    }

    /**
     * showing is set first so the scroll view's touch listener starts consuming touches. Refresh
     * is disabled so a pull cannot reload under the overlay. The scroll resets to the top before
     * the guide measures appGuideView's window position.
     */
    private void showAppGuide() {
            AppGuideManager.getInstance().showing = true;
            swipeRefresh.setEnabled(false);
            scrollView.scrollTo(0, 0);

            // The guide is keyed "dashboard1". openAppGuide checks this same key to decide whether
            // the guide was already seen.
            AppGuideManager.getInstance().showGuide(getActivity(),
                    "dashboard1",
                    appGuideView,
                    HighlightShape.ROUNDED_RECTANGLE,
                    true,
                    false,
                    new GuideCallback() {
                        @Override
                        public void onGuideShown() {
                        }

                        @Override
                        public void onGuideDismissed() {
                            // Dismissal turns refresh back on, unlocks the pager and resets
                            // showing.
                            swipeRefresh.setEnabled(true);
                            // Mirrors the lock sent in standalone mode, releasing the pager once
                            // the guide is dismissed.
                            sendViewPagerLock(false);
                            AppGuideManager.getInstance().showing = false;
                        }
                    }, LayoutRes.appguide_view, new AppGuideManager.ViewReadyCallback() {
                        @Override
                        public void onViewReady(View inflate) {
                            // Positioning waits for this callback because it needs the tooltip,
                            // arrow and title views from the inflated guide layout.
                            setTooltipLayout(inflate);
                        }
                    });
    }


    /**
     * The listener is told before the manager dismisses the overlay. Nothing happens while the
     * fragment is detached, since both calls need the activity.
     */
    private void dismissAppGuide() {
        if (getActivity() != null) {
            if (appGuideFragment != null)
                appGuideFragment.onGuideDismissed();
            AppGuideManager.getInstance().dismissGuide(getActivity());
        }
    }

    /**
     * Expanding measures the view at the parent's exact width with an unbounded height to get its
     * natural height, sets the height to 0, makes it visible, and animates the height up to that
     * target over 500 ms. Collapsing animates from the current measured height down to 5 px and
     * then hides the view.
     */
    private void expandOrCollapseView(View view, boolean isExpand) {
        final int animationDuration = 500;
        if (isExpand) {
            try {
                // The parent must already be laid out, or its width is 0 and the measured height
                // will not match the final width.
                view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int targetHeight = view.getMeasuredHeight();
                view.getLayoutParams().height = 0;
                view.setVisibility(View.VISIBLE);

                ValueAnimator animator = ValueAnimator.ofInt(targetHeight);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        // Each animation frame writes the height straight into the layout params
                        // and asks for a new layout pass.
                        view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                        view.requestLayout();
                    }
                });
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(animationDuration);
                animator.start();
            }catch (Exception ex){
                ExceptionLogger.logException(ex);
                new ErrorReporter(getActivity()).logException("expandOrCollapseView()-expanded","Error",ex,"MfDashboardFragment");
            }
        } else {
            try {
                // Reads the height from the last layout pass, which is the expanded height when
                // the panel is fully open.
                int beforeAnimationValue = view.getMeasuredHeight();
                // The animation stops at 5 px rather than 0, and setting GONE at the end removes
                // the space that remains.
                ValueAnimator animator = ValueAnimator.ofInt(beforeAnimationValue, 5);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        view.getLayoutParams().height = (Integer) valueAnimator.getAnimatedValue();
                        view.requestLayout();
                    }
                });

                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.GONE);
                        // Restoring the "show" label matters because onClick compares this text to
                        // decide whether the next tap expands or collapses. The label changes only
                        // when the collapse finishes.
                        categoryAllocationText.setText(getResources().getString(ResourceIds2.showCategory));
                        arrowImage.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableIds.arrow_down));
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });

                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(animationDuration);
                animator.start();
            }catch (Exception ex){
                ExceptionLogger.logException(ex);
                new ErrorReporter(getActivity()).logException("expandOrCollapseView()-collapsed","Error",ex,"MfDashboardFragment");
            }
        }
    }


    //pin as default
    private void setupPinMenu() {
        actionMenu = rootView.findViewById(ResourceIds.default_view);
        actionMenu.setVisibility(View.VISIBLE);
        actionMenu.bringToFront();
        actionMenu.setClosedOnTouchOutside(true);
        actionMenu.removeAllMenuButtons();

        if (getActivity()!=null){
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            FloatingActionButton fab = new FloatingActionButton(getActivity());
            fab.setLayoutParams(layoutParams);
            fab.setLabelText("Pin as Default Screen");
            fab.setImageResource(DrawableIds.ic_default_view);
            fab.setButtonSize(FloatingActionButton.SIZE_MINI);
            // The mini button is drawn at 80% opacity.
            fab.setAlpha((float) 0.8);
            actionMenu.addMenuButton(fab);

            // While the menu is open, a touch on it closes the menu and is consumed. While it is
            // closed, touches pass through to the views beneath.
            actionMenu.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    if (actionMenu.isOpened()){
                        actionMenu.close(true);
                        return true;
                    }else {
                        return false;
                    }
                }
            });

            actionMenu.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
                @Override
                public void onMenuToggle(boolean opened) {
                    // An open only logs the state. A close rebuilds the menu through setupPinMenu.
                    if (opened){
                        LogHelper.logInfo("actionMenu",String.valueOf(actionMenu.isOpened()));
                    }else {
                        setupPinMenu();
                    }
                }
            });


            // The same map is read here for the label and later changed and saved by the click
            // handler below.
            HashMap<String, String> settings = SharedPrefsGeneric.getInstance(getContext()).getSettingsInfo();

            // 600 marks the MF dashboard as the pinned default screen
            if (settings.get("DefaultView") != null && Short.parseShort(settings.get("DefaultView")) == 600) {
                fab.setLabelText(getActivity().getString(ResourceIds2.unpin_default_screen_text));
                fab.setImageResource(DrawableIds.ic_default_view_unpin);
            } else {
                fab.setLabelText(getActivity().getString(ResourceIds2.pin_default_screen_text));
                fab.setImageResource(DrawableIds.ic_default_view);
            }

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This toggles the setting. A saved 600 becomes 0 (unpin), and any other value
                    // or a missing key becomes 600 (pin). For example, "600" saves "0" and shows
                    // the unpin message.
                    String val = settings.get("DefaultView");
                    if (val != null) {
                        if (Short.parseShort(val) == 600) {
                            UserSession.serverPort = 0;
                            Toast.makeText(getActivity(), "MF Dashboard " + getActivity().getString(ResourceIds2.unpin_success_message), Toast.LENGTH_SHORT).show();
                        } else {
                            UserSession.serverPort = 600;
                            Toast.makeText(getActivity(), "MF Dashboard " + getActivity().getString(ResourceIds2.pin_success_message), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        UserSession.serverPort = 600;
                        Toast.makeText(getActivity(), "MF Dashboard " + getActivity().getString(ResourceIds2.pin_success_message), Toast.LENGTH_SHORT).show();
                    }
                    // The chosen value is kept in UserSession.serverPort and also written back to
                    // the settings, so both hold the same value after a tap.
                    settings.put("DefaultView", String.valueOf(UserSession.serverPort));
                    SharedPrefsGeneric.getInstance(getContext()).saveSettingsInfo(getActivity(), settings);
                    // Closing sets off the toggle listener above, which rebuilds the button with
                    // the opposite label and icon.
                    actionMenu.close(true);
                }
            });
        }
    }

    /**
     * Looks up every view the data and click handlers use. It must run before any request
     * callback, because those callbacks touch swipeRefresh and the text views.
     */
    private void initializeViews(View view) {
        try {
            scrollView = view.findViewById(ResourceIds.scrollview);
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning the guide's showing flag consumes every scroll touch while the
                    // guide is visible, so the highlighted view cannot move out from under the
                    // tooltip.
                    return AppGuideManager.getInstance().showing;
                }
            });

            portfolioCard = view.findViewById(ResourceIds.cvPortfolioCard);
            pendingOrderCard = view.findViewById(ResourceIds.cv_pendingorderCount);
            sipCard = view.findViewById(ResourceIds.cv_dashboard_sip);
            addFundsCard = view.findViewById(ResourceIds.cv_dashboard_addFunds);
            swipeRefresh = view.findViewById(ResourceIds.pull_to_refresh_dashboard);
            currentValueText = view.findViewById(ResourceIds.tv_currentVal);
            investmentValueText = view.findViewById(ResourceIds.tv_investment_Val);
            todayPlText = view.findViewById(ResourceIds.tv_todayPLVal);
            gainLossText = view.findViewById(ResourceIds.tv_gainlossVal);
            appGuideView = view.findViewById(ResourceIds.llDetailFolioAppguideView);
            arrowImage = view.findViewById(ResourceIds.imgcategoryarrow);
            categoryRecycler = view.findViewById(ResourceIds.recycler_catagoryAllocation);
            categoryAllocationText = view.findViewById(ResourceIds.tv_categoryAllocation);
            fundOfMonthText = view.findViewById(ResourceIds.tv_fundOfTheMonth);
            hideCategoryLayout = view.findViewById(ResourceIds.ll_hidecatagoryallcation);
            categoryAllocLayout = view.findViewById(ResourceIds.rl_category_alloc);
            folioDetailLayout = view.findViewById(ResourceIds.rlDetailFolio);
            mfBalanceText = view.findViewById(ResourceIds.tv_mfbalnceAmt);
            pendingOrdersText = view.findViewById(ResourceIds.tv_pendingorderCount);
            sipDueText = view.findViewById(ResourceIds.tv_siporderCount);
            sipAmountText = view.findViewById(ResourceIds.tv_siporderAmt);
            fundOfMonthLayout = view.findViewById(ResourceIds.rl_FundOfMonth);
            fundsWeLikeLayout = view.findViewById(ResourceIds.ll_dashboard_fundswelike);
            planGoalLayout = view.findViewById(ResourceIds.ll_dashboard_plangoal);
            elssLayout = view.findViewById(ResourceIds.ll_dashboard_elss);
            goalText = view.findViewById(ResourceIds.tv_dashboard_goal);
            elssText = view.findViewById(ResourceIds.tv_dashboard_elss);
            fundsWeLikeText = view.findViewById(ResourceIds.tv_dashboard_fundswelike);
            fundsOfMonthArrow = view.findViewById(ResourceIds.img_dashboardfundsofmonthrightarrow);
            openAccountLayout = view.findViewById(ResourceIds.openAccLayout);
            TextView tvOpenAcc = view.findViewById(ResourceIds.tvOpenAcc);
            // Only non-trading logins see the open-account strip. Its wording depends on whether
            // the app runs standalone.
            if(UserSession.getInstance().loginType != UserSession.LoginType.TRADINGUSER) {
                openAccountLayout.setVisibility(View.VISIBLE);
                if(AppConfig.getInstance().standaloneApp)
                    tvOpenAcc.setText("Open A Demat Account");
                else
                    tvOpenAcc.setText("Open An InstaMF Account");
            }
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("initializeViews()","Error",ex,"MfDashboardFragment");
        }
        // Runs outside the try, so listeners are still attached to every view found before a
        // lookup failed.
        setListeners();
    }

    /**
     * Returns early when detached, so a late failure touches no views.
     */
    @Override
    public void onFailed(boolean isSessionExpired) {
        if (getActivity()== null || !isAdded()){
            return;
        }
        if (swipeRefresh.isRefreshing()){
            swipeRefresh.setRefreshing(false);
        }
        AppConfig.getInstance().hideProgress();
        // Clearing isLoading lets the next pull or broadcast start a new request.
        isLoading = false;
        // The guide check is delayed 500 ms after the progress indicator is hidden, and guest
        // logins skip it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(UserSession.getInstance().loginType!=UserSession.LoginType.GUESTLOGIN) {
                    openAppGuide();
                }
            }
        },500L);

        // The session-expired dialog is shown in addition to the normal failure cleanup, not
        // instead of it.
        if (isSessionExpired){
            new DialogBoxes(getActivity()).showSessionExpired(getActivity());
        }
    }

    @Override
    public void onResponse(PortfolioSummary portfolioSummary) {
        try {
            // Cleared before any binding, so an exception while binding does not block later
            // loads.
            isLoading = false;
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }

            AppConfig.getInstance().hideProgress();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(UserSession.getInstance().loginType!=UserSession.LoginType.GUESTLOGIN) {
                        openAppGuide();
                    }
                }
            },500L);

            // The list is bound before the values, so a failure in setValues still leaves the
            // allocation list shown.
            setCategoryAdapter(portfolioSummary);
            setValues(portfolioSummary);
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("onMfDashboardDetailComplete()","Error",ex,"MfDashboardFragment");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not an Activity throws here.
        activity = (Activity) context;
    }

    /**
     * Every tap first sets the analytics prefix, screen name and debug mode, then branches on the
     * view id. The transaction begun here is committed only in the portfolio branch.
     */
    @Override
    public void onClick(View view) {
        InhouseAnalytics.getInstance().eventPrefix = "navigation tile";
        InhouseAnalytics.getInstance().debugMode = true;
        InhouseAnalytics.getInstance().screenName = "mf overview";
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        int id = view.getId();
        // Only trading users can toggle the allocation panel. The current label text decides the
        // direction, and an empty list shows a "no investment" toast.
        if (id == ResourceIds.tv_categoryAllocation || id == ResourceIds.rl_category_alloc) {
                try {
                    if(UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if (categoryList != null && categoryList.size() > 0) {
                            if (categoryAllocationText.getText().toString().equalsIgnoreCase(getResources().getString(ResourceIds2.showCategory))) {
                                // On expand, the label and arrow change right away. On collapse,
                                // they change only when the animation ends.
                                categoryAllocationText.setText(getResources().getString(ResourceIds2.hideCategory));
                                arrowImage.setImageDrawable(ContextCompat.getDrawable(getContext(), DrawableIds.arrow_up));
                                expandOrCollapseView(hideCategoryLayout, true);
                            } else {
                                expandOrCollapseView(hideCategoryLayout, false);
                            }
                        } else {
                            Toast.makeText(getActivity(), getContext().getString(ResourceIds2.no_investment), Toast.LENGTH_SHORT).show();
                        }
                    }
                }catch (Exception ex){
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(getActivity()).logException("onClick - categoryAllocation","Error",ex,"MfDashboardFragment");
                }
        } else if (id == ResourceIds.ll_dashboard_plangoal || id == ResourceIds.tv_dashboard_goal) {
                try {
                    Intent intent = new Intent();
                    // Navigation to the goal screen is requested by a local broadcast carrying the
                    // byte value 2 under NAVIGATETO.
                    intent.putExtra("NAVIGATETO", (byte) 2);
                    intent.setAction("homeBroadcastReceiverActions");
                    LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(getActivity()).logException("onClick -PlanGoal", "Error", ex, "MfDashboardFragment");
                }
        } else if (id == ResourceIds.ll_dashboard_elss || id == ResourceIds.tv_dashboard_elss) {
                InhouseAnalytics.getInstance().channel = "SIP We Like";
                try {
                    Intent intent = new Intent(getActivity(), MFResearchCategoryDetailActivity.class);
                    // Both "we like" tiles open the research category screen at position 1 and
                    // mark the source page as "dashboard".
                    intent.putExtra(BundleKeys.CATEGORY_POSITION, 1);
                    // Same target as the funds-we-like branch. Only WE_LIKE_TYPE differs: 1 here, 0
                    // there.
                    intent.putExtra(BundleKeys.WE_LIKE_TYPE, 1);
                    intent.putExtra("pageName", "dashboard");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(getActivity()).logException("onClick - SIP We Like", "Error", ex, "MfDashboardFragment");
                }
        } else if (id == ResourceIds.ll_dashboard_fundswelike || id == ResourceIds.tv_dashboard_fundswelike) {
                try {
                    Intent intent = new Intent(getActivity(), MFResearchCategoryDetailActivity.class);
                    intent.putExtra(BundleKeys.CATEGORY_POSITION, 1);
                    intent.putExtra(BundleKeys.WE_LIKE_TYPE, 0);
                    intent.putExtra("pageName", "dashboard");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(getActivity()).logException("onClick - FundsWeLike", "Error", ex, "MfDashboardFragment");
                }
        } else if (id == ResourceIds.cv_pendingorderCount) {
                try {
                    if(UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if (dashboardData != null) {
                            if (dashboardData.version > 0) {
                                FragmentHost.getInstance().getListener().onItemAction(8, new ConnectionState(), new FragmentHost.ActionListener() {
                                    @Override
                                    public void onDismiss() {
                                        ConnectionState connectionState = new ConnectionState();
                                        connectionState.code = 0;
                                        FragmentHost.getInstance().getListener().onItemAction(7, connectionState, null);
                                        Intent attachIntent = new Intent();
                                        AppConfig.getInstance().openModule(getActivity(), attachIntent, 3, true, false);
                                    }

                                    @Override
                                    public void onFailure(DialogBoxes zenmeraDialogs) {
                                    }
                                });
                            } else
                                Toast.makeText(getActivity(), "No Pending Orders", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getActivity(), "No Pending Orders", Toast.LENGTH_SHORT).show();

                    }
                }catch (Exception ex){
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(getActivity()).logException("onClick - PendingOrder","Error",ex,"MfDashboardFragment");
                }
        } else if (id == ResourceIds.cv_dashboard_sip) {
                try {
                    if(UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if (dashboardData != null) {
                            // A count of zero or below, or no data loaded yet, shows "No SIP due"
                            // instead.
                            if (dashboardData.count > 0) {
                                FragmentHost.getInstance().getListener().onItemAction(8, new ConnectionState(), new FragmentHost.ActionListener() {
                                    @Override
                                    public void onDismiss() {
                                        ConnectionState connectionState = new ConnectionState();
                                        connectionState.code = 1;
                                        FragmentHost.getInstance().getListener().onItemAction(7, connectionState, null);
                                        Intent attachIntent = new Intent();
                                        AppConfig.getInstance().openModule(getActivity(), attachIntent, 3, true, false);
                                    }

                                    @Override
                                    public void onFailure(DialogBoxes zenmeraDialogs) {
                                    }
                                });
                            } else
                                Toast.makeText(getActivity(), "No SIP due", Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(getActivity(), "No SIP due", Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception ex){
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(getActivity()).logException("onClick - SIP","Error",ex,"MfDashboardFragment");
                }
        } else if (id == ResourceIds.cv_dashboard_addFunds) {
                if(UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                    try {
                        if(AppConfig.getInstance().standaloneApp) {
                            ConnectionState connectionState = new ConnectionState();
                            connectionState.activity = getActivity();
                            FragmentHost.getInstance().getListener().onItemAction(15, connectionState, null);
                        }
                        else {
                            AppConfig.getInstance().openDematAccount(getActivity());
                        }
                    } catch (Exception ex) {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(getActivity()).logException("onClick - FundTransfer", "Error", ex, "MfDashboardFragment");
                    }
                }else {
                    DialogBoxes.showOpenAccountDialog(getActivity());
                }
        } else if (id == ResourceIds.cvPortfolioCard || id == ResourceIds.rlDetailFolio) {
                try {
                    // The guide is dismissed first so its overlay does not stay over the portfolio
                    // screen.
                    dismissAppGuide();

                    if(UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        if(!AppConfig.getInstance().standaloneApp) {
                            // Outside standalone mode, the fragment opens module 4 and adds
                            // PortfolioFragment over frame_container on the back stack. In
                            // standalone mode, it broadcasts a footer click with tab 2 and the
                            // mutual-fund segment.
                            Intent intent = new Intent();
                            AppConfig.getInstance().openModule(getActivity(), intent, 4, true, false);
                            PortfolioFragment portfolioFragment = new PortfolioFragment();
                            fragmentTransaction.add(ResourceIds.frame_container, portfolioFragment, "fenroVelFragment");
                            fragmentTransaction.addToBackStack(PortfolioFragment.class.getName());
                            fragmentTransaction.commit();
                        }else{
                            Intent oldAppIntent = new Intent();
                            Bundle args = new Bundle();
                            args.putInt("tabToOpen", 2);
                            args.putString("segment", "MUTUAL FUNDS");
                            oldAppIntent.putExtra("portfolioBundle", args);
                            oldAppIntent.setAction("footer_item_click");
                            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(oldAppIntent);
                        }
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(getActivity()).logException("onClick - FolioDetail", "Error", ex, "MfDashboardFragment");
                }
        } else if (id == ResourceIds.rl_FundOfMonth) {
                try {
                    {
                        Intent intent = new Intent(getActivity(), CydeLixActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("category", "equity");
                        intent.putExtra("subCategory","elss");
                        startActivity(intent);
                    }
                }catch (Exception ex){
                    try {
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(getActivity()).logException("onClick - Elss", "Error", ex, "MfDashboardFragment");
                    }catch (Exception ex2){
                        ExceptionLogger.logException(ex2);
                        new ErrorReporter(getActivity()).logException("onClick - FundOfMonth", "Error", ex2, "MfDashboardFragment");
                    }
                }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A broadcast reloads the data only while "MUTUAL FUNDS" is the selected segment (case
        // ignored), and the reload passes false, so the progress dialog is shown.
        dataReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if("MUTUAL FUNDS".equalsIgnoreCase(AppConfig.getInstance().getSelectedSegment())){
                    loadDashboard(false);
                }
            }
        };
        // getActivity is available here because onAttach always runs before onCreate.
        broadcastManager = LocalBroadcastHelper.getInstance(getActivity());
        broadcastManager.registerReceiver(dataReceiver,new IntentFilter("indicesSegment"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null parent means the root element's layout params from the XML are not
        // applied.
        rootView = inflater.inflate(LayoutRes.mf_fragment_dashboard, null);
        if(AppConfig.getInstance().standaloneApp)
            setupPinMenu();
        initializeViews(rootView);
        // The one-shot refresh runs only after initializeViews, because the response callbacks
        // use swipeRefresh and the text views.
        if(pendingRefresh || MfDashboardState.refreshPending) {
            // Both flags are cleared before the load, so they act only once.
            pendingRefresh = false;
            MfDashboardState.refreshPending = false;
            loadDashboard(false);
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dataReceiver != null)
            broadcastManager.unregisterReceiver(dataReceiver);
    }


    /**
     * Passing true skips the progress dialog, because the swipe spinner already shows that a load
     * is running.
     */
    @Override
    public void onRefresh() {
        loadDashboard(true);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Set when a request starts and cleared only by onResponse or onFailed. Calls made while it is
     * set are dropped. A dropped pull still ends, because the running request's callback stops any
     * active spinner.
     */
    public boolean isLoading = false;

    /**
     * Does nothing before attach. A non-numeric customer id throws while the map is built, and the
     * catch then logs it without sending a request.
     */
    public void loadDashboard(boolean isPullToRefrsh){
        try {
            if (activity != null) {
                // Request parameters for the MF dashboard feed
                LinkedHashMap<String, Object> aMap = new LinkedHashMap<>();
                // The feed bit string is sent as the value parsed from it together with its length
                // in digits.
                String bitValue = String.valueOf(FeedBit.getBitValue(FeedBit.MFDASHBOARD));
                long value = ByteConverter.parseBinary(bitValue);
                int digits = bitValue.length();
                aMap.put("req", value);
                aMap.put("digits", digits);
                aMap.put("customerid", Long.parseLong(UserSession.getInstance().customerId));
                // Compression type 0 is sent as a short in the request map.
                aMap.put("compressionType", (short) 0);
                boolean isNetworkConnected = NetworkUtils.isNetworkConnected(activity);
                if (isNetworkConnected) {
                    if(!isLoading) {
                        isLoading = true;
                        // The progress dialog is shown only for non-pull loads and only when none
                        // is already on screen.
                        if (!isPullToRefrsh && !AppConfig.getInstance().isProgressShowing()) {
                            AppConfig.getInstance().showProgress(activity, true);
                        }
                        GenericRequestTask genericRequestTask = new GenericRequestTask(activity, 1001, "https://mobile.broker.example/mutualfund/service/portfolio/getMfDashBoard", 10005, aMap);
                        // Registering the fragment as listener routes the result to onResponse or
                        // onFailed.
                        genericRequestTask.setListener(MfDashboardFragment.this);
                        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks
                        // instead of waiting in the default serial queue.
                        genericRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    // Offline, the fragment shows an alert, leaves isLoading unchanged, and still
                    // schedules the guide check.
                    DialogBoxes zenmeraDialogs = new DialogBoxes(activity);
                    zenmeraDialogs.showSimpleAlert(activity, "Alert", activity.getResources().getString(ResourceIds2.noNetworkMessage), "OK", true, false);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(UserSession.getInstance().loginType!=UserSession.LoginType.GUESTLOGIN) {
                                openAppGuide();
                            }
                        }
                    },500L);
                }
            }
        }catch (Exception ex){
            ExceptionLogger.logException(ex);
            new ErrorReporter(getActivity()).logException("callAsyncTask()","Error",ex,"MfDashboardFragment");
        }
    }

    /**
     * Handles two modes. When embedded, it needs the guide listener and a HomeFragment in
     * frame_container, and shows the guide unless "dashboard1" was already seen. In standalone
     * mode it acts only while "MUTUAL FUNDS" is selected and locks the pager while the guide
     * shows.
     */
    public void openAppGuide() {
        if(getActivity()!=null) {
            if (!AppConfig.getInstance().standaloneApp) {
                if (appGuideFragment != null) {
                    try {
                        Fragment currentFragment = getActivity().getSupportFragmentManager().findFragmentById(ResourceIds.frame_container);

                        if ((currentFragment instanceof HomeFragment)) {
                            if (!AppGuideManager.getInstance().isGuideShown(getActivity(), "dashboard1")) {
                                appGuideFragment.onGuideShown();
                                showAppGuide();
                            } else {
                                // An already-seen guide still restores the same state a dismissal
                                // would: the listener is told, refresh is enabled again, and
                                // showing is false.
                                appGuideFragment.onGuideDismissed();
                                swipeRefresh.setEnabled(true);
                                AppGuideManager.getInstance().showing = false;
                            }
                        }
                    }catch (Exception ex){
                        ExceptionLogger.logException(ex);
                        new ErrorReporter(getActivity()).logException("openAppGuide","Error",ex,"MfDashboardFragment");
                    }
                }

            } else if (AppConfig.getInstance().standaloneApp && "MUTUAL FUNDS".equals(AppConfig.getInstance().getSelectedSegment())) {
                try {
                    if (!AppGuideManager.getInstance().isGuideShown(getActivity(), "dashboard1")) {
                        // The pager lock is sent before the guide appears, so paging cannot move
                        // the highlighted view away.
                        sendViewPagerLock(true);
                        showAppGuide();
                    } else {
                        sendViewPagerLock(false);
                        swipeRefresh.setEnabled(true);
                        AppGuideManager.getInstance().showing = false;
                    }
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                    new ErrorReporter(getActivity()).logException("openAppGuide", "Error", ex, "MfDashboardFragment");
                }
            }
        }


    }
}
