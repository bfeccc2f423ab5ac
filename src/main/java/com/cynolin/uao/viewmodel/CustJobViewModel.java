/*
 * The view model holds the step's field values, error texts and visibility flags as LiveData for
 * the screen to bind, and the screen fills the option lists through the setters.
 * fetchEmploymentDetails checks connectivity, starts the nominee read, then GETs the employment
 * details and hands the raw answer to the network listener, so setNetworkListener must come first.
 * addJobInfo snapshots the current field values through buildRequest, posts them, and on success
 * raises updateStage. The nominee read updates the nominee list, the nomination flag and
 * totalShareCount on its own, apart from the progress flag.
 */
package com.cynolin.uao.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.CompanySearchActivity;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.AddEmploymentDetail;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationExtendedProperty;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.EGenderEnum;
import com.cynolin.uao.model.NomineeDetail;
import com.cynolin.uao.model.NomineeListResponse;
import com.cynolin.uao.model.OtherDetails;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.InternetUtils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The occupation and other-information step: employment, income, family names, net worth and
 * nomination, read from and saved to the application's employment details.
 */
public class CustJobViewModel extends CommonViewModel {
    /**
     * A chosen row whose ID is 0 or below counts as no choice when the request is built (see
     * idOf).
     */
    public final MutableLiveData<TagData> occupation = new MutableLiveData<>();
    public final MutableLiveData<TagData> designation = new MutableLiveData<>();
    public final MutableLiveData<TagData> annualSalaryRange = new MutableLiveData<>();
    public final MutableLiveData<TagData> incomeSource = new MutableLiveData<>();
    public final MutableLiveData<TagData> maritalStatus = new MutableLiveData<>();
    public final MutableLiveData<TagData> proposedInvestment = new MutableLiveData<>();
    public final MutableLiveData<TagData> year = new MutableLiveData<>();
    public final MutableLiveData<TagData> education = new MutableLiveData<>();
    /**
     * The GENDER constant is treated as no choice and sent as null.
     */
    public final MutableLiveData<EGenderEnum> gender = new MutableLiveData<>();

    /**
     * When null or empty, employerNameOther is sent as the company instead.
     */
    public final MutableLiveData<String> employerName = new MutableLiveData<>();
    public final MutableLiveData<String> employerNameOther = new MutableLiveData<>();
    public final MutableLiveData<String> employerNameOtherError = new MutableLiveData<>();
    public final MutableLiveData<String> employerAddress = new MutableLiveData<>();
    public final MutableLiveData<String> employerAddressError = new MutableLiveData<>();
    public final MutableLiveData<String> natureOfBusiness = new MutableLiveData<>();
    public final MutableLiveData<String> natureOfBusinessError = new MutableLiveData<>();
    /**
     * Sent twice in the request: as the employment type's "if other" text and as the
     * designation's.
     */
    public final MutableLiveData<String> otherDesignation = new MutableLiveData<>();
    public final MutableLiveData<String> otherDesignationError = new MutableLiveData<>();
    public final MutableLiveData<String> otherSourceOfIncome = new MutableLiveData<>();
    public final MutableLiveData<String> otherSourceOfIncomeError = new MutableLiveData<>();
    public final MutableLiveData<String> fatherName = new MutableLiveData<>();
    public final MutableLiveData<String> fatherNameError = new MutableLiveData<>();
    public final MutableLiveData<String> motherName = new MutableLiveData<>();
    public final MutableLiveData<String> motherNameError = new MutableLiveData<>();
    public final MutableLiveData<String> maidenName = new MutableLiveData<>();
    public final MutableLiveData<String> maidenNameError = new MutableLiveData<>();
    public final MutableLiveData<String> placeOfBirth = new MutableLiveData<>();
    public final MutableLiveData<String> placeOfBirthError = new MutableLiveData<>();
    /**
     * Sent both in OtherDetails and as the NetWorth property; netWorthDate goes the same two ways.
     */
    public final MutableLiveData<String> netWorth = new MutableLiveData<>();
    public final MutableLiveData<String> netWorthError = new MutableLiveData<>();
    public final MutableLiveData<String> netWorthDate = new MutableLiveData<>();
    public final MutableLiveData<String> netWorthDateError = new MutableLiveData<>();
    public final MutableLiveData<String> isNomineeAdd = new MutableLiveData<>();

