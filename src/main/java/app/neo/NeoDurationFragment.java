/*
 * Collects a goal's time horizon for one step of a multi-step flow. For most goals it is a single
 * year count; for the pre-retirement goal it is a current age plus a second figure, and the year
 * count is derived from the two. onViewCreated reads the goal model from the arguments, initView
 * binds the fields and prefills the saved duration, and updateViewsForGoal picks which card shows
 * and sets its title. validateAndSave is called from outside; on success it writes into the shared
 * goal model and hands it to the listener. The host activity must be a NEOMainActivity.
 */
package app.neo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import analytics.FirebaseTracker;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ExceptionLogger;
import app.neo.listener.NeoAmountListener;
import app.neo.model.GoalType;
import app.neo.model.SubGoalType;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.NEO.Controller.NEOMainActivity;
import com.zenmera.instamflibrary.NEO.Model.NeoGoalInfoModel;

public class NeoDurationFragment extends Fragment implements View.OnClickListener {
    /**
     * Receives the updated goal model after a successful validateAndSave; when it is null the
     * model is still updated but no one is notified.
     */
    private NeoAmountListener listener;
    /**
     * Goal model read from the arguments under NEO_DATA_OBJECT. Its goal-type field carries the
     * duration text and its goal-code field carries the current age. validateAndSave writes into
     * it without a null check, so the arguments must supply it.
     */
    private NeoGoalInfoModel goalInfo = null;
    private CustomEdittext durationEdit, currentAgeEdit, retirementYearsEdit;
    private CustomTextView durationTitle;
    private CardView durationCard, retirementCard;

    private void initView(View view) {
        durationEdit = view.findViewById(ResourceIds.edt_durationYear);
        // Moves the cursor to the end of whatever text the layout gives the field, before any
        // saved value is prefilled.
        durationEdit.setSelection(durationEdit.getText().length());
        durationTitle = view.findViewById(ResourceIds.tv_duration_title);
        durationCard = view.findViewById(ResourceIds.cardDuration);
        retirementCard = view.findViewById(ResourceIds.cardRetirementDuration);
        currentAgeEdit = view.findViewById(ResourceIds.edt_tv_retirement_currentAge);
        retirementYearsEdit = view.findViewById(ResourceIds.edt_tv_retirement_durationYear);
        // onViewCreated runs this after goalInfo is read from the arguments, so a saved duration
        // is prefilled into the field.
        if (goalInfo != null && !TextUtils.isEmpty(goalInfo.getGoalType()))
            durationEdit.setText(goalInfo.getGoalType());
    }

    private void trackDurationEvent() {
        try {
            // Logs a parameterless analytics event each time the view is created; an
            // IllegalStateException from the tracker is logged rather than stopping the screen.
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("mf_neo_duration",null);
        } catch (IllegalStateException e) {
            ExceptionLogger.logException(e);
        }
    }

    private void updateViewsForGoal() {
        // Resets to the plain duration card first, so only the pre-retirement branch has to swap
        // the cards. When no goal value matches, the layout's own title text stays.
        retirementCard.setVisibility(View.GONE);
        durationCard.setVisibility(View.VISIBLE);
        // The goal kind is read from the model's risk-level field and matched against GoalType
        // values.
        if (goalInfo != null && goalInfo.getRiskLevel() == GoalType.CHILD_EDUCATION.getValue())
            durationTitle.setText(getString(ResourceIds2.txt_neo_childeducationDuration));
        else if (goalInfo != null && goalInfo.getRiskLevel() == GoalType.CHILD_MARRIAGE.getValue())
            durationTitle.setText(getString(ResourceIds2.txt_neo_ChildsMarriageDuration));
        else if (goalInfo != null && goalInfo.getRiskLevel() == GoalType.PRERETIREMENT.getValue()) {
            retirementCard.setVisibility(View.VISIBLE);
            durationCard.setVisibility(View.GONE);
        } else if (goalInfo != null && goalInfo.getRiskLevel() == GoalType.HOLIDAY.getValue()) {
            durationTitle.setText(getString(ResourceIds2.txt_neo_HolidayDuration));
        } else if (goalInfo != null && goalInfo.getRiskLevel() == GoalType.EMERGENCYFUND.getValue()) {
            durationTitle.setText(getString(ResourceIds2.txt_neo_EmergencyFundDuration));
        } else if (goalInfo != null && goalInfo.getRiskLevel() == GoalType.FUTUREEXPENDITURE.getValue()) {
            // For future expenditure the sub-goal comes from the tenure field; a sub-goal outside
            // these three leaves the title unchanged.
            if (goalInfo.getTenure() == SubGoalType.EMERGENCYFUND.getValue()) {
                durationTitle.setText(getString(ResourceIds2.txt_neo_EmergencyFundDuration));
            }else if (goalInfo.getTenure() == SubGoalType.START_BIZ.getValue()){
                durationTitle.setText(getString(ResourceIds2.txt_neo_StartbusinessDuration));
            }
            else  if (goalInfo.getTenure() == SubGoalType.TAKECAREPARENTS.getValue()){
                durationTitle.setText(getString(ResourceIds2.txt_neo_TakecareparentsDuration));
            }
        } else if (goalInfo != null && goalInfo.getRiskLevel() == GoalType.OTHERGOAL.getValue()) {
            durationTitle.setText(getString(ResourceIds2.txt_neo_OtherGoalsDuration));
        }
    }

