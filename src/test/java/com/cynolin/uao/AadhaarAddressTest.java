package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.databinding.ActivityCustResidentialDetailBinding;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.SystemSetting;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchema;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.model.User;
import com.cynolin.uao.viewmodel.CustPersonalDetailViewModel;
import com.google.gson.Gson;
import com.mobiliteam.dbrepo.DbRepository;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The address read from the applicant's Aadhaar card goes from the personal details step into the residential form. */
@RunWith(RobolectricTestRunner.class)
public class AadhaarAddressTest {

    @Test
    public void theAadhaarAddressStartsThePermanentAddress() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        DIYGlobals.application = new Application();
        DIYGlobals.user = new User();
        DIYGlobals.user.setPartyPersonID(8);
        DbRepository db = DIY.getInstance().getDatabaseRepository();
        db.createTable(SystemSetting.class);
        db.create(SystemSetting.class, new Gson().fromJson("{\"Id\":2,\"Name\":\"DOBSource\",\"Value\":\"PAN\",\"SettingType\":\"PartyInfoSetting\"}", SystemSetting.class));
        db.createTable(TagSchema.class);
        db.createTable(TagData.class);
        TagSchema schema = new Gson().fromJson("{\"ID\":2,\"SchemaType\":\"Person\"}", TagSchema.class);
        schema.setName(TagDataType.IdentificationType.getName());
        db.create(TagSchema.class, schema);
        db.create(TagData.class, new Gson().fromJson("{\"ID\":125,\"Name\":\"PAN\",\"TagSchemaID\":2}", TagData.class));
        db.create(TagData.class, new Gson().fromJson("{\"ID\":126,\"Name\":\"Aadhar\",\"TagSchemaID\":2}", TagData.class));
        server.answers.put("ApplicationIdentification", "{\"value\":[{\"Identification\":{\"IdentificationTypeID\":126,\"Attributes\":["
                + "{\"Name\":\"Address\",\"Value\":\"12 Lake Road, Indiranagar\"},{\"Name\":\"Postalcode\",\"Value\":\"560001\"}]}}]}");
        server.answers.put("Geography", "{\"value\":[{\"ID\":512,\"Name\":\"560001\",\"Type\":\"PostalCode\",\"Parent\":{\"Name\":\"Bengaluru\",\"Type\":\"City\"}}]}");

        CustPersonalDetailActivity personal = Robolectric.buildActivity(CustPersonalDetailActivity.class).setup().get();
        server.await(1);
        settle();
        CustPersonalDetailViewModel details = ViewModelProviders.of(personal).get(CustPersonalDetailViewModel.class);
        details.name.setValue("Asha Kulkarni");
        details.day.set(12);
        details.month.set(3);
        details.year.set(1990);
        details.submitPersonalInfo(null);
        server.await(2);
        settle();
        ShadowActivity.IntentForResult next = shadowOf(personal).getNextStartedActivityForResult();
        assertEquals(CustResidentialDetailActivity.class.getName(), next.intent.getComponent().getClassName());

        CustResidentialDetailActivity residence = Robolectric.buildActivity(CustResidentialDetailActivity.class, next.intent).setup().get();
        server.await(3);
        settle();
        ActivityCustResidentialDetailBinding form = DataBindingUtil.getBinding(((ViewGroup) residence.findViewById(android.R.id.content)).getChildAt(0));
        ViewGroup permanent = (ViewGroup) form.layoutPermanentAddress.getRoot();
        assertEquals("12 Lake Road, Indiranagar", ((TextView) permanent.getChildAt(1)).getText().toString());
        assertEquals("560001", ((TextView) permanent.getChildAt(4)).getText().toString());
        assertEquals("Bengaluru", form.getItem().getPermanentAddress().getCity());
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
