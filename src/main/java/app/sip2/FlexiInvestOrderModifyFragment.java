/*
 * Lets the user change an existing flexi invest order, pre-filled from a report model passed in
 * the fragment arguments under the key "flexi". onCreateView reads that report, looks up the
 * scheme, builds the views and their dropdown popups, then copies the report's values into those
 * views. The confirm button checks the network and runs validateInputs, which turns the shown
 * labels back into numbers and, if the month entry passes, calls placeOrder. placeOrder builds a
 * MODIFY order through OrderFactory, validates it and submits it, with this fragment as the
 * callback. onValidationResult and onOrderResult then show errors or the final message and either
 * notify the OrderListener or finish the activity.
 */
package app.sip2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputLayout;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.FlexiInvestOrder;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.master.SchemeMasterManager;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.HoldingForm;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.util.DropdownAdapter;
import app.callbacks.OrderListener;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.order2.OrderAction;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the OrderCallback for the order it creates, so validation failures and placement
 * results come back to onValidationResult and onOrderResult.
 */
public class FlexiInvestOrderModifyFragment extends Fragment implements OrderCallback {
    /**
     * Set in onCreateView from the report's schemeId; later cast to SchemeDetailInfo for the
     * frequency list and for OrderFactory.
     */
    private ISchemeDetails scheme;
    private MFProfile profile;

    private TextView schemeNameText;
    private TextView schemeAmountText;
    private TextView startDateLabel;

    TextInputLayout amountLayout;

    private ImageView neoIcon;
    private RelativeLayout frequencyLayout;
    private TextView frequencyText;
    private DropdownAdapter frequencyAdapter;
    private ListPopupWindow frequencyPopup;
    private ArrayList<String> frequencyOptions;

    private LinearLayout monthLayout;
    private TextInputLayout monthInputLayout;
    private EditText monthEdit;
    private ImageView monthArrow;
    private DropdownAdapter monthAdapter;
    private ListPopupWindow monthPopup;
    private ArrayList<String> monthOptions;

    private LinearLayout bankMandateLayout;
    private TextView bankMandateText;
    private DropdownAdapter bankMandateAdapter;
    private ListPopupWindow bankMandatePopup;
    private TextView confirmButton;

    private TextView autoSweepText;
    private DropdownAdapter autoSweepAdapter;
    private ListPopupWindow autoSweepPopup;

    private TextView startDateText;
    private RelativeLayout startDateLayout;

    private DropdownAdapter dateAdapter;
    private ListPopupWindow datePopup;

    private ArrayList<String> dateOptions;
    /**
     * The order built by the latest placeOrder call; replaced on each confirm.
     */
    private IOrder order;
    private OrderListener orderListener;
    /**
     * Source of all pre-filled values and of several fields copied into the order; must be set
     * before initViews runs, because the month and date setup read its holdingMode.
     */
    private MFSIPorFlexiSummeryReportModel report;
    EditText amountEdit;
    public ExchangeSource paymentMode;

    /**
     * Set in validateInputs: 0 when the auto sweep label reads "Yes", 1 for any other label.
     */
    short autoSweepFlag;
    /**
     * Whole-number amount taken from amountEdit; 0 when the box is empty.
     */
    private long amount;

    /**
     * Both hold the parsed start date multiplied by 1000; validateInputs gives them the same
     * value.
     */
    private long startDateSeconds;
    private long endDateSeconds;
    private String schemeCode;
    private String mandateId;
    /**
     * Holds the profile's mandate list once setupBankMandateSpinner has run; it is read with
     * selectedBankIndex when the order is built.
     */
    private ArrayList<MFProfile.CustomerBankMandateDetails> bankMandates = new ArrayList<>();
    private String orderSource;
    /**
     * Frequency in days from the label: Monthly is 30, Weekly is 7, Daily is 1, and anything else
     * is 0.
     */
    private short frequencyDays;
    /**
     * Tenure sent with the order; for "Until Cancelled" it is 1080 for PHYSICAL holdings and 120
     * for DEMAT.
     */
    private short months;
    /**
     * Index into bankMandates, updated when a mandate is picked from the popup; it stays 0 until
     * then.
     */
    private int selectedBankIndex = 0;
    private String mandateNumber;
    private int mandateBankId;
    private String referenceCode;
    /**
     * Set by the month checks in validateInputs; while true, placeOrder is not called.
     */
    private boolean hasError = false;

