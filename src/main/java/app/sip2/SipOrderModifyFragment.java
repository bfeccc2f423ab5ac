/*
 * Shows an existing SIP taken from the "orderData" argument, lets the user pick auto-sweep Yes/No
 * and a bank mandate, and places a modify order. onCreateView reads the argument, builds both
 * popups and then fills the fields; populateFields needs the sweep adapter built in bindViews.
 * Confirm checks the network, then checks the installment against the chosen mandate's limit. If
 * the limit is exceeded, an error dialog whose onMandateSame clears the mandate and goes on.
 * prepareOrder copies orderData into order inputs and placeOrder hands them to an SIPOrder from
 * OrderFactory. The asynchronous onOrderResult shows the status message, and dismissing it
 * notifies portfolioListener or finishes the activity.
 */
package app.sip2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.fragment.app.Fragment;

import app.callbacks.OrderListener;
import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import feedback.FeedbackUiState;
import app.master.SchemeMasterManager;
import app.mf.form.ExchangeSource;
import app.mf.form.FormField;
import app.mf.form.OrderNomineeHelper;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import app.order2.OrderAction;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderFactory;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SIPOrder;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import java.util.ArrayList;

public class SipOrderModifyFragment extends Fragment implements OrderCallback, DialogBoxes.MandateListener {
    TextView schemeNameText;
    TextView schemeAmountText;
    TextView startDateText;
    ImageView neoIcon;
    /**
     * Set once from the "orderData" argument; populateFields, onConfirmClicked and prepareOrder
     * all read it.
     */
    MFSIPorFlexiSummeryReportModel orderData;
    Button confirmButton;
    ExchangeSource paymentMode;
    CustomTextView sweepText;
    LinearLayout bankMandateLayout;
    CustomTextView bankMandateText;
    ListPopupWindow sweepPopup;
    ListPopupWindow bankPopup;
    /**
     * Filled from the chosen mandate in onConfirmClicked and reset to "" and 0 by onMandateSame
     * before going to setSipDetails.
     */
    public String selectedMandateId = "";
    public int selectedMandateCode = 0;
    private DropdownAdapter sweepAdapter;
    private app.util.DropdownAdapter bankMandateAdapter;
    /**
     * Replaced in setupBankMandateSpinner by the profile's list; when empty, confirm places the
     * order with no mandate selected.
     */
    ArrayList<MFProfile.CustomerBankMandateDetails> bankMandates = new ArrayList<>();
    /**
     * Index into bankMandates, kept in step with the popup; 0 matches the first label shown by
     * default.
     */
    public int selectedBankIndex = 0;
    /**
     * Set on confirm: 0 when sweep shows "Yes", 1 otherwise.
     */
    public Short selectedFrequency;
    private String schemeCode;
    private String amount;
    private short frequencyCode;
    private short sipDate;
    private long startTimeMillis;
    private long endTimeMillis;
    private String folio;
    private String schemeOption;
    private IOrder order;
    private ISchemeDetails schemeDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: orderData must be read before populateFields uses it, and bindViews must
        // build sweepAdapter before populateFields selects a position in it.
        View view = inflater.inflate(LayoutRes.mf_fragment_sip_summery_order_modify, container, false);

