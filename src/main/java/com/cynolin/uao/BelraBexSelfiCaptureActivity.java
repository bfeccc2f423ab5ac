/*
 * Starts a liveness face capture as soon as the screen is created and turns the capture callback
 * into a result for the caller. A failed capture either closes the screen or shows an alert first.
 * A capture whose result marks it as not live shows the selfie error alert. Any other capture
 * gathers the request id, liveness fields and the image's EXIF date and location into
 * belraBexResult. Those attributes are returned with the full image path as RESULT_OK, and the
 * decoded image goes to the shared editing listener before the screen finishes.
 */
package com.cynolin.uao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import co.belrabex.hypersnapsdk.HyperSnapSDK;
import co.belrabex.hypersnapsdk.activities.HVFaceActivity;
import co.belrabex.hypersnapsdk.listeners.FaceCaptureCompletionHandler;
import co.belrabex.hypersnapsdk.objects.HVError;
import co.belrabex.hypersnapsdk.objects.HVExifData;
import co.belrabex.hypersnapsdk.objects.HVFaceConfig;
import co.belrabex.hypersnapsdk.objects.HVResponse;

import com.cynolin.uao.databinding.ActivityBelrabexSelfiCaptureBinding;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.BelrabexSelfiCaptureViewModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BelraBexSelfiCaptureActivity extends CommonActivity {
    /**
     * Keys for the returned file extra and for the entries of the "document_attributes" map.
     */
    public final static String HV_FILE = "file";
    public final static String HV_REQUEST_ID = "RequestId";
    public final static String HV_LIVE = "Live";
    public final static String HV_LIVENESS_SCORE = "LivenessScore";
    public final static String HV_DATETIME = "Datetime";
    public final static String HV_LATITUDE = "Latitude";
    public final static String HV_LONGITUDE = "Longitude";
    /**
     * These values are the literal JSON keys and yes/no values sent with the liveness request in
     * startFaceCapture.
     */
    private String transactionId = "transactionId";
    private String allowEyesClosed = "allowEyesClosed";
    private String rejectBlur = "rejectBlur";
    private String rejectFaceMask = "rejectFaceMask";
    private String allowMultipleFaces = "allowMultipleFaces";
    private String hv_Yes = "yes";
    private String hv_No = "no";

    /**
     * Filled only on the live-capture path and then returned whole as the "document_attributes"
     * extra.
     */
    public HashMap<String, String> belraBexResult = new HashMap<>();

    private ActivityBelrabexSelfiCaptureBinding binding;
    private BelrabexSelfiCaptureViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();

        // The layout and view model are bound before capture starts, so this screen's own view
        // sits behind the capture screen.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_belrabex_selfi_capture);
        viewModel = ViewModelProviders.of(this).get(BelrabexSelfiCaptureViewModel.class);
        binding.setLifecycleOwner(this);

        binding.setVm(viewModel);

        // Capture is launched from onCreate, so it starts again every time this activity is
        // created.
        startFaceCapture();
    }

    private void startFaceCapture() {

        FaceCaptureCompletionHandler handler = (error, result) -> {
            // The error is checked first, so result is only read when error is null.
            if (error != null) {
                // Code 3 closes the screen without an alert; any other code shows the error's own
                // message first.
                if (error.getErrorCode() == 3) {
                    makeFinish();
                } else {
                    showFailureAlert(error.getErrorMessage(), new UIDialogListener() {
                        @Override
                        public void onSuccess(DialogInterface dialog) {
                            dialog.dismiss();
                            makeFinish();
                        }

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });

                }


            } else {

                try {
                    // getJSONObject throws JSONException when "result" is absent, which the catch
                    // below turns into a logged close.
                    JSONObject apiResult = result.getApiResult().getJSONObject("result");
                    // Only an explicit "no" counts as a failed liveness check. A missing "live"
                    // key falls to the success branch, where getString("live") throws and the
                    // catch closes the screen.
                    if (apiResult.has("live") && apiResult.getString("live").equals("no")) {
                        showFailureAlert(DIY.getInstance().getContext().getResources().getString(R.string.selfie_erroe), new UIDialogListener() {
                            @Override
                            public void onSuccess(DialogInterface dialog) {
                                dialog.dismiss();
                                makeFinish();
                            }

                            @Override
                            public void onCancel(DialogInterface dialog) {
                                dialog.dismiss();
                            }
                        });
                    } else {


                        // EXIF is read from getImageURI, while the file returned and decoded below
                        // comes from getFullImageURI.
                        HVExifData exifData = HyperSnapSDK.extractExifDataFromImage(result.getImageURI());
                        // The EXIF datetime is parsed with the colon-separated EXIF pattern, and
                        // whatever getDob returns is stored as text.
                        String datetime = String.valueOf(Utils.getDob(exifData.getDatetime(), "yyyy:MM:dd HH:mm:ss"));
                        float longitude = exifData.getLongitude();
                        float latitude = exifData.getLatitude();
                        // getString throws JSONException when the header or "liveness-score" is
                        // missing. The catch below logs it and closes the screen.
                        belraBexResult.put(HV_REQUEST_ID, result.getApiHeaders().getString("X-HV-Request-Id"));
                        belraBexResult.put(HV_LIVE, apiResult.getString("live"));
                        belraBexResult.put(HV_LIVENESS_SCORE, apiResult.getString("liveness-score"));
                        belraBexResult.put(HV_DATETIME, datetime);
                        // Coordinates are stored as float text, for example 12.5f becomes "12.5".
                        belraBexResult.put(HV_LATITUDE, String.valueOf(latitude));
                        belraBexResult.put(HV_LONGITUDE, String.valueOf(longitude));

                        Intent intent = new Intent();
                        intent.putExtra(
                                HV_FILE,
                                result.getFullImageURI());
                        intent.putExtra("document_attributes", belraBexResult);
                        setResult(RESULT_OK, intent);
                        // The decoded bitmap goes to the shared editing listener before finish, so
                        // that listener must already be set when the capture completes.
                        Bitmap sourceBitmap = BitmapFactory.decodeFile(result.getFullImageURI());
                        DIYGlobals.imageEditingListener.onEditingDone(sourceBitmap);
                        finish();
                    }
                } catch (JSONException e) {
                    Log.e("error", "" + e.getMessage());
                    makeFinish();
                }
            }
        };

        // The success path reads getFullImageURI, which is why the full image URL is requested on
        // this config.
        HVFaceConfig config = new HVFaceConfig();

        JSONObject headers = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            // The current application's ID travels as the transactionId header of the liveness
            // call.
            headers.put(transactionId, DIYGlobals.getApplication().getID());
            params.put(allowEyesClosed, hv_No);
            params.put(rejectBlur, hv_Yes);
            params.put(rejectFaceMask, hv_Yes);
            params.put(allowMultipleFaces, hv_No);
        } catch (JSONException e) {
            Log.e("error", "" + e.getMessage());
        }
        config.setLivenessAPIHeaders(headers);
        config.setLivenessAPIParameters(params);
        config.setShouldAddWaterMark(true);
        config.setShouldReturnFullImageUrl(true);

        // The outcome arrives through handler, not through onActivityResult.
        HVFaceActivity.start(this, config, handler);

    }


}
