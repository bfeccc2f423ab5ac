/*
 * Runs a customer employment form: it loads saved employment and gender details, fills the view
 * model and a chip group from them, validates on submit and leaves saving to the view model.
 * onCreate fills the view model's option lists, binds it to the layout, registers LiveData
 * observers and then asks the view model to fetch details. The reply comes back through
 * onNetworkSuccess or onNetworkError. Either path ends by building the source-of-wealth chips.
 * Those chips, the restore step and validation all share the view model's selectedSourceOfWealth.
 * A change of occupation switches which follow-up field is shown, and the company search screen
 * returns the employer name through onActivityResult.
 */
package com.cynolin.uao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivityCustJobInfoBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationEmploymentDetail;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationExtendedProperty;
import com.cynolin.uao.model.ApplicationGenderDetail;
import com.cynolin.uao.model.EGenderEnum;
import com.cynolin.uao.model.ExtendedPropertySchema;
import com.cynolin.uao.model.PartyExtendedEnum;
import com.cynolin.uao.model.PartyExtendedProperty;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.CustJobViewModel;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own network listener, so the view model's fetch results arrive in onNetworkSuccess
 * and onNetworkError on this activity.
 */
public class CustJobInfoActivity extends CommonActivity implements INetworkListener {

    /**
     * Generated binding for activity_cust_job_info, set in onCreate; it is null before that call.
     */
    ActivityCustJobInfoBinding binding;
    /**
     * Obtained through ViewModelProviders, so the same instance survives a configuration change
     * while this activity's observers are registered again in each onCreate.
     */
    CustJobViewModel viewModel;


    /**
     * Builds a checkable filter-style chip whose tag holds data boxed as an Integer; the check
     * listeners in setSourceWealthData read that tag back as the tag ID.
     */
    private Chip generateChip(String chipText, int data) {
        // 10 is a dp value, which Utils.getDP converts for this context before it is applied to
        // all four sides.
        int padding = Utils.getDP(this, 10);
        Chip chip = new Chip(this);
        ChipDrawable chipDrawable = ChipDrawable.createFromAttributes(this, null, 0, R.style.Widget_MaterialComponents_Chip_Filter);
        chip.setChipDrawable(chipDrawable);
        chip.setChipBackgroundColor(ContextCompat.getColorStateList(this, R.color.chip_selector));
        chip.setPadding(padding, padding, padding, padding);
        chip.setText(chipText);
        chip.setTextColor(ContextCompat.getColorStateList(this, R.color.radio_button_text_selector));
        Drawable checkedIcon = ContextCompat.getDrawable(this, R.drawable.ic_check);
        chip.setCheckedIcon(checkedIcon);
        chip.setTag(data);
        return chip;
    }

