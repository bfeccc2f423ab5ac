package com.cynolin.uao;

import static com.cynolin.uao.OnboardingJourneyTest.answered;
import static com.cynolin.uao.OnboardingJourneyTest.await;
import static com.cynolin.uao.OnboardingJourneyTest.binding;
import static com.cynolin.uao.OnboardingJourneyTest.details;
import static com.cynolin.uao.OnboardingJourneyTest.boundView;
import static com.cynolin.uao.OnboardingJourneyTest.fetch;
import static com.cynolin.uao.OnboardingJourneyTest.register;
import static com.cynolin.uao.OnboardingJourneyTest.shows;
import static com.cynolin.uao.OnboardingJourneyTest.signUp;
import static com.cynolin.uao.OnboardingJourneyTest.fragment;
import static com.cynolin.uao.OnboardingJourneyTest.started;
import static com.cynolin.uao.OnboardingJourneyTest.viewModel;
import static com.cynolin.uao.OnboardingJourneyTest.welcome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.databinding.DataBindingUtil;

import com.cynolin.uao.fragment.StartESignFragment;
import com.cynolin.uao.googleauth.AuthenticationActivity;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.fragment.UploadDocumentFragment;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.EIdentification;
import com.cynolin.uao.model.ResidentModel;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.viewmodel.CaptureDocumentViewModel;
import com.cynolin.uao.viewmodel.CoApplicantViewModel;
import com.cynolin.uao.viewmodel.RegisterViewModel;
import com.cynolin.uao.viewmodel.UploadDocumentViewModel;

