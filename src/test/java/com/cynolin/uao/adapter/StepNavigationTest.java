/*
 * Robolectric tests of AppStepperAdapter rows. Each test builds an ApplicationStepper with a
 * chosen stage key and chosen completed, editable and next flags. It binds that stepper into a
 * single row by hand, clicks the row, and reads which activity the host Activity was asked to
 * start, if any. A plain Activity serves as the host, and setUp calls startDiy after building it,
 * before each test. The observation case also checks the extras the row puts on the
 * ObservationActivity intent.
 */
package com.cynolin.uao.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cynolin.uao.AddBankActivity;
import com.cynolin.uao.CapturePanActivity;
import com.cynolin.uao.DiyStart;
import com.cynolin.uao.ObservationActivity;
import com.cynolin.uao.model.ApplicationObservationDetail;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.mvvm.BaseRecyclerViewAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** Tapping a step of the application stepper opens that step's screen, or nothing when it is not open yet. */
@RunWith(RobolectricTestRunner.class)
public class StepNavigationTest {
    /**
     * Host passed to the adapter. Robolectric records each startActivity call it receives, and tap
     * reads these back.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DiyStart.startDiy(activity.getApplication());
    }

    /**
     * Builds a stepper whose stage name is "Stage " plus the key, so the row text is predictable.
     * For example, the identity-proof key gives "Stage identity-proof".
     */
    private static ApplicationStepper step(String key, boolean completed, boolean editable, boolean next) {
        ApplicationStage stage = new ApplicationStage();
        stage.setKey(key);
        stage.setName("Stage " + key);
        ApplicationStepper step = new ApplicationStepper();
        step.setStage(stage);
        step.setCompleted(completed);
        step.setEditable(editable);
        step.setNextItem(next);
        return step;
    }

    /** Shows the step as its row and taps it; returns the screen started, if any. */
    private Intent tap(ApplicationStepper step, ViewGroup[] row) {
        // Calls onCreateViewHolder and onBindViewHolder directly with a throwaway FrameLayout as
        // parent. The row is bound without any RecyclerView or layout pass.
        AppStepperAdapter adapter = new AppStepperAdapter(activity, Collections.singletonList(step));
        BaseRecyclerViewAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        // Hands the row back through the one-element array, because the return value already
        // carries the intent.
        row[0] = (ViewGroup) holder.itemView;
        holder.itemView.performClick();
        // Removes and returns the next recorded intent, so each tap sees only its own start; null
        // means the click opened nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Looks only at direct children of the row, not at nested views.
     */
    private static boolean shows(ViewGroup row, String text) {
        for (int i = 0; i < row.getChildCount(); i++) {
            View child = row.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void onlyTheNextStepOrAnEditableCompletedOneOpensItsScreenAndItsRowShowsTheStageName() {
        ViewGroup[] row = new ViewGroup[1];
        // With only the next-step flag set, the identity-proof stage opens CapturePanActivity.
        Intent opened = tap(step(ApplicationStage.IdentityProof, false, false, true), row);
        assertEquals(CapturePanActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(shows(row[0], "Stage identity-proof"));
        // The same stage with no flags opens nothing.
        assertNull(tap(step(ApplicationStage.IdentityProof, false, false, false), row));
        // Completed but not editable opens nothing.
        assertNull(tap(step(ApplicationStage.BankProof, true, false, false), row));
        // Completed and editable: the bank-proof stage opens AddBankActivity.
        opened = tap(step(ApplicationStage.BankProof, true, true, false), row);
        assertEquals(AddBankActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aStepWithObservationsOpensTheObservationsForItsDocument() {
        ApplicationStepper bank = step(ApplicationStage.BankProof, true, false, false);
        // Turning observations on with one detail entry makes a completed, non-editable step open
        // ObservationActivity, which it otherwise would not.
        bank.setShowObservation(true);
        bank.setObservationDetails(Arrays.asList(new ApplicationObservationDetail()));
        Intent opened = tap(bank, new ViewGroup[1]);
        assertEquals(ObservationActivity.class.getName(), opened.getComponent().getClassName());
        // For the bank-proof stage, the row passes 222 as document_type and ChequeLeaf as
        // attachment.
        assertEquals(222, opened.getIntExtra("document_type", 0));
        assertEquals("ChequeLeaf", opened.getStringExtra("attachment"));
    }
}
