package app.mf.form;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.zenmera.androidsharemobile.Login.Controller.LoginActivity;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.dialogs.DialogBoxes;
import app.mf.tasks.TwoFaOtpDialog;
import app.nominee.NomineeManager;
import app.trading.CustomWebViewFragment;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.util.UserSession;
import lumpsum.LumpsumOrderFragment;
import app.mf.flexi.MFFlexiInvestmentOrderFragment;
import app.mf.sip.MFSipOrderFragment;

/**
 * Shared steps of the mutual fund order screens: the nominee and OTP checks before an order is
 * placed, folio selection, e-mandate and pay-now pages, and the labels the order screens show.
 */
public class OrderNomineeHelper {

    static final String ENACH_URL = "https://trade.example/enach/app/ach/mandate/service?";
    static final String PAY_NOW_URL = "https://mf.broker.example/dftmutualfund/service/payment/v1/payNow";
    static final String COMPLAINT_TRACKER_URL = "https://www.broker.example/track-my-ticket";
    static final String NOMINEE_REPORT_URL = "https://mf.broker.example/dftmutualfund/nominee/report";
    static final String CONTACT_UPDATE_URL = "https://mf.broker.example/dftmutualfund/profile/update";
    static final String RISK_PROFILE_URL = "https://mf.broker.example/dftmutualfund/riskprofile?token=";

    /** Installments an "until cancelled" SIP is registered for, per holding form. */
    static final short UNTIL_CANCELLED_DEMAT = 999;
    static final short UNTIL_CANCELLED_PHYSICAL = 1200;

    /** Contact and OTP reference of the last verified order; the confirmation screens read them. */
    public static String holderMobile = "";
    public static String holderEmail = "";
    public static String otpRequestId = "";

    /** Folios loaded by loadFolios for the AMC of the current order. */
    static final List<MFFolioOrderModel> loadedFolios = new ArrayList<>();

    /** Chooses between the e-mail (true) and the mobile (false) page of openEmailMobileUpdate. */
    public boolean useEmail;

    public enum DialogResult {PLACE_ORDER, NEW_ORDER, NEW_FOLIO_ORDER, DEMAT_ORDER, EXIT_ORDER, DIALOG_CANCELLED}

    public enum NomineeResult {CONFIRM_ORDER, DEMAT_ORDER, EXIT_ORDER}

    public interface DialogResultListener {
        void onDialogResult(DialogResult result);
    }

    public interface NomineeResultListener {
        void onResult(NomineeResult result);
    }

    public interface FolioContactListener {
        void onFolioContact(String mobileNo, String emailId);
    }

    /** What the nominee check needs to know of an order. */
    public static class OrderRequest {
        public HoldingForm holdingMode;
        public TransactionType transactionType;
        public String folioNumber = "";
        public String amcCode = "";
        public String folioId = "";
        public boolean existingFolio;
        public String investorId = "";
        public String panNo = "";

        public OrderRequest(HoldingForm holdingMode, TransactionType transactionType) {
            this.holdingMode = holdingMode;
            this.transactionType = transactionType;
        }

        public OrderRequest(HoldingForm holdingMode, TransactionType transactionType, String folioNumber,
                            String amcCode, String folioId, boolean existingFolio) {
            this(holdingMode, transactionType);
            this.folioNumber = folioNumber;
            this.amcCode = amcCode;
            this.folioId = folioId;
            this.existingFolio = existingFolio;
        }
    }

    // ---- web pages -------------------------------------------------------------------------

