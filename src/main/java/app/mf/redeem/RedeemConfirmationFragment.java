/*
 * Shows the confirmation screen for a mutual fund redemption and places the order once the user
 * accepts the terms. onCreateView reads the fragment arguments, binds the views and their click
 * handlers, fills the summary, and then shows or hides the non-demat instructions based on the
 * mode text. Confirm needs the checkbox to be checked and the network to be up. It then shows a
 * two-button alert, whose Proceed button calls placeOrder. The order engine reports back through
 * onOrderResult, which either opens the order confirmation activity and finishes the host, or
 * shows a toast.
 */
package app.mf.redeem;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenmera.instamflibrary.MfOrders.Controller.MFOrderConfirmationActivity;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.IOrder;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.OrderCallback;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.orders.RedeemOrder;
import com.zenmera.instamflibrary.MfOrders.Model.MFClientHoldingModel;

import app.codec.AppConfig;
import app.codec.TripleHolder;
import app.dialogs.DialogBoxes;
import app.mf.form.FormField;
import app.mf.form.OrderNomineeHelper;
import app.mf.form.TransactionType;
import app.resources2.ColorResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.NetworkUtils;
import analytics.FirebaseTracker;

/**
 * Acts as the order engine's callback. placeOrder passes this fragment to order.placeOrder, and
 * the outcome arrives in onOrderResult.
 */
public class RedeemConfirmationFragment extends Fragment implements OrderCallback {

    TextView schemeNameTV, modeTV, redeemUnitsTV, ValueTV, creditToTV, confirmButton, redeemOptionTV,
            categoryTV, termsTV, conditionTV, backButton, optionSelectedTV;
    /**
     * readArguments overwrites these. Bundle.getString returns null for an absent key, so they can
     * become null.
     */
    String redeemOption = "", amount = "", dividendOption = "";
    CheckBox verifyCheckBox;
    private MFClientHoldingModel holding;
    private IOrder order;
    private final String emptyText = "";
    ImageView approxIcon;
    TextView twoFaDetailsTV, downloadFormTV;
    LinearLayout nonDematLayout;
    RelativeLayout nonDemat2Layout;
    /**
     * These plain words appear in the 2FA message until maskContacts replaces them with masked
     * folio contacts, which happens only for RTA folios.
     */
    String mobileLabel = "mobile", emailLabel = "email";
    /**
     * These hold the unmasked contacts from the arguments. placeOrder passes them to a
     * RedeemOrder; they stay empty for folios other than RTA.
     */
    String folioMobile = "", folioEmail = "";

    /**
     * Analytics errors are caught and logged, so a tracking failure never interrupts the order
     * flow.
     */
    private void trackEvent(String event) {
        try {
            FirebaseTracker firebaseTracker = FirebaseTracker.getInstance(getActivity());
            firebaseTracker.logEventWithParams(event, null);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * If anything throws here, the exception is logged and reported. The fields read before the
     * failure keep their values, and the rest keep their defaults.
     */
    private void readArguments() {
        try {
            holding = getArguments().getParcelable("Redeem Scheme");
            redeemOption = getArguments().getString("redeemOption");
            amount = getArguments().getString("amount");
            dividendOption = getArguments().getString("dividentOption");
            order = getArguments().getParcelable("OrderData");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getData", "Error", e, "MFRedeemOrderConfirmationFragment");
        }
    }

    /**
     * Must run after readArguments, because the RTA check at the end reads holding. The confirm
     * handler reads modeTV when it is clicked, so it sees the text populateSummary sets later.
     */
    private void bindViews(View view) {
        schemeNameTV = view.findViewById(ResourceIds.schemeNameTV);
        categoryTV = view.findViewById(ResourceIds.categoryTV);
        modeTV = view.findViewById(ResourceIds.modeTV);
        redeemOptionTV = view.findViewById(ResourceIds.redeemOptionTV);
        redeemUnitsTV = view.findViewById(ResourceIds.redeemUnitsTV);
        ValueTV = view.findViewById(ResourceIds.ValueTV);
        creditToTV = view.findViewById(ResourceIds.creditToTV);
        confirmButton = view.findViewById(ResourceIds.confirmOrderTV);
        optionSelectedTV = view.findViewById(ResourceIds.OptionSelectedTV);
        termsTV = view.findViewById(ResourceIds.termTV);
        conditionTV = view.findViewById(ResourceIds.conditionTV);
        approxIcon = view.findViewById(ResourceIds.approxIV);
        twoFaDetailsTV = view.findViewById(ResourceIds.twoFaDetailsTV);
        nonDematLayout = view.findViewById(ResourceIds.nonDematInstructionLL);
        downloadFormTV = view.findViewById(ResourceIds.downloadPrFormTV);
        nonDemat2Layout = view.findViewById(ResourceIds.nonDematInstruction2LL);

        approxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.getInstance().showTooltip(getActivity(), approxIcon, getActivity().getString(ResourceIds2.tooltip_order_approx_value), Gravity.END, 0, 0, null);
            }
        });

        conditionTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderNomineeHelper.openWebFragment(getFragmentManager(), "https://downloads.broker.example/download/mutualfund/html/termsandconditions.html", false, "");
            }
        });

        verifyCheckBox = view.findViewById(ResourceIds.isVerifyCB);
        backButton = view.findViewById(ResourceIds.btn_back);
        // The checks run in order: terms accepted, then network, then mode. Only the mode decides
        // which alert text is shown, and both Proceed buttons call placeOrder.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyCheckBox.isChecked()) {
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        // NON-DEMAT is set only for RTA folios, so the labels in the message hold
                        // the masked contacts, or the words mobile and email if the arguments had
                        // none.
                        if (modeTV.getText().toString().equalsIgnoreCase("NON-DEMAT")) {
                            DialogBoxes dialogs = new DialogBoxes(getActivity());
                            dialogs.setButtonListener(new DialogBoxes.ButtonListener() {
                                @Override
                                public void onNegative(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositive(Dialog dialog) {
                                    // The order is placed before the dialog is dismissed.
                                    // placeOrder disables the confirm button until the engine
                                    // answers.
                                    placeOrder();
                                    dialog.dismiss();
                                }
                            });
                            String msg = "Two Factor Authentication (2FA) is required to execute your order. You will receive a link from BSE Star MF to authorize OTP on your email ID "
                                    + emailLabel + " and mobile no " + mobileLabel + " linked with above folio no. Click here to know more about 2FA.";
                            SpannableString spannableString = new SpannableString(msg);
                            spannableString.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.broker.example/download/mobile/bsetwofadoc/2FA_FAQs.pdf")));
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(getActivity().getResources().getColor(ColorResources.orange3));
                                }
                            }, msg.length() - 34, msg.length() - 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            dialogs.showTwoButtonAlertSpannable(getActivity(), "Alert", spannableString,
                                    "No", "Proceed", false);
                        } else {
                            DialogBoxes dialogs = new DialogBoxes(getActivity());
                            dialogs.setButtonListener(new DialogBoxes.ButtonListener() {
                                @Override
                                public void onNegative(Dialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositive(Dialog dialog) {
                                    placeOrder();
                                    dialog.dismiss();
                                }
                            });
                            dialogs.showTwoButtonAlert(getActivity(), "Alert", "Please note that redemption order once placed cannot be cancelled. Are you sure you want to proceed?",
                                    "No", "Proceed", false);
                        }
                    } else {
                        DialogBoxes dialogs = new DialogBoxes(getActivity());
                        dialogs.showSimpleAlert(getActivity(), getString(ResourceIds2.title_alert), getString(ResourceIds2.dialog_no_network), getString(ResourceIds2.btn_ok),
                                false, false);
                    }
                } else {
                    // Moves focus to the checkbox so the user sees which step is missing.
                    verifyCheckBox.setFocusable(true);
                    verifyCheckBox.setFocusableInTouchMode(true);
                    verifyCheckBox.requestFocus();
                    Toast.makeText(getActivity(), "Please accept Terms and Conditions", Toast.LENGTH_SHORT).show();
                }
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Tapping the terms text toggles the checkbox. Checked and selected are kept equal, so
        // either state shows the same choice.
        termsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (verifyCheckBox.isChecked()) {
                    verifyCheckBox.setChecked(false);
                    verifyCheckBox.setSelected(false);
                } else {
                    verifyCheckBox.setChecked(true);
                    verifyCheckBox.setSelected(true);
                }
            }
        });

        // setupDematNotice reads modeTV, which populateSummary has not filled at this point.
        // onCreateView calls it again afterwards, and that later call sets the final visibility.
        if (holding.getFolioNo().equalsIgnoreCase("RTA")) {
            if (getArguments() != null) {
                folioEmail = getArguments().getString("folioEmailId", "");
                folioMobile = getArguments().getString("folioMobNo", "");
                maskContacts(folioMobile, folioEmail);
            }
            setupDematNotice();
        } else {
            setupDematNotice();
        }
    }

    private void maskContacts(String mob, String email) {
        if (!email.isEmpty()) {
            emailLabel = email.replaceAll("(?<=.{4}).(?=.*@)", "*");
        }
        if (!mob.isEmpty()) {
            mobileLabel = mob.replaceAll(".(?=.{4})", "*");
        }
    }

    /**
     * The mode comes from the folio number, ignoring case: "offline" gives OFFLINE, "RTA" gives
     * NON-DEMAT, and anything else gives DEMAT.
     */
    private void populateSummary() {
        categoryTV.setText(holding.getIsin());
        schemeNameTV.setText(holding.getSchemeCode());
        redeemOptionTV.setText(redeemOption);
        if (holding.getFolioNo().equalsIgnoreCase("offline")) {
            modeTV.setText("OFFLINE");
        } else if (holding.getFolioNo().equalsIgnoreCase("RTA")) {
            modeTV.setText("NON-DEMAT");
        } else {
            modeTV.setText("DEMAT");
        }

        // Both prices are parsed as doubles, so non-numeric text throws. A purchase price of zero
        // gives an infinite or NaN ratio instead of throwing. For example, market "25" and
        // purchase "20" give a ratio of 1.25.
        double ratio = Double.parseDouble(holding.getMarketPrice()) / Double.parseDouble(holding.getPurchasePrice());
        // The Unit and All options show the units to three decimals and a value of units times
        // ratio: 10 units at ratio 1.25 show "12.50". Other options show "-" for units and the
        // entered amount.
        if (redeemOption.equalsIgnoreCase("Unit") || redeemOption.equalsIgnoreCase("All")) {
            optionSelectedTV.setText("Redeem Units");
            if (order instanceof RedeemOrder)
                redeemUnitsTV.setText(String.format("%.3f", ((RedeemOrder)order).redeemUnits));
            double value = (((RedeemOrder)order).redeemUnits * ratio);
            ValueTV.setText(getString(ResourceIds2.Rs) + " " + String.format("%.2f", value));
        } else {
            optionSelectedTV.setText("Redeem Units");
            redeemUnitsTV.setText("-");
            // The amount string is shown to two decimals: "1500" becomes "1500.00". A null or
            // non-numeric amount throws.
            ValueTV.setText(getString(ResourceIds2.Rs) + " " + String.format("%.2f", Double.parseDouble(amount)));
        }
    }

    /**
     * Checked against the mode text set by populateSummary. Any exception is logged and reported
     * rather than crashing the screen.
     */
    private void setupDematNotice() {
        try {
            if (modeTV.getText().toString().equalsIgnoreCase("NON-DEMAT")) {
                nonDematLayout.setVisibility(View.VISIBLE);
                twoFaDetailsTV.setText("Please note that redemption order once placed cannot be cancelled");
                nonDemat2Layout.setVisibility(View.VISIBLE);
                SpannableString spannableString = new SpannableString("If your contact details are incorrect, click here to download form. " +
                        "If you want to redeem without updating contact details, click here to download redemption form. " +
                        "You may submit the duly signed forms to your nearest ExampleBroker branch or courier it at our Example City office (Example House). " +
                        "You may also submit/courier the forms to respective AMC/ CAMS/ KFinTech separately.");
                // The first sentence reaches "click here" after 39 characters ("If your contact
                // details are incorrect, "), so the range 39 to 49 covers those ten characters.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.broker.example/download/mobile/bsetwofadoc/Updation_of_Email_id_phone_no_common.pdf")));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getActivity().getResources().getColor(ColorResources.orange3));
                    }
                }, 39, 49, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The second "click here" starts after the 124 characters of the first sentence
                // plus "If you want to redeem without updating contact details, ", so the range
                // 124 to 134 covers it. Any change to the text before it shifts both offsets.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://downloads.broker.example/download/mobile/bsetwofadoc/MF_Common_Redemption_Form(Non_Demat).pdf")));
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(getActivity().getResources().getColor(ColorResources.orange3));
                    }
                }, 124, 134, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                downloadFormTV.setText(spannableString);
                // Without LinkMovementMethod, the ClickableSpans would draw but not respond to
                // taps.
                downloadFormTV.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                // Demat and offline holdings get no extra instructions.
                nonDematLayout.setVisibility(View.GONE);
                nonDemat2Layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setDataToView", "Error", e, "MFRedeemOrderConfirmationFragment");
        }
    }

    /**
     * The progress indicator is hidden and confirm is re-enabled before anything else, so a failed
     * attempt can be retried. The null check skips the UI work once the fragment is detached.
     * SUCCESS is matched ignoring case. Finishing the host after starting the confirmation
     * activity keeps back navigation from returning to this screen.
     */
    @Override
    public void onOrderResult(String orderNo, String result, String error, IOrder order) {
        try {
            AppConfig.getInstance().hideProgress();
            confirmButton.setClickable(true);
            if (getActivity() != null) {
                if (result.equalsIgnoreCase("SUCCESS")) {
                    Intent intent = new Intent(getActivity(), MFOrderConfirmationActivity.class);
                    intent.putExtra("result", orderNo);
                    intent.putExtra("title", TransactionType.REDEEM.getValue());
                    intent.putExtra("scheme_name", holding.getSchemeCode());
                    startActivity(intent);
                    trackEvent("mf_redemptionorder_success");
                    getActivity().finish();
                } else {
                    Toast.makeText(getActivity(), "Something goes wrong. Try again !!", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("OnOrderPlacement", "Error", e, "MFRedeemOrderConfirmationFragment");
        }
    }

    /**
     * The order matters: arguments before binding, because bindViews reads holding, and
     * populateSummary before the last setupDematNotice, whose visibility depends on the mode text.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.fragment_mfredeem_order_confirmation, container, false);
        readArguments();
        bindViews(view);
        populateSummary();
        setupDematNotice();
        return view;
    }

    /**
     * Disabling confirm blocks repeat orders from further taps until onOrderResult re-enables it.
     * The folio contacts are attached only when the order is a RedeemOrder, and this fragment
     * receives the result.
     */
    public void placeOrder() {
        AppConfig.getInstance().showProgress(getActivity(), false);
        confirmButton.setClickable(false);
        if (order instanceof RedeemOrder)
            ((RedeemOrder)order).setContactDetails(folioMobile, folioEmail);
        order.placeOrder(getActivity(), this);
        trackEvent("mf_redemptionorder_confirmation");
    }

    /**
     * Validation results from the order engine cause no action on this screen.
     */
    @Override
    public void onValidationResult(TripleHolder<Boolean, String, FormField> result) {

    }
}
