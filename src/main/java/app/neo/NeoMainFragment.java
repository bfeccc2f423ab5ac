/*
 * Shows a three-column grid of eight savings-goal tiles and turns a tile tap into a goal dialog,
 * and from there into a launch of NEOMainActivity carrying the goal details. onCreateView builds
 * the grid through initViews. onGoalClicked resets goalInfo, fills in risk level or tenure for the
 * tile, and opens either the name dialog (showGoalPopup) or, for the retirement and emergency
 * tiles, a two-choice dialog. onGoalNext handles the dialog's Next step: a two-choice answer is
 * recorded and the name dialog is opened, while a typed name starts the activity. goalInfo,
 * goalType, selectedGoalName, popup and activity are shared across these calls, so a tap must come
 * before Next.
 */
package app.neo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;
import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;

import appguide.AppGuideManager;

import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.instamflibrary.AppGuide.Controller.appguidelib.HighlightShape;
import com.zenmera.instamflibrary.NEO.Controller.NEOMainActivity;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;

import app.neo.model.GoalType;
import app.neo.model.SubGoalType;

import neo.GoalAdapter;

import java.util.ArrayList;

public class NeoMainFragment extends Fragment implements DialogBoxes.GoalListener, GoalAdapter.GoalClickListener {

    /**
     * Assigned in onCreateView after initViews and passed to every DialogBoxes built for a tile,
     * so it is null until the view has been created.
     */
    private Activity activity;
    private RecyclerView goalList;
    /**
     * Tile labels in tile order; onGoalClicked's position branches index this list, so the order
     * in populateGoalOptions must match them.
     */
    private ArrayList<String> goalNames = new ArrayList<>();
    /**
     * Read by showGoalPopup to set the risk level, so it must be assigned before each
     * showGoalPopup call.
     */
    private GoalType goalType;
    private SubGoalType subGoalType;
    private NeoGoalInfoModel goalInfo;
    private GoalAdapter goalAdapter;
    /**
     * The most recent tile dialog; onDestroyView dismisses it if it is still showing.
     */
    public DialogBoxes popup;
    /**
     * Passed to showNeoRetirement to choose which two-choice dialog opens: false for the
     * retirement tile, true for the emergency tile.
     */
    private boolean emergency;
    /**
     * Label of the tapped tile, sent as the "DefaultGoalName" extra next to the name the user
     * typed.
     */
    private String selectedGoalName = "";

    public NeoMainFragment() {
    }

