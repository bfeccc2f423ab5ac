/*
 * Shows the customer's personal-detail form and prefills it from identification records fetched by
 * the view model. onCreate reads the birth-date source setting, wires the year spinner, registers
 * the observers, shows progress and starts the fetch. The result returns through onNetworkSuccess
 * or onNetworkError, because this activity is the view model's network listener. The number of
 * each PAN or Aadhaar record is copied into the view model; Aadhaar attributes also fill name,
 * address and postal code, and birth date or year is taken only from the source the setting names.
 * A completed submit calls addPerosnalDetails, and a RESULT_OK for request code 129 reports the
 * PersonalInfo stage and finishes.
 */
package com.cynolin.uao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.Observable;
import androidx.databinding.adapters.AbsSpinnerBindingAdapter;
import androidx.databinding.adapters.AdapterViewBindingAdapter;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivityCustPersonalDetailBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationIdentification;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.EGenderEnum;
import com.cynolin.uao.model.EIdentificationAttributes;
import com.cynolin.uao.model.EPartyInfoEnum;
import com.cynolin.uao.model.IdentificationAttribute;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Converter;
import com.cynolin.uao.util.EDateFormat;
import com.cynolin.uao.util.UIConfig;
import com.cynolin.uao.viewmodel.CustPersonalDetailViewModel;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.Calendar;
import java.util.List;

public class CustPersonalDetailActivity extends CommonActivity implements INetworkListener {

