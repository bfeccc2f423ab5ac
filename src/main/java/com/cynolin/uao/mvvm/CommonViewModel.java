/*
 * Shared base for screen view models, built on a plain ViewModel that also acts as a data-binding
 * Observable. Its public MutableLiveData fields carry one-off requests such as progress, dialogs,
 * toasts, permission prompts and finishing the screen. The static helpers move numbers and dates
 * between text views and values, and write a value back only when it differs from what is shown.
 * The property-change registry is created lazily on the first added callback. Notify and remove
 * calls do nothing until a callback has been added.
 */
package com.cynolin.uao.mvvm;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cynolin.uao.DIY;
import com.cynolin.uao.LocationUtil.LocationHelper;
import com.cynolin.uao.analytics.GA4Logger;
import com.google.android.material.textfield.TextInputLayout;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class CommonViewModel extends ViewModel implements Observable {

    /**
     * The view model sets these, and the screen that observes them acts on each new value.
     */
    public MutableLiveData<String[]> permissionRequest = new MutableLiveData<>();
    public MutableLiveData<Boolean> showProgress = new MutableLiveData<>();
    public MutableLiveData<Boolean> showProgressPDF = new MutableLiveData<>();
    public MutableLiveData<Boolean> submit = new MutableLiveData<>();
    public MutableLiveData<Boolean> finishActivity = new MutableLiveData<>();
    public MutableLiveData<Intent> finishActivityWithIntent = new MutableLiveData<>();
    public MutableLiveData<String> showDailog = new MutableLiveData<>();
    public MutableLiveData<Integer> enteredAmount = new MutableLiveData<>();
    public MutableLiveData<Integer> enteredTenure = new MutableLiveData<>();
    public MutableLiveData<Boolean> hideKeyPad = new MutableLiveData<>();
    /**
     * Navigation requests go through this LiveData of Navigator values.
     */
    public NavigationUtils navigationUtils = new NavigationUtils();
    public MutableLiveData<String> snackBarMessage = new MutableLiveData<>();
    public MutableLiveData<String> ToastMessage = new MutableLiveData<>();
    public MutableLiveData<Boolean> scanAadhar = new MutableLiveData<>();

    /**
     * Shared by all date helpers below: two-digit day, two-digit month and four-digit year,
     * separated by hyphens.
     */
    static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * 24-hour time with spaces round the colon, so 9:05 in the evening is shown as "21 : 05".
     */
    static SimpleDateFormat simpleTimeFormatter = new SimpleDateFormat("HH : mm");
    protected File photoFile;
    /**
     * Stays null until the first callback is added; the notify and remove methods check for that.
     */
    private transient PropertyChangeRegistry mCallbacks;

    /**
     * Time of the last accepted click, from SystemClock.elapsedRealtime, which keeps counting
     * while the device sleeps.
     */
    private long mLastClickTime = 0;


    /**
     * Passing null as error clears the error shown on the view.
     */
    public static void setErrorMessage(EditText editText, String error) {
        editText.setError(error);
    }

    public static void setErrorMessage(TextView textView, String error) {
        textView.setError(error);
    }


    public static void setErrorMessage(TextInputLayout textInputLayout, String message) {
        textInputLayout.setError(message);
    }

    /**
     * Rewrites only when the parsed text differs, so text "5" with d = 5.0 stays "5" and does not
     * become "5.0". Text that is not a number makes parseDouble throw NumberFormatException.
     */
    public static void setTextInDouble(EditText editText, double d) {
        if (editText.getText() != null && !editText.getText().toString().trim().isEmpty()) {
            if (Double.parseDouble(editText.getText().toString().trim()) != d) {
                editText.setText(String.valueOf(d));
            }
        } else {
            editText.setText(String.valueOf(d));
        }
    }

    public static void setTextInDouble(TextView editText, double d) {
        if (editText.getText() != null && !editText.getText().toString().trim().isEmpty()) {
            if (Double.parseDouble(editText.getText().toString().trim()) != d) {
                editText.setText(String.valueOf(d));
            }
        } else {
            editText.setText(String.valueOf(d));
        }
    }

    /**
     * Text " 7 " with d = 7 is left alone, since the text is trimmed before parsing; text that is
     * not an integer throws NumberFormatException.
     */
    public static void setTextInInt(EditText editText, int d) {
        if (editText.getText() != null && !editText.getText().toString().trim().isEmpty()) {
            if (Integer.parseInt(editText.getText().toString().trim()) != d) {
                editText.setText(String.valueOf(d));
            }
        } else {
            editText.setText(String.valueOf(d));
        }
    }


    public static void setTextInInt(TextView editText, int d) {
        if (editText.getText() != null && !editText.getText().toString().trim().isEmpty()) {
            if (Integer.parseInt(editText.getText().toString().trim()) != d) {
                editText.setText(String.valueOf(d));
            }
        } else {
            editText.setText(String.valueOf(d));
        }
    }

    public static double getTextInDouble(EditText editText) {
        // Only empty text becomes 0; text of spaces alone is passed on untrimmed and fails to
        // parse.
        return Double.parseDouble(editText.getText().toString().length() == 0 ? "0" : editText.getText().toString());
    }


    public static double getTextInDouble(TextView editText) {
        return Double.parseDouble(editText.getText().toString().length() == 0 ? "0" : editText.getText().toString());
    }

    public static int getTextInInt(EditText editText) {
        // Empty text reads as 0, so for example an amount not yet typed counts as zero.
        return Integer.parseInt(editText.getText().toString().length() == 0 ? "0" : editText.getText().toString());
    }


    public static int getTextInInt(TextView editText) {
        return Integer.parseInt(editText.getText().toString().length() == 0 ? "0" : editText.getText().toString());
    }

    public static void setTime(TextView textView, Date date) {
        // Formats with the shared time pattern; the date must not be null.
        textView.setText(simpleTimeFormatter.format(date));
    }


    /**
     * A null date clears the field, and a date that already matches the text is not set again,
     * which keeps text watchers from firing.
     */
    public static void setTextInDate(EditText editText, Date date) {
        if (date != null) {
            if (!editText.getText().toString().equals(simpleDateFormat.format(date)))
                editText.setText(simpleDateFormat.format(date));
        } else {
            editText.setText("");
        }
    }

    public static Date getTextInDate(EditText text) {
        try {
            // Empty text is replaced by "0-0-0" before parsing; text the pattern cannot parse
            // returns null.
            return simpleDateFormat.parse(text.getText().toString().length() == 0 ? "0-0-0" : text.getText().toString());
        } catch (ParseException e) {
            return null;
        }
    }


    public static void setTextInDate(TextView editText, Date date) {
        if (date != null) {
            if (!editText.getText().toString().equals(simpleDateFormat.format(date)))
                editText.setText(simpleDateFormat.format(date));
        } else {
            editText.setText("");
        }
    }

    public static Date getTextInDate(TextView text) {
        try {
            return simpleDateFormat.parse(text.getText().toString().length() == 0 ? "0-0-0" : text.getText().toString());
        } catch (ParseException e) {
            return null;
        }
    }


    protected Context getContext() {
        // Comes from the DIY singleton, so the view model holds no reference to an activity.
        return DIY.getInstance().getContext();
    }

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        // The lock only makes sure a single registry is created; adding the callback happens after
        // the lock is released.
        synchronized (this) {
            if (mCallbacks == null) {
                mCallbacks = new PropertyChangeRegistry();
            }
        }
        mCallbacks.add(callback);
    }

    public void configureAcra(NetworkResponse networkResponse, String message) {
        try {
            String code = "Code - " + networkResponse.getStatusCode();
            String error = "Error - " + networkResponse.getErrorMsg();
            String response = "Response " + networkResponse.getResponse();
        } catch (Exception e) {

            Log.e("CommonViewModel", e.toString());
        }


    }

    protected void sendErrorLog(String message, NetworkResponse response) {

    }

    /**
     * Makes a spinner adapter on the stock dropdown layout, whose root is a TextView, so both
     * casts below hold. Items are shown by their toString text. The app typeface is set on the
     * closed view and on every dropdown row, which the stock layout would not do.
     */
    public <T> ArrayAdapter getAdapter(List<T> items) {
        ArrayAdapter<T> adapter = new ArrayAdapter<T>(getContext(), android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, items) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                ((TextView) view).setTypeface(DIY.getInstance().getAppTypeface());
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ((TextView) view).setTypeface(DIY.getInstance().getAppTypeface());
                return view;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * Returns noofYears + 1 years in ascending order, ending with the current year: with 2 in year
     * Y the list is [Y-2, Y-1, Y]. 0 gives only the current year, and a negative count gives an
     * empty list.
     */
    public List<Integer> getLastYear(int noofYears) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        List<Integer> years = new ArrayList<>();
        for (int i = noofYears; i >= 0; i--) {
            years.add(year - i);
        }
        return years;
    }

    public LiveData<Location> getLocationData() {
        // Each call makes a new LocationHelper, so every caller gets its own LiveData.
        return new LocationHelper(DIY.getInstance().getContext());
    }

    /**
     * Both ends are included: min 1 and max 3 give [1, 2, 3]; min greater than max gives an empty
     * list.
     */
    public List<Integer> getNumbers(int min, int max) {
        List<Integer> integers = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            integers.add(i);
        }
        return integers;
    }


    /**
     * Only an accepted click moves the timestamp. After an accepted click at T, taps at T+400 and
     * T+900 ms return true and a tap at T+1100 returns false.
     */
    public boolean isMultiClick() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return true;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        return false;
    }


    public void notifyChange() {
        PropertyChangeRegistry callbacks;
        // The registry is read under the lock, and the callbacks then run outside it, so the view
        // model's lock is not held while they run.
        synchronized (this) {
            callbacks = mCallbacks;
            if (callbacks == null) {
                return;
            }
        }
        callbacks.notifyCallbacks(this, 0, null);
    }

    /**
     * fieldId is a generated BR id; only expressions that use that property are refreshed.
     */
    public void notifyPropertyChanged(int fieldId) {
        PropertyChangeRegistry callbacks;
        synchronized (this) {
            callbacks = mCallbacks;
            if (callbacks == null) {
                return;
            }
        }
        callbacks.notifyCallbacks(this, fieldId, null);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        PropertyChangeRegistry callbacks;
        synchronized (this) {
            callbacks = mCallbacks;
            // With no registry, no callback was ever added, so there is nothing to remove.
            if (callbacks == null) {
                return;
            }
        }
        callbacks.remove(callback);
    }

    /** The analytics event of this screen; screens set their own name on it. */
    public GA4Logger getBaseLogger() {
        // Each call returns a new logger, so a name set on one call's logger does not carry over
        // to the next.
        return new GA4Logger();
    }

    /**
     * Defaults to false; screens can override it to return true.
     */
    public boolean showPoweredBy() {
        return false;
    }
}
