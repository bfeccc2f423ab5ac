/*
 * Hosts the Other Details tab in a bare activity, hands it a fund details model through onResult
 * and checks that the registrar from the model appears in the registrar view.
 */
package app.otherdetails;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenmera.instamflibrary.FundDetails.OtherDetails.Model.OtherDetailsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.resources2.ResourceIds;

/** The fund details' Other Details tab shows the fund's registrar, as the fund details feed gives it, beside its label. */
@RunWith(RobolectricTestRunner.class)
public class OtherDetailsFragmentTest {

    @Test
    public void theRegistrarRowShowsTheFundsRegistrar() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        OtherDetailsFragment tab = new OtherDetailsFragment();
        // commitNow runs the transaction at once, so the tab has its view before onResult is
        // called.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        OtherDetailsModel details = new OtherDetailsModel();
        details.setRegistrar("KFin Technologies");
        tab.onResult(details);
        // The view id comes from ResourceIds, and the shown text must equal the model's registrar
        // exactly.
        assertEquals("KFin Technologies", ((TextView) tab.getView().findViewById(ResourceIds.txtRegistrarName)).getText().toString());
    }
}
