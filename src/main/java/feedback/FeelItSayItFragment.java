/*
 * A feedback form fragment where the user picks a feedback type from a dropdown, chooses a rating
 * in a radio group, writes a comment and can attach a screenshot bitmap passed in through
 * setScreenshot. onCreateView inflates the layout, finds the views, preselects a type from the
 * current and previous screen titles, writes the screenshot as a JPEG into app-private files under
 * a name built in initViews, and starts ConfigLoader. ConfigLoader's onUserInfoReceived callback
 * then stores the phone and account data used by the call menu action. Submitting builds a
 * FeedbackSubmitTask with device, network and data-usage details, and a status of 0 in
 * onFeedbackSubmitted deletes the saved file and navigates back. setScreenshot has to run before
 * onCreateView for an image to be saved and shown, and onDetach deletes the file again.
 */
package feedback;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.MfResearch.Controller.researchfragment.MfFundWeLikeDetailMainFragment;

import analytics.FirebaseTracker;
import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.marketstatus.MarketStatusDialog;
import app.resources2.FragmentHost;
import com.zenmera.androidsharemobile.R;
import app.sort2.SortFragment;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.UserSession;
import app.util.ViewUtils2;
import broadcast.LocalBroadcastHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * The fragment is its own listener for clicks, radio changes, touches on the comment box, dropdown
 * item clicks, the submit and config task callbacks, and the dialog cancel callback (onDismissed).
 */
