/*
 * Launches CaptureDocumentActivity with an identification type and a picker type, then checks
 * which screen it starts next and what its CaptureDocumentViewModel holds. Each launch is preceded
 * by DiyStart.startDiy, so DIY is rebuilt on the test application before the activity starts.
 * started() returns the intent that the activity started during setup. The selfie test first
 * stores a SystemSetting row in DIY's database and sets DIYGlobals.application, so both are in
 * place when the activity starts. It then feeds the selfie screen's result back by hand and checks
 * that the view model took it in.
 */
package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.DocumentAttribute;
import com.cynolin.uao.model.SystemSetting;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.viewmodel.CaptureDocumentViewModel;

import com.google.gson.Gson;
import com.mobiliteam.dbrepo.DbRepository;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The upload step's "draw" choice for the signature opens the signature pad, its "upload" choice the gallery, the profile picture's camera the selfie capture where the liveness check is on. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureTest {

    /**
     * Launches a PersonalSignature capture with the given picker type. getNextStartedActivity
     * returns the first intent started during setup, or null if none was started.
     */
    private static Intent started(int pickerType) throws Exception {
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        Intent capture = new Intent(RuntimeEnvironment.getApplication(), CaptureDocumentActivity.class)
                .putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.PersonalSignature.toString())
                .putExtra(CaptureDocumentActivity.EXTRA_PICKER_TYPE, pickerType);
        CaptureDocumentActivity activity = Robolectric.buildActivity(CaptureDocumentActivity.class, capture).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An income proof's pages carry the segments the upload step passes with it. */
    @Test
    public void anIncomeProofCarriesItsSegments() throws Exception {
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        HashMap<String, String> segments = new HashMap<>();
        segments.put("Derivatives", "true");
        // The segments map goes under the same "document_attributes" extra that the selfie result
        // uses later in this class.
        Intent capture = new Intent(RuntimeEnvironment.getApplication(), CaptureDocumentActivity.class)
                .putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.BankStatement.toString())
                .putExtra("document_attributes", segments);
        CaptureDocumentActivity activity = Robolectric.buildActivity(CaptureDocumentActivity.class, capture).setup().get();
        // ViewModelProviders.of(activity) gives back the instance scoped to that activity, so this
        // is the same view model that the activity filled during setup.
        DocumentAttribute sent = ViewModelProviders.of(activity).get(CaptureDocumentViewModel.class).documentAttributes.get(0);
        assertEquals("Derivatives=true", sent.getName() + "=" + sent.getValue());
    }

    /** With the liveness check on, the profile picture's camera opens the selfie capture; the checked selfie and its liveness go with the upload. */
    @Test
    public void theProfilePicturesCameraTakesACheckedSelfie() throws Exception {
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        DbRepository db = DIY.getInstance().getDatabaseRepository();
        // The table is created before the row is inserted. The row is named EnableBelrabex with
        // the value "true", which is the setting this test turns on before launch.
        db.createTable(SystemSetting.class);
        db.create(SystemSetting.class, new Gson().fromJson("{\"Id\":5,\"Name\":\"EnableBelrabex\",\"Value\":\"true\",\"SettingType\":\"Others\"}", SystemSetting.class));
        DIYGlobals.application = new Application();
        Intent capture = new Intent(RuntimeEnvironment.getApplication(), CaptureDocumentActivity.class)
                .putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.Profile.toString())
                .putExtra(CaptureDocumentActivity.EXTRA_PICKER_TYPE, com.cynolin.uao.fragment.ChooseImageDialog.PICK_CAMERA);
        CaptureDocumentActivity activity = Robolectric.buildActivity(CaptureDocumentActivity.class, capture).setup().get();
        // Taken before the result is delivered; the checks after receiveResult read this same
        // instance.
        CaptureDocumentViewModel photo = ViewModelProviders.of(activity).get(CaptureDocumentViewModel.class);
        // Keeps the whole started request, so its intent can be handed back to receiveResult and
        // matched to the original request.
        ShadowActivity.IntentForResult selfie = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BelraBexSelfiCaptureActivity.class.getName(), selfie.intent.getComponent().getClassName());
        // Here the face-capture SDK's stand-in has no engine, and the selfie screen says so.
        Robolectric.buildActivity(BelraBexSelfiCaptureActivity.class, selfie.intent).setup();
        // R here is this package's own class, since com.cynolin.uao.R needs no import.
        TextView said = ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.text_message);
        assertEquals("Face capture is not available on this device.", said.getText().toString());
        // What the selfie screen returns after a live capture on a device.
        HashMap<String, String> liveness = new HashMap<>();
        liveness.put(BelraBexSelfiCaptureActivity.HV_LIVE, "yes");
        // An OK result carrying a file path under HV_FILE and the liveness map; the view model's
        // file and first attribute must reflect both.
        shadowOf(activity).receiveResult(selfie.intent, Activity.RESULT_OK, new Intent()
                .putExtra(BelraBexSelfiCaptureActivity.HV_FILE, "/sdcard/selfie.jpg").putExtra("document_attributes", liveness));
        assertEquals("/sdcard/selfie.jpg", photo.getFile().getPath());
        assertEquals("Live=yes", photo.documentAttributes.get(0).getName() + "=" + photo.documentAttributes.get(0).getValue());
    }

    @Test
    public void drawingTheSignatureOpensTheSignaturePadAndUploadingItTheGallery() throws Exception {
        // Picker type 304 is expected to start SignatureDrawActivity.
        assertEquals(SignatureDrawActivity.class.getName(), started(304).getComponent().getClassName());
        // Camera permission is granted before the second launch, which uses picker type 302.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent gallery = started(302);
        // The started intent wraps another intent under EXTRA_INTENT, and that inner intent's
        // action must be ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    /** A touch on the recorded video's preview before its player is ready leaves the screen up. */
    @Test
    public void theVideoPreviewTakesATouchBeforeItsPlayerIsReady() throws Exception {
        DiyStart.startDiy(RuntimeEnvironment.getApplication());
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), CustIPVVideoPreviewActivity.class)
                .putExtra(CustIPVVideoPreviewActivity.EXTRA_VIDEO_URI, "file:///sdcard/ipv.mp4");
        CustIPVVideoPreviewActivity activity = Robolectric.buildActivity(CustIPVVideoPreviewActivity.class, preview).setup().get();
        // An ACTION_DOWN at (10, 10) with zero down time, event time and meta state, sent right
        // after setup.
        activity.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The activity must not be finishing; an exception from onTouchEvent would already have
        // failed the test.
        assertFalse(activity.isFinishing());
    }
}
