/*
 * Drives the "other info" step of an account-opening form: personal details (gender, marital
 * status, father, maiden and mother name, place of birth), occupation and employer, income, net
 * worth and nominees. Text watchers and LiveData observers keep per-field error messages and field
 * visibility in the shared CustJobViewModel up to date while the user types or picks options.
 * Saved data comes back through onNetworkSuccess, which fills the view model via showExistingData.
 * On submit, isValidate checks every rule before the view model saves. Later, updateStage or a
 * successful email verification marks the stage complete in DIYGlobals and refreshes the stepper.
 */
package com.cynolin.uao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cynolin.uao.CommonFragment;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.UAONomineeActivity;
import com.cynolin.uao.adapter.NomineeListAdapter;
import com.cynolin.uao.analytics.GA4Logger;
import com.cynolin.uao.controls.TooltipWindow;
import com.cynolin.uao.databinding.FragmentOtherInfoBinding;
import com.cynolin.uao.databinding.LayoutAlertDialogBinding;
import com.cynolin.uao.interfaces.FragmentDataUpdateListener;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.ApplicationEmploymentDetail;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationExtendedProperty;
import com.cynolin.uao.model.ApplicationGenderDetail;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.ApplicationStageMapping;
import com.cynolin.uao.model.ApplicationStageStatus;
import com.cynolin.uao.model.EGenderEnum;
import com.cynolin.uao.model.ExtendedPropertySchema;
import com.cynolin.uao.model.NomineeDetail;
import com.cynolin.uao.model.PartyRelation;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.util.DateValidator;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.CustJobViewModel;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;
import com.google.gson.reflect.TypeToken;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Works as the screen's controller. It is the view model's network listener, the email
 * verification dialog's result target through VerifyStatus, and a FragmentDataUpdateListener whose
 * refreshData clears and reloads the form.
 */
public class OtherInfoFragment extends CommonFragment implements INetworkListener, EmailVerificationDialog.VerifyEmailStatus, FragmentDataUpdateListener {

    /**
     * Data-binding object for fragment_other_info, created in onCreateView; every watcher and
     * click listener below is attached through it.
     */
    private FragmentOtherInfoBinding binding;
    /**
     * Fragment-scoped view model that holds all field values, error strings, visibility and
     * editability flags; the layout binds to it directly.
     */
    private CustJobViewModel viewModel;
    private TooltipWindow tooltipWindow;
    /**
     * Nominee list adapter, created in setupLiveDataComponents and fed new lists by the
     * mutableLiveDataNominee observer.
     */
    private NomineeListAdapter nomineeListAdapter;
    /**
     * Set to true while showExistingData runs, between the NotSMO and NotUBO property lookups.
     */
    private boolean isUBOFetched = false;

    /**
     * Each time the fragment resumes, the saved employment details are fetched again and all field
     * error texts are cleared. Stale errors from an earlier visit therefore do not show over
     * reloaded data.
     */
    @Override
    public void onResume() {
        super.onResume();
        viewModel.fetchEmploymentDetails();
        reseterrormsg();
    }

    /**
     * Returns a new logger with the screen name already set. Callers set their own event name on
     * their own copy, so loggers for different events do not share state.
     */
    public GA4Logger getBaseLogger() {
        GA4Logger logger = new GA4Logger();
        logger.setScreeName("other_info");
        return logger;
    }

    /**
     * Sends the screen-view event whenever the fragment's menu is made visible, not only on first
     * creation, so each return to this page is logged again.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            screenEventLogger(getBaseLogger());
        }
    }

    /**
     * Clears any items added by other fragments or the host before inflating the help menu, so
     * only the help action is shown for this page.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.menu_help, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The help action opens a HelpDialog built from the other-info title, subtitle and bullet list
     * resources. It is shown only when a fragment manager is attached, but true is returned either
     * way so the event is consumed. Other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_help) {
            final DialogFragment helpDialog = HelpDialog.newInstance(
                getResources().getString(R.string.lang_otherinfo_help_title),
                getResources().getString(R.string.lang_otherinfo_help_sub_title),
                null,
                getResources().getStringArray(R.array.lang_help_otherinfo_list),
                false
            );
            if (getFragmentManager() != null) helpDialog.show(getFragmentManager(), "HelpOtherInfoDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ordering matters here. The view model must exist and be bound before initViewModelData fills
     * its option lists and setupLiveDataComponents registers observers. Watchers and nominee
     * wiring come after, and they read view-model values that must already be set.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_other_info, container, false);
        viewModel = new ViewModelProvider(this).get(CustJobViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);
        initViewModelData();
        setupLiveDataComponents();
        // The stepper for the OtherInfo stage is stored on the view model; objectionEditable and
        // the updateStage observer later read its stage and objection data.
        viewModel.stepper = DIYGlobals.getStepper(ApplicationStageEnum.OtherInfo);
        DIYGlobals.isStageComplete(ApplicationStageEnum.OtherInfo.getStage());
        tooltipWindow = new TooltipWindow(getContext());

        // Father name is required. An empty field sets the valid-father-name error, and any
        // character clears it at once.
        binding.fatherName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) viewModel.fatherNameError.setValue(null);
                else viewModel.fatherNameError.setValue(getResources().getString(R.string.uad_valid_faname));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Maiden name gets the same empty/non-empty error toggle; the field is only shown for
        // married females, as set by the gender and marital-status observers.
        binding.maidenName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) viewModel.maidenNameError.setValue(null);
                else viewModel.maidenNameError.setValue("Please enter maiden name");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        binding.placeBirth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) viewModel.placeOfBirthError.setValue(null);
                else viewModel.placeOfBirthError.setValue(getResources().getString(R.string.uao_place_birth_error));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Nature of business only shows an error when empty here. The 5–50 character length rule
        // is checked only in isValidate.
        binding.natureBusiness.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) viewModel.natureOfBusinessError.setValue(null);
                else
                    viewModel.natureOfBusinessError.setValue(getResources().getString(R.string.uao_nature_business_error));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The free-text designation field is shown exactly when the chosen designation's
        // description is "Others". This observer uses the activity as lifecycle owner, so it stays
        // registered for the activity's lifetime rather than the fragment's.
        viewModel.designation.observe(getActivity(), new Observer<TagData>() {
            @Override
            public void onChanged(TagData tagData) {
                if (tagData != null)
                    viewModel.isOtherDesignationVis.setValue(tagData.getDescription().equals(TagDataEnum.Others.name()));
            }
        });

        // Unlike the other watchers, this one checks the text with Utils.isValidName instead of
        // only checking for emptiness, so non-empty text can still carry the error.
        binding.edtOtherDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!Utils.isValidName(charSequence.toString())) {
                    viewModel.otherDesignationError.setValue(getResources().getString(R.string.uao_other_desitination));
                } else {
                    viewModel.otherDesignationError.setValue(null);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // afterTextChanged runs after onTextChanged for the same edit. So when the field is
        // emptied, the error set just before is cleared again, and the empty case is reported only
        // by isValidate on submit.
        binding.edtOtherSourceOfIncome.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence.length() > 0) viewModel.otherSourceOfIncomeError.setValue(null);
                else viewModel.otherSourceOfIncomeError.setValue(getResources().getString(R.string.uao_other_source_of_income_error));
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() == 0) viewModel.otherSourceOfIncomeError.setValue(null);
            }
        });
        // Nominee radio and edit handlers and the remaining field watchers are attached last, once
        // the binding and view-model observers exist.
        nomineeImplementation();
        setOtherInfoListener();
        return binding.getRoot();
    }

    /**
     * Called through FragmentDataUpdateListener to reload the page: fields go back to their
     * defaults, option lists are rebuilt, and the saved details are requested again.
     */
    @Override
    public void refreshData() {
        resetData();
        initViewModelData();
        viewModel.fetchEmploymentDetails();
    }

