/*
 * Collects a customer's name, gender and date of birth. The date is picked as separate day, month
 * and year values. submitPersonalInfo runs isValidate, which checks the name, builds `dob` from
 * the pickers and sets submit. addPerosnalDetails then posts the name, `dob` and gender, so
 * validation has to run first for `dob` to be current. On success it navigates to
 * CustResidentialDetailActivity, passing the stored address and postal code in the bundle.
 * fetchPersonalDetails loads ApplicationIdentification rows and reports every outcome only through
 * the INetworkListener set by setNetworkListener.
 */
package com.cynolin.uao.viewmodel;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.databinding.ObservableInt;
import androidx.lifecycle.MutableLiveData;

import com.cynolin.uao.CustResidentialDetailActivity;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.AddPersonalDetail;
import com.cynolin.uao.model.ApplicationIdentification;
import com.cynolin.uao.model.TableEnum;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.EDateFormat;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.UIConfig;
import com.cynolin.uao.util.Utils;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.Calendar;
import java.util.List;

import okhttp3.Call;

public class CustPersonalDetailViewModel extends CommonViewModel {

    private List<Integer> dayList;
    private List<Integer> monthList;
    private List<Integer> yearList;
    /**
     * Picker values, 0 until the user selects one. month is 1-based here.
     */
    public ObservableInt day = new ObservableInt();
    public ObservableInt month = new ObservableInt();
    public ObservableInt year = new ObservableInt();
    public final MutableLiveData<String> name = new MutableLiveData<>();
    public final MutableLiveData<String> pan = new MutableLiveData<>();
    public final MutableLiveData<String> aadhar = new MutableLiveData<>();
    private String address = "";
    private String addressSplit = "";
    /**
     * -1 until a gender is chosen. It is sent to the server as-is.
     */
    public int gender = -1;
    /**
     * Written only by isValidate, in the EDateFormat.YEAR_TO_DAY form, and read by
     * addPerosnalDetails.
     */
    public String dob = "";
    /**
     * A single shared instance that getDateOfBirth reuses. Its time-of-day fields stay as they
     * were when the view model was created.
     */
    private Calendar calendar = Calendar.getInstance();
    private INetworkListener networkListener;
    private String Postalcode;

    /**
     * The picker option lists are built once here, using bounds 1 to 31 for days and 1 to 12 for
     * months plus the getLastYear(60) list for years.
     */
    public CustPersonalDetailViewModel() {
        setDayList(getNumbers(1, 31));
        setMonthList(getNumbers(1, 12));
        setYearList(getLastYear(60));
    }

