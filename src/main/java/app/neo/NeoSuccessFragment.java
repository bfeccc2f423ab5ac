/*
 * Shows the outcome screen after goal-linked mutual fund orders are placed. It reads the goal, the
 * succeeded and failed order lists and their counts from the fragment arguments, then splits each
 * list into lumpsum and SIP groups by getLockInDays. setupViews picks a full-success header when
 * there are no failures and at least one success, and a partial header otherwise. It fills the
 * success lists at once and builds the failed lists only when the second tab is chosen.
 * showGoalMessage builds the header text and tints it by the goal's getRiskLevel and, for
 * future-expenditure goals, its getTenure.
 */
package app.neo;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ExceptionLogger;

import analytics.FirebaseTracker;
import analytics.InhouseAnalytics;

import com.google.android.material.tabs.TabLayout;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.NEO.Controller.NEOMainActivity;
import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;

import app.neo.model.GoalType;
import app.neo.model.SubGoalType;

import neo.SuccessSchemeAdapter;
import neo.SuccessSchemeListAdapter;

import java.util.ArrayList;

/**
 * The host activity must be NEOMainActivity, because setupViews casts getActivity() to it and
 * reaches into its scrollView, sliderIconLayout and titleBar fields; any other host makes that
 * cast throw ClassCastException.
 */
public class NeoSuccessFragment extends Fragment {

    /**
     * Container for the full-success header, shown only when failedCount is 0 and successCount is
     * above 0.
     */
    private LinearLayout successLayout;
    private ImageView successGoalImage;
    /**
     * Receives the spannable amount-and-goal message built in the success branch of
     * showGoalMessage.
     */
    private CustomTextView successMsg;
    /**
     * Its text color is set to the goal's color in the success branch only; the partial branch
     * leaves it as the layout defines it.
     */
    private CustomTextView congratulationsText;
    /**
     * Container for the header used in every case except the full-success one, including when
     * nothing succeeded.
     */
    private LinearLayout partialSuccessLayout;
    private ImageView partialGoalImage;
    private CustomTextView partialSuccessMsg;
    /**
     * Holds two tabs, index 0 for succeeded orders and index 1 for failed ones; the listener and
     * the check-why link both rely on that order.
     */
    private TabLayout tabLayout;

    /**
     * Starts as an empty list so that, when the fragment has no arguments, splitOrdersByType and
     * the size checks still run and simply find no orders.
     */
    private ArrayList<MFNEOSchemeModel> orderSuccessList = new ArrayList<>();
    private ArrayList<MFNEOSchemeModel> orderFailedList = new ArrayList<>();
    /**
     * Copied from the arguments and shown in the tab titles; together with failedCount it decides
     * which header appears and which sentence the partial message uses, independently of the list
     * sizes.
     */
    private int successCount = 0;
    private int failedCount = 0;
    private RecyclerView sipSuccessList;
    private RecyclerView lumpsumSuccessList;
    private RecyclerView sipFailedList;
    private RecyclerView lumpsumFailedList;
    private LinearLayout sipSuccessLayout;
    private LinearLayout lumpsumSuccessLayout;
    private LinearLayout noOrderLayout;
    private LinearLayout sipFailedLayout;
    private LinearLayout lumpsumFailedLayout;
    private LinearLayout noFailedOrderLayout;
    /**
     * The two parent layouts are swapped by the tab listener: tab 0 shows parentSuccessLayout and
     * hides parentFailedLayout, tab 1 does the reverse.
     */
    private LinearLayout parentSuccessLayout;
    private LinearLayout parentFailedLayout;
    /**
     * Goal picked from the arguments; when it is null, showGoalMessage leaves both headers' text
     * and images as inflated and skips the rate-us prompt.
     */
    private NeoGoalInfoModel goalInfo;
    /**
     * Theme value from shared preferences; only the value 1 switches the exclamation icon to its
     * red variant.
     */
    private int userType;
    /**
     * The four lists below are filled by splitOrdersByType; the show*List methods and the tab
     * listener read these rather than the raw order lists.
     */
    private ArrayList<MFNEOSchemeModel> lumpsumSuccessSchemes = new ArrayList<>();
    private ArrayList<MFNEOSchemeModel> sipSuccessSchemes = new ArrayList<>();
    private ArrayList<MFNEOSchemeModel> lumpsumFailedSchemes = new ArrayList<>();
    private ArrayList<MFNEOSchemeModel> sipFailedSchemes = new ArrayList<>();
    private CustomTextView checkWhyText;
    private ImageView exclamationImage;

