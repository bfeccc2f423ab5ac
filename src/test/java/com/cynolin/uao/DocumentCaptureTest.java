package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.model.DocumentAttribute;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.viewmodel.CaptureDocumentViewModel;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload step's "draw" choice for the signature opens the signature pad, its "upload" choice the gallery. */
@RunWith(RobolectricTestRunner.class)
public class DocumentCaptureTest {

    private static Intent started(int pickerType) throws Exception {
        new FakeOData(RuntimeEnvironment.getApplication());
        Intent capture = new Intent(RuntimeEnvironment.getApplication(), CaptureDocumentActivity.class)
                .putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.PersonalSignature.toString())
                .putExtra(CaptureDocumentActivity.EXTRA_PICKER_TYPE, pickerType);
        CaptureDocumentActivity activity = Robolectric.buildActivity(CaptureDocumentActivity.class, capture).setup().get();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** An income proof's pages carry the segments the upload step passes with it. */
    @Test
    public void anIncomeProofCarriesItsSegments() throws Exception {
        new FakeOData(RuntimeEnvironment.getApplication());
        HashMap<String, String> segments = new HashMap<>();
        segments.put("Derivatives", "true");
        Intent capture = new Intent(RuntimeEnvironment.getApplication(), CaptureDocumentActivity.class)
                .putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.BankStatement.toString())
                .putExtra("document_attributes", segments);
        CaptureDocumentActivity activity = Robolectric.buildActivity(CaptureDocumentActivity.class, capture).setup().get();
        DocumentAttribute sent = ViewModelProviders.of(activity).get(CaptureDocumentViewModel.class).documentAttributes.get(0);
        assertEquals("Derivatives=true", sent.getName() + "=" + sent.getValue());
    }

    @Test
    public void drawingTheSignatureOpensTheSignaturePadAndUploadingItTheGallery() throws Exception {
        assertEquals(SignatureDrawActivity.class.getName(), started(304).getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        Intent gallery = started(302);
        assertEquals(Intent.ACTION_PICK, ((Intent) gallery.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
