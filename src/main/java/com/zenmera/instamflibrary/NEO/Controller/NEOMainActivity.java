/*
 * Runs a five-step goal investment wizard (duration, amount, profile, portfolio, invest), where
 * each step is a fragment added over the previous one in one container. Next validates the top
 * fragment, resets some goal fields, hides that step's view and adds the following step through
 * showFragment. Back pops one entry and restores the revealed step. A NeoGoalInfoModel from the
 * launching intent is passed to every step in its arguments, and its risk level and tenure pick
 * the title bar colour and the step indicator's icon set. updateStepStyles repaints the indicator
 * after every move, and bindViews must run before any view field is used.
 */
package com.zenmera.instamflibrary.NEO.Controller;

import app.neo.NeoProfileFragment;
import app.neo.AmountFragment;
import app.neo.NeoDurationFragment;
import app.neo.NEOInvestFragment;
import app.neo.NeoPortfolioFragment;
import app.neo.listener.NeoAmountListener;
import app.neo.model.GoalType;
import app.neo.model.SubGoalType;

import app.mf.form.OrderNomineeHelper;

import app.util.ExceptionLogger;
import app.util.UserSession;
import app.util.ConnectionState;
import app.util.NetworkUtils;
import app.util.ThemeManager;

import app.codec.TooltipCallback;
import app.codec.AppConfig;

import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.DrawableIds;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.FragmentHost;

import app.dialogs.DialogBoxes;
import feedback.FeelItSayItFragment;
import feedback.SensorHelper;
import analytics.InhouseAnalytics;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Global.widget.FontLoader;
import com.zenmera.genericmodule.Utils.tooltippopup.TooltipPopup;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;

/**
 * Besides hosting the steps, the activity is handed to the step fragments as their listener and to
 * the portfolio step as its tracker. It also receives tooltip toggles, so it can keep track of the
 * one popup it may need to dismiss on back.
 */
public class NEOMainActivity extends BaseActivity implements NeoAmountListener, TooltipCallback {
    /**
     * Row, label and icon views for the five indicator steps in flow order: duration, amount,
     * profile, portfolio, invest. Label typefaces mark the current step in bold, and the icons
     * mark done, current and pending steps.
     */
    private RelativeLayout durationLayout, amountLayout, profileLayout, portfolioLayout, investLayout;
    private CustomTextView durationLabel, amountLabel, profileLabel, goalNameView, portfolioLabel, investLabel;
    private ImageView durationIcon, amountIcon, profileIcon, portfolioIcon, investIcon, goalTypeIcon;
    /**
     * goalName comes from the GOAL_NAME extra and is copied into goalInfo and into the first
     * step's arguments. It becomes null when the extra is absent, which is why the title view is
     * only set when it is non-null.
     */
    private String goalName = "", defaultGoalName = "";
    /**
     * Class name of the step fragment most recently shown or returned to. showFragment and
     * onBackPressed update it, and updateStepStyles compares it against each step's class name.
     */
    public String currentFragmentName = "";
    public Button nextButton, backButton;
    public LinearLayout frameLayout, sliderIconLayout, termsLayout;
    public ScrollView scrollView;
    public CustomSwipeRefresh swipeRefresh;
    public RelativeLayout titleBar;
    public CheckBox termsCheckBox;
    /**
     * Goal model carried through the steps. It is read from the NEO_DATA_OBJECT extra, can be
     * replaced by setGoalInfo, and is modified by the Next handler before being placed in the next
     * step's arguments.
     */
    private NeoGoalInfoModel goalInfo;
    /**
     * Holds the not-registered alert while it is on screen, so repeated taps on Next show only
     * one. Its cancel listener sets it back to null on dismissal, so a later tap can show the
     * alert again.
     */
    private DialogBoxes alertDialog;
    private CustomTextView termsLink;
    /**
     * Last profile step fragment seen. Added fragments stay in the container beneath later ones,
     * so the portfolio step uses this field to hide or re-show the profile view.
     */
    private NeoProfileFragment profileFragment;
    /**
     * Most recent tooltip popup reported through onTooltipToggle. onBackPressed dismisses it
     * before popping a step, so it is not left over the screen that is revealed.
     */
    private TooltipPopup tooltipPopup;

    public void setStepTitle(String title, boolean forward) {
    }