    /**
     * Calendar months are zero-based, so a picked month of 3 becomes 2 (MARCH). While the calendar
     * is lenient, set does not reject out-of-range values. The shared calendar is returned, so
     * callers change the same instance.
     */
    private Calendar getDateOfBirth() {
        try {
            calendar.set(Calendar.DAY_OF_MONTH, day.get());
            calendar.set(Calendar.MONTH, month.get() - 1);
            calendar.set(Calendar.YEAR, year.get());
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Checks the name, then formats the selected date of birth into {@code dob}
     * and requires it to lie in the past.
     */
    private boolean isValidate() {
        // A false result from Utils.isEmpty is treated as a missing name. After that,
        // Utils.isValidName must also accept the name.
        if (!Utils.isEmpty(getName())) {
            snackBarMessage.setValue("Please enter Name in Full Name field");
            return false;
        } else if (!Utils.isValidName(getName())) {
            snackBarMessage.setValue("Please enter valid name");
            return false;
        }

        // This local hides the field but refers to the same shared Calendar.
        Calendar calendar = getDateOfBirth();
        if (calendar != null) {
            // With leniency off, getTime throws for a date that does not exist, such as 30
            // February, so dob is cleared. Leniency is restored afterwards.
            calendar.setLenient(false);
            try {
                dob = UIConfig.formatDate(calendar.getTime(), EDateFormat.YEAR_TO_DAY);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                dob = "";
            } finally {
                calendar.setLenient(true);
            }
        }

        // Fails when formatting cleared dob or the date is not before now. before compares full
        // instants, including the time-of-day fields kept from creation.
        if (dob.equals("") || !calendar.before(Calendar.getInstance())) {
            snackBarMessage.setValue("Please select valid date of birth");
            return false;
        }


        return true;
    }

    /**
     * Sends whatever dob the last isValidate call left; it stays empty if validation never ran. On
     * success it opens the residential-details screen with request code 129.
     */
    public void addPerosnalDetails() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgress.setValue(true);
                AddPersonalDetail req = new AddPersonalDetail();
                req.setPartyID(DIYGlobals.user.getPartyPersonID());
                req.setName(getName());
                req.setDateOfBirth(dob);
                req.setGender(gender);

                String url = DIYConfig.API_END_POINT + "api/Customer/UpdatePersonalDetails";
                NetworkRepository.getInstance(getContext()).post(AddPersonalDetail.class, url, req,
                        new IConnectionListener() {
                            @Override
                            public void onFailure(Call call, NetworkResponse networkResponse) {
                                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error));
                                showProgress.setValue(false);
                            }

                            @Override
                            public void onResponse(Call call, NetworkResponse networkResponse) {
                                if(networkResponse.isSuccess()){
                                    showProgress.setValue(false);

                                    Bundle bundle = new Bundle();
                                    // The bundle carries the address, split address and postal
                                    // code set on this view model through their setters.
                                    bundle.putString("adhar_address_split", getAddressSplit());
                                    bundle.putString("adhar_address", getAddress());
                                    bundle.putString("Postalcode", getPostalcode());
                                    navigationUtils.setValue(new Navigator(CustResidentialDetailActivity.class, bundle, 129));
                                } else {
                                    showProgress.setValue(false);
                                    snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.uao_alert_server_error));
                                }
                            }
                        });

            } catch (Exception e) {
                showProgress.setValue(false);
                snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error));
            }
        } else {
            snackBarMessage.setValue(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline));
        }

    }

    /**
     * With party 10 and application 20 the query is "ApplicationIdentification?$filter=PartyID eq
     * 10 and ApplicationID eq 20&$expand=Identification($expand=Attributes)". This method never
     * touches showProgress. Every branch calls networkListener, so setNetworkListener must come
     * first.
     */
    public void fetchPersonalDetails() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                String url = DIYConfig.ODATA_END_POINT + TableEnum.ApplicationIdentification.name()
                        + "?$filter=PartyID eq " + DIYGlobals.user.getPartyPersonID() + " and ApplicationID eq " + DIYGlobals.getApplication().getID() + "&$expand=Identification($expand=Attributes)";
                NetworkRepository.getInstance(getContext()).getAll(ApplicationIdentification.class, url, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse networkResponse) {
                        networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse networkResponse) {
                        // An unsuccessful response is reported as a server error.
                        if (networkResponse.isSuccess()) {
                            networkListener.onNetworkSuccess(networkResponse);
                        } else {
                            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
                        }
                    }
                });
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_server_error), null);
            }
        } else {
            networkListener.onNetworkError(DIY.getInstance().getContext().getResources().getString(R.string.lang_alert_offline), null);
        }
    }

    public String getAadhar() {
        return aadhar.getValue();
    }

    public String getAddress() {
        return address;
    }

    public String getAddressSplit() {
        return addressSplit;
    }

    public List<Integer> getDayList() {
        return dayList;
    }

    public List<Integer> getMonthList() {
        return monthList;
    }

    public String getName() {
        return name.getValue();
    }

    public String getPan() {
        return pan.getValue();
    }

    public String getPostalcode() {
        return Postalcode;
    }

    public List<Integer> getYearList() {
        return yearList;
    }

    public void setAadhar(String aadhar) {
        this.aadhar.setValue(aadhar);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddressSplit(String addressSplit) {
        this.addressSplit = addressSplit;
    }

    public void setDayList(List<Integer> dayList) {
        this.dayList = dayList;
    }

    public void setMonthList(List<Integer> monthList) {
        this.monthList = monthList;
    }

    public void setName(String name) {
        this.name.setValue(name);
    }

    public void setNetworkListener(INetworkListener listener) {
        this.networkListener = listener;
    }

    public void setPan(String pan) {
        this.pan.setValue(pan);
    }

    public void setPostalcode(String postalcode) {
        Postalcode = postalcode;
    }

    public void setYearList(List<Integer> yearList) {
        this.yearList = yearList;
    }

    /**
     * Sets submit only when isValidate passes. That same call also refreshes dob for
     * addPerosnalDetails. The view argument is not read.
     */
    public void submitPersonalInfo(View view) {
        if (isValidate())
            submit.setValue(true);
    }
}
