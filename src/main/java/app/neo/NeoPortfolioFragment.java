/*
 * Shows a goal-based portfolio recommendation and lets the user tune it by risk level, time
 * horizon and lump-sum or SIP amounts. onViewCreated reads the goal model from the arguments,
 * wires the views and sends the first request through submitGoalRequest; onPortfolioReceived then
 * stores the response and rebuilds the fields and the three tabbed child pages. lastLumpsum and
 * lastSip hold the last accepted amounts, and typed text that differs from them is validated and
 * resubmitted. goalModel is shared with the host listener and child pages, and its goal amount
 * serves as the portfolio number sent with each request.
 */
package app.neo;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import analytics.FirebaseTracker;
import app.neo.listener.NeoAmountListener;
import app.neo.listener.PortfolioSchemeController;
import app.codec.AppConfig;
import app.codec.NumberFormatter;
import app.codec.TooltipCallback;
import app.dialogs.DialogBoxes;
import app.neo.model.GoalType;
import app.portfolio2.PortfolioFetchTask;
import com.zenmera.androidsharemobile.R;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util.UserSession;

import com.astuetz.PagerSlidingTabStrip;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.NEO.Controller.NEOMainActivity;
import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfolioResponse;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfoliomodel;
import com.zenmera.instamflibrary.NEO.Model.MfNeoMainModel;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;
import com.zenmera.instamflibrary.NEO.View.CustomSeekBar;
import com.zenmera.instamflibrary.NEO.View.MinMaxSeekBar;
import com.zenmera.instamflibrary.NEO.View.WreppingContenthightViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Acts as the callback for three sources: PortfolioFetchTask results, scheme maps reported by the
 * composition page, and integer progress from the risk seek bar.
 */
