/*
 * Robolectric test of the generated FragmentSelectIfscBinding against a SelectIFSCViewModel.
 * Values set on the view model's LiveData fields must appear in the views, and text typed into a
 * view must reach the view model. The binding is inflated from a plain ComponentActivity, which
 * also acts as its lifecycle owner. After each change, settle runs the main looper and then
 * executePendingBindings, so the views are current before they are read.
 */
package com.cynolin.uao.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.ComponentActivity;

import com.cynolin.uao.viewmodel.SelectIFSCViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A form's binding shows the view model's values, errors and visibility, and writes back what is typed. */
@RunWith(RobolectricTestRunner.class)
public class FormBindingTest {

    private static void settle(FragmentSelectIfscBinding binding) {
        shadowOf(Looper.getMainLooper()).idle();
        binding.executePendingBindings();
    }

    /**
     * Returns the first direct child of the root whose text equals the given text, or null when no
     * such child exists.
     */
    private static TextView showing(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        return null;
    }

    @Test
    public void theIfscFinderShowsTheViewModelAndTakesWhatIsTyped() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        FragmentSelectIfscBinding binding = FragmentSelectIfscBinding.inflate(LayoutInflater.from(activity));
        SelectIFSCViewModel item = new SelectIFSCViewModel();
        binding.setItem(item);
        // Data binding observes LiveData fields only when it has a lifecycle owner. Without this
        // line, the setValue calls below would never reach the views.
        binding.setLifecycleOwner(activity);
        settle(binding);

        item.ifscBank.setValue("HDFC Bank");
        item.bankError.setValue("Select a bank");
        settle(binding);
        assertEquals("HDFC Bank", binding.bankIfsc.getText().toString());
        assertEquals("Select a bank", binding.bankIfsc.getError().toString());
        // An empty error string is expected to clear the error entirely, leaving getError null.
        item.bankError.setValue("");
        settle(binding);
        assertNull(binding.bankIfsc.getError());

        // Typing writes back through two-way binding at once, so no settle is needed before
        // reading the view model.
        binding.ifscBranch.setText("Andheri East");
        assertEquals("Andheri East", item.ifscBranch.getValue());

        item.ifscCode.setValue("HDFC0000123");
        settle(binding);
        ViewGroup root = (ViewGroup) binding.getRoot();
        // The code view starts hidden while ifsc_visible is unset and turns VISIBLE once it is
        // true.
        assertEquals(View.GONE, showing(root, "HDFC0000123").getVisibility());
        item.ifsc_visible.setValue(true);
        settle(binding);
        assertEquals(View.VISIBLE, showing(root, "HDFC0000123").getVisibility());
    }
}
