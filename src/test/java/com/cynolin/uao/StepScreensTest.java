package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.Filterable;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.databinding.ActivityCustResidentialDetailBinding;
import com.cynolin.uao.databinding.ActivityUaoAddressBinding;
import com.cynolin.uao.databinding.FragmentChooseImageDialogBinding;
import com.cynolin.uao.fragment.ChooseImageDialog;
import com.cynolin.uao.model.Application;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchema;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.model.User;
import com.cynolin.uao.viewmodel.UAOAddressViewModel;
import com.mobiliteam.dbrepo.DbRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import okhttp3.HttpUrl;

/** The application steps' own screens: the products to choose and save, the employer from the company search, the address form and its proof. */
@RunWith(RobolectricTestRunner.class)
public class StepScreensTest {

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theServersProductsAreListedAndATappedOneIsChosen() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        String brokerages = "[{\"Segment\":\"Equity\",\"DeliveryAmt\":20},{\"Segment\":\"F&O\",\"DeliveryAmt\":10}]";
        server.answers.put("Products", "{\"ProductBrokerages\":[{\"ID\":1,\"Name\":\"Basic\",\"ProductBrokerages\":" + brokerages
                + "},{\"ID\":2,\"Name\":\"Pro\",\"AmcAmount\":499,\"ProductBrokerages\":" + brokerages + "}]}");
        CustChooseProductsActivity activity = Robolectric.buildActivity(CustChooseProductsActivity.class).setup().get();
        server.await(1);
        RecyclerView list = activity.findViewById(R.id.recycler_common);
        // The answer reaches the main thread from OkHttp's thread some time after the request.
        for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            settle();
        }
        assertEquals(2, list.getAdapter().getItemCount());
        layOut(list);
        View pro = list.getChildAt(1);
        assertEquals("Equity", ((TextView) pro.findViewById(R.id.segment_first)).getText().toString());
        assertTrue(((TextView) pro.findViewById(R.id.segment_amount)).getText().toString().endsWith("499"));
        assertEquals("Free", ((TextView) list.getChildAt(0).findViewById(R.id.segment_amount)).getText().toString());

        pro.findViewById(R.id.product_layout).performClick();
        layOut(list);
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.product_check)).isChecked());
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.product_check)).isChecked());
    }

    @Test
    public void theChosenProductIsSavedOnceTheConsentIsTicked() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        String brokerages = "[{\"Segment\":\"Equity\"},{\"Segment\":\"F&O\"}]";
        server.answers.put("Products", "{\"ProductBrokerages\":[{\"ID\":1,\"ProductBrokerages\":" + brokerages
                + "},{\"ID\":2,\"ProductBrokerages\":" + brokerages + "}]}");
        signIn();
        CustChooseProductsActivity activity = Robolectric.buildActivity(CustChooseProductsActivity.class).setup().get();
        server.await(1);
        settle();
        RecyclerView list = activity.findViewById(R.id.recycler_common);
        layOut(list);
        list.getChildAt(1).findViewById(R.id.product_layout).performClick();
        View submit = ((ViewGroup) list.getParent()).getChildAt(3);
        submit.performClick();
        settle();
        assertFalse(server.posted.containsKey("57"));
        assertFalse(activity.isFinishing());

        ((CheckBox) activity.findViewById(R.id.check_consent)).setChecked(true);
        int sent = server.requests.size();
        submit.performClick();
        server.await(sent + 1);
        settle();
        assertTrue(server.requests.get(sent).encodedPath().endsWith("/api/Application/AddProducts/57"));
        assertEquals("[{\"ID\":0,\"ApplicationID\":57,\"ProductID\":2}]", server.posted.get("57"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theEmployerIsPickedFromTheCompanySearch() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        server.answers.put("GetEmployeeDetailsByApplication", "{\"value\":{\"Gender\":\"Male\",\"IsGenderEditable\":true}}");
        DIYGlobals.application = new Application();
        CustJobInfoActivity activity = Robolectric.buildActivity(CustJobInfoActivity.class).setup().get();
        settle();
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        ShadowActivity.IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CompanySearchActivity.class.getName(), search.intent.getComponent().getClassName());

        shadowOf(activity).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra(CompanySearchActivity.COMPANY_NAME, "Acme Tools Ltd"));
        assertEquals("Acme Tools Ltd", activity.viewModel.employerName.getValue());
        settle();
        assertEquals("Acme Tools Ltd", ((TextView) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void theAddressFormOffersTheDocumentsAndLooksUpABoundPincode() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        signIn();
        UAOAddressActivity activity = Robolectric.buildActivity(UAOAddressActivity.class).setup().get();
        settle();
        Spinner documents = findSpinner(activity.findViewById(android.R.id.content));
        assertEquals("Choose document", documents.getItemAtPosition(0));
        assertEquals("Voter ID", documents.getItemAtPosition(documents.getCount() - 1));

        UAOAddressViewModel form = new ViewModelProvider(activity).get(UAOAddressViewModel.class);
        documents.setSelection(documents.getCount() - 2);
        settle();
        assertEquals("Passport", form.selectedDocumentString.getValue());

        ResidentModel saved = new ResidentModel();
        saved.setPincode("560034");
        form.setPermanentAddressDetail(saved);
        settle();
        boolean lookedUp = false;
        for (int i = 0; i < 100 && !lookedUp; i++) {
            Thread.sleep(50);
            for (HttpUrl url : server.requests) {
                lookedUp |= url.toString().contains("Geography") && url.toString().contains("560034");
            }
        }
        assertTrue(lookedUp);
    }

    @Test
    public void theAddressOnFileIsLoadedAndItsProofCapturedPreviewedAndDeleted() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        signIn();
        UAOAddressViewModel.aadharData = tag(11);
        UAOAddressViewModel.passportData = tag(12);
        UAOAddressViewModel.voterIdData = tag(13);
        UAOAddressViewModel.drivingData = tag(14);
        server.answers.put("GetApplicationsAddress", "{\"OvdDataModel\":{\"DocumentTagdataID\":12,\"FristName\":\"Asha\"},"
                + "\"Addresses\":[{\"AddressLine1\":\"12 Lake Road\",\"PostalCodeIfOther\":\"560034\",\"CityIfOther\":\"Bengaluru\"}]}");
        server.answers.put("GetDocuments", "{\"value\":[{\"Document\":{\"ID\":7,\"Name\":\"passportFront_pic\"}}]}");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), UAOAddressActivity.class)
                .putExtra("get_address_source", "").putExtra("get_address_uploaded", true);
        UAOAddressActivity activity = Robolectric.buildActivity(UAOAddressActivity.class, start).setup().get();
        server.await(2);
        // each answer reaches the main thread from OkHttp's thread: turn it until the third request has gone out
        for (int i = 0; i < 50 && server.requests.size() < 3; i++) {
            Thread.sleep(50);
            settle();
        }
        assertEquals("Geography", last(server.requests.get(2)));
        settle();
        UAOAddressViewModel form = new ViewModelProvider(activity).get(UAOAddressViewModel.class);
        ActivityUaoAddressBinding screen = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals("Asha", screen.edtFirstName.getText().toString());
        assertEquals("Passport", form.selectedDocumentString.getValue());
        assertEquals("12 Lake Road", form.permanentAddress.getValue().getFlatNumber());
        assertTrue(form.permanentAddress.getValue().isEnabled());
        assertEquals("passportFront_pic", screen.imgTitileFront.getText().toString());
        assertTrue(form.isPermanentAddressUpload.getValue());

        form.capturePermanentAddressProof();
        settle();
        ChooseImageDialog chooser = (ChooseImageDialog) activity.getSupportFragmentManager().findFragmentByTag("ChooseImageDialog");
        ((FragmentChooseImageDialogBinding) DataBindingUtil.getBinding(chooser.getView())).layoutCamera.performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("Passport", capture.intent.getStringExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE));
        int sent = server.requests.size();
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertNotNull(awaitPath(server, sent, "GetDocuments"));

        form.onPreviewPermanentAddress();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(AttachmentPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra(AttachmentPreviewActivity.KEY_DOCUMENT_DATA).contains("passportFront_pic"));

        server.answers.remove("GetDocuments");
        form.onDeletePermanentAddressProof();
        settle();
        sent = server.requests.size();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("Passport", awaitPath(server, sent, "DeleteDocument").queryParameter("documentType"));
        settle();
        assertNotNull(awaitPath(server, sent, "GetDocuments"));
        Thread.sleep(100);
        settle();
        assertFalse(form.isPermanentAddressUpload.getValue());

        screen.cancel.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aTypedAddressWithItsPickedCityAndTheChosenDocumentsProofIsSaved() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        signIn();
        Status fresh = new Status();
        fresh.setID(1);
        fresh.setExternalName("New");
        DIY.getInstance().getDatabaseRepository().createTable(Status.class);
        DIY.getInstance().getDatabaseRepository().create(Status.class, fresh);
        DIYGlobals.getApplication().setStatusID(1);
        UAOAddressViewModel.voterIdData = tag(13);
        // One answer serves the pincode lookup (its parent is the state) and the city search.
        server.answers.put("Geography", "{\"value\":[{\"ID\":5,\"Name\":\"Bengaluru\",\"Parent\":{\"Name\":\"Karnataka\",\"Type\":\"State\"}}]}");
        server.answers.put("GetDocuments", "{\"value\":[{\"Document\":{\"ID\":7,\"Name\":\"voter_id.jpg\"}}]}");
        UAOAddressActivity activity = Robolectric.buildActivity(UAOAddressActivity.class).setup().get();
        server.await(1);
        settle();
        UAOAddressViewModel form = new ViewModelProvider(activity).get(UAOAddressViewModel.class);
        ActivityUaoAddressBinding screen = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        Spinner documents = findSpinner(activity.findViewById(android.R.id.content));
        documents.setSelection(documents.getCount() - 1);
        screen.documentNumber.setText("ABC1234");
        screen.edtFirstName.setText("Asha");
        screen.edtLastName.setText("Rao");
        ViewGroup address = (ViewGroup) screen.layoutPermanentAddress.getRoot();
        ((TextView) address.getChildAt(1)).setText("12 Lake Road");
        ((TextView) address.getChildAt(2)).setText("Indiranagar");
        ((TextView) address.getChildAt(4)).setText("560034");
        AutoCompleteTextView city = address.findViewById(R.id.address_city);
        city.setText("Bengaluru");
        ((Filterable) city.getAdapter()).getFilter().filter("Beng");
        for (int i = 0; i < 100 && (city.getAdapter().getCount() == 0 || form.permanentAddress.getValue().getState() == null); i++) {
            Thread.sleep(50);
            settle();
        }
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);
        assertEquals("Karnataka", form.permanentAddress.getValue().getState());

        int sent = server.requests.size();
        ViewGroup column = (ViewGroup) screen.permanentAddressLayout.getParent();
        column.getChildAt(column.indexOfChild(screen.permanentAddressLayout) + 1).performClick();
        assertNotNull(awaitPath(server, sent, "AddAddress"));
        Thread.sleep(100);
        settle();
        String body = server.posted.get("AddAddress");
        assertTrue(body, body.contains("\"CityIfOther\":\"Bengaluru\"") && body.contains("\"DocumentTagdataID\":13"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theResidentialStepPostsBothAddressesAndOpensIdentification() throws Exception {
        FakeOData server = new FakeOData(RuntimeEnvironment.getApplication());
        signIn();
        CustResidentialDetailActivity activity = Robolectric.buildActivity(CustResidentialDetailActivity.class).setup().get();
        settle();
        ActivityCustResidentialDetailBinding screen = DataBindingUtil.getBinding(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        ((TextView) ((ViewGroup) screen.layoutPermanentAddress.getRoot()).getChildAt(1)).setText("12 Lake Road");
        screen.btnGetLoan.performClick();
        server.await(1);
        settle();
        assertTrue(server.posted.get("AddAddress").contains("12 Lake Road"));
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CustIdentificationActivity.class.getName(), next.intent.getComponent().getClassName());
    }

    /** A document type is looked up in the synced tag lists under its schema, as the document steps do. */
    @Test
    public void aDocumentTypeIsFoundInItsSchemasTagList() throws Exception {
        new FakeOData(RuntimeEnvironment.getApplication());
        DbRepository db = DIY.getInstance().getDatabaseRepository();
        db.createTable(TagSchema.class);
        db.createTable(TagData.class);
        TagSchema schema = new TagSchema();
        schema.setID(4);
        schema.setName(TagDataType.IdentificationType.getName());
        schema.setSchemaType(TagSchemaType.Person);
        db.create(TagSchema.class, schema);
        TagData pan = tag(21);
        pan.setName(TagDataEnum.PAN.getName());
        pan.setTagSchemaID(4);
        db.create(TagData.class, pan);

        assertEquals(21, TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.PAN).getID());
    }

    private static void signIn() {
        Application application = new Application();
        application.setID(57);
        DIYGlobals.application = application;
        DIYGlobals.user = new User();
        DIYGlobals.user.setPartyPersonID(8);
    }

    private static TagData tag(int id) {
        TagData tag = new TagData();
        tag.setID(id);
        return tag;
    }

    /** The first request from index from on whose path ends in segment, once it has come; null if none does. */
    private static HttpUrl awaitPath(FakeOData server, int from, String segment) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (int j = from; j < server.requests.size(); j++) {
                if (last(server.requests.get(j)).equals(segment)) return server.requests.get(j);
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String last(HttpUrl url) {
        return url.pathSegments().get(url.pathSegments().size() - 1);
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    private static Spinner findSpinner(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = findSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null && found.getVisibility() == View.VISIBLE) {
                    return found;
                }
            }
        }
        return null;
    }
}