    /**
     * Leaves the wizard once no earlier step remains. If a FeelItSayItFragment sits in
     * frame_container, a different container from the one holding the steps, the back action goes
     * through onBackPressed instead; otherwise the activity finishes.
     */
    private void exitNeoFlow() {
        if (getSupportFragmentManager().findFragmentById(ResourceIds.frame_container) instanceof FeelItSayItFragment) {
            onBackPressed();
        } else {
            finish();
        }

    }

    /**
     * Looks up every view field in the layout set by onCreate, so it must run after
     * setContentView. The buttons, indicator, terms row and swipe refresh used by every other
     * method stay null until it has run.
     */
    private void bindViews() {
        nextButton = findViewById(ResourceIds.btn_next);
        backButton = findViewById(ResourceIds.btn_back);
        scrollView = findViewById(ResourceIds.scroll_neo);
        goalNameView = findViewById(ResourceIds.tv_GoalName);
        goalTypeIcon = findViewById(ResourceIds.img_goalType);
        titleBar = findViewById(ResourceIds.rl_neo_TitleBar);
        durationLayout = findViewById(ResourceIds.rl_duration);
        amountLayout = findViewById(ResourceIds.rl_amount);
        profileLayout = findViewById(ResourceIds.rl_profile);
        portfolioLayout = findViewById(ResourceIds.rl_portfolio);
        investLayout = findViewById(ResourceIds.rl_invest);
        frameLayout = findViewById(ResourceIds.ll_frame);
        sliderIconLayout = findViewById(ResourceIds.ll_neo_slider_ic);
        durationIcon = findViewById(ResourceIds.img_neo_duration);
        amountIcon = findViewById(ResourceIds.img_neo_amount);
        profileIcon = findViewById(ResourceIds.img_neo_profile);
        portfolioIcon = findViewById(ResourceIds.img_neo_portfolio);
        investIcon = findViewById(ResourceIds.img_neo_invest);
        durationLabel = findViewById(ResourceIds.txt_slider_duration);
        amountLabel = findViewById(ResourceIds.txt_slider_amount);
        profileLabel = findViewById(ResourceIds.txt_slider_profile);
        portfolioLabel = findViewById(ResourceIds.txt_slider_portfolio);
        investLabel = findViewById(ResourceIds.txt_slider_invest);
        termsCheckBox = findViewById(ResourceIds.cbTermAndCondition);
        termsLayout = findViewById(ResourceIds.ll_termsCondition);
        swipeRefresh = findViewById(ResourceIds.pull_to_refresh);
        termsLink = findViewById(ResourceIds.tv_neogoalTermsconditions);
    }

