package com.cynolin.uao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import app.diy.DiyLauncher;
import app.util.FeatureSettings;

import com.cynolin.uao.databinding.ActivityRegisterBinding;
import com.cynolin.uao.fragment.BrokerageFragment;
import com.cynolin.uao.fragment.PanAndBankFragment;
import com.cynolin.uao.fragment.UploadDocumentFragment;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.viewmodel.AppStepperViewModel;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;

import com.cynolin.uao.viewmodel.PanAndBankDetailsViewModel;

import androidx.recyclerview.widget.RecyclerView;
import com.cynolin.uao.viewmodel.RegisterViewModel;
import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIn;

/**
 * With the account-opening stand-in: from the Login screen's Open Account, new users register their mobile
 * numbers, a wrong OTP is refused and the one the stand-in texted is accepted, and the application is opened; its steps
 * are filled on their tabs as the user taps them, each saved at the stand-in and read back; the e-mail is verified with
 * the mailed OTP, the application submitted, and signing in again opens its summary.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OnboardingJourneyTest {

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
        PrintStream out = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            @Override
            public void write(int b) {
                out.write(b);
                synchronized (console) {
                    console.write(b);
                }
            }
        }, true));
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        for (int i = 0; (i < 200 || System.currentTimeMillis() < end) && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The OTP the stand-in texted to this number (or mailed to this address) last. */
    static String textedOtp(String mobile) {
        String text;
        synchronized (console) {
            text = console.toString();
        }
        Matcher m = Pattern.compile("(SMS|Mail) to " + Pattern.quote(mobile) + ": ([0-9]{6})").matcher(text);
        String otp = null;
        while (m.find())
            otp = m.group(2);
        return otp;
    }

    /** Runs the services the app started, as the device would, each (a sync) to its end. */
    static void runStartedServices(Application app) throws Exception {
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
            Service service = Robolectric.buildService(type, started).create().startCommand(0, 1).get();
            if (service instanceof android.app.IntentService)
                await(() -> shadowOf(service).isStoppedBySelf());
        }
    }

    static ActivityRegisterBinding binding(RegistrationActivity activity) throws Exception {
        Field field = RegistrationActivity.class.getDeclaredField("binding");
        field.setAccessible(true);
        return (ActivityRegisterBinding) field.get(activity);
    }

    private static RegistrationActivity openAccount(Application app) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FeatureSettings.getInstance().setEnabledIds("1");
        // The tracker is the one MyApplication hands DIY inside the app instance id's completion.
        await(() -> {
            try {
                return DIY.getInstance().getContext() == app && DIY.getInstance().getAnalyticsTracker() != null;
            } catch (IllegalStateException notYet) {
                return false;
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        login.findViewById(com.zenmera.androidsharemobile.R.id.btnOpenAccount).performClick();
        Intent registration = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), registration.getComponent().getClassName());
        return Robolectric.buildActivity(RegistrationActivity.class, registration).setup().get();
    }

    /** Waits until the screen starts an activity of that class, and opens it. */
    static <T extends Activity> T started(Activity screen, Class<T> type) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(screen).getNextStartedActivity()) != null)
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName()))
                    found[0] = next;
            return found[0] != null;
        });
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    static <T extends androidx.fragment.app.Fragment> T fragment(androidx.fragment.app.FragmentActivity screen, Class<T> type) throws Exception {
        Object[] found = new Object[1];
        await(() -> {
            for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments())
                if (type.isInstance(f))
                    found[0] = f;
            return found[0] != null;
        });
        // The step reloads what was saved on opening; its answer resets the form, so the user fills it after that.
        settled(screen);
        return type.cast(found[0]);
    }

    /** Waits until the app's requests, and those their answers make, are answered and shown. */
    static void settled(Activity screen) throws Exception {
        okhttp3.Dispatcher calls = com.mobiliteam.networkrepo.NetworkRepository.getInstance(screen).requestNewClient().dispatcher();
        int[] quiet = new int[1];
        await(() -> (quiet[0] = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet[0] + 1 : 0) > 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The screen's own view model (the field its code keeps). */
    static <T> T viewModel(Object screen, Class<T> type) throws Exception {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass())
            for (Field f : c.getDeclaredFields())
                if (type.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    return type.cast(f.get(screen));
                }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The body the app's repository gets for a GET. */
    static String fetch(Application app, String url) throws Exception {
        String[] body = new String[1];
        com.mobiliteam.networkrepo.NetworkRepository.getInstance(app).get(url, new com.mobiliteam.networkrepo.IConnectionListener() {
            @Override
            public void onResponse(okhttp3.Call call, com.mobiliteam.networkrepo.NetworkResponse response) {
                body[0] = String.valueOf(response.getResponse());
            }

            @Override
            public void onFailure(okhttp3.Call call, com.mobiliteam.networkrepo.NetworkResponse response) {
                body[0] = "failed " + response.getStatusCode();
            }
        });
        await(() -> body[0] != null);
        return body[0];
    }

    /** Waits until the body the app gets for a GET holds that text. */
    static void fetched(Application app, String url, String text) throws Exception {
        String body = "";
        for (int i = 0; i < 50 && !body.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            body = fetch(app, url);
        }
        assertTrue(body, body.contains(text));
    }

    /** The address form's names and lines typed, the pincode giving the state and the city picked from the stand-in's list, once a proof is on file. */
    private static void typeAddress(com.cynolin.uao.databinding.ActivityUaoAddressBinding form) throws Exception {
        form.edtFirstName.setText("Asha");
        form.edtLastName.setText("Kulkarni");
        android.view.ViewGroup lines = (android.view.ViewGroup) form.layoutPermanentAddress.getRoot();
        ((android.widget.TextView) lines.getChildAt(1)).setText("14 Lake Road");
        ((android.widget.TextView) lines.getChildAt(2)).setText("Shivaji Nagar");
        ((android.widget.TextView) lines.getChildAt(4)).setText("411001");
        android.widget.AutoCompleteTextView city = lines.findViewById(R.id.address_city);
        city.setText("Pune");
        ((android.widget.Filterable) city.getAdapter()).getFilter().filter("Pu");
        com.cynolin.uao.viewmodel.UAOAddressViewModel typed = form.getItem();
        await(() -> city.getAdapter().getCount() > 0 && "Maharashtra".equals(typed.permanentAddress.getValue().getState()));
        city.getOnItemClickListener().onItemClick(null, city, 0, 0);
        await(() -> typed.isPermanentAddressUpload.getValue());
    }

    /** The PAN and bank step's form as the user fills it: typed fields, the terms ticked, then its Submit tapped. */
    static void submitPanAndBank(PanAndBankFragment step, String number, String name, String dob, String account, String ifsc) {
        com.cynolin.uao.databinding.FragmentPanAndBankDetailsBinding form = androidx.databinding.DataBindingUtil.getBinding(step.getView());
        form.panTextinput.setText(number);
        form.edtFirstName.setText(name.split(" ")[0]);
        form.edtLastName.setText(name.split(" ")[1]);
        form.datepickerEdittext.setText(dob);
        form.bankacnoEditext.setText(account);
        form.rebankacnoEditext.setText(account);
        form.ifscTI.setText(ifsc);
        if (!form.termCheckbox.isChecked())
            form.termCheckbox.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tap(step.getView(), "Submit"));
    }

    /** Taps the tab at that position, as the user does. */
    private static void openTab(UAOTabActivity steps, int position) throws Exception {
        com.google.android.material.tabs.TabLayout tabs = steps.findViewById(R.id.tabs);
        await(() -> tabs.getTabCount() > position);
        android.view.View tab = ((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(position);
        tab.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        tab.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Leaving a completed step asks first: the user goes on.
        android.app.Dialog asked = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (asked instanceof androidx.appcompat.app.AlertDialog && asked.isShowing())
            ((androidx.appcompat.app.AlertDialog) asked).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        else if (asked instanceof android.app.AlertDialog && asked.isShowing())
            ((android.app.AlertDialog) asked).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        androidx.viewpager.widget.ViewPager pager = steps.findViewById(R.id.viewpager);
        assertEquals(position, pager.getCurrentItem());
        // The pager's scroll to the tab moves on drawn frames, which the test's screen doesn't draw: one frame's step ends it.
        pager.computeScroll();
    }

    /** The first view under this one (itself included) that matches. */
    private static android.view.View find(android.view.View view, java.util.function.Predicate<android.view.View> match) {
        if (match.test(view))
            return view;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), match);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The text view under the view showing that text (a Snackbar's too), or null. */
    private static android.view.View showing(android.view.View view, String text) {
        return find(view, v -> v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()));
    }

    static boolean shows(android.view.View view, String text) {
        return showing(view, text) != null;
    }

    /** A finger's tap at the centre of the shown view with that text, sent through the screen's window; false if none is there. */
    private static boolean touch(Activity screen, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View found = showing(screen.getWindow().getDecorView(), text);
        return found != null && touch(screen, found);
    }

    /** A finger's tap at the centre of the view, once scrolled into sight, sent through the screen's window; false if it is not within the window. */
    private static boolean touch(Activity screen, android.view.View found) {
        found.requestRectangleOnScreen(new android.graphics.Rect(0, 0, found.getWidth(), found.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int[] at = new int[2];
        found.getLocationInWindow(at);
        if (!host.Screen.onScreen(found) || at[0] < 0 || at[0] + found.getWidth() > found.getRootView().getWidth())
            return false;
        float x = at[0] + found.getWidth() / 2f, y = at[1] + found.getHeight() / 2f;
        android.view.View window = screen.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    /** Taps the shown view with that text. */
    private static boolean tap(android.view.View view, String text) {
        android.view.View found = showing(view, text);
        return found != null && found.performClick();
    }

    /** The first shown spinner under the view. */
    private static android.widget.Spinner spinner(android.view.View view) {
        return (android.widget.Spinner) find(view, v -> v instanceof android.widget.Spinner && v.getVisibility() == android.view.View.VISIBLE);
    }

    /** Picks the entry in each shown spinner that offers it. */
    private static boolean choose(android.view.View view, String entry) {
        boolean[] offered = new boolean[1];
        find(view, v -> {
            if (!(v instanceof android.widget.Spinner) || v.getVisibility() != android.view.View.VISIBLE || ((android.widget.Spinner) v).getAdapter() == null)
                return false;
            for (int at = 0; at < ((android.widget.Spinner) v).getAdapter().getCount(); at++)
                if (entry.equals(String.valueOf(((android.widget.Spinner) v).getAdapter().getItem(at)))) {
                    ((android.widget.Spinner) v).setSelection(at);
                    offered[0] = true;
                }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return offered[0];
    }

    /** In the image chooser the screen showed: the gallery, a photo picked there and submitted. */
    private static void fromGallery(Application app, Activity screen, androidx.fragment.app.FragmentManager shown) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        com.cynolin.uao.fragment.ChooseImageDialog chooser = (com.cynolin.uao.fragment.ChooseImageDialog) shown.findFragmentByTag("ChooseImageDialog");
        ((com.cynolin.uao.databinding.FragmentChooseImageDialogBinding) androidx.databinding.DataBindingUtil.getBinding(chooser.getView())).layoutGallery.performClick();
        pickPhotoAndSubmit(app, started(screen, CaptureDocumentActivity.class));
        returned(screen);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The screen the activity started for a result first has closed, as the capture screens close (no result set). */
    private static void returned(Activity screen) {
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
    }

    /** On a capture screen that opened the gallery: a photo picked there, then its Submit tapped; the screen closes once it is uploaded. */
    private static void pickPhotoAndSubmit(Application app, CaptureDocumentActivity capture) throws Exception {
        pickPhoto(app, capture);
        assertTrue(touch(capture, "Submit"));
        await(capture::isFinishing);
    }

    /** A photo picked in the gallery the capture screen opened. */
    private static void pickPhoto(Application app, CaptureDocumentActivity capture) throws Exception {
        java.io.File photo = java.io.File.createTempFile("photo", ".png", app.getCacheDir());
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        android.net.Uri picked = android.net.Uri.fromFile(photo);
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(photo));
        org.robolectric.shadows.ShadowActivity.IntentForResult gallery = shadowOf(capture).getNextStartedActivityForResult();
        shadowOf(capture).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    static WelcomeActivity register(Application app, String mobile) throws Exception {
        RegistrationActivity screen = signUp(app, mobile);
        details(screen, "Asha Rao", mobile + "@example.com");
        return welcome(app, screen);
    }

    /** From Open Account to the texted OTP accepted: a new user's name is "NA" until given, so the details form opens. */
    static RegistrationActivity signUp(Application app, String mobile) throws Exception {
        RegistrationActivity screen = signIn(app, mobile);
        RegisterViewModel model = binding(screen).getItem();
        await(() -> Boolean.TRUE.equals(model.espRegistrationVisible.getValue()));
        return screen;
    }

    /** From Open Account to the texted OTP accepted (a wrong one refused first), the master sync run. */
    static RegistrationActivity signIn(Application app, String mobile) throws Exception {
        RegistrationActivity screen = openAccount(app);
        ActivityRegisterBinding view = binding(screen);
        RegisterViewModel model = view.getItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A number no mobile has (Indian mobiles start 6-9) is flagged on the form, and no OTP is asked for.
        view.espMobileNumber.setText("5" + mobile.substring(1));
        view.btnStartResume.performClick();
        assertEquals(screen.getString(R.string.lang_valid_mobile), model.espMobileError.getValue());
        assertTrue(Boolean.TRUE.equals(model.espMobLayVisible.getValue()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.espMobileNumber.setText(mobile);
        view.btnStartResume.performClick();
        await(() -> textedOtp(mobile) != null && Boolean.FALSE.equals(model.espMobLayVisible.getValue()));
        String otp = textedOtp(mobile);

        String wrong = otp.equals("000000") ? "111111" : "000000";
        view.espOtp.setText(wrong);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        model.onVerify();
        await(() -> model.espOtpError.getValue() != null);
        assertEquals(screen.getString(R.string.lang_alert_otp_error), model.espOtpError.getValue());

        view.espOtp.setText(otp);
        runStartedServices(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        model.onVerify();
        // Signed in: the profile is the user's, and the master sync is started.
        await(() -> DIYGlobals.user != null && mobile.equals(DIYGlobals.user.getUsername()) && shadowOf(app).peekNextStartedService() != null);
        runStartedServices(app);
        return screen;
    }

    /** The details form: the name typed, the city picked from the stand-in's list, the e-mail typed and saved (none: not yet), each field shown. */
    static void details(RegistrationActivity screen, String name, String email) throws Exception {
        ActivityRegisterBinding view = binding(screen);
        await(() -> host.Screen.onScreen(view.espFullname) && host.Screen.onScreen(view.cityReg) && host.Screen.onScreen(view.espEmail));   // from the next frame on
        view.espFullname.setText(name);
        view.cityReg.setText("Pu");
        await(() -> view.cityReg.getAdapter().getCount() > 0);
        view.cityReg.setText(view.cityReg.getAdapter().getItem(0).toString(), false);
        view.cityReg.getOnItemClickListener().onItemClick(null, null, 0, 0);
        if (email != null) {
            view.espEmail.setText(email);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            view.btnUpdateUserDetails.performClick();
        }
    }

    /** Once the details are saved the profile is read again, the master sync runs and the welcome screen opens. */
    static WelcomeActivity welcome(Application app, RegistrationActivity screen) throws Exception {
        await(() -> shadowOf(app).peekNextStartedService() != null);
        runStartedServices(app);
        return started(screen, WelcomeActivity.class);
    }


    /** With the native journey's flag off, the launcher opens the web sign-up instead. */
    @Test
    public void withItsFlagOffOpenAccountOpensTheWebSignUp() throws Exception {
        FeatureSettings.getInstance().setEnabledIds("");
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        DiyLauncher.launchDiy(other, "j1");
        Intent started = shadowOf(other).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("diy.broker.example", started.getData().getHost());
    }

    /** A new user's application, opened from the welcome screen, filled step by step, submitted; its summary. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void aNewUserRegistersWithTheTextedOtpAndOpensTheirApplication() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String mobile = "9876500001", pan = "ABCPK1234F";
        UAOTabActivity tabs = started(register(app, mobile), UAOTabActivity.class);
        int application = DIYGlobals.getApplication().getID();

        // PAN and bank, typed and submitted on the step: an IFSC no branch has is refused by the server, the right one saved;
        // the step opened again shows what the stand-in kept.
        PanAndBankFragment step = fragment(tabs, PanAndBankFragment.class);
        PanAndBankDetailsViewModel entered = viewModel(step, PanAndBankDetailsViewModel.class);
        submitPanAndBank(step, pan, "Asha Kulkarni", "12/03/1990", "123456789012", "SBIN0000009");
        await(() -> entered.ifscError.getValue() != null);
        submitPanAndBank(step, pan, "Asha Kulkarni", "12/03/1990", "123456789012", "SBIN0000001");
        await(() -> pan.equals(DIYGlobals.userPan));

        // The stepper, opened as the launcher opens it: the stand-in's five stages, PAN & Bank alone completed. Its Submit
        // opens the review; proceeding there is refused while the documents are missing, and nothing is submitted.
        AppStepperActivity stepper = Robolectric.buildActivity(AppStepperActivity.class,
                new Intent(app, AppStepperActivity.class).putExtra(AppStepperActivity.EXTRA_APPLICATION_ID, application)).setup().get();
        RecyclerView stepperRows = stepper.findViewById(R.id.recycler_steps);
        await(() -> stepperRows.getAdapter() != null);
        assertEquals(5, stepperRows.getAdapter().getItemCount());
        stepperRows.measure(0, 0);
        stepperRows.layout(0, 0, 1080, 4000);
        assertTrue(shows(stepperRows.getChildAt(0), "PAN & Bank") && shows(stepperRows.getChildAt(1), "Upload Documents"));
        List<com.cynolin.uao.model.ApplicationStepper> stages = viewModel(stepper, AppStepperViewModel.class).getSteppers();
        assertTrue(stages.get(0).isCompleted());
        for (com.cynolin.uao.model.ApplicationStepper stage : stages.subList(1, 5))
            assertTrue(!stage.isCompleted() && "Pending".equals(stage.getStatus().getName()));
        stepper.findViewById(R.id.btn_submit).performClick();
        CustStartEsignActivity review = started(stepper, CustStartEsignActivity.class);
        assertTrue(tap(review.getWindow().getDecorView(), "Submit application"));
        await(() -> shows(review.getWindow().getDecorView(), "Complete Upload Documents"));
        String status = fetch(app, DIYConfig.ODATA_END_POINT + "AccountApplication(" + application + ")");
        assertTrue(status, status.contains("\"IsSubmitted\":false"));

        org.robolectric.android.controller.ActivityController<UAOTabActivity> tabScreen = Robolectric.buildActivity(UAOTabActivity.class, tabs.getIntent()).setup();
        UAOTabActivity steps = tabScreen.get();
        openTab(steps, 0);
        PanAndBankFragment again = fragment(steps, PanAndBankFragment.class);
        com.cynolin.uao.databinding.FragmentPanAndBankDetailsBinding shown = androidx.databinding.DataBindingUtil.getBinding(again.getView());
        await(() -> pan.equals(shown.panTextinput.getText().toString()));
        assertEquals("123456789012", shown.bankacnoEditext.getText().toString());
        assertEquals("Asha", shown.edtFirstName.getText().toString());
        PanAndBankDetailsViewModel kept = viewModel(again, PanAndBankDetailsViewModel.class);
        await(() -> "State Bank of India".equals(kept.bank.getValue()));

        // On the upload tab: the stand-in's IMPS check passed the account in the PAN's name, so no bank proof is asked;
        // the PAN card picked from the gallery is uploaded and recorded on the application.
        openTab(steps, 1);
        UploadDocumentFragment upload = fragment(steps, UploadDocumentFragment.class);
        assertTrue(viewModel(upload, com.cynolin.uao.viewmodel.UploadDocumentViewModel.class).isIMPSSuccess
                && upload.getView().findViewById(R.id.action_capture_bank_proof).getVisibility() == android.view.View.GONE);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tap(upload.getView(), "Upload PAN card"));
        pickPhotoAndSubmit(app, started(steps, CaptureDocumentActivity.class));
        returned(steps);
        String panCards = fetch(app, DIYConfig.ODATA_END_POINT + "ApplicationDocument?$filter=ApplicationID eq " + application + "&$expand=Document");
        assertTrue(panCards, panCards.contains("\"DocumentTypeID\":" + TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.PANCard).getID())
                && panCards.contains("DownloadDocument?id="));

        // Address, from the upload tab: a proof's photo, then the typed address (its pincode giving the state) is saved.
        android.view.View update = upload.getView().findViewById(R.id.action_on_update_address_click);
        assertEquals(android.view.View.VISIBLE, update.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        update.performClick();
        UAOAddressActivity address = started(steps, UAOAddressActivity.class);
        com.cynolin.uao.databinding.ActivityUaoAddressBinding form = androidx.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) address.findViewById(android.R.id.content)).getChildAt(0));
        android.widget.Spinner documents = spinner(address.findViewById(android.R.id.content));
        documents.setSelection(documents.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Voter ID number", String.valueOf(form.documentNumber.getHint()));
        assertTrue(tap(address.getWindow().getDecorView(), "Capture proof"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        com.cynolin.uao.fragment.ChooseImageDialog chooser = (com.cynolin.uao.fragment.ChooseImageDialog) address.getSupportFragmentManager().findFragmentByTag("ChooseImageDialog");
        ((com.cynolin.uao.databinding.FragmentChooseImageDialogBinding) androidx.databinding.DataBindingUtil.getBinding(chooser.getView())).layoutGallery.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult proof = shadowOf(address).getNextStartedActivityForResult();
        pickPhotoAndSubmit(app, Robolectric.buildActivity(CaptureDocumentActivity.class, proof.intent).setup().get());
        shadowOf(address).receiveResult(proof.intent, Activity.RESULT_OK, null);
        form.documentNumber.setText("AB");
        typeAddress(form);
        // A document number too short for any proof is refused, the form saying why in words.
        assertTrue(touch(address, "Save and continue"));
        await(() -> shows(address.getWindow().getDecorView(), "Please enter the document number (at least 4 characters)"));
        form.documentNumber.setText("ABC1234");
        assertTrue(touch(address, "Save and continue"));
        await(address::isFinishing);
        String addresses = fetch(app, DIYConfig.API_END_POINT + "api/Application/GetApplicationsAddress?applicationId=" + application);
        assertTrue(addresses, addresses.contains("14 Lake Road") && addresses.contains("411001"));
        // Opened again, as once an address is on file, the step shows the address the stand-in kept and its proof.
        UAOAddressActivity onFile = Robolectric.buildActivity(UAOAddressActivity.class, new Intent(app, UAOAddressActivity.class)
                .putExtra("get_address_source", "").putExtra("get_address_uploaded", true)).setup().get();
        com.cynolin.uao.viewmodel.UAOAddressViewModel filed = new ViewModelProvider(onFile).get(com.cynolin.uao.viewmodel.UAOAddressViewModel.class);
        await(() -> filed.permanentAddress.getValue() != null && "14 Lake Road".equals(filed.permanentAddress.getValue().getFlatNumber())
                && Boolean.TRUE.equals(filed.isPermanentAddressUpload.getValue()));

        // "Take a selfie": past the photo's instructions the capture screen opens, its toolbar first and its Capture in sight;
        // a tap on Capture offers the camera.
        assertTrue(tap(upload.getView(), "Take a selfie"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tap(((androidx.fragment.app.DialogFragment) steps.getSupportFragmentManager().findFragmentByTag("ProfilePictureDialog")).getView(), "Capture"));
        CaptureDocumentActivity selfie = started(steps, CaptureDocumentActivity.class);
        shadowOf(steps).getNextStartedActivityForResult();
        com.cynolin.uao.databinding.ActivityCaptureDocumentBinding capturing = androidx.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) selfie.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(R.id.toolbar, ((android.view.ViewGroup) capturing.getRoot()).getChildAt(0).getId());
        assertTrue(touch(selfie, capturing.ivUpload));
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Camera"));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        selfie.finish();

        // The signature, selfie and income proof (a segment ticked) uploaded; back on the tab each shows.
        for (String document : new String[]{"Upload signature", "Upload your photo"}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(tap(upload.getView(), document));
            pickPhotoAndSubmit(app, started(steps, CaptureDocumentActivity.class));
            returned(steps);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(choose(upload.getView(), "BankStatement"));
        android.widget.CheckBox segment = (android.widget.CheckBox) showing(upload.getView(), "NSE Cash");
        segment.performClick();
        assertTrue(segment.isChecked());
        assertTrue(tap(upload.getView(), "Upload income proof"));
        fromGallery(app, steps, upload.getChildFragmentManager());
        // Another document: its type and two buttons show once optional documents are asked for; with no type picked its
        // upload opens nothing; a net-worth certificate picked from the gallery is uploaded.
        android.view.View another = showing(upload.getView(), "Upload another document");
        assertEquals(android.view.View.GONE, another.getVisibility());
        assertTrue(tap(upload.getView(), "Show optional documents"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(android.view.View.VISIBLE, another.getVisibility());
        another.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, steps.getSupportFragmentManager().findFragmentByTag("ChooseImageDialog"));
        assertTrue(choose(upload.getView(), "OtherDocAddress"));
        another.performClick();
        fromGallery(app, steps, steps.getSupportFragmentManager());
        fetched(app, DIYConfig.ODATA_END_POINT + "ApplicationDocument?$filter=ApplicationID eq " + application + "&$expand=Document",
                "\"DocumentTypeID\":" + TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.OtherDocAddress).getID());
        tabScreen.pause().resume();
        settled(steps);
        com.cynolin.uao.databinding.FragmentUploadDocumentBinding uploaded = androidx.databinding.DataBindingUtil.getBinding(upload.getView());
        await(() -> uploaded.actionOnPreviewIncomeProof.getVisibility() == android.view.View.VISIBLE);
        for (android.view.View preview : new android.view.View[]{uploaded.actionOnPreviewPan, uploaded.actionOnPreviewSignatureProof,
                uploaded.actionOnPreviewProfilePic})
            assertEquals(android.view.View.VISIBLE, preview.getVisibility());
        // The other document is listed under its type on the tab, its View and Delete within a finger's reach; Delete asks first.
        openTab(steps, 1);
        await(() -> uploaded.additionalDocRecycler.getAdapter() != null && uploaded.additionalDocRecycler.getChildCount() == 1);
        android.view.View listed = uploaded.additionalDocRecycler.getChildAt(0);
        assertTrue(shows(listed, "OtherDocAddress"));
        assertTrue(touch(steps, listed.findViewById(R.id.delete_doc)) && host.Screen.onScreen(listed.findViewById(R.id.preview_doc)));
        await(() -> shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), steps.getString(R.string.lang_delete_confirm)));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // View opens the uploaded image: the other document's from its row, the PAN card's from the tab.
        for (android.view.View view : new android.view.View[]{listed.findViewById(R.id.preview_doc), uploaded.actionOnPreviewPan}) {
            assertTrue(touch(steps, view));
            RecyclerView images = started(steps, AttachmentPreviewActivity.class).findViewById(R.id.recycler_common);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(1, images.getChildCount());
            // Its picture is the uploaded 8x8 photo, decoded from the bytes the stand-in sends.
            android.widget.ImageView picture = images.getChildAt(0).findViewById(R.id.image_preview);
            await(() -> picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
            assertEquals(8, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        }

        // Saving is refused while the IPV video is missing; the recorded video is sent with the OTP read out, then the step saved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tap(upload.getView(), "Save and continue"));
        await(() -> shows(steps.getWindow().getDecorView(), "Please record your in-person verification video"));
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.example";
        camera.activityInfo.name = "camera.example.Record";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE), camera);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(tap(upload.getView(), "Record in-person verification video"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tap(((androidx.fragment.app.DialogFragment) steps.getSupportFragmentManager().findFragmentByTag("VideoInstructionDialog")).getView(), "OK"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View ipv = ((androidx.fragment.app.DialogFragment) steps.getSupportFragmentManager().findFragmentByTag("IPVOTPDialog")).getView();
        String spoken = ((android.widget.TextView) ipv.findViewById(R.id.otp_code)).getText().toString();
        assertTrue(tap(ipv, "Record"));
        org.robolectric.shadows.ShadowActivity.IntentForResult recording = shadowOf(steps).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_VIDEO_CAPTURE, recording.intent.getAction());
        java.io.File video = java.io.File.createTempFile("ipv", ".mp4", app.getCacheDir());
        java.nio.file.Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(steps).receiveResult(recording.intent, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(video)));
        CustIPVVideoPreviewActivity preview = started(steps, CustIPVVideoPreviewActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(tap(preview.findViewById(android.R.id.content), "Ok"));
        String ipvCode = DIYConfig.API_END_POINT + "api/AccountApplication/GetExtentedPropertyByApplication?applicationId=" + application + "&type=IPVCode";
        fetched(app, ipvCode, "\"" + spoken + "\"");
        fetched(app, DIYConfig.ODATA_END_POINT + "ApplicationDocument?$filter=ApplicationID eq " + application + "&$expand=Document",
                "\"DocumentTypeID\":" + TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, TagDataEnum.IPV).getID());
        tabScreen.pause().resume();
        settled(steps);
        await(() -> uploaded.actionOnIPVDelete.getVisibility() == android.view.View.VISIBLE);
        assertTrue(tap(upload.getView(), "Save and continue"));
        fetched(app, DIYConfig.ODATA_END_POINT + "ApplicationStageMapping?$filter=ApplicationID eq " + application + " and StageID eq "
                + ApplicationStageEnum.Upload.getStage().getID(), "\"StatusID\":" + com.cynolin.uao.model.ApplicationStageStatus.ApplicationStageStatusEnum.Completed.get().getID());

        // Products and brokerage: the plan details, asked for before the plans have come, open nothing; the Pro plan
        // chosen is saved, and the checkout bills the applicant its price.
        androidx.fragment.app.FragmentActivity host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        BrokerageFragment early = new BrokerageFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, early).commitNow();
        while (shadowOf(host).getNextStartedActivity() != null) ;
        assertTrue(tap(early.getView(), "View plan details"));
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        settled(steps);
        openTab(steps, 2);
        BrokerageFragment plans = fragment(steps, BrokerageFragment.class);
        RecyclerView list = plans.getView().findViewById(R.id.recycler_plans);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertTrue(shows(list.getChildAt(0), "0.5%") && shows(list.getChildAt(1), "0.3%"));
        // A finger on the Pro plan picks it, once the pager's scroll to its tab has ended (as in openTab) and the list shows it.
        ((androidx.viewpager.widget.ViewPager) steps.findViewById(R.id.viewpager)).computeScroll();
        list.requestLayout();
        list.scrollToPosition(1);
        assertTrue(touch(steps, "Pro"));
        assertTrue(tap(plans.getView(), "Submit"));
        UAOCheckoutActivity checkout = started(steps, UAOCheckoutActivity.class);
        com.cynolin.uao.viewmodel.UAOCheckoutViewModel bill = viewModel(checkout, com.cynolin.uao.viewmodel.UAOCheckoutViewModel.class);
        await(() -> mobile.equals(bill.mobileNo));
        assertEquals("Asha Kulkarni", bill.name);
        assertEquals(499, (int) bill.totalAmount);
        String chosen = fetch(app, DIYConfig.ODATA_END_POINT + "AccountApplication(" + application + ")?$expand=ApplicationProducts");
        assertTrue(chosen, chosen.contains("\"ProductID\":702"));

        // Other information, on its tab: what is picked and typed is saved at the stand-in.
        openTab(steps, 3);
        com.cynolin.uao.fragment.OtherInfoFragment other = fragment(steps, com.cynolin.uao.fragment.OtherInfoFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        com.cynolin.uao.databinding.FragmentOtherInfoBinding info = androidx.databinding.DataBindingUtil.getBinding(other.getView());
        for (String entry : new String[]{"FEMALE", "Single", "1-5 Years", "Business", "1-5 Lakh", "5-10 Lakh"})
            assertTrue(entry, choose(other.getView(), entry));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        info.natureBusiness.setText("Textiles");
        info.fatherName.setText("Ravi Kulkarni");
        info.placeBirth.setText("Pune");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each shown picker has its label above it; Yes to a nominee offers to add one, No goes on without.
        android.view.ViewGroup fields = (android.view.ViewGroup) info.otherInfoBtn.getParent();
        for (int i = 1; i < fields.getChildCount(); i++)
            if (fields.getChildAt(i) instanceof android.widget.Spinner && fields.getChildAt(i).isShown())
                assertTrue(fields.getChildAt(i - 1) instanceof android.widget.TextView && ((android.widget.TextView) fields.getChildAt(i - 1)).length() > 0);
        assertTrue(touch(steps, info.radioYes));
        assertTrue(info.getItem().addMoreNominee.getValue());
        assertTrue(touch(steps, info.radioNo));
        assertTrue(!info.getItem().addMoreNominee.getValue());
        assertTrue(touch(steps, info.otherInfoBtn));
        String others = "";
        for (int i = 0; i < 50 && !others.contains("\"PlaceOfBirth\":\"Pune\""); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            others = new org.json.JSONObject(fetch(app, DIYConfig.CUSTOM_GET_EMPLOYEEMENT_DETAILS_URL + "?applicationId=" + application)).getString("value");
        }
        assertTrue(others, others.contains("\"PlaceOfBirth\":\"Pune\"") && others.contains("\"Gender\":\"FEMALE\""));

        // Opened again, the step reads back father's name, the business's nature, the proposed investment and its source.
        UAOTabActivity later = Robolectric.buildActivity(UAOTabActivity.class, tabs.getIntent()).setup().get();
        settled(later);
        openTab(later, 3);
        com.cynolin.uao.fragment.OtherInfoFragment reopened = fragment(later, com.cynolin.uao.fragment.OtherInfoFragment.class);
        com.cynolin.uao.databinding.FragmentOtherInfoBinding read = androidx.databinding.DataBindingUtil.getBinding(reopened.getView());
        await(() -> "Textiles".contentEquals(read.natureBusiness.getText()));
        assertEquals("Ravi Kulkarni", read.fatherName.getText().toString());
        com.cynolin.uao.viewmodel.CustJobViewModel job = read.getItem();
        assertTrue("1-5 Lakh".equals(job.proposedInvestment.getValue().getName()) && "Business".equals(job.incomeSource.getValue().getName()));

        // E-sign, on its tab: the typed e-mail is verified with the OTP the stand-in mailed, and Proceed is then offered.
        openTab(later, 4);
        com.cynolin.uao.fragment.StartESignFragment signing = fragment(later, com.cynolin.uao.fragment.StartESignFragment.class);
        await(() -> signing.getView().findViewById(R.id.action_verify).getVisibility() == android.view.View.VISIBLE);
        signing.getView().findViewById(R.id.action_verify).performClick();
        await(() -> textedOtp(mobile + "@example.com") != null);
        com.cynolin.uao.databinding.FragmentEmailVerificationDialogBinding mail = androidx.databinding.DataBindingUtil.getBinding(
                ((androidx.fragment.app.DialogFragment) later.getSupportFragmentManager().findFragmentByTag("Otp")).getView());
        mail.nameEdit.setText(textedOtp(mobile + "@example.com"));
        mail.submitOtp.performClick();
        fetched(app, DIYConfig.CUSTOM_GET_IS_EMAIL_VERIFIED_URL + "?partyId=" + DIYGlobals.user.getPartyPersonID() + "&type=Email", "\"IsVerified\":true");
        await(() -> signing.getView().findViewById(R.id.action_on_proceed_e_sign_click).isEnabled());

        // Personal details: the Aadhaar read is kept; the full name is saved on the person, and the residential step
        // opens on the Aadhaar's address, its pincode giving the city.
        com.cynolin.uao.viewmodel.CustAadharViewModel aadhaar = new com.cynolin.uao.viewmodel.CustAadharViewModel();
        Object[] saved = new Object[1];
        aadhaar.setNetworkListener(new com.cynolin.uao.interfaces.INetworkListener() {
            @Override
            public void onNetworkSuccess(Object data) {
                saved[0] = data;
            }

            @Override
            public void onNetworkError(String message, Object data) {
                saved[0] = message;
            }
        });
        aadhaar.addIdentificationCall(new com.google.gson.Gson().fromJson("{\"details\":{\"aadhaarNo\":\"12" + mobile + "\","
                + "\"address\":\"14 Lake Road, Shivaji Nagar\",\"pin\":\"411001\"}}", com.cynolin.uao.model.AadharModel.class));
        await(() -> saved[0] != null);
        assertTrue(String.valueOf(saved[0]), saved[0] instanceof com.mobiliteam.networkrepo.NetworkResponse);
        CustPersonalDetailActivity details = Robolectric.buildActivity(CustPersonalDetailActivity.class).setup().get();
        com.cynolin.uao.viewmodel.CustPersonalDetailViewModel personal = viewModel(details, com.cynolin.uao.viewmodel.CustPersonalDetailViewModel.class);
        await(() -> "411001".equals(personal.getPostalcode()));
        personal.name.setValue("Asha Ravi Kulkarni");
        // The date of birth picked on its day, month and year pickers: 31 February is refused in words, 12 March 1990 saved.
        com.cynolin.uao.databinding.ActivityCustPersonalDetailBinding born = androidx.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) details.findViewById(android.R.id.content)).getChildAt(0));
        born.spinnerDay.setSelection(30);
        born.spinnerMonth.setSelection(1);
        assertTrue(choose(born.getRoot(), "1990"));
        assertTrue(touch(details, "Save and continue"));
        await(() -> shows(details.getWindow().getDecorView(), "Please select valid date of birth"));
        born.spinnerDay.setSelection(11);
        born.spinnerMonth.setSelection(2);
        // The message lies over the button until it goes.
        await(() -> !shows(details.getWindow().getDecorView(), "Please select valid date of birth"));
        assertTrue(touch(details, "Save and continue"));
        CustResidentialDetailActivity residence = started(details, CustResidentialDetailActivity.class);
        com.cynolin.uao.viewmodel.CustResidentialDetailViewModel home = viewModel(residence, com.cynolin.uao.viewmodel.CustResidentialDetailViewModel.class);
        assertEquals("14 Lake Road, Shivaji Nagar", home.getPermanentAddress().getFlatNumber());
        await(() -> "Pune".equals(home.getPermanentAddress().getCity()));
        String profile = fetch(app, DIYConfig.getProfileUrl());
        assertTrue(profile, profile.contains("\"Name\":\"Asha Ravi Kulkarni\""));

        // The bank statement screens read the "Max" file size the master sync brought.
        Robolectric.buildActivity(StatementCameraActivity.class).setup();
        Robolectric.buildActivity(CustBankStatementActivity.class).setup();
        // Its document list answers before the next test (the answer closes the screen's progress dialog).
        await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() == null || !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());

        // Every step done, the review submits the application and the KYC form's download opens.
        stepper = Robolectric.buildActivity(AppStepperActivity.class, stepper.getIntent()).setup().get();
        stepper.findViewById(R.id.btn_submit).performClick();
        CustStartEsignActivity submitted = started(stepper, CustStartEsignActivity.class);
        submitted.findViewById(R.id.action_on_proceed_click).performClick();
        await(() -> shows(submitted.getWindow().getDecorView(), "Generated PDF!!"));
        // The download screen fetches the KYC form as it opens; Download opens it in the PDF viewer, Back closes the screen.
        CustDocDownloadActivity download = started(submitted, CustDocDownloadActivity.class);
        com.cynolin.uao.viewmodel.CustDocDownloadViewModel kyc = viewModel(download, com.cynolin.uao.viewmodel.CustDocDownloadViewModel.class);
        await(() -> kyc.document != null);
        assertTrue(touch(download, "Download"));
        Intent viewer = shadowOf(download).getNextStartedActivity();
        assertEquals(UAOPDFViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(DIYConfig.DOCUMENT_DOWNLOAD_URL + application + "&docId=" + kyc.document.getID(), viewer.getStringExtra(UAOPDFViewerActivity.PDF_URL));
        assertTrue(touch(download, "Back"));
        assertTrue(download.isFinishing());
        status = fetch(app, DIYConfig.ODATA_END_POINT + "AccountApplication(" + application + ")");
        assertTrue(status, status.contains("\"IsSubmitted\":true") && status.contains("\"StageID\":" + ApplicationStageEnum.ReviewApplication.getStage().getID()));

        // Signed in again with the texted OTP, the application opens on its summary.
        submitted.clearUserSession();
        UAOSummaryActivity summary = started(started(signIn(app, mobile), WelcomeActivity.class), UAOSummaryActivity.class);
        RecyclerView timeline = summary.findViewById(R.id.recycler_common);
        await(() -> timeline.getAdapter() != null);
        assertEquals(6, timeline.getAdapter().getItemCount());
        timeline.measure(0, 0);
        timeline.layout(0, 0, 1080, 4000);
        assertTrue(shows(timeline.getChildAt(0), "PAN & Bank") && shows(timeline.getChildAt(5), "8 documents, 1 bank account, 1 products, 0.0 paid"));
    }

    /** Personal details pass over an Aadhaar attribute whose name the app has none for, fill the rest and close their progress dialog. */
    @Test
    public void personalDetailsPassOverAnAttributeTheAppDoesNotName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        started(register(app, "9876500007"), UAOTabActivity.class);
        boolean[] saved = new boolean[1];
        com.mobiliteam.networkrepo.NetworkRepository.getInstance(app).post(DIYConfig.API_END_POINT + "api/Application/AddIdentification",
                "{\"ApplicationID\":" + DIYGlobals.getApplication().getID() + ",\"PartyID\":" + DIYGlobals.user.getPartyPersonID()
                        + ",\"IdentificationTypeID\":" + TagDataType.IdentificationType.getTagDataID(TagSchemaType.Person, TagDataEnum.Aadhar).getID()
                        + ",\"Number\":\"129876500007\",\"Attributes\":[{\"Name\":\"District\",\"Value\":\"Pune\"},{\"Name\":\"Postalcode\",\"Value\":\"411001\"}]}",
                answered(saved));
        await(() -> saved[0]);
        CustPersonalDetailActivity details = Robolectric.buildActivity(CustPersonalDetailActivity.class).setup().get();
        com.cynolin.uao.viewmodel.CustPersonalDetailViewModel personal = viewModel(details, com.cynolin.uao.viewmodel.CustPersonalDetailViewModel.class);
        await(() -> "411001".equals(personal.getPostalcode()));
        assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** Other information > Yes > Add a nominee: three nominees typed and saved by a finger on Save nominee are listed on other information. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void nomineesSavedByFingerAreListedOnOtherInformation() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UAOTabActivity tabs = started(register(app, "9876500005"), UAOTabActivity.class);
        submitPanAndBank(fragment(tabs, PanAndBankFragment.class), "ABCPK1235F", "Kavya Iyer", "12/03/1990", "123456789013", "SBIN0000001");
        await(() -> "ABCPK1235F".equals(DIYGlobals.userPan));
        org.robolectric.android.controller.ActivityController<UAOTabActivity> tabScreen = Robolectric.buildActivity(UAOTabActivity.class, tabs.getIntent()).setup();
        UAOTabActivity steps = tabScreen.get();
        settled(steps);
        openTab(steps, 3);
        com.cynolin.uao.fragment.OtherInfoFragment other = fragment(steps, com.cynolin.uao.fragment.OtherInfoFragment.class);
        // A business's owner: its nature's field shows too, and the fields fill most of the screen above the nominees.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(choose(other.getView(), "Business"));
        assertTrue(touch(steps, ((com.cynolin.uao.databinding.FragmentOtherInfoBinding) androidx.databinding.DataBindingUtil.getBinding(other.getView())).radioYes));
        assertTrue(touch(steps, "Add a nominee"));
        UAONomineeActivity screen = started(steps, UAONomineeActivity.class);
        com.cynolin.uao.databinding.ActivityUaoNomineeBinding form = androidx.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        settled(screen);
        String[] names = {"Ravi Iyer", "Meera Iyer", "Arun Iyer"};
        for (int i = 0; i < names.length; i++) {
            assertTrue(touch(screen, "Add a nominee (" + (i + 1) + " of 3)"));
            form.edtNomineeName.setText(names[i]);
            assertTrue(touch(screen, "Save nominee"));
            settled(screen);
        }
        assertTrue(touch(screen, "Done") && screen.isFinishing());
        tabScreen.pause().resume();
        settled(steps);
        // Each saved nominee has its row laid out in the step's list, below the fields.
        RecyclerView listed = other.getView().findViewById(R.id.nominee_recylerview);
        await(() -> listed.getAdapter().getItemCount() == 3);
        for (String name : names)
            assertTrue(name, shows(listed, name));
        assertTrue(shows(listed, "Father"));
    }

    /** From the upload tab's address step: a Passport's front, then (asked for) its back, and a Driving Licence uploaded as proofs, the address saved. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp")
    public void passportAndDrivingLicenceAreAddressProofs() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UAOTabActivity steps = started(register(app, "9876500006"), UAOTabActivity.class);
        int application = DIYGlobals.getApplication().getID();
        submitPanAndBank(fragment(steps, PanAndBankFragment.class), "ABCPM1234F", "Asha Kulkarni", "12/03/1990", "123456789013", "SBIN0000001");
        await(() -> "ABCPM1234F".equals(DIYGlobals.userPan));
        settled(steps);
        openTab(steps, 1);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        fragment(steps, UploadDocumentFragment.class).getView().findViewById(R.id.action_on_update_address_click).performClick();
        UAOAddressActivity address = started(steps, UAOAddressActivity.class);
        for (String document : new String[]{"Passport", "Driving Licence"}) {
            assertTrue(choose(address.findViewById(android.R.id.content), document));
            assertTrue(tap(address.getWindow().getDecorView(), "Capture proof"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            com.cynolin.uao.fragment.ChooseImageDialog chooser = (com.cynolin.uao.fragment.ChooseImageDialog) address.getSupportFragmentManager().findFragmentByTag("ChooseImageDialog");
            ((com.cynolin.uao.databinding.FragmentChooseImageDialogBinding) androidx.databinding.DataBindingUtil.getBinding(chooser.getView())).layoutGallery.performClick();
            org.robolectric.shadows.ShadowActivity.IntentForResult proof = shadowOf(address).getNextStartedActivityForResult();
            CaptureDocumentActivity capture = Robolectric.buildActivity(CaptureDocumentActivity.class, proof.intent).setup().get();
            if (document.equals("Passport")) {
                // The front submitted, the screen asks for the back on its title and in an alert whose OK opens the gallery again.
                pickPhoto(app, capture);
                assertTrue(touch(capture, "Submit"));
                await(() -> shows(capture.getWindow().getDecorView(), "Attach Passport back image"));
                androidx.appcompat.app.AlertDialog asked = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
                assertTrue(shows(asked.getWindow().getDecorView(), "Attach Passport back image"));
                host.Screen.tap(asked.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            pickPhotoAndSubmit(app, capture);
            shadowOf(address).receiveResult(proof.intent, Activity.RESULT_OK, null);
        }
        String proofs = fetch(app, DIYConfig.ODATA_END_POINT + "ApplicationDocument?$filter=ApplicationID eq " + application + "&$expand=Document");
        for (TagDataEnum type : new TagDataEnum[]{TagDataEnum.Passport, TagDataEnum.DrivingLicense})
            assertTrue(proofs, proofs.contains("\"DocumentTypeID\":" + TagDataType.DocumentType.getTagDataID(TagSchemaType.Person, type).getID()));
        assertTrue(proofs, proofs.contains("passport_front") && proofs.contains("passport_back"));
        com.cynolin.uao.databinding.ActivityUaoAddressBinding form = androidx.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) address.findViewById(android.R.id.content)).getChildAt(0));
        form.documentNumber.setText("MH1220190001234");
        typeAddress(form);
        assertTrue(touch(address, "Save and continue"));
        await(address::isFinishing);
        fetched(app, DIYConfig.API_END_POINT + "api/Application/GetApplicationsAddress?applicationId=" + application, "14 Lake Road");
    }

    @Test
    public void nomineesAreSavedFromTheirScreenWithTheSharesTheStandInWorksOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        started(register(app, "9876500004"), UAOTabActivity.class);
        // Opened as the other-information step opens it.
        UAONomineeActivity screen = Robolectric.buildActivity(UAONomineeActivity.class,
                new Intent(app, UAONomineeActivity.class).putExtra(UAONomineeActivity.EXTRA_OPTED_FOR_NOMINATION, true)).setup().get();
        com.cynolin.uao.databinding.ActivityUaoNomineeBinding form = androidx.databinding.DataBindingUtil.getBinding(
                ((android.view.ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0));
        com.cynolin.uao.viewmodel.UAONomineeViewModel model = form.getItem();
        android.view.View addMore = (android.view.View) boundView(form, "mboundView3"), save = (android.view.View) boundView(form, "mboundView52");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // A nominee without a name is refused on the screen; two adults are saved with their dates of birth, each on an
        // empty form, the second with 60%, and listed back with the shares the stand-in works out.
        addMore.performClick();
        save.performClick();
        assertEquals(screen.getString(R.string.lang_invalid_name), model.nomineeNameError.getValue());
        String[] names = {"Meera Menon", "Arjun Menon"}, born = {"12/03/1980", "05/07/1985"};
        for (int i = 0; i < names.length; i++) {
            int count = i + 1;
            addMore.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(form.edtNomineeDob.getText().length() == 0 && form.edtPercentage.getText().length() == 0 && !form.checkboxAsAddress.isChecked());
            form.edtNomineeName.setText(names[i]);
            form.edtNomineeDob.setText(born[i]);
            if (i == 1) {
                form.radioPercentage.performClick();
                form.edtPercentage.setText("60");
            }
            form.checkboxAsAddress.performClick();
            save.performClick();
            await(() -> model.nominees.getValue().size() == count);
        }
        assertEquals("1985-07-05", model.nominees.getValue().get(1).getNominee().getDateOfBirth());
        assertEquals(40.0, model.nominees.getValue().get(0).getShare(), 0);
        // A nominee born five years ago is a minor: the guardian part shows, and 50% more is refused in words; 30% is saved with the guardian.
        addMore.performClick();
        form.edtNomineeName.setText("Tara Menon");
        form.edtNomineeDob.setText(java.time.LocalDate.now().minusYears(5).format(java.time.format.DateTimeFormatter.ofPattern("dd/MM/yyyy")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(android.view.View.VISIBLE, form.gaurdianLayout.getVisibility());
        form.edtGaurdianName.setText("Meera Menon");
        // The minor's address typed, the guardian's ticked as the same.
        android.view.ViewGroup lines = (android.view.ViewGroup) form.layoutNomineeAddress.getRoot();
        ((android.widget.TextView) lines.getChildAt(0)).setText("9 Lake View");
        ((android.widget.TextView) lines.getChildAt(3)).setText("411007");
        form.chkboxSameAsNominee.performClick();
        form.radioPercentage.performClick();
        form.edtPercentage.setText("50");
        save.performClick();
        await(() -> shows(screen.getWindow().getDecorView(), "The shares add up to more than 100%"));
        form.edtPercentage.setText("30");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save.performClick();
        await(() -> model.nominees.getValue().size() == 3);
        assertEquals("Meera Menon", model.nominees.getValue().get(2).getGuardian().getName());
        for (com.cynolin.uao.model.Nominee person : new com.cynolin.uao.model.Nominee[]{model.nominees.getValue().get(2).getNominee(), model.nominees.getValue().get(2).getGuardian()})
            assertEquals("9 Lake View 411007", person.getAddress().getAddressLine1() + " " + person.getAddress().getPincode());
        String held = fetch(app, DIYConfig.GET_ALL_NOMINEE + DIYGlobals.getApplication().getID());
        assertTrue(held, held.contains("\"DateOfBirth\":\"1980-03-12\"") && held.contains("\"Guardian\":{"));
    }

    /** A listener that marks a successful answer. */
    static com.mobiliteam.networkrepo.IConnectionListener answered(boolean[] done) {
        return new com.mobiliteam.networkrepo.IConnectionListener() {
            @Override
            public void onResponse(okhttp3.Call call, com.mobiliteam.networkrepo.NetworkResponse response) {
                done[0] = true;
            }

            @Override
            public void onFailure(okhttp3.Call call, com.mobiliteam.networkrepo.NetworkResponse response) {
            }
        };
    }

    /** A view the binding keeps to itself. */
    static Object boundView(Object holder, String name) throws Exception {
        Field field = holder.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(holder);
    }
}
