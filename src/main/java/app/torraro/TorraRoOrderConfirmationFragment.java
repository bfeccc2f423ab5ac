/*
 * Shows a confirmation screen for a mutual fund switch order and places that order once the user
 * accepts the terms. Arguments supplied by the caller are loaded first. The layout is then filled
 * with the switch-out and switch-in scheme names, the amount or units, and the dividend option,
 * along with OTP guidance text that shows masked folio contact details. The confirm button hands
 * the order object from the arguments to its own placeOrder, passing this fragment as the
 * callback. onOrderResult then opens the shared success screen or shows a toast.
 */
package app.torraro;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderConfirmationActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderHolderInfo;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.SwitchOrder;
import com.zenmera.instamflibrary.SchemeMaster.Model.SchemeDetailInfo;

import app.codec.AppConfig;
import app.codec.TripleHolder;

import app.mf.form.FormField;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;

import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.dialogs.DialogBoxes;

public class TorraRoOrderConfirmationFragment extends Fragment implements OrderCallback {
    CheckBox termsCheckBox;
    TextView titleInfoView;
    TextView additionalTitleInfoView;
    TextView dividendOptionView;
    LinearLayout dividendLayout;
    TextView additionalAmountView;
    LinearLayout additionalInfoLayout;

    TextView switchOut, switchIn, switchOptionLabel, amountLabel;
    TextView termView, conditionView;
    LinearLayout nonDematInstructionLayout;
    RelativeLayout nonDematInstruction2Layout;
    TextView backbtntv;
    TextView downloadPrFormTV;
    TextView twoFaDetailsTV;
    private IOrder orderEngine;
    TextView confirmOrderView;
    public SchemeDetailInfo switchInScheme;
    private OrderHolderInfo switchOutHolderInfo;
    /**
     * These defaults stand until loadArguments overwrites them; a missing string argument becomes
     * null, and setDataToView then fails on its first equalsIgnoreCase call and logs the error.
     */
    String switchOption = "", amount = "0", dividendOption = "";
    String folioMobileNo = "", folioEmailId = "";
    /**
     * These placeholders appear in the OTP text whenever the folio email or mobile is empty or no
     * arguments exist, because maskContactDetails changes only non-empty values.
     */
    String maskedEmail = "email";
    String maskedMobile = "mobile";
    private String units;
    private String schemeRiskType;


    /**
     * Reads every order input from the arguments Bundle. If there are no arguments, the first
     * getArguments() call throws; the error is caught and logged, and each field keeps its initial
     * value. It must run before initViews, because setDataToView reads these fields.
     */
    private void loadArguments() {
        try {
            switchOutHolderInfo = getArguments().getParcelable("SwitchOutScheme");
            switchInScheme = getArguments().getParcelable("SwitchInScheme");
            switchOption = getArguments().getString("switchOption");
            amount = getArguments().getString("amount");
            // The key is spelled "dividentOption" here; a caller that uses any other spelling
            // leaves dividendOption null.
            dividendOption = getArguments().getString("dividentOption");
            orderEngine = getArguments().getParcelable("OrderData");
            units = getArguments().getString("units");
            schemeRiskType = getArguments().getString("schemeRiskType", "");

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getData", "Error", e, TorraRoOrderConfirmationFragment.class.getSimpleName());
        }
    }