    /**
     * Paints the done and current icons of the step indicator for the goal's category. In each
     * category branch, every step before currentFragment gets that category's process_done
     * drawable and the current step gets its active drawable. Later steps are left alone;
     * updateStepStyles sets those. Example: a HOLIDAY goal on NeoProfileFragment gives duration
     * and amount the holiday done icon and profile the holiday profile icon. goalInfo must be
     * non-null here, since its getters are called directly.
     */
    private void updateStepIcons(String currentFragment) {
        // Categories are tested in a fixed order and the first match wins. A goal whose risk level
        // matches an earlier category never reaches the emergency branch, even if its tenure
        // equals SubGoalType.EMERGENCYFUND.
        if (goalInfo.getRiskLevel() == GoalType.CHILD_EDUCATION.getValue()) {
            if (currentFragment.equals(NeoDurationFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_duration_child_edu));
            } else if (currentFragment.equals(AmountFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_child_edu));
            } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_child_edu));
            } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_child_edu));
            } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_edu_process_done));
                investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_child_edu));
            }
        } else if (goalInfo.getRiskLevel() == GoalType.CHILD_MARRIAGE.getValue()) {
            if (currentFragment.equals(NeoDurationFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_duration_child_mar));
            } else if (currentFragment.equals(AmountFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_child_mar));
            } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_child_mar));
            } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_child_mar));
            } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_child_mar_process_done));
                investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_child_mar));
            }
        } else if (goalInfo.getRiskLevel() == GoalType.POSTRETIREMENT.getValue() || goalInfo.getRiskLevel() == GoalType.PRERETIREMENT.getValue()) {
            if (currentFragment.equals(NeoDurationFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_duration_ret_plan));
            } else if (currentFragment.equals(AmountFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_ret_plan));
            } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_ret_plan));
            } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_ret_plan));
            } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_ret_plan_process_done));
                investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_ret_plan));
            }
        } else if (goalInfo.getRiskLevel() == GoalType.HOLIDAY.getValue()) {
            if (currentFragment.equals(NeoDurationFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_duration_holiday));
            } else if (currentFragment.equals(AmountFragment.class.getName())) {
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_holiday));
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
            } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_holiday));
            } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_holiday));
            } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_holiday_process_done));
                investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_holiday));
            }
        } else if (goalInfo.getRiskLevel() == GoalType.EMERGENCYFUND.getValue() || goalInfo.getTenure() == SubGoalType.EMERGENCYFUND.getValue()) {
            if (currentFragment.equals(NeoDurationFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_duration_emer));
            } else if (currentFragment.equals(AmountFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_emer));
            } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_emer));
            } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_emer));
            } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_emer_process_done));
                investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_emer));
            }
        } else if (goalInfo.getRiskLevel() == GoalType.FUTUREEXPENDITURE.getValue() && goalInfo.getTenure() == SubGoalType.START_BIZ.getValue()) {
            if (currentFragment.equals(NeoDurationFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_duration_strt_biz));
            } else if (currentFragment.equals(AmountFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_strt_biz));
            } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_strt_biz));
            } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_strt_biz));
            } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_strt_biz_process_done));
                investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_strt_biz));
            }
        } else if (goalInfo.getRiskLevel() == GoalType.FUTUREEXPENDITURE.getValue() && goalInfo.getTenure() == SubGoalType.TAKECAREPARENTS.getValue()) {
            if (currentFragment.equals(NeoDurationFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_duration_tak_car));
            } else if (currentFragment.equals(AmountFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_tak_car));
            } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_tak_car));
            } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_tak_car));
            } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_tak_car_process_done));
                investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_tak_car));
            }
        } else if (goalInfo.getRiskLevel() == GoalType.OTHERGOAL.getValue()) {
            if (currentFragment.equals(NeoDurationFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_duration_othr_goal));
            } else if (currentFragment.equals(AmountFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_othr_goal));
            } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_othr_goal));
            } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_othr_goal));
            } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
                durationIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_othr_goal_process_done));
                investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_othr_goal));
            }
        }
    }

    /**
     * Colours the title bar and sets the white goal-type icon. It uses the same category tests in
     * the same order as updateStepIcons, so the header and the indicator agree on the category.
     * Nothing happens when goalInfo is null or matches no category, and the layout's defaults then
     * remain.
     */
    private void applyGoalTheme() {
        if (goalInfo != null) {
            if (goalInfo.getRiskLevel() == GoalType.CHILD_EDUCATION.getValue()) {
                titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.colorNEOChildEdu));
                goalTypeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.neo_child_edu_white));
            } else if (goalInfo.getRiskLevel() == GoalType.CHILD_MARRIAGE.getValue()) {
                titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.colorNEOChildMar));
                goalTypeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.neo_child_mar_white));
            } else if (goalInfo.getRiskLevel() == GoalType.POSTRETIREMENT.getValue() || goalInfo.getRiskLevel() == GoalType.PRERETIREMENT.getValue()) {
                titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.colorNEORetPlan));
                goalTypeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.neo_ret_plan_white));
            } else if (goalInfo.getRiskLevel() == GoalType.HOLIDAY.getValue()) {
                titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.colorNEOHoliday));
                goalTypeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.neo_holiday_white));
            } else if (goalInfo.getRiskLevel() == GoalType.EMERGENCYFUND.getValue() || goalInfo.getTenure() == SubGoalType.EMERGENCYFUND.getValue()) {
                titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.colorNEOEmergency));
                goalTypeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.neo_emer_white));
            } else if (goalInfo.getRiskLevel() == GoalType.FUTUREEXPENDITURE.getValue() && goalInfo.getTenure() == SubGoalType.START_BIZ.getValue()) {
                titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.colorNEOStartBiz));
                goalTypeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.neo_strt_biz_white));
            } else if (goalInfo.getRiskLevel() == GoalType.FUTUREEXPENDITURE.getValue() && goalInfo.getTenure() == SubGoalType.TAKECAREPARENTS.getValue()) {
                titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.colorNEOTakCarofPar));
                goalTypeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.neo_tak_car_white));
            } else if (goalInfo.getRiskLevel() == GoalType.OTHERGOAL.getValue()) {
                titleBar.setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, ColorResources.colorNEOOthrGoals));
                goalTypeIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.neo_othr_goal_white));
            }
        }
    }

    /**
     * Repaints the whole step indicator for the step named by currentFragment. updateStepIcons
     * sets the done and current icons, every later step gets its off icon, the current label turns
     * bold and the others regular, and both buttons are enabled. Example: on AmountFragment,
     * duration shows done and amount active; profile, portfolio and invest show off icons, and
     * only the amount label is bold. An unknown class name changes nothing.
     */
    public void updateStepStyles(String currentFragment) {
        if (currentFragment.equals(NeoDurationFragment.class.getName())) {
            updateStepIcons(currentFragment);
            durationLabel.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", this));
            nextButton.setEnabled(true);
            backButton.setEnabled(true);
            // Pending-step icons come from the holiday off set for every goal category; only the
            // done and current icons vary by category.
            amountIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_amount_holiday_off));
            profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_holiday_off));
            portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_holiday_off));
            investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_holiday_off));
            amountLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            profileLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            portfolioLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            investLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
        } else if (currentFragment.equals(AmountFragment.class.getName())) {
            updateStepIcons(currentFragment);
            amountLabel.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", this));
            nextButton.setEnabled(true);
            backButton.setEnabled(true);
            profileIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_profile_holiday_off));
            portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_holiday_off));
            investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_holiday_off));
            durationLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            profileLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            portfolioLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            investLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
        } else if (currentFragment.equals(NeoProfileFragment.class.getName())) {
            updateStepIcons(currentFragment);
            profileLabel.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", this));
            nextButton.setEnabled(true);
            backButton.setEnabled(true);
            portfolioIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_portfolio_holiday_off));
            investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_holiday_off));
            durationLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            amountLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            portfolioLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            investLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
        } else if (currentFragment.equals(NeoPortfolioFragment.class.getName())) {
            updateStepIcons(currentFragment);
            portfolioLabel.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", this));
            nextButton.setEnabled(true);
            backButton.setEnabled(true);
            investIcon.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), DrawableIds.ic_neo_invest_holiday_off));
            durationLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            profileLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            amountLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            investLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
        } else if (currentFragment.equals(NEOInvestFragment.class.getName())) {
            updateStepIcons(currentFragment);
            investLabel.setTypeface(FontLoader.load("fonts/Roboto-Bold.ttf", this));
            backButton.setEnabled(true);
            nextButton.setEnabled(true);
            durationLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            profileLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            portfolioLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
            amountLabel.setTypeface(FontLoader.load("fonts/Roboto-Regular.ttf", this));
        }
    }

    /**
     * Replaces the model that every later step reads and passes on. As an overridden callback, it
     * lets a caller holding this activity push in an updated model.
     */
    @Override
    public void setGoalInfo(NeoGoalInfoModel goalInfo) {
        this.goalInfo = goalInfo;
    }

    /**
     * Pushes a step fragment on top of the current one. It uses add rather than replace, so
     * earlier steps keep their fragments and views in container_frame_neo. The Next handler hides
     * the old view itself, and onBackPressed shows it again after a pop. The back stack entry is
     * named after the fragment class. currentFragmentName and the indicator are updated before
     * commit, so the indicator already shows the new step while the transaction is still pending.
     */
    public void showFragment(Fragment fragment) {
        // The Next handler disables the button at the start of each tap, so enabling it here means
        // any step that is entered starts with a usable Next.
        nextButton.setEnabled(true);
        FragmentTransaction manager = getSupportFragmentManager().beginTransaction();
        manager.add(ResourceIds.container_frame_neo, fragment);
        manager.addToBackStack(fragment.getClass().getName());
        currentFragmentName = fragment.getClass().getName();
        updateStepStyles(currentFragmentName);
        manager.commit();
    }

    /**
     * Stores the popup and shows it at once. A null argument clears the stored popup, leaving
     * onBackPressed nothing to dismiss.
     */
    public void setTooltipPopup(TooltipPopup tooltipPopup) {
        this.tooltipPopup = tooltipPopup;
        if (this.tooltipPopup != null) {
            this.tooltipPopup.show();
        }
    }

    @Override
    public void onTooltipToggle(TooltipPopup tooltipPopup, boolean isExpanded) {
        setTooltipPopup(tooltipPopup);
    }

    @Override
    public void onBackPressed() {
        setTitle(getString(ResourceIds2.tv_pageneo));
        // A count of one means only the first step remains, so back leaves the wizard instead of
        // popping that step.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            InhouseAnalytics inhouse = InhouseAnalytics.getInstance();
            // Records the back button's text as the analytics channel before navigating.
            inhouse.channel = backButton.getText().toString();
            if (tooltipPopup != null) {
                tooltipPopup.dismiss();
            }
            // popBackStackImmediate is needed rather than popBackStack. The checks below call
            // findFragmentById and must see the step underneath, not the one being removed.
            getSupportFragmentManager().popBackStackImmediate();
            // Every return hides the terms row, shows the indicator and turns off pull-to-refresh;
            // only the portfolio branch turns refresh back on.
            termsLayout.setVisibility(View.GONE);
            sliderIconLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setEnabled(false);
            if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NeoDurationFragment) {
                nextButton.setText("Next");
                NeoDurationFragment durationFrag = (NeoDurationFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                // The Next handler set this view to GONE when it moved past the step, so it must
                // be made visible again. The fragment stayed attached because showFragment adds
                // instead of replacing.
                durationFrag.getView().setVisibility(View.VISIBLE);
                setStepTitle("Duration", false);
                currentFragmentName = NeoDurationFragment.class.getName();
                updateStepStyles(currentFragmentName);
            } else if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof AmountFragment) {
                nextButton.setText("Next");
                AmountFragment amountFrag = (AmountFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                amountFrag.getView().setVisibility(View.VISIBLE);
                setStepTitle("Amount", false);
                amountFrag.initRadiobtnState();
                currentFragmentName = AmountFragment.class.getName();
                updateStepStyles(currentFragmentName);
            } else if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NeoProfileFragment) {
                // Refreshes the profileFragment field with the revealed instance. Both portfolio
                // branches rely on that field to hide or show the profile view.
                profileFragment = (NeoProfileFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                profileFragment.getView().setVisibility(View.VISIBLE);
                nextButton.setText("Next");
                currentFragmentName = NeoProfileFragment.class.getName();
                updateStepStyles(currentFragmentName);
                setStepTitle("Profile", false);
            } else if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NeoPortfolioFragment) {
                NeoPortfolioFragment portfolioFrag = (NeoPortfolioFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                portfolioFrag.getView().setVisibility(View.VISIBLE);
                // The profile view is shown too, because moving forward from the portfolio step
                // hid both the portfolio and profile views.
                if (profileFragment != null) {
                    profileFragment.getView().setVisibility(View.VISIBLE);
                }
                // Returning to the portfolio step clears the terms checkbox, so it must be ticked
                // again before ordering. It also zeroes goalInfo's goal amount.
                termsCheckBox.setChecked(false);
                swipeRefresh.setEnabled(true);
                nextButton.setEnabled(true);
                setStepTitle("portfolio", false);
                currentFragmentName = NeoPortfolioFragment.class.getName();
                // Restores the continue-to-invest label and, through the swipeRefresh call above,
                // pull-to-refresh, which lets the portfolio request be sent again.
                nextButton.setText("Continue to invest");
                goalInfo.setGoalAmount(0);
                // Tries to reselect the first tab of the first scheme pager page when that page's
                // tab row is shown. A failure such as a missing view or page is only logged, so
                // back navigation still finishes and updateStepStyles below still runs.
                try {
                    FragmentStatePagerAdapter fragmentStatePagerAdapter = (FragmentStatePagerAdapter) ((ViewPager) portfolioFrag.getView()
                            .findViewById(ResourceIds.viewpagerschemes)).getAdapter();
                    if (((LinearLayout) fragmentStatePagerAdapter.getItem(0)
                            .getView().findViewById(ResourceIds.ll_tab)).isShown()) {
                        ((TabLayout) fragmentStatePagerAdapter.getItem(0).getView().findViewById(ResourceIds.tabLayoutInvest)).getTabAt(0)
                                .select();
                    }
                } catch (IndexOutOfBoundsException | NullPointerException | InflateException
                        | Resources.NotFoundException e) {
                    ExceptionLogger.logException(e);
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                updateStepStyles(currentFragmentName);
            } else {
                // The revealed fragment is not a known step, so the wizard is left.
                exitNeoFlow();
            }

        } else {
            exitNeoFlow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes a copy of the new configuration to AppConfig, so app-wide settings are reapplied
        // after a change the activity handles itself rather than by being recreated.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(LayoutRes.activity_neomain);
        setupToolbar2(ResourceIds.app_bar);
        setTitle(getString(ResourceIds2.tv_pageneo));
        bindViews();
        // The toolbar navigation icon closes the whole wizard at once, whereas the back button
        // moves back one step.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // When these extras are absent, getStringExtra and getParcelableExtra return null; the
        // checks below allow for that.
        goalName = getIntent().getStringExtra("GOAL_NAME");
        defaultGoalName = getIntent().getStringExtra("DefaultGoalName");
        goalInfo = getIntent().getParcelableExtra("NEO_DATA_OBJECT");
        if (goalName != null)
            goalNameView.setText(goalName);
        // Copies the goal name into the model, so every step that receives the model also has the
        // name. With no model, nothing is copied.
        if (goalInfo != null) {
            goalInfo.setGoalName(goalName);
        }
        applyGoalTheme();
        // Post-retirement goals skip the duration step. The wizard starts at the amount step, the
        // goal type is set to "5", and the duration row is hidden from the indicator.
        if (goalInfo != null && goalInfo.getRiskLevel() == GoalType.POSTRETIREMENT.getValue()) {
            goalInfo.setGoalType("5");
            // The amount step gets this activity as listener, plus the goal name and model in its
            // arguments, in the same way as the duration step below.
            AmountFragment amountFrag = new AmountFragment();
            amountFrag.setListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("GOAL_NAME", goalName);
            if (goalInfo != null) {
                bundle.putParcelable("NEO_DATA_OBJECT", goalInfo);
            }
            amountFrag.setArguments(bundle);
            showFragment(amountFrag);
            // Repaints the icons for the step just shown. showFragment has already set
            // currentFragmentName to that step's class.
            updateStepIcons(currentFragmentName);
            durationLayout.setVisibility(View.GONE);
        } else if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            NeoDurationFragment durationFrag = new NeoDurationFragment();
            durationFrag.setListener(this);
            Bundle bundle = new Bundle();
            bundle.putString("GOAL_NAME", goalName);
            if (goalInfo != null) {
                bundle.putParcelable("NEO_DATA_OBJECT", goalInfo);
            }
            durationFrag.setArguments(bundle);
            showFragment(durationFrag);
            updateStepIcons(currentFragmentName);
            durationLayout.setVisibility(View.VISIBLE);
        }
        // Opens the terms page through OrderNomineeHelper over the current screen.
        termsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNomineeHelper.openWebFragment(getSupportFragmentManager(), "http://downloads.broker.example/download/mutualfund/html/neotermsandconditions.html", false, "");
            }
        });
        // Advances one step according to the fragment on top of the container. Each branch
        // re-enables the button before validating, so a failed check leaves it usable. When the
        // top fragment is none of the five steps, the tap behaves like back.
        nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the tap as a navigation-button event, using the button's current text as
                // the channel.
                InhouseAnalytics.getInstance().eventPrefix = "navigation button";
                InhouseAnalytics.getInstance().channel = nextButton.getText().toString();
                // Next and pull-to-refresh are switched off at the start of every tap. Each step
                // branch turns Next back on, while refresh stays off unless back navigation
                // returns to the portfolio step.
                nextButton.setEnabled(false);
                swipeRefresh.setEnabled(false);
                //Duration Fragment
                if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NeoDurationFragment) {
                    termsLayout.setVisibility(View.GONE);
                    NeoDurationFragment durationFrag = (NeoDurationFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                    nextButton.setEnabled(true);
                    // Only a successful validateAndSave moves on. The model's target date, status,
                    // description and remarks are then set to "0" and its progress to 0 before it
                    // goes into the amount step's arguments. Unlike onCreate, this bundle carries
                    // no GOAL_NAME.
                    if (durationFrag.validateAndSave()) {
                        goalInfo.setTargetDate("0");
                        goalInfo.setGoalStatus("0");
                        goalInfo.setDescription("0");
                        goalInfo.setRemarks("0");
                        goalInfo.setProgressPercent(0);
                        // The view is hidden rather than removed so onBackPressed can show it
                        // again.
                        durationFrag.getView().setVisibility(View.GONE);
                        AmountFragment amountFrag = new AmountFragment();
                        amountFrag.setListener(NEOMainActivity.this);
                        Bundle bundle = new Bundle();
                        if (goalInfo != null) {
                            bundle.putParcelable("NEO_DATA_OBJECT", goalInfo);
                        }
                        amountFrag.setArguments(bundle);
                        showFragment(amountFrag);
                    }
                    //Amount Fragment
                } else if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof AmountFragment) {
                    termsLayout.setVisibility(View.GONE);
                    AmountFragment amountFrag = (AmountFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                    nextButton.setEnabled(true);
                    // After a valid amount, goalInfo's horizon, SIP, years and lumpsum fields are
                    // zeroed, and the model is then handed to a new profile step.
                    if (amountFrag.validateAndSave()) {
                        goalInfo.setHorizon(0);
                        goalInfo.setSipAmount(0);
                        goalInfo.setYears(0);
                        goalInfo.setLumpsumAmount(0);
                        amountFrag.getView().setVisibility(View.GONE);
                        //Profile Fragment
                        NeoProfileFragment profileFrag = new NeoProfileFragment();
                        profileFrag.setListener(NEOMainActivity.this);
                        Bundle bundle = new Bundle();
                        if (goalInfo != null) {
                            bundle.putParcelable("NEO_DATA_OBJECT", goalInfo);
                        }
                        profileFrag.setArguments(bundle);
                        showFragment(profileFrag);
                    }
                    //Profile Fragment
                } else if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NeoProfileFragment) {
                    termsLayout.setVisibility(View.GONE);
                    // Kept in the field so the portfolio step can later hide and re-show the
                    // profile view.
                    profileFragment = (NeoProfileFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                    nextButton.setEnabled(true);
                    // submit must succeed before the portfolio step is built, and goalInfo's
                    // primary and secondary schemes and goal amount are cleared first. The
                    // portfolio fragment gets this activity as both listener and tracker, and the
                    // Next label becomes the continue-to-invest text.
                    if (profileFragment.submit()) {
                        //Portfolio Fragment
                        goalInfo.setPrimarySchemes(null);
                        goalInfo.setSecondarySchemes(null);
                        goalInfo.setGoalAmount(0);
                        NeoPortfolioFragment portfolioFrag = new NeoPortfolioFragment();
                        portfolioFrag.setListener(NEOMainActivity.this);
                        portfolioFrag.setTracker(NEOMainActivity.this);
                        Bundle bundle = new Bundle();
                        if (goalInfo != null) {
                            bundle.putParcelable("NEO_DATA_OBJECT", goalInfo);
                        }
                            profileFragment.getView().setVisibility(View.GONE);
                            portfolioFrag.setArguments(bundle);
                            showFragment(portfolioFrag);
                            nextButton.setText(ResourceIds2.txt_continuetoinvest);
                    }

                    //portfolio fragment
                } else if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NeoPortfolioFragment) {
                    nextButton.setEnabled(true);
                    // Only a trading login proceeds to investing. Any other login type gets the
                    // open-account dialog and stays on the portfolio step.
                    if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
                        termsLayout.setVisibility(View.GONE);
                        NeoPortfolioFragment portfolioFrag = (NeoPortfolioFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                        // When the portfolio is ready, its view and the profile view are hidden
                        // and the fragment opens the investment screen itself; the activity does
                        // not call showFragment on this path.
                        if (portfolioFrag.isReadyToSubmit()) {
                            portfolioFrag.getView().setVisibility(View.GONE);
                            if (profileFragment != null)
                                profileFragment.getView().setVisibility(View.GONE);
                            portfolioFrag.openInvestmentScreen();
                        }
                    } else {
                        DialogBoxes.showOpenAccountDialog(NEOMainActivity.this);
                    }

                    //Place Order Fragment
                } else if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NEOInvestFragment) {
                    NEOInvestFragment investFrag = (NEOInvestFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                    nextButton.setEnabled(true);
                    // Checks run in a fixed order, and only the first failing one acts. An
                    // unticked terms box shows a toast. An mfStatus of "0" shows the
                    // not-registered alert. A termsAccepted value other than Y, in any case, opens
                    // the terms acceptance page. Only after all three pass are funds validated and
                    // orders placed.
                    if (!termsCheckBox.isChecked()) {
                        Toast.makeText(NEOMainActivity.this, ResourceIds2.txt_termsandcondition, Toast.LENGTH_SHORT).show();
                    } else if (MFProfile.getInstance().customerDetails.mfStatus.equalsIgnoreCase("0")) {
                        // alertDialog is null until the first alert, so taps made while it is open
                        // do not stack dialogs; onDismissed sets it back to null.
                        if (alertDialog == null) {
                            alertDialog = new DialogBoxes(NEOMainActivity.this);
                            alertDialog.showSimpleAlert(NEOMainActivity.this, "Alert", getString(ResourceIds2.mf_not_user), "Ok", false, false);
                            alertDialog.setCancelListener(new DialogBoxes.CancelListener() {
                                @Override
                                public void onDismissed(Dialog dialog) {
                                    dialog.dismiss();
                                    alertDialog = null;
                                }
                            });
                        }
                    } else if (!MFProfile.getInstance().customerDetails.termsAccepted.equalsIgnoreCase("Y")) {
                        OrderNomineeHelper.openWebFragment(getSupportFragmentManager(), "https://newtrade.broker.example/mutualfund/getStarted/tncApp.jsp", true, "");
                    } else {
                        // Orders are placed only when validateFunds passes, and back is then
                        // enabled.
                        if (investFrag.validateFunds()) {
                            investFrag.placeAllOrders();
                            backButton.setEnabled(true);
                        }
                    }

                } else {
                    onBackPressed();
                }
            }
        });
        // When the button shows the dashboard label, the activity finishes and the host listener
        // receives action 14 with a fresh ConnectionState. onBackPressed still runs afterwards in
        // every case, so the normal one-step back handling also takes place.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (backButton.getText().toString().equalsIgnoreCase(getString(ResourceIds2.tv_mfdashboard))) {
                    InhouseAnalytics.getInstance().channel = backButton.getText().toString();
                    finish();
                    FragmentHost.getInstance().getListener().onItemAction(14, new ConnectionState(), null);
                }
                onBackPressed();
            }
        });
        // onBackPressed enables pull-to-refresh only when it returns to the portfolio step. The
        // spinner is stopped at once. The invest step is reset with emptyInit, the portfolio step
        // resubmits its goal request only if validateInputs passes, and any other step does
        // nothing.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NEOInvestFragment) {
                    NEOInvestFragment investFrag = (NEOInvestFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                    investFrag.emptyInit();
                } else if (getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo) instanceof NeoPortfolioFragment) {
                    NeoPortfolioFragment portfolioFrag = (NeoPortfolioFragment) getSupportFragmentManager().findFragmentById(ResourceIds.container_frame_neo);
                    if (portfolioFrag.validateInputs())
                        portfolioFrag.submitGoalRequest();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (item.getItemId() == android.R.id.home) {
            if (getSupportFragmentManager().findFragmentById(ResourceIds.frame_container) == null) {
                finish();
            } else {
                exitNeoFlow();
            }
        } else if (id == ResourceIds.action_market_status) {
            if (NetworkUtils.isNetworkConnected(this)) {
                if (!AppConfig.getInstance().marketStatusShown) {
                    AppConfig.getInstance().marketStatusShown = true;
                    marketStatusHelper.showDialog(this);
                }
            } else if (marketStatusHelper != null) {
                marketStatusHelper.showNoInternetDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.stopRefresh();
            }
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (NullPointerException | IllegalStateException | IllegalArgumentException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (marketStatusHelper != null && marketStatusHelper.dialog != null && marketStatusHelper.dialog.isShowing()) {
                marketStatusHelper.refresh();
            }
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        } catch (NullPointerException | IllegalStateException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }
}