    public final MutableLiveData<Boolean> isEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isEditableCountry = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isEditableNominee = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isEditableOccupation = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isEditableOtherField = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isGenderEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isFatherNameEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isPlaceOfBirthEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isDesignationVis = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isOtherDesignationVis = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isOtherDesignationEnable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isNatureOfBusinessVis = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isEmployerVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isEmployerAddressVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isOtherSourceOfIncomeVisible = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isMaidenNameVis = new MutableLiveData<>(false);
    /**
     * Flipped by toggleOptionalField.
     */
    public final MutableLiveData<Boolean> isOptionalFieldEnabled = new MutableLiveData<>(false);
    /**
     * Filled by the nominee read and sent as the request's nominee flag, where a null value goes
     * as false.
     */
    public final MutableLiveData<Boolean> isOptedForNomination = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isCheckNominee = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> addMoreNominee = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isOpenNominee = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> callVerifyEmail = new MutableLiveData<>(false);
    /**
     * Raised only after a successful save; the screen moves the stage on when it sees true.
     */
    public final MutableLiveData<Boolean> updateStage = new MutableLiveData<>(false);
    /**
     * Starts as an empty list, not null, and is replaced whole by each nominee read.
     */
    public final MutableLiveData<List<NomineeDetail>> mutableLiveDataNominee = new MutableLiveData<>(new ArrayList<>());

    /** Ids of the chosen sources of wealth. */
    public final List<Integer> selectedSourceOfWealth = new ArrayList<>();
    /** Sum of the nominees' shares, which must be 100 when nomination is opted for. */
    public int totalShareCount;
    public ApplicationStepper stepper;

    /**
     * Used without a null check by both fetch methods, so it must be set before
     * fetchEmploymentDetails runs.
     */
    private INetworkListener networkListener;
    /**
     * Sent as the record's Id; it stays 0 until setID is called.
     */
    private int id;
    /**
     * The setters keep the list the screen passes in, so later changes to that list show here too.
     */
    private List<TagData> occupationList = new ArrayList<>();
    private List<TagData> designationList = new ArrayList<>();
    private List<TagData> annualIncomeOptions = new ArrayList<>();
    private List<TagData> incomeSourceList = new ArrayList<>();
    private List<TagData> maritalStatusList = new ArrayList<>();
    private List<TagData> proposedInvestmentList = new ArrayList<>();
    private List<TagData> tradingExperience = new ArrayList<>();
    private List<TagData> educationList = new ArrayList<>();
    private List<EGenderEnum> genderList = new ArrayList<>();
    private List<Integer> monthList = new ArrayList<>();

    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setID(int id) {
        this.id = id;
    }

    public List<TagData> getOccupationList() {
        return occupationList;
    }

    public void setOccupationList(List<TagData> list) {
        occupationList = list;
    }

    public List<TagData> getDesignationList() {
        return designationList;
    }

    public void setDesignationList(List<TagData> list) {
        designationList = list;
    }

    public List<TagData> getAnnualIncomeOptions() {
        return annualIncomeOptions;
    }

    public void setAnnualIncomeOptions(List<TagData> list) {
        annualIncomeOptions = list;
    }

    public List<TagData> getIncomeSourceList() {
        return incomeSourceList;
    }

    public void setIncomeSourceList(List<TagData> list) {
        incomeSourceList = list;
    }

    public List<TagData> getMaritalStatusList() {
        return maritalStatusList;
    }

    public void setMaritalStatusList(List<TagData> list) {
        maritalStatusList = list;
    }

    public List<TagData> getProposedInvestmentList() {
        return proposedInvestmentList;
    }

    public void setProposedInvestmentList(List<TagData> list) {
        proposedInvestmentList = list;
    }

    public List<TagData> getTradingExperience() {
        return tradingExperience;
    }

    public void setTradingExperience(List<TagData> list) {
        tradingExperience = list;
    }

    public List<TagData> getEducationList() {
        return educationList;
    }

    public void setEducationList(List<TagData> list) {
        educationList = list;
    }

    public List<EGenderEnum> getGenderList() {
        return genderList;
    }

    public void setGenderList(List<EGenderEnum> list) {
        genderList = list;
    }

    public void setMonthList(List<Integer> list) {
        monthList = list;
    }

    public void submit() {
        // The shared multi-click guard drops fast repeat taps; the screen observes submit and runs
        // its own checks.
        if (isMultiClick()) return;
        submit.setValue(true);
    }

    public void toggleOptionalField() {
        // A null value counts as false, so the first toggle shows the optional fields.
        isOptionalFieldEnabled.setValue(!Boolean.TRUE.equals(isOptionalFieldEnabled.getValue()));
    }

