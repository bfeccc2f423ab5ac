/*
 * Drives the nominee form. fetchNominees reads the saved list and the server's limit, and
 * updateAddMore turns the count and limit into the add-more state. addMoreNominee and closeEditing
 * reset the form held in selectedNominee. On save, submitNomineeData runs validate, copies the
 * picked relations, identity proofs, addresses and API-format dates from the separate form fields
 * into the NomineeDetail, and posts it. On success it closes the form and reads the list again.
 * Progress and failures go out through showProgress and snackBarMessage.
 */
package com.cynolin.uao.viewmodel;

import android.widget.RadioGroup;

import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.model.Nominee;
import com.cynolin.uao.model.NomineeAddress;
import com.cynolin.uao.model.NomineeDetail;
import com.cynolin.uao.model.NomineeListResponse;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.DateValidator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The nominees of the application: the list saved on the server, the nominee being added or
 * edited (with a guardian when the nominee is a minor), the shares, and their errors.
 */
public class UAONomineeViewModel extends CommonViewModel {
    /**
     * Always holds a detail with non-null nominee and guardian objects, so the form can write into
     * either before the minor check decides whether a guardian is sent.
     */
    public final MutableLiveData<NomineeDetail> selectedNominee = new MutableLiveData<>(newNominee());
    public final MutableLiveData<List<NomineeDetail>> nominees = new MutableLiveData<>(new ArrayList<>());
    /**
     * Addresses are edited here, apart from the detail, and are copied into it only on save.
     */
    public final MutableLiveData<NomineeAddress> nomineeAddress = new MutableLiveData<>(new NomineeAddress());
    public final MutableLiveData<NomineeAddress> gaurdianAddress = new MutableLiveData<>(new NomineeAddress());
    public final MutableLiveData<TagData> relationStatus = new MutableLiveData<>();
    public final MutableLiveData<TagData> gaudianRelationStatus = new MutableLiveData<>();
    public final MutableLiveData<TagData> identityStatus = new MutableLiveData<>();
    public final MutableLiveData<TagData> gardianIdentityStatus = new MutableLiveData<>();
    /**
     * True while the second radio button (percentage shares) is chosen; validate checks the share
     * only then.
     */
    public final MutableLiveData<Boolean> isCheckPercentage = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isCheckSameAddress = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isCheckSameNominee = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isEditMode = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isGuardianIdentityEditable = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isMinor = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isNomineePercentage1 = new MutableLiveData<>(true);
    public final MutableLiveData<Boolean> isNomineePercentage2 = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isNomineePercentage3 = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isValidPan = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> isValidPanNominee = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> setErrorEnable = new MutableLiveData<>(false);
    public final MutableLiveData<Boolean> showAddMore = new MutableLiveData<>(true);
    public final MutableLiveData<String> addMaxCountLabel = new MutableLiveData<>("");
    public final MutableLiveData<String> nomineeTitle = new MutableLiveData<>("");
    public final MutableLiveData<String> nomineeDOB = new MutableLiveData<>("");
    public final MutableLiveData<String> guardianDOB = new MutableLiveData<>("");
    /**
     * The typed share text for the nominee being edited; validate parses it and stores it on the
     * detail.
     */
    public final MutableLiveData<String> nomineePercentage1 = new MutableLiveData<>("");
    public final MutableLiveData<String> percentageShareNominee2 = new MutableLiveData<>("");
    public final MutableLiveData<String> percentageShareNominee3 = new MutableLiveData<>("");
    public final MutableLiveData<String> percentageShareNomineeLabel2 = new MutableLiveData<>("");
    public final MutableLiveData<String> percentageShareNomineeLabel3 = new MutableLiveData<>("");
    public final MutableLiveData<String> percentageShareNomineeLabelCurrent = new MutableLiveData<>("");
    public final MutableLiveData<String> identificationNumberHint = new MutableLiveData<>("");
    public final MutableLiveData<String> gaurdianIdentificationNumberHint = new MutableLiveData<>("");
    public final MutableLiveData<String> nomineeNameError = new MutableLiveData<>();
    public final MutableLiveData<String> nomineeMobileError = new MutableLiveData<>();
    public final MutableLiveData<String> nomineeEmailError = new MutableLiveData<>();
    public final MutableLiveData<String> nomineeDobError = new MutableLiveData<>();
    public final MutableLiveData<String> nomineePercentageError = new MutableLiveData<>();
    public final MutableLiveData<String> nomineePercentageError2 = new MutableLiveData<>();
    public final MutableLiveData<String> nomineePercentageError3 = new MutableLiveData<>();
    public final MutableLiveData<String> identificationNumberError = new MutableLiveData<>();
    public final MutableLiveData<String> gaurdianidentificationNumberError = new MutableLiveData<>();
    public final MutableLiveData<String> guardianNameError = new MutableLiveData<>();
    public final MutableLiveData<String> guardianMobileError = new MutableLiveData<>();
    public final MutableLiveData<String> guardianEmailError = new MutableLiveData<>();
    public final MutableLiveData<String> guardianDobError = new MutableLiveData<>();
    public List<TagData> identityProofList = TagDataType.NomineeDocument.getTagDatas(TagSchemaType.Person);
    public List<TagData> guardianIdentityProofList = TagDataType.NomineeDocument.getTagDatas(TagSchemaType.Person);

