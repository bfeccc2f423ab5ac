/*
 * Runs the amount step of a goal flow. The user picks one of five radio options: lump sum, SIP,
 * lump sum plus SIP, target lump sum, or target SIP. The amounts entered for that option are
 * validated and written into a NeoGoalInfoModel taken from the arguments bundle. The select
 * methods switch which inputs are visible, enabled and pre-filled, and two text watchers keep a
 * derived maturity amount up to date for the target options. The host calls validateAndSave, which
 * writes the chosen values into the shared model and passes it to the listener, returning false
 * with a toast when an input fails its limit.
 */
package app.neo;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.NEO.Controller.NEOMainActivity;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.codec.NumberFormatter;
import analytics.FirebaseTracker;
import app.neo.listener.NeoAmountListener;
import app.neo.model.GoalType;

/**
 * Each radio listener calls one select method, and that method unchecks the other four buttons, so
 * the five buttons act as one single choice.
 */
public class AmountFragment extends Fragment implements View.OnClickListener {

    /**
     * ll_lsAmount and ll_sipAmtBox wrap the two amount inputs and are shown or hidden by the
     * select methods; ll_bottomtxt is toggled only by risk level in initWidgets.
     */
    private LinearLayout ll_lsAmount, ll_sipAmtBox, ll_bottomtxt;
    private CustomRadioButton rdbtn_lumpsum, rdbtn_sip, rdbtn_lumpsum_sip, rdbtn_targetamt, rdbtn_targetsip;
    /**
     * The target-amount and inflation inputs feed computeMaturityAmount, and within this class
     * edt_maturityAmount is only written with that method's output.
     */
    private CustomEdittext edt_lsAmount, edt_sipAmount, edt_tarAmount, edt_inflationRate, edt_maturityAmount;
    /**
     * Read from the "NEO_DATA_OBJECT" argument. Most methods dereference it without a null check,
     * so the fragment needs that argument to work.
     */
    private NeoGoalInfoModel mGoalModel;
    private CardView cv_targetAmount;
    private CustomTextView txt_headTarAmt;

    /**
     * Optional: every save path checks it for null before handing over the model.
     */
    private NeoAmountListener amountCallback;

