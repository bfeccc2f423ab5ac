/*
 * Lets the user take or pick a cheque image, keeps a recompressed copy in the app's private files
 * directory, previews it and uploads it through an AccountOpenTask. Camera and gallery clicks
 * first pass checkPermissions. A refused or pending request comes back through
 * onRequestPermissionsResult, which retries the same launch or offers a shortcut to the system
 * settings. Results arrive in onActivityResult, which fills the shared chequeFile field: camera
 * shots go through loadCapturedImage, gallery picks through resolveImagePath and copyFile. The
 * submit button's colours then show whether chequeFile is set. submitCheque runs only with a
 * non-null chequeFile and a network connection, and saves the upload outcome in shared
 * preferences.
 */
package app.cheque;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import mutualfund.AccountOpenTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class UploadChequeFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private LinearLayout mainLayout;
    private RelativeLayout chequeImageLayout;
    private ImageView chequeImage;
    private Button submitButton;
    /**
     * Subfolder of the public Pictures directory where the camera writes its full-size shot before
     * it is recompressed into private storage.
     */
    private final String folderName = ".AcmeBankDetails";
    /**
     * Camera output target set by createImageUri; loadCapturedImage reads it and deletes it once a
     * private copy has been written.
     */
    public File imageFile;
    Uri imageUri = null;
    /**
     * Request codes let onRequestPermissionsResult tell which action to retry once permissions are
     * granted.
     */
    private final int storagePermissionRequestCode = 1;
    private final int galleryPermissionRequestCode = 2;
    /**
     * Base name for both the camera file and the private copy; when non-empty it replaces the
     * timestamp, so each new image overwrites the previous one of that name.
     */
    String chequeFileName = MFProfile.getInstance().clientPan;
    private TextView uploadTimeText;
    /**
     * Shown in the upload-time banner; an empty value hides the banner.
     */
    private String daysRemain = "";

    /**
     * File that will be submitted; null means nothing usable is selected, which keeps the submit
     * button grey and makes a submit click show a toast.
     */
    File chequeFile = null;
    /**
     * Used when opening the app's settings page; onActivityResult has no case of its own for it,
     * so it falls into the default branch.
     */
    private final int settingsRequestCode = 100;



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = this.getArguments();
        // The argument is optional; without it daysRemain stays empty and bindViews hides the
        // banner.
        if (b.containsKey("daysRemain")) {
            daysRemain = b.getString("daysRemain");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.mf_fragment_upload_cheque, container, false);
        // The same title is also stored in the host BaseActivity's pageProperties map under this
        // class's name.
        getActivity().setTitle("BANK DETAILS");
        ((BaseActivity) getActivity()).pageProperties.put(UploadChequeFragment.class.getName(), "BANK DETAILS");
        //bind views
        chequeFile = null;
        // Together with clearing chequeFile, a recreated view starts with no selection and with
        // the profile's current name.
        chequeFileName = MFProfile.getInstance().clientPan;
        bindViews(rootView);

        return rootView;
    }

    private void bindViews(View rootView) {
        LinearLayout camLayout = rootView.findViewById(ResourceIds.llCam);
        LinearLayout galleryLayout = rootView.findViewById(ResourceIds.llGallery);
        uploadTimeText = rootView.findViewById(ResourceIds.tvUploadTime);
        chequeImageLayout = rootView.findViewById(ResourceIds.rlChequeImg);
        mainLayout = rootView.findViewById(ResourceIds.llMain);
        ImageView cancelImage = rootView.findViewById(ResourceIds.ivCancel);
        chequeImage = rootView.findViewById(ResourceIds.ivCheque);
        submitButton = rootView.findViewById(ResourceIds.btnSubmit);

        camLayout.setOnClickListener(this);
        galleryLayout.setOnClickListener(this);
        cancelImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // For example, "1" gives "Cheque Upload Time Left -1 day" and "3" gives "Cheque Upload
        // Time Left -3 days"; the comparison ignores case.
        if (TextUtils.isEmpty(daysRemain)) {
            uploadTimeText.setVisibility(View.GONE);
        } else {
            uploadTimeText.setVisibility(View.VISIBLE);
            uploadTimeText.setText("Cheque Upload Time Left -" + daysRemain + (daysRemain.equalsIgnoreCase("1") ? " day" : " days"));
        }
    }

    /**
     * Cancel only swaps back to the picker layout; it leaves chequeFile set, so a cheque chosen
     * earlier can still be submitted.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceIds.llCam) {
            launchCamera();
        } else if (id == ResourceIds.llGallery) {
            openGallery();
        } else if (id == ResourceIds.ivCancel) {
            mainLayout.setVisibility(View.VISIBLE);
            chequeImageLayout.setVisibility(View.GONE);
        } else if (id == ResourceIds.btnSubmit) {
            if (chequeFile != null) {
                submitCheque();
            } else {
                Toast.makeText(getActivity(), "Please upload your Cheque Leaf.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Returns without doing anything while permissions are missing; onRequestPermissionsResult
     * calls this again once they are granted. The camera writes the full image to imageFile
     * through the FileProvider URI, and nothing is launched if that file could not be prepared.
     */
    private void launchCamera() {
        if (checkPermissions(true)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            imageUri = createImageUri(1);
            if (imageUri != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                this.startActivityForResult(takePictureIntent, 1888);
            }
        }
    }

    /**
     * Request code 1889 routes the picked image to the gallery branch of onActivityResult; a
     * device with no handler for GET_CONTENT gets a toast.
     */
    private void openGallery() {
        if (checkPermissions(false)) {
            Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
            galleryIntent.setType("image/*");
            try {
                startActivityForResult(galleryIntent, 1889);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getActivity(), "Please install a File Manager.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when every permission the action needs is already granted. Otherwise it
     * starts a request and returns false, so the caller must wait for onRequestPermissionsResult.
     * The camera needs storage and camera; the gallery needs storage only.
     */
    private boolean checkPermissions(boolean isCamera) {
        if (isCamera) {

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        storagePermissionRequestCode);
                return false;
            }
        } else {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        galleryPermissionRequestCode);
                return false;
            }

        }
        return true;
    }



    /**
     * Also sets imageFile as a side effect. getUriForFile needs a FileProvider registered under
     * the package name plus ".provider" as its authority.
     */
    public Uri createImageUri(int type) {
        imageFile = createImageFile(type);

        return imageFile != null ? FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", imageFile) : null;
    }

    private File createImageFile(int type) {
        try {
            // Directory creation failure returns null, which makes createImageUri return null and
            // stops launchCamera.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), folderName);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists()) {
                if (!mediaStorageDir.mkdirs()) {
                    LogHelper.logError(folderName, "Oops! Failed create " + folderName + " directory");
                    return null;
                }
            }

            // A non-empty chequeFileName wins over the yyyyMMdd_HHmmss timestamp, giving
            // "<chequeFileName>.jpg".
            String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            imageName = !chequeFileName.isEmpty() ? chequeFileName : imageName;
            return new File(mediaStorageDir.getPath() + File.separator + imageName + ".jpg");
        } catch (Exception e) {
            // Any failure is logged and reported, then null is returned.
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getOutputMediaFile", "Error", e, "UploadCheckFragment");
        }

        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result switches to the preview layout before the request code is examined; a
        // cancelled result restores the picker layout and leaves chequeFile as it was.
        if (resultCode == Activity.RESULT_OK) {
            mainLayout.setVisibility(View.GONE);
            chequeImageLayout.setVisibility(View.VISIBLE);


            switch (requestCode) {

                case 1888:
                    if (requestCode == 1888) {
                        try {

                            loadCapturedImage();
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                        }
                    }
                    break;
                case 1889:
                    // resolveImagePath copies the picked image into private storage and sets
                    // chequeFile. decodeSampledBitmap then rewrites that copy downsampled and
                    // recompressed, so the size check below measures the recompressed file, not
                    // the original.
                    Uri selectedImageUri = data.getData();

                    resolveImagePath(selectedImageUri);
                    Bitmap btmp = chequeFile != null ? decodeSampledBitmap(chequeFile) : null;
                    // Over the limit, the user is alerted and chequeFile is cleared; an accepted
                    // image is previewed from the original URI.
                    if (isFileSizeValid(chequeFile)) {
                        chequeImage.setImageBitmap(loadThumbnail(selectedImageUri));
                    } else {
                        new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), getString(ResourceIds2.title_alert),
                                getString(ResourceIds2.cheque_image_size_limit), getString(ResourceIds2.btn_ok), false,
                                false);
                        chequeFile = null;
                    }
                    break;
                default:

                    break;
            }
            // Button colours mirror whether a file is ready to submit.
            if (chequeFile != null) {
                submitButton.setBackgroundColor(getActivity().getResources().getColor(ColorResources.orange3));
                submitButton.setTextColor(getActivity().getResources().getColor(ColorResources.whiteColor));
            } else {
                submitButton.setBackgroundColor(getActivity().getResources().getColor(ColorResources.lightGray));
                submitButton.setTextColor(getActivity().getResources().getColor(ColorResources.black));
            }
        } else {
            mainLayout.setVisibility(View.VISIBLE);
            chequeImageLayout.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Decodes the public camera shot at half resolution (inSampleSize 2 turns 4000x3000 into
     * 2000x1500) and writes it as JPEG quality 70 into the private file. Captured images skip the
     * size check used for gallery picks.
     */
    private void loadCapturedImage() {
        FileInputStream newIs = null;
        try {
            chequeFile = imageFile;

            // chequeFile already points at the public shot, so any exception here leaves that file
            // as the one to submit.
            newIs = new FileInputStream(chequeFile.getPath());

            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inSampleSize = 2;


            Bitmap bitmap = BitmapFactory.decodeStream(newIs, null, options1);
            File storedFile = createPrivateChequeFile();
            boolean stored = false;
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(storedFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                stored = true;

            } catch (Exception e) {
                ExceptionLogger.logException(e);

            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
            // The public shot is deleted only after the private copy was written, so a failed
            // write keeps the original in use.
            if (stored) {
                if (!imageFile.delete()) {
                    LogHelper.logError(folderName, "Failed to delete " + imageFile.getName());
                }
                chequeFile = storedFile;
            }
            // The preview comes from whichever file chequeFile now names.
            chequeImage.setImageBitmap(loadThumbnail(Uri.fromFile(chequeFile)));
        } catch (Exception e) {


            ExceptionLogger.logException(e);
        } finally {
            if (newIs != null) {

                try {
                    newIs.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
    }


    /**
     * Decodes the full image through the content resolver, then scales it to a fixed 60x30 without
     * filtering and without keeping the aspect ratio; an IOException yields null.
     */
    private Bitmap loadThumbnail(Uri imageUri) {
        Bitmap bitmap = null;
        try {

            bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
            bitmap = Bitmap.createScaledBitmap(bitmap, 60, 30, false);
        } catch (IOException e) {
            ExceptionLogger.logException(e);
        }
        return bitmap;
    }

    /**
     * Finds the picked image's filesystem path through the MediaStore DATA column and copies that
     * file. Document URIs are looked up by id in the external images table; other URIs are queried
     * directly. Failures are only logged. If copyFile was reached, chequeFile is the copy, or null
     * when copying failed; if it was not, chequeFile keeps its previous value.
     */
    private void resolveImagePath(Uri selectedImageUri) {
        if (selectedImageUri != null) {
            try {
                Cursor cursor = null;
                if (DocumentsContract.isDocumentUri(getActivity(), selectedImageUri)) {

                    // For example, a document id "image:42" yields "42", which is matched against
                    // _id.
                    String wholeID = DocumentsContract.getDocumentId(selectedImageUri);
                    // Split at colon, use second item in the array
                    String id = wholeID.split(":")[1];

                    String column = MediaStore.Images.Media.DATA;
                    String[] column_key = {column};

                    try {
                        cursor = getActivity().getContentResolver().query(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                column_key,
                                "_id=?",
                                new String[]{id}, null);

                        int dataIndex = cursor.getColumnIndex(column_key[0]);
                        String path = "";
                        // No matching row leaves nothing copied.
                        if (cursor.moveToFirst()) {
                            path = cursor.getString(dataIndex);
                            copyFile(new File(path));
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }

                } else {
                    // this is our fallback here
                    try {

                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        // Get the cursor
                        cursor = getActivity().getContentResolver().query(selectedImageUri,
                                filePathColumn, null, null, null);
                        // Move to first row
                        if (cursor != null) {

                            // getColumnIndexOrThrow throws when the provider has no DATA column;
                            // the catch below logs it.
                            int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            cursor.moveToFirst();

                            String imgDecodableString = cursor.getString(columnIndex);
                            copyFile(new File(imgDecodableString));
                        }
                    } catch (Exception e) {
                        ExceptionLogger.logException(e);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }
    }

    /**
     * Integer division truncates, so anything under 1,048,576 bytes counts as 0 MB and passes,
     * while 1,500,000 bytes counts as 1 and is rejected. A null file is rejected.
     */
    private boolean isFileSizeValid(File file) {
        if (file == null)
            return false;
        long fileSizeInMB = file.length() / (1024L * 1024L);

        if (fileSizeInMB < 1) {

            return true;
        } else {
            return false;
        }

    }

    /**
     * Shown after a refusal; its action opens this app's details page in the system settings.
     */
    private void showPermissionSnackbar() {
        Snackbar.make(rootView, "Go to settings, enable permissions.", Snackbar.LENGTH_LONG)
                .setAction("SETTINGS", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent i = new Intent();
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                        startActivityForResult(i, settingsRequestCode);
                    }
                }).show();
    }



    /**
     * Does nothing when offline. The task receives the fixed code 5, the file, chequeFileName,
     * "MOBAND" and the session token. onAcknowledged saves "Y|1", shows a toast and goes back;
     * onError saves "N|1" and shows a failure toast; onSuccess only hides the progress indicator.
     */
    private void submitCheque() {
        if (chequeFile != null && NetworkUtils.isNetworkConnected(getActivity())) {
            AppConfig.getInstance().showProgress(getActivity(), true);
            AccountOpenTask accountOpenTask = new AccountOpenTask(getActivity(), (byte) 5, chequeFile, chequeFileName, "MOBAND", com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs.getInstance(getActivity()).getSessionToken());
            accountOpenTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            accountOpenTask.setListener(new AccountOpenTask.AccountOpenListener() {
                @Override
                public void onSuccess() {
                    AppConfig.getInstance().hideProgress();

                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    SharedPrefs.getInstance(getActivity()).saveUploadedStatus("N|1");
                    AppConfig.getInstance().hideProgress();
                    {
                        Toast.makeText(getActivity(), "Cheque upload failed", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onAcknowledged() {
                    SharedPrefs.getInstance(getActivity()).saveUploadedStatus("Y|1");
                    AppConfig.getInstance().hideProgress();
                    Toast.makeText(getActivity(), "Cheque uploaded successfully", Toast.LENGTH_SHORT).show();
                    {
                        getActivity().onBackPressed();
                    }
                }
            });


        }
    }

    /**
     * The camera case needs both results granted and then calls launchCamera again, which
     * re-checks and this time starts the camera. The gallery case needs only the first result. An
     * empty result array counts as a refusal, and other request codes are ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case storagePermissionRequestCode: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    launchCamera();

                } else {

                    showPermissionSnackbar();
                }
                break;
            }
            case galleryPermissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    openGallery();

                } else {

                    showPermissionSnackbar();
                }
                break;
        }
    }


    /**
     * Builds a path in the app's internal files directory without creating the file; a stream
     * opened on it creates it. Reusing chequeFileName means each new cheque replaces the previous
     * private copy.
     */
    private File createPrivateChequeFile() {
        String imageName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        imageName = chequeFileName.isEmpty() ? (imageName + ".jpg") : (chequeFileName + ".jpg");
        return new File(getActivity().getFilesDir(), imageName);
    }

    /**
     * chequeFile is pointed at the destination before copying and is reset to null if an
     * IOException occurs. The loop copies 1 KB at a time until read returns -1.
     */
    public void copyFile(File sourceFile) throws IOException {
        chequeFile = createPrivateChequeFile();


        try (InputStream in = new FileInputStream(sourceFile);
             OutputStream out = new FileOutputStream(chequeFile)) {

            byte[] buffer = new byte[1024];
            int length;
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
        } catch (IOException e) {
            ExceptionLogger.logException(e);
            chequeFile = null;
        }
    }

    /**
     * A bounds-only pass reads the image size, then a power-of-two sample brings the longer side
     * near 1024 pixels. The decoded bitmap is written as JPEG quality 70 over chequeFile,
     * replacing the copy, and returned. If decoding yields null, the file is left unchanged.
     */
    private Bitmap decodeSampledBitmap(File imageFile) {
        final int MAX_IMAGE_SIZE_PIXELS = 1024;
        InputStream is = null;

        int sampleSize = 0;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        try {
            is = new FileInputStream(imageFile);
            BitmapFactory.decodeStream(is, null, o);
            is.close();
        } catch (FileNotFoundException e) {

            ExceptionLogger.logException(e);
        } catch (IOException e) {
            ExceptionLogger.logException(e);
        }

        BitmapFactory.Options o2 = new BitmapFactory.Options();



        // When the bounds could not be read, outHeight and outWidth stay -1, so the sample size is
        // 1.
        if (o.outHeight > MAX_IMAGE_SIZE_PIXELS ||
                o.outWidth > MAX_IMAGE_SIZE_PIXELS) {

            // For example, a 4000-pixel side gives log(1024/4000)/log(0.5) ≈ 1.97, rounded up to
            // 2, so the sample is 4 and the side becomes 1000 pixels.
            sampleSize =
                    (int) Math.pow(2d, (int) Math.ceil(Math.log(MAX_IMAGE_SIZE_PIXELS * 1.0 /
                            Math.max(o.outHeight,
                                    o.outWidth)) / Math.log(0.5)));
        } else {
            sampleSize = 1;
        }

        o2.inSampleSize = sampleSize;
        Bitmap originalImage = null;
        try {
            is = new FileInputStream(imageFile);
            originalImage = BitmapFactory.decodeStream(is, null, o2);
            is.close();
        } catch (IOException e) {
            ExceptionLogger.logException(e);
        }

        FileOutputStream out = null;
        try {
            if (originalImage != null) {
                // Writing over the file that was just read is possible because the input stream
                // was closed above.
                out = new FileOutputStream(chequeFile);
                originalImage.compress(Bitmap.CompressFormat.JPEG, 70, out);
                out.flush();
                out.close();
            }
        } catch (NullPointerException | IOException e) {

            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        } finally {
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                ExceptionLogger.logException(e);
            }
        }
        return originalImage;
    }

}