    /**
     * Collects the application properties whose schema ID equals the given schema's ID. It returns
     * null rather than an empty list when either argument is null or nothing matches, so callers
     * test for null only. Any exception thrown while matching also gives null.
     */
    private List<ApplicationExtendedProperty> getApplicationExtendedProperty(List<ApplicationExtendedProperty> extendedProperties, ExtendedPropertySchema extendedPropertySchema) {
        try {
            List<ApplicationExtendedProperty> list = new ArrayList<>();
            if (extendedPropertySchema != null && extendedProperties != null) {
                for (ApplicationExtendedProperty extendedProperty : extendedProperties) {
                    if (extendedProperty.getExtendedPropertySchemaID() == extendedPropertySchema.getID()) {
                        list.add(extendedProperty);
                    }
                }
            }
            return list.size() > 0 ? list : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the first tag whose description equals desc, or null for a null list, a null desc or
     * no match.
     */
    private TagData getByDesc(List<TagData> list, String desc) {
        if (list != null && desc != null) {
            for (TagData tagData : list) {
                if (tagData.getDescription().equals(desc)) {
                    return tagData;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first tag whose ID matches id, or null when the list or id is null or nothing
     * matches.
     */
    private TagData getById(List<TagData> list, Integer id) {
        if (list != null && id != null) {
            for (TagData tagData : list) {
                if (tagData.getID() == id) {
                    return tagData;
                }
            }
        }
        return null;
    }

    /**
     * Same filtering as getApplicationExtendedProperty, applied to party properties: the matches,
     * or null when the result is empty, an input is null or matching throws.
     */
    private List<PartyExtendedProperty> getExtendedProperty(List<PartyExtendedProperty> extendedProperties, ExtendedPropertySchema extendedPropertySchema) {
        try {
            List<PartyExtendedProperty> list = new ArrayList<>();
            if (extendedPropertySchema != null && extendedProperties != null) {
                for (PartyExtendedProperty extendedProperty : extendedProperties) {
                    if (extendedProperty.getExtendedPropertySchemaID().equals(extendedPropertySchema.getID())) {
                        list.add(extendedProperty);
                    }
                }
            }
            return list.size() > 0 ? list : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Loads the option lists before the binding gets the view model in onCreate, and registers
     * this activity as the network listener before any fetch starts.
     */
    private void initViewModelData() {
        viewModel.setMonthList(getNumbers(0, 11));

        viewModel.setAnnualIncomeOptions(TagDataType.AnnualSalaryRange.getTagDatas(TagSchemaType.Person));
        viewModel.setEducationList(TagDataType.Education.getTagDatas(TagSchemaType.Person));
        viewModel.setNetworkListener(this);

        viewModel.setDesignationList(TagDataType.Designation.getTagDatas(TagSchemaType.Person));
        // The occupation options come from the Product schema, while the other lists here come
        // from Person.
        viewModel.setOccupationList(TagDataType.EmploymentType.getTagDatas(TagSchemaType.Product));
    }

    /**
     * Checks the rules in order and stops at the first failure, showing its message. First at
     * least one source of wealth must be chosen, then an occupation. A Salaried occupation also
     * needs a designation with a non-empty description. A Business occupation needs a
     * nature-of-business text of 5 to 50 characters inclusive, so "Shop" (4) fails and "Trade" (5)
     * passes. Any other occupation needs nothing more.
     */
    private boolean isValidate() {
        if (viewModel.selectedSourceOfWealth.size() <= 0) {
            showMsg("Please select Source of wealth");
            return false;
        }

        TagData occupation = viewModel.occupation.getValue();
        if (occupation == null) {
            showMsg("Please select Occupation");
            return false;
        } else if (viewModel.occupation.getValue().getDescription().equals(TagDataEnum.Salaried.name())) {
            TagData designation = viewModel.designation.getValue();
            if (designation == null || designation.getDescription().length() == 0) {
                showMsg("Please select Designation");
                return false;
            }
        } else if (viewModel.occupation.getValue().getDescription().equals(TagDataEnum.Business.name())) {
            String natureOfBusiness = viewModel.natureOfBusiness.getValue();
            if (natureOfBusiness == null || viewModel.natureOfBusiness.getValue().length() < 5 || viewModel.natureOfBusiness.getValue().length() > 50) {
                showMsg("Nature of Business Length should be between 5 to 50");
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the source-of-wealth chip group with one chip per SourceOfIncome tag, in place of any
     * chips an earlier call added, and pre-checks those whose ID is already in
     * selectedSourceOfWealth.
     */
    private void setSourceWealthData() {
        // Removing all views first keeps repeated calls, from restore and error paths, from
        // stacking duplicate chips.
        List<TagData> tagDataList = TagDataType.SourceOfIncome.getTagDatas(TagSchemaType.Person);
        binding.chipGroupSourceOfWealth.removeAllViews();
        for (int i = 0; i < tagDataList.size(); i++) {
            Chip chip = generateChip(tagDataList.get(i).getName(), tagDataList.get(i).getID());
            if (viewModel.selectedSourceOfWealth != null && viewModel.selectedSourceOfWealth.size() > 0) {
                if (viewModel.selectedSourceOfWealth.contains(tagDataList.get(i).getID()))
                    chip.setChecked(true);
            }
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // From here on, each check or uncheck by the user edits
                        // selectedSourceOfWealth, which isValidate later reads.
                        viewModel.selectedSourceOfWealth.add((Integer) chip.getTag());
                    } else {
                        // The argument is an Integer object, so this removes the ID by value and
                        // not by position.
                        viewModel.selectedSourceOfWealth.remove((Integer) chip.getTag());
                    }
                }
            });
            binding.chipGroupSourceOfWealth.addView(chip);
        }

    }

    /**
     * Wires the view model's LiveData events to activity actions: navigation, the progress dialog,
     * submit and validation, messages, finishing, and showing fields by occupation. The observers
     * are tied to this activity's lifecycle, so they stop when it is destroyed.
     */
    private void setupLiveDataComponents() {
        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator navigator) {
                startActivity(navigator);
            }
        });
        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean showProgress) {
                if (showProgress) {
                    showProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }
        });

        // The form is validated only when submit emits true; addJobInfo runs only if every
        // isValidate rule passes.
        viewModel.submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isSubmit) {
                if (isSubmit) {
                    if (isValidate())
                        viewModel.addJobInfo();
                }
            }
        });

        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                showMsg(message);
            }
        });

        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFinish) {
                if (isFinish) {
                    allowFinish();
                }
            }
        });


        // Salaried shows the designation field, Business shows nature of business and hides the
        // other-designation field, and any other occupation hides all three. A null occupation
        // leaves the flags unchanged.
        viewModel.occupation.observe(this, new Observer<TagData>() {
            @Override
            public void onChanged(TagData tagData) {
                if (tagData != null) {
                    if (tagData.getName().equals(TagDataEnum.Salaried.name())) {
                        viewModel.isDesignationVis.setValue(true);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                    } else if (tagData.getName().equals(TagDataEnum.Business.name())) {
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(true);
                        viewModel.isOtherDesignationVis.setValue(false);
                    } else {
                        viewModel.isOtherDesignationVis.setValue(false);
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                    }
                }

            }
        });
        viewModel.maritalStatus.observe(this, new Observer<TagData>() {
            @Override
            public void onChanged(TagData tagData) {
                if (tagData != null) {
                    if (tagData.getName().equals(TagDataEnum.Salaried.name())) {
                        viewModel.isDesignationVis.setValue(true);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                    } else if (tagData.getName().equals(TagDataEnum.Business.name())) {
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(true);
                        viewModel.isOtherDesignationVis.setValue(false);
                    } else {
                        viewModel.isOtherDesignationVis.setValue(false);
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                    }
                }

            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 126: result of the company search screen
        if (requestCode == 126) {
            if (resultCode==Activity.RESULT_OK){
                Bundle extras = data.getExtras();
                if (extras!=null && extras.containsKey(CompanySearchActivity.COMPANY_NAME)) {
                    // An empty string replaces a missing or null COMPANY_NAME value, so
                    // employerName is never set to null here.
                    viewModel.employerName.setValue(extras.getString(CompanySearchActivity.COMPANY_NAME, ""));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view and binding must exist before setupToolbar and the binding calls below.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_job_info);
        setupToolbar();
        showTitle("");
        showBack();
        viewModel = ViewModelProviders.of(this).get(CustJobViewModel.class);
        initViewModelData();
        // The lists must already be filled when the binding receives the view model;
        // setLifecycleOwner lets bound views follow its LiveData values.
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        setupLiveDataComponents();
        // Runs last, so the observers and the network listener are in place before any result or
        // progress event can arrive.
        viewModel.fetchEmploymentDetails();
    }

    /**
     * Restores a saved record into the form. It first sets the ID and employer, then merges the
     * stored source-of-wealth IDs into the selection and rebuilds the chips. After 200 ms on the
     * main thread it restores education, the salary range, occupation, and then the designation or
     * nature of business that goes with that occupation.
     */
    private void showExistingData(ApplicationEmploymentDetail empDetail) {
        viewModel.setID(empDetail.getEmploymentDetail().getID());
        viewModel.employerName.setValue(empDetail.getEmploymentDetail().getCompany());
        List<PartyExtendedProperty> extendedProperties = empDetail.getPartyPerson().getExtendedProperties();
        List<ApplicationExtendedProperty> applicationExtendedProperties = empDetail.getApplication().getExtendedProperties();

        List<PartyExtendedProperty> educationProperty = getExtendedProperty(extendedProperties, PartyExtendedEnum.Education.getExtendedPropertySchema(TagSchemaType.Person));
        List<ApplicationExtendedProperty> sourceOfWealth = getApplicationExtendedProperty(applicationExtendedProperties, ApplicationExtendedEnum.SourceOfWealth.getExtendedPropertySchema(TagSchemaType.Person));
        List<ApplicationExtendedProperty> natureOfBusiness = getApplicationExtendedProperty(applicationExtendedProperties, ApplicationExtendedEnum.NatureOfBusiness.getExtendedPropertySchema(TagSchemaType.Person));
        getApplicationExtendedProperty(applicationExtendedProperties, ApplicationExtendedEnum.NotUBO.getExtendedPropertySchema(TagSchemaType.Person));
        getApplicationExtendedProperty(applicationExtendedProperties, ApplicationExtendedEnum.NotSMO.getExtendedPropertySchema(TagSchemaType.Person));
        List<ApplicationExtendedProperty> proposedInvestment = getApplicationExtendedProperty(applicationExtendedProperties, ApplicationExtendedEnum.ProposedInvestmentWithZenmera.getExtendedPropertySchema(TagSchemaType.Person));

        if (sourceOfWealth != null && sourceOfWealth.size() > 0) {
            for (ApplicationExtendedProperty wealth : sourceOfWealth) {
                // Stored values are parsed as integer tag IDs; a non-numeric value makes
                // Integer.valueOf throw NumberFormatException.
                Integer wealthId = Integer.valueOf(wealth.getValue());
                // The contains check keeps an ID stored twice from appearing twice in the
                // selection.
                if (!viewModel.selectedSourceOfWealth.contains(wealthId))
                    viewModel.selectedSourceOfWealth.add(wealthId);
            }
        }
        // The chips are rebuilt after the merge so that the restored IDs show as checked.
        setSourceWealthData();


        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (educationProperty != null) {
                    // Education is matched on description against the first stored education
                    // value, not on ID.
                    TagData education = getByDesc(viewModel.getEducationList(), educationProperty.get(0).getValue());
                    viewModel.education.setValue(education);
                }

                TagData annualSalary = getById(viewModel.getAnnualIncomeOptions(), empDetail.getEmploymentDetail().getAnnualSalaryRangeID());
                if (annualSalary != null) viewModel.annualSalaryRange.setValue(annualSalary);

                if (proposedInvestment != null) {
                    proposedInvestment.get(0).getValue();
                }

                TagData occupationTagData = getById(viewModel.getOccupationList(), empDetail.getEmploymentDetail().getEmploymentDetailTypeID());
                // Setting occupation also fires the occupation observer. The branch below then
                // sets designation or nature of business and the same visibility flags from the
                // tag's description.
                viewModel.occupation.setValue(occupationTagData);
                if (occupationTagData != null) {
                    if (occupationTagData.getDescription().equals(TagDataEnum.Salaried.name())) {
                        TagData designation = getById(viewModel.getDesignationList(), empDetail.getEmploymentDetail().getDesignationID());
                        if (designation != null)
                            viewModel.designation.setValue(designation);
                        viewModel.isDesignationVis.setValue(true);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                    } else if (occupationTagData.getDescription().equals(TagDataEnum.Business.name())) {
                        // Only the first stored nature-of-business value is used, and only when it
                        // is not null.
                        if (natureOfBusiness != null && natureOfBusiness.get(0).getValue() != null) {
                            viewModel.natureOfBusiness.setValue(natureOfBusiness.get(0).getValue());
                        }
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(true);
                    } else {
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                    }
                }
            }
        }, 200);
    }


    @Override
    public void onNetworkError(String desc, Object data) {
        showMsg(desc);
        setSourceWealthData();
    }

    @Override
    public void onNetworkSuccess(Object data) {
        NetworkResponse response = (NetworkResponse) data;

        try {

            // The response body is read as JSON whose string field "value" holds the
            // ApplicationGenderDetail payload; Gson then maps that string to the object.
            JSONObject object = new JSONObject(response.getResponse().toString());
            String value = object.getString("value");
            ApplicationGenderDetail applicationGenderDetails =
                    NetworkRepository.getInstance(getContext()).getGson()
                            .fromJson(value, new TypeToken<ApplicationGenderDetail>() {
                            }.getType());

            try {
                viewModel.isGenderEditable.setValue(applicationGenderDetails.isGenderEditable());
                // The gender text is upper-cased before the enum lookup, so "female" is looked up
                // as "FEMALE". A null gender or a name with no matching constant throws, and the
                // catch below falls back.
                viewModel.gender.setValue(EGenderEnum.valueOf(applicationGenderDetails.getGender().toUpperCase()));
            } catch (Exception e) {
                // isGenderEditable is set again because the exception may have happened before the
                // first assignment finished, for example when the payload itself is null.
                viewModel.isGenderEditable.setValue(applicationGenderDetails.isGenderEditable());
                viewModel.gender.setValue(EGenderEnum.GENDER);
            }

            // Only the first employment detail is restored. showExistingData builds the chips
            // itself, so each branch builds them once.
            if (applicationGenderDetails.getApplicationEmploymentDetail() != null && applicationGenderDetails.getApplicationEmploymentDetail().size() > 0) {
                showExistingData(applicationGenderDetails.getApplicationEmploymentDetail().get(0));
            } else {
                setSourceWealthData();
            }
        } catch (JSONException jsonException) {
            // a malformed response is handled like a network error
            onNetworkError("Something went wrong, please try again", data);
        }

    }
}
