/*
 * Collects a SIP order for one scheme on a shared order layout and hands it to the confirmation
 * screen. onCreateView binds each row to a popup list. The mode row decides the holding form, and
 * the holding form and the chosen mandate together decide the start dates, so a new pick of mode,
 * mandate or folio reloads the dates. readForm reads months, mandate, date, amount, DP and
 * dividend option in that order, stopping at the first bad value. It builds and validates the
 * order, checks the amount against the mandate, then runs the suitability and nominee dialogs
 * before opening confirmation. The order, amount and XSIP flag are kept in fields between readForm
 * and confirm.
 */
package app.mf.sip;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.R;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.OrderConfirmationFragment;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.MfOrders.View.MFWebViewActivity;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.mf.form.DividendOption;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderMode;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.mf.mandate.MandateFetchTask;
import app.order2.OrderAction;
import app.util.DropdownAdapter;
import app.util.ExceptionLogger;
import feedback.FeedbackUiState;

/**
 * Form for a SIP order in one scheme, hosted by MFOrderActivity for the SIP order types; it uses the
 * flexi-invest form's layout less the first purchase and auto-sweep rows. The scheme comes as
 * "iSchemeDetail", a chosen folio as "additionalPurchase". Place order reads the form, builds a
 * SIPOrder (XSIP when the mandate is not the broker's, as in the one-click SIP form), validates it
 * and, after the suitability and nominee checks, opens OrderConfirmationFragment with it.
 */
public class MFSipOrderFragment extends Fragment implements OrderCallback, MFWebViewActivity.StatusListener {