    private void initViews(View view) {
        confirmOrderView = (TextView) view.findViewById(ResourceIds.confirmOrderTV);
        switchOut = (TextView) view.findViewById(ResourceIds.switchOutSchemeNameTV);
        switchIn = (TextView) view.findViewById(ResourceIds.switchInSchemeNameTV);
        dividendOptionView = (TextView) view.findViewById(ResourceIds.dividentOptionTV);
        switchOptionLabel = (TextView) view.findViewById(ResourceIds.switchOptionTV);
        amountLabel = (TextView) view.findViewById(ResourceIds.amountTV);
        termsCheckBox = (CheckBox) view.findViewById(ResourceIds.isVerifyCB);
        backbtntv = (TextView) view.findViewById(ResourceIds.btn_back);
        dividendLayout = (LinearLayout) view.findViewById(ResourceIds.dividendLL);
        titleInfoView = (TextView) view.findViewById(ResourceIds.titleInfoTV);
        additionalInfoLayout = (LinearLayout) view.findViewById(ResourceIds.additionalInfoLL);
        additionalTitleInfoView = (TextView) view.findViewById(ResourceIds.additionalTitleInfoTV);
        additionalAmountView = (TextView) view.findViewById(ResourceIds.additionalAmountTV);

        // Runs after the summary views are looked up but before the listeners are set, so the
        // summary shows whatever loadArguments stored.
        setDataToView();
        confirmOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order is sent only with the terms box ticked and a network connection; in
                // either other case the user gets an alert or toast and nothing is sent.
                if (termsCheckBox.isChecked()) {
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        try {
                            placeOrder();
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            new ErrorReporter(getActivity()).logException("OnClick", "Error", e, TorraRoOrderConfirmationFragment.class.getSimpleName());
                            AppConfig.getInstance().hideProgress();
                            confirmOrderView.setClickable(true);
                            Toast.makeText(getActivity(), "Something goes wrong. Try again !!", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), getString(ResourceIds2.title_alert), getString(ResourceIds2.dialog_no_network), getString(ResourceIds2.btn_ok), false,false);
                    }
                } else {
                    // The checkbox is made focusable before requestFocus, since focus requests on
                    // a view that is not focusable have no effect.
                    termsCheckBox.setFocusable(true);
                    termsCheckBox.setFocusableInTouchMode(true);
                    termsCheckBox.requestFocus();
                    Toast.makeText(getActivity(), "Please accept Terms and Conditions", Toast.LENGTH_SHORT).show();
                }

            }
        });
        backbtntv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        termView = (TextView) view.findViewById(ResourceIds.termTV);
        conditionView = (TextView) view.findViewById(ResourceIds.conditionTV);
        conditionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderNomineeHelper.openWebFragment(getFragmentManager(), "https://downloads.broker.example/download/mutualfund/html/termsandconditions.html", false, "");
            }
        });
        // Tapping the terms label flips the checkbox, updating checked and selected together so
        // both states stay in step.
        termView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termsCheckBox.isChecked()) {
                    termsCheckBox.setChecked(false);
                    termsCheckBox.setSelected(false);
                } else {
                    termsCheckBox.setChecked(true);
                    termsCheckBox.setSelected(true);
                }
            }
        });
        twoFaDetailsTV = (TextView) view.findViewById(ResourceIds.twoFaDetailsTV);
        nonDematInstructionLayout = (LinearLayout) view.findViewById(ResourceIds.nonDematInstructionLL);
        downloadPrFormTV = (TextView) view.findViewById(ResourceIds.downloadPrFormTV);
        nonDematInstruction2Layout = (RelativeLayout) view.findViewById(ResourceIds.nonDematInstruction2LL);

        // The raw folio contact values kept here are sent to a SwitchOrder in placeOrder; only the
        // masked copies are displayed.
        if (getArguments() != null) {
            folioMobileNo = getArguments().getString("folioMobNo", "");
            folioEmailId = getArguments().getString("folioEmailId", "");

            maskContactDetails(folioMobileNo, folioEmailId);
        }
        // Must run after maskContactDetails so the OTP text shows the masked values and not the
        // placeholders.
        setTwoFaText();

        nonDematInstruction2Layout.setVisibility(View.VISIBLE);
        String twofaDetailText = "If your contact details are incorrect, click here to download form. If you want to redeem without updating contact details, click here to download redemption form. You may submit the duly signed forms to your nearest Acme branch or courier it at our Mumbai office (Example Tower). You may also submit/courier the forms to respective AMC/ CAMS/ KFinTech separately.";

        // Both "click here" phrases become links to the respective forms
        SpannableString twoFADetailsSpannableString = new SpannableString(twofaDetailText);
        // Both spans open their PDF with an ACTION_VIEW intent and draw the link text in the app's
        // orange colour in place of the default link colour.
        ClickableSpan updateContactDetailstoGetSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.broker.example/download/mobile/bsetwofadoc/Updation_of_Email_id_phone_no_common.pdf"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(ColorResources.orange3));

            }
        };
        ClickableSpan downloadFormSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.broker.example/download/mobile/bsetwofadoc/MF_Common_Redemption_Form(Non_Demat).pdf"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(ColorResources.orange3));

            }
        };
        // The offsets are fixed character positions in twofaDetailText. "If your contact details
        // are incorrect, " is 39 characters long, so the first "click here" covers 39 to 49. The
        // second starts at 124, after the sentence that ends "contact details, ". Any edit to the
        // text before or inside these phrases moves the links off the words.
        twoFADetailsSpannableString.setSpan(updateContactDetailstoGetSpan, 39, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        twoFADetailsSpannableString.setSpan(downloadFormSpan, 124, 134, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        downloadPrFormTV.setText(twoFADetailsSpannableString);
        // Spans in a TextView receive taps only when LinkMovementMethod is set.
        downloadPrFormTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Masks the email after its first four characters up to '@', and the mobile number except its last four digits
    private void maskContactDetails(String folioMobileNo, String folioEmailId) {
        if (!folioEmailId.isEmpty()) {
            maskedEmail = folioEmailId.replaceAll("(?<=.{4}).(?=.*@)", "*");
        }
        if (!folioMobileNo.isEmpty()) {
            maskedMobile = folioMobileNo.replaceAll(".(?=.{4})", "*");
        }
    }

    private void setTwoFaText() {
        nonDematInstructionLayout.setVisibility(View.VISIBLE);
        // The text is built at runtime because the masked values vary, so the link position below
        // is counted from the end of the string.
        String twofaDetailText = " Do enter the OTP shared on your registered " + maskedEmail + " and " + maskedMobile + " linked with the above folio no. Click here to know more about 2FA.";

        // "Click here" near the end of the text links to the 2FA FAQ
        SpannableString twoFADetailsSpannableString = new SpannableString(twofaDetailText);
        ClickableSpan learnMoreSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.broker.example/download/mobile/bsetwofadoc/2FA_FAQs.pdf"));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getActivity().getResources().getColor(ColorResources.orange3));
            }
        };
        // The closing " Click here to know more about 2FA." ends with 24 characters after "Click
        // here", which is 10 characters long. Counting back 34 and 24 from the length therefore
        // selects exactly "Click here", whatever the email and mobile lengths are.
        twoFADetailsSpannableString.setSpan(learnMoreSpan, twofaDetailText.length() - 34, twofaDetailText.length() - 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        twoFaDetailsTV.setText(twoFADetailsSpannableString);
        twoFaDetailsTV.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fills the order summary from the loaded arguments. Any exception, such as a null field, is
     * logged, and views not yet set keep their layout defaults.
     */
    private void setDataToView() {
        try {
            switchOut.setText(switchOutHolderInfo.getScheme().getScheme().getSchemeName());
            switchIn.setText(switchInScheme.getScheme().getSchemeName());
            switchOptionLabel.setText(switchOption);
            // With "All", the extra row is shown so amount and units appear together. In other
            // cases one row is used: an amount other than the string "0" is shown in rupees, and
            // the string "0" means the order is by units. For example, amount "0" with units
            // "12.5" shows Units: 12.5.
            if (switchOption.equalsIgnoreCase("All")) {
                additionalInfoLayout.setVisibility(View.VISIBLE);
                amountLabel.setText(getString(ResourceIds2.Rs) + " " + amount);
                titleInfoView.setText("Amount");
                additionalTitleInfoView.setText("Units");
                additionalAmountView.setText(units);
            } else {
                additionalInfoLayout.setVisibility(View.GONE);
                if (!amount.equalsIgnoreCase("0")) {
                    titleInfoView.setText("Amount");
                    amountLabel.setText(getString(ResourceIds2.Rs) + " " + amount);
                } else {
                    titleInfoView.setText("Units");
                    amountLabel.setText(units);
                }
            }

            // "NA" marks a switch without a dividend option, so the whole dividend row is hidden
            // and not left blank.
            if (!dividendOption.equalsIgnoreCase("NA")) {
                dividendOptionView.setText(dividendOption);
            } else {
                dividendLayout.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setDataToView", "Error", e, TorraRoOrderConfirmationFragment.class.getSimpleName());

        }
    }

    @Override
    public void onOrderResult(String result, String errorCode, String orderNumber, IOrder correspondState) {
        String status = result;
        try {
            LogHelper.logError("mfsuitability", "Status: " + status + " errorCode: " + errorCode + " orderId: " + orderNumber);
            AppConfig.getInstance().hideProgress();
            confirmOrderView.setClickable(true);
            if (errorCode.equalsIgnoreCase("SUCCESS")) {
                // On success this host activity is finished after the confirmation activity
                // starts, so Back does not return to this confirmation screen.
                Intent intent = new Intent(getActivity(), MFOrderConfirmationActivity.class);
                intent.putExtra("result", status);
                intent.putExtra("title",TransactionType.SWITCH.getValue());
                intent.putExtra("scheme_name", switchOutHolderInfo.getScheme().getScheme().getSchemeName());
                intent.putExtra("schemeRiskType", schemeRiskType);
                intent.putExtra("schemeID", switchOutHolderInfo.getScheme().getScheme().getSchemeId());
                startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), "Something goes wrong. Try again !!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("OnOrderPlacement", "Error", e, TorraRoOrderConfirmationFragment.class.getSimpleName());
        }
    }

    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> tripleHolder) {
    }

    /**
     * Shows a non-cancellable progress indicator and disables the confirm button before placing
     * the order, which stops a second tap while the request runs. Both are undone in
     * onOrderResult, or in the click handler if this method throws.
     */
    public void placeOrder() {
        AppConfig.getInstance().showProgress(getActivity(), false);
        confirmOrderView.setClickable(false);
        // Only a SwitchOrder is given the raw folio mobile and email; any other IOrder is placed
        // without them.
        if (this.orderEngine instanceof SwitchOrder) {
            SwitchOrder switchOrder = (SwitchOrder) this.orderEngine;
            switchOrder.setContactDetails(folioMobileNo, folioEmailId);
        }
        this.orderEngine.placeOrder(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // loadArguments must precede initViews, because view setup reads the loaded fields at once
        // through setDataToView.
        View view = inflater.inflate(LayoutRes.fragment_torraro_order_confirmation, container, false);
        loadArguments();
        initViews(view);


        return view;
    }
}