    /**
     * Logs the goal-selection event with no parameters. An IllegalStateException from the tracker
     * is logged here and not rethrown, so it never reaches onGoalClicked.
     */
    private void trackGoalSelection() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_neo_goalselection", null);
        } catch (IllegalStateException e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * goalNames is filled before the adapter is built so the adapter gets the full list. With 3
     * columns, the eight tiles lay out as rows of 3, 3 and 2.
     */
    private void initViews(View view) {
        goalList = (RecyclerView) view.findViewById(ResourceIds.recycler_neoGoalOption);
        populateGoalOptions();
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        goalList.setLayoutManager(mLayoutManager);
        goalAdapter = new GoalAdapter(getActivity(), goalNames);
        goalAdapter.setGoalClickListener(this);
        goalList.setAdapter(goalAdapter);

        // Gives goalInfo a value before the first tap; onGoalClicked replaces it on every tap
        // anyway.
        goalInfo = new NeoGoalInfoModel();
    }

    /**
     * An empty name opens nothing. Otherwise the risk level is overwritten from goalType, so tiles
     * that set it earlier get the same value again. A fresh dialog replaces popup, with this
     * fragment as listener so Next and Cancel return here.
     */
    private void showGoalPopup(String goalName, int color) {
        if (!TextUtils.isEmpty(goalName)) {
            goalInfo.setGoalName(goalName);
            goalInfo.setRiskLevel(goalType.getValue());
            popup = new DialogBoxes(activity);
            popup.setGoalListener(this);
            popup.showNeoGoal(activity, goalName, color);
        }
    }

    /**
     * Clearing first keeps a recreated view from doubling the list, for example 16 tiles after a
     * second onCreateView.
     */
    private void populateGoalOptions() {
        goalNames.clear();
        goalNames.add(getString(ResourceIds2.txtchildEducation));
        goalNames.add(getString(ResourceIds2.txt_neo_ChildsMarriage));
        goalNames.add(getString(ResourceIds2.txt_neo_RetirementPlanning));
        goalNames.add(getString(ResourceIds2.txt_neo_EmergencyFund));
        goalNames.add(getString(ResourceIds2.txt_neo_Holiday));
        goalNames.add(getString(ResourceIds2.txt_neo_Startbusiness));
        goalNames.add(getString(ResourceIds2.txt_neo_Takecareparents));
        goalNames.add(getString(ResourceIds2.txt_neo_OtherGoals));

    }
    /**
     * The dialog is identified by matching selectedName, ignoring case, against the retirement and
     * emergency labels; any other name means the name dialog. Both two-choice dialogs read the
     * same radio id, cb_preRetirement.
     */
    @Override
    public void onGoalNext(Dialog dialogView,String selectedName) {
        if (selectedName.equalsIgnoreCase(getString(ResourceIds2.txt_neo_RetirementPlanning))) {
            CustomRadioButton cbRadioButton = (CustomRadioButton) dialogView.findViewById(ResourceIds.cb_preRetirement);
            boolean isPreRetirement = cbRadioButton.isChecked();
            // Checked gives priority 1 and PRERETIREMENT; unchecked gives priority 0 and
            // POSTRETIREMENT. The choice dialog is dismissed first, then the name dialog opens in
            // the retirement colour.
            if (isPreRetirement) {
                goalInfo.setPriority(1);
                goalInfo.setRiskLevel((goalType = GoalType.PRERETIREMENT).getValue());
                dialogView.dismiss();
                showGoalPopup(getString(ResourceIds2.txt_neo_RetirementPlanning), ContextCompat.getColor(getActivity(),ColorResources.colorNEORetPlan));
            } else {
                goalInfo.setPriority(0);
                goalInfo.setRiskLevel((goalType = GoalType.POSTRETIREMENT).getValue());
                dialogView.dismiss();
                showGoalPopup(getString(ResourceIds2.txt_neo_RetirementPlanning), ContextCompat.getColor(getActivity(),ColorResources.colorNEORetPlan));
            }
        } else if (selectedName.equalsIgnoreCase(getString(ResourceIds2.txt_neo_EmergencyFund))) {
            boolean isPreRetirement = ((CustomRadioButton)dialogView.findViewById(ResourceIds.cb_preRetirement)).isChecked();
            // Checked gives EMERGENCYFUND, unchecked FUTUREEXPENDITURE. The tenure stored by
            // onGoalClicked is kept, and the name dialog follows in both cases.
            if (isPreRetirement) {
                goalInfo.setRiskLevel((goalType = GoalType.EMERGENCYFUND).getValue());
                dialogView.dismiss();
            } else {
                goalInfo.setRiskLevel((goalType = GoalType.FUTUREEXPENDITURE).getValue());
                dialogView.dismiss();
            }
            showGoalPopup(getString(ResourceIds2.txt_neo_EmergencyFund), ContextCompat.getColor(getActivity(),ColorResources.colorNEOEmergency));
        } else {
            CustomEdittext customEdittext = (CustomEdittext) dialogView.findViewById(ResourceIds.dialog_neo_edt_value);
            String goalName = customEdittext.getText().toString();
            LogHelper.logInfo("", "" + goalName);
            // A blank name such as "   " fails the trim check, shows a toast and leaves the dialog
            // open for another try.
            if (!TextUtils.isEmpty(goalName) && goalName.trim().length() != 0) {

                // An active account starts NEOMainActivity and only then closes the dialog.
                // Otherwise the dormant-KYC dialog opens on top and the name dialog stays open.
                if (AppConfig.getInstance().isAccountActive()) {

                    Intent intent = new Intent(getActivity(), NEOMainActivity.class);
                    intent.putExtra("GOAL_NAME", goalName);
                    intent.putExtra("DefaultGoalName", selectedGoalName);
                    // This putExtra overload requires NeoGoalInfoModel to be Parcelable or
                    // Serializable. The receiver gets priority, risk level and tenure as set by
                    // the tap and the two-choice answer.
                    intent.putExtra("NEO_DATA_OBJECT", goalInfo);
                    startActivity(intent);
                    dialogView.dismiss();
                } else {

                    // The KYC dialog needs a live activity, so nothing is shown once the fragment
                    // is detached.
                    if (getActivity() != null) {

                        DialogBoxes appDialogs = new DialogBoxes(getActivity());

                        appDialogs.showDormantKyc(getActivity());
                    }
                }
            } else {
                Toast.makeText(getActivity(), getString(ResourceIds2.diaog_neo_goalNameEmptymsg), Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Toolbar title, menu and footer selection are set on every view creation. initViews reads
     * getActivity() directly, so assigning activity after it does not affect the grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.neo_main_fragment, container, false);
        AppConfig.getInstance().setToolbarTitle("MUTUAL FUNDS", getActivity());
        AppConfig.getInstance().selectMoreItem(getActivity(), 6, true, false, true);
        AppConfig.getInstance().selectFooterTab(getActivity(), 0, true, true);

        initViews(view);
        activity = getActivity();
        return view;
    }



    /**
     * Dismissing here keeps a dialog built on the activity from staying on screen after the
     * fragment's view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogHelper.logInfo("", "detach called");
        Dialog dialog = popup;
        if (dialog != null && dialog.isShowing()) {
            popup.dismiss();
        }

    }

    /**
     * The 500 ms delay gives the grid time to lay out its children before one is looked up. The
     * guide appears only while attached, only if key "neoLanding1" is not yet marked shown, and
     * only when at least three children exist, so getChildAt(2) is the third visible tile.
     */
    public void openAppGuide() {
        try {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if(getActivity() != null && !AppGuideManager.getInstance().isGuideShown(getActivity(), "neoLanding1")) {
                        if (goalList != null && goalList.getChildCount() > 2) {
                            AppGuideManager.getInstance().showGuide(
                                    getActivity(),
                                    "neoLanding1",
                                    goalList.getChildAt(2),
                                    HighlightShape.ROUNDED_RECTANGLE
                                    , false,
                                    true,
                                    null,
                                    LayoutRes.appguide_view ,new AppGuideManager.ViewReadyCallback() {
                                        // Runs once the guide view is inflated, so positionTooltip
                                        // can find its tooltip, arrow and title views.
                                        @Override
                                        public void onViewReady(View guideView) {
                                            positionTooltip(guideView);
                                        }
                                    });
                        }
                    }
                }
            }, 500);
        } catch (IllegalStateException | InflateException |
                Resources.NotFoundException | NullPointerException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("openAppGuide", "Error", e, "NEOMainFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }


    /**
     * Only closes the dialog; goalInfo and the selection stay until the next tap replaces them.
     */
    @Override
    public void onGoalCancel(Dialog diallogView) {
        diallogView.dismiss();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // fragment is visible and have been created
            if (getActivity() != null) {
                isAdded();
            }
        }

    }

    /**
     * Sets the analytics prefix before any dialog opens. Positions 2 and 3 open a two-choice
     * dialog and leave goalType to onGoalNext; the others go straight to the name dialog. A
     * position above 7 opens nothing but is still tracked.
     */
    @Override
    public void onGoalClicked(int position) {

        InhouseAnalytics.getInstance().eventPrefix = "navigation tile";

        // Each tile tap starts from a fresh goalInfo so no field from an earlier tile remains.
        goalInfo = new NeoGoalInfoModel();

        int colorPrimary = 0;


        if (position == 0) {
            // Only goalType is set here; showGoalPopup derives the risk level from it.
            selectedGoalName = getString(ResourceIds2.txt_neo_childeducation);
            goalType = GoalType.CHILD_EDUCATION;
            colorPrimary = ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildEdu);
            showGoalPopup(selectedGoalName, colorPrimary);

        } else if (position == 1) {
            selectedGoalName = getString(ResourceIds2.txt_neo_ChildsMarriage);
            goalType = GoalType.CHILD_MARRIAGE;
            colorPrimary = ContextCompat.getColor(getActivity(),ColorResources.colorNEOChildMar);
            showGoalPopup(selectedGoalName, colorPrimary);

        } else if (position == 2) {
            // No goalType is set on this tap; onGoalNext picks PRERETIREMENT or POSTRETIREMENT
            // before opening the name dialog.
            emergency = false;
            selectedGoalName = getString(ResourceIds2.txt_neo_RetirementPlanning);
            goalInfo.setGoalName(selectedGoalName);
            colorPrimary = ContextCompat.getColor(getActivity(),ColorResources.colorNEORetPlan);
            popup = new DialogBoxes(activity);
            popup.setGoalListener(this);
            popup.showNeoRetirement(activity, emergency, colorPrimary);

        } else if (position == 3) {
            selectedGoalName = getString(ResourceIds2.txt_neo_EmergencyFund);
            emergency = true;
            // Tenure is set before the choice dialog. goalInfo is renewed on each tile tap, so
            // no field from an earlier tile stays.
            goalInfo.setTenure((subGoalType = SubGoalType.EMERGENCYFUND).getValue());
            colorPrimary = ContextCompat.getColor(getActivity(),ColorResources.colorNEOEmergency);
            popup = new DialogBoxes(activity);
            popup.setGoalListener(this);
            popup.showNeoRetirement(activity, emergency, colorPrimary);

        } else if (position == 4) {
            selectedGoalName = getString(ResourceIds2.txt_neo_Holiday);
            goalInfo.setRiskLevel((goalType = GoalType.HOLIDAY).getValue());
            colorPrimary = ContextCompat.getColor(getActivity(),ColorResources.colorNEOHoliday);
            showGoalPopup(selectedGoalName, colorPrimary);

        } else if (position == 5) {
            selectedGoalName = getString(ResourceIds2.txt_neo_Startbusiness);
            // Start-business, take-care-of-parents and the emergency tile's unchecked answer all
            // use FUTUREEXPENDITURE and differ only in the stored tenure.
            goalType = GoalType.FUTUREEXPENDITURE;
            goalInfo.setTenure((subGoalType = SubGoalType.START_BIZ).getValue());
            goalInfo.setRiskLevel(goalType.getValue());
            colorPrimary = ContextCompat.getColor(getActivity(),ColorResources.colorNEOStartBiz);
            showGoalPopup(selectedGoalName, colorPrimary);

        } else if (position == 6) {
            selectedGoalName = getString(ResourceIds2.txt_neo_Takecareparents);
            // Same goal type as start-business, told apart by the TAKECAREPARENTS tenure.
            goalInfo.setRiskLevel((goalType = GoalType.FUTUREEXPENDITURE).getValue());
            goalInfo.setTenure((subGoalType = SubGoalType.TAKECAREPARENTS).getValue());
            colorPrimary = ContextCompat.getColor(getActivity(),ColorResources.colorNEOTakCarofPar);
            showGoalPopup(selectedGoalName, colorPrimary);

        } else if (position == 7) {
            selectedGoalName = getString(ResourceIds2.txt_neo_OtherGoals);
            goalInfo.setRiskLevel((goalType = GoalType.OTHERGOAL).getValue());
            colorPrimary = ContextCompat.getColor(getActivity(),ColorResources.colorNEOOthrGoals);
            showGoalPopup(selectedGoalName, colorPrimary);

        }

        trackGoalSelection();

    }

    /**
     * Places the tooltip just below the third tile using its window coordinates. For a tile at y =
     * 400 px with height 300 px, topMargin is 700 px, right-aligned with 20 dp margins on each
     * side.
     */
    private void positionTooltip(View guideView) {
        RelativeLayout relativeLayout = (RelativeLayout) guideView.findViewById(ResourceIds.rl_tooltip);
        RelativeLayout.LayoutParams tooltipParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int location[] = new int[2];
        goalList.getChildAt(2).getLocationInWindow(location);
        tooltipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tooltipParams.topMargin = location[1] + goalList.getChildAt(2).getHeight();
        tooltipParams.rightMargin = ViewUtils2.dpToPx(getResources(), 20);
        tooltipParams.leftMargin = ViewUtils2.dpToPx(getResources(), 20);
        relativeLayout.setLayoutParams(tooltipParams);


        TextView tv_arrowUp = (TextView) guideView.findViewById(ResourceIds.tv_arrowUp);
        RelativeLayout.LayoutParams tv_arrowUpParams = new RelativeLayout.LayoutParams(ViewUtils2.dpToPx(getResources(), 18), ViewUtils2.dpToPx(getResources(), 12));
        // Centres the 18×12 dp arrow roughly on the tile. For a tile at x = 360 px and 360 px
        // wide, leftMargin is 360 + 180 px minus 30 dp.
        tv_arrowUpParams.leftMargin = location[0] + goalList.getChildAt(2).getWidth() / 2 - ViewUtils2.dpToPx(getResources(), 30);
        tv_arrowUp.setLayoutParams(tv_arrowUpParams);

        TextView fscv_title = (TextView) guideView.findViewById(ResourceIds.fscv_title);
        RelativeLayout.LayoutParams fscv_titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fscv_titleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The title sits below the arrow, right-aligned, in white so it reads against the guide
        // overlay.
        fscv_titleParams.addRule(RelativeLayout.BELOW, tv_arrowUp.getId());
        fscv_title.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.whiteColor));
        fscv_title.setText(getString(ResourceIds2.neo_landing1_msg));
        fscv_title.setLayoutParams(fscv_titleParams);
    }
}
