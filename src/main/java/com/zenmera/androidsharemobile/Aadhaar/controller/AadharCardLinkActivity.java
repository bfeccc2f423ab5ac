/*
 * Collects an Aadhaar number for the logged-in customer, optionally with a proof file, and sends
 * it to a customer update service. The login and customer IDs come from UserSession and are shown
 * read-only; the user types the number, ticks the declaration and presses submit. The first
 * submission goes without a file. If the server answers with a status other than Y, the browse row
 * appears and the number field locks, so the next submit must carry a file taken by the camera
 * (request code 1888) or chosen in the content picker (1889). A file counts as attached only when
 * its extension is allowed and its size is at most 2 MB, and the screen finishes after success or
 * a confirmed skip.
 */
package com.zenmera.androidsharemobile.Aadhaar.controller;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.mobile.Config;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.Banners.Controller.FullScreenBannerActivity;
import com.zenmera.androidsharemobile.R;
import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.service.AppHelper2;
import app.util.ErrorReporter;
import app.util.FeatureSetting;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.util.ViewUtils2;
import feature.FeatureRegistry;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;
import com.zenmera.instamflibrary.analytics.AnalyticsTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class AadharCardLinkActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Folder under the public Pictures directory where camera captures are written by
     * createImageFile.
     */
    private static String albumFolderName = "AadhaarImages";
    /**
     * File to be uploaded; set in onActivityResult and cleared by resetSelectedFile when the
     * number is edited again.
     */
    File selectedFile;
    EditText loginIdEdit, customerIdEdit, aadhaarEdit;
    Button browseButton, submitButton, skipButton;
    LinearLayout browseLayout;
    TextView fileNameText, versionText, editAadhaarText, declarationText, errorMsgText;
    CheckBox agreeCheckBox;
    ProgressDialog progressDialog;
    /**
     * fileAttached becomes true only after a picked or captured file passes the size check;
     * openedFromDrawer decides whether leaving the screen also opens the full-screen banner.
     */
    boolean fileAttached, openedFromDrawer;
    /**
     * Set by createImageFile to a leading separator plus the IMG_ timestamp name, and shown as the
     * label right after a capture returns.
     */
    String imageFileName;
    Uri imageUri;
    /**
     * Static, so the value is shared by every instance of this activity; it is filled from the
     * field just before validation and passed to prepareAttachment.
     */
    static String aadhaarNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A non-default font scale makes AppConfig rebuild the configuration; any failure is
            // only logged so the screen still builds.
            if (getResources().getConfiguration().fontScale != 1.0f) {
                AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        // Theme is applied before setContentView so the inflated layout picks it up.
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_aadhar_card_link);
        Intent intent = getIntent();
        // A missing intent or extra counts as not opened from the drawer, which means the banner
        // is opened when the screen is left.
        if (intent != null && intent.hasExtra("openFromDrawer"))
            openedFromDrawer = intent.getBooleanExtra("openFromDrawer", false);
        else
            openedFromDrawer = false;
        initViews();

        // buildAnalyticsParams also moves previousPageName to this page, so it must run once per
        // visit here.
        AnalyticsTracker.getInstance().trackState("aadhar update", buildAnalyticsParams());
    }


    /**
     * Binds the views, fills the read-only IDs, builds the clickable declaration and sets the
     * initial visibility that decides whether a submit carries a file.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this, AppHelper2.getInstance().getProgressBarStyle());
        loginIdEdit = findViewById(R.id.edt_login_id);
        aadhaarEdit = findViewById(R.id.edt_aadhaar);
        customerIdEdit = findViewById(R.id.edt_cust_id);
        browseButton = findViewById(R.id.btn_browse);
        skipButton = findViewById(R.id.btn_skip);
        submitButton = findViewById(R.id.btn_submit);
        errorMsgText = findViewById(R.id.tv_error_msg);
        versionText = findViewById(R.id.sharemobile_version);
        editAadhaarText = findViewById(R.id.tv_edit_aadhaar);
        fileNameText = findViewById(R.id.tv_file_name);
        declarationText = findViewById(R.id.tv_declaration);
        browseLayout = findViewById(R.id.layout_browse);
        agreeCheckBox = findViewById(R.id.chk_agree);

        versionText.setText("v" + AppConfig.getInstance().getVersionName());

        // The browse row and edit link stay hidden until the server rejects a submission made
        // without proof.
        browseLayout.setVisibility(View.GONE);
        editAadhaarText.setVisibility(View.GONE);
        // Unlocks the number, hides the browse row and drops any chosen file, so the next submit
        // is again sent without a file and with proof flag 0.
        editAadhaarText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aadhaarEdit.setEnabled(true);
                aadhaarEdit.requestFocus();
                ViewUtils2.showKeyboardDelayed(AadharCardLinkActivity.this);
                browseLayout.setVisibility(View.GONE);
                resetSelectedFile();
            }
        });

        // IDs come from the session and cannot be edited; validateInputs still checks the customer
        // ID.
        loginIdEdit.setEnabled(false);
        customerIdEdit.setEnabled(false);
        loginIdEdit.setText(UserSession.getInstance().loginId);
        customerIdEdit.setText(UserSession.getInstance().customerId);

        errorMsgText.setText(getString(R.string.aadhar_regulatory_msg));
        String fullStr = getString(R.string.declaration_adhaar);

        /// Create a span of the entire string///
        SpannableString spannableString = new SpannableString(fullStr);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_aadhaar_terms)));
                startActivity(intent);
            }
        };

        // The link covers the four characters of the first "here" in the declaration, for example
        // index 30 gives the span 30 to 34, so the string resource must contain that word.
        int sharePos = fullStr.indexOf("here");

        // add click spans to the items to be clickable
        spannableString.setSpan(clickableSpan, sharePos, sharePos + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        // set the span to the TextView, and make it clickable
        declarationText.setText(spannableString);
        // LinkMovementMethod is needed for taps on the span to reach ClickableSpan.onClick and
        // open the terms link.
        declarationText.setMovementMethod(LinkMovementMethod.getInstance());

        browseButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        // Only the value "Y" makes the update mandatory and hides the skip button; any other value
        // shows it.
        if (UserSession.getInstance().aadharMandatory.equals("Y")) {
            skipButton.setVisibility(View.GONE);
        } else {
            skipButton.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Restores the state of "no file": no capture Uri, no file, flag cleared and the default
     * label.
     */
    private void resetSelectedFile() {
        imageUri = null;
        selectedFile = null;
        fileAttached = false;
        fileNameText.setText(getString(R.string.aadhaar_no_file_chosen));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_browse:
                showPickDialog();
                break;

            case R.id.btn_submit:
                // Stored in the static field before validation so prepareAttachment gets the same
                // number that is checked.
                aadhaarNumber = aadhaarEdit.getText().toString();
                // fileAttached is passed as fileSelected, so that check only fails when a file was
                // flagged as attached but selectedFile is null.
                if (validateInputs(customerIdEdit.getText().toString(), aadhaarNumber, fileAttached)) {

                    // Three outcomes: with a file attached, AppConfig prepares it and the update
                    // is sent with proof flag 1; with the browse row hidden, it is sent with flag
                    // 0; otherwise the row is showing but empty, so the user is asked to attach.
                    if (fileAttached) {
                        AppConfig.getInstance().prepareAttachment(selectedFile, aadhaarNumber);
                        submitAadhaarUpdate(aadhaarEdit.getText().toString(), (short) 1, selectedFile);
                    } else if (browseLayout.getVisibility() != View.VISIBLE)
                        submitAadhaarUpdate(aadhaarEdit.getText().toString(), (short) 0, selectedFile);
                    else
                        AppConfig.getInstance().showToast(this, "Please attach the file", 0);
                }

                break;
            case R.id.btn_skip:
                // Skip asks for confirmation first; No only closes the dialog and keeps the user
                // here.
                DialogBoxes confirmDialogHelper = new DialogBoxes(this);
                confirmDialogHelper.showTwoButtonAlert(this, getString(R.string.title_alert), getString(R.string.aadhaar_skip_alert_text)
                        , getString(R.string.btn_no), getString(R.string.btn_yes), false);
                confirmDialogHelper.setButtonListener(new DialogBoxes.ButtonListener() {
                    @Override
                    public void onNegative(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositive(Dialog dialog) {
                        // Yes leaves the screen the same way openBannerAndFinish does, with the
                        // banner skipped when opened from the drawer.
                        if (!openedFromDrawer)
                            startActivity(new Intent(AadharCardLinkActivity.this, FullScreenBannerActivity.class));
                        dialog.dismiss();
                        finish();
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; any exception while handling a result is logged and
        // reported and leaves the current state as it was.
        if (resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    // Result of the content picker started from showPickDialog with this request
                    // code.
                    case 1889:

                        Uri uri = data.getData();
                        // Content Uris are resolved to a file path through the MediaStore DATA
                        // column; other schemes, such as file, use the Uri path directly.
                        if (uri.getScheme().equalsIgnoreCase("Content")) {
                            String path = getPathFromUri(uri);
                            if (path != null) {
                                if (isSupportedFileType(path))
                                    selectedFile = new File(path);
                                else {
                                    AppConfig.getInstance().showToast(this, getString(R.string.aadhaar_file_format_alert), 0);
                                }
                            } else if (selectedFile != null)
                                AppConfig.getInstance().showToast(this, getString(R.string.aadhaar_file_attach_fail), 0);
                        } else {
                            if (isSupportedFileType(uri.getPath()))
                                selectedFile = new File(uri.getPath());
                            else
                                AppConfig.getInstance().showToast(this, getString(R.string.aadhaar_file_format_alert), 0);
                        }
                        // The size check applies to whichever file is now held; a file over 2 MB
                        // shows an alert and leaves fileAttached unchanged.
                        if (selectedFile != null) {
                            if (isFileSizeValid(selectedFile)) {
                                fileNameText.setText(selectedFile.getName());
                                fileAttached = true;
                            } else
                                new DialogBoxes(this).showSimpleAlert(this, getString(R.string.title_alert), getString(R.string.aadhaar_image_size_limit), getString(R.string.btn_ok), false, false);
                        } else
                            AppConfig.getInstance().showToast(this, getString(R.string.aadhaar_file_attach_fail), 0);
                        break;
                    // Result of the camera capture; the camera app wrote the image to imageUri
                    // through the FileProvider Uri given in showPickDialog.
                    case 1888:
                        fileNameText.setText(imageFileName);
                        try {
                            // The capture is recompressed in place before it is wrapped, so the
                            // size check below sees the smaller file; if this throws, selectedFile
                            // keeps its earlier value.
                            saveCompressedImage(imageUri);
                            selectedFile = new File(imageUri.getPath());
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(this).logException("onActivityResultCamera", "Error", e, "AadharCardLinkActivity");
                        }

                        if (selectedFile != null) {
                            if (isFileSizeValid(selectedFile)) {
                                fileNameText.setText(selectedFile.getName());
                                fileAttached = true;
                            } else
                                new DialogBoxes(this).showSimpleAlert(this, getString(R.string.title_alert), getString(R.string.aadhaar_image_size_limit), getString(R.string.btn_ok), false, false);
                        } else
                            AppConfig.getInstance().showToast(this, getString(R.string.aadhaar_file_attach_fail), 0);
                        break;
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(this).logException("onActivityResult", "Error", e, "AadharCardLinkActivity");
            }
        }
    }

    /**
     * Decodes the image at half width and height (inSampleSize 2, so a 4000x3000 photo decodes as
     * 2000x1500), encodes it as JPEG at quality 50 and overwrites the same file. If decoding
     * returns null the file is left as it was. Write failures are logged and reported rather than
     * thrown.
     */
    private void saveCompressedImage(Uri imageUri) throws IOException {

        File file = new File(imageUri.getPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);

        if (bitmap != null) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);

            FileOutputStream fo = null;
            try {
                fo = new FileOutputStream(file);
                fo.write(bytes.toByteArray());
                fo.close();
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(this).logException("saveImgFile", "Error", e, "AadharCardLinkActivity");
            } finally {
                if (fo != null)
                    fo.close();
            }
        }
    }

    /**
     * Takes the text from the last dot and compares it, ignoring case, with eight extensions:
     * "scan.PDF" gives ".PDF" and passes, while a name with no dot fails at once.
     */
    private boolean isSupportedFileType(String uri) {
        int dotIndex = uri.lastIndexOf(".");
        if (dotIndex < 0)
            return false;
        String fileName = uri.substring(dotIndex);

        return fileName.equalsIgnoreCase(".doc") || fileName.equalsIgnoreCase(".docx")
                || fileName.equalsIgnoreCase(".pdf")
                || fileName.equalsIgnoreCase(".gif")
                || fileName.equalsIgnoreCase(".bmp")
                || fileName.equalsIgnoreCase(".png")
                || fileName.equalsIgnoreCase(".jpg")
                || fileName.equalsIgnoreCase(".jpeg");
    }

    private boolean isFileSizeValid(File attachedFile) {
        long fileSizeInBytes = attachedFile.length();
        // The limit is 2 * 1024 * 1024 = 2,097,152 bytes, inclusive; File.length gives 0 for a
        // missing file, which passes this check.
        return fileSizeInBytes <= 2L * 1024 * 1024;
    }

    /**
     * Checks run in order and the first failure sets a field error or shows a toast and returns
     * false. The customer ID placeholder "N/A" is rejected, the number must be exactly 12
     * characters, and the declaration box must be ticked. On success the errors are cleared and
     * focus leaves the number field.
     */
    private boolean validateInputs(String custId, String aadhaar, boolean fileSelected) {

        if (TextUtils.isEmpty(custId)) {
            customerIdEdit.setError("Customer ID can not be Empty");
            return false;
        } else if (custId.equals("N/A")) {
            customerIdEdit.setError("Invalid Customer ID");
            return false;
        } else if (TextUtils.isEmpty(aadhaar)) {
            aadhaarEdit.setError("Enter Aadhaar number");
            aadhaarEdit.requestFocus();
            return false;
        } else if (aadhaar.length() != 12) {
            aadhaarEdit.setError("Invalid Aadhaar number");
            aadhaarEdit.requestFocus();
            return false;
        } else if (fileSelected && selectedFile == null) {
            AppConfig.getInstance().showToast(this, "Please attach the file", 0);
            return false;
        } else if (!agreeCheckBox.isChecked()) {
            AppConfig.getInstance().showToast(this, "Please accept the terms & conditions.", 0);
            return false;
        } else {
            customerIdEdit.setError(null);
            aadhaarEdit.setError(null);
            aadhaarEdit.clearFocus();
            return true;
        }
    }

    /**
     * Queries the DATA column of the content Uri and reads it from the first row. Null is returned
     * when the resolver gives no cursor or the query throws, and the cursor is closed in every
     * case.
     */
    private String getPathFromUri(Uri contentUri) {
        Cursor cursor = null;
        String filePath = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            filePath = cursor.getString(column_index);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("convertMediaUriToPath", "Error", e, "AadharCardLinkActivity");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return filePath;
    }


    public void submitAadhaarUpdate(final String aadhaar, final short photoProof, File selectedFile) {
        // When offline, an alert is shown and no request is made.
        if (NetworkUtils.isNetworkConnected(this)) {
            try {
                showProgress();
                AadhaarUpdateRequest request = new AadhaarUpdateRequest(54, this);
                // Sends the session customer ID, or an empty string when it is null or "N/A",
                // along with the proof flag, the number and the file (null for flag 0).
                request.setRequestData((UserSession.getInstance().customerId != null && !UserSession.getInstance().customerId.equals("N/A") ? UserSession.getInstance().customerId : ""), photoProof, aadhaar, selectedFile);
                request.execute("https://mobile.example/service/customer/aadharUpdate");
                request.setListener(new AadhaarUpdateRequest.AadhaarUpdateListener() {
                    @Override
                    public void onSuccess(HashMap<String, String> response) {
                        hideProgress();
                        // Status Y with isVerified Y shows the server message; closing it marks
                        // the update done app-wide and leaves the screen.
                        if (response.get("status").equalsIgnoreCase("Y")) {
                            if (response.get("isVerified").equalsIgnoreCase("Y")) {
                                final DialogBoxes adb = new DialogBoxes(AadharCardLinkActivity.this);
                                adb.showSimpleAlert(AadharCardLinkActivity.this, "Alert", response.get("errorMsg"), getString(R.string.btn_ok), false, false);
                                adb.setCancelListener(new DialogBoxes.CancelListener() {
                                    @Override
                                    public void onDismissed(Dialog dialog) {
                                        dialog.dismiss();
                                        MyApplication.getInstance().aadhaarUpdated = true;
                                        openBannerAndFinish();
                                    }
                                });

                            } else {
                                // Status Y but not verified shows the message plus a request ID
                                // line when the server returned one; after closing, a mandatory
                                // update keeps the user here, otherwise the screen is left.
                                String reqId;
                                if (!TextUtils.isEmpty(response.get("requestId")))
                                    reqId = getString(R.string.aadhaar_placeholder_request_id, response.get("requestId"));
                                else
                                    reqId = "";
                                final DialogBoxes adb = new DialogBoxes(AadharCardLinkActivity.this);
                                adb.showSimpleAlert(AadharCardLinkActivity.this, "Alert", response.get("errorMsg") + "\n" + reqId, getString(R.string.btn_ok), false, false);
                                adb.setCancelListener(new DialogBoxes.CancelListener() {
                                    @Override
                                    public void onDismissed(Dialog dialog) {
                                        if (UserSession.getInstance().aadharMandatory.equalsIgnoreCase("Y"))
                                            dialog.dismiss();
                                        else
                                            openBannerAndFinish();
                                    }
                                });
                            }
                        } else {
                            // Any other status shows the message and, the first time, reveals the
                            // browse row and locks the number, which switches the next submit to
                            // the file path in onClick.
                            new DialogBoxes(AadharCardLinkActivity.this).showSimpleAlert(AadharCardLinkActivity.this, "Alert", response.get("errorMsg"), getString(R.string.btn_ok), false, false);
                            if (browseLayout.getVisibility() != View.VISIBLE) {
                                browseLayout.setVisibility(View.VISIBLE);
                                editAadhaarText.setVisibility(View.VISIBLE);
                                aadhaarEdit.setEnabled(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(boolean isUnknownError) {
                        // An unknown error adds an alert on top of the toast; the progress dialog
                        // is hidden in both cases.
                        if (isUnknownError)
                            new DialogBoxes(AadharCardLinkActivity.this).showSimpleAlert(AadharCardLinkActivity.this, "Alert", getString(R.string.unknow_error_occur), getString(R.string.btn_ok), false, false);
                        hideProgress();
                        AppConfig.getInstance().showToast(AadharCardLinkActivity.this, getString(R.string.unknow_error_occur), 0);
                    }
                });
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(this).logException("callApi", "Error", e, "AadharCardLinkActivity");
            }
        } else {
            new DialogBoxes(this).showSimpleAlert(this, "Alert", getString(R.string.dialog_no_network), "Ok", false, false);
        }
    }

    /**
     * Shared exit path: the banner opens only when the screen was not reached from the drawer.
     */
    private void openBannerAndFinish() {
        if (!openedFromDrawer)
            startActivity(new Intent(this, FullScreenBannerActivity.class));
        finish();
    }

    protected void showProgress() {
        // The dialog can be cancelled by the user, which hides it but does not stop the request.
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.loding_msg));
        Window window = progressDialog.getWindow();
        assert window != null;
        window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        progressDialog.show();
    }

    private void hideProgress() {
        // Dismiss only when showing, so a second hide, or one after the user cancelled, does
        // nothing.
        if (progressDialog.isShowing())
            progressDialog.dismiss();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Analytics lifecycle collection is paused and resumed only when the feature flag equals
        // 1.
        if (FeatureRegistry.getInstance().flags.get(FeatureSetting.AdobeAnalytics) == 1)
            Config.pauseCollectingLifecycleData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (FeatureRegistry.getInstance().flags.get(FeatureSetting.AdobeAnalytics) == 1)
            Config.collectLifecycleData(this, AnalyticsTracker.getInstance().getLifecycleData());
        // The font-scale handling from onCreate is repeated so a scale change made while paused is
        // applied again.
        try {
            if (getResources().getConfiguration().fontScale != 1.0f) {
                AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    /**
     * Offers camera or content picker in an untitled, cancellable dialog; each choice closes it
     * after starting its activity.
     */
    private void showPickDialog() {
        final Dialog dialogBox = new Dialog(AadharCardLinkActivity.this);
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogBox.setContentView(R.layout.dialog_pick_aadhaar);
        dialogBox.setCancelable(true);

        LinearLayout cameraLayout = dialogBox.findViewById(R.id.ripple_camera);
        LinearLayout galleryLayout = dialogBox.findViewById(R.id.ripple_gallary);

        cameraLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // getOutputUri is called twice, and imageUri and imageFileName come from the
                // second call; a null result means the folder could not be made, reported as a
                // denied permission.
                if (getOutputUri(1) != null) {
                    imageUri = getOutputUri(1);

                    // The camera receives a content Uri from the FileProvider with authority
                    // package name plus ".provider", built over the same file that imageUri points
                    // to.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(AadharCardLinkActivity.this, getPackageName() + ".provider", new File(imageUri.getPath())));
                    startActivityForResult(intent, 1888);
                } else {
                    AppConfig.getInstance().showToast(AadharCardLinkActivity.this, "Permission Denied.", 0);
                }
                dialogBox.dismiss();
            }
        });

        galleryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Any type is requested, and EXTRA_MIME_TYPES narrows the picker to images, PDF
                // and the two Word formats, matching isSupportedFileType.
                intent.setType("*/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "application/pdf", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/msword"});
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1889);
                dialogBox.dismiss();
            }
        });
        dialogBox.show();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch first hides the soft keyboard, then is dispatched normally; exceptions from
        // either step are logged, and a failed dispatch reports the event as not handled.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }

    }

    public Uri getOutputUri(int type) {
        if (createImageFile(type) != null) {
            return Uri.fromFile(createImageFile(type));
        }
        return null;
    }

    /**
     * Builds, but does not create, a path in the album folder named IMG_ plus a yyyyMMdd_HHmmss
     * timestamp and .jpg. The folder is created if needed, and failure returns null. Only type 1
     * yields a file, and imageFileName is updated on every call that gets past the folder step.
     */
    private File createImageFile(int type) {
        try {
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumFolderName);
            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                LogHelper.logInfo(albumFolderName, "Oops! Failed create " + albumFolderName + " directory");
                return null;
            }


            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            imageFileName = File.separator + "IMG_" + timeStamp + ".jpg";
            File mediaFile;
            if (type == 1) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
            } else {
                return null;
            }
            return mediaFile;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("getOutputMediaFile", "Error", e, "AadharCardLinkActivity");
            return null;
        }
    }

    /**
     * Page and click fields for the tracker; the previous page is read before previousPageName is
     * set to this page, so the next screen tracked reports this one as its previous page.
     */
    private HashMap<String, Object> buildAnalyticsParams() {
        HashMap<String, Object> analyticsParams = new HashMap<>();
        analyticsParams.put("category_0", "content");
        analyticsParams.put("category_1", "aadhar update");
        analyticsParams.put("category_2", "aadhar update");
        analyticsParams.put("pageName", "aadhar update");
        analyticsParams.put("previous_pageName", AnalyticsTracker.getInstance().previousPageName);
        analyticsParams.put("navigation_item", "navigation button");
        analyticsParams.put("click_type", "navigation");
        analyticsParams.put("click_name", "navigation button");
        analyticsParams.put("click_details", " link aadhar");
        AnalyticsTracker.getInstance().previousPageName = "aadhar update";
        return analyticsParams;
    }
}