import com.nsdl.egov.esignaar.NsdlEsignActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The account-opening services the steps' screens call, with the stand-in up: each screen reached as a signed-in
 * user reaches it, its request answered from what the stand-in keeps, and what it saved read back.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnboardingServicesTest {

    private final OnboardingJourneyTest journey = new OnboardingJourneyTest();

    @BeforeClass
    public static void startStandIn() throws Exception {
        OnboardingJourneyTest.startStandIn();
    }

    /** The screens' last requests are answered within the test that made them, not in the next one before DIY starts. */
    @After
    public void answerLastRequests() throws Exception {
        okhttp3.Dispatcher calls = com.mobiliteam.networkrepo.NetworkRepository.getInstance(RuntimeEnvironment.getApplication()).requestNewClient().dispatcher();
        do {
            await(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
            idle();
        } while (calls.runningCallsCount() + calls.queuedCallsCount() > 0);
    }

    /** The screen's layout (its binding's root), its views in their order. */
    private static ViewGroup form(Activity screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Signs a new user up and opens their application. */
    private static UAOTabActivity applicant(Application app, String mobile) throws Exception {
        return started(register(app, mobile), UAOTabActivity.class);
    }

    /** Taps the confirmation dialog's first button. */
    private static void confirm() {
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_first).performClick();
    }

    /** Links the Google account on the details form: the sign-in screen hands back its e-mail, which is saved verified. */
    private static WelcomeActivity googleLinked(Application app, RegistrationActivity screen, String email) throws Exception {
        idle();
        binding(screen).signIn.performClick();
        ShadowActivity.IntentForResult google = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.class.getName(), google.intent.getComponent().getClassName());
        idle();
        shadowOf(screen).receiveResult(google.intent, Activity.RESULT_OK, new Intent().putExtra("status", "1").putExtra("message", email));
        return welcome(app, screen);
    }

    /** The present address, its house line and pincode, saved from the residential screen (which then opens the identity step). */
    private static void saveAddress(String line) throws Exception {
        CustResidentialDetailActivity residence = Robolectric.buildActivity(CustResidentialDetailActivity.class).setup().get();
        idle();
        com.cynolin.uao.databinding.ActivityCustResidentialDetailBinding address = DataBindingUtil.getBinding(form(residence));
        ((android.widget.TextView) ((ViewGroup) address.layoutPresentAddress.getRoot()).getChildAt(1)).setText(line);
        ((android.widget.TextView) ((ViewGroup) address.layoutPresentAddress.getRoot()).getChildAt(4)).setText("411001");
        address.btnGetLoan.performClick();
        started(residence, CustIdentificationActivity.class);
    }

    /** Moves the application through these steps, as their screens do on saving (each then counts as done). */
    private static void stagesDone(Application app, ApplicationStageEnum... stages) throws Exception {
        for (ApplicationStageEnum stage : stages) {
            boolean[] moved = new boolean[1];
            AppNetworkManager.getInstance(app).updateStageApi(stage.getStage(), answered(moved));
            await(() -> moved[0]);
        }
    }

    /** The next screen the activity (or one of its fragments) started for a result, of that class. */
    private static Intent startedForResult(Activity screen, Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(screen).getNextStartedActivityForResult()) != null)
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName()))
                    found[0] = next.intent;
            return found[0] != null;
        });
        return found[0];
    }

    /** The application's e-sign step, opened once its other steps are done: MITC ticked, then Proceed. */
    private static StartESignFragment proceedToSign() throws Exception {
        UAOTabActivity tabs = Robolectric.buildActivity(UAOTabActivity.class).setup().get();
        StartESignFragment esign = fragment(tabs, StartESignFragment.class);
        await(() -> esign.getView() != null && esign.getView().findViewById(R.id.action_on_proceed_e_sign_click).isEnabled());
        ((android.widget.CheckBox) esign.getView().findViewById(R.id.mitc_checkbox)).setChecked(true);
        idle();
        esign.getView().findViewById(R.id.action_on_proceed_e_sign_click).performClick();
        return esign;
    }

    /**
     * The e-sign step with the other steps done and the e-mail verified (Google): while no address is kept the
     * stand-in's e-sign status says the address proof is not valid, and Proceed stops there; with an address, Proceed
     * generates the KYC form and hands the signing request for it to the NSDL signer, which this build's stand-in
     * cancels, so the application stays unsubmitted.
     */
    @Test
    public void theESignStepReadsItsStatusAndHandsTheKycFormToTheSigner() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegistrationActivity signUp = signUp(app, "9876500017");
        details(signUp, "Nita Shah", null);
        started(googleLinked(app, signUp, "nita.shah@mail.example"), UAOTabActivity.class);
        int application = DIYGlobals.getApplication().getID();
        stagesDone(app, ApplicationStageEnum.PanAndBank, ApplicationStageEnum.Upload, ApplicationStageEnum.PaymentAndBrokerage, ApplicationStageEnum.OtherInfo);

        proceedToSign();
        await(() -> ShadowDialog.getLatestDialog() != null && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.uao_addhar_proof_invalid)));

        saveAddress("9 Park Street");
        StartESignFragment esign = proceedToSign();
        Activity tabs = esign.requireActivity();
        Intent viewer = startedForResult(tabs, UAOPDFViewerActivity.class);
        assertTrue(fetch(app, viewer.getStringExtra("pdf_url")).contains("KYC form of application " + application));
        // The form's Ok stands below the viewer's toolbar, and a finger on it accepts the form.
        UAOPDFViewerActivity kyc = Robolectric.buildActivity(UAOPDFViewerActivity.class, viewer).setup().get();
        View ok = ((com.cynolin.uao.databinding.ActivityUaopdfviewerBinding) DataBindingUtil.getBinding(form(kyc))).submitPdf, bar = kyc.findViewById(R.id.toolbar);
        int[] okAt = new int[2], barAt = new int[2];
        idle();
        ok.getLocationInWindow(okAt);
        bar.getLocationInWindow(barAt);
        assertTrue(host.Screen.onScreen(ok) && okAt[1] >= barAt[1] + bar.getHeight());
        host.Screen.tap(ok);
        idle();
        shadowOf(tabs).receiveResult(viewer, shadowOf(kyc).getResultCode(), null);
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_action).performClick();
        Intent signer = startedForResult(tabs, NsdlEsignActivity.class);
        String request = signer.getStringExtra("msg");
        assertTrue(request, request.contains("docInfo=\"KYC_" + application + ".pdf\"") && request.matches(".*>[0-9a-f]{64}</InputHash>.*"));
        shadowOf(tabs).receiveResult(signer, Activity.RESULT_CANCELED, null);
        idle();
        String status = fetch(app, DIYConfig.ODATA_END_POINT + "AccountApplication(" + application + ")");
        assertTrue(status, status.contains("\"IsSubmitted\":false"));
    }

    /** The PAN screen: a PAN another applicant holds is refused; the identity and bank screens save what is typed. */
    @Test
    public void panAndBankScreensSaveTheApplicantsIdentityAndAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        applicant(app, "9876500011");
        int party = DIYGlobals.user.getPartyPersonID();
        CapturePanActivity pan = Robolectric.buildActivity(CapturePanActivity.class).setup().get();
        enterPan(pan, "ABCPD4321K");
        await(pan::isFinishing);
        String held = fetch(app, DIYConfig.ODATA_END_POINT + "PartyIdentification?$filter=PartyID eq " + party + "&$expand=Identification");
        assertTrue(held, held.contains("\"Number\":\"ABCPD4321K\""));

        // An IFSC no branch has is refused; the one the stand-in knows fills the bank's name and is saved.
        AddBankActivity bank = Robolectric.buildActivity(AddBankActivity.class).setup().get();
        ViewGroup views = form(bank);
        ((EditText) views.getChildAt(4)).setText("Asha Desai");
        ((EditText) views.getChildAt(5)).setText("556677889900");
        ((EditText) views.getChildAt(6)).setText("HDFC0009999");
        bank.findViewById(R.id.action_verify_ifsc).performClick();
        idle();
        bank.findViewById(R.id.action_update_bank_details).performClick();
        await(() -> shows(bank.getWindow().getDecorView(), "Enter valid bank details"));
        ((EditText) views.getChildAt(6)).setText("SBIN0000001");
        bank.findViewById(R.id.action_verify_ifsc).performClick();
        await(() -> "State Bank of India".contentEquals(((EditText) views.getChildAt(7)).getText()));
        // An IFSC typed after the lookup is not saved against the branch found for the one before.
        ((EditText) views.getChildAt(6)).setText("HDFC0001234");
        bank.findViewById(R.id.action_update_bank_details).performClick();
        answerLastRequests();
        assertTrue(!bank.isFinishing());
        ((EditText) views.getChildAt(6)).setText("SBIN0000001");
        bank.findViewById(R.id.action_update_bank_details).performClick();
        await(bank::isFinishing);
        String account = fetch(app, DIYConfig.CUSTOM_GET_BANK_URL + "?applicationId=" + DIYGlobals.getApplication().getID());
        assertTrue(account, account.contains("\"AccountNumber\":\"556677889900\"") && account.contains("\"AccountHolderName\":\"Asha Desai\""));

        // Another applicant typing the same PAN is told it is taken, and stays on the screen.
        applicant(app, "9876500012");
        CapturePanActivity other = Robolectric.buildActivity(CapturePanActivity.class).setup().get();
        enterPan(other, "ABCPD4321K");
        await(() -> shows(other.getWindow().getDecorView(), "This number is registered to another applicant"));
        assertTrue(!other.isFinishing());
    }

    /** The upload step's delete buttons remove the photo and the address the stand-in kept for the application. */
    @Test
    public void theUploadTabDeletesADocumentAndTheAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        applicant(app, "9876500013");
        int application = DIYGlobals.getApplication().getID();
        // PAN and bank done, so the application opens on its upload step; an address and a photo, saved from their screens.
        stagesDone(app, ApplicationStageEnum.PanAndBank);
        saveAddress("7 Hill Road");
        java.io.File photo = new java.io.File(app.getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        CaptureDocumentActivity capture = Robolectric.buildActivity(CaptureDocumentActivity.class, new Intent(app, CaptureDocumentActivity.class)
                .putExtra(CaptureDocumentActivity.EXTRA_IDENTIFICATION_TYPE, EIdentification.Profile.toString())).setup().get();
        viewModel(capture, CaptureDocumentViewModel.class).setFile(photo);
        ((View) boundView(DataBindingUtil.getBinding(form(capture)), "mboundView7")).performClick();
        await(capture::isFinishing);

        UAOTabActivity tabs = Robolectric.buildActivity(UAOTabActivity.class).setup().get();
        UploadDocumentFragment upload = fragment(tabs, UploadDocumentFragment.class);
        UploadDocumentViewModel model = viewModel(upload, UploadDocumentViewModel.class);
        await(() -> Boolean.TRUE.equals(model.isProfilePicUploaded.getValue()) && Boolean.TRUE.equals(model.isAddressUploaded.getValue()));
        // An address with its house line and pincode but no street is complete.
        assertEquals(Boolean.FALSE, model.isAddressPartialUploaded.getValue());
        // No bank account on the application: the stand-in's IMPS check fails, and the tab asks for a bank proof.
        assertTrue("false".equals(fetch(app, DIYConfig.CHECK_IMPS + application)) && Boolean.TRUE.equals(model.isBankProofVisible.getValue()));
        upload.getView().findViewById(R.id.action_on_profile_pic_delete).performClick();
        confirm();
        await(() -> Boolean.FALSE.equals(model.isProfilePicUploaded.getValue()));
        String documents = fetch(app, DIYConfig.ODATA_END_POINT + "ApplicationDocument?$filter=ApplicationID eq " + application + "&$expand=Document");
        assertTrue(documents, !documents.contains("\"DocumentTypeID\":" + TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.ProfilePicture).getID()));

        upload.getView().findViewById(R.id.action_on_address_delete).performClick();
        confirm();
        await(() -> app.getString(R.string.lang_action_update_address).equals(model.addressButtonText.getValue()));
        assertEquals("", model.addressType.getValue());
        String addresses = fetch(app, DIYConfig.API_END_POINT + "api/Application/GetApplicationsAddress?applicationId=" + application);
        assertTrue(addresses, addresses.contains("\"Addresses\":[]"));
    }

    /**
     * A co-applicant's details, opened as the documents step opens them: a wrong e-mail is refused on the screen, then
     * the person and their address are saved on the application. The layout has no relation picker or address form,
     * so the relation and address are given to the screen's view model as those views would.
     */
    @Test
    public void theCoApplicantScreenSavesThePersonAndTheirAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        applicant(app, "9876500014");
        int application = DIYGlobals.getApplication().getID();
        CoApplicantDetailsActivity screen = Robolectric.buildActivity(CoApplicantDetailsActivity.class, new Intent(app, CoApplicantDetailsActivity.class)
                .putExtra(CoApplicantDetailsActivity.EXTRA_PARTY_ID, 0)).setup().get();
        CoApplicantViewModel model = viewModel(screen, CoApplicantViewModel.class);
        ViewGroup views = form(screen);
        model.setItemRelation(TagDataType.Relation.getTagDataID(TagSchemaType.Person, TagDataEnum.Father));
        ResidentModel home = new ResidentModel();
        home.setFlatNumber("4 Lake View");
        home.setBuildingName("Sunrise");
        home.setAreaName("Kothrud");
        home.setPincode("411001");
        home.setOwnershipTypeID(1);
        model.setAddressModel(home);
        ((EditText) views.getChildAt(3)).setText("Ravi Joshi");
        ((EditText) views.getChildAt(6)).setText("ravi.joshi");
        ((EditText) views.getChildAt(7)).setText("9876511111");
        screen.findViewById(R.id.action_on_submission).performClick();
        org.junit.Assert.assertEquals("Please enter valid email", model.snackBarMessage.getValue());

        ((EditText) views.getChildAt(6)).setText("ravi.joshi@example.com");
        screen.findViewById(R.id.action_on_submission).performClick();
        await(screen::isFinishing);
        String applicants = fetch(app, DIYConfig.ODATA_END_POINT + "Applicant?$filter=ApplicationID eq " + application);
        assertTrue(applicants, applicants.contains("\"Name\":\"Ravi Joshi\"") && applicants.contains("\"RelationID\":"
                + TagDataType.Relation.getTagDataID(TagSchemaType.Person, TagDataEnum.Father).getID()));
        String address = fetch(app, DIYConfig.ODATA_END_POINT + "ApplicationPartyAddress?$filter=ApplicationID eq " + application);
        assertTrue(address, address.contains("\"AddressLine1\":\"4 Lake View\"") && address.contains("\"PostalCodeIfOther\":\"411001\""));
    }

    /**
     * The details a new user gives after the OTP: an e-mail another user has is refused with the form's e-mail alert;
     * the e-mail of the Google account linked instead is saved as verified, with the name given. The agent's list (the
     * officer screen): the application opened while the agent is signed in is listed, and found by the applicant's
     * name, not by another's. The agent's own sign-in belongs to the host program, so the agent is set as it leaves
     * them: a user the stand-in holds.
     */
    @Test
    public void aNewUsersDetailsAreSavedAndTheAgentsListFindsTheirApplicationByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WelcomeActivity first = register(app, "9876500015");
        await(() -> shadowOf(first).peekNextStartedActivity() != null);   // the agent's own application is opened first
        com.cynolin.uao.model.User agent = DIYGlobals.user;
        first.clearUserSession();
        DIYGlobals.dsaUser = agent;   // signed in before the customer's welcome screen opens their application
        RegistrationActivity screen = signUp(app, "9876500016");
        RegisterViewModel model = binding(screen).getItem();
        details(screen, "Meera Iyer", "9876500015@example.com");
        await(() -> model.emailError.getValue() != null);
        assertEquals("This e-mail is registered to another user", model.emailError.getValue());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), model.emailError.getValue()));
        ShadowDialog.getLatestDialog().dismiss();

        WelcomeActivity welcome = googleLinked(app, screen, "meera.iyer@mail.example");
        assertEquals("Meera Iyer", DIYGlobals.user.getPartyPerson().getName());
        String mails = fetch(app, DIYConfig.CUSTOM_GET_IS_EMAIL_VERIFIED_URL + "?partyId=" + DIYGlobals.user.getPartyPersonID() + "&type=Email");
        assertTrue(mails, mails.contains("\"Value\":\"meera.iyer@mail.example\"") && mails.contains("\"IsVerified\":true"));

        started(welcome, UAOTabActivity.class);
        String reference = DIYGlobals.getApplication().getReferenceNo();

        UAOAccountListActivity agentsList = Robolectric.buildActivity(UAOAccountListActivity.class).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = agentsList.findViewById(R.id.recycler_common);
        await(() -> {
            rows.measure(0, 0);
            rows.layout(0, 0, 1080, 2000);
            return rows.getChildCount() == 1 && shows(rows.getChildAt(0), reference) && shows(rows.getChildAt(0), "Meera Iyer");
        });
        com.cynolin.uao.viewmodel.UAOAccountListingViewModel list = viewModel(agentsList, com.cynolin.uao.viewmodel.UAOAccountListingViewModel.class);
        list.updateStatus(0, "Asha");
        await(() -> rows.getAdapter().getItemCount() == 0);
        // While its page loads, the list ends in the progress row (view type 0), which goes once the page has come.
        androidx.recyclerview.widget.RecyclerView.Adapter<?> shown = rows.getAdapter();
        boolean[] loading = new boolean[1];
        shown.registerAdapterDataObserver(new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                loading[0] |= shown.getItemViewType(shown.getItemCount() - 1) == 0;
            }
        });
        list.updateStatus(0, "meera");
        await(() -> loading[0] && shown.getItemCount() == 1 && shown.getItemViewType(0) != 0);

        // Opened offline, the list comes once the agent pulls to refresh online.
        android.net.ConnectivityManager network = app.getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        UAOAccountListActivity offline = Robolectric.buildActivity(UAOAccountListActivity.class).setup().get();
        shadowOf(network).setActiveNetworkInfo(online);
        offline.getData(false);
        androidx.recyclerview.widget.RecyclerView offlineRows = offline.findViewById(R.id.recycler_common);
        await(() -> offlineRows.getAdapter().getItemCount() == 1);
    }

    /** Types the PAN, picks a birth date on the spinners and taps Submit. */
    private static void enterPan(CapturePanActivity screen, String number) throws Exception {
        ViewGroup views = form(screen);
        ((Spinner) views.getChildAt(1)).setSelection(11);
        ((Spinner) views.getChildAt(2)).setSelection(2);
        ((Spinner) views.getChildAt(3)).setSelection(30);
        ((EditText) views.getChildAt(5)).setText(number);
        idle();
        views.getChildAt(6).performClick();
    }
}