    /**
     * Resets every field to its first list entry or to null/empty. The get(0) calls read lists
     * stored by an earlier initViewModelData call, and an empty list would throw
     * IndexOutOfBoundsException. Nominee checking is switched back on through isCheckNominee.
     */
    private void resetData() {
        viewModel.gender.setValue(EGenderEnum.GENDER);
        viewModel.maritalStatus.setValue(viewModel.getMaritalStatusList().get(0));
        viewModel.maidenName.setValue(null);
        viewModel.fatherName.setValue(null);
        viewModel.year.setValue(viewModel.getTradingExperience().get(0));
        viewModel.occupation.setValue(viewModel.getOccupationList().get(0));
        viewModel.designation.setValue(viewModel.getDesignationList().get(0));
        viewModel.otherDesignation.setValue("");
        viewModel.natureOfBusiness.setValue("");
        viewModel.annualSalaryRange.setValue(viewModel.getAnnualIncomeOptions().get(0));
        viewModel.proposedInvestment.setValue(viewModel.getProposedInvestmentList().get(0));
        viewModel.incomeSource.setValue(viewModel.getIncomeSourceList().get(0));
        viewModel.placeOfBirth.setValue(null);
        viewModel.motherName.setValue(null);
        viewModel.netWorth.setValue(null);
        viewModel.netWorthDate.setValue(null);
        viewModel.employerNameOther.setValue(null);
        viewModel.employerAddress.setValue(null);
        viewModel.isCheckNominee.setValue(true);

    }

    /**
     * Fills the view model's option lists from tag data. Occupation comes from the Product
     * schema's EmploymentType; the other lists come from the Person schema. The fragment also
     * registers itself as the view model's INetworkListener, the path through which
     * onNetworkSuccess and onNetworkError are reached.
     */
    private void initViewModelData() {

        viewModel.setMonthList(getNumbers(0, 11));
        viewModel.setTradingExperience(TagDataType.TradingExperience.getTagDatas(TagSchemaType.Person));
        viewModel.setNetworkListener(this);
        viewModel.setAnnualIncomeOptions(TagDataType.AnnualSalaryRange.getTagDatas(TagSchemaType.Person));
        viewModel.setProposedInvestmentList(TagDataType.ProposedInvestmentWithZenmera.getTagDatas(TagSchemaType.Person));
        viewModel.setEducationList(TagDataType.Education.getTagDatas(TagSchemaType.Person));
        viewModel.setDesignationList(TagDataType.Designation.getTagDatas(TagSchemaType.Person));
        viewModel.setOccupationList(TagDataType.EmploymentType.getTagDatas(TagSchemaType.Product));
        viewModel.setIncomeSourceList(TagDataType.SourceOfIncome.getTagDatas(TagSchemaType.Person));
        viewModel.setMaritalStatusList(TagDataType.MaritalStatus.getTagDatas(TagSchemaType.Person));
        viewModel.setGenderList(Arrays.asList(EGenderEnum.values()));
    }