        readArguments();
        bindViews(view);
        populateFields();
        getActivity().setTitle("Modify sip");
        ((BaseActivity) getActivity()).pageProperties.put(SipOrderModifyFragment.class.getName(), "Modify sip");
        return view;
    }


    private void prepareOrder() {
        schemeCode = orderData.tradeDate;
        amount = orderData.registrationNo;
        frequencyCode=orderData.tenure;
        // folioRef must hold a whole number in short range (-32768 to 32767), or parseShort throws
        // NumberFormatException.
        sipDate = Short.parseShort(orderData.folioRef);
        // seconds to milliseconds
        startTimeMillis = orderData.amount * (long) 1000;
        // Multiplying by (long) 1000 gives a long product, so 1,700,000,000 seconds becomes
        // 1,700,000,000,000 milliseconds without int overflow.
        endTimeMillis = orderData.timestamp * (long) 1000;
        folio = orderData.folioNo;
        paymentMode = orderData.exchangeType;
        schemeOption = orderData.displayRef;
        schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(getActivity(), orderData.schemeId);
        placeOrder();
    }

    private void placeOrder() {
        try {
            // Progress is hidden either in onOrderResult or in the catch below.
            AppConfig.getInstance().showProgress(getActivity(), false);
            // MODIFY with this fragment as callback; schemeDetails must be a SchemeDetailInfo or
            // the cast throws into the catch.
            order = (new OrderFactory()).createOrder(getActivity(), orderData.holdingMode, orderData.investmentType, (SchemeDetailInfo) schemeDetails, this, MFProfile.getInstance(), OrderAction.MODIFY, orderData.exchangeType,null);
            ((SIPOrder) order).setSipDetails(orderData.orderId, selectedFrequency, selectedMandateId, selectedMandateCode, amount, frequencyCode, sipDate, startTimeMillis, endTimeMillis, folio, paymentMode, schemeOption,
                    OrderNomineeHelper.getDefaultTenure(orderData.holdingMode, sipDate));
            // The outcome arrives asynchronously in onOrderResult.
            order.placeOrder(getActivity(), this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Hiding progress here keeps the spinner from staying on screen after a setup failure.
            AppConfig.getInstance().hideProgress();
            new ErrorReporter(getActivity()).logException("createOrder", "Error", e, "GarneVelSummeryOrderModifyFragment");
        }
    }

    private void readArguments() {
        try {
            // If arguments are missing the exception is logged and orderData stays null.
            orderData = getArguments().getParcelable("orderData");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getData", "Error", e, "GarneVelSummeryOrderModifyFragment");
        }
    }

    private void onConfirmClicked() {
        // Compares the displayed text, ignoring case, so the label order set in setupSweepSpinner
        // decides the value.
        if (sweepText.getText().toString().equalsIgnoreCase("Yes"))
            selectedFrequency = 0;
        else
            selectedFrequency = 1;
        if (bankMandates.size() > 0) {
            // mandateId must be a decimal integer string or parseInt throws NumberFormatException.
            selectedMandateId = bankMandates.get(selectedBankIndex).mandateType;
            selectedMandateCode = Integer.parseInt(bankMandates.get(selectedBankIndex).mandateId);
            // the installment must not exceed the selected mandate's limit
            if (Float.parseFloat(orderData.registrationNo) > Float.parseFloat(bankMandates.get(selectedBankIndex).amount))
                showAmountError();
            else
                prepareOrder();

        } else {
            // With no mandates, selectedMandateId and selectedMandateCode keep their "" and 0
            // values.
            prepareOrder();
        }
    }

    private void bindViews(View view) {
        schemeNameText = (TextView) view.findViewById(ResourceIds.tv_SchemeName);
        schemeAmountText = (TextView) view.findViewById(ResourceIds.tv_SchemeAmount);
        startDateText = (TextView) view.findViewById(ResourceIds.tv_StartDate);
        sweepText = (CustomTextView) view.findViewById(ResourceIds.autoSweepTV);
        bankMandateText = (CustomTextView) view.findViewById(ResourceIds.bankMandateSP);
        confirmButton = (Button) view.findViewById(ResourceIds.btn_Confirm);
        bankMandateLayout = (LinearLayout) view.findViewById(ResourceIds.bankMandateLL);
        neoIcon = (ImageView) view.findViewById(ResourceIds.iv_neo);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Offline, only an alert is shown and no order work starts.
                if (NetworkUtils.isNetworkConnected(getActivity()))
                    onConfirmClicked();
                else {
                    DialogBoxes dialogs = new DialogBoxes(getActivity());
                    dialogs.showSimpleAlert(getActivity(), getString(ResourceIds2.title_alert),
                            getString(ResourceIds2.dialog_no_network), getString(ResourceIds2.btn_ok), false, false);
                }
            }
        });


        setupSweepSpinner();
        setupBankMandateSpinner();
    }

    private void showAmountError() {
        DialogBoxes dialogs = new DialogBoxes(getActivity());
        // The dialog reports the user's choice back through onMandateSame or onMandateLower.
        dialogs.setMandateListener(this);
        dialogs.showOrderError(getActivity(), getString(ResourceIds2.order_your_sip_installment_amount_err1), true);
    }

    //-----------------setup Spinner---------//
    private void setupSweepSpinner() {
        try {
            // Position 0 is "Yes" and 1 is "No"; populateFields selects by these positions.
            final ArrayList<String> sweepData = new ArrayList<String>();
            sweepData.add("Yes");
            sweepData.add("No");

            sweepPopup = new ListPopupWindow(getActivity());
            sweepAdapter = new DropdownAdapter(getActivity(), sweepData);
            sweepPopup.setAdapter(sweepAdapter);
            sweepAdapter.setSelectedPosition(0);
            sweepPopup.setAnchorView(sweepText);
            sweepPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            sweepPopup.setModal(true);

            // Defaults to "Yes" until populateFields applies orderData.activeFlag.
            sweepText.setText(sweepData.get(0));

            sweepText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FeedbackUiState.getInstance().setListPopup(sweepPopup);
                    sweepPopup.show();
                }
            });

            sweepPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    sweepText.setText(sweepData.get(position));
                    sweepPopup.dismiss();
                    // Keeps the adapter's highlighted row in step with the shown text.
                    sweepAdapter.setSelectedPosition(position);
                    sweepPopup.setSelection(position);
                }
            });

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setAutoSweepSpinnerData", "Error", e, "GarneVelSummeryOrderModifyFragment");
        }
    }

    private void setupBankMandateSpinner() {
        try {
            // Reset first, so a profile with no mandates leaves an empty list rather than a stale
            // one.
            bankMandates = new ArrayList<>();
            final ArrayList<String> bankData = new ArrayList<String>();
            if (MFProfile.getInstance().bankMandates.size()>0){
                bankMandates=MFProfile.getInstance().bankMandates;
                for (int i=0;i<bankMandates.size();i++){
                    // Labels are index-aligned with bankMandates, each as bank name, account
                    // number, " - ", the Rs string, amount and mandate type in parentheses, so a
                    // popup position picks the same mandate.
                    bankData.add(bankMandates.get(i).bankName+" "+bankMandates.get(i).accountNumber+" - "+getString(ResourceIds2.Rs)+bankMandates.get(i).amount+"("+bankMandates.get(i).mandateType+")");

                }
            }

            if(bankMandates.size()>0){
                bankPopup=new ListPopupWindow(getActivity());
                bankMandateAdapter=new app.util.DropdownAdapter(getActivity(),bankData);
                bankPopup.setAdapter(bankMandateAdapter);
                bankMandateAdapter.setSelectedPosition(0);
                bankPopup.setAnchorView(bankMandateLayout);
                bankPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                bankPopup.setModal(true);

                bankMandateText.setText(bankData.get(0));
                bankMandateText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bankPopup.show();
                    }
                });
                bankPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        bankMandateText.setText(bankData.get(position));
                        bankMandateAdapter.setSelectedPosition(position);
                        // This index is what onConfirmClicked uses to pick the mandate and its
                        // limit.
                        selectedBankIndex=position;
                        bankPopup.dismiss();
                        bankPopup.setSelection(position);
                    }
                });


            }

            else {
                // Without mandates no click listener is set, so bankPopup stays null and the row
                // just shows the not-registered text without drawables.
                bankMandateText.setText(getString(ResourceIds2.str_not_reg));
                bankMandateText.setCompoundDrawables(null, null, null, null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setBankMandateSpinnerData", "Error", e, "GarneVelSummeryOrderModifyFragment");
        }
    }


    private void populateFields() {

        schemeNameText.setText(orderData.schemeName);


        // registrationNo is also the amount sent with the order and compared with the mandate
        // limit.
        schemeAmountText.setText(getString(ResourceIds2.placeholder_current_value, orderData.registrationNo));


        // The same orderData.amount that prepareOrder converts to start milliseconds is formatted
        // here as dd-MMM-yyyy.
        startDateText.setText(AppConfig.getInstance().formatDate(orderData.amount, "dd-MMM-yyyy"));
        String neoVersion = orderData.neoFlag;
        // neoFlag may be null, but activeFlag below must be non-null or this throws.
        if (neoVersion != null && neoVersion.equalsIgnoreCase("ORO")) {
            neoIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the icon's space in the layout, unlike GONE.
            neoIcon.setVisibility(View.INVISIBLE);
        }
        // Overrides the "Yes" default from setupSweepSpinner: Y in any case selects Yes, anything
        // else No.
        if (orderData.activeFlag.equalsIgnoreCase("Y")) {
            sweepAdapter.setSelectedPosition(0);
            sweepText.setText("Yes");
        } else {
            sweepAdapter.setSelectedPosition(1);
            sweepText.setText("No");
        }
    }

    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> result) {

    }

    @Override
    public void onOrderResult(String orderXml, String orderNo, String pan, IOrder order) {
        try {
            AppConfig.getInstance().hideProgress();
            DialogBoxes dialogs = new DialogBoxes(getActivity());
            dialogs.setCancelListener(new DialogBoxes.CancelListener() {
                @Override
                public void onDismissed(Dialog dialog) {
                    // The split pattern is a regex, so the pipe is escaped; the third field is the
                    // status text, e.g. "a|b|Order success" gives "Order success", which contains
                    // "success".
                    String[] statusString = orderXml.split("\\|");
                    String status = statusString[2];
                    // Matches only "success" or "Success" as substrings; without a
                    // portfolioListener the activity finishes even on success.
                    if (portfolioListener != null && (status.contains("success") || status.contains("Success")))
                        portfolioListener.onOrderComplete();
                    else
                        getActivity().finish();
                }
            });

            String[] orderMessage = orderXml.split("\\|");
            // The same third field becomes the alert message; fewer than three fields throws into
            // the catch.
            dialogs.showSimpleAlert(getActivity(), "", orderMessage[2], "OK", false, false);


        } catch (Exception e) {
            ExceptionLogger.logException(e);
                        new ErrorReporter(getActivity()).logException("OnOrderPlacement", "Error", e, "GarneVelSummeryOrderModifyFragment");
        }
    }

    /**
     * Optional; null means dismissing the result dialog finishes the activity.
     */
    private OrderListener portfolioListener;

    public void setPortfolioListener(OrderListener orderListener) {
        portfolioListener = orderListener;
    }

    @Override
    public void onMandateSame(Dialog dialog, TripleHolder<Boolean, String, FormField> triple) {
        dialog.dismiss();
        // Clearing the mandate lets the order go ahead without one; selectedFrequency keeps the
        // value set in onConfirmClicked.
        selectedMandateCode = 0;
        selectedMandateId = "";
        prepareOrder();


    }

    @Override
    public void onMandateLower(Dialog dialog, TripleHolder<Boolean, String, FormField> triple) {

    }
}
