/*
 * Shows four single-choice profile questions (household, income, strategy and reaction to a loss)
 * and keeps a goal-info object, passed in through the fragment arguments, in step with the current
 * answers. onViewCreated reads that object, binds the radio groups, checks the first option of
 * each group and writes the matching default enum values into the object before any change
 * listener is attached. Each later selection replaces one enum field and copies its getValue()
 * into one setter of the goal info. submit hands that same object to the registered
 * NeoAmountListener.
 */
package app.neo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.neo.listener.NeoAmountListener;
import app.neo.model.HouseholdType;
import app.neo.model.IncomeRange;
import app.neo.model.InvestmentStrategy;
import app.neo.model.LossAction;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.ExceptionLogger;
import analytics.FirebaseTracker;

import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.instamflibrary.NEO.Controller.NEOMainActivity;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;

public class NeoProfileFragment extends Fragment {

    RadioGroup householdGroup, incomeGroup, strategyGroup, lossGroup;
    /**
     * These defaults match the first button of each group, which selectDefaultOptions checks, so
     * the values written in bindViews agree with what the screen shows.
     */
    HouseholdType householdType = HouseholdType.SIND;
    IncomeRange incomeRange = IncomeRange.LESS_THAN_TEN;
    InvestmentStrategy investmentStrategy = InvestmentStrategy.GROWINVESTMENTFASTER;
    LossAction lossAction = LossAction.SELL_ALL_INVESTMENT;
    /**
     * Receives goalInfo on submit; it may stay null, and then submit passes nothing on.
     */
    private NeoAmountListener listener;
    private CustomRadioButton incomeButton, householdButton, strategyButton, lossButton;

    /**
     * Read from the arguments and updated in place by every radio listener; bindViews dereferences
     * it, so it must be non-null by then.
     */
    private NeoGoalInfoModel goalInfo;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return (inflater.inflate(LayoutRes.fragment_neo_profile, container, false));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((NEOMainActivity) getActivity()).setStepTitle("Profile", false);
        // bindViews calls setters on goalInfo unconditionally, so the arguments must carry
        // NEO_DATA_OBJECT.
        if (getArguments() != null)
            goalInfo = getArguments().getParcelable("NEO_DATA_OBJECT");
        bindViews(view);
        clearProfileCache();
    }

    /**
     * Logs the mf_neo_profile analytics event with no parameters; an IllegalStateException from
     * the tracker is logged and swallowed, so the screen still opens.
     */
    private void clearProfileCache() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_neo_profile", null);
        } catch (IllegalStateException e) {
            ExceptionLogger.logException(e);
        }
    }

    private void bindViews(View view) {
        householdGroup = view.findViewById(ResourceIds.rgHouseHold);
        incomeGroup = view.findViewById(ResourceIds.rg_income);
        strategyGroup = view.findViewById(ResourceIds.rgStretegy);
        lossGroup = view.findViewById(ResourceIds.rg_onLoss);
        incomeButton = view.findViewById(ResourceIds.radioincome1);
        householdButton = view.findViewById(ResourceIds.radiobtnhousehold1);
        strategyButton = view.findViewById(ResourceIds.radioStretegy1);
        lossButton = view.findViewById(ResourceIds.radioonloss1);
        // The buttons are checked before any OnCheckedChangeListener is set, so no listener fires
        // here; the next four lines therefore write the defaults into goalInfo directly.
        selectDefaultOptions();
        goalInfo.setHorizon(householdType.getValue());
        goalInfo.setSipAmount(investmentStrategy.getValue());
        goalInfo.setYears(incomeRange.getValue());
        goalInfo.setLumpsumAmount(lossAction.getValue());
        ((NEOMainActivity) getActivity()).scrollView.scrollTo(0, 0);
        incomeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches no button, such as -1 when a group is cleared, leaves
                // incomeRange unchanged, and the previous value is written again below.
                if (checkedId == ResourceIds.radioincome1) {
                    incomeRange = IncomeRange.LESS_THAN_TEN;
                } else if (checkedId == ResourceIds.radioincome2) {
                    incomeRange = IncomeRange.BETWEEN_TEN_TWENTY_FIVE;
                } else if (checkedId == ResourceIds.radioincome3) {
                    incomeRange = IncomeRange.GREATER_THAN_TWENTY_FIVE;
                }
                goalInfo.setYears(incomeRange.getValue());
            }
        });
        householdGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Five household buttons map to five HouseholdType values; the chosen value's
                // getValue() is stored through setHorizon.
                if (checkedId == ResourceIds.radiobtnhousehold1) {
                    householdType = HouseholdType.SIND;
                } else if (checkedId == ResourceIds.radiobtnhousehold2) {
                    householdType = HouseholdType.SIOD;
                } else if (checkedId == ResourceIds.radiobtnhousehold3) {
                    householdType = HouseholdType.DIND;
                } else if (checkedId == ResourceIds.radiobtnhousehold4) {
                    householdType = HouseholdType.DIOD;
                } else if (checkedId == ResourceIds.radiobtnhousehold5) {
                    householdType = HouseholdType.RONRI;
                }
                goalInfo.setHorizon(householdType.getValue());
            }
        });
        strategyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The strategy choice is stored through setSipAmount.
                if (checkedId == ResourceIds.radioStretegy1) {
                    investmentStrategy = InvestmentStrategy.GROWINVESTMENTFASTER;
                } else if (checkedId == ResourceIds.radioStretegy2) {
                    investmentStrategy = InvestmentStrategy.GROWINVESTMENTSIGNIFICANTLY;
                } else if (checkedId == ResourceIds.radioStretegy3) {
                    investmentStrategy = InvestmentStrategy.PROTACTINVESTMENT;
                }
                goalInfo.setSipAmount(investmentStrategy.getValue());
            }
        });
        lossGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The loss reaction is stored through setLumpsumAmount.
                if (checkedId == ResourceIds.radioonloss1) {
                    lossAction = LossAction.SELL_ALL_INVESTMENT;
                } else if (checkedId == ResourceIds.radioonloss2) {
                    lossAction = LossAction.SELL_SOME_INVESTMENT;
                } else if (checkedId == ResourceIds.radioonloss3) {
                    lossAction = LossAction.KEEP_ALL_PORTFOLIO;
                } else if (checkedId == ResourceIds.radioonloss4) {
                    lossAction = LossAction.BUY_MORE_IF_GOODBARGIN;
                }
                goalInfo.setLumpsumAmount(lossAction.getValue());
            }
        });
    }

    /**
     * Always returns true, so callers get no validation result; goalInfo already holds the latest
     * choices because each listener writes it as soon as a selection changes.
     */
    public boolean submit() {
        if (listener != null) {
            listener.setGoalInfo(goalInfo);
        }
        return true;
    }

    /**
     * Checks the first button of each group; it dereferences the button fields, so it works only
     * after bindViews has looked them up. Called after the listeners are attached, it can fire
     * them for buttons that were not already checked.
     */
    public void selectDefaultOptions() {
        incomeButton.setChecked(true);
        householdButton.setChecked(true);
        strategyButton.setChecked(true);
        lossButton.setChecked(true);
    }

    public void setListener(NeoAmountListener listener) {
        this.listener = listener;
    }

    /**
     * Only defers to the superclass; no visibility handling happens here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }
}