    /**
     * Copies one saved employment record into the view model. Fields not backed by option lists
     * are set at once. Option selections and occupation-dependent fields are applied in a Runnable
     * posted 200 ms later on the main looper, so they land after the direct assignments and after
     * this method returns. An objection on the application first locks the form through
     * objectionEditable.
     */
    private void showExistingData(ApplicationEmploymentDetail appEmployDet) {
        if (DIYGlobals.isObjectionRaised()) objectionEditable();
        viewModel.setID(appEmployDet.getEmploymentDetail().getID());
        viewModel.employerNameOther.setValue(appEmployDet.getEmploymentDetail().getCompany());
        if (appEmployDet.getEmploymentDetail().getCompanyAddress() != null) {
            viewModel.employerAddress.setValue(appEmployDet.getEmploymentDetail().getCompanyAddress().getAddressLine1());
        }
        // Extended properties are matched to schemas by ID. getApplicationExtendedProperty returns
        // null instead of an empty list, so each null check below also guarantees get(0) exists.
        List<ApplicationExtendedProperty> properties = appEmployDet.getApplication().getExtendedProperties();
        ExtendedPropertySchema IncomeSource = ApplicationExtendedEnum.SourceOfWealth.getExtendedPropertySchema(TagSchemaType.Person);
        ExtendedPropertySchema IncomeSourceIfOther = ApplicationExtendedEnum.SourceOfIncomeIfOther.getExtendedPropertySchema(TagSchemaType.Person);
        ExtendedPropertySchema NetWorth = ApplicationExtendedEnum.NetWorth.getExtendedPropertySchema(TagSchemaType.Person);
        ExtendedPropertySchema NetWorthAsOnDate = ApplicationExtendedEnum.NetWorthAsOnDate.getExtendedPropertySchema(TagSchemaType.Person);
        List<ApplicationExtendedProperty> incomeSource = getApplicationExtendedProperty(properties, IncomeSource);
        List<ApplicationExtendedProperty> incomeSourceIfOther = getApplicationExtendedProperty(properties, IncomeSourceIfOther);

        List<ApplicationExtendedProperty> netWorth = getApplicationExtendedProperty(properties, NetWorth);
        List<ApplicationExtendedProperty> netWorthDate = getApplicationExtendedProperty(properties, NetWorthAsOnDate);
        if (netWorth != null && netWorth.get(0).getValue() != null) {
            viewModel.netWorth.setValue(netWorth.get(0).getValue());
        }
        if (netWorthDate != null && netWorthDate.get(0).getValue() != null) {
            viewModel.netWorthDate.setValue(netWorthDate.get(0).getValue());
        }

        // nature of business

        List<ApplicationExtendedProperty> natureOfBusinesses = getApplicationExtendedProperty(properties, ApplicationExtendedEnum.NatureOfBusiness.getExtendedPropertySchema(TagSchemaType.Person));
        // Place of birth is taken straight from the party person record, not from an extended
        // property.
        viewModel.placeOfBirth.setValue(appEmployDet.getPartyPerson().getPlaceOfBirth());

        getApplicationExtendedProperty(properties, ApplicationExtendedEnum.NotSMO.getExtendedPropertySchema(TagSchemaType.Person));
        isUBOFetched = true;
        getApplicationExtendedProperty(properties, ApplicationExtendedEnum.NotUBO.getExtendedPropertySchema(TagSchemaType.Person));

        List<ApplicationExtendedProperty> proposedInvestment = getApplicationExtendedProperty(properties, ApplicationExtendedEnum.ProposedInvestmentWithZenmera.getExtendedPropertySchema(TagSchemaType.Person));
        List<ApplicationExtendedProperty> fatherName = getApplicationExtendedProperty(properties, ApplicationExtendedEnum.FatherNameEditByCust.getExtendedPropertySchema(TagSchemaType.Person));

        // The mother's name comes from the party's relation list. The entry chosen is the first
        // whose relation ID equals the Mother tag's ID, and it is skipped if the tag or the list
        // is missing.
        TagData RelationMother = TagDataType.Relation.getTagDataID(TagSchemaType.Person, TagDataEnum.Mother);
        if (RelationMother != null && appEmployDet.getPartyPerson().getRelations() != null) {
            PartyRelation mother = getFilteredRelationFromList(appEmployDet.getPartyPerson().getRelations(), RelationMother.getID());
            if (mother != null) {
                viewModel.motherName.setValue(mother.getName());
            }

        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                viewModel.maidenName.setValue(appEmployDet.getPartyPerson().getMaidenName());
                // Marital status is set even when getById finds no match, so a stored ID outside
                // the list leaves the value null.
                viewModel.maritalStatus.setValue(getById(viewModel.getMaritalStatusList(), appEmployDet.getPartyPerson().getMaritalStatusID()));

                TagData annualIncomeRange = getById(viewModel.getAnnualIncomeOptions(), appEmployDet.getEmploymentDetail().getAnnualSalaryRangeID());
                if (annualIncomeRange != null) viewModel.annualSalaryRange.setValue(annualIncomeRange);
                TagData tradingExperience = getById(viewModel.getTradingExperience(), appEmployDet.getEmploymentDetail().getTradingExperienceID());
                if (tradingExperience != null) viewModel.year.setValue(tradingExperience);

                // The stored proposed-investment value is a text form of the tag ID. For example,
                // a value "4" selects the list entry whose ID is 4.
                if (proposedInvestment != null && proposedInvestment.get(0).getValue() != null) {
                    TagData propInvest = getById(viewModel.getProposedInvestmentList(), Integer.parseInt(proposedInvestment.get(0).getValue()));
                    viewModel.proposedInvestment.setValue(propInvest);
                }
                if (fatherName != null && fatherName.get(0).getValue() != null) {
                    viewModel.fatherName.setValue(fatherName.get(0).getValue());
                }

                // Occupation decides which dependent fields are filled. Private or Public sector
                // restores the designation, plus its free-text value when the designation is
                // "Others". Others restores the free-text occupation into otherDesignation.
                // Business restores nature of business. Private, Public, Business and Professional
                // all make the employer fields visible.
                TagData emplyDetailType = getById(viewModel.getOccupationList(), appEmployDet.getEmploymentDetail().getEmploymentDetailTypeID());
                viewModel.occupation.setValue(emplyDetailType);

                if (emplyDetailType != null) {
                    if (emplyDetailType.getDescription().equalsIgnoreCase(TagDataEnum.PrivateSector.name()) || emplyDetailType.getDescription().equalsIgnoreCase(TagDataEnum.PublicSector.name())) {
                        TagData desig = getById(viewModel.getDesignationList(), appEmployDet.getEmploymentDetail().getDesignationID());

                        if (desig != null) {
                            viewModel.isDesignationVis.setValue(true);
                            viewModel.designation.setValue(desig);
                            // The designation is compared through toString() here, while the
                            // observers compare getDescription().
                            if (desig.toString().equals(TagDataEnum.Others.name()) && appEmployDet.getEmploymentDetail().getDesignationIfOther() != null) {
                                viewModel.otherDesignation.setValue(appEmployDet.getEmploymentDetail().getDesignationIfOther());
                            }
                        }
                        viewModel.isEmployerAddressVisible.setValue(true);
                        viewModel.isEmployerVisible.setValue(true);
                    } else if (emplyDetailType.getDescription().equalsIgnoreCase(TagDataEnum.Others.name())) {
                        if (appEmployDet.getEmploymentDetail().getEmploymentDetailTypeIfOther() != null) {
                            viewModel.isOtherDesignationVis.setValue(true);
                            viewModel.otherDesignation.setValue(appEmployDet.getEmploymentDetail().getEmploymentDetailTypeIfOther());
                        }
                    } else if (emplyDetailType.getDescription().equalsIgnoreCase(TagDataEnum.Business.name())) {
                        if (natureOfBusinesses != null && natureOfBusinesses.get(0).getValue() != null) {
                            viewModel.isNatureOfBusinessVis.setValue(true);
                            viewModel.natureOfBusiness.setValue(natureOfBusinesses.get(0).getValue());
                        }
                        viewModel.isEmployerAddressVisible.setValue(true);
                        viewModel.isEmployerVisible.setValue(true);
                    } else if (emplyDetailType.getDescription().equalsIgnoreCase(TagDataEnum.PROFESSIONAL.name())) {
                        viewModel.isEmployerAddressVisible.setValue(true);
                        viewModel.isEmployerVisible.setValue(true);
                    }
                }
                // Source of income is stored by tag name and not by ID, so it is looked up with
                // getByValues, which matches TagData.getName().
                if (incomeSource != null) {
                    TagData tagData = getByValues(viewModel.getIncomeSourceList(), incomeSource.get(0).getValue());
                    viewModel.incomeSource.setValue(tagData);
                }
                if (incomeSourceIfOther != null) {
                    viewModel.otherSourceOfIncome.setValue(incomeSourceIfOther.get(0).getValue());
                }
            }
        }, 200);
    }

    /**
     * Collects every property whose schema ID equals the schema's ID, keeping input order. It
     * returns null for a null schema, a null list, no matches, or any exception during the scan,
     * and never returns an empty list. Example: properties with schema IDs 7, 3, 7 and a schema
     * with ID 7 give a two-element list.
     */
    private List<ApplicationExtendedProperty> getApplicationExtendedProperty(List<ApplicationExtendedProperty> applicationExtendedProperties, ExtendedPropertySchema schema) {
        try {
            List<ApplicationExtendedProperty> data = new ArrayList<>();
            if (schema != null && applicationExtendedProperties != null) {
                for (ApplicationExtendedProperty extendedProperty : applicationExtendedProperties) {
                    if (extendedProperty.getExtendedPropertySchemaID() == schema.getID()) data.add(extendedProperty);
                }
            }
            if (data.size() > 0) return data;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Linear search returning the first entry whose description equals desc exactly
     * (case-sensitive); a null list or desc, or no match, gives null.
     */
    private TagData getByDesc(List<TagData> list, String desc) {
        if (list != null && desc != null) {
            for (TagData data : list) {
                if (data.getDescription().equals(desc)) return data;
            }
        }
        return null;
    }

    /**
     * Returns the first entry whose ID equals value, or null when the list or value is null or
     * nothing matches. Callers pass stored IDs that may be absent, so a null result must be
     * handled.
     */
    private TagData getById(List<TagData> list, Integer value) {
        if (list != null && value != null) {
            for (TagData data : list) {
                if (data.getID() == value) return data;
            }
        }
        return null;
    }

    /**
     * Same search as getByDesc, but it matches on TagData.getName(), the form in which source of
     * income is stored.
     */
    private TagData getByValues(List<TagData> list, String name) {
        if (list != null && name != null) {
            for (TagData data : list) {
                if (data.getName().equals(name)) return data;
            }
        }
        return null;
    }

    /**
     * Returns the first relation with the given relation ID, or null. The list must not be null;
     * showExistingData checks that before calling.
     */
    private PartyRelation getFilteredRelationFromList(List<PartyRelation> partyPersonDetails, int relationid) {
        for (PartyRelation partyRelation : partyPersonDetails) {
            if (partyRelation.getRelationID() == relationid) {
                return partyRelation;
            }
        }
        return null;
    }

    /**
     * Registers the observers that link view-model flags to dialogs, progress indicators and field
     * visibility, and wires the nominee list. Flags like submit, updateStage, callVerifyEmail and
     * isOpenNominee act as one-shot events: each observer resets its flag to false after acting,
     * because LiveData would otherwise hand the true value again to the next observer.
     */
    private void setupLiveDataComponents() {
        final GA4Logger saveContinueLogger = getBaseLogger();
        saveContinueLogger.setLogEventName("save_and_continue_other_info");
        // A true submit triggers validation. Only when it passes is submit reset, the snackbar
        // cleared, the job info saved and the save event logged. A failed validation leaves submit
        // true.
        viewModel.submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    if (isValidate()) {
                        viewModel.submit.setValue(false);
                        viewModel.snackBarMessage.setValue(null);
                        viewModel.addJobInfo();
                        saveContinueLogger.send();
                    }
                }
            }
        });
        // After the view model reports a stage update, the global stepper UI is refreshed for this
        // stage and the stage validation dialog is shown before the flag is reset.
        viewModel.updateStage.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    DIYGlobals.updateListener.updateUI(viewModel.stepper.getStage());
                    showStageValidationDialog();
                    viewModel.updateStage.setValue(false);
                }
            }
        });
        // These observers use the fragment's view lifecycle as owner. They stay active for as
        // long as this fragment's view does and are removed when it is destroyed.
        viewModel.snackBarMessage.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                if (s != null) {
                    showMsg(s);
                }
            }
        });
        viewModel.showProgress.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) showProgressDialog();
                else dismissProgressDialog();
            }
        });
        viewModel.showProgressPDF.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) showPDFPlotProgress();
                else dismissPDFProgressDialog();
            }
        });
        // Opens the email OTP dialog with this fragment as target and request code 300, so its
        // result arrives in VerifyStatus. The flag is reset even when no fragment manager is
        // available and the dialog is not shown.
        viewModel.callVerifyEmail.observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    final EmailVerificationDialog dialog = EmailVerificationDialog.newInstance();
                    if (getFragmentManager() != null) {
                        dialog.setTargetFragment(OtherInfoFragment.this, 300);
                        dialog.show(getFragmentManager(), "Otp");
                    }
                    viewModel.callVerifyEmail.setValue(false);
                }
            }
        });
        // Occupation controls which fields are visible. Private/Public sector shows designation
        // and employer fields, and keeps the free-text designation shown only if the designation
        // is already "Others". Others shows only the free-text field. Business shows nature of
        // business and employer fields. Professional shows only employer fields. Any other value
        // hides all five. Descriptions are compared ignoring case.
        viewModel.occupation.observe(this, new Observer<TagData>() {
            @Override
            public void onChanged(TagData tagData) {
                if (tagData != null) {
                    if (tagData.getDescription().equalsIgnoreCase(TagDataEnum.PrivateSector.name()) || tagData.getDescription().equalsIgnoreCase(TagDataEnum.PublicSector.name())) {
                        viewModel.isDesignationVis.setValue(true);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                        viewModel.isEmployerVisible.setValue(true);
                        viewModel.isEmployerAddressVisible.setValue(true);
                        if (viewModel.designation.getValue() != null && viewModel.designation.getValue().getDescription().equals(TagDataEnum.Others.name())) {
                            viewModel.isOtherDesignationVis.setValue(true);
                        }
                    } else if (tagData.getDescription().equalsIgnoreCase(TagDataEnum.Others.name())) {
                        viewModel.isOtherDesignationVis.setValue(true);
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                        viewModel.isEmployerVisible.setValue(false);
                        viewModel.isEmployerAddressVisible.setValue(false);
                    } else if (tagData.getDescription().equalsIgnoreCase(TagDataEnum.Business.name())) {
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(true);
                        viewModel.isOtherDesignationVis.setValue(false);
                        viewModel.isEmployerVisible.setValue(true);
                        viewModel.isEmployerAddressVisible.setValue(true);
                    } else if (tagData.getDescription().equalsIgnoreCase(TagDataEnum.PROFESSIONAL.name())) {
                        viewModel.isOtherDesignationVis.setValue(false);
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                        viewModel.isEmployerVisible.setValue(true);
                        viewModel.isEmployerAddressVisible.setValue(true);
                    } else {
                        viewModel.isOtherDesignationVis.setValue(false);
                        viewModel.isDesignationVis.setValue(false);
                        viewModel.isNatureOfBusinessVis.setValue(false);
                        viewModel.isEmployerVisible.setValue(false);
                        viewModel.isEmployerAddressVisible.setValue(false);
                    }
                }
            }
        });
        // The other-source field shows only when the income source description is "Other"
        // (singular, unlike the designation's "Others"). The activity is the lifecycle owner here.
        viewModel.incomeSource.observe(getActivity(), new Observer<TagData>() {
            @Override
            public void onChanged(TagData tagData) {
                if (tagData != null)
                    viewModel.isOtherSourceOfIncomeVisible.setValue(tagData.getDescription().equals(TagDataEnum.Other.name()));
            }
        });

        // Maiden name is shown only for a FEMALE gender combined with a Married status. In any
        // other combination the name and its error are cleared along with hiding the field, so a
        // hidden maiden name is never submitted. The gender observer below applies the same rule
        // when gender changes.
        viewModel.maritalStatus.observe(this, new Observer<TagData>() {
            @Override
            public void onChanged(TagData tagData) {
                if (tagData != null) {
                    if (viewModel.gender.getValue().toString().equals(EGenderEnum.FEMALE.toString()) && tagData.getDescription().equals(TagDataEnum.Married.name())) {
                        viewModel.isMaidenNameVis.setValue(true);
                    } else {
                        viewModel.maidenNameError.setValue(null);
                        viewModel.maidenName.setValue(null);
                        viewModel.isMaidenNameVis.setValue(false);
                    }
                }
            }
        });
        viewModel.gender.observe(this, new Observer<EGenderEnum>() {
            @Override
            public void onChanged(EGenderEnum genderEnum) {
                if (genderEnum != null) {
                    if (genderEnum.toString().equals(EGenderEnum.FEMALE.toString()) && viewModel.maritalStatus.getValue() != null && viewModel.maritalStatus.getValue().getDescription().equals(TagDataEnum.Married.name())) {
                        viewModel.isMaidenNameVis.setValue(true);
                    } else {
                        viewModel.maidenNameError.setValue(null);
                        viewModel.maidenName.setValue(null);
                        viewModel.isMaidenNameVis.setValue(false);
                    }
                }
            }
        });
        /*------- Nominee Detail -------*/
        nomineeListAdapter = new NomineeListAdapter(viewModel.mutableLiveDataNominee.getValue());
        binding.nomineeRecylerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        binding.nomineeRecylerview.setAdapter(nomineeListAdapter);

        // Each new nominee list replaces the adapter's data. The adapter's initial list is
        // whatever the LiveData held when it was built.
        viewModel.mutableLiveDataNominee.observe(this, new Observer<List<NomineeDetail>>() {
            @Override
            public void onChanged(List<NomineeDetail> nomineeDetails) {
                nomineeListAdapter.setNomineeDetailListList(nomineeDetails);
            }
        });

    }

    /**
     * Builds a filter-style Material chip with the app's chip colours, 10 dp padding on every side
     * and a check icon. The id is stored as the view tag so a selected chip can be mapped back to
     * its option.
     */
    private Chip generateChip(final String chipName, final int id) {
        int padding = Utils.getDP(getActivity(), 10);

        Chip chip = new Chip(getActivity());
        ChipDrawable drawable =
            ChipDrawable.createFromAttributes(
                getActivity(),
                null,
                0,
                R.style.Widget_MaterialComponents_Chip_Filter);
        chip.setChipDrawable(drawable);
        chip.setChipBackgroundColor(ContextCompat.getColorStateList(getActivity(), R.color.chip_selector));
        chip.setPadding(padding, padding, padding, padding);
        chip.setText(chipName);
        chip.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.radio_button_text_selector));
        chip.setCheckedIcon(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_16dp));
        chip.setTag(id);
        return chip;
    }

    /**
     * Runs every rule instead of stopping at the first failure, so all failing fields show their
     * errors at once; the result is false if any rule failed. Option fields count as unselected
     * when the chosen entry has a negative ID. Text fields report through their error LiveData,
     * while selections use toast-style messages.
     */
    private boolean isValidate() {
        boolean isValidate = true;
        if (viewModel.gender.getValue() == null || viewModel.gender.getValue().equals(EGenderEnum.GENDER)) {
            shortMsg("Please select Gender");
            isValidate = false;
        }
        if (viewModel.maritalStatus.getValue().getID() < 0) {
            shortMsg("Please select marital status");
            isValidate = false;
        }
        if (viewModel.fatherName.getValue() == null || viewModel.fatherName.getValue().trim().equals("")) {
            viewModel.fatherNameError.setValue(getResources().getString(R.string.uad_valid_faname));
            isValidate = false;
        }
        if (viewModel.gender.getValue().toString().equals(EGenderEnum.FEMALE.toString()) && viewModel.maritalStatus.getValue().getDescription().equals(TagDataEnum.Married.name())) {
            if (viewModel.maidenName.getValue() == null || viewModel.maidenName.getValue().equals("")) {
                viewModel.maidenNameError.setValue("Please enter maiden name");
                isValidate = false;
            }
        }
        if (viewModel.year.getValue().getID() < 0) {
            shortMsg("Please select years of experience");
            isValidate = false;
        }
        if (viewModel.occupation.getValue().getID() < 0) {
            shortMsg("Please select occupation");
            isValidate = false;
        }
        // Designation must be chosen only for Private or Public sector occupations; other
        // occupations skip this check.
        if (viewModel.occupation.getValue().getDescription().equalsIgnoreCase(TagDataEnum.PrivateSector.name()) || viewModel.occupation.getValue().getDescription().equalsIgnoreCase(TagDataEnum.PublicSector.name())) {
            if (viewModel.designation.getValue().getID() < 0) {
                showMsg("Please select designation");
                isValidate = false;
            }
        }
        // Runs only while the free-text designation field is visible, so a hidden field never
        // blocks submission.
        if (viewModel.isOtherDesignationVis.getValue()) {
            if (viewModel.designation.getValue().toString().trim().equals(TagDataEnum.Others.name()) && viewModel.otherDesignation.getValue() == null || viewModel.otherDesignation.getValue().trim().equals("")) {
                viewModel.otherDesignationError.setValue(getResources().getString(R.string.uao_other_desitination));
                isValidate = false;
            }
        }
        if (viewModel.isOtherSourceOfIncomeVisible.getValue()) {
            if (viewModel.incomeSource.getValue().toString().trim().equals(TagDataEnum.Other.name()) && viewModel.otherSourceOfIncome.getValue() == null || viewModel.otherSourceOfIncome.getValue().trim().equals("")) {
                viewModel.otherSourceOfIncomeError.setValue(getResources().getString(R.string.uao_other_source_of_income_error));
                isValidate = false;
            }
        }
        // For a Business occupation, the nature of business must be 5 to 50 characters long. For
        // example, "Shop" has 4 characters and fails, and "Retail" with 6 passes.
        if (viewModel.occupation.getValue().getDescription().equalsIgnoreCase(TagDataEnum.Business.name())) {
            if (viewModel.natureOfBusiness.getValue().trim() == null || viewModel.natureOfBusiness.getValue().trim().equals("") || (viewModel.natureOfBusiness.getValue().length() < 5 || viewModel.natureOfBusiness.getValue().length() > 50)) {
                viewModel.natureOfBusinessError.setValue(getResources().getString(R.string.uao_nature_business_error));
                isValidate = false;
            }
        }
        if (viewModel.annualSalaryRange.getValue().getID() < 0) {
            shortMsg("Please select annual salary range");
            isValidate = false;
        }

        if (viewModel.proposedInvestment.getValue().getID() < 0) {
            shortMsg("Please select proposed investment with Example Broker");
            isValidate = false;
        }
        // Place of birth needs at least 3 characters after trimming, so "  NY " (2 characters once
        // trimmed) fails.
        if (viewModel.placeOfBirth.getValue() == null || viewModel.placeOfBirth.getValue().trim().length() < 3) {
            viewModel.placeOfBirthError.setValue(getResources().getString(R.string.uao_place_birth_error));
            isValidate = false;
        }
        // Net worth date is optional, but once entered it is checked in three steps. First it must
        // pass DateValidator.validate. Then dateAfterday must hold for the dd/MM/yyyy text.
        // Finally getDifferenceBetweenDays must be at most 365. Each step sets its own error
        // string. The same chain runs while typing in the networth date watcher.
        if (viewModel.netWorthDate.getValue() != null) {
            DateValidator validator = new DateValidator();
            if (!validator.validate(viewModel.netWorthDate.getValue())) {
                viewModel.netWorthDateError.setValue(getResources().getString(R.string.uao_validdate_error));
                isValidate = false;
            } else {
                boolean isDatePostFromToDay = DateValidator.dateAfterday(viewModel.netWorthDate.getValue(), "dd/MM/yyyy");
                if (!isDatePostFromToDay) {
                    viewModel.netWorthDateError.setValue(getResources().getString(R.string.uao_error));
                    isValidate = false;
                } else if (validator.getDifferenceBetweenDays(viewModel.netWorthDate.getValue(), "dd/MM/yyyy") > 365) {
                    viewModel.netWorthDateError.setValue(getResources().getString(R.string.uao_networth_date_older_error));
                    isValidate = false;
                }
            }
        }


        // addMoreNominee is set true by choosing the Yes radio button, and while it stays true the
        // form cannot be submitted.
        if (viewModel.addMoreNominee.getValue() != null && viewModel.addMoreNominee.getValue()) {
            shortMsg("Please add one nominee or choose no option");
            isValidate = false;
        }
        // When nomination is opted for, the nominee shares must total exactly 100. For example, a
        // totalShareCount of 60 + 30 = 90 fails.
        if (viewModel.isOptedForNomination.getValue() != null && viewModel.isOptedForNomination.getValue() && viewModel.totalShareCount != 100) {
            shortMsg("Total of nominee % share should be 100");
            isValidate = false;
        }

        return isValidate;
    }

    /**
     * Wires the nominee section. The two radio buttons send the same "add nominee" analytics event
     * when clicked into a checked state. The group listener maps Yes to addMoreNominee true and
     * "yes", and any other checked ID to false and "No". The nominee screen opens either from the
     * isOpenNominee flag or from the edit button.
     */
    private void nomineeImplementation() {
        // With no nomination opted, nominee checking is switched on. The Boolean is unboxed, so
        // isOptedForNomination must already hold a value when this runs.
        if (!viewModel.isOptedForNomination.getValue()) {
            viewModel.isCheckNominee.setValue(true);
        }

        final GA4Logger optNomineeLogger = getBaseLogger();
        optNomineeLogger.setLogEventName("add_nominee_optional_click");

        binding.radioYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    optNomineeLogger.send();
                }
            }
        });
        binding.radioNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((RadioButton) v).isChecked();
                if (checked) {
                    optNomineeLogger.send();
                }
            }
        });
        binding.radiogrpNominee.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_yes) {
                    viewModel.addMoreNominee.setValue(true);
                    viewModel.isNomineeAdd.setValue("yes");
                } else {
                    viewModel.addMoreNominee.setValue(false);
                    viewModel.isNomineeAdd.setValue("No");
                }
            }
        });

        viewModel.isOpenNominee.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean) {
                    nominneeIntent();
                    viewModel.isOpenNominee.setValue(false);
                }
            }
        });
        binding.actionEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nominneeIntent();
            }
        });
    }

    /**
     * Starts the nominee activity and passes the current opted-for-nomination flag under the
     * "OptedForNomination" extra.
     */
    private void nominneeIntent() {
        Intent intent = new Intent(getActivity(), UAONomineeActivity.class);
        intent.putExtra("OptedForNomination", viewModel.isOptedForNomination.getValue());
        startActivity(intent);
    }

    /**
     * Reads the "value" field of the JSON response and parses it with the repository's Gson into
     * an ApplicationGenderDetail. The gender string is upper-cased and matched to EGenderEnum. Any
     * failure there, such as a null or unknown gender, falls back to the GENDER placeholder while
     * still applying the editable flag. Only the first employment detail, if any, is shown.
     */
    @Override
    public void onNetworkSuccess(Object data) {
        NetworkResponse response = (NetworkResponse) data;
        try {
            String jsonString = new JSONObject(response.getResponse().toString()).getString("value");
            ApplicationGenderDetail applicationGenderDetail = NetworkRepository.getInstance(DIY.getInstance().getContext()).getGson().fromJson(jsonString, new TypeToken<ApplicationGenderDetail>() {
            }.getType());

            try {
                viewModel.isGenderEditable.setValue(applicationGenderDetail.isGenderEditable());
                viewModel.gender.setValue(EGenderEnum.valueOf(applicationGenderDetail.getGender().toUpperCase()));
            } catch (Exception e) {
                viewModel.isGenderEditable.setValue(applicationGenderDetail.isGenderEditable());
                viewModel.gender.setValue(EGenderEnum.GENDER);
            }
            if (applicationGenderDetail.getApplicationEmploymentDetail() != null && applicationGenderDetail.getApplicationEmploymentDetail().size() > 0) {
                showExistingData(applicationGenderDetail.getApplicationEmploymentDetail().get(0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Network errors are shown to the user as a message with the text supplied by the caller.
     */
    @Override
    public void onNetworkError(String errorMessage, Object errorObject) {
        showMsg(errorMessage);
    }

    /**
     * Shows a non-cancelable dialog with one "YES, CONTINUE" button that only dismisses it. The
     * text is the ultimate-owner message when UBO is true, otherwise the senior-managing message.
     * The second and third description lines and the cancel button are hidden.
     */
    private void showAlert(boolean UBO) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        LayoutAlertDialogBinding layoutAlertDialogBinding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_dialog, null, false);
        builder.setView(layoutAlertDialogBinding.getRoot());
        final AlertDialog dialog = builder.create();
        dialog.show();
        if (UBO) {
            layoutAlertDialogBinding.textDescription.setText(getResources().getString(R.string.lang_ultimate_owner_msg));
        } else {
            layoutAlertDialogBinding.textDescription.setText(getResources().getString(R.string.lang_senior_managing_msg));
        }
        layoutAlertDialogBinding.textDescriptionOne.setVisibility(View.GONE);
        layoutAlertDialogBinding.textDescriptionTwo.setVisibility(View.GONE);
        layoutAlertDialogBinding.cancel.setVisibility(View.GONE);
        layoutAlertDialogBinding.buttonFirst.setText("YES, CONTINUE");
        layoutAlertDialogBinding.buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * When an objection is raised, every field is locked first. Then the fields named in the
     * stepper's observation details are reopened by comparing each reason's field ID with tag IDs
     * for Occupation, Father, PlaceOfBirth and DesignationOther. An Occupation objection also
     * reopens the other-designation field.
     */
    private void objectionEditable() {
        setEditableFalse();
        if (viewModel.stepper.showMessageView()) {
            for (int i = 0; i < viewModel.stepper.getObjectionMessages().size(); i++) {
                if (viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID() != null) {
                    int id = viewModel.stepper.getObservationDetails().get(i).getVerificationReason().getFieldID();
                    if (id == (TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.Occupation)).getID()) {
                        viewModel.isEditableOccupation.setValue(true);
                        viewModel.isOtherDesignationEnable.setValue(true);
                    } else if (id == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.Father).getID()) {
                        viewModel.isFatherNameEditable.setValue(true);
                    } else if (id == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.PlaceOfBirth).getID()) {
                        viewModel.isPlaceOfBirthEditable.setValue(true);
                    } else if (id == TagDataType.Fields.getTagDataID(TagSchemaType.Person, TagDataEnum.DesignationOther).getID()) {
                        viewModel.isOtherDesignationEnable.setValue(true);
                    }
                }
            }
        }
    }

    /**
     * Turns off every editability flag used by this form. objectionEditable then re-enables only
     * the fields under objection.
     */
    private void setEditableFalse() {
        viewModel.isEditable.setValue(false);
        viewModel.isEditableOccupation.setValue(false);
        viewModel.isFatherNameEditable.setValue(false);
        viewModel.isEditableNominee.setValue(false);
        viewModel.isEditableOtherField.setValue(false);
        viewModel.isPlaceOfBirthEditable.setValue(false);
        viewModel.isOtherDesignationEnable.setValue(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Receives the email verification result. false does nothing. true sends the stage update,
     * with a progress dialog shown until the request ends or a JSON error occurs while it is being
     * built.
     */
    @Override
    public void VerifyStatus(boolean isTrue) {
        if (isTrue) {
            // The local OtherInfo stage mapping is marked Completed only after the request
            // succeeds. onFailure dismisses the progress dialog and shows a server error.
            showProgressDialog();
            try {
                AppNetworkManager.getInstance(getContext()).updateStageApi(ApplicationStageEnum.OtherInfo.getStage(), new IConnectionListener() {

                    @Override
                    public void onFailure(Call call, NetworkResponse connError) {
                        dismissProgressDialog();
                        showMsg(getResources().getString(R.string.uao_alert_server_error));
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse connResponse) {
                        // Marks the OtherInfo stage mapping of the globally held application as
                        // Completed by assigning the Completed status ID. The stepper UI is then
                        // refreshed and the stage validation dialog shown.
                        for (ApplicationStageMapping ast : DIYGlobals.getApplication().getApplicationStageMappings()) {
                            int otherInfoId = ApplicationStageEnum.OtherInfo.getStage().getID();
                            ApplicationStageStatus statusId = ApplicationStageStatus.ApplicationStageStatusEnum.Completed.get();
                            if (ast.getStageID() == otherInfoId) {
                                ast.setStatusID(statusId.getID());
                            }
                        }
                        dismissProgressDialog();
                        DIYGlobals.updateListener.updateUI();
                        showStageValidationDialog();
                    }
                });
            } catch (JSONException e) {
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.uao_alert_server_error));
                Log.e("error", "" + e.getMessage());
            }
        }

    }

    /**
     * Clears the errors for the text fields only. Values are kept, so reloaded data shows without
     * leftover messages.
     */
    private void reseterrormsg() {
        viewModel.otherDesignationError.setValue(null);
        viewModel.placeOfBirthError.setValue(null);
        viewModel.maidenNameError.setValue(null);
        viewModel.fatherNameError.setValue(null);
        viewModel.natureOfBusinessError.setValue(null);
        viewModel.motherNameError.setValue(null);
        viewModel.netWorthError.setValue(null);
        viewModel.netWorthDateError.setValue(null);
        viewModel.employerAddressError.setValue(null);
        viewModel.employerNameOtherError.setValue(null);
    }

    /**
     * Set Text change listner
     */
    private void setOtherInfoListener() {
        //Set mother Name text change listner
        binding.edtMothername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) viewModel.motherNameError.setValue(null);
                else
                    viewModel.motherNameError.setValue(getResources().getString(R.string.uao_mother_error));

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //networth text change listener
        binding.edtNetwort.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) viewModel.netWorthError.setValue(null);
                else
                    viewModel.netWorthError.setValue(getResources().getString(R.string.uao_networth_error));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Employer name setListener
        binding.edtEmployerEstablishment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) viewModel.employerNameOtherError.setValue(null);
                else
                    viewModel.employerNameOtherError.setValue(getResources().getString(R.string.uao_employer_name_error));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Employer Address error message text change listener
        binding.edtEmpEstablishmentAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) viewModel.employerAddressError.setValue(null);
                else
                    viewModel.employerAddressError.setValue(getResources().getString(R.string.uao_employer_address_error));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Networth date text change listener
        binding.networthDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Inserts the "/" separators of dd/MM/yyyy while typing. At lengths that are multiples
            // of 3, a typed "/" is removed, and a digit gets a "/" inserted before it unless two
            // separators already exist. Trace: "123" becomes "12/3", "12/345" becomes "12/34/5",
            // and at "12/34/567" no slash is added because three parts already exist. Edits made
            // here re-enter this method, but the new lengths are not multiples of 3.
            @Override
            public void afterTextChanged(Editable editable) {
                // Insert the "/" separators of dd/MM/yyyy while typing
                if (editable.length() > 0 && editable.length() % 3 == 0) {
                    final char c = editable.charAt(editable.length() - 1);
                    if ('/' == c) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                    if (Character.isDigit(c)) {
                        if (TextUtils.split(editable.toString(), "/").length <= 2) {
                            editable.insert(editable.length() - 1, "/");
                        }
                    }
                }

                // Validation depends on length. An empty field clears the error, lengths 1–5
                // change nothing, lengths 6–9 only set the format error when invalid, and a full
                // 10-character date runs the same three checks as isValidate. Only a fully valid
                // 10-character date clears the error here.
                if (editable.length() == 0) {
                    viewModel.netWorthDateError.setValue(null);
                } else if (editable.length() > 5 && editable.length() < 10) {
                    DateValidator validator = new DateValidator();
                    if (!validator.validate(editable.toString())) {
                        viewModel.netWorthDateError.setValue(getResources().getString(R.string.uao_validdate_error));
                    }
                } else if (editable.length() == 10) {
                    DateValidator validator = new DateValidator();
                    if (!validator.validate(editable.toString())) {
                        viewModel.netWorthDateError.setValue(getResources().getString(R.string.uao_validdate_error));
                    } else {
                        boolean isDatePostFromToDay = DateValidator.dateAfterday(editable.toString(), "dd/MM/yyyy");
                        if (!isDatePostFromToDay) {
                            viewModel.netWorthDateError.setValue(getResources().getString(R.string.uao_error));
                        } else if (validator.getDifferenceBetweenDays(editable.toString(), "dd/MM/yyyy") > 365) {
                            viewModel.netWorthDateError.setValue(getResources().getString(R.string.uao_networth_date_older_error));
                        } else {
                            viewModel.netWorthDateError.setValue(null);
                        }
                    }
                }
            }
        });
    }
}