    /**
     * Inflates with attachToRoot false because the fragment manager adds the returned view to the
     * container itself.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_neo_newsuccess, container, false);
    }

    /**
     * Arguments are read before setupViews because setupViews uses the counts for the tab titles
     * and the lists for the split, the header choice and the adapters.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments every field keeps its default: empty lists, counts of 0 and a null
        // goal, which leads setupViews to the partial header with the no-order layout.
        Bundle args = getArguments();
        if (args != null) {
            goalInfo = args.getParcelable("NEO_DATA_OBJECT");
            // When arguments exist, both list keys must be present: a missing key yields null
            // here, and splitOrdersByType iterates the lists with no null check.
            orderSuccessList = args.getParcelableArrayList("ORDER_SUCCESS_LIST");
            orderFailedList = args.getParcelableArrayList("ORDER_FAILED_LIST");
            // A missing int key reads as 0, which counts as 'no orders' in the header choice.
            successCount = args.getInt("NEO_SUCCESS_COUNT");
            failedCount = args.getInt("NEO_FAILED_COUNT");
        }
        setupViews(view);
        trackSuccessEvent();
    }

    /**
     * Logs the "mf_neo_success" Firebase event with no parameters; any exception from the tracker
     * is caught and passed to ExceptionLogger, so the screen still shows when logging fails.
     */
    private void trackSuccessEvent() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_neo_success", null);
        } catch (NullPointerException | IllegalStateException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Wires every view, sets the tab titles, splits the orders, picks the header and the initial
     * success lists, then attaches the tab and check-why listeners; the split must come before the
     * header choice because both branches read the split lists.
     */
    private void setupViews(View view) {
        ((NEOMainActivity) getActivity()).scrollView.scrollTo(0,0);
        ((NEOMainActivity) getActivity()).sliderIconLayout.setVisibility(View.GONE);
        ((NEOMainActivity) getActivity()).titleBar.setVisibility(View.GONE);
        // Each findViewById below expects these IDs in the fragment_neo_newsuccess layout; a
        // missing ID leaves the field null and the first call on it throws.
        successLayout = (LinearLayout) view.findViewById(ResourceIds.ll_success);
        successGoalImage = (ImageView) view.findViewById(ResourceIds.img_goal_Type);
        successMsg = (CustomTextView) view.findViewById(ResourceIds.tv_success_Msg);
        congratulationsText = (CustomTextView) view.findViewById(ResourceIds.tv_congratulations);
        partialSuccessLayout = (LinearLayout) view.findViewById(ResourceIds.ll_partialSuccess);
        partialGoalImage = (ImageView) view.findViewById(ResourceIds.img_goalType);
        partialSuccessMsg = (CustomTextView) view.findViewById(ResourceIds.tv_successMsg);

        tabLayout = view.findViewById(ResourceIds.tabLayoutNeoSuccess);
        sipSuccessList = view.findViewById(ResourceIds.rv_SipSuccess);
        lumpsumSuccessList = view.findViewById(ResourceIds.rv_lumpsumSuccess);
        sipFailedList = view.findViewById(ResourceIds.rv_Sipfailed);
        lumpsumFailedList = view.findViewById(ResourceIds.rv_lumpsumfailed);
        sipSuccessLayout = view.findViewById(ResourceIds.ll_SIPSuccess);
        lumpsumSuccessLayout = view.findViewById(ResourceIds.ll_LumpsumSuccess);
        noOrderLayout = view.findViewById(ResourceIds.ll_noOrderPlaced);
        checkWhyText = view.findViewById(ResourceIds.tv_checkwhy);
        sipFailedLayout = view.findViewById(ResourceIds.ll_SIPFailed);
        lumpsumFailedLayout = view.findViewById(ResourceIds.ll_LumpsumFailed);
        noFailedOrderLayout = view.findViewById(ResourceIds.ll_noFailedOrder);
        parentSuccessLayout = view.findViewById(ResourceIds.ll_ParentSuccess);
        parentFailedLayout = view.findViewById(ResourceIds.ll_ParentFailed);
        exclamationImage = view.findViewById(ResourceIds.img_exclamation);

        // getAppTheme is read on each view creation, so a theme change takes effect the next time
        // this view is built.
        userType = SharedPrefsGeneric.getInstance(getContext()).getAppTheme();
        if (userType == 1) {
            exclamationImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.exclamationiconred));
        } else {
            exclamationImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.exclamationicon));
        }

        // The count and a closing parenthesis are appended to the resource label, so with
        // successCount 3 the first tab reads the label followed by "3)".
        tabLayout.addTab(tabLayout.newTab().setText(getString(ResourceIds2.tvTabneosuccessorder)+successCount+")"));
        tabLayout.addTab(tabLayout.newTab().setText(getString(ResourceIds2.tvTab_neofailedorder)+failedCount+")"));
        // Must run before the branch below, since showLumpsumSuccessList, showSipSuccessList and
        // the size checks in the else branch all read the lists it fills.
        splitOrdersByType();
        // Example: successCount 2 and failedCount 0 take this branch; 2 and 1, 0 and 3, or 0 and 0
        // all take the partial branch instead.
        if(failedCount==0 && successCount>0){
            successLayout.setVisibility(View.VISIBLE);
            partialSuccessLayout.setVisibility(View.GONE);
            // The success-message path in showGoalMessage runs only when this resource string
            // equals "success" ignoring case; any other value falls through to its partial-message
            // path.
            showGoalMessage(getString(ResourceIds2.txtsuccessneo));
            // No size checks are needed here because each show method hides its own section when
            // its list is empty.
            showLumpsumSuccessList();
            showSipSuccessList();
            // Sets the same screenName on the shared InhouseAnalytics instance once per succeeded
            // order; with no succeeded orders it is not set at all.
            for (int i = 0; i < orderSuccessList.size(); i++) {
                InhouseAnalytics.getInstance().screenName = "neo order success";
            }
        }else{
            // Any string other than "success" (ignoring case) sends showGoalMessage to its partial
            // path, which words the message from successCount and failedCount.
            showGoalMessage("partialsuccess");
            successLayout.setVisibility(View.GONE);
            partialSuccessLayout.setVisibility(View.VISIBLE);
            // The null check guards the case where arguments supplied a null list, although
            // splitOrdersByType would already have failed on it.
            if(orderSuccessList!=null && orderSuccessList.size()==0){
                noOrderLayout.setVisibility(View.VISIBLE);
                lumpsumSuccessLayout.setVisibility(View.GONE);
                sipSuccessLayout.setVisibility(View.GONE);
            }else{
                noOrderLayout.setVisibility(View.GONE);
                // Each section is built only when its list has entries, which also hides the other
                // section when every success is of one type.
                if(lumpsumSuccessSchemes!=null && lumpsumSuccessSchemes.size()>0){
                    showLumpsumSuccessList();
                }else{
                    lumpsumSuccessLayout.setVisibility(View.GONE);
                }
                if(sipSuccessSchemes!=null && sipSuccessSchemes.size()>0){
                    showSipSuccessList();
                }else{
                    sipSuccessLayout.setVisibility(View.GONE);
                }
            }
        }

        // The listener is attached after this call, so selecting the first tab here does not run
        // onTabSelected; the initial state comes from the branch above.
        tabLayout.getTabAt(0).select();
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 is the success tab and position 1 the failed tab, matching the order
                // of the addTab calls above.
                int position = tab.getPosition();
                if (position == 0) {
                    // Each selection of the success tab rebuilds both success adapters and layout
                    // managers from the split lists.
                    if(orderSuccessList!=null && orderSuccessList.size()>0){
                        parentSuccessLayout.setVisibility(View.VISIBLE);
                        parentFailedLayout.setVisibility(View.GONE);
                        showSipSuccessList();
                        showLumpsumSuccessList();
                    }else{
                        // With no succeeded orders, the success parent shows only the no-order
                        // layout; both typed sections are hidden.
                        parentSuccessLayout.setVisibility(View.VISIBLE);
                        noOrderLayout.setVisibility(View.VISIBLE);
                        lumpsumSuccessLayout.setVisibility(View.GONE);
                        sipSuccessLayout.setVisibility(View.GONE);
                        parentFailedLayout.setVisibility(View.GONE);
                    }
                } else {
                    // Failed lists are built only here, so their RecyclerViews have no adapter
                    // until the failed tab is first selected.
                    parentSuccessLayout.setVisibility(View.GONE);
                    parentFailedLayout.setVisibility(View.VISIBLE);
                    // Sets the same screenName as the success path, once per failed order.
                    for (int i = 0; i < orderFailedList.size(); i++) {
                        InhouseAnalytics.getInstance().screenName = "neo order success";
                    }
                    // Sections with no failed orders are hidden; when both are empty only the
                    // parent layout itself is shown.
                    if(lumpsumFailedSchemes!=null && lumpsumFailedSchemes.size()>0) {
                        showLumpsumFailedList();
                    }else{
                        lumpsumFailedLayout.setVisibility(View.GONE);
                    }
                    if(sipFailedSchemes!=null && sipFailedSchemes.size()>0) {
                        showSipFailedList();
                    }else{
                        sipFailedLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Selecting tab 1 runs onTabSelected with position 1, so this link shows the failed orders
        // exactly as tapping that tab would.
        checkWhyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tabLayout.getTabAt(1).select();
            }
        });


    }

    // Orders of type 1 go to the lumpsum lists, all others to the SIP lists
    private void splitOrdersByType() {
        // The test is on getLockInDays() == 1; any other value, including 0, puts the order in the
        // SIP list.
        for (MFNEOSchemeModel mfneoSchemeModel : orderSuccessList) {
            if(mfneoSchemeModel.getLockInDays()==1){
                lumpsumSuccessSchemes.add(mfneoSchemeModel);
            }else{
                sipSuccessSchemes.add(mfneoSchemeModel);
            }
        }
        // Same rule as above for the failed orders, filling the two failed lists.
        for (MFNEOSchemeModel mfneoSchemeModel : orderFailedList) {
            if(mfneoSchemeModel.getLockInDays()==1){
                lumpsumFailedSchemes.add(mfneoSchemeModel);
            }else{
                sipFailedSchemes.add(mfneoSchemeModel);
            }
        }
    }

    /**
     * Shows the lumpsum success section only when it has entries, then installs a new layout
     * manager, animator and adapter on each call, replacing any set by an earlier call.
     */
    private void showLumpsumSuccessList() {
        if(lumpsumSuccessSchemes.size()>0){
            lumpsumSuccessLayout.setVisibility(View.VISIBLE);
        }else{
            lumpsumSuccessLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager healthMetricsListLayoutManger = new LinearLayoutManager(getActivity());
        lumpsumSuccessList.setLayoutManager(healthMetricsListLayoutManger);
        lumpsumSuccessList.setItemAnimator(new DefaultItemAnimator());
        SuccessSchemeAdapter successSchemeAdapter = new SuccessSchemeAdapter(getActivity());
        successSchemeAdapter.setSchemes(lumpsumSuccessSchemes);
        // setFeedGreen(true) marks the succeeded lists; both failed-list methods pass false, which
        // is the only thing that differs in how the adapter is set up for success and failure.
        successSchemeAdapter.setFeedGreen(true);
        lumpsumSuccessList.setAdapter(successSchemeAdapter);
        successSchemeAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as showLumpsumSuccessList for the failed lumpsum orders, with
     * setFeedGreen(false).
     */
    private void showLumpsumFailedList() {
        if(lumpsumFailedSchemes.size()>0){
            lumpsumFailedLayout.setVisibility(View.VISIBLE);
        }else{
            lumpsumFailedLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager healthMetricsListLayoutManger = new LinearLayoutManager(getActivity());
        lumpsumFailedList.setLayoutManager(healthMetricsListLayoutManger);
        lumpsumFailedList.setItemAnimator(new DefaultItemAnimator());
        SuccessSchemeAdapter successSchemeAdapter = new SuccessSchemeAdapter(getActivity());
        successSchemeAdapter.setSchemes(lumpsumFailedSchemes);
        successSchemeAdapter.setFeedGreen(false);
        lumpsumFailedList.setAdapter(successSchemeAdapter);
        successSchemeAdapter.notifyDataSetChanged();
    }

    /**
     * Lumpsum lists use SuccessSchemeAdapter while the two SIP lists use SuccessSchemeListAdapter;
     * otherwise the setup matches the lumpsum methods.
     */
    private void showSipSuccessList() {
        if(sipSuccessSchemes.size()>0){
            sipSuccessLayout.setVisibility(View.VISIBLE);
        }else{
            sipSuccessLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager healthMetricsListLayoutManger = new LinearLayoutManager(getActivity());
        sipSuccessList.setLayoutManager(healthMetricsListLayoutManger);
        sipSuccessList.setItemAnimator(new DefaultItemAnimator());
        SuccessSchemeListAdapter successSchemeAdapter = new SuccessSchemeListAdapter(getActivity());
        successSchemeAdapter.setSchemes(sipSuccessSchemes);
        successSchemeAdapter.setFeedGreen(true);
        sipSuccessList.setAdapter(successSchemeAdapter);
        successSchemeAdapter.notifyDataSetChanged();
    }

    /**
     * Same steps as showSipSuccessList for the failed SIP orders, with setFeedGreen(false).
     */
    private void showSipFailedList() {
        if(sipFailedSchemes.size()>0){
            sipFailedLayout.setVisibility(View.VISIBLE);
        }else{
            sipFailedLayout.setVisibility(View.GONE);
        }
        LinearLayoutManager healthMetricsListLayoutManger = new LinearLayoutManager(getActivity());
        sipFailedList.setLayoutManager(healthMetricsListLayoutManger);
        sipFailedList.setItemAnimator(new DefaultItemAnimator());
        SuccessSchemeListAdapter successSchemeAdapter = new SuccessSchemeListAdapter(getActivity());
        successSchemeAdapter.setSchemes(sipFailedSchemes);
        successSchemeAdapter.setFeedGreen(false);
        sipFailedList.setAdapter(successSchemeAdapter);
        successSchemeAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the header message for either the full-success or the partial header, choosing its
     * image and tint from the goal type; the match on status ignores case, and status must not be
     * null.
     */
    private void showGoalMessage(String status) {
        if (status.equalsIgnoreCase("success")) {
            // The total adds the integer parsed from each succeeded order's getIsin(); a value
            // that is not a plain integer makes Integer.parseInt throw NumberFormatException and
            // stops the header from being built.
            int disAmount = 0;
            for (MFNEOSchemeModel mf : orderSuccessList) {
                // Example: two orders whose getIsin() return "500" and "1500" give disAmount 2000.
                disAmount = disAmount + (Integer.parseInt(mf.getIsin()));
            }
            if (goalInfo != null) {
                // With disAmount 2000 the text is "Your order of ₹ 2000 " followed by the resource
                // phrase, a space, and the goal name in double quotes.
                String complete = "Your order of ₹ " + disAmount + " "+ getString(ResourceIds2.txtneoOrderSuccess2) + " \"" +
                        goalInfo.getGoalName() + "\"";
                // Each branch compares getRiskLevel() with a GoalType value, sets the matching
                // drawable and tints the goal name, the amount and the congratulations text with
                // one color; when no branch matches, the header keeps its inflated image and text.
                if (goalInfo.getRiskLevel() == GoalType.CHILD_EDUCATION.getValue()) {
                    successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_child_edu_success));
                    Spannable spanRange = new SpannableString(complete);
                    // indexOf finds the first match of the goal name in the built text, so the
                    // tinted span starts there; the span ends one past the name's last character.
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildEdu)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // The amount span runs from the rupee sign up to the last occurrence of the
                    // resource phrase, so with "₹ 2000 " it covers the sign, the number and the
                    // trailing space.
                    int sindex = complete.indexOf("₹ ");
                    int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildEdu)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildEdu));
                } else if (goalInfo.getRiskLevel() == GoalType.CHILD_MARRIAGE.getValue()) {
                    successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_child_mar_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildMar)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int sindex = complete.indexOf("₹ ");
                    int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildMar)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildMar));
                } else if (goalInfo.getRiskLevel() == GoalType.PRERETIREMENT.getValue()) {
                    successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_ret_plan_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEORetPlan)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int sindex = complete.indexOf("₹ ");
                    int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEORetPlan)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEORetPlan));
                } else if (goalInfo.getRiskLevel() == GoalType.POSTRETIREMENT.getValue()) {
                    successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_ret_plan_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEORetPlan)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int sindex = complete.indexOf("₹ ");
                    int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEORetPlan)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEORetPlan));
                } else if (goalInfo.getRiskLevel() == GoalType.HOLIDAY.getValue()) {
                    successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_holiday_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOHoliday)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int sindex = complete.indexOf("₹ ");
                    int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOHoliday)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEOHoliday));
                } else if (goalInfo.getRiskLevel() == GoalType.EMERGENCYFUND.getValue()) {
                    successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_emer_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOEmergency)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int sindex = complete.indexOf("₹ ");
                    int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOEmergency)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEOEmergency));
                } else if (goalInfo.getRiskLevel() == GoalType.OTHERGOAL.getValue()) {
                    successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_othr_goals_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOOthrGoals)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int sindex = complete.indexOf("₹ ");
                    int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOOthrGoals)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEOOthrGoals));
                } else if (goalInfo.getRiskLevel() == GoalType.FUTUREEXPENDITURE.getValue()) {
                    if (goalInfo.getTenure() == SubGoalType.EMERGENCYFUND.getValue()) {
                        successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_emer_success));
                        Spannable spanRange = new SpannableString(complete);
                        int si = complete.indexOf(goalInfo.getGoalName());
                        int ei = si + goalInfo.getGoalName().length();
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOEmergency)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int sindex = complete.indexOf("₹ ");
                        int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOEmergency)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                        congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEOEmergency));
                    } else if (goalInfo.getTenure() == SubGoalType.START_BIZ.getValue()) {
                        successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_strt_biz_success));
                        Spannable spanRange = new SpannableString(complete);
                        int si = complete.indexOf(goalInfo.getGoalName());
                        int ei = si + goalInfo.getGoalName().length();
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOStartBiz)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int sindex = complete.indexOf("₹ ");
                        int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOStartBiz)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                        congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEOStartBiz));
                    } else if (goalInfo.getTenure() == SubGoalType.TAKECAREPARENTS.getValue()) {
                        successGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_tak_car_success));
                        Spannable spanRange = new SpannableString(complete);
                        int si = complete.indexOf(goalInfo.getGoalName());
                        int ei = si + goalInfo.getGoalName().length();
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOTakCarofPar)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int sindex = complete.indexOf("₹ ");
                        int eindex = complete.lastIndexOf(getString(ResourceIds2.txtneoOrderSuccess2));
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOTakCarofPar)), sindex, eindex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        successMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                        congratulationsText.setTextColor(ContextCompat.getColor(getActivity(), ColorResources.colorNEOTakCarofPar));
                    }
                }

                // The rate-us prompt is reached only on the success path with a non-null goal, and
                // only when AppConfig allows it; both button callbacks do nothing here.
                if (AppConfig.getInstance().shouldShowRateUs(getActivity())) {
                    DialogBoxes appDialogs = new DialogBoxes(getActivity());
                    appDialogs.showRateUs(getActivity(), "Neo Order Placed Successfully!", new DialogBoxes.ButtonListener() {
                        @Override
                        public void onPositive(Dialog dialog) {

                        }

                        @Override
                        public void onNegative(Dialog dialog) {

                        }
                    });
                }
            }
        }else{
            // The partial path needs a goal too; with a null goal the partial header keeps its
            // inflated text and image.
            if (goalInfo != null) {
                String complete = "";
                // The sentence is picked from the counts, not the lists: counts 2 and 0 give the
                // placed-successfully text, 2 and 1 the partially-placed text, and a success count
                // of 0 the could-not-place text.
                if(successCount>0 && failedCount==0){
                    complete = getString(ResourceIds2.txtneoOrderSuccess) + " '" + goalInfo.getGoalName() + "' have been placed successfully.";
                }else if(successCount>0 && failedCount>0){
                    complete = getString(ResourceIds2.txtneoOrderSuccess) + " '" + goalInfo.getGoalName() + "' have been partially placed.";
                }else if(successCount==0){
                    complete = "Couldn't place the order towards your goal  '" + goalInfo.getGoalName() + "' ";
                }
                // The same goal-type and sub-type choice as the success path, but only the goal
                // name is tinted and the congratulations text color is left unchanged.
                if (goalInfo.getRiskLevel() == GoalType.CHILD_EDUCATION.getValue()) {
                    partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_child_edu_success));
                    Spannable spanRange = new SpannableString(complete);
                    // The name span uses the first match of the goal name in the sentence, as in
                    // the success path.
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildEdu)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                } else if (goalInfo.getRiskLevel() == GoalType.CHILD_MARRIAGE.getValue()) {
                    partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_child_mar_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOChildMar)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                } else if (goalInfo.getRiskLevel() == GoalType.PRERETIREMENT.getValue()) {
                    partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_ret_plan_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEORetPlan)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                } else if (goalInfo.getRiskLevel() == GoalType.POSTRETIREMENT.getValue()) {
                    partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_ret_plan_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEORetPlan)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                } else if (goalInfo.getRiskLevel() == GoalType.HOLIDAY.getValue()) {
                    partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_holiday_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOHoliday)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                } else if (goalInfo.getRiskLevel() == GoalType.EMERGENCYFUND.getValue()) {
                    partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_emer_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOEmergency)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                } else if (goalInfo.getRiskLevel() == GoalType.OTHERGOAL.getValue()) {
                    partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_othr_goals_success));
                    Spannable spanRange = new SpannableString(complete);
                    int si = complete.indexOf(goalInfo.getGoalName());
                    int ei = si + goalInfo.getGoalName().length();
                    spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOOthrGoals)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                } else if (goalInfo.getRiskLevel() == GoalType.FUTUREEXPENDITURE.getValue()) {
                    if (goalInfo.getTenure() == SubGoalType.EMERGENCYFUND.getValue()) {
                        partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_emer_success));
                        Spannable spanRange = new SpannableString(complete);
                        int si = complete.indexOf(goalInfo.getGoalName());
                        int ei = si + goalInfo.getGoalName().length();
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOEmergency)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    } else if (goalInfo.getTenure() == SubGoalType.START_BIZ.getValue()) {
                        partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_strt_biz_success));
                        Spannable spanRange = new SpannableString(complete);
                        int si = complete.indexOf(goalInfo.getGoalName());
                        int ei = si + goalInfo.getGoalName().length();
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOStartBiz)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    } else if (goalInfo.getTenure() == SubGoalType.TAKECAREPARENTS.getValue()) {
                        partialGoalImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), DrawableIds.ic_neo_tak_car_success));
                        Spannable spanRange = new SpannableString(complete);
                        int si = complete.indexOf(goalInfo.getGoalName());
                        int ei = si + goalInfo.getGoalName().length();
                        spanRange.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), ColorResources.colorNEOTakCarofPar)), si, ei, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        partialSuccessMsg.setText(spanRange, TextView.BufferType.SPANNABLE);
                    }
                }
            }
        }

    }

}