public class FeelItSayItFragment extends Fragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, FeedbackSubmitTask.SubmitListener,
        ConfigLoader.ConfigListener, View.OnTouchListener, AdapterView.OnItemClickListener, DialogBoxes.CancelListener {

private final int imageRequestCode = 1;
private View rootView;
private ImageView spinnerArrow;
private RadioGroup radioGroup;
private TextView typeText;
private CheckBox attachScreenCheckBox;
private EditText commentEdit;
private Button cancelButton, submitButton;
private RelativeLayout mainLayout;
/**
 * Bitmap handed in by setScreenshot. While it is null, saveScreenshot writes nothing and the
 * preview click does nothing.
 */
private Bitmap screenshot;
private boolean attachFlag = false;
private ImageView screenshotView;
/**
 * Reassigned to the screenshot file's Uri by saveScreenshot and deleteScreenshotFile, so it always
 * points into the app files directory.
 */
private Uri imageUri;
private ScrollView scrollView;
/**
 * selectedRadio starts at rb1, which submitFeedback turns into rating 1 unless the user picks
 * another button. selectedType is the index into typeNames that is sent with the feedback.
 */
private int selectedRadio = R.id.rb1, selectedType = 0;
/**
 * Storage permission is requested with code 100 and call permission with code 200, and
 * onRequestPermissionsResult branches on those two codes.
 */
private String[] storagePermissions = new String[]{WRITE_EXTERNAL_STORAGE}, callPermissions = new String[]{CALL_PHONE};
private String[] typeNames;
private ListPopupWindow typePopup;
private DropdownAdapter typeAdapter;

/**
 * Defaults until ConfigLoader reports back through onUserInfoReceived. Until then the call dialog
 * gets status 1 and null number and account.
 */
private short statusCode = 1;
private String phoneNumber, accountId;
/**
 * Preselected index chosen by initSelectedType. Later dropdown clicks change selectedType but
 * leave this value as it was.
 */
private int selectedTypeIndex;

/**
 * Only onActivityResult checks this code, and it differs from the code 100 used when actually
 * requesting storage permission.
 */
private final int storageRequestCode = 101;

    /**
     * Must run after initViews, since typePopup is created there. Setting this fragment as the
     * comment box touch listener replaces the anonymous one installed in initViews, because a view
     * keeps only one OnTouchListener.
     */
    private void bindListeners() {
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        typeText.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        screenshotView.setOnClickListener(this);
        spinnerArrow.setOnClickListener(this);
        commentEdit.setOnTouchListener(this);
        typePopup.setOnItemClickListener(this);
    }

    /**
     * Produces the OS details field for the submit task, made of the SDK level number followed by
     * the release string in parentheses.
     */
    private String getAppVersionInfo() {
        String osVers = Build.VERSION.RELEASE;
        return "Android SDK: " + Build.VERSION.SDK_INT + " (" + osVers + ")";
    }

    /**
     * Both counters come from AppConfig for this activity, and the joined string is passed to
     * FeedbackSubmitTask as its data-usage argument.
     */
    private String getDataUsageInfo() {
        long startPrvWiFi = AppConfig.getInstance().getWifiDataUsage(getActivity());
        long startPrvMob = AppConfig.getInstance().getMobileDataUsage(getActivity());

        // Three fields are sent pipe-separated in the order computed here. Example: mobile 500 and
        // wifi 200 give fields 200, 500 and 700 before formatting.
        long wifiDS = (startPrvWiFi);
        long mobDS = (startPrvMob);
        long totalDS = (startPrvMob + startPrvWiFi);

        String wifiData = AppConfig.getInstance().formatDataSize(wifiDS);
        String mobData = AppConfig.getInstance().formatDataSize(mobDS);
        String totalData = AppConfig.getInstance().formatDataSize(totalDS);

        return (wifiData + "|" + mobData + "|" + totalData);
    }

    /**
     * Called after saveScreenshot in onCreateView and again after storage permission is granted,
     * and does nothing if the view was never found.
     */
    private void showScreenshot() {
        if (screenshotView != null) {
            BitmapDrawable drw = new BitmapDrawable(getResources(), screenshot);
            screenshotView.setImageDrawable(drw);
        }
    }

    /**
     * Loads one of two type arrays depending on tradingEnabled and defaults to the last entry. The
     * loop runs the whole title check once per entry: branches that assign a fixed index give the
     * same result on every pass, while branches that match names let a later matching entry
     * override an earlier one, so the highest matching index wins.
     */
    private void initSelectedType() {
        if (AppConfig.getInstance().tradingEnabled)
            typeNames = getResources().getStringArray(R.array.list_type);
        else
            typeNames = getResources().getStringArray(R.array.mf_list_type);
        // Default when no branch matches, for example the last index 11 for a 12-entry array.
        selectedTypeIndex = typeNames.length - 1;

        for (int i = 0; i < typeNames.length; i++) {
            // When the form itself is the current screen, the previous screen's title decides the
            // type instead.
            if (ViewUtils2.getCurrentTitle().equalsIgnoreCase("Feel It Say It")) {

                if (ViewUtils2.getPreviousTitle().equalsIgnoreCase("Sip Order") ||
                        ViewUtils2.getPreviousTitle().equalsIgnoreCase("Lumpsum Order") ||
                        ViewUtils2.getPreviousTitle().equalsIgnoreCase("Flexi-Invest Order") ||
                        ViewUtils2.getPreviousTitle().equalsIgnoreCase("Additional Purchase") ||
                        ViewUtils2.getPreviousTitle().equalsIgnoreCase("Switch") ||
                        ViewUtils2.getPreviousTitle().equalsIgnoreCase("Redemption")){

                    // The same kind of order screen maps to index 7 in the trading array and index
                    // 3 in the other array.
                    if (AppConfig.getInstance().tradingEnabled)
                        selectedTypeIndex = 7;
                    else
                        selectedTypeIndex = 3;

                }else if(ViewUtils2.getPreviousTitle().equalsIgnoreCase("Notifications")){
                    // Fixed index 10 whichever array was loaded.
                    selectedTypeIndex = 10;
                }
                else if (typeNames[i].equalsIgnoreCase(ViewUtils2.getPreviousTitle()) || ViewUtils2.getPreviousTitle().contains(typeNames[i])) {
                    selectedTypeIndex = i;
                }
            } else if (ViewUtils2.getCurrentTitle().equalsIgnoreCase("mf overview") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("overview")) {
                // The overview screens map to 8 or 4 depending on which array is in use.
                if (AppConfig.getInstance().tradingEnabled)
                    selectedTypeIndex = 8;
                else
                    selectedTypeIndex = 4;

            } else if (ViewUtils2.getCurrentTitle().equalsIgnoreCase("TOP GAINERS") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("TOP LOSERS") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("TOP TRADED VOLUME") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("TOP TRADED TURNOVER") ||

                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("52 WEEK HIGH") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("52 WEEK LOW") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("OPEN HIGH") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("OPEN LOW") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("GAP UP") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("GAP DOWN") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("INCREASE IN OI") ||
                    ViewUtils2.getCurrentTitle().equalsIgnoreCase("DECREASE IN OI")) {
                // Market-scanner titles all map to index 3, with either array.
                selectedTypeIndex = 3;

            } else if (ViewUtils2.getCurrentTitle().contains("CAPITAL GAIN")) {
                // This check is case-sensitive, unlike the equalsIgnoreCase checks around it.
                selectedTypeIndex = 11;
            } else if (ViewUtils2.getCurrentTitle().contains("Quick invest")) {
                if (AppConfig.getInstance().tradingEnabled)
                    selectedTypeIndex = 7;
                else
                    selectedTypeIndex = 3;

            } else if (ViewUtils2.getCurrentTitle().equalsIgnoreCase("Notifications")) {
                selectedTypeIndex = 10;

            } else if (typeNames[i].equalsIgnoreCase(ViewUtils2.getCurrentTitle()) || ViewUtils2.getCurrentTitle().contains(typeNames[i])) {
                selectedTypeIndex = i;
            }
        }

        // The dropdown label shows the preselected name before the user opens the list.
        selectedType = selectedTypeIndex;
        typeText.setText(typeNames[selectedType]);
    }

    /**
     * The popup height is six item heights rounded to pixels; for example, a 40.2 px item gives
     * 241.2 + 0.5, which truncates to 241. A fresh adapter is built on every open. The highlighted
     * row follows the user's current choice, selectedType, while setSelection scrolls to the
     * preselected selectedTypeIndex.
     */
    private void showTypeDropdown() {
        typePopup.setHeight((int) (getResources().getDimension(R.dimen.feelitsayit_spinner_item_height) * 6 + 0.5f));
        typeAdapter = new DropdownAdapter(getActivity(), Arrays.asList(typeNames));

        typePopup.setAdapter(typeAdapter);
        typeAdapter.setSelectedPosition(selectedType);
        typePopup.setAnchorView(typeText);
        typePopup.setModal(true);
        typePopup.setSelection(selectedTypeIndex);
        typePopup.setWidth((int) getResources().getDimension(R.dimen.mw_scripname_width));
        typePopup.show();
    }



    /**
     * Failures are only logged, so the success path in onFeedbackSubmitted still goes on to
     * navigate back.
     */
    private void logSuccessEvent() {
        try {
            FirebaseTracker.getInstance(getActivity()).logEventWithParams("feelitsayit_success", null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Rebuilds the path from the screenshot name currently held in AppConfig. When delete returns
     * false, for example because no file was written or it was already removed, a handled error is
     * reported. This can happen when onDetach runs after a successful submit has already deleted
     * the file.
     */
    private void deleteScreenshotFile() {
        imageUri = Uri.fromFile(getImageFile());
        if (imageUri.getPath() != null && !imageUri.getPath().equals("")) {
            File file = new File(imageUri.getPath());
            boolean deleted = file.delete();
            if (deleted == false)
                new ErrorReporter(getActivity()).logHandledError("deleteImgFile", "Error", "fisi delete file failed", "FISI");
        }
    }

    /**
     * A blank or whitespace-only comment only shows a field error, and nothing is sent.
     */
    private void submitFeedback() {

        if(commentEdit.getText().toString().trim().equalsIgnoreCase("")){
            commentEdit.requestFocus();
            commentEdit.setError("Please add comment");
        }else {

            // rb1 maps to 1, rb2 to 0, and any other checked id to 2.
            int rating;
            if (selectedRadio == R.id.rb1)
                rating = 1;
            else if (selectedRadio == R.id.rb2)
                rating = 0;
            else
                rating = 2;

            // The comment is sent untrimmed, since trimming is used only for the emptiness test.
            // The attach flag is the checkbox state at this moment.
            FeedbackSubmitTask task = new FeedbackSubmitTask(getActivity(), attachScreenCheckBox.isChecked(),
                    typeNames[selectedType], commentEdit.getText().toString(), AppConfig.getInstance().getVersionName(), AppConfig.getInstance().getMobileModel(),
                    getAppVersionInfo(), AppConfig.getInstance().getConnectionType(getActivity()), getSimOperator(), 0f,
                    (short) MobileAppType.MOBILE_AND.toValue(), (short) 1, getDataUsageInfo(), (short) rating);

            // The listener is set before execute so that onFeedbackSubmitted and onAcknowledged
            // reach this fragment.
            task.setListener(this);
            task.execute();
            // Feedback is marked as given right after the task starts, before any result arrives,
            // so a submit that later fails still counts.
            AppConfig.getInstance().setFeedbackGiven(getActivity(), true);
        }

    }

    /**
     * Returns "N/A" for any SIM state other than ready, such as absent or locked. Otherwise it
     * returns the carrier name, which may be empty.
     */
    private String getSimOperator() {
        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY)
            return "N/A";
        return telephonyManager.getSimOperatorName();
    }

    /**
     * Runs before saveScreenshot in onCreateView, because the file name set at the end of this
     * method is what getImageFile uses.
     */
    private void initViews() {
        radioGroup = (RadioGroup) rootView.findViewById(R.id.rbGroup);
        typeText = (TextView) rootView.findViewById(R.id.spinnerType);
        attachScreenCheckBox = (CheckBox) rootView.findViewById(R.id.cbAttachedScreen);
        commentEdit = (EditText) rootView.findViewById(R.id.edtComment);
        cancelButton = (Button) rootView.findViewById(R.id.btnCancel);
        submitButton = (Button) rootView.findViewById(R.id.btnSubmit);
        scrollView = (ScrollView) rootView.findViewById(R.id.svMain);
        screenshotView = (ImageView) rootView.findViewById(R.id.ivScreenshot);
        spinnerArrow = (ImageView) rootView.findViewById(R.id.spinnerArrow);
        mainLayout = (RelativeLayout) rootView.findViewById(R.id.rlMain);
        // Only applies until bindListeners replaces it later in onCreateView. It keeps the
        // ScrollView from intercepting the touch while the comment box has focus.
        commentEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if( commentEdit.hasFocus() ) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if (( event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });

        // The popup is created here, so bindListeners and showTypeDropdown depend on initViews
        // having run.
        typePopup = new ListPopupWindow(getActivity());
        initSelectedType();
        // A missing or "N/A" customer id gets the Guest prefix. For example, customer "C1" at time
        // 1000 on screen "Holdings" gives "C1_1000_Holdings.jpg", and the title goes into the name
        // exactly as it is, spaces included.
        if (UserSession.getInstance().customerId == null || UserSession.getInstance().customerId.equalsIgnoreCase("N/A")) {
            String imgName = "Guest_" + System.currentTimeMillis()+"_"+ViewUtils2.getCurrentTitle() +".jpg";
            AppConfig.getInstance().setScreenshotName(imgName);
        } else {
            String imgName = UserSession.getInstance().customerId + "_" + System.currentTimeMillis()+"_"+ViewUtils2.getCurrentTitle() +".jpg";
            AppConfig.getInstance().setScreenshotName(imgName);
        }
    }

    /**
     * Joins the app files directory with the current screenshot name and passes it through a Uri.
     * It returns null only when that Uri has no path or an empty one.
     */
    public File getImageFile() {
        String path = getActivity().getFilesDir() + "/" + AppConfig.getInstance().getScreenshotName();
        Uri uri = Uri.fromFile(new File(path));
        if (uri.getPath() != null && !uri.getPath().equals(""))
            return new File(uri.getPath());
        else
            return null;
    }

    /**
     * Compresses to JPEG at quality 50 in memory, then writes the bytes to the app-private file.
     * createNewFile does nothing when the file already exists, and the write then overwrites it.
     * Errors inside the try are logged and reported rather than thrown. The finally block closes
     * the stream if the write failed; after the normal close a second close has no effect.
     */
    private void saveScreenshot() throws IOException {

        if (screenshot != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            screenshot.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
            FileOutputStream fo = null;
            try {
                File file = getImageFile();
                file.createNewFile();
                imageUri = Uri.fromFile(file);
                fo = new FileOutputStream(file);
                //write the bytes in file
                fo.write(bytes.toByteArray());

                // remember close de FileOutput
                fo.close();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("saveImgFile", "Error", e, "FeelItSayItFragment");
            } finally {
                if (fo != null)
                    try {
                        fo.close();
                    } catch (IOException e) {
                        ExceptionLogger.logException(e);
                    }
            }

        }
    }

    /**
     * The toast shows the emailId argument as its text. The file is deleted only when status is 0
     * and the box is checked. The success event and back navigation happen only when status is 0.
     */
    @Override
    public void onFeedbackSubmitted(short status, String emailId) {
        AppConfig.getInstance().hideProgress();
        Toast.makeText(getActivity(), emailId, Toast.LENGTH_SHORT).show();

        if (status == 0) {
            if (attachScreenCheckBox.isChecked())
                deleteScreenshotFile();

            //fire a event -- success
            logSuccessEvent();
            // go back
            getActivity().onBackPressed();
        }
    }

    /**
     * Only hides the progress indicator, and both arguments are ignored.
     */
    @Override
    public void onAcknowledged(boolean status, String message) {
        AppConfig.getInstance().hideProgress();
    }

    /**
     * Keeps the values for the call dialog and saves the mobile number in default shared
     * preferences under "local_number". apply() writes asynchronously.
     */
    @Override
    public void onUserInfoReceived(short status, String mobileNo, String accountId) {
        this.statusCode = status;
        this.phoneNumber = mobileNo;
        this.accountId = accountId;
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("local_number", mobileNo).apply();
    }

    /**
     * Checks only the first entry of storagePermissions.
     */
    public boolean hasStoragePermission() {
        return ContextCompat.checkSelfPermission(
                getActivity(), storagePermissions[0]
        ) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only code 101 is handled, and the result code and intent are ignored. Without braces, the
     * else belongs to the inner if, so the screenshot is saved only when permission is already
     * held; otherwise permission is requested with code 100.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == storageRequestCode)
            if(!hasStoragePermission())
                requestStoragePermission();
            else
                try {
                    saveScreenshot();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                    new ErrorReporter(getActivity()).logException("onActivityResult", "Error", e, "FeelItSayItFragment");
                }
    }

    /**
     * Only records the checked id, and submitFeedback turns it into a rating at send time.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        selectedRadio = checkedId;
    }

    /**
     * Submit needs a network connection and shows an alert otherwise. Tapping the preview passes
     * the bitmap as a lossless PNG byte array under the key "image" to ImagePreviewDialog, and PNG
     * ignores the quality value of 100. An IllegalStateException from showing the dialog, for
     * example after state has been saved, is logged.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSubmit) {
            if (NetworkUtils.isNetworkConnected(getActivity()))
                submitFeedback();
            else
                new DialogBoxes(getActivity()).showSimpleAlert(getActivity(),"Alert",getActivity().getResources().getString(R.string.noNetworkMessage),"OK",true,false);
        }
        else if (id == R.id.btnCancel)
            getActivity().onBackPressed();
        else if (id == R.id.ivScreenshot) {
            if (screenshot != null) {
                try {
                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog();
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    screenshot.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("image", byteArray);
                    imagePreviewDialog.setArguments(bundle);
                    imagePreviewDialog.show(getActivity().getSupportFragmentManager(), "Image");
                } catch (IllegalStateException ex) {
                    ExceptionLogger.logException(ex);
                }
            }
        } else if (id == R.id.spinnerType || id == R.id.spinnerArrow)
            showTypeDropdown();
    }

    /**
     * Retaining the instance keeps fields such as screenshot across configuration changes.
     * onCreateView still runs again, building a new file name and saving again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    /**
     * Clears items added by other screens before inflating. The notification item is shown only
     * when trading is enabled.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.feel_it_menu, menu);

        if (AppConfig.getInstance().tradingEnabled) {
            MenuItem menuItem = menu.findItem(R.id.action_notification1);
            menuItem.setVisible(true);

        } else {

            MenuItem menuItem = menu.findItem(R.id.action_notification1);
            menuItem.setVisible(false);

        }
    }

    /**
     * The order matters here. initViews sets the screenshot name before saveScreenshot uses it,
     * and bindListeners runs last because it needs typePopup. The checkbox is checked whenever
     * saveScreenshot throws no IOException, even if there was no bitmap to write.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_feel_it_say_it, container, false);
        ViewUtils2.hideKeyboard(getActivity());
        AppConfig.getInstance().setSelectedMenu(-1);
        initViews();
        try {
            saveScreenshot();
            attachScreenCheckBox.setChecked(true);
        } catch (IOException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onCreateView", "Error", e, "FeelItSayItFragment");
        }
        showScreenshot();
        fetchData();

        if(getActivity() instanceof BaseActivity) {
            getActivity().setTitle("Feel It Say It");
            ((BaseActivity) getActivity()).pageProperties.put(FeelItSayItFragment.class.getName(),"Feel It Say It");
        }
        if(getActivity() instanceof MfFundWeLikeDetailMainFragment)
            getActivity().findViewById(R.id.img_mainTitle).setVisibility(View.GONE);
        bindListeners();

        CustomTextView txtAttachDb=(CustomTextView)rootView.findViewById(R.id.txtAttachDb);
        txtAttachDb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        txtAttachDb.setVisibility(View.GONE);


        return rootView;
    }

    /**
     * Broadcasts a dismissal action while an activity is still attached, then removes the saved
     * screenshot file.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if(getActivity() != null)
            LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(new Intent().setAction("ACTION_FEEL_IT_SAY_IT_PAGE_DISMISSED"));
        deleteScreenshotFile();
    }

    /**
     * Updates the chosen type, label and highlight. selectedTypeIndex is left unchanged, so the
     * next open still scrolls to the preselected row.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedType = position;
        typeText.setText(parent.getItemAtPosition(position).toString());
        typeAdapter.setSelectedPosition(position);
        typePopup.setSelection(position);
        typePopup.dismiss();

    }

    /**
     * Every item is reported as handled because the method always returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        MarketStatusDialog marketStatusDialog = new MarketStatusDialog(getActivity());

        if (id == R.id.action_call)
        {
            // Without CALL_PHONE this requests it with code 200. The call dialog then opens from
            // onRequestPermissionsResult if the permission is granted.
            if(hasPermissions(getActivity(), callPermissions))
                new DialogBoxes(getActivity()).showFeelItSayIt(getActivity(), statusCode, phoneNumber, accountId);
            else
                requestPermissions(callPermissions, 200);
        }
        else if(id == R.id.action_market) {
            if(!NetworkUtils.isNetworkConnected(getActivity()))
                marketStatusDialog.showNoInternetDialog();
            else if(!AppConfig.getInstance().marketStatusShown) {
                AppConfig.getInstance().marketStatusShown = true;
                marketStatusDialog.showDialog(getActivity());

            }
        } else if (id == R.id.action_notification1) {
            // For trading users, a SortFragment on top is popped first and then the alerts screen
            // is opened through the FragmentHost listener if one is set. Other users get the
            // open-account dialog.
            if (UserSession.getInstance().loginType == UserSession.LoginType.TRADINGUSER) {
            Fragment currentFragment= getFragmentManager().findFragmentById(R.id.frame_container);
            if(currentFragment!=null && currentFragment instanceof SortFragment)
                getActivity().onBackPressed();
            if(FragmentHost.getInstance().getListener()!=null)
                FragmentHost.getInstance().getListener().openScreen("AlertAndNotificationActivity");
        } else {
           DialogBoxes.showOpenAccountDialog(getActivity());
        }
        }
        return true;
    }

    /**
     * An empty grantResults array, as happens when the request is cancelled, leaves the storage
     * case without any change. In the call case it counts as denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String reqCode = String.valueOf(requestCode);
        LogHelper.logInfo("reqCode", reqCode);

        switch (requestCode) {
            case 100://STORAGE_PERMISSION
                if (grantResults.length > 0) {
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        try {
                            saveScreenshot();
                        } catch (IOException e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(getActivity()).logException("onRequestPermissionsResult", "Error", e, "FeelItSayItFragment");
                        }
                        showScreenshot();
                        if (null != attachScreenCheckBox)
                            attachScreenCheckBox.setChecked(true);
                    } else {
                        if (null != attachScreenCheckBox) {
                            attachScreenCheckBox.setChecked(false);
                            attachScreenCheckBox.setEnabled(false);
                        }
                        if (null != screenshotView) {
                            screenshotView.setImageBitmap(null);
                            screenshotView.setClickable(false);
                        }
                        try {
                            // Snackbar.make throws IllegalArgumentException when it finds no
                            // suitable parent for the view, and that case is only logged.
                            Snackbar.make(mainLayout, "Go to settings, enable permissions.", Snackbar.LENGTH_LONG).show();
                        } catch (IllegalArgumentException e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                }
                break;
            case 200://CALL_PHONE
                boolean callGranted = false;
                if (grantResults.length > 0) {
                    callGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                }
                if (callGranted) {
                    new DialogBoxes(getActivity()).showFeelItSayIt(getActivity(), statusCode, phoneNumber, accountId);
                } else {
                    try {
                        Snackbar.make(mainLayout, "Go to settings, enable permissions.", Snackbar.LENGTH_LONG).show();
                    } catch (IllegalArgumentException e) {
                        ExceptionLogger.logException(e);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While the comment box has focus, the ScrollView is kept from taking the touch until
        // ACTION_UP. Each new touch on the comment box scrolls 60 px down. Returning false lets
        // the EditText still handle the event.
        if (commentEdit.hasFocus()) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
                v.getParent().requestDisallowInterceptTouchEvent(false);
        }
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
            scrollView.smoothScrollBy(0, 60);

        return false;
    }

    /**
     * When the dialog is cancelled, storage permission is requested with code 100 if it is
     * missing.
     */
    @Override
    public void onDismissed(Dialog dialog) {
        if (!hasPermissions(getActivity(), storagePermissions))
            requestPermissions(storagePermissions, 100);
    }

    //utility methods
    public boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the same code 100 as onDismissed, so the result lands in the storage branch of
     * onRequestPermissionsResult.
     */
    public void requestStoragePermission() {
            if (!hasPermissions(getActivity(), storagePermissions))
                requestPermissions(storagePermissions, 100);
    }

    /**
     * Must be called before onCreateView for the bitmap to be saved, shown and previewed.
     */
    public void setScreenshot(Bitmap bitmap) {
        this.screenshot = bitmap;
    }

    /**
     * Starts ConfigLoader only when a network is available. Without one, an alert is shown and the
     * call data keeps its defaults.
     */
    private void fetchData()
    {
        if (NetworkUtils.isNetworkConnected(getActivity()))
        {
            ConfigLoader loader = new ConfigLoader();
            loader.setListener(this);
            loader.execute();
        }
        else
            new DialogBoxes(getActivity()).showSimpleAlert(getActivity(),"Alert",getActivity().getResources().getString(R.string.noNetworkMessage),"OK",true,false);
    }

    @Override
    public void onStatusUpdate(boolean status, String response) {

    }
}