    /**
     * Mandate fields start empty or 0, so these values go into the order when the profile has no
     * mandates.
     */
    public FlexiInvestOrderModifyFragment() {
        mandateId = "";
        mandateNumber = "";
        mandateBankId = 0;
    }

    /**
     * Reads every input view into the order fields, then places the order only if the month entry
     * passed. Runs on each confirm tap, so all fields are recomputed from what the views show at
     * that moment.
     */
    private void validateInputs() {
        // An empty box gives 0. Any other text goes to Long.parseLong, so the box is expected to
        // hold digits only.
        if (amountEdit.getText().toString().isEmpty() || amountEdit.getText().toString().equals("")) {
            amount = 0;
        } else {
            amount = Long.parseLong(amountEdit.getText().toString());
        }

        // Label-to-flag mapping: "Yes" gives 0 and "No" gives 1, matched without regard to case.
        if (autoSweepText.getText().toString().equalsIgnoreCase("Yes")) {
            autoSweepFlag = 0;
        } else {
            autoSweepFlag = 1;
        }
        // Reverses the mapping used by setupFrequencySpinner, so a "Weekly" label becomes 7 days.
        if (frequencyText.getText().toString().equalsIgnoreCase("Monthly")) {
            frequencyDays = 30;
        } else if (frequencyText.getText().toString().equalsIgnoreCase("Weekly")) {
            frequencyDays = 7;
        } else if (frequencyText.getText().toString().equalsIgnoreCase("Daily")) {
            frequencyDays = 1;
        } else {
            frequencyDays = 0;
        }

        // Only this month block sets hasError; an empty box fails with an inline error.
        if (!monthEdit.getText().toString().equalsIgnoreCase("")) {
            if (monthEdit.getText().toString().equalsIgnoreCase("Until Cancelled")) {
                hasError = false;
                // "Until Cancelled" is sent as the maximum tenure allowed for the holding mode
                if (report.holdingMode == HoldingForm.PHYSICAL) {
                    months = 1080;
                } else if (report.holdingMode == HoldingForm.DEMAT) {
                    months = 120;
                }
            } else {
                // Strips everything but digits, so the popup label "24 months" becomes "24" before
                // the range check of 1 to 120.
                String text = monthEdit.getText().toString().replaceAll("[^0-9]+", "");
                if (text.isEmpty()) {
                    hasError = true;
                    OrderNomineeHelper.showErrorText(getActivity(), monthEdit, "Month can not be empty.");
                } else if (Long.parseLong(text) > 120) {
                    hasError = true;
                    OrderNomineeHelper.showErrorText(getActivity(), monthEdit, "Month can not be greater than 120");
                } else if (Long.parseLong(text) < 1) {
                    OrderNomineeHelper.showErrorText(getActivity(), monthEdit, "Month can not be less than 1.");
                    hasError = true;
                } else {
                    hasError = false;
                    // Parses the same stripped digits into a short; the checks above keep the
                    // value within 1 to 120.
                    months = Short.valueOf(monthEdit.getText().toString().replaceAll("[^0-9]+", ""));
                }
            }
        } else {
            hasError = true;
            OrderNomineeHelper.showErrorText(getActivity(), monthEdit, "Month can not be empty.");
        }

        // With no registered mandates, mandateId, mandateBankId and mandateNumber keep their
        // constructor values of "" and 0. Otherwise the chosen entry's mandateType goes into
        // mandateId, its mandateId text is parsed as an int for mandateBankId, and the visible
        // label becomes mandateNumber.
        if (bankMandates.size() > 0) {
            mandateId = bankMandates.get(selectedBankIndex).mandateType;
            mandateBankId = Integer.parseInt(bankMandates.get(selectedBankIndex).mandateId);
            mandateNumber = bankMandateText.getText().toString();
        }

        referenceCode = report.tradeDate;
        // The date text in dd-MMM-yyyy form is parsed and multiplied by 1000, and the result is
        // given to both start and end.
        startDateSeconds = endDateSeconds = AppConfig.getInstance().parseDateToSeconds(startDateText.getText().toString(), "dd-MMM-yyyy") * 1000L;
        // These three values come straight from the report fields named here, not from any view.
        schemeCode = report.status;
        paymentMode = report.exchangeType;
        orderSource = report.displayRef;

        if (!hasError) {
            placeOrder();
        }
    }