    /**
     * Taken from the "iSchemeDetail" argument; it is cast to SchemeDetailInfo wherever the SIP
     * frequency or the order factory needs it.
     */
    private ISchemeDetails schemeDetails;
    /**
     * Null means a new folio; it is sent as "0" in the order and in the confirmation bundle.
     */
    private MFFolioOrderModel folio;
    /**
     * Rebuilt by setupModes; setFolio clears it first, so entries are not added twice.
     */
    private final List<String> modeOptions = new ArrayList<>();
    /**
     * Kept in the same order as MFProfile's bankMandates, so a label's index is also its mandate's
     * index.
     */
    private final List<String> mandateLabels = new ArrayList<>();
    private TextView folioNameText, modeText, frequencyText, startDateText, dividendText, bankMandateText;
    private EditText amountEdit, monthEdit;
    private CheckBox verifyCheckBox;
    private View rootView;
    private IOrder order;
    /**
     * Kept from readForm for the confirmation bundle and the nominee request built later in
     * confirm.
     */
    private long amount;
    private short months;
    /**
     * Months and tenure match except for "Until Cancelled", where months is 0 and tenure is the
     * holding form's default.
     */
    private short tenure;
    /**
     * Kept from readForm so the confirmation bundle can carry the order type that was actually
     * built.
     */
    private boolean isXsip;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mfflexi_investment_order, container, false);
        schemeDetails = getArguments().getParcelable("iSchemeDetail");
        folio = getArguments().getParcelable("additionalPurchase");
        getActivity().setTitle("SIP ORDER");
        folioNameText = rootView.findViewById(R.id.folioNameTV);
        folioNameText.setText(folio != null ? folio.getFolioNo() : "New Folio");
        amountEdit = rootView.findViewById(R.id.amountET);
        monthEdit = rootView.findViewById(R.id.monthET);
        modeText = rootView.findViewById(R.id.modeSP);
        frequencyText = rootView.findViewById(R.id.frequencySP);
        startDateText = rootView.findViewById(R.id.startDateSP);
        dividendText = rootView.findViewById(R.id.dividentOptionTV);
        bankMandateText = rootView.findViewById(R.id.bankMandateSP);
        verifyCheckBox = rootView.findViewById(R.id.isVerifyCB);
        for (int id : new int[]{R.id.firstPurchaseITL, R.id.firstPurchaseET, R.id.autoSweepLayout, R.id.autoSweepTV}) {
            rootView.findViewById(id).setVisibility(View.GONE);
        }
        View modifyIcon = rootView.findViewById(R.id.modifyIV);
        // The edit icon shows only when the helper finds a folio for this scheme. The dialog gets
        // this fragment, whose setFolio applies the pick.
        modifyIcon.setVisibility(OrderNomineeHelper.hasFolioForScheme(getActivity(), schemeDetails) ? View.VISIBLE : View.GONE);
        modifyIcon.setOnClickListener(v -> new OrderNomineeHelper().showFolioSelectionDialog(getActivity(), schemeDetails, folio, this,
                TransactionType.SIP, getArguments().getChar("isHolding"), true));
        rootView.findViewById(R.id.btn_placeOrder).setOnClickListener(v -> readForm());
        rootView.findViewById(R.id.btn_back).setOnClickListener(v -> getActivity().onBackPressed());
        // The mandate page gets the typed amount and this fragment as listener, so
        // onStatusReceived refetches mandates when the page reports back.
        rootView.findViewById(R.id.newMandateTV).setOnClickListener(v ->
                OrderNomineeHelper.openAutoInvestMandate(getActivity(), "siporder", amountEdit.getText().toString().trim(), this));

        // Modes are bound before the month options because holdingForm() reads the mode text that
        // setupModes sets.
        setupModes();
        String sipFrequency = ((SchemeDetailInfo) schemeDetails).getSipFrequency();
        List<String> frequencies = new ArrayList<>();
        // An empty frequency list from the scheme counts as "30" alone.
        for (String day : TextUtils.isEmpty(sipFrequency) ? new String[]{"30"} : sipFrequency.split(",")) {
            // Only 1 to 4 digits are parsed, so Short.parseShort cannot overflow (9999 is below
            // 32767); other entries, or days with no label, are skipped.
            String label = day.trim().matches("\\d{1,4}") ? OrderNomineeHelper.getFrequencyLabel(Short.parseShort(day.trim())) : "";
            if (!label.isEmpty()) frequencies.add(label);
        }
        // If no day gives a label, the row falls back to "Monthly", which readForm maps to 30.
        bindDropdown(frequencyText, frequencyText, R.id.frequencyLayout, frequencies.isEmpty() ? Arrays.asList("Monthly") : frequencies, null);
        bindDropdown(monthEdit, rootView.findViewById(R.id.monthSP), R.id.monthLL,
                Arrays.asList(SchemeMasterManager.getInstance().getSipMonthOptions(holdingForm(), TransactionType.SIP)), null);
        // Growth plans have no dividend choice; readForm makes the same planOption test to pick
        // the option value.
        if (schemeDetails.getScheme().getPlanOption().contains("Growth")) {
            rootView.findViewById(R.id.dividentOptionLL).setVisibility(View.GONE);
        } else {
            bindDropdown(dividendText, dividendText, R.id.dividendLayout, Arrays.asList("Re-Investment", "Payout"), null);
        }
        // Mandates come last because their setup reloads the dates, which need both the mode and
        // the mandate.
        setupMandates();
        return rootView;
    }

    /** Shows items[0] on text; opener opens the list below anchorId, a pick shows it and runs onPick. */
    private void bindDropdown(final TextView text, View opener, int anchorId, final List<String> items, final Runnable onPick) {
        // With no items the text, its click listener and any earlier popup stay as they were.
        if (items.isEmpty()) return;
        final ListPopupWindow popup = new ListPopupWindow(getActivity());
        final DropdownAdapter adapter = new DropdownAdapter(getActivity(), items);
        popup.setAdapter(adapter);
        // The first item starts selected to match the text set below.
        adapter.setSelectedPosition(0);
        popup.setAnchorView(rootView.findViewById(anchorId));
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setModal(true);
        text.setText(items.get(0));
        // Each call replaces the opener's click listener, so the latest binding of a row is the
        // one that opens.
        opener.setOnClickListener(v -> {
            FeedbackUiState.getInstance().setListPopup(popup);
            popup.show();
        });
        popup.setOnItemClickListener((parent, view, position, id) -> {
            text.setText(items.get(position));
            text.setError(null);
            adapter.setSelectedPosition(position);
            popup.dismiss();
            if (onPick != null) onPick.run();
        });
    }

    /**
     * A folio on an exchange takes SIPs in demat form only, one entry per DP; another folio keeps
     * its own channel. A new folio can get NON-DEMAT and the DEMAT entries, as the scheme allows.
     */
    private void setupModes() {
        MFProfile profile = MFProfile.getInstance();
        // NSE and BSE are matched without regard to case.
        boolean exchangeFolio = folio != null && (folio.getChannelCode().equalsIgnoreCase("NSE") || folio.getChannelCode().equalsIgnoreCase("BSE"));
        if (folio != null && !exchangeFolio) {
            modeOptions.add(folio.getChannelCode());
        } else {
            // NON-DEMAT is offered only for a new folio, when the KYC flag is "Y" and the scheme
            // allows non-demat SIPs.
            if (folio == null && profile.customerDetails.kycFlag.equalsIgnoreCase("Y") && schemeDetails.isNonDematSipAllowed()) {
                modeOptions.add("NON-DEMAT");
            }
            // DEMAT entries need mfss "Y" and a scheme allowing demat SIPs; an exchange folio
            // without them gets an empty list, so the mode row is not bound.
            if (profile.customerDetails.mfss.equalsIgnoreCase("Y") && schemeDetails.isDematSipAllowed()) {
                for (MFProfile.CustomerDetails.DPDetails dp : profile.customerDetails.dpList) {
                    modeOptions.add("DEMAT - " + dp.dpClientId);
                }
            }
        }
        // Picking a mode reloads the start dates, since the holding form may have changed.
        bindDropdown(modeText, modeText, R.id.modeLayout, modeOptions, this::setupDates);
    }

    /** The folio chosen in the folio dialog, null for a new folio: the modes and dates follow it. */
    public void setFolio(MFFolioOrderModel folio) {
        this.folio = folio;
        folioNameText.setText(folio != null ? folio.getFolioNo() : "New Folio");
        modeOptions.clear();
        setupModes();
        setupDates();
    }

    private HoldingForm holdingForm() {
        // Any mode text not starting with "DEMAT", including "NON-DEMAT" or a folio's channel,
        // counts as physical.
        return modeText.getText().toString().startsWith("DEMAT") ? HoldingForm.DEMAT : HoldingForm.PHYSICAL;
    }

    private void setupMandates() {
        mandateLabels.clear();
        for (MFProfile.CustomerBankMandateDetails mandate : MFProfile.getInstance().bankMandates) {
            // Built as bank, account, the currency string, amount and mandate type in brackets;
            // two mandates with equal fields give equal labels.
            mandateLabels.add(mandate.bankName + " " + mandate.accountNumber + " - " + getString(R.string.Rs) + mandate.amount + "(" + mandate.mandateType + ")");
        }
        // With no mandates the row is hidden and the dropdown is not bound, so selectedMandate
        // finds nothing and readForm asks for a registration.
        rootView.findViewById(R.id.bankMandateLayout).setVisibility(mandateLabels.isEmpty() ? View.GONE : View.VISIBLE);
        // The popup gets a copy, because mandateLabels is cleared and refilled when mandates are
        // fetched again.
        bindDropdown(bankMandateText, bankMandateText, R.id.bankMandateLL, new ArrayList<>(mandateLabels), this::setupDates);
        // Dates depend on the mandate, so they are reloaded each time mandates are rebuilt.
        setupDates();
    }

    private MFProfile.CustomerBankMandateDetails selectedMandate() {
        // indexOf returns the first match, so equal labels resolve to the first mandate; text that
        // is not a label gives null.
        int index = mandateLabels.indexOf(bankMandateText.getText().toString());
        return index < 0 ? null : MFProfile.getInstance().bankMandates.get(index);
    }

    /** The start dates depend on the holding mode and on how soon the mandate can debit. */
    private void setupDates() {
        List<String> dates = SchemeMasterManager.getInstance().getSipDatesForScheme(getActivity(), schemeDetails.getScheme().getSchemeCode(),
                schemeDetails.getScheme().getAmcCode(), holdingForm(), TransactionType.SIP, selectedMandate());
        // The placeholder stays when the master returns no dates, because bindDropdown then
        // returns before setting the text.
        startDateText.setText("No Dates from master");
        bindDropdown(startDateText, startDateText, R.id.startDateLayout, dates, null);
    }

    /**
     * "Until Cancelled" gives months 0 and the holding mode's default tenure; otherwise the digits
     * of the text, 12 to 360, are both the months and the tenure, so "24 months" gives 24.
     */
    private boolean readMonths() {
        String text = monthEdit.getText().toString();
        if (text.equalsIgnoreCase("Until Cancelled")) {
            months = 0;
            tenure = OrderNomineeHelper.getDefaultTenure(holdingForm(), (short) 0);
            return true;
        }
        // All non-digits are removed, so "24 months" gives "24"; a digit run too long for a long
        // makes parseLong throw, which readForm catches.
        String digits = text.replaceAll("[^0-9]+", "");
        if (digits.isEmpty()) {
            monthEdit.setError("Enter No. of Months");
        } else if (Long.parseLong(digits) > 360) {
            monthEdit.setError("No. of Months can not be greater than 360");
        } else if (Long.parseLong(digits) < 12) {
            monthEdit.setError("No. of Months can not be less than 12");
        } else {
            // The range check above keeps this within 12 to 360, so the short cast cannot
            // overflow.
            months = Short.parseShort(digits);
            tenure = months;
            return true;
        }
        // Only the failing paths reach here; each set an error on the month field first.
        monthEdit.requestFocus();
        return false;
    }

    private void readForm() {
        try {
            if (!readMonths()) return;
            final MFProfile.CustomerBankMandateDetails mandate = selectedMandate();
            if (mandate == null) {
                DialogBoxes dialogs = new DialogBoxes(getActivity());
                // The alert's cancel listener opens the mandate registration page with the typed
                // amount.
                dialogs.setCancelListener(dialog -> OrderNomineeHelper.openAutoInvestMandate(getActivity(), "siporder", amountEdit.getText().toString().trim(), this));
                dialogs.showSingleButtonAlert("Auto-Invest Mandate", getString(R.string.enachNoMandateAvail), "REGISTER NOW", true);
                return;
            }
            String start = startDateText.getText().toString();
            // The text is parsed as dd-MMM-yyyy into seconds, then scaled to milliseconds for the
            // order.
            long startDate = AppConfig.getInstance().parseDateToSeconds(start, "dd-MMM-yyyy") * 1000;
            // A start that does not give a positive time stops the order; the toast shows the text
            // itself, which is the placeholder when the master gave no dates.
            if (startDate <= 0) {
                Toast.makeText(getActivity(), start, Toast.LENGTH_SHORT).show();
                return;
            }
            String amountText = amountEdit.getText().toString().trim();
            // An empty amount becomes 0 and is left to order.validate; non-numeric text throws
            // into the catch below.
            amount = amountText.isEmpty() ? 0 : Long.parseLong(amountText);
            HoldingForm holding = holdingForm();
            long dpId = 0;
            short dpType = 0;
            if (holding == HoldingForm.DEMAT) {
                // The DP client id is whatever follows "DEMAT - " in the mode text set by
                // setupModes.
                String dpClientId = modeText.getText().toString().substring("DEMAT - ".length());
                // The loop does not stop at a match, so the last DP with that client id wins; with
                // no match both values stay 0.
                for (MFProfile.CustomerDetails.DPDetails dp : MFProfile.getInstance().customerDetails.dpList) {
                    if (dp.dpClientId.equals(dpClientId)) {
                        dpId = Long.parseLong(dp.dpClientId);
                        // dpId is parsed from the client id and dpType from the DP's dpId field;
                        // either parse can throw into the catch.
                        dpType = Short.parseShort(dp.dpId);
                    }
                }
            }
            short option = DividendOption.Growth.getValue();
            if (!schemeDetails.getScheme().getPlanOption().contains("Growth")) {
                // Anything other than "Payout" is sent as re-investment.
                option = dividendText.getText().toString().equalsIgnoreCase("Payout") ? DividendOption.Payout.getValue() : DividendOption.ReInvestMent.getValue();
            }
            // "Weekly" gives 7 and "Daily" gives 1; any other label, "Monthly" included, gives 30.
            short frequency = (short) (frequencyText.getText().toString().equals("Weekly") ? 7 : frequencyText.getText().toString().equals("Daily") ? 1 : 30);
            // A mandate that is not the broker's makes the order XSIP, e.g. a bank mandate with
            // isBrokerMandate false.
            isXsip = !mandate.isBrokerMandate;
            order = new OrderFactory().createOrder(getActivity(), holding, isXsip ? TransactionType.XSIP : TransactionType.SIP, (SchemeDetailInfo) schemeDetails,
                    this, MFProfile.getInstance(), OrderAction.NEW, holding == HoldingForm.DEMAT ? ExchangeSource.NSE : ExchangeSource.RTA, null);
            ((SIPOrder) order).setInvestmentDetails(folio != null ? folio.getFolioNo() : "0", option, (short) 1, (short) 1, OrderMode.ONLINE.getValue(),
                    frequency, months, amount, startDate, AppConfig.getInstance().getDayOfMonth(start, "dd-MMM-yyyy"), verifyCheckBox.isChecked(),
                    (short) 0, "0", mandate.mandateType, Integer.parseInt(mandate.mandateId), dpId, dpType, tenure);
            // The triple holds pass or fail, the message and the field at fault, and
            // onValidationResult routes a failure to that field.
            TripleHolder<Boolean, String, FormField> result = order.validate(getActivity(), this);
            if (!result.getFirst()) {
                onValidationResult(result);
            } else if (amount > Long.parseLong(mandate.amount)) {
                new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Alert", getString(R.string.enachAmtMsg), "OK", false, false);
            } else {
                confirm(holding);
            }
        } catch (Exception e) {
            // Any parse failure above ends here, so a bad number gives this toast and not a crash.
            ExceptionLogger.logException(e);
            Toast.makeText(getActivity(), "Please check the order details and try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void confirm(final HoldingForm holding) {
        // The host must be MFOrderActivity; its suitability flag, risk type and showOrderFragment
        // are all used here.
        final MFOrderActivity host = (MFOrderActivity) getActivity();
        new DialogBoxes(host).showSuitabilityAlert(host, host.showSuitabilityPopup, MFProfile.getInstance().riskProfile, new DialogBoxes.TermsListener() {
            @Override
            public void onAccept() {
                OrderNomineeHelper.OrderRequest request = new OrderNomineeHelper.OrderRequest(holding, TransactionType.SIP);
                request.investorId = schemeDetails.getScheme().getSchemeName();
                request.panNo = String.valueOf(amount);
                new OrderNomineeHelper().checkNomineeAndProceed(host, request, result -> {
                    // Only CONFIRM_ORDER moves on and EXIT_ORDER closes the activity; any other
                    // result leaves the form open.
                    if (result == OrderNomineeHelper.NomineeResult.CONFIRM_ORDER) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("orderType", TransactionType.SIP.getValue());
                        // The order built and validated in readForm is passed on as a Parcelable.
                        bundle.putParcelable("OrderData", order);
                        bundle.putString("OrderAmt", String.valueOf(amount));
                        bundle.putString("selectedMode", modeText.getText().toString());
                        bundle.putString("bankMandateFullString", bankMandateText.getText().toString());
                        bundle.putString("noOfMonths", monthEdit.getText().toString());
                        bundle.putBoolean("isXSIP", isXsip);
                        // Always true here, because readForm stops before confirm when no mandate
                        // is selected.
                        bundle.putBoolean("mandateAvailable", true);
                        bundle.putString("folioNo", folio != null ? folio.getFolioNo() : "0");
                        bundle.putString("schemeRiskType", host.riskType);
                        host.showOrderFragment(new OrderConfirmationFragment(), bundle);
                    } else if (result == OrderNomineeHelper.NomineeResult.EXIT_ORDER) {
                        host.finish();
                    }
                }, null);
            }

            @Override
            public void onDecline() {
            }
        });
    }

    /** Shows a failed check on the field it names; other messages as a toast. */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> data) {
        // A passing result needs no action.
        if (data.getFirst()) return;
        if (data.getThird() == FormField.Amount) {
            amountEdit.setError(data.getSecond());
            amountEdit.requestFocus();
        } else if (data.getThird() == FormField.Installment) {
            monthEdit.setError(data.getSecond());
            monthEdit.requestFocus();
        } else if (data.getThird() == FormField.AadharPanLink) {
            OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
        } else if (data.getThird() == FormField.KycValidation) {
            new DialogBoxes(getActivity()).showDormantKyc(getActivity());
        } else if (!TextUtils.isEmpty(data.getSecond())) {
            Toast.makeText(getActivity(), data.getSecond(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onOrderResult(String orderid, String error, String portfolio, IOrder order) {
    }

    /** The mandate page reported back: the mandates are fetched again so a new one can be chosen. */
    @Override
    public void onStatusReceived(String result) {
        MandateFetchTask task = new MandateFetchTask(getActivity());
        task.setCallback(new MandateFetchTask.MandateCallback() {
            @Override
            public void onSuccess() {
                // The fetch may finish after the fragment is detached; setupMandates needs the
                // root view and getString, so it runs only while the fragment is added.
                if (isAdded()) setupMandates();
            }

            @Override
            public void onFailure() {
            }
        });
        task.startFetch();
    }
}