    /** The employer is picked from the company search; its result (126) fills employerName. */
    public void searchCompany() {
        navigationUtils.setValue(new Navigator(CompanySearchActivity.class, null, 126));
    }

    public void openNominee() {
        // Guarded like submit, so a double tap opens the nominee screen once.
        if (isMultiClick()) return;
        isOpenNominee.setValue(true);
    }

    /** Reads the application's employment details; the listener gets the server's answer. */
    public void fetchEmploymentDetails() {
        if (!InternetUtils.getInstance(getContext()).available()) {
            // Offline, the listener gets the error with a null response and no request is made.
            networkListener.onNetworkError(getContext().getString(R.string.lang_alert_offline), null);
            return;
        }
        // Started before the progress flag is set and never touches it, so the spinner follows
        // only the employment call; the two answers may arrive in either order.
        fetchNominees();
        showProgress.setValue(true);
        // The application comes from the shared globals and goes as the applicationId query
        // parameter.
        String url = DIYConfig.CUSTOM_GET_EMPLOYEEMENT_DETAILS_URL + "?applicationId=" + DIYGlobals.getApplication().getID();
        NetworkRepository.getInstance(getContext()).get(url, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // The server's response is passed along so the listener can show its details.
                networkListener.onNetworkError(getContext().getString(R.string.lang_alert_server_error), response);
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // The answer is not parsed here; the listener reads the employment details out of
                // it.
                networkListener.onNetworkSuccess(response);
            }
        });
    }

    /** Reads the nominees saved on the application: the ones listed, whether nomination is opted for, and their shares' total. */
    private void fetchNominees() {
        String url = DIYConfig.GET_ALL_NOMINEE + DIYGlobals.getApplication().getID();
        NetworkRepository.getInstance(getContext()).get(NomineeListResponse.class, url, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                // A failed nominee read reports through the same listener, so the screen may get
                // two errors for one fetch.
                networkListener.onNetworkError(getContext().getString(R.string.lang_alert_server_error), response);
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                // The class argument of get makes the repository deliver a NomineeListResponse
                // here.
                NomineeListResponse list = (NomineeListResponse) response.getResponse();
                // With no list, the previous nominees, flag and total stay as they were.
                if (list == null || list.getNomineeDetails() == null)
                    return;
                // Shares are summed as doubles and rounded, so 33.3 + 33.3 + 33.4 gives exactly
                // 100, and three shares of 33.3 (99.9) also round to 100.
                double total = 0;
                for (NomineeDetail detail : list.getNomineeDetails())
                    total += detail.getShare();
                totalShareCount = (int) Math.round(total);
                // The server's flag drives the toggle the screen shows, whatever the user picked
                // before.
                isOptedForNomination.setValue(list.getOptedForNomination());
                // Nominees added answer the "add a nominee" asked for with Yes.
                if (list.getOptedForNomination())
                    addMoreNominee.setValue(false);
                // Set last, so observers of the list see the flag and total already updated.
                mutableLiveDataNominee.setValue(list.getNomineeDetails());
            }
        });
    }

    /**
     * Turns a selection into its ID or null: nothing chosen, ID 0 or a negative ID give null,
     * while a row with ID 5 gives 5.
     */
    private static Integer idOf(MutableLiveData<TagData> field) {
        TagData value = field.getValue();
        return value == null || value.getID() <= 0 ? null : value.getID();
    }

    /** The application's property of that name with the value, where both are there. */
    private static void property(List<ApplicationExtendedProperty> properties, ApplicationExtendedEnum name, String value) {
        // The schema is looked up for a person; a name with no such schema adds nothing.
        com.cynolin.uao.model.ExtendedPropertySchema schema = name.getExtendedPropertySchema(TagSchemaType.Person);
        // Null or empty values are skipped, so a cleared field is left out of the list rather than
        // sent as blank.
        if (schema == null || value == null || value.isEmpty())
            return;
        ApplicationExtendedProperty property = new ApplicationExtendedProperty();
        property.setApplicationID(DIYGlobals.getApplication().getID());
        property.setExtendedPropertySchemaID(schema.getID());
        property.setValue(value);
        properties.add(property);
    }

    /** The details as the employment API takes them; what the step reads back as properties goes as properties. */
    AddEmploymentDetail buildRequest() {
        // Package-private, and reads every field at call time, so it reflects whatever the screen
        // holds when addJobInfo runs.
        AddEmploymentDetail detail = new AddEmploymentDetail();
        detail.setId(id);
        detail.setApplicationID(DIYGlobals.getApplication().getID());
        detail.setPartyID(DIYGlobals.user.getPartyPersonID());
        // Salary, occupation and trading experience go as 0 when nothing is chosen, while
        // designation and marital status go as null.
        Integer salary = idOf(annualSalaryRange);
        detail.setAnnualSalaryRangeID(salary == null ? 0 : salary);
        Integer occupationId = idOf(occupation);
        detail.setEmploymentDetailTypeID(occupationId == null ? 0 : occupationId);
        // otherDesignation also serves as the occupation's "if other" text.
        detail.setEmploymentDetailTypeIfOther(otherDesignation.getValue());
        detail.setDesignationID(idOf(designation));
        detail.setDesignationIfOther(otherDesignation.getValue());
        String company = employerName.getValue();
        // For example, an empty employerName with employerNameOther "Acme" sends "Acme".
        detail.setCompany(company == null || company.isEmpty() ? employerNameOther.getValue() : company);
        TagData educationValue = education.getValue();
        // Education goes by its name, not its ID.
        detail.setEducation(educationValue == null ? null : educationValue.getName());
        Integer experience = idOf(year);
        detail.setTradingExperience(experience == null ? 0 : experience);
        detail.setNomineeFlag(Boolean.TRUE.equals(isOptedForNomination.getValue()));
        OtherDetails other = new OtherDetails();
        // Copied from the resolved company, so both places carry the same employer name.
        other.setEmployerName(detail.getCompany());
        other.setEmployerAddress(employerAddress.getValue());
        other.setMotherName(motherName.getValue());
        other.setNetWorth(netWorth.getValue());
        other.setNetWorthDate(netWorthDate.getValue());
        detail.setOtherDetails(other);
        List<ApplicationExtendedProperty> properties = new ArrayList<>();
        // Only properties that have both a schema and a non-empty value reach the request; the
        // rest are dropped silently.
        property(properties, ApplicationExtendedEnum.FatherNameEditByCust, fatherName.getValue());
        property(properties, ApplicationExtendedEnum.NatureOfBusiness, natureOfBusiness.getValue());
        Integer investment = idOf(proposedInvestment);
        // The proposed investment goes as its ID written as text, for example "3".
        property(properties, ApplicationExtendedEnum.ProposedInvestmentWithZenmera, investment == null ? null : String.valueOf(investment));
        TagData source = incomeSource.getValue();
        // The source of wealth goes by name, and a row with ID 0 or below is left out.
        property(properties, ApplicationExtendedEnum.SourceOfWealth, source == null || source.getID() <= 0 ? null : source.getName());
        property(properties, ApplicationExtendedEnum.SourceOfIncomeIfOther, otherSourceOfIncome.getValue());
        property(properties, ApplicationExtendedEnum.NetWorth, netWorth.getValue());
        property(properties, ApplicationExtendedEnum.NetWorthAsOnDate, netWorthDate.getValue());
        detail.setApplicationExtendedProperties(properties);
        PartyPerson person = new PartyPerson();
        person.setMaidenName(maidenName.getValue());
        person.setPlaceOfBirth(placeOfBirth.getValue());
        person.setMaritalStatusID(idOf(maritalStatus));
        EGenderEnum genderValue = gender.getValue();
        // Any other gender goes as its enum constant's name.
        person.setGender(genderValue == null || genderValue == EGenderEnum.GENDER ? null : genderValue.name());
        detail.setPartyPerson(person);
        return detail;
    }

    /** Saves the details; a saved step asks the screen to move the stage on. */
    public void addJobInfo() {
        if (!InternetUtils.getInstance(getContext()).available()) {
            // Offline, the message shows in the snackbar and nothing is posted.
            snackBarMessage.setValue(getContext().getString(R.string.lang_alert_offline));
            return;
        }
        showProgress.setValue(true);
        String url = DIYConfig.API_END_POINT + "api/AccountApplication/AddEmploymentDetails";
        // The request body is built here, when the call is made, from the fields' current values.
        NetworkRepository.getInstance(getContext()).post(AddEmploymentDetail.class, url, buildRequest(), new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // Any failure shows one generic server-error message; the response is not read.
                snackBarMessage.setValue(getContext().getString(R.string.lang_alert_server_error));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // The response body is not checked; any successful answer moves the stage on.
                updateStage.setValue(true);
            }
        });
    }
}