    public void setListener(NeoAmountListener amountCallback) {
        this.amountCallback = amountCallback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(LayoutRes.fragment_neo_amount, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((NEOMainActivity) getActivity()).setStepTitle("Amount", false);
        // The model must be read before initWidgets, which reads its risk level to decide which
        // cards to show.
        Bundle b = getArguments();
        if (b != null) {
            mGoalModel = (NeoGoalInfoModel) b.getParcelable("NEO_DATA_OBJECT");
        }
        initWidgets(view);
        // Runs before the listeners below are attached, so its setChecked calls restore the saved
        // option without firing those listeners and resetting the restored values.
        initRadiobtnState();
        // Each listener acts only when its button becomes checked. When a select method unchecks
        // the other buttons, their listeners fire with isChecked false and do nothing.
        rdbtn_lumpsum_sip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_lsAmount.setEnabled(true);
                    edt_sipAmount.setEnabled(true);
                    // With both boxes shown, the keyboard action on the lump-sum field moves on to
                    // the SIP field; the lump-sum-only option uses DONE instead.
                    edt_lsAmount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                    selectReturn();
                }
            }
        });
        rdbtn_lumpsum.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_lsAmount.setEnabled(true);
                    edt_lsAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    selectTypeAmount();
                }
            }
        });
        rdbtn_sip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_sipAmount.setEnabled(true);
                    selectTypeSIP();
                }
            }
        });
        rdbtn_targetamt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Re-enables the inputs because resetAmounts disables them whenever a
                    // non-target option is chosen.
                    edt_tarAmount.setEnabled(true);
                    edt_inflationRate.setEnabled(true);
                    selectTarget();
                }
            }
        });
        rdbtn_targetsip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    edt_tarAmount.setEnabled(true);
                    edt_inflationRate.setEnabled(true);
                    selectTargetSIP();
                }
            }
        });

        trackScreenEvent();
    }

    private void trackScreenEvent() {
        try {

            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_neo_amount", null);

        } catch (IllegalStateException ex) {
            // Logged instead of rethrown so a tracking failure cannot abort onViewCreated.
            ExceptionLogger.logException(ex);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Display fixed Amount into widget...
     */
    private void selectTypeAmount() {
        // The SIP field is emptied here, but resetAmounts below writes the 5000 default back into
        // it.
        edt_sipAmount.setText("");
        rdbtn_lumpsum.setChecked(true);
        if (!TextUtils.isEmpty(edt_lsAmount.getText().toString())) {
            edt_lsAmount.setText("");
        }
        // Clears and disables the target inputs and writes the defaults. The lump-sum box
        // therefore opens with 50000, and the hidden SIP box still holds 5000; the lump-sum save
        // path ignores the SIP field.
        resetAmounts();
        rdbtn_lumpsum_sip.setChecked(false);
        rdbtn_sip.setChecked(false);
        rdbtn_targetamt.setChecked(false);
        rdbtn_targetsip.setChecked(false);
        ll_sipAmtBox.setVisibility(View.GONE);
        ll_lsAmount.setVisibility(View.VISIBLE);
        // Places the cursor after the default text so typing appends to it.
        edt_lsAmount.setSelection(edt_lsAmount.getText().length());
        edt_lsAmount.requestFocus();

    }

    /**
     * Display fixed SIP Amount into widget...
     */
    private void selectTypeSIP() {
        // Mirrors selectTypeAmount: the hidden lump-sum box ends up holding 50000 and the shown
        // SIP box holds 5000.
        edt_lsAmount.setText("");
        rdbtn_sip.setChecked(true);
        if (!TextUtils.isEmpty(edt_sipAmount.getText().toString())) {
            edt_sipAmount.setText("");
        }
        resetAmounts();
        rdbtn_lumpsum.setChecked(false);
        rdbtn_lumpsum_sip.setChecked(false);
        rdbtn_targetamt.setChecked(false);
        rdbtn_targetsip.setChecked(false);
        ll_lsAmount.setVisibility(View.GONE);
        ll_sipAmtBox.setVisibility(View.VISIBLE);
        edt_sipAmount.setSelection(edt_sipAmount.getText().length());
        edt_sipAmount.requestFocus();
    }

    /**
     * Dislay target Amt...
     */
    private void selectTarget() {
        if (!TextUtils.isEmpty(edt_tarAmount.getText().toString())) {
            edt_tarAmount.setText("");
        }
        if (!TextUtils.isEmpty(edt_inflationRate.getText().toString())) {
            edt_inflationRate.setText("");
        }
        // Clears and disables both plain amount inputs before the target defaults go in.
        resetLumpsumAndSip();
        // Each setText here fires the target-amount watcher. At this point inflation is empty, so
        // the maturity field stays blank until the next line fills inflation and its watcher
        // recomputes.
        edt_tarAmount.setText("50000");
        edt_inflationRate.setText("8.0");
        edt_inflationRate.setSelection(edt_inflationRate.getText().length());
        edt_tarAmount.setSelection(edt_tarAmount.getText().length());
        edt_tarAmount.requestFocus();
        rdbtn_targetsip.setChecked(false);
        rdbtn_lumpsum_sip.setChecked(false);
        rdbtn_sip.setChecked(false);
        rdbtn_lumpsum.setChecked(false);
        // Rank 1 marks the target lump-sum option. initRadiobtnState reads the rank on restore to
        // decide which target button to check.
        mGoalModel.setProgressPercent(100);
        mGoalModel.setRank(1);
        // Recomputed explicitly after the defaults are set. The sentinel "0" means nothing could
        // be computed and is shown as an empty field.
        String maturityAmt = computeMaturityAmount();
        if (!maturityAmt.equalsIgnoreCase("0")) {
            edt_maturityAmount.setText(maturityAmt);
        } else {
            edt_maturityAmount.setText("");
        }
    }

    /**
     * Dislay target Amt SIP...
     */
    private void selectTargetSIP() {
        if (!TextUtils.isEmpty(edt_tarAmount.getText().toString())) {
            edt_tarAmount.setText("");
        }
        if (!TextUtils.isEmpty(edt_inflationRate.getText().toString())) {
            edt_inflationRate.setText("");
        }
        resetLumpsumAndSip();
        // The target SIP option starts from 5000 instead of the 50000 used by the target lump-sum
        // option.
        edt_tarAmount.setText("5000");
        edt_inflationRate.setText("8.0");
        edt_inflationRate.setSelection(edt_inflationRate.getText().length());
        edt_tarAmount.setSelection(edt_tarAmount.getText().length());
        edt_tarAmount.requestFocus();
        rdbtn_targetamt.setChecked(false);
        rdbtn_targetsip.setChecked(true);
        rdbtn_lumpsum_sip.setChecked(false);
        rdbtn_sip.setChecked(false);
        rdbtn_lumpsum.setChecked(false);
        // Rank 0 (and progress 0) marks target SIP, as opposed to the rank 1 set by selectTarget.
        mGoalModel.setRank(0);
        mGoalModel.setProgressPercent(0);
        String maturityAmt = computeMaturityAmount();
        if (!maturityAmt.equalsIgnoreCase("0")) {
            edt_maturityAmount.setText(maturityAmt);
        } else {
            edt_maturityAmount.setText("");
        }
    }

    /**
     * Display LS + SIP amounts into widget...
     */
    private void selectReturn() {
        // No focus or cursor handling is done here; both boxes end up visible with the 50000 and
        // 5000 defaults that resetAmounts writes.
        rdbtn_lumpsum_sip.setChecked(true);
        if (!TextUtils.isEmpty(edt_lsAmount.getText().toString())) {
            edt_lsAmount.setText("");
        }
        if (!TextUtils.isEmpty(edt_sipAmount.getText().toString())) {
            edt_sipAmount.setText("");
        }
        resetAmounts();
        rdbtn_lumpsum.setChecked(false);
        rdbtn_sip.setChecked(false);
        rdbtn_targetamt.setChecked(false);
        rdbtn_targetsip.setChecked(false);
        ll_lsAmount.setVisibility(View.VISIBLE);
        ll_sipAmtBox.setVisibility(View.VISIBLE);

    }

    /* reset target Amt field */
    private void resetAmounts() {
        // The target inputs are cleared as well as disabled, so a switch from a target option
        // drops its values and its maturity amount.
        edt_tarAmount.setText("");
        edt_inflationRate.setText("");
        edt_maturityAmount.setText("");
        edt_tarAmount.setEnabled(false);
        edt_inflationRate.setEnabled(false);

        edt_lsAmount.setText("50000");
        edt_sipAmount.setText("5000");
        edt_lsAmount.setSelection(edt_lsAmount.getText().length());
        edt_lsAmount.requestFocus();
    }

    /* reset LS & SIP field */
    private void resetLumpsumAndSip() {
        // The counterpart of resetAmounts for the target options: plain amounts are cleared and
        // locked, and no defaults are written.
        edt_lsAmount.setText("");
        edt_sipAmount.setText("");
        edt_lsAmount.setEnabled(false);
        edt_sipAmount.setEnabled(false);

    }

    /**
     * Reset field as per value type
     */
    private void clearInputs(boolean isTargetAmount) {
        // Writes "0", the marker that initRadiobtnState treats as "not set". true clears the
        // target side (targetDate, goalStatus, frequency); false clears the lump-sum/SIP side
        // (description, goalStatus, remarks). goalStatus is reset in both cases.
        if (isTargetAmount) {
            edt_tarAmount.getText().clear();
            edt_inflationRate.getText().clear();
            edt_maturityAmount.getText().clear();

            mGoalModel.setTargetDate("0");
            mGoalModel.setGoalStatus("0");
            mGoalModel.setFrequency("0");
        } else {
            edt_lsAmount.getText().clear();
            edt_sipAmount.getText().clear();

            mGoalModel.setDescription("0");
            mGoalModel.setGoalStatus("0");
            mGoalModel.setRemarks("0");
        }

    }

    /**
     * Binds every view reference that the select methods and watchers use, so it must run before
     * initRadiobtnState.
     */
    private void initWidgets(View mView) {
        rdbtn_lumpsum = (CustomRadioButton) mView.findViewById(ResourceIds.rdbtn_Lumpsum);
        rdbtn_sip = (CustomRadioButton) mView.findViewById(ResourceIds.rdbtn_SIP);
        rdbtn_lumpsum_sip = (CustomRadioButton) mView.findViewById(ResourceIds.rdbtn_Lumpsum_SIP);
        rdbtn_targetamt = (CustomRadioButton) mView.findViewById(ResourceIds.rdbtn_targetLumpsum);
        rdbtn_targetsip = (CustomRadioButton) mView.findViewById(ResourceIds.rdbtn_targetSIP);

        edt_tarAmount = (CustomEdittext) mView.findViewById(ResourceIds.edt_TargetAmount);
        edt_inflationRate = (CustomEdittext) mView.findViewById(ResourceIds.edt_InflationRate);
        edt_maturityAmount = (CustomEdittext) mView.findViewById(ResourceIds.edt_MaturityAmount);
        edt_lsAmount = (CustomEdittext) mView.findViewById(ResourceIds.edt_enterLSAmt);
        edt_sipAmount = (CustomEdittext) mView.findViewById(ResourceIds.edt_enterSIPAmt);
        ll_lsAmount = (LinearLayout) mView.findViewById(ResourceIds.ll_enterLSAmt);
        ll_sipAmtBox = (LinearLayout) mView.findViewById(ResourceIds.ll_enterSIPAmt);
        ll_bottomtxt = (LinearLayout) mView.findViewById(ResourceIds.ll_bottomtxt);
        cv_targetAmount = (CardView) mView.findViewById(ResourceIds.cv_TarAmt);
        txt_headTarAmt = (CustomTextView) mView.findViewById(ResourceIds.txt_headTarAmt);

        ((NEOMainActivity) getActivity()).scrollView.scrollTo(0, 0);// scroll to top

        // For the post-retirement risk level, the target card, its heading and the bottom text are
        // hidden, which leaves only the lump-sum and SIP options.
        if (mGoalModel.getRiskLevel() == GoalType.POSTRETIREMENT.getValue()) {
            cv_targetAmount.setVisibility(View.GONE);
            txt_headTarAmt.setVisibility(View.GONE);
            ll_bottomtxt.setVisibility(View.GONE);
        } else {
            cv_targetAmount.setVisibility(View.VISIBLE);
            txt_headTarAmt.setVisibility(View.VISIBLE);
            ll_bottomtxt.setVisibility(View.VISIBLE);
        }

        // DigitsKeyListener(false, true) accepts unsigned decimals; the override runs its own
        // length checks first.
        edt_inflationRate.setFilters(new InputFilter[]{new DigitsKeyListener(Boolean.FALSE, Boolean.TRUE) {
            // For example, "100" and "8.125" pass, while "1000" and "8.1255" are refused.
            int beforeDecimal = 3, afterDecimal = 3;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The check builds the text as it would look after the edit at the cursor, and
                // only then defers to the digit filter.
                // Without a dot at most 3 characters are allowed; with a dot at most 3 may follow
                // it; a lone "." is refused.
                String temp = dest.subSequence(0, dstart).toString()
                        + source.subSequence(start, end).toString()
                        + dest.subSequence(dend, dest.length()).toString();
                if (temp.equals(".")) {
                    return "";
                } else if (temp.contains(".")) {
                    if (temp.substring(temp.indexOf(".") + 1).length() > afterDecimal) {
                        return "";
                    }
                } else if (temp.length() > beforeDecimal) {
                    return "";
                }
                // Once the length checks pass, the digit listener still rejects signs and
                // non-digit characters.
                return super.filter(source, start, end, dest, dstart, dend);
            }
        }});


        // Recomputes after every inflation change, so editing the rate updates the maturity field
        // at once.
        edt_inflationRate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // When the rate becomes empty, computeMaturityAmount returns "0" and the maturity
                // field is blanked.
                String maturityAmt = computeMaturityAmount();
                if (!maturityAmt.equalsIgnoreCase("0")) {
                    edt_maturityAmount.setText(maturityAmt);
                } else {
                    edt_maturityAmount.setText("");
                }

            }
        });

        // The target watcher recomputes in onTextChanged, where the field already holds the new
        // text. Writing the maturity field fires neither watcher, because both are attached only
        // to the target and inflation inputs.
        edt_tarAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String maturityAmt = computeMaturityAmount();
                if (!maturityAmt.equalsIgnoreCase("0")) {
                    edt_maturityAmount.setText(maturityAmt);
                } else {
                    edt_maturityAmount.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Checks, in order, that the target amount is present and at least 5000, then that inflation
     * is present and within 1 to 100. Focus moves to the first failing field and a toast is shown.
     */
    private boolean validateTarget() {
        if (TextUtils.isEmpty(edt_tarAmount.getText().toString().trim())) {
            edt_tarAmount.requestFocus();
            Toast.makeText(getActivity(), ResourceIds2.enter_targetAmount, Toast.LENGTH_SHORT).show();
            return false;

        }

        // Parsed as a whole number, so "5000.5" throws NumberFormatException; validateAndSave
        // catches it and returns false. A value of 4999 gets the minimum-target toast.
        int target = Integer.parseInt(edt_tarAmount.getText().toString());
        if (target < 5000) {
            edt_tarAmount.requestFocus();
            Toast.makeText(getActivity(), ResourceIds2.Errtxt_minimum_target_amount, Toast.LENGTH_SHORT).show();
            return false;

        }

        if (TextUtils.isEmpty(edt_inflationRate.getText().toString().trim())) {
            edt_inflationRate.requestFocus();
            Toast.makeText(getActivity(), ResourceIds2.enter_inflationrate, Toast.LENGTH_SHORT).show();
            return false;

        }
        // A trailing "%" is stripped before parsing. The range is inclusive: 0.5 fails, while 1
        // and 100 pass.
        double inflation = Float.parseFloat(edt_inflationRate.getText().toString().replace("%", "").trim());
        if (inflation < 1.0 || inflation > 100.0) {
            edt_inflationRate.setSelection(edt_inflationRate.getText().toString().length());
            edt_inflationRate.requestFocus();
            Toast.makeText(getActivity(), ResourceIds2.Errtxt_inflation_rate_limit, Toast.LENGTH_SHORT).show();
            return false;

        }

        // Target values are stored in reused model fields: target amount in targetDate, inflation
        // in goalStatus, and maturity text in frequency. The "0" written to description and
        // remarks marks that no lump sum or SIP was chosen, which is how initRadiobtnState
        // recognises a target goal on restore.
        mGoalModel.setDescription("0");
        mGoalModel.setRemarks("0");
        mGoalModel.setTargetDate(edt_tarAmount.getText().toString().trim());
        mGoalModel.setGoalStatus(edt_inflationRate.getText().toString().trim());
        mGoalModel.setFrequency(edt_maturityAmount.getText().toString().trim());

        return true;
    }

    /**
     * Compute Maturity amount...
     */
    private String computeMaturityAmount() {
        // "0" is returned when the goal type is null, the target is empty, or inflation is empty
        // or a bare "." that Double.parseDouble would reject.
        String temp = "0";
        if(mGoalModel.getGoalType()!=null) {
            if (!TextUtils.isEmpty(edt_tarAmount.getText().toString().trim())) {
                // The model's goal-type string is parsed as the number of years to compound.
                int noOfYear = Integer.parseInt(mGoalModel.getGoalType());//no of Year
                double targetAmt = Double.parseDouble(edt_tarAmount.getText().toString().trim());
                double inflationRate;
                String inflationValue = edt_inflationRate.getText().toString().trim();

                if (!TextUtils.isEmpty(inflationValue) && !inflationValue.equals(".")) {
                    inflationRate = Double.parseDouble(inflationValue);// compute Maturity Value
                    // Compounds the target by inflation once per year, and the body runs before
                    // the check, so one year is always applied. For 50000 at 8.0 over 2 years:
                    // 50000 + 500×8 = 54000, then 54000 + 540×8 = 58320.
                    while (true) {
                        targetAmt += (targetAmt / 100.00) * inflationRate;
                        noOfYear--;
                        if (noOfYear == 0) {
                            break;
                        }
                    }

                    // The result is formatted by NumberFormatter.formatTwoDecimals before it is
                    // shown and saved.
                    temp = NumberFormatter.formatTwoDecimals(targetAmt);
                }
            }
        }
        return temp;

    }

    /**
     * Used for the target options: the model goes to the listener only after validateTarget has
     * passed and written its fields.
     */
    private boolean submitSelection() {
        if (validateTarget()) {
            if (amountCallback != null) {
                amountCallback.setGoalInfo(mGoalModel);
            }
            return true;

        }
        return false;
    }

    /**
     * VALIDATION + SET GOAL's related values...
     */
    public boolean validateAndSave() {
        // Dispatches on the checked button: lump sum plus SIP, lump sum, SIP, and otherwise the
        // target path. Every success path updates mGoalModel and notifies the listener before
        // returning true.
        try {

            if (rdbtn_lumpsum_sip.isChecked()) {
                /* selection from LS + SIP */
                if (TextUtils.isEmpty(edt_lsAmount.getText().toString().trim()) ||
                        TextUtils.isEmpty(edt_sipAmount.getText().toString().trim())) {
                    /* empty values on editText */
                    if (TextUtils.isEmpty(edt_lsAmount.getText().toString().trim())) {
                        edt_lsAmount.requestFocus();
                        Toast.makeText(getActivity(), getString(ResourceIds2.enter_lumpsum), Toast.LENGTH_SHORT).show();
                    } else {
                        edt_sipAmount.requestFocus();
                        Toast.makeText(getActivity(), getString(ResourceIds2.enter_sip), Toast.LENGTH_SHORT).show();
                    }

                    return false;
                }
                //lumpsum + SIP
                clearInputs(true);// reset target amt items...

                // The minimums are 5000 for lump sum and 1000 for SIP. For example, 50000 with an
                // SIP of 800 fails on the SIP toast.
                int mamt = Integer.parseInt(edt_lsAmount.getText().toString().trim());
                int mSipAmt = Integer.parseInt(edt_sipAmount.getText().toString().trim());
                if (mamt < 5000) {
                    edt_lsAmount.requestFocus();
                    Toast.makeText(getActivity(), ResourceIds2.txterr_minimumlumpsumamount, Toast.LENGTH_SHORT).show();
                    return false;

                } else if (mSipAmt < 1000) {
                    edt_sipAmount.requestFocus();
                    Toast.makeText(getActivity(), ResourceIds2.txterr_minimumsipamount, Toast.LENGTH_SHORT).show();
                    return false;
                }
                mGoalModel.setProgressPercent(100);
                mGoalModel.setGoalStatus("0");
                // Lump sum is stored in description and SIP in remarks; these are the same fields
                // that initRadiobtnState reads back.
                mGoalModel.setDescription(edt_lsAmount.getText().toString().trim());
                mGoalModel.setRemarks(edt_sipAmount.getText().toString().trim());
                if (amountCallback != null) {
                    amountCallback.setGoalInfo(mGoalModel);
                }
                return true;

            } else if (rdbtn_lumpsum.isChecked()) {
                /* selection from LUMPSUM */
                if (TextUtils.isEmpty(edt_lsAmount.getText().toString().trim())) {
                    Toast.makeText(getActivity(), ResourceIds2.enter_lumpsum, Toast.LENGTH_SHORT).show();
                    return false;

                }
                clearInputs(true);// reset target amt items...

                // Rejects lump sums below 5000 after the target fields have already been reset.
                int value = Integer.parseInt(edt_lsAmount.getText().toString().trim());
                if (value < 5000) {
                    Toast.makeText(getActivity(), ResourceIds2.Errtxt_minimum_lumpsum, Toast.LENGTH_SHORT).show();
                    return false;
                }
                // remarks "0" marks that no SIP amount is present, so on restore the lump-sum-only
                // option is chosen.
                mGoalModel.setDescription(edt_lsAmount.getText().toString().trim());
                mGoalModel.setProgressPercent(100);
                mGoalModel.setRemarks("0");
                mGoalModel.setGoalStatus("0");
                mGoalModel.setTargetDate("0");
                if (amountCallback != null) {
                    amountCallback.setGoalInfo(mGoalModel);
                }
                return true;

            } else if (rdbtn_sip.isChecked()) {
                /* selection from SIP */
                if (TextUtils.isEmpty(edt_sipAmount.getText().toString().trim())) {
                    Toast.makeText(getActivity(), ResourceIds2.enter_sip, Toast.LENGTH_SHORT).show();
                    return false;
                }
                clearInputs(true);// reset target amt items...

                int value = Integer.parseInt(edt_sipAmount.getText().toString().trim());
                if (value < 1000) {
                    Toast.makeText(getActivity(), ResourceIds2.Errtxt_minimum_sipAmount, Toast.LENGTH_SHORT).show();
                    return false;
                }

                // description "0" marks that no lump sum is present, so on restore the SIP-only
                // option is chosen.
                mGoalModel.setDescription("0");
                mGoalModel.setProgressPercent(100);
                mGoalModel.setGoalStatus("0");
                mGoalModel.setRemarks(edt_sipAmount.getText().toString().trim());
                if (amountCallback != null) {
                    amountCallback.setGoalInfo(mGoalModel);
                }
                return true;

            }

            // Reached when one of the two target buttons is checked, or when none is.
            return submitSelection();

        } catch (Exception ex) {
            // Any failure, including a parse error from validateTarget, is logged and reported as
            // an unsuccessful save.
            ExceptionLogger.logException(ex);
        }
        return false;
    }

    /**
     * SET VALUE ON BUTTON...
     */

    public void initRadiobtnState() {

        /*
            LS + SIP
         */
        try {
            // Restores the saved option from the "0"-or-empty markers in this priority order: lump
            // sum plus SIP, lump sum, SIP, target, and otherwise the lump-sum default.
            if (mGoalModel != null) {
                if (!TextUtils.isEmpty(mGoalModel.getDescription()) && !TextUtils.isEmpty(mGoalModel.getRemarks())
                        && !mGoalModel.getDescription().equalsIgnoreCase("0") && !mGoalModel.getRemarks().equalsIgnoreCase("0")) {
                    // The select method runs first because it writes the defaults; the saved
                    // amounts then overwrite them.
                    selectReturn();
                    edt_lsAmount.setText(mGoalModel.getDescription());
                    edt_sipAmount.setText(mGoalModel.getRemarks());
                    edt_lsAmount.setSelection(edt_lsAmount.getText().toString().length());
                    edt_lsAmount.requestFocus();

                } else if (!TextUtils.isEmpty(mGoalModel.getDescription()) && !mGoalModel.getDescription().equalsIgnoreCase("0")) {
                                /*
                *   LUMPSUM
                */
                    if (TextUtils.isEmpty(mGoalModel.getRemarks()) || mGoalModel.getRemarks().equalsIgnoreCase("0")) {
                        selectTypeAmount();
                        edt_lsAmount.setText(mGoalModel.getDescription());
                        edt_lsAmount.setSelection(edt_lsAmount.getText().toString().length());
                        edt_lsAmount.requestFocus();

                    }

                } else if (!TextUtils.isEmpty(mGoalModel.getRemarks()) && !mGoalModel.getRemarks().equalsIgnoreCase("0")) {
                    /*
                     *  SIP
                     */
                    if (TextUtils.isEmpty(mGoalModel.getDescription()) || mGoalModel.getDescription().equalsIgnoreCase("0")) {
                        selectTypeSIP();
                        edt_sipAmount.setText(mGoalModel.getRemarks());
                        edt_sipAmount.setSelection(edt_sipAmount.getText().toString().length());
                        edt_sipAmount.requestFocus();
                    }
                } else if (!TextUtils.isEmpty(mGoalModel.getTargetDate()) && !mGoalModel.getTargetDate().equalsIgnoreCase("0")) {
                    /*
                    *  TARGET
                    */
                    if (mGoalModel.getRank() == 1) {
                        // The button is checked before selectTarget because that method does not
                        // check the target lump-sum button itself. Listeners are not attached yet,
                        // so no select method runs twice.
                        rdbtn_targetamt.setChecked(true);
                        selectTarget();
                    } else {
                        rdbtn_targetsip.setChecked(true);
                        selectTargetSIP();
                    }
                    // Replaces the defaults written by the select method; the watchers recompute
                    // the maturity amount as each value lands.
                    edt_tarAmount.setText(mGoalModel.getTargetDate());
                    if (!TextUtils.isEmpty(edt_inflationRate.getText().toString())) {
                        edt_inflationRate.setText("");
                    }
                    // The saved inflation rate comes from goalStatus, which is where
                    // validateTarget stored it.
                    edt_inflationRate.setText(mGoalModel.getGoalStatus());
                    if (!TextUtils.isEmpty(edt_maturityAmount.getText().toString())) {
                        edt_maturityAmount.setText("");
                    }
                    // Final recompute once both saved values are in place, so the maturity field
                    // matches them.
                    String maturityAmt = computeMaturityAmount();
                    if (!maturityAmt.equalsIgnoreCase("0")) {
                        edt_maturityAmount.setText(maturityAmt);

                    } else {
                        edt_maturityAmount.setText("");
                    }

                    edt_tarAmount.setSelection(edt_tarAmount.getText().length());
                    edt_tarAmount.requestFocus();
                } else {
                    // With nothing saved, the fragment opens on lump sum with the 50000 default.
                    rdbtn_lumpsum.setChecked(true);
                    selectTypeAmount();
                }


            }
        } catch (NullPointerException | NumberFormatException | IllegalStateException ex) {
            // Parse, null and state errors are also sent to ErrorReporter; any other exception is
            // only logged.
            ExceptionLogger.logException(ex);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("initRadiobtnState", "Error", ex, "NEOAmountFragment");

        } catch (Exception e) {
            ExceptionLogger.logException(e);

        }
    }
}