    /** Shows url in a web view over the current screen; back returns to it. */
    public static void openWebFragment(FragmentManager fragmentManager, String url, boolean reloadOnBack, String title) {
        try {
            Bundle args = new Bundle();
            args.putString("url", url);
            args.putString("toolbarTitle", title == null ? "" : title);
            args.putBoolean("onBackReload", reloadOnBack);
            Fragment fragment = new CustomWebViewFragment();
            fragment.setArguments(args);
            fragmentManager.beginTransaction()
                    .add(android.R.id.content, fragment, CustomWebViewFragment.class.getName())
                    .addToBackStack(CustomWebViewFragment.class.getName())
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /** The customer's registered e-mandates, on the mandate service page at baseUrl. */
    public static void openEnachBankList(FragmentManager fragmentManager, String baseUrl) {
        openWebFragment(fragmentManager, baseUrl + "type=list&CustomerId="
                + Uri.encode(UserSession.getInstance().getCustomerId()), false, "E-MANDATE");
    }

    /** Registers a new auto-invest mandate for source (and limit, when given); listener gets the status. */
    public static void openAutoInvestMandate(Context context, String source, String limit, MFWebViewActivity.StatusListener listener) {
        String url = ENACH_URL + "type=register&source=" + Uri.encode(source)
                + "&CustomerId=" + Uri.encode(UserSession.getInstance().getCustomerId());
        if (!TextUtils.isEmpty(limit)) {
            url += "&amount=" + Uri.encode(limit);
        }
        startWebActivity(context, url, "AUTO INVEST MANDATE", null, false, listener);
    }

    private static void startWebActivity(Context context, String url, String title, String postData,
                                         boolean isPayNow, MFWebViewActivity.StatusListener listener) {
        // The activity keeps its listener in a static field, so it is set before the screen starts.
        new MFWebViewActivity().setStatusListener(listener);
        Intent intent = new Intent(context, MFWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("postData", postData == null ? "" : postData);
        intent.putExtra("isPayNow", isPayNow);
        context.startActivity(intent);
    }

    /**
     * Opens the payment page for the orders in orderRefs. The page reports the payment status to
     * listener; onFailure runs when no payment could be started.
     */
    public static void openPayNow(Activity activity, String amount, JSONArray orderRefs, String field1, String field2,
                                  String field3, String field4, String field5, boolean isUpi, String upiId,
                                  String orderSource, MFWebViewActivity.StatusListener listener, Runnable onFailure) {
        if (activity == null || !NetworkUtils.isNetworkConnected(activity)) {
            if (onFailure != null) onFailure.run();
            return;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("CustomerId", UserSession.getInstance().getCustomerId());
            body.put("Amount", amount);
            body.put("OrderRefs", orderRefs);
            body.put("Field1", field1);
            body.put("Field2", field2);
            body.put("Field3", field3);
            body.put("Field4", field4);
            body.put("Field5", field5);
            body.put("PaymentMode", isUpi ? "UPI" : "NETBANKING");
            body.put("UpiId", upiId == null ? "" : upiId);
            body.put("OrderSource", orderSource);
            startWebActivity(activity, PAY_NOW_URL, "PAY NOW", body.toString(), true, listener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            if (onFailure != null) onFailure.run();
        }
    }

    /**
     * Maps the pay-now page's status to a code: 100 paid, 101 payment pending (UPI), 0 done for a
     * net-banking payment, -1 failed (told to the user when showMessage is set). A numeric status
     * is its own code.
     */
    public static int handlePayNowResult(Activity activity, String status, boolean isUpi, boolean showMessage) {
        int code;
        String value = status == null ? "" : status.trim().toUpperCase(Locale.US);
        if (value.matches("-?\\d+")) {
            code = Integer.parseInt(value);
        } else if (value.contains("SUCCESS") && !value.contains("UNSUCCESS")) {
            code = isUpi ? 100 : 0;
        } else if (value.contains("PENDING") || value.contains("PROCESS")) {
            code = 101;
        } else {
            code = -1;
        }
        if (code == -1 && showMessage && activity != null) {
            Toast.makeText(activity, "Payment could not be completed. Please retry from the order report.", Toast.LENGTH_LONG).show();
        }
        return code;
    }

    public void openComplaintTracker(Activity activity, String ticketId) {
        String url = TextUtils.isEmpty(ticketId) ? COMPLAINT_TRACKER_URL : COMPLAINT_TRACKER_URL + "?ticket=" + Uri.encode(ticketId);
        openExternal(activity, url);
    }

    public void openNomineeRegistration(Activity activity) {
        NomineeManager.getInstance().fetchNominee(activity, null);
    }

    public void openNomineeReport(Activity activity) {
        if (activity instanceof FragmentActivity) {
            openWebFragment(((FragmentActivity) activity).getSupportFragmentManager(), NOMINEE_REPORT_URL + "?CustomerId="
                    + Uri.encode(UserSession.getInstance().getCustomerId()), false, "NOMINEE DETAILS");
        }
    }

    /** Opens the page that updates the e-mail (useEmail) or the mobile number of the folios. */
    public void openEmailMobileUpdate(Activity activity, String value) {
        if (activity instanceof FragmentActivity) {
            String url = CONTACT_UPDATE_URL + "?field=" + (useEmail ? "email" : "mobile")
                    + (TextUtils.isEmpty(value) ? "" : "&value=" + Uri.encode(value));
            openWebFragment(((FragmentActivity) activity).getSupportFragmentManager(), url, true, useEmail ? "UPDATE EMAIL" : "UPDATE MOBILE");
        }
    }

    /** Opens the risk profile questionnaire with the session token the caller fetched. */
    public void openRiskProfile(Activity activity, String token) {
        if (activity instanceof FragmentActivity) {
            openWebFragment(((FragmentActivity) activity).getSupportFragmentManager(),
                    RISK_PROFILE_URL + Uri.encode(token == null ? "" : token), true, "RISK PROFILE");
        }
    }

    private static void openExternal(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    // ---- alerts and device --------------------------------------------------------------------

    public static void showPanAadhaarLinkAlert(Activity activity) {
        new DialogBoxes(activity).showSimpleAlert(activity, "Alert",
                "Your PAN is not linked with Aadhaar. Orders can be placed once the PAN is linked with Aadhaar.",
                "OK", false, false);
    }

    /** Marks field with message and moves the focus there. */
    public static void showErrorText(Context context, TextView field, String message) {
        field.setError(message);
        field.requestFocus();
    }

    /** Tasks left open after login: a missing nominee is asked for. */
    public static void showPendingTasks(Activity activity) {
        try {
            if (NomineeManager.getInstance().isNomineeMissing()) {
                NomineeManager.getInstance().showNomineeDialog(activity, true);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Calls number when the call permission is granted, else opens the dialer with it. */
    public static void dialPhone(Activity activity, String number) {
        String action = hasPermissions(activity, Manifest.permission.CALL_PHONE) ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
        try {
            activity.startActivity(new Intent(action, Uri.parse("tel:" + number)));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Fetches the customer's bank mandates into MFProfile (app.mf.mandate.MandateFetchTask) and
     * then runs onVerified, which shows them; after a failed fetch the list it finds is empty.
     */
    public void runBiometricCheck(final Activity activity, final Runnable onVerified) {
        if (activity == null || activity.isFinishing() || onVerified == null)
            return;
        app.mf.mandate.MandateFetchTask task = new app.mf.mandate.MandateFetchTask(activity);
        task.setCallback(new app.mf.mandate.MandateFetchTask.MandateCallback() {
            @Override
            public void onSuccess() {
                if (!activity.isFinishing()) onVerified.run();
            }

            @Override
            public void onFailure() {
                if (!activity.isFinishing()) onVerified.run();
            }
        });
        task.startFetch();
    }

    /** Ends the session: finishes every open screen and returns to login. */
    public static void logout(Activity activity, Class<?> detailFragmentClass, List<Activity> activities) {
        // "N/A" resets every session value.
        UserSession.getInstance().updateFromResponse("N/A");
        if (activities != null) {
            for (Activity open : new ArrayList<>(activities)) {
                if (open != activity) open.finish();
            }
            activities.clear();
        }
        // The app names its login screen in FragmentHost (detailFragmentClass).
        Intent intent = new Intent(activity, detailFragmentClass != null ? detailFragmentClass : LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    // ---- rules ----------------------------------------------------------------------------

    static boolean isNri() {
        String flag = UserSession.getInstance().nriFlag;
        return "Y".equalsIgnoreCase(flag) || "1".equals(flag);
    }

    /** NRI customers may deal only in schemes flagged open to NRIs. */
    public static boolean isSchemeAllowed(SchemeDetailInfo scheme) {
        if (!isNri()) return true;
        String flag = scheme == null ? "" : scheme.getNriFlag();
        return "Y".equalsIgnoreCase(flag) || "1".equals(flag);
    }

    /** NRIFlag of order requests: 1 resident, 2 NRI. */
    public static Short getOrderEngineType() {
        return (short) (isNri() ? 2 : 1);
    }

    /**
     * Risk level 1 (low) to 6 (very high) of a riskometer label or of a customer risk profile;
     * 0 when unknown.
     */
    static int riskLevel(String label) {
        if (label == null) return 0;
        String l = label.trim().toLowerCase(Locale.US).replace('_', ' ');
        if (l.startsWith("very high") || l.equals("very aggressive")) return 6;
        if (l.startsWith("moderately high") || l.equals("moderately aggressive")) return 4;
        if (l.startsWith("low to moderate") || l.equals("moderately conservative")) return 2;
        if (l.startsWith("high") || l.equals("aggressive")) return 5;
        if (l.startsWith("moderate")) return 3;
        if (l.startsWith("low") || l.equals("conservative")) return 1;
        return 0;
    }

    /** True when a scheme risk in riskTypes is above the customer's risk profile. */
    public boolean hasHighRiskHolding(List<?> riskTypes) {
        int profile = riskLevel(MFProfile.getInstance().riskProfile);
        if (riskTypes == null) return false;
        for (Object risk : riskTypes) {
            if (risk != null && riskLevel(risk.toString()) > profile) return true;
        }
        return false;
    }

    /** ExecutionType of the suitability record: 1 advised (within the profile), 2 execution only. */
    public static Short getExecutionMode(String schemeRiskometer) {
        int profile = riskLevel(MFProfile.getInstance().riskProfile);
        return (short) (riskLevel(schemeRiskometer) > profile ? 2 : 1);
    }

    public static boolean isRiskProfileExpired() {
        String expiry = MFProfile.getInstance().riskExpiryDate;
        if (TextUtils.isEmpty(expiry) || expiry.equalsIgnoreCase("NA") || expiry.equalsIgnoreCase("N/A")) {
            return false;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expiry);
            return date != null && date.getTime() < System.currentTimeMillis();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }

    /** Installments of a SIP: tenure when set, else the "until cancelled" count for the holding form. */
    public static short getDefaultTenure(HoldingForm holdingForm, short tenure) {
        if (tenure > 0) return tenure;
        return holdingForm == HoldingForm.DEMAT ? UNTIL_CANCELLED_DEMAT : UNTIL_CANCELLED_PHYSICAL;
    }

    public static String getFrequencyLabel(short days) {
        switch (days) {
            case 30:
                return "Monthly";
            case 7:
                return "Weekly";
            case 1:
                return "Daily";
            default:
                return "";
        }
    }

    /** Dividend option label; "NA" for a growth or unknown option. */
    public static String payoutTypeLabel(short option) {
        if (option == DividendOption.ReInvestMent.getValue()) return "Reinvest";
        if (option == DividendOption.Payout.getValue()) return "Payout";
        return "NA";
    }

    public static String getYesNoLabel(short flag) {
        return flag == 1 ? "Yes" : "No";
    }

    public static String getDematLabel(HoldingForm holdingForm) {
        return holdingForm == HoldingForm.DEMAT ? "DEMAT" : "NON-DEMAT";
    }

    /** Status label of a SIP registration code. */
    public static String getFolioStatusLabel(int status) {
        switch (status) {
            case 0:
                return "Pending";
            case 1:
                return "Active";
            case 2:
                return "Cancelled";
            case 3:
                return "Completed";
            case 4:
                return "Expired";
            case 5:
                return "Hold";
            case 6:
                return "Rejected";
            case 7:
                return "Manually Expired";
            default:
                return "NA";
        }
    }

    /** Screen title of an order type id (TransactionType value). */
    public static String orderTypeLabel(int orderType) {
        if (orderType == TransactionType.SIP.getValue() || orderType == TransactionType.XSIP.getValue()) return "SIP";
        if (orderType == TransactionType.SOP.getValue()) return "Flexi-Invest";
        if (orderType == TransactionType.REDEEM.getValue()) return "Redeem";
        if (orderType == TransactionType.SWITCH.getValue()) return "Switch";
        return "Lumpsum";
    }

    // ---- folios ---------------------------------------------------------------------------

    static List<MFFolioOrderModel> foliosOf(Context context, String amcCode) {
        List<MFFolioOrderModel> result = new ArrayList<>();
        ArrayList<MFFolioOrderModel> folios = SharedPrefs.getInstance(context).getFolioDetails();
        if (folios == null) return result;
        for (MFFolioOrderModel folio : folios) {
            if (amcCode != null && amcCode.equalsIgnoreCase(folio.getAmcId())) result.add(folio);
        }
        return result;
    }

    private static String amcOf(ISchemeDetails scheme) {
        return scheme == null || scheme.getScheme() == null ? "" : scheme.getScheme().getAmcCode();
    }

    public static boolean hasFolioForScheme(Context context, ISchemeDetails scheme) {
        return !foliosOf(context, amcOf(scheme)).isEmpty();
    }

    /** Loads the customer's folios with the AMC amcCode; isHolderOfAnyScheme reads them. */
    public void loadFolios(Activity activity, String amcCode) {
        loadedFolios.clear();
        loadedFolios.addAll(foliosOf(activity, amcCode));
    }

    public static boolean isHolderOfAnyScheme(String schemeCode) {
        for (MFFolioOrderModel folio : loadedFolios) {
            if (schemeCode != null && schemeCode.equalsIgnoreCase(folio.getSchemeId())) return true;
        }
        return false;
    }

    /**
     * Lets the customer pick one of the folios held with the scheme's AMC, or a new folio. From an
     * order form (target) the form takes the folio; otherwise the order screen opens with it.
     */
    public void showFolioSelectionDialog(final Activity activity, final ISchemeDetails scheme, MFFolioOrderModel selected,
                                         final Fragment target, final TransactionType type, final char isHolding,
                                         boolean fromOrderForm) {
        final List<MFFolioOrderModel> folios = foliosOf(activity, amcOf(scheme));
        String[] names = new String[folios.size() + 1];
        int checked = folios.size();
        for (int i = 0; i < folios.size(); i++) {
            names[i] = folios.get(i).getFolioNo();
            if (selected != null && names[i].equalsIgnoreCase(selected.getFolioNo())) checked = i;
        }
        names[folios.size()] = "New Folio";
        new AlertDialog.Builder(activity)
                .setTitle("Select Folio")
                .setSingleChoiceItems(names, checked, (dialog, which) -> {
                    dialog.dismiss();
                    MFFolioOrderModel folio = which < folios.size() ? folios.get(which) : null;
                    onFolioChosen(activity, scheme, folio, target, type, isHolding);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void onFolioChosen(Activity activity, ISchemeDetails scheme, MFFolioOrderModel folio, Fragment target,
                               TransactionType type, char isHolding) {
        boolean additional = folio != null;
        if (target instanceof LumpsumOrderFragment) {
            ((LumpsumOrderFragment) target).changeFolio(folio, additional);
        } else if (target instanceof MFFlexiInvestmentOrderFragment) {
            ((MFFlexiInvestmentOrderFragment) target).setFolio(folio, additional);
        } else if (target instanceof MFSipOrderFragment) {
            ((MFSipOrderFragment) target).setFolio(folio);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable("iSchemeObject", scheme);
            bundle.putChar("isHolding", isHolding);
            bundle.putBoolean("isAdditionalPurchase", additional && type == TransactionType.FRESH_PURCHASE);
            bundle.putParcelable("additionalPurchase", folio);
            bundle.putInt("orderType", additional && type == TransactionType.FRESH_PURCHASE
                    ? TransactionType.ADDITIONAL_PURCHASE.getValue() : type.getValue());
            Intent intent = new Intent(activity, MFOrderActivity.class);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    // ---- placing an order -----------------------------------------------------------------

    /**
     * Before the confirmation screen: hands the contact the order is tied to to contactListener,
     * then, when the customer has no nominee, asks to add one (EXIT_ORDER), to go on (CONFIRM_ORDER)
     * or, for a physical order, to place it in demat form (DEMAT_ORDER).
     */
    public void checkNomineeAndProceed(final Activity activity, final OrderRequest request,
                                       final NomineeResultListener listener, FolioContactListener contactListener) {
        UserSession session = UserSession.getInstance();
        holderMobile = session.mobile;
        holderEmail = session.email;
        if (contactListener != null) {
            contactListener.onFolioContact(session.mobile, session.email);
        }
        boolean nomineeMissing;
        try {
            nomineeMissing = NomineeManager.getInstance().isNomineeMissing();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            nomineeMissing = false;
        }
        if (!nomineeMissing) {
            listener.onResult(NomineeResult.CONFIRM_ORDER);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Nominee")
                .setMessage("As per SEBI regulation, a nominee must be declared for your investments. Add your nominee now, or continue without one.")
                .setCancelable(false)
                .setPositiveButton("Continue", (dialog, which) -> {
                    listener.onResult(NomineeResult.CONFIRM_ORDER);
                })
                .setNegativeButton("Add Nominee", (dialog, which) -> {
                    NomineeManager.getInstance().fetchNominee(activity, listener);
                    listener.onResult(NomineeResult.EXIT_ORDER);
                });
        if (request != null && request.holdingMode == HoldingForm.PHYSICAL) {
            builder.setNeutralButton("Order in Demat", (dialog, which) -> listener.onResult(NomineeResult.DEMAT_ORDER));
        }
        builder.show();
    }

    /**
     * Verifies the order by OTP before it is sent: PLACE_ORDER once verified (or when the OTP
     * screen lets the order go), DIALOG_CANCELLED when the customer closes it. An existing physical
     * folio verifies through the folio's contact, the others through the login's.
     */
    public void submitOrder(Activity activity, String schemeName, String amount, HoldingForm holdingForm,
                            TransactionType type, boolean isSip, boolean existingFolio, String emailId,
                            String mobileNo, final DialogResultListener listener) {
        UserSession session = UserSession.getInstance();
        final String mobile = TextUtils.isEmpty(mobileNo) ? session.mobile : mobileNo;
        final String email = TextUtils.isEmpty(emailId) ? session.email : emailId;
        boolean nomineeOtp = existingFolio && holdingForm == HoldingForm.PHYSICAL;
        TwoFaOtpDialog dialog = new TwoFaOtpDialog();
        dialog.setOtpArguments(nomineeOtp, isSip ? "SIP" : type.getString().toUpperCase(Locale.US), schemeName, amount, mobile, email);
        dialog.setListener(new TwoFaOtpDialog.Listener() {
            @Override
            public void onOtpVerified(String requestId, String otp) {
                otpRequestId = requestId;
                holderMobile = mobile;
                holderEmail = email;
                listener.onDialogResult(DialogResult.PLACE_ORDER);
            }

            @Override
            public void onPlaceOrder() {
                holderMobile = mobile;
                holderEmail = email;
                listener.onDialogResult(DialogResult.PLACE_ORDER);
            }

            @Override
            public void onDismissed() {
                listener.onDialogResult(DialogResult.DIALOG_CANCELLED);
            }
        });
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), TwoFaOtpDialog.class.getSimpleName());
    }
}