    /**
     * Read on first use and reused after that.
     */
    private List<TagData> relationshipList;
    /**
     * The default limit of 3, replaced by the server's figure when it sends a positive one.
     */
    private int maxNomineeCount = 3;

    /**
     * Sharing equally is the default, matching the group's first radio button.
     */
    private static NomineeDetail newNominee() {
        NomineeDetail detail = new NomineeDetail();
        detail.setNominee(new Nominee());
        detail.setGuardian(new Nominee());
        detail.setDistributeEqually(true);
        return detail;
    }

    public List<TagData> getRelationshipList() {
        if (relationshipList == null) {
            relationshipList = TagDataType.NomineeRelation.getTagDatas(TagSchemaType.Person);
        }
        return relationshipList;
    }

    /** Reads the nominees saved on the application. */
    public void fetchNominees() {
        // Offline, nothing is requested and the list stays as it was.
        if (!InternetUtils.getInstance(getContext()).available()) {
            snackBarMessage.setValue(getContext().getString(R.string.lang_alert_offline));
            return;
        }
        showProgress.setValue(true);
        // The list belongs to the current application, so its ID ends the URL.
        String url = DIYConfig.GET_ALL_NOMINEE + DIYGlobals.getApplication().getID();
        NetworkRepository.getInstance(getContext()).get(NomineeListResponse.class, url, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                snackBarMessage.setValue(getContext().getString(R.string.lang_alert_server_error));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                NomineeListResponse list = (NomineeListResponse) response.getResponse();
                // A reply with no body leaves the list and the limit unchanged.
                if (list != null) {
                    // Example: 5 from the server replaces 3, while 0 or less leaves 3.
                    maxNomineeCount = list.getMaxNomineeCount() > 0 ? list.getMaxNomineeCount() : maxNomineeCount;
                    // A null list becomes empty, so later size checks need no null test.
                    nominees.setValue(list.getNomineeDetails() == null ? new ArrayList<>() : list.getNomineeDetails());
                    // Runs after the list is set, so the count it uses is the new one.
                    updateAddMore();
                }
            }
        });
    }

    private void updateAddMore() {
        // Example: 1 nominee with a limit of 3 shows add-more and a label formatted with 2 and 3;
        // 3 of 3 hides it and shows the maximum-reached text.
        int count = nominees.getValue() == null ? 0 : nominees.getValue().size();
        showAddMore.setValue(count < maxNomineeCount);
        addMaxCountLabel.setValue(count >= maxNomineeCount ? getContext().getString(R.string.lang_max_nominees_added) : getContext().getString(R.string.uao_add_nominee_of, count + 1, maxNomineeCount));
    }

    /** Starts a new nominee on an empty form, sharing equally until a percentage is chosen. */
    public void addMoreNominee() {
        // Clears every form field and check box before entering edit mode, so nothing from the
        // last nominee carries over.
        selectedNominee.setValue(newNominee());
        nomineeDOB.setValue("");
        guardianDOB.setValue("");
        nomineePercentage1.setValue("");
        isCheckSameAddress.setValue(false);
        isCheckSameNominee.setValue(false);
        nomineeAddress.setValue(new NomineeAddress());
        gaurdianAddress.setValue(new NomineeAddress());
        isCheckPercentage.setValue(false);
        isMinor.setValue(false);
        isEditMode.setValue(true);
    }

    /** A date typed anew is checked again on save; a nominee born less than 18 years ago is a minor, who needs a guardian. */
    public void onNomineeDobChanged(String dob) {
        nomineeDobError.setValue(null);
        // An unreadable date counts as an adult, so no guardian is asked for until the date
        // parses.
        isMinor.setValue(new DateValidator().validate(dob) && Utils.getAgeFromDob(dob, "dd/MM/yyyy") < 18);
    }

    /** A date of birth typed dd/MM/yyyy as the nominee API keeps it (yyyy-MM-dd); null when none was typed. */
    private static String apiDate(String dob) {
        // Example: 05/03/2001 becomes 2001-03-05. A blank or whitespace date gives null, so no
        // date is sent.
        return dob == null || dob.trim().isEmpty() ? null : DateValidator.parseDate(dob, "dd/MM/yyyy", "yyyy-MM-dd");
    }

    /** The error for a date of birth that is typed but is no past date, else null. */
    private String dobError(String dob) {
        // A blank date is no error, so the date of birth stays optional.
        boolean bad = dob != null && !dob.trim().isEmpty() && !(new DateValidator().validate(dob) && DateValidator.dateAfterday(dob, "dd/MM/yyyy"));
        return bad ? getContext().getString(R.string.uao_valid_dob) : null;
    }

    /** Drops the nominee being edited. */
    public void closeEditing() {
        // A fresh detail keeps dropped edits from showing when the form opens again.
        selectedNominee.setValue(newNominee());
        isEditMode.setValue(false);
    }

    public void finish() {
        finishActivity.setValue(true);
    }

    /** The group's first button shares equally, the second by percentage. */
    public void onRadioPercentageChange(RadioGroup group, int checkedId) {
        // A cleared group (checkedId -1) finds no child and counts as equal sharing.
        boolean percentage = group.indexOfChild(group.findViewById(checkedId)) == 1;
        isCheckPercentage.setValue(percentage);
        NomineeDetail detail = selectedNominee.getValue();
        if (detail != null) {
            // Kept on the detail itself, so it goes out with the save.
            detail.setDistributeEqually(!percentage);
        }
    }

    /**
     * True when the nominee being edited has a name, a date of birth (if typed) in the past, a named guardian when a minor,
     * and, with percentage shares, a share from 1 to 100.
     */
    boolean validate() {
        NomineeDetail detail = selectedNominee.getValue();
        boolean valid = true;
        String name = detail == null || detail.getNominee() == null ? null : detail.getNominee().getName();
        if (name == null || name.trim().isEmpty()) {
            nomineeNameError.setValue(getContext().getString(R.string.lang_invalid_name));
            valid = false;
        } else {
            nomineeNameError.setValue(null);
        }
        // Every check runs even after a failure, so each bad field shows its error at once and the
        // errors of fixed fields are cleared.
        nomineeDobError.setValue(dobError(nomineeDOB.getValue()));
        // Guardian errors are cleared for an adult, so they don't linger after the date of birth
        // changes.
        guardianDobError.setValue(Boolean.TRUE.equals(isMinor.getValue()) ? dobError(guardianDOB.getValue()) : null);
        String guardian = detail == null || detail.getGuardian() == null ? null : detail.getGuardian().getName();
        guardianNameError.setValue(Boolean.TRUE.equals(isMinor.getValue()) && (guardian == null || guardian.trim().isEmpty())
                ? getContext().getString(R.string.lang_invalid_name) : null);
        // Folds in the errors just set; the share check below can still turn the result false.
        valid = valid && nomineeDobError.getValue() == null && guardianDobError.getValue() == null && guardianNameError.getValue() == null;
        if (Boolean.TRUE.equals(isCheckPercentage.getValue())) {
            double share;
            try {
                // A blank or non-numeric share becomes 0 below and is rejected.
                share = Double.parseDouble(nomineePercentage1.getValue() == null ? "" : nomineePercentage1.getValue().trim());
            } catch (NumberFormatException e) {
                share = 0;
            }
            // Example: 25 is stored on the detail as its share, while 0, 100.5 or text give the
            // share error.
            if (share <= 0 || share > 100) {
                nomineePercentageError.setValue(getContext().getString(R.string.lang_invalid_share));
                valid = false;
            } else {
                nomineePercentageError.setValue(null);
                detail.setShare(share);
            }
        }
        return valid;
    }

    /** The name of the entry picked, as the nominee keeps its relation and identity proof. */
    private static String nameOf(MutableLiveData<TagData> picked) {
        // Null when nothing is picked, so no relation or proof is set.
        return picked.getValue() == null ? null : picked.getValue().getName();
    }

    /** Saves the nominee being edited and reads the list again. */
    public void submitNomineeData() {
        // Validation runs before anything on the detail is changed.
        if (isMultiClick() || !validate()) return;
        NomineeDetail detail = selectedNominee.getValue();
        if (detail.getNominee() != null) {
            detail.getNominee().setRelationshipID(nameOf(relationStatus));
            detail.getNominee().setIdentificationType(nameOf(identityStatus));
            // Ticked, the nominee's address is the applicant's: no new address is sent.
            detail.getNominee().setIsNewAddress(!Boolean.TRUE.equals(isCheckSameAddress.getValue()));
            // Null when the applicant's address is used.
            detail.getNominee().setAddress(detail.getNominee().getIsNewAddress() ? nomineeAddress.getValue() : null);
            detail.getNominee().setDateOfBirth(apiDate(nomineeDOB.getValue()));
        }
        // Kept so it can be put back after the body is built.
        Nominee guardian = detail.getGuardian();
        // An adult's guardian is dropped, so none is serialized.
        if (!Boolean.TRUE.equals(isMinor.getValue())) {
            detail.setGuardian(null);
        } else if (detail.getGuardian() != null) {
            detail.getGuardian().setRelationshipID(nameOf(gaudianRelationStatus));
            detail.getGuardian().setIdentificationType(nameOf(gardianIdentityStatus));
            // Ticked, the guardian's address is the nominee's.
            boolean nomineesAddress = Boolean.TRUE.equals(isCheckSameNominee.getValue()) && detail.getNominee() != null;
            // Example: with both boxes ticked, the nominee's flag is false and its address null,
            // so the guardian's flag is false and its address null too. With only the guardian box
            // ticked, both flags are true and the guardian gets the nominee's address.
            detail.getGuardian().setIsNewAddress(!nomineesAddress || detail.getNominee().getIsNewAddress());
            detail.getGuardian().setAddress(nomineesAddress ? detail.getNominee().getAddress() : gaurdianAddress.getValue());
            detail.getGuardian().setDateOfBirth(apiDate(guardianDOB.getValue()));
        }
        showProgress.setValue(true);
        String url = DIYConfig.ADD_UPDATE_NOMINEE + DIYGlobals.getApplication().getID();
        // Serialized now, while an adult's guardian is still null.
        String body = NetworkRepository.getInstance(getContext()).getGson().toJson(detail);
        // The guardian (or a new one) is put back after serializing, so the form still has a
        // guardian object to edit if the save fails.
        detail.setGuardian(guardian != null ? guardian : new Nominee());
        NetworkRepository.getInstance(getContext()).post(url, body, new IConnectionListener() {
            @Override
            public void onFailure(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // A refusal says why in its Result (too many nominees, shares past 100%).
                String refusal;
                try {
                    // An error body that is not JSON, or has no Result, falls back to the general
                    // server error.
                    refusal = new JSONObject(response.getErrorMsg()).optString("Result", null);
                } catch (Exception e) {
                    refusal = null;
                }
                snackBarMessage.setValue(refusal != null ? refusal : getContext().getString(R.string.lang_alert_server_error));
            }

            @Override
            public void onResponse(Call call, NetworkResponse response) {
                showProgress.setValue(false);
                // Leaves edit mode, then reads the list again so the list and the add-more state
                // show the saved nominee.
                closeEditing();
                fetchNominees();
            }
        });
    }
}
