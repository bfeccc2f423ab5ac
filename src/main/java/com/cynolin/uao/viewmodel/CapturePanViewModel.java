/*
 * Collects a PAN number and a date of birth from bound fields and posts them as an identification
 * record for the signed-in user on the current application. It can instead open the identification
 * capture screen. The constructor fills the day, month and year lists through getNumbers and
 * getLastYear. onCaptureManualPanClick runs isValid, which also writes the formatted date into
 * dob. It then runs addIdentificationCall, which builds the body in generateIdentificationModel.
 * Network outcomes go to the INetworkListener. Validation errors and the offline case go to
 * snackBarMessage.
 */
package com.cynolin.uao.viewmodel;

import android.os.Bundle;
import android.util.Log;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.cynolin.uao.CustIdentificationActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.AadharDetailModel;
import com.cynolin.uao.model.AadharModel;
import com.cynolin.uao.model.Document;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.IdTypeEnum;
import com.cynolin.uao.model.IdentificationAttribute;
import com.cynolin.uao.model.IdentificationExpand;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.EDateFormat;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.UIConfig;
import com.cynolin.uao.util.Utils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class CapturePanViewModel extends CommonViewModel {

    /**
     * The selected date parts. month is 1-based, so 1 means January, and getDateOfBirth converts
     * it to Calendar's 0-based month.
     */
    public ObservableInt day = new ObservableInt();
    public ObservableInt month = new ObservableInt();
    public ObservableInt year = new ObservableInt();
    public ObservableField<String> pan = new ObservableField<>("");
    private List<Integer> dayList, monthList, yearList;
    /**
     * Holds the formatted birth date once isValid accepts it. The catch path resets it to empty,
     * and that empty value fails the check in isValid. It is sent unchanged in the request body.
     */
    private String dob = "";
    /**
     * A single Calendar that getDateOfBirth reuses on every call, so each call overwrites the
     * previous date. Its time of day stays the one from construction.
     */
    private Calendar calendar;
    private INetworkListener networkListener;

    public CapturePanViewModel() {
        calendar = Calendar.getInstance();
        setDayList(getNumbers(1, 31));
        setMonthList(getNumbers(1, 12));
        setYearList(getLastYear(60));
    }

    /**
     * Posts the Gson-serialised IdentificationExpand. Every outcome except the offline case lowers
     * progress and calls networkListener, so the listener must already be set.
     */
    private void addIdentificationCall() {
        if (InternetUtils.getInstance(getContext()).available()) {
            showProgress.setValue(true);
            IdentificationExpand model = generateIdentificationModel();
            String url = DIYConfig.API_END_POINT + "api/Application/AddIdentification";
            String json = NetworkRepository.getInstance(getContext()).getGson().toJson(model);
            NetworkRepository.getInstance(getContext()).post(url, json, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse networkResponse) {
                    showProgress.setValue(false);
                    // Only a 409 body is inspected. If its JSON has a "Result" string, that server
                    // text is shown. A missing field or an unparsable body falls back to the
                    // generic retry text.
                    if (networkResponse.getStatusCode() == 409) {
                        try {
                            JSONObject jsonObject = new JSONObject(networkResponse.getErrorMsg());
                            if (jsonObject.has("Result")) {
                                networkListener.onNetworkError(jsonObject.getString("Result"), null);
                            } else {
                                networkListener.onNetworkError(DIY.getInstance().getContext()
                                        .getResources().getString(R.string.lang_try_again), null);
                            }
                        } catch (Exception e) {
                            networkListener.onNetworkError(DIY.getInstance().getContext()
                                    .getResources().getString(R.string.lang_try_again), null);
                        }
                    } else {
                        networkListener.onNetworkError(DIY.getInstance().getContext()
                                .getResources().getString(R.string.lang_try_again), null);
                    }

                }

                @Override
                public void onResponse(Call call, NetworkResponse networkResponse) {
                    showProgress.setValue(false);
                    if (networkResponse.isSuccess()) {
                        networkListener.onNetworkSuccess(networkResponse);
                    } else {
                        networkListener.onNetworkError(DIY.getInstance().getContext()
                                .getResources().getString(R.string.lang_try_again), null);
                    }
                }
            });
        } else {
            // This path never raised progress, so only the snackbar is set.
            snackBarMessage.setValue("Internet connection not available!");
        }
    }

    /**
     * The PAN and dob are wrapped in an AadharModel of type Pan, with an empty name and an empty
     * father's name. Its attribute map is then flattened into name/value pairs. LinkedHashMap
     * iteration keeps insertion order, so the attributes are listed in the order the map holds
     * them. The documents list is sent empty.
     */
    private IdentificationExpand generateIdentificationModel() {
        ArrayList<IdentificationAttribute> identificationAttributeList = new ArrayList<>();
        AadharModel aadharModel = new AadharModel();
        aadharModel.setType(IdTypeEnum.Pan.toString());
        AadharDetailModel aadharDetailModel = new AadharDetailModel();
        aadharDetailModel.setFatherName("");
        aadharDetailModel.setName("");
        aadharDetailModel.setPanNo(pan.get());
        aadharDetailModel.setDob(dob);
        aadharModel.setDetails(aadharDetailModel);
        LinkedHashMap<String, String> hashMap = aadharModel.getAttributes();
        for (String key : hashMap.keySet()) {
            IdentificationAttribute identificationAttribute = new IdentificationAttribute();
            identificationAttribute.setName(key);
            identificationAttribute.setValue(hashMap.get(key));
            identificationAttributeList.add(identificationAttribute);
        }
        ArrayList<Document> documentList = new ArrayList<>();
        IdentificationExpand identificationExpand = new IdentificationExpand();
        identificationExpand.setPartyID(DIYGlobals.user.getPartyPersonID());
        identificationExpand.setIdentificationTypeID(getIdentificationTypeID());
        identificationExpand.setNumber(getIdentificationNumber());
        identificationExpand.setApplicationID(DIYGlobals.getApplication().getID());
        identificationExpand.setAttributes(identificationAttributeList);
        identificationExpand.setDocuments(documentList);
        return identificationExpand;
    }


    private String getIdentificationNumber() {
        return pan.get();
    }

    /**
     * Falls back to 0 when no PAN identification type is found, and that 0 is sent as the type ID.
     */
    private int getIdentificationTypeID() {
        TagData tagData = TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.PAN);
        if (tagData != null) {
            return tagData.getID();
        }
        return 0;
    }

    /**
     * PAN is checked first, so a bad PAN hides any date error. Example: day 31, month 2, year 1990
     * becomes month index 1, getTime throws under strict mode, dob becomes empty, and the date
     * message is shown. Day 15, month 8, year 1990 formats and is in the past, so it returns true.
     */
    private boolean isValid() {
        if (!Utils.isPanNumberIndividual(pan.get())) {
            snackBarMessage.setValue("Please enter valid Individual PAN");
            return false;
        } else {
            Calendar calendar = getDateOfBirth();
            if (calendar != null) {
                // Non-lenient mode makes getTime() reject impossible dates such as 31 February
                calendar.setLenient(false);
                try {
                    dob = UIConfig.formatDate(calendar.getTime(), EDateFormat.YEAR_TO_DAY);
                    // Leniency is restored on both paths because this is the shared calendar field
                    // that later calls reuse.
                    calendar.setLenient(true);
                } catch (Exception e) {
                    Log.e("Error", e.getMessage());
                    dob = "";
                    calendar.setLenient(true);
                }
            }
            // The date must be earlier than now. Today's date can pass, because the time of day
            // kept in the shared calendar is from when the view model was created.
            if(!dob.equals("") && calendar.before(Calendar.getInstance())) {
                return true;
            }
            else {
                snackBarMessage.setValue("Please select valid date of birth");
                return false;
            }

        }
    }

    /**
     * Calendar.set does not validate, so an impossible day or month is only caught later by
     * getTime in strict mode. The same shared instance is returned each time, not a copy.
     */
    public Calendar getDateOfBirth() {
        try {
            this.calendar.set(Calendar.DAY_OF_MONTH, this.day.get());
            this.calendar.set(Calendar.MONTH, this.month.get() - 1);
            this.calendar.set(Calendar.YEAR, this.year.get());
            return this.calendar;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            return null;
        }
    }

    public List<Integer> getDayList() {
        return dayList;
    }

    public List<Integer> getMonthList() {
        return monthList;
    }

    public List<Integer> getYearList() {
        return yearList;
    }

    /**
     * No request is sent unless both the PAN and the date pass validation.
     */
    public void onCaptureManualPanClick() {
        if (isValid()) {
            addIdentificationCall();
        }
    }

    /**
     * Hands the Pan identification type to the capture screen under EXTRA_IDENTIFICATION_TYPE.
     */
    public void onCapturePanClick() {
        Bundle args = new Bundle();
        args.putString(CustIdentificationActivity.EXTRA_IDENTIFICATION_TYPE,
                EIdentification.Pan.toString());
        navigationUtils.setValue(new Navigator(CustIdentificationActivity.class, args, 112));
    }

    public void setDayList(List<Integer> dayList) {
        this.dayList = dayList;
    }

    public void setMonthList(List<Integer> monthList) {
        this.monthList = monthList;
    }

    /**
     * Must be set before onCaptureManualPanClick, because the network callbacks call this listener
     * without a null check.
     */
    public void setNetworkListener(INetworkListener networkListener) {
        this.networkListener = networkListener;
    }

    public void setYearList(List<Integer> yearList) {
        this.yearList = yearList;
    }
}