public class NeoPortfolioFragment extends Fragment implements PortfolioFetchTask.PortfolioCallback,
        PortfolioSchemeController, MinMaxSeekBar.IntegerSeekBarListener {

    /**
     * Risk slider limited to minValue..maxValue in onViewCreated; onProgressChanged2 stores its
     * progress plus 11 as the goal amount.
     */
    private MinMaxSeekBar riskSeekBar;
    /**
     * Horizon slider whose progress becomes tenure; its maximum is raised to 104 for the
     * pre-retirement goal.
     */
    private CustomSeekBar timeSeekBar;
    private PagerSlidingTabStrip tabStrip;
    private WreppingContenthightViewPager schemesPager;
    private LinearLayout lumpsumLayout;
    private LinearLayout sipLayout;
    private CustomEdittext lumpsumInput;
    private CustomEdittext sipInput;
    private CustomEdittext targetInput;
    /**
     * Upper bound for the risk slider, applied with setIntMaxValue in onViewCreated.
     */
    private int maxValue = 5;
    /**
     * Lower bound for the risk slider, applied with setMinPrgress in onViewCreated.
     */
    private int minValue = 1;
    /**
     * Horizon sent as "tenure" when the goal type is non-empty; the slider listener never stores a
     * value below 1.
     */
    private int tenure;
    /**
     * Last lump-sum text accepted by validateInputs or seeded from the goal model; empty or "0"
     * means no lump-sum row is in use, and any other value that differs from the field text marks
     * a pending edit.
     */
    private String lastLumpsum = "";
    /**
     * Same role as lastLumpsum, for the SIP field.
     */
    private String lastSip = "";
    /**
     * Message line under the lump-sum field, filled by showInputError when the type is 0.
     */
    private CustomTextView lumpsumError;

    private CustomTextView riskVeryLowLabel;
    private CustomTextView riskLowLabel;
    private CustomTextView riskMediumLabel;
    private CustomTextView riskMediumHighLabel;
    private CustomTextView riskVeryHighLabel;
    /**
     * Portfolio part of the last response; validateInputs accepts it as enough when no amount row
     * is shown.
     */
    private MFNeoPortfoliomodel portfolioModel;
    /**
     * Last server response, kept so the pager can be rebuilt and the invest screen can receive it.
     */
    private MFNeoPortfolioResponse portfolioResponse;
    private NestedScrollView scrollView;
    /**
     * Primary scheme map from the composition page, mirrored into goalModel.
     */
    private LinkedHashMap<Integer, MFNEOSchemeModel> schemesMap;
    /**
     * Secondary scheme map from the composition page, mirrored into goalModel.
     */
    private LinkedHashMap<Integer, MFNEOSchemeModel> otherSchemesMap;
    /**
     * Receives goalModel after each accepted change.
     */
    private NeoAmountListener listener;
    /**
     * Handed to the history and projection pages when the pager is built, so it should be set
     * before a response arrives.
     */
    private TooltipCallback tracker;
    /**
     * Parceled from the "NEO_DATA_OBJECT" argument and mutated in place by the sliders, inputs and
     * scheme callbacks.
     */
    private NeoGoalInfoModel goalModel;
    /**
     * Selected tab index; because the instance is retained, a rebuilt pager reopens the same tab.
     */
    private int currentTab;
    private CustomTextView sipError;

    /**
     * Logs the screen event; any failure is only logged and never interrupts view setup.
     */
    private void logScreenView() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_neo_portfolio", null);
        } catch (NullPointerException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Binds every view and attaches the touch, focus and editor listeners. goalModel must already
     * be set, because its getters are called here without null checks.
     */
    private void setupViews(View view) {
        riskSeekBar = view.findViewById(R.id.seekbarRisk);
        timeSeekBar = view.findViewById(R.id.seek_NEOPFTime2Goal);
        riskVeryLowLabel = view.findViewById(R.id.txt_PfRskVL);
        riskLowLabel = view.findViewById(R.id.txt_PfRskL);
        riskMediumLabel = view.findViewById(R.id.txt_PfRskM);
        riskMediumHighLabel = view.findViewById(R.id.txt_PfRskMH);
        riskVeryHighLabel = view.findViewById(R.id.txt_PfRskVH);
        lumpsumError = view.findViewById(R.id.lumpsumerror);
        sipError = view.findViewById(R.id.siperror);

        tabStrip = view.findViewById(R.id.tab_NEOPF);
        // Loads the bold Roboto face from the app assets for the tab titles.
        tabStrip.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf"), Typeface.NORMAL);
        schemesPager = view.findViewById(R.id.viewpagerschemes);
        scrollView = view.findViewById(R.id.scrollView);
        lumpsumLayout = view.findViewById(R.id.ll_NEOPFenterLSAmt);
        sipLayout = view.findViewById(R.id.ll_NEOPFenterSIPAmt);
        lumpsumInput = view.findViewById(R.id.etxt_NEOPFenterLSAmt);
        sipInput = view.findViewById(R.id.etxt_NEOPFenterSIPAmt);
        ((NEOMainActivity) getActivity()).swipeRefresh.setEnabled(true);

        // The description prefills the lump-sum field; an empty value or "0" hides the row
        // instead, so validateInputs skips it.
        if ((goalModel.getDescription().isEmpty()) || (goalModel.getDescription().equalsIgnoreCase("0"))) {
            lumpsumLayout.setVisibility(View.GONE);
        } else {
            lumpsumLayout.setVisibility(View.VISIBLE);
            lumpsumInput.setText(goalModel.getDescription());
        }
        // The remarks prefill the SIP field under the same rule: empty or "0" hides the row.
        if ((goalModel.getRemarks().isEmpty()) || (goalModel.getRemarks().equalsIgnoreCase("0"))) {
            sipLayout.setVisibility(View.GONE);
        } else {
            sipLayout.setVisibility(View.VISIBLE);
            sipInput.setText(goalModel.getRemarks());
        }
        // A pre-retirement goal allows a horizon up to 104 on the time slider.
        if (goalModel.getRiskLevel() == GoalType.PRERETIREMENT.getValue()) {
            timeSeekBar.setMax(104);
        }

        // Hands the gesture to the pager or to the scroll view depending on its direction
        schemesPager.setOnTouchListener(new View.OnTouchListener() {
            // Raw screen coordinates recorded at ACTION_DOWN; each later move is measured against
            // them.
            private int xStart = 0;
            private int yStart = 0;

            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                int action = ev.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        xStart = (int) ev.getRawX();
                        yStart = (int) ev.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int x = (int) ev.getRawX();
                        int y = (int) ev.getRawY();
                        int moveFactorX = Math.abs(x - xStart);
                        int moveFactorY = Math.abs(y - yStart);
                        // A drag must pass 30 px along its dominant axis before ownership changes;
                        // for example dx 10 and dy 45 selects the vertical branch, while dx 20 and
                        // dy 25 changes nothing.
                        if (moveFactorY > moveFactorX && moveFactorY > 30) {
                            schemesPager.getParent().requestDisallowInterceptTouchEvent(false);
                            scrollView.getParent().requestDisallowInterceptTouchEvent(true);

                        } else if (moveFactorX > moveFactorY && moveFactorX > 30) {
                            schemesPager.getParent().requestDisallowInterceptTouchEvent(true);
                            scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        break;
                    // Lifting the finger clears both locks so the next gesture starts undecided.
                    case MotionEvent.ACTION_UP:
                        scrollView.getParent().requestDisallowInterceptTouchEvent(false);
                        schemesPager.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false still lets the pager run its own paging on the same events.
                return false;
            }
        });
        // Touching outside the inputs commits a pending edit. If the lump sum differs from
        // lastLumpsum, it is validated and resubmitted and the touch is consumed whether or not
        // validation passes; the SIP field is then checked the same way.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (!TextUtils.isEmpty(lastLumpsum) && !lastLumpsum.equalsIgnoreCase("0") && !lastLumpsum.equalsIgnoreCase(lumpsumInput.getText().toString())) {
                    if (validateInputs()) {
                        // Goal amount 0 goes out as "pfno" so the server picks the portfolio for
                        // the new amounts.
                        goalModel.setGoalAmount(0);
                        submitGoalRequest();
                    }
                    return true;
                }
                // No pending lump-sum edit, so the sliders are unlocked and any lump-sum error is
                // cleared.
                timeSeekBar.setEnabled(true);
                riskSeekBar.setEnabled(true);
                lumpsumError.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(lastSip) && !lastSip.equalsIgnoreCase("0") && !lastSip.equalsIgnoreCase(sipInput.getText().toString())) {
                    if (validateInputs()) {
                        goalModel.setGoalAmount(0);
                        submitGoalRequest();
                    }
                    return true;
                }
                timeSeekBar.setEnabled(true);
                riskSeekBar.setEnabled(true);
                // SIP focus is requested on every unconsumed touch, which also triggers the focus
                // listener below.
                sipInput.requestFocus();
                sipError.setVisibility(View.GONE);
                // Returning false lets other handlers process the touch.
                return false;
            }
        });

        // When the lump-sum field gains focus, a pending edit in either field is validated and
        // submitted. The two checks are independent, so with both fields edited validateInputs and
        // submitGoalRequest each run twice.
        lumpsumInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    if (!TextUtils.isEmpty(lastLumpsum) && !lastLumpsum.equalsIgnoreCase("0") && !lastLumpsum.equalsIgnoreCase(lumpsumInput.getText().toString())) {
                        if (validateInputs()) {
                            goalModel.setGoalAmount(0);
                            submitGoalRequest();
                        }
                    }
                    if (!TextUtils.isEmpty(lastSip) && !lastSip.equalsIgnoreCase("0") && !lastSip.equalsIgnoreCase(sipInput.getText().toString())) {
                        if (validateInputs()) {
                            goalModel.setGoalAmount(0);
                            submitGoalRequest();
                        }
                    }
                }
            }
        });
        // Mirrors the lump-sum focus listener: on gaining focus, pending edits in either field are
        // checked.
        sipInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if(b){
                    if (!TextUtils.isEmpty(lastLumpsum) && !lastLumpsum.equalsIgnoreCase("0") && !lastLumpsum.equalsIgnoreCase(lumpsumInput.getText().toString())) {
                        if (validateInputs()) {
                            goalModel.setGoalAmount(0);
                            submitGoalRequest();
                        }
                    }
                    if (!TextUtils.isEmpty(lastSip) && !lastSip.equalsIgnoreCase("0") && !lastSip.equalsIgnoreCase(sipInput.getText().toString())) {
                        if (validateInputs()) {
                            goalModel.setGoalAmount(0);
                            submitGoalRequest();
                        }
                    }
                }
            }
        });

        // Handles Enter, a released Back key, Next or Done from a hardware event; when the event
        // is null, as with soft-keyboard actions, the action is handled whatever its id. The
        // keyboard is hidden, then an unchanged value just clears the error, while a changed one
        // is validated and submitted or left focused for correction.
        lumpsumInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(lumpsumInput.getWindowToken(), 0);
                        // An empty or "0" lastLumpsum counts as unchanged, so that path never
                        // submits.
                        if (TextUtils.isEmpty(lastLumpsum) || lastLumpsum.equalsIgnoreCase("0") || lastLumpsum.equalsIgnoreCase(lumpsumInput.getText().toString())) {
                            lumpsumError.setVisibility(View.GONE);
                            lumpsumInput.setSelection(lumpsumInput.getText().toString().length());
                            lumpsumInput.requestFocus();
                        } else {
                            if (validateInputs()) {
                                goalModel.setGoalAmount(0);
                                submitGoalRequest();
                            } else {
                                lumpsumInput.setSelection(lumpsumInput.getText().toString().length());
                                lumpsumInput.requestFocus();
                            }
                        }
                        // Consumes the action so the editor does not also move focus.
                        return true;
                    }
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lumpsumInput.getWindowToken(), 0);
                    if (TextUtils.isEmpty(lastLumpsum) || lastLumpsum.equalsIgnoreCase("0") || lastLumpsum.equalsIgnoreCase(lumpsumInput.getText().toString())) {
                        lumpsumError.setVisibility(View.GONE);
                        lumpsumInput.setSelection(lumpsumInput.getText().toString().length());
                        lumpsumInput.requestFocus();
                    } else {
                        if (validateInputs()) {
                            goalModel.setGoalAmount(0);
                            submitGoalRequest();
                        } else {
                            lumpsumInput.setSelection(lumpsumInput.getText().toString().length());
                            lumpsumInput.requestFocus();
                        }
                    }
                    return true;
                }
                // Returns false so any other keys get their default handling.
                return false;
            }
        });

        // Follows the lump-sum editor listener, but compares against lastSip and reports errors on
        // the SIP line.
        sipInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(lumpsumInput.getWindowToken(), 0);
                        if (TextUtils.isEmpty(lastSip) || lastSip.equalsIgnoreCase("0") || lastSip.equalsIgnoreCase(sipInput.getText().toString())) {
                            sipError.setVisibility(View.GONE);
                            sipInput.setSelection(sipInput.getText().toString().length());
                            sipInput.requestFocus();
                        } else {
                            if (validateInputs()) {
                                // Clears the SIP message before resubmitting, here in the
                                // hardware-key path only.
                                sipError.setVisibility(View.GONE);
                                goalModel.setGoalAmount(0);
                                submitGoalRequest();
                            } else {
                                sipInput.setSelection(sipInput.getText().toString().length());
                                sipInput.requestFocus();
                            }

                        }
                        return true;
                    }
                } else {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(lumpsumInput.getWindowToken(), 0);
                    if (TextUtils.isEmpty(lastSip) || lastSip.equalsIgnoreCase("0") || lastSip.equalsIgnoreCase(sipInput.getText().toString())) {
                        sipError.setVisibility(View.GONE);
                        sipInput.setSelection(sipInput.getText().toString().length());
                        sipInput.requestFocus();
                    } else {
                        if (validateInputs()) {
                            goalModel.setGoalAmount(0);
                            submitGoalRequest();
                        } else {
                            sipInput.setSelection(sipInput.getText().toString().length());
                            sipInput.requestFocus();
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        // Read-only target field that updateUI fills with the portfolio's current value.
        targetInput = view.findViewById(R.id.etxt_enterTarAmt);

        ((NEOMainActivity) getActivity()).scrollView.scrollTo(0, 0);

    }

    /**
     * Locks both sliders so no request can start from them while an amount is invalid; they are
     * unlocked again only when validation passes or the outside-touch handler finds no pending
     * edit. Both messages are cleared, then the given one is shown under lump sum for type 0 or
     * under SIP for any other type.
     */
    private void showInputError(CustomEdittext targetInput, String message, int type) {
        timeSeekBar.setEnabled(false);
        riskSeekBar.setEnabled(false);
        lumpsumError.setText("");
        sipError.setText("");
        if (type == 0) {
            lumpsumError.setVisibility(View.VISIBLE);
            lumpsumError.setText(message);
        } else {
            sipError.setVisibility(View.VISIBLE);
            sipError.setText(message);
        }
    }

    /**
     * Copies the response into the fields. A null result or null main model leaves everything
     * unchanged.
     */
    private void updateUI(MFNeoPortfolioResponse result) {
        if (null != result) {
            try {
                MfNeoMainModel resultModel = result.mainModel;
                if (null != resultModel) {
                    portfolioModel = resultModel.getPortfolio();
                    if (portfolioModel != null &&
                            !TextUtils.isEmpty(String.valueOf(portfolioModel.getCurrentValue()))) {
                        // Shows the current value with two decimals.
                        targetInput.setText(NumberFormatter.formatTwoDecimals(portfolioModel.getCurrentValue()));
                    }


                    if (resultModel.getInvestment() != null &&
                            !TextUtils.isEmpty(String.valueOf(resultModel.getInvestment().getTenure()))) {
                        // The investment tenure is stored as the goal type string and pushed to
                        // the listener.
                        goalModel.setGoalType(String.valueOf(resultModel.getInvestment().getTenure()));
                        listener.setGoalInfo(goalModel);
                    }

                    // Row visibility now follows lastLumpsum and lastSip, the amounts actually
                    // sent, not the goal model.
                    if (TextUtils.isEmpty(lastLumpsum) || lastLumpsum.equalsIgnoreCase("0")) {
                        lumpsumLayout.setVisibility(View.GONE);
                    } else {
                        lumpsumLayout.setVisibility(View.VISIBLE);
                        lumpsumInput.setText(lastLumpsum);
                        lumpsumInput.setSelection(lumpsumInput.getText().toString().length());
                    }
                    if (TextUtils.isEmpty(lastSip) || lastSip.equalsIgnoreCase("0")) {
                        sipLayout.setVisibility(View.GONE);
                    } else {
                        sipLayout.setVisibility(View.VISIBLE);
                        sipInput.setText(lastSip);
                        sipInput.setSelection(sipInput.getText().toString().length());
                    }
                    // Stays "0" when there is no portfolio name, which sets goal amount 0.
                    String schemeCode = "0";
                    // The portfolio number follows a three-character prefix
                    if ((portfolioModel != null) && !TextUtils.isEmpty(portfolioModel.getPortfolioName())) {
                        // For example, a name "abc14" gives "14".
                        schemeCode = portfolioModel.getPortfolioName().substring(3);
                    }
                    if (!TextUtils.isEmpty(schemeCode)) {
                        LogHelper.logError("", "progress - " + schemeCode);
                        // A non-numeric remainder throws NumberFormatException, which lands in the
                        // general catch and is only logged.
                        goalModel.setGoalAmount(Integer.parseInt(schemeCode));
                    }
                    // Worked example: a portfolio number of 14 gives progress 2; the default 0
                    // gives progress -12.
                    int progress = goalModel.getGoalAmount() - 12;
                    riskSeekBar.setProgress(progress);

                }
            } catch (NullPointerException | InflateException | Resources.NotFoundException e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("updateUI", "Error", e, "NEOPortfolioFragment");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Rebuilds the tabbed pages from portfolioResponse, refreshing the fields first through
     * updateUI. Without a response it does nothing.
     */
    private void updateViewPager() {

        if (null != portfolioResponse) {
            updateUI(portfolioResponse);

            try {
                PortfolioCompletionFragment portfolioCompletionFragment = new PortfolioCompletionFragment();
                NeoHistoryFragment historyFragment = new NeoHistoryFragment();
                NeoProjectionFragment projectionFragment = new NeoProjectionFragment();
                // One Bundle, holding the response and the goal model, serves all three pages.
                Bundle data = new Bundle();
                data.putParcelable("NEO_PORTFOLIO_DATA", portfolioResponse);
                data.putParcelable("NEO_GOAL_MODEL", goalModel);
                portfolioCompletionFragment.setArguments(data);
                historyFragment.setArguments(data);
                projectionFragment.setArguments(data);
                // The composition page reports its scheme maps back through onSchemeMapsLoaded.
                portfolioCompletionFragment.setSchemeController(NeoPortfolioFragment.this);
                historyFragment.setTooltipManager(tracker);
                projectionFragment.setListener(tracker);
                // The child fragment manager ties the pages to this fragment's lifecycle; behavior
                // 1 is BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT.
                PortfolioPagerAdapter mAdapter = new PortfolioPagerAdapter(getChildFragmentManager(), 1, getActivity());
                mAdapter.addPage("Portfolio Composition", portfolioCompletionFragment);
                mAdapter.addPage("Historical", historyFragment);
                mAdapter.addPage("Projection", projectionFragment);
                schemesPager.setAdapter(mAdapter);
                // Keeps the parent's state save and restore from covering the pager, whose pages
                // are rebuilt from the response.
                schemesPager.setSaveFromParentEnabled(false);
                tabStrip.setViewPager(schemesPager);
                // Reopens the tab that was selected before the rebuild.
                schemesPager.setCurrentItem(currentTab);
                AppConfig.getInstance().highlightSelectedTab(getActivity(), currentTab, tabStrip);
                schemesPager.addOnPageChangeListener ( new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged( int state) {
                    }

                    @Override
                    public void onPageSelected( int position) {
                        // Records the selection so the next rebuild keeps it.
                        currentTab = position;
                        AppConfig.getInstance().highlightSelectedTab(getActivity(), position, tabStrip);
                    }
                });

            } catch (IllegalStateException | NullPointerException | InflateException e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("updateViewPager", "Error", e, "NEOPortfolioFragment");
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Validates only the amount rows that are on screen. isShown needs the row and its ancestors
     * visible. It returns true when the shown amounts meet the minimums, 5000 for lump sum and
     * 1000 for SIP. On success it also records the last values, unlocks the sliders and pushes
     * goalModel. For example, lump sum "4000" shows the minimum-lump-sum error and returns false.
     */
    public boolean validateInputs() {
        boolean valid = false;
        try {
            if (sipLayout.isShown() && lumpsumLayout.isShown()) {
                // With both rows shown, an empty lump sum is reported before an empty SIP.
                if (TextUtils.isEmpty(lumpsumInput.getText().toString().trim()) || TextUtils.isEmpty(sipInput.getText().toString().trim())) {
                    if (TextUtils.isEmpty(lumpsumInput.getText().toString().trim())) {
                        showInputError(lumpsumInput, getString(R.string.enter_lumpsum), 0);
                    } else {
                        showInputError(sipInput, getString(R.string.enter_sip), 1);
                    }
                } else {
                    // Non-numeric or overflowing text throws here, so the method logs it and
                    // returns false.
                    int amountLS = Integer.parseInt(lumpsumInput.getText().toString().trim());
                    int amountSIP = Integer.parseInt(sipInput.getText().toString().trim());
                    // Lump sum is checked before SIP, so only one message shows at a time.
                    if (amountLS < 5000) {
                        showInputError(lumpsumInput, getString(R.string.txterr_minimumlumpsumamount), 0);
                    } else if (amountSIP < 1000) {
                        showInputError(sipInput, getString(R.string.txterr_minimumsipamount), 1);
                    } else {
                        timeSeekBar.setEnabled(true);
                        riskSeekBar.setEnabled(true);
                        lumpsumError.setVisibility(View.GONE);
                        sipError.setVisibility(View.GONE);
                        lastLumpsum = lumpsumInput.getText().toString().trim();
                        lastSip = sipInput.getText().toString().trim();
                        if (null != listener) {
                            listener.setGoalInfo(goalModel);
                        }
                        valid = true;
                    }
                }
            } else if (lumpsumLayout.isShown()) {
                if (TextUtils.isEmpty(lumpsumInput.getText().toString().trim())) {
                    showInputError(lumpsumInput, getString(R.string.enter_lumpsum), 0);
                } else {
                    int amountLS = Integer.parseInt(lumpsumInput.getText().toString().trim());
                    if (amountLS < 5000) {
                        showInputError(lumpsumInput, getString(R.string.txterr_minimumlumpsumamount), 0);
                    } else {
                        timeSeekBar.setEnabled(true);
                        riskSeekBar.setEnabled(true);
                        lumpsumError.setVisibility(View.GONE);
                        lastLumpsum = lumpsumInput.getText().toString().trim();
                        if (null != listener) {
                            listener.setGoalInfo(goalModel);
                        }
                        valid = true;
                    }
                }
            } else if (sipLayout.isShown()) {
                if (TextUtils.isEmpty(sipInput.getText().toString().trim())) {
                    showInputError(sipInput, getString(R.string.enter_sip), 1);
                } else {
                    int amountSIP = Integer.parseInt(sipInput.getText().toString().trim());
                    if (amountSIP < 1000) {
                        showInputError(sipInput, getString(R.string.txterr_minimumsipamount), 1);
                    } else {
                        timeSeekBar.setEnabled(true);
                        riskSeekBar.setEnabled(true);
                        sipError.setVisibility(View.GONE);
                        lastSip = sipInput.getText().toString().trim();
                        if (null != listener) {
                            listener.setGoalInfo(goalModel);
                        }
                        valid = true;
                    }
                }
            } else if (null != portfolioModel && !TextUtils.isEmpty(String.valueOf(portfolioModel.getCurrentValue()))) {
                valid = true;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("checkFeildValidation", "Error", e, "NEOPortfolioFragment");
        }
        return valid;
    }

    @Override
    public void onRequestFailed(boolean isFailed) {
        AppConfig.getInstance().hideProgress();
        if (isFailed) {
            new DialogBoxes(getActivity()).showSessionExpired(getActivity());
        }
    }

    /**
     * Checks whether the host can move on to investing. When an amount row is shown the amounts
     * must validate first; in every case at least one scheme map must be present, and the goal
     * model is pushed to the listener before returning true.
     */
    public boolean isReadyToSubmit() {
        if (sipLayout.isShown() || lumpsumLayout.isShown()) {
            if (validateInputs()) {
                if (null != goalModel.getPrimarySchemes() || null != goalModel.getSecondarySchemes()) {
                    if (null != listener) {
                        listener.setGoalInfo(goalModel);
                    }
                    return true;
                }
                return false;
            }
            return false;
        }
        // With no amount rows shown, only the scheme maps are checked.
        if (goalModel.getPrimarySchemes() != null || goalModel.getSecondarySchemes() != null) {
            if (null != listener) {
                listener.setGoalInfo(goalModel);
            }
            return true;
        }
        return false;
    }


    /**
     * Switches the host activity to its invest step: it shows the terms area, relabels the next
     * button and opens NEOInvestFragment with the goal model and the response. Without a goal
     * model the fragment gets an empty Bundle.
     */
    public void openInvestmentScreen() {
        ((NEOMainActivity) getActivity()).termsLayout.setVisibility(View.VISIBLE);
        ((NEOMainActivity) getActivity()).nextButton.setText(R.string.btn_invest_now);
        ((NEOMainActivity) getActivity()).swipeRefresh.setEnabled(true);
        // A new instance is built on each call and handed to the host's showFragment.
        Fragment neoInvestFragment = new NEOInvestFragment();
        Bundle data = new Bundle();
        if (null != goalModel) {
            data.putParcelable("NEO_DATA_OBJECT", goalModel);
            data.putParcelable("NEO_PORTFOLIO_DATA", portfolioResponse);
        }
        neoInvestFragment.setArguments(data);
        ((NEOMainActivity) getActivity()).showFragment(neoInvestFragment);
    }


    /**
     * Sets the receiver for goalModel updates.
     */
    public void setListener(NeoAmountListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the callback that updateViewPager passes to the history and projection pages.
     */
    public void setTracker(TooltipCallback tracker) {
        this.tracker = tracker;
    }

    @Override
    public void onSchemeMapsLoaded(LinkedHashMap<Integer, MFNEOSchemeModel> map, LinkedHashMap<Integer, MFNEOSchemeModel> otherSchemesMap) {
        try {
            this.schemesMap = map;
            if (null != map) {
                goalModel.setPrimarySchemes(map);
            } else {
                goalModel.setPrimarySchemes(null);
            }
            this.otherSchemesMap = otherSchemesMap;
            if (null != otherSchemesMap) {
                goalModel.setSecondarySchemes(otherSchemesMap);
            } else {
                goalModel.setSecondarySchemes(null);
            }
            if (null != listener) {
                listener.setGoalInfo(goalModel);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onSchemeHashmap", "Error", e, "NEOPortfolioFragment");
        }
    }

    @Override
    public void onPortfolioReceived(MFNeoPortfolioResponse result) {
        AppConfig.getInstance().hideProgress();
        portfolioResponse = result;
        updateViewPager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps lastLumpsum, lastSip, currentTab and the response across
        // configuration changes, while the views are rebuilt in onCreateView and onViewCreated.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager attaches the view, so it is not attached to the container here.
        return inflater.inflate(R.layout.fragment_neo_portfolio, container, false);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (validateInputs()) {
            if (goalModel.getGoalAmount() <= 16 && goalModel.getGoalAmount() > 11) {
                submitGoalRequest();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((NEOMainActivity) getActivity()).setStepTitle("portfolio", false);
        Bundle data = getArguments();
        if (null != data) {
            goalModel = data.getParcelable("NEO_DATA_OBJECT");
        }
        setupViews(view);
        if (null != goalModel) {
            if (!TextUtils.isEmpty(goalModel.getGoalType())) {
                // A non-numeric goal type throws NumberFormatException here; it is not caught in
                // this method.
                tenure = Integer.parseInt(goalModel.getGoalType());
                timeSeekBar.setProgress(tenure);
            }
            // Starts with portfolio number 0 and seeds the last amounts from the goal model, so
            // the first request uses the prefilled values.
            goalModel.setGoalAmount(0);
            lastLumpsum = goalModel.getDescription();
            lastSip = goalModel.getRemarks();
            submitGoalRequest();
        }
        // Registered after setProgress, so the initial horizon does not reach these listeners.
        riskSeekBar.setOnIntegerSeekBarChangeListener(this);
        riskSeekBar.setMinPrgress(minValue);
        riskSeekBar.setIntMaxValue(maxValue);
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is stored as tenure 1.
                if (0 == progress) {
                    progress = 1;
                }
                tenure = progress;
                // Any horizon change clears the portfolio number so the next request asks for a
                // fresh portfolio.
                goalModel.setGoalAmount(0);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release, the request goes out only when the shown amounts are valid.
                if (validateInputs()) {
                    submitGoalRequest();
                }
            }
        });
        logScreenView();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Stores progress plus 11 as the goal amount, so 1 to 5 becomes 12 to 16, and shows only the
     * matching risk label. A progress outside 1 to 5 still changes the goal amount but leaves the
     * labels as they were.
     */
    @Override
    public void onProgressChanged2(SeekBar seekBar, int progress,
                                   boolean fromUser) {
        goalModel.setGoalAmount(progress+11);
        switch (progress) {
            case 1:
                riskVeryLowLabel.setVisibility(View.VISIBLE);
                riskLowLabel.setVisibility(View.GONE);
                riskMediumLabel.setVisibility(View.GONE);
                riskMediumHighLabel.setVisibility(View.GONE);
                riskVeryHighLabel.setVisibility(View.GONE);
                break;
            case 2:
                riskVeryLowLabel.setVisibility(View.GONE);
                riskLowLabel.setVisibility(View.VISIBLE);
                riskMediumLabel.setVisibility(View.GONE);
                riskMediumHighLabel.setVisibility(View.GONE);
                riskVeryHighLabel.setVisibility(View.GONE);
                break;
            case 3:
                riskVeryLowLabel.setVisibility(View.GONE);
                riskLowLabel.setVisibility(View.GONE);
                riskMediumLabel.setVisibility(View.VISIBLE);
                riskMediumHighLabel.setVisibility(View.GONE);
                riskVeryHighLabel.setVisibility(View.GONE);
                break;
            case 4:
                riskVeryLowLabel.setVisibility(View.GONE);
                riskLowLabel.setVisibility(View.GONE);
                riskMediumLabel.setVisibility(View.GONE);
                riskMediumHighLabel.setVisibility(View.VISIBLE);
                riskVeryHighLabel.setVisibility(View.GONE);
                break;
            case 5:
                riskVeryLowLabel.setVisibility(View.GONE);
                riskLowLabel.setVisibility(View.GONE);
                riskMediumLabel.setVisibility(View.GONE);
                riskMediumHighLabel.setVisibility(View.GONE);
                riskVeryHighLabel.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Builds the request parameters in insertion order from the customer session, the goal model,
     * tenure and the last accepted amounts, then starts PortfolioFetchTask. Offline, it shows an
     * alert and sends nothing.
     */
    public void submitGoalRequest() {
        try {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            long custId = 0;
            try {
                // A customer id that is not a valid long is logged and sent as 0.
                custId = Long.parseLong(UserSession.getInstance().customerId);
            } catch (NumberFormatException e) {
                ExceptionLogger.logException(e);
            }
            map.put("customerid", custId);
            map.put("goal", goalModel.getRiskLevel());
            // Tenure is sent only when the goal has a goal type; otherwise 0.
            if (!TextUtils.isEmpty(goalModel.getGoalType())) {
                map.put("tenure", tenure);
            } else {
                map.put("tenure", 0);
            }

            if (!TextUtils.isEmpty(lastLumpsum)) {
                // Commas are stripped before parsing, so "1,00,000" is sent as 100000.
                map.put("lumsum", Integer.parseInt(lastLumpsum.replaceAll(",", "")));
            } else {
                map.put("lumsum", 0);
            }

            if (!TextUtils.isEmpty(lastSip)) {
                map.put("monthly", Integer.parseInt(lastSip.replaceAll(",", "")));
            } else {
                map.put("monthly", 0);
            }

            map.put("household", goalModel.getHorizon());
            map.put("statergy", goalModel.getSipAmount());
            map.put("onloss", goalModel.getLumpsumAmount());
            map.put("income", goalModel.getYears());
            map.put("pfno", goalModel.getGoalAmount());
            // The goal status is parsed as a float and rounded, so "6.5" is sent as 7.
            map.put("inflation", Math.round(Float.parseFloat(goalModel.getGoalStatus())));
            // The target date string must be a plain integer; anything else throws, and the
            // general catch logs it with no request sent.
            map.put("amounttoday", Integer.parseInt(goalModel.getTargetDate()));
            map.put("lumsumvssip", goalModel.getProgressPercent());
            map.put("compressionType", (short) 0);
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                AppConfig.getInstance().showProgress(getActivity(), true);
                // This fragment is the listener, so the result arrives in onPortfolioReceived or
                // onRequestFailed; the progress shown just before is hidden in either callback.
                PortfolioFetchTask task = new PortfolioFetchTask(getActivity(), 7001, "https://mobile.broker.example/mutualfund/service/neo/getgoals", 10008, map);
                task.setListener(NeoPortfolioFragment.this);
                task.fetch("https://mobile.broker.example/mutualfund/service/neo/getgoals");
            } else {
                new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Alert", getString(R.string.noNetworkMessage), "Ok", false, false);
            }
        } catch (NullPointerException | ArithmeticException | InflateException | Resources.NotFoundException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("callAsyncTask", "Error", e, "NEOPortfolioFragment");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Serves the pre-built pages in the order they were added, with a title list kept parallel to
     * the page list.
     */
    private class PortfolioPagerAdapter extends FragmentStatePagerAdapter {
        FragmentManager fragmentManager;
        List<Fragment> fragments;
        List<String> titles;
        androidx.fragment.app.FragmentTransaction transaction;

        PortfolioPagerAdapter(FragmentManager fm, int behavior, Context context) {
            super(fm, behavior);
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            this.fragmentManager = fm;
            if (null == transaction) {
                transaction = fragmentManager.beginTransaction();
            }
        }

        /**
         * Title and page are appended together so their indices stay aligned for getPageTitle and
         * getItem.
         */
        void addPage(String title, Fragment fragment) {
            titles.add(title);
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance created in updateViewPager rather than creating a new one.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