    ActivityCustPersonalDetailBinding binding;
    CustPersonalDetailViewModel viewModel;
    EPartyInfoEnum ePartyInfoEnum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_cust_personal_detail);
        setupToolbar();
        showTitle("");
        showBack();
        // valueOf throws IllegalArgumentException if the setting is not the name of an
        // EPartyInfoEnum constant.
        ePartyInfoEnum = EPartyInfoEnum.valueOf(SettingType.PartyInfoSetting.getValueByName("DOBSource"));
        viewModel = ViewModelProviders.of(this).get(CustPersonalDetailViewModel.class);
        // Registered before fetchPersonalDetails so that the fetch result reaches onNetworkSuccess
        // or onNetworkError.
        viewModel.setNetworkListener(this);
        binding.setItem(viewModel);
        // The binding leaves the year picker to this screen: it offers the view model's years, a pick sets the
        // year, and a year set on the view model (as one read from PAN or Aadhaar) shows in it.
        AbsSpinnerBindingAdapter.setEntries(binding.spinnerYear, viewModel.getYearList());
        AdapterViewBindingAdapter.setOnItemSelectedListener(binding.spinnerYear, null, null,
                () -> viewModel.year.set(Converter.toItem(viewModel.getYearList(), binding.spinnerYear.getSelectedItemPosition())));
        viewModel.year.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                AdapterViewBindingAdapter.setSelectedItemPosition(binding.spinnerYear, Converter.toInt(viewModel.getYearList(), viewModel.year.get()));
            }
        });
        setRadioGroup();
        setupLiveDataComponents();
        // The progress dialog is dismissed in onNetworkSuccess or in onNetworkError.
        showProgressDialog();
        viewModel.fetchPersonalDetails();
    }

    private void setRadioGroup() {
        int length = EGenderEnum.values().length;
        String[] radioText = new String[length];
        for (int i = 0; i < EGenderEnum.values().length; i++) {
            radioText[i] = EGenderEnum.values()[i].toString();
        }
    }

    private boolean isValidSeletion() {
        return true;
    }

    private void setupLiveDataComponents() {
        ((CommonViewModel) viewModel).submit.observe(this, completed -> {
            if (completed && isValidSeletion()) {
                viewModel.addPerosnalDetails();
            }
        });
        // The view model emits a ready Intent, which is started unchanged.
        viewModel.navigationUtils.observe(this, setupCreatePassword -> {
            startActivity(setupCreatePassword);
        });
        viewModel.snackBarMessage.observe(this, message -> showMsg(message));
        viewModel.showProgress.observe(this, show -> {
            if (show) showProgressDialog();
            else dismissProgressDialog();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 129 && resultCode == Activity.RESULT_OK) {
            // The PersonalInfo stage is reported before finishing, so the listener sees the update
            // first.
            DIYGlobals.updateListener.updateUI(ApplicationStageEnum.PersonalInfo.getStage());
            allowFinish();
        }
    }

    @Override
    public void onNetworkSuccess(Object response) {
        NetworkResponse value = (NetworkResponse) response;
        // Each record's type ID is compared with these two tag IDs; records of any other type are
        // skipped.
        TagData panType = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.PAN);
        TagData adharType = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.Aadhar);
        List<ApplicationIdentification> identification = (List<ApplicationIdentification>) value.getResponse();
        if (identification != null && identification.size() > 0) {
            for (ApplicationIdentification ids : identification) {
                if (ids.getIdentification().getIdentificationTypeID() == panType.getID()) {
                    if (ids.getIdentification().getNumber() != null) {
                        viewModel.setPan(ids.getIdentification().getNumber());
                    }
                    // A PAN number is always copied, but PAN birth-date attributes are read only
                    // when the setting names PAN as the source.
                    if (ePartyInfoEnum == EPartyInfoEnum.PAN) {
                        for (IdentificationAttribute pans : ids.getIdentification().getAttributes()) {
                            setPanAttribute(pans);
                        }
                    }
                } else if (ids.getIdentification().getIdentificationTypeID() == adharType.getID()) {
                    if (ids.getIdentification().getNumber() != null) {
                        viewModel.setAadhar(ids.getIdentification().getNumber());
                    }
                    for (IdentificationAttribute adhar : ids.getIdentification().getAttributes()) {
                        setAdharAttribute(adhar);
                    }
                }
            }
        }
        dismissProgressDialog();
    }

    /**
     * An unknown attribute name is mapped to null through the caught exception. Null or empty
     * values return early, so they never overwrite fields already set.
     */
    private void setPanAttribute(IdentificationAttribute pans) {
        EIdentificationAttributes eIdAttrbs;
        try {
            eIdAttrbs = EIdentificationAttributes.valueOf(pans.getName());
        } catch (IllegalArgumentException unknown) {
            eIdAttrbs = null;
        }
        if (eIdAttrbs == null || pans.getValue() == null || pans.getValue().isEmpty()) return;
        // Any PAN attribute other than the birth date or year is ignored.
        switch (eIdAttrbs) {
            case DateOfBirth:
                setDob(pans);
                break;
            case YearOfBirth:
                setYob(pans);
                break;
        }
    }

    private void setAdharAttribute(IdentificationAttribute adhar) {
        EIdentificationAttributes eIdAttrbs;
        try {
            eIdAttrbs = EIdentificationAttributes.valueOf(adhar.getName());
        } catch (IllegalArgumentException unknown) {
            eIdAttrbs = null;
        }
        if (eIdAttrbs == null || adhar.getValue() == null || adhar.getValue().isEmpty()) return;
        switch (eIdAttrbs) {
            case Name:
                viewModel.setName(adhar.getValue());
                break;
            case Gender:
                // The gender value is only parsed; nothing is set from it
                EGenderEnum.valueOf(adhar.getValue());
                break;
            case DateOfBirth:
                if (ePartyInfoEnum == EPartyInfoEnum.Aadhaar) {
                    setDob(adhar);
                }
                break;
            case YearOfBirth:
                if (ePartyInfoEnum == EPartyInfoEnum.Aadhaar) {
                    setYob(adhar);
                }
                break;
            case Address:
                viewModel.setAddress(adhar.getValue());
                break;
            case AddressSplit:
                viewModel.setAddressSplit(adhar.getValue());
                break;
            case Postalcode:
                viewModel.setPostalcode(adhar.getValue());
                break;
        }
    }

    private void setYob(IdentificationAttribute adhar) {
        // Setting the year also moves the spinner through the year callback; a value that is not
        // an integer throws NumberFormatException.
        viewModel.year.set(Integer.parseInt(adhar.getValue()));
    }

    /**
     * Calendar.MONTH is zero-based, so 1 is added; a March date gives month 3. If parsing returns
     * null, the day, month and year fields are left as they were.
     */
    private void setDob(IdentificationAttribute adhar) {
        Calendar calendar = UIConfig.parseToCal(adhar.getValue(), EDateFormat.getIdentificationFormat());
        if (calendar != null) {
            viewModel.day.set(calendar.get(Calendar.DAY_OF_MONTH));
            viewModel.month.set(calendar.get(Calendar.MONTH) + 1);
            viewModel.year.set(calendar.get(Calendar.YEAR));
        }
    }

    @Override
    public void onNetworkError(String message, Object status) {
        // Dismisses the progress dialog shown in onCreate and shows the error message.
        dismissProgressDialog();
        showMsg(message);
    }
}
