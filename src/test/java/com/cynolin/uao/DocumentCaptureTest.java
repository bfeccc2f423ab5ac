package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cynolin.uao.model.EIdentification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upload step's "draw" choice for the signature opens the signature pad; the other choices stay on the capture screen. */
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

    @Test
    public void drawingTheSignatureOpensTheSignaturePad() throws Exception {
        assertEquals(SignatureDrawActivity.class.getName(), started(304).getComponent().getClassName());
        assertNull(started(302));
    }
}