    /**
     * Returns true and publishes the model only when the visible input passes; each failure shows
     * a toast and returns false. The duration path is taken only when the duration card is on
     * screen and its field is non-empty, so an empty duration field also falls through to the
     * retirement checks.
     */
    public boolean validateAndSave() {
        if (durationCard.isShown() && !TextUtils.isEmpty(durationEdit.getText().toString().trim())) {
            // The fields take up to three digits (number input), so the parse holds.
            int value = Integer.parseInt(durationEdit.getText().toString().trim());
            // The accepted range is 1 to 32 years: 0 fails here, 33 clears the field and fails,
            // and 20 is stored as "20".
            if (value <= 0) {
                Toast.makeText(getActivity(), this.getString(ResourceIds2.txtdurationzeroerr), Toast.LENGTH_SHORT).show();
                return false;
            } else if (value <= 32) {
                goalInfo.setGoalType(durationEdit.getText().toString().trim());
                if (listener != null)
                    listener.setGoalInfo(goalInfo);
                return true;
            } else {
                durationEdit.setText("");
                Toast.makeText(getActivity(), this.getString(ResourceIds2.txtdurationerr), Toast.LENGTH_SHORT).show();
                return false;
            }
        } else {
            // Both retirement fields must be filled; otherwise focus goes to the first empty one
            // and a toast is shown.
            if (!TextUtils.isEmpty(currentAgeEdit.getText().toString().trim()) && !TextUtils.isEmpty(retirementYearsEdit.getText().toString().trim())) {
                int age = Integer.parseInt(currentAgeEdit.getText().toString().trim());
                int retirementDuration = Integer.parseInt(retirementYearsEdit.getText().toString().trim());
                // Checks run in this order and stop at the first failure: age 18 to 123, second
                // value 1 to 122, second value not below the age, not equal to it, and at most 104
                // above it.
                if (age < 18) {
                    currentAgeEdit.requestFocus();
                    Toast.makeText(getActivity(), this.getString(ResourceIds2.txtRetirementdurationerr), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (age > 123) {
                    currentAgeEdit.requestFocus();
                    Toast.makeText(getActivity(), this.getString(ResourceIds2.txtMaxCurrentageErr), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (retirementDuration <= 0){
                    retirementYearsEdit.requestFocus();
                    Toast.makeText(getActivity(), this.getString(ResourceIds2.txtMaxRetirementdurationzeroerr), Toast.LENGTH_SHORT).show();
                    return false;
                }else if (retirementDuration > 122) {
                    retirementYearsEdit.requestFocus();
                    Toast.makeText(getActivity(), this.getString(ResourceIds2.txtMaxRetirementdurationerr), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (retirementDuration < age) {
                    currentAgeEdit.requestFocus();
                    Toast.makeText(getActivity(), this.getString(ResourceIds2.txtRetirementagedurationerr), Toast.LENGTH_SHORT).show();
                    return false;
                } else if (age == retirementDuration) {
                    currentAgeEdit.requestFocus();
                    Toast.makeText(getActivity(), this.getString(ResourceIds2.txtCurrentageRetageEqual), Toast.LENGTH_SHORT).show();
                    return false;
                } else if ((retirementDuration - age) > 104) {
                    currentAgeEdit.requestFocus();
                    Toast.makeText(getActivity(), this.getString(ResourceIds2.txtDiffRetirementdurationerr), Toast.LENGTH_SHORT).show();
                    return false;
                } else {
                    // Stores the gap as the duration and the age as the goal code: age 35 with 60
                    // stores "25" and "35".
                    goalInfo.setGoalType(String.valueOf(retirementDuration - age));
                    goalInfo.setGoalCode(currentAgeEdit.getText().toString().trim());
                    if (listener != null)
                        listener.setGoalInfo(goalInfo);
                    return true;
                }
            } else {
                if (TextUtils.isEmpty(currentAgeEdit.getText().toString().trim()))
                    currentAgeEdit.requestFocus();
                else
                    retirementYearsEdit.requestFocus();
                Toast.makeText(getActivity(), this.getString(ResourceIds2.txtEmptyerr), Toast.LENGTH_SHORT).show();
                return false;
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    public void setListener(NeoAmountListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.fragment_neo_duration, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((NEOMainActivity) getActivity()).setStepTitle("Duration", true);
        // Keeps the fragment instance across configuration changes, so its fields outlive the
        // view.
        setRetainInstance(true);
        Bundle bundle = getArguments();
        if (bundle != null)
            goalInfo = bundle.getParcelable("NEO_DATA_OBJECT");
        initView(view);
        // Without arguments, the card visibility and title stay as the layout defines them.
        if (bundle != null) {
            updateViewsForGoal();
        }
        trackDurationEvent();
    }
}
