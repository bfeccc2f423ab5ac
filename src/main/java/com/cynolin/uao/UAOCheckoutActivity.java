/*
 * Checkout screen that shows the product price plus the account-opening fee, loads the applicant's
 * contact details and prepares payment options. onCreate reads the product JSON and fee from
 * intent extras, stores the totals in the view model, requests contact details with this activity
 * as the listener and wires the LiveData observers. onNetworkSuccess fills in name, email and
 * mobile; when isEspresso() is true it starts payment at once, otherwise a true value on submit
 * does. updateOrder posts a payment confirmation and, on success, shows a dialog that finishes the
 * activity.
 */
package com.cynolin.uao;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.cynolin.uao.controls.TooltipWindow;
import com.cynolin.uao.databinding.ActivityUaoCheckoutBinding;
import com.cynolin.uao.databinding.LayoutAlertDialogBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.PartyContactDetailModel;
import com.cynolin.uao.model.PartyPerson;
import com.cynolin.uao.model.Product;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataEnum;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.viewmodel.UAOCheckoutViewModel;
import com.google.gson.Gson;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class UAOCheckoutActivity extends CommonActivity implements INetworkListener {

    private ActivityUaoCheckoutBinding binding;
    private UAOCheckoutViewModel viewModel;
    /**
     * Intent extra keys; both must be present for the product and amounts to be set in onCreate.
     */
    public static String KEY_PRODUCT_JSON = "product-json";
    public static String KEY_ACCOUNT_OPENING_FEE = "account-opening-fees";
    /**
     * Account-opening fee in whole rupees, read from the intent with a default of 0. It feeds the
     * total and the confirmation payload.
     */
    private int aopFees = 0;
    private TooltipWindow tooltipWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAppTheme();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_checkout);
        viewModel = ViewModelProviders.of(this).get(UAOCheckoutViewModel.class);
        binding.setItem(viewModel);
        binding.setLifecycleOwner(this);

        setupToolbar();
        showBack();
        showTitle("");
        // If either extra is missing, none of product, accountOpeningAmount, totalAmount or
        // totalAmountDisplay is set here.
        if (getIntent().hasExtra(KEY_PRODUCT_JSON) && getIntent().hasExtra(KEY_ACCOUNT_OPENING_FEE)) {
            String jsonGsonObject = getIntent().getStringExtra(KEY_PRODUCT_JSON);
            aopFees = getIntent().getIntExtra(KEY_ACCOUNT_OPENING_FEE,0);
            viewModel.product = new Gson().fromJson(jsonGsonObject, Product.class);
            viewModel.accountOpeningAmount = getResources().getString(R.string.lang_rupee) + " " + aopFees;

            // A null product amount counts as 0. With a fee of 500 and an amount of 1500.7,
            // intValue gives 1500, so the total is 2000 and the display is the rupee string, a
            // space, then 2000.
            if (viewModel.product.getAmount() != null)
                viewModel.totalAmount = aopFees + viewModel.product.getAmount().intValue();
            else
                viewModel.totalAmount = aopFees + 0;

            viewModel.totalAmountDisplay = getResources().getString(R.string.lang_rupee) + " " + String.valueOf(viewModel.totalAmount);
        }

        // The listener is set before fetching so the contact-detail response is routed to
        // onNetworkSuccess.
        viewModel.setNetworkListener(this);
        viewModel.fetchContactDetails();

        setupLiveDataComponents();

        // The tooltip is configured once here and later shown below the charge view when
        // whatsThisMutable turns true.
        tooltipWindow = new TooltipWindow(this);
        tooltipWindow.setTitle(R.string.lang_tool_tip_title_charge);
        tooltipWindow.setMessage(R.string.lang_tool_tip_message_charge);
        tooltipWindow.setGravity(TooltipWindow.GRAVITY_BELOW);
    }

    private void setupLiveDataComponents() {
        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                // After starting payment, submit is reset to false so the same true value is not
                // acted on again when LiveData redelivers its last value to a new observer.
                if (aBoolean) {
                    startPayment();
                    ((CommonViewModel) viewModel).submit.setValue(false);
                }
            }
        });

        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                showMsg(message);
            }
        });

        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    showProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }
        });

        viewModel.whatsThisMutable.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean) {
                    // The tooltip is only shown if it is not already visible, and the flag is
                    // reset so the next tap can trigger it again.
                    if (!tooltipWindow.isTooltipShown()) {
                        tooltipWindow.showToolTip(binding.chargeWhat);
                    }
                    viewModel.whatsThisMutable.setValue(false);
                }
            }
        });

    }


    /**
     * The dialog cannot be cancelled and its cancel button is hidden, so its single continue
     * button, which calls allowFinish(), is the only way out. The message is the payment-success
     * text, the rupee string, the total and the success text.
     */
    private void showSuccessfulAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        // This local binding refers to the dialog layout, not the activity's binding field.
        LayoutAlertDialogBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_dialog, null, false);
        builder.setView(binding.getRoot());
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        String innerMessage = getResources().getString(R.string.lang_payment_success) + " " + getResources().getString(R.string.lang_rupee) + viewModel.totalAmount + " " + getResources().getString(R.string.lang_success);
        binding.textDescriptionTwo.setText(innerMessage);
        binding.textDescriptionOne.setVisibility(View.GONE);
        binding.textDescription.setVisibility(View.GONE);
        binding.buttonFirst.setText(getResources().getString(R.string.lang_ipv_continue));
        binding.cancel.setVisibility(View.GONE);
        binding.buttonFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                allowFinish();
            }
        });
    }

    private void startPayment() {
        if (InternetUtils.getInstance(this).available()) {
            try {
                // Email and mobile come from onNetworkSuccess; if either is empty, the user is
                // prompted and no options are built.
                if (viewModel.emailId.equals("") || viewModel.mobileNo.equals("")) {
                    shortMsg(getResources().getString(R.string.lang_enter_email));
                    return;
                }

                final JSONObject options = new JSONObject();
                // When isEspresso() is true, fixed strings replace the customer name and product
                // name in the name and description fields.
                options.put("name", DIY.getInstance().isEspresso() ? getResources().getString(R.string.lang_account_charge) : viewModel.name);
                options.put("description", DIY.getInstance().isEspresso() ? getResources().getString(R.string.lang_inclusive_gst) : viewModel.product.getName());
                options.put("image", viewModel.name);
                options.put("orderid", null);
                options.put("currency", "INR");
                // For a total of 2000 this puts 200000.0.
                options.put("amount", viewModel.totalAmount * 100.0);//pass amount in currency subunits

                final JSONObject prefill = new JSONObject();
                prefill.put("name", DIY.getInstance().isEspresso() ? getResources().getString(R.string.lang_account_charge) : viewModel.name);
                prefill.put("email", viewModel.emailId);
                prefill.put("contact", viewModel.mobileNo);
                options.put("prefill", prefill);

                JSONObject notes = new JSONObject();
                // The application's UIN is carried as the order number in the notes.
                notes.put("orderno", DIYGlobals.getApplication().getUIN());
                options.put("notes", notes);

            } catch (Exception e) {
                showMsg(e.toString());
            }
        } else
            shortMsg("Please connect to internet");
    }

    /**
     * Confirms a payment by posting the application ID, transaction ID and amounts to the
     * ApplicationPayment/Confirmed endpoint. The progress dialog opened here is dismissed on
     * failure, on any response and on an exception while building or sending.
     */
    private void updateOrder(String transactionId) {
        if (InternetUtils.getInstance(this).available()) {
            try {
                showProgressDialog();

                JSONObject object = new JSONObject();
                object.put("ApplicationID", DIYGlobals.getApplication().getID());
                object.put("TransactionID", transactionId);
                // ProductAmount is 0 when isEspresso() is true, otherwise the integer part of the
                // product amount. ApplicationFee is in whole units while Amount is in subunits: a
                // fee of 500 and product of 1500 send 1500, 500 and 200000.0.
                object.put("ProductAmount", DIY.getInstance().isEspresso() ? 0 : viewModel.product.getAmount().intValue());
                object.put("ApplicationFee", aopFees);
                object.put("Amount", viewModel.totalAmount * 100.0);
                object.put("CustomerName", viewModel.name);
                object.put("Email", viewModel.emailId);
                object.put("Contact", viewModel.mobileNo);
                String url = DIYConfig.API_END_POINT + "api/ApplicationPayment/Confirmed";
                NetworkRepository.getInstance(getContext()).post(url, object.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        showMsg(getResources().getString(R.string.lang_alert_server_error));
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        // Dismissed before branching so the progress dialog closes for both
                        // success and error responses.
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            showSuccessfulAlert();
                        } else
                            showMsg(getResources().getString(R.string.lang_alert_server_error));

                    }
                });

            } catch (Exception e) {
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.lang_alert_server_error));
            }
        } else
            shortMsg(getResources().getString(R.string.lang_alert_offline));
    }

    /**
     * Fills in the view model's name, email and mobile from the contact-detail fetch started in
     * onCreate.
     */
    @Override
    public void onNetworkSuccess(Object response) {
        NetworkResponse networkResponse = (NetworkResponse) response;
        try {
            // Only the first PartyPerson is used. An empty list or wrong response type throws and
            // lands in the catch, which shows the server-error message.
            PartyPerson partyPerson = ((List<PartyPerson>) networkResponse.getResponse()).get(0);
            viewModel.name = partyPerson.getName();
            // Each contact detail is matched by type ID against the Person email and mobile tag
            // types. If several details share a type, the last one in the list wins.
            final TagData emailTagData = TagDataType.ContactDetailType.getTagDataID(TagSchemaType.Person, TagDataEnum.Email);
            final TagData phoneTagData = TagDataType.ContactDetailType.getTagDataID(TagSchemaType.Person, TagDataEnum.Mobile);
            for (PartyContactDetailModel contactDetailModel : partyPerson.getContactDetails()) {
                if (contactDetailModel.getContactDetail().getContactDetailTypeID() == emailTagData.getID()) {
                    viewModel.emailId = contactDetailModel.getContactDetail().getValue();
                }
                if (contactDetailModel.getContactDetail().getContactDetailTypeID() == phoneTagData.getID()) {
                    viewModel.mobileNo = contactDetailModel.getContactDetail().getValue();
                }
            }

            // When isEspresso() is true, payment starts as soon as contact details arrive instead
            // of waiting for submit.
            if (DIY.getInstance().isEspresso()) {
                startPayment();
            }
        } catch (Exception ex) {
            showMsg(getResources().getString(R.string.lang_alert_server_error));
        }

    }

    @Override
    public void onNetworkError(String errormsg, Object response) {

    }

}