    /**
     * Builds a MODIFY order for the report's holding mode, investment type and exchange type. Only
     * an order whose type is SOP gets details, validation and submission. Any other type shows a
     * toast and stops.
     */
    private void placeOrder() {
        try {
            order = new OrderFactory().createOrder(getActivity(), report.holdingMode, report.investmentType, (SchemeDetailInfo) scheme, this, MFProfile.getInstance(), OrderAction.MODIFY, report.exchangeType, null);

            // The cast to FlexiInvestOrder relies on the factory returning that class whenever the
            // order type is SOP.
            if (order.getOrderType() == TransactionType.SOP) {
                ((FlexiInvestOrder) order).setSipDetails(report.orderId, autoSweepFlag,
                        mandateId, mandateBankId, amount, frequencyDays, months, startDateSeconds, endDateSeconds, schemeCode,
                        paymentMode, orderSource);


                // The first value is pass or fail, the second is a message and the third is the
                // form field at fault. A failure goes to onValidationResult, the same handler the
                // order may call on its own.
                TripleHolder<Boolean, String, FormField> validation = order.validate(getActivity(), this);
                if (!validation.getFirst()) {
                    onValidationResult(validation);
                } else {
                    // The progress indicator shown here is hidden in onOrderResult, or in the
                    // catch below if an exception is thrown.
                    AppConfig.getInstance().showProgress(getActivity(), false);
                    order.placeOrder(getActivity(), this);
                }
            } else {
                AppConfig.getInstance().showToast(getActivity(), "Something goes wrong..\nTry later.", Toast.LENGTH_SHORT);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            AppConfig.getInstance().hideProgress();
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("createOrder", "Error", e, "MFFlexiInvestOrderModifyFragment");
        }

    }

    /**
     * Needs the fragment to be attached, because it gets the input service from getActivity().
     */
    private void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Finds all views, wires the confirm button and month box listeners, then builds the five
     * dropdowns. The scheme and report must already be set, because the amount hint and the date
     * and month setups read them.
     */
    private void initViews(View view) {

        schemeNameText = view.findViewById(ResourceIds.tv_SchemeName);
        schemeAmountText = view.findViewById(ResourceIds.tv_SchemeAmount);
        startDateLabel = view.findViewById(ResourceIds.tv_StartDate);

        amountEdit = view.findViewById(ResourceIds.amountET);
        amountLayout = view.findViewById(ResourceIds.amountITL);
        // The hint is the min_amount string followed by the scheme's getNav() value with no
        // decimals, so 500.4 shows as "500".
        amountLayout.setHint(getString(ResourceIds2.min_amount) + String.format("%.0f", scheme.getNav()));

        neoIcon = view.findViewById(ResourceIds.iv_neo);

        frequencyLayout = view.findViewById(ResourceIds.frequencyLayout);
        frequencyText = (CustomTextView) view.findViewById(ResourceIds.frequencySP);

        monthLayout = view.findViewById(ResourceIds.monthLL);
        monthInputLayout = view.findViewById(ResourceIds.monthITL);
        monthEdit = view.findViewById(ResourceIds.monthET);
        monthEdit.setTextSize(16);
        monthArrow = view.findViewById(ResourceIds.monthSP);

        bankMandateLayout = view.findViewById(ResourceIds.ll_bankMandate);
        bankMandateText = (CustomTextView) view.findViewById(ResourceIds.bankMandateSP);
        autoSweepText = (CustomTextView) view.findViewById(ResourceIds.autoSweepTV);

        confirmButton = view.findViewById(ResourceIds.btn_Confirm);
        // Hides the keyboard first, then validates and places the order only when a network
        // connection is found; otherwise it shows an alert.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                if (NetworkUtils.isNetworkConnected(getActivity())) {
                    validateInputs();
                } else {
                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                    dialogs.showSimpleAlert(getActivity(), getString(ResourceIds2.title_alert), getString(ResourceIds2.dialog_no_network), getString(ResourceIds2.btn_ok), false, false);
                }
            }
        });

        startDateText = (CustomTextView) view.findViewById(ResourceIds.startDateSP);
        startDateLayout = view.findViewById(ResourceIds.startDateLayout);

        // Tapping or focusing the month box clears it, so the user can type a number in place of
        // the popup label.
        monthEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthEdit.setText("");
            }
        });

        monthEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns false so the editor still handles the Done action itself after the
                // keyboard is hidden.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboard(v);
                }
                return false;
            }
        });

        monthEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    monthEdit.setText("");
                }
            }
        });

        // Each setup fills its view with the first option. fillReportData runs afterwards and
        // replaces these with the report's values.
        setupFrequencySpinner();
        setupMonthSpinner();
        setupBankMandateSpinner();
        setupAutoSweepSpinner();
        setupDateSpinner();
    }

    /**
     * Fixed two-item list; "Yes" is preselected, and validateInputs reads the label text, not the
     * adapter position.
     */
    private void setupAutoSweepSpinner() {
        try {
            final ArrayList<String> labels = new ArrayList<>();
            labels.add("Yes");
            labels.add("No");

            autoSweepPopup = new ListPopupWindow(getActivity());
            autoSweepAdapter = new DropdownAdapter(getActivity(), labels);
            autoSweepPopup.setAdapter(autoSweepAdapter);
            autoSweepAdapter.setSelectedPosition(0);

            autoSweepPopup.setAnchorView(autoSweepText);
            autoSweepPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
            autoSweepPopup.setModal(true);

            autoSweepText.setText(labels.get(0));
            autoSweepText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    autoSweepPopup.show();
                }
            });

            autoSweepPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    autoSweepText.setText(labels.get(position));
                    autoSweepAdapter.setSelectedPosition(position);
                    autoSweepPopup.dismiss();
                    // Every popup uses the same pick pattern: update the label, mark the row in
                    // the adapter, close the popup, then move the popup's selection.
                    autoSweepPopup.setSelection(position);
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setAutoSweepSpinnerData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Builds one label per profile mandate, shown as bank name, account number, the currency
     * symbol with the amount, and the mandate type in brackets. Label positions match
     * bankMandates, so a picked position can index the list directly.
     */
    private void setupBankMandateSpinner() {
        try {
            bankMandates = new ArrayList<>();
            final ArrayList<String> labels = new ArrayList<>();
            if (MFProfile.getInstance().bankMandates.size() > 0) {
                // Points at the profile's own list rather than a copy.
                bankMandates = MFProfile.getInstance().bankMandates;
                for (MFProfile.CustomerBankMandateDetails item : bankMandates) {
                    labels.add(item.bankName + " " + item.accountNumber + " - " + getString(ResourceIds2.Rs) + item.amount + "(" + item.mandateType + ")");
                }
            }

            if (bankMandates.size() > 0) {
                bankMandatePopup = new ListPopupWindow(getActivity());
                bankMandateAdapter = new DropdownAdapter(getActivity(), labels);
                bankMandatePopup.setAdapter(bankMandateAdapter);
                bankMandateAdapter.setSelectedPosition(0);

                bankMandatePopup.setAnchorView(bankMandateLayout);
                bankMandatePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                bankMandatePopup.setModal(true);

                bankMandateText.setText(labels.get(0));
                bankMandateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bankMandatePopup.show();
                    }
                });

                bankMandatePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        bankMandateText.setText(labels.get(position));
                        bankMandateAdapter.setSelectedPosition(position);
                        selectedBankIndex = position;
                        bankMandatePopup.dismiss();
                        bankMandatePopup.setSelection(position);
                    }
                });
            } else {
                bankMandateText.setText(getString(ResourceIds2.str_not_reg));
                bankMandateText.setCompoundDrawables(null, null, null, null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setBankMandateSpinnerData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Copies the report into the views after the dropdowns exist. It also moves each adapter's
     * highlighted row to match, because the lists and adapters built in the setup methods are
     * needed here.
     */
    private void fillReportData() {
        try {
            schemeNameText.setText(report.schemeName);
            // Keeps only the part before the first dot, so "1500.75" is shown as "1500".
            schemeAmountText.setText(getString(ResourceIds2.placeholder_current_value, report.tradeType.split("\\.")[0]));
            startDateLabel.setText(AppConfig.getInstance().formatDate(report.amount, "dd-MMM-yyyy"));
            // The icon is shown only for a neoFlag of "ORO". INVISIBLE keeps its space in the
            // layout, so the layout does not shift.
            if (report.neoFlag != null && report.neoFlag.equalsIgnoreCase("ORO")) {
                neoIcon.setVisibility(View.VISIBLE);
            } else {
                neoIcon.setVisibility(View.INVISIBLE);
            }


            // Sets the start date from the report even if it is not among the master dates. In
            // that case the adapter keeps its earlier highlighted row.
            String date = AppConfig.getInstance().formatDate(report.amount, "dd-MMM-yyyy");
            startDateText.setText(date);
            for (int i = 0; i < dateOptions.size(); i++) {
                if (dateOptions.get(i).equalsIgnoreCase(date)) {
                    dateAdapter.setSelectedPosition(i);
                    break;
                }
            }

            // An activeFlag of "Y" shows "Yes"; any other value shows "No".
            if (report.activeFlag.equalsIgnoreCase("Y")) {
                autoSweepAdapter.setSelectedPosition(0);
                autoSweepText.setText("Yes");
            } else {
                autoSweepAdapter.setSelectedPosition(1);
                autoSweepText.setText("No");
            }

            amountEdit.setText(report.registrationNo.split("\\.")[0]);

            // folioRef holds the tenure in months. The holding mode's maximum, 1080 for PHYSICAL
            // or 120 for DEMAT, is shown as "Until Cancelled", matching validateInputs.
            String months = report.folioRef;
            if (report.holdingMode == HoldingForm.PHYSICAL) {
                if (months.equalsIgnoreCase("1080")) {
                    monthEdit.setText("Until Cancelled");
                } else {
                    monthEdit.setText(report.folioRef);
                }
            } else if (report.holdingMode == HoldingForm.DEMAT) {
                if (months.equalsIgnoreCase("120")) {
                    monthEdit.setText("Until Cancelled");
                } else {
                    monthEdit.setText(report.folioRef);
                }
            }


            // "Until Cancelled" highlights row 0. Otherwise " months" is added once, so "12" is
            // compared as "12 months" against each option until one matches.
            for (int i = 0; i < monthOptions.size(); i++) {
                if (monthEdit.getText().toString().equalsIgnoreCase("Until Cancelled")) {
                    monthAdapter.setSelectedPosition(0);
                } else {
                    if (!months.contains("months")) {
                        months = months + " months";
                    }

                    if (monthOptions.get(i).equalsIgnoreCase(months)) {
                        monthAdapter.setSelectedPosition(i);
                        break;
                    }
                }
            }

            // The report's tenure code becomes a label through the helper, and the matching row in
            // the frequency list is highlighted.
            String frequency = OrderNomineeHelper.getFrequencyLabel(report.tenure);
            frequencyText.setText(frequency);
            for (int i = 0; i < frequencyOptions.size(); i++) {
                if (frequencyOptions.get(i).equalsIgnoreCase(frequency)) {
                    frequencyAdapter.setSelectedPosition(i);
                    break;
                }
            }

            // A bankMandate of "NO" replaces the mandate label with the not-registered text but
            // leaves bankMandates as it is, so validateInputs still reads the selected entry when
            // the list is not empty.
            if (report.bankMandate.equalsIgnoreCase("NO")) {
                bankMandateText.setText(getString(ResourceIds2.str_not_reg));
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Dates come from the scheme master for this scheme code, AMC code, holding mode and SOP type.
     * With no dates, only a placeholder text is shown and no popup is attached.
     */
    private void setupDateSpinner() {
        try {
            dateOptions = new ArrayList<>();
            List<String> options = SchemeMasterManager.getInstance().getSipDatesForScheme(getActivity(),
                    scheme.getScheme().getSchemeCode(), scheme.getScheme().getAmcCode(), report.holdingMode, TransactionType.SOP, null);
            dateOptions.addAll(options);
            if (dateOptions.size() > 0) {
                datePopup = new ListPopupWindow(getActivity());
                dateAdapter = new DropdownAdapter(getActivity(), dateOptions);
                datePopup.setAdapter(dateAdapter);
                dateAdapter.setSelectedPosition(0);

                datePopup.setAnchorView(startDateLayout);
                datePopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                datePopup.setModal(true);

                startDateText.setText(dateOptions.get(0));
                startDateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        datePopup.show();
                    }
                });

                datePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startDateText.setText(dateOptions.get(position));
                        dateAdapter.setSelectedPosition(position);
                        datePopup.dismiss();
                        datePopup.setSelection(position);
                    }
                });

                startDateText.setText(dateOptions.get(0));
            } else {
                startDateText.setText("No Dates from master");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setDateSpinnerData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Turns the scheme's comma-separated day codes into labels, so "30,7" gives Monthly and
     * Weekly. Codes other than 30, 7 and 1 are skipped, and a missing or blank value gives Monthly
     * only.
     */
    private void setupFrequencySpinner() {
        try {
            frequencyOptions = new ArrayList<>();
            String freq = ((SchemeDetailInfo) scheme).getFlexiSipFrequency();
            if (freq == null || freq.trim().equals("")) {
                frequencyOptions.add("Monthly");
            } else {
                String[] frequencies = freq.split(",");
                for (String frequency : frequencies) {
                    if (frequency.equalsIgnoreCase("30")) {
                        frequencyOptions.add("Monthly");
                    } else if (frequency.equalsIgnoreCase("7")) {
                        frequencyOptions.add("Weekly");
                    } else if (frequency.equalsIgnoreCase("1")) {
                        frequencyOptions.add("Daily");
                    }
                }
            }
            if (frequencyOptions.size() > 0) {
                frequencyPopup = new ListPopupWindow(getActivity());
                frequencyAdapter = new DropdownAdapter(getActivity(), frequencyOptions);
                frequencyPopup.setAdapter(frequencyAdapter);
                frequencyAdapter.setSelectedPosition(0);

                frequencyPopup.setAnchorView(frequencyLayout);
                frequencyPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                frequencyPopup.setModal(true);

                frequencyText.setText(frequencyOptions.get(0));
                frequencyText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        frequencyPopup.show();
                    }
                });

                frequencyPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        frequencyText.setText(frequencyOptions.get(position));
                        frequencyAdapter.setSelectedPosition(position);
                        frequencyPopup.dismiss();
                        frequencyPopup.setSelection(position);
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setFrequencySpinnerData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Month labels come from the scheme master for the holding mode and SOP type. Only the arrow
     * opens the popup, because tapping the box clears it for typing.
     */
    private void setupMonthSpinner() {
        try {
            monthOptions = new ArrayList<>();
            String[] MONTHS = SchemeMasterManager.getInstance().getSipMonthOptions(report.holdingMode, TransactionType.SOP);
            Collections.addAll(monthOptions, MONTHS);
            if (monthOptions.size() > 0) {
                monthPopup = new ListPopupWindow(getActivity());
                monthAdapter = new DropdownAdapter(getActivity(), monthOptions);
                monthPopup.setAdapter(monthAdapter);
                monthAdapter.setSelectedPosition(0);

                monthPopup.setAnchorView(monthLayout);
                monthPopup.setWidth(ListPopupWindow.WRAP_CONTENT);
                monthPopup.setModal(true);

                monthEdit.setText(monthOptions.get(0));

                monthArrow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        monthPopup.show();
                    }
                });

                monthPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        monthEdit.setText(monthOptions.get(position));
                        monthAdapter.setSelectedPosition(position);
                        // Clears any error left by validateInputs once a valid label is picked.
                        monthEdit.setError(null);
                        monthPopup.dismiss();
                        monthPopup.setSelection(position);
                    }
                });
            } else {
                monthEdit.setText("No data from Master");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("setMonthSpinnerData", "Error", e, "MFLumpsumOrderFragment");
        }
    }

    /**
     * Optional; when it is not set, every result dialog ends by finishing the activity.
     */
    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.mf_fragment_flexi_invest_order_modify, container, false);
        // Throws if no arguments were given, because getArguments() is dereferenced directly.
        report = getArguments().getParcelable("flexi");
        scheme = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), report.schemeId);
        profile = MFProfile.getInstance();
        initViews(view);
        fillReportData();
        getActivity().setTitle("Modify flexi invest");
        ((BaseActivity) getActivity()).pageProperties.put(FlexiInvestOrderModifyFragment.class.getName(), "Modify flexi invest");
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onOrderResult(String type, String responsePayload, String requestPayload, final IOrder order) {
        try {
            AppConfig.getInstance().hideProgress();
            DialogBoxes dialogs = new DialogBoxes(getActivity());
            dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    // For a type such as "a|b|Success", index 2 is "Success". A type with fewer
                    // than three parts throws here, inside the dismiss callback.
                    String message = type.split("\\|")[2];
                    if (orderListener != null && (message.contains("success") || message.contains("Success"))) {
                        orderListener.onOrderComplete();
                    } else {
                        getActivity().finish();
                    }
                }
            });
            dialogs.showSimpleAlert(getActivity(), "", type.split("\\|")[2], "OK", false, false);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("OnOrderPlacement", "Error", e, "MFFlexiInvestOrderModifyFragment");
        }
    }

    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> validation) {
        try {
            if (validation.getThird() == FormField.AadharPanLink) {
                OrderNomineeHelper.showPanAadhaarLinkAlert(getActivity());
            } else if (validation.getThird() == FormField.MonthlyAmount) {
                OrderNomineeHelper.showErrorText(getActivity(), amountEdit, validation.getSecond());
            } else if (validation.getThird() == FormField.KycValidation) {
                // The KYC dialog is shown only while the fragment is still attached to an
                // activity.
                if (getActivity() != null) {
                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                    dialogs.showDormantKyc(getActivity());
                }
            } else if (!validation.getSecond().trim().equals("")) {
                Toast.makeText(getActivity(), validation.getSecond(), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            ErrorReporter reporter = new ErrorReporter(getActivity());
            reporter.logException("handleValidationExceptions", "Error", e, "MFFlexiInvestOrderModifyFragment");
        }
    }


}
