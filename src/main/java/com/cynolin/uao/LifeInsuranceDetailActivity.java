/*
 * Edits the premium and payment details of the current life insurance application and sends them
 * back to the server. onCreate takes the application object held in DIYGlobals, fills the view
 * model's option lists and fields from it, and wires LiveData observers so that view-model events
 * drive navigation, messages, the progress dialog and submission. A true value on the submit
 * LiveData leads to submitDetails, which builds a JSON body from the view model and PATCHes the
 * application entity. On success the update listener receives the InsurancePremiumDetails stage
 * and the screen closes. Back navigation, by key or toolbar, always asks for confirmation first.
 */
package com.cynolin.uao;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;
import androidx.databinding.DataBindingUtil;

import com.cynolin.uao.databinding.ActivityLifeinsuranceDetailBinding;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.LifeInsuranceApplication;
import com.cynolin.uao.model.TagData;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.LifeInsuranceDetailViewModel;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.oqbuilder.ODataUrlBuilder;

import okhttp3.Call;

import org.json.JSONObject;

public class LifeInsuranceDetailActivity extends CommonActivity implements INetworkListener {

    /**
     * Data binding for this screen's layout; the view model is attached to it in onCreate so the
     * layout can bind to the view model's observable fields.
     */
    ActivityLifeinsuranceDetailBinding binding;
    LifeInsuranceDetailViewModel viewModel;
    /**
     * Taken from DIYGlobals.application and cast. loadData reads its values, but submitDetails
     * keys the PATCH on DIYGlobals.getApplication().getID().
     */
    LifeInsuranceApplication application;

    /**
     * Fills the choice lists for three fields from tag data: payment methods and premium renewal
     * preferences from the Product schema, relations from the Person schema. It runs before the
     * view model is bound, so the lists already exist when the layout first reads them.
     */
    private void initOptions() {
        viewModel.setPaymentOptions(TagDataType.PaymentMethods.getTagDatas(TagSchemaType.Product));
        viewModel.setRelationshipOptions(TagDataType.Relation.getTagDatas(TagSchemaType.Person));
        viewModel.setPremiumRenewalPreferenceOptions(TagDataType.PremiumRenewalPreferences.getTagDatas(TagSchemaType.Product));
    }

    /**
     * Copies the stored application into the view model. Each ID-based choice is resolved to its
     * TagData only when the ID is non-null, so an unset ID leaves that view-model field as it was.
     * Numeric values become strings for the text fields, and submitDetails parses them back with
     * Utils.stringToDouble and stringToInt.
     */
    private void loadData() {
        viewModel.isPremiumPaidByProposer.set(application.isPremiumPaidByProposer());
        if (application.getPaymentMethodID() != null) {
            TagData tagData = TagData.getTagDataID(application.getPaymentMethodID());
            viewModel.paymentMethod.set(tagData);
        }
        if (application.getPremiumRenewalPreferenceID() != null) {
            TagData preferenceData = TagData.getTagDataID(application.getPremiumRenewalPreferenceID());
            viewModel.premiumRenewalPreference.set(preferenceData);
        }
        if (application.getPremiumPaidByRelationID() != null) {
            TagData relationData = TagData.getTagDataID(application.getPremiumPaidByRelationID());
            viewModel.relation.set(relationData);
        }
        viewModel.premiumPaidByName.set(application.getPremiumPaidByName());
        viewModel.premiumPaidByPAN.set(application.getPremiumPaidByPAN());
        viewModel.bankBranch.set(application.getBankBranch());
        viewModel.premiumAmount.set(String.valueOf(application.getPremiumAmount()));
        viewModel.policyTerm.set(String.valueOf(application.getPolicyTerm()));
        viewModel.premiumPaymentTerm.set(String.valueOf(application.getPremiumPaymentTerm()));
        viewModel.sumAssured.set(String.valueOf(application.getSumAssured()));
        viewModel.premium.set(String.valueOf(application.getPremium()));
    }

    /**
     * Each observer is bound to this activity's lifecycle, so it stops receiving values once the
     * activity is destroyed.
     */
    private void setupLiveDataComponents() {
        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator arg) {
                startActivity(arg);
            }
        });
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String arg) {
                showMsg(arg);
            }
        });
        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean arg) {
                // The Boolean is unboxed here, so the view model must never post null to
                // showProgress.
                if (arg)
                    showProgressDialog();
                else
                    dismissProgressDialog();
            }
        });
        viewModel.finishActivity.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean arg) {
                if (arg) {
                    // A true value shows the success dialog, which finishes the activity when its
                    // button is pressed. A false value does nothing.
                    showSuccessfulAlert();
                }
            }
        });
        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean arg) {
                // The && short-circuits, so isValid is not called when submit emits false.
                if (arg && isValid()) {
                    submitDetails();
                }
            }
        });
    }

    private boolean isValid() {

        return true;
    }


    /**
     * Because the dialog is not cancelable, neither tapping outside nor pressing back dismisses
     * it. Yes finishes through allowFinish; No only closes the dialog.
     */
    private void showBackConfirmAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage("Are you sure you want to cancel?")
                .setIcon(android.R.attr.alertDialogIcon)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            allowFinish();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).show();
    }

    /**
     * When the device is offline, only the offline message is shown and no request is made.
     * Otherwise the progress dialog stays open until a callback or the catch block closes it.
     */
    private void submitDetails() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                showProgressDialog();
                // The target is the OData endpoint plus the entity set from
                // DIYGlobals.getEntityName(), keyed by the current application's ID.
                String url = new ODataUrlBuilder(DIYConfig.ODATA_END_POINT).entity(DIYGlobals.getEntityName())
                        .key(DIYGlobals.getApplication().getID())
                        .build();

                JSONObject jsonObject = new JSONObject();
                // If a choice field's get() yields null, getID() throws here (and likewise at the
                // relation and renewal-preference lines). The catch below then reports a server
                // error, and no request is sent.
                jsonObject.put("PaymentMethodID", viewModel.paymentMethod.get().getID());
                // Text fields are parsed back to numbers with the Utils helpers, reversing the
                // String.valueOf calls in loadData.
                jsonObject.put("PremiumAmount", Utils.stringToDouble(viewModel.premiumAmount.get()));
                jsonObject.put("BankBranch", viewModel.bankBranch.get());

                jsonObject.put("PremiumPaidByProposer", viewModel.isPremiumPaidByProposer.get());

                if (viewModel.isPremiumPaidByProposer.get()) {
                    jsonObject.put("PremiumPaidByName", viewModel.premiumPaidByName.get());
                    jsonObject.put("PremiumPaidByRelationID", viewModel.relation.get().getID());
                    jsonObject.put("PremiumPaidByPAN", viewModel.premiumPaidByPAN.get());
                } else {
                    jsonObject.put("PremiumPaidByName", "");
                    jsonObject.put("PremiumPaidByRelationID", null);
                    jsonObject.put("PremiumPaidByPAN", "");
                }

                jsonObject.put("PremiumRenewalPreferenceID", viewModel.premiumRenewalPreference.get().getID());
                jsonObject.put("PolicyTerm", Utils.stringToInt(viewModel.policyTerm.get()));
                jsonObject.put("PremiumPaymentTerm", Utils.stringToInt(viewModel.premiumPaymentTerm.get()));
                jsonObject.put("SumAssured", Utils.stringToDouble(viewModel.sumAssured.get()));
                jsonObject.put("Premium", Utils.stringToDouble(viewModel.premium.get()));

                NetworkRepository.getInstance(this)
                        .update(NetworkRepository.NetworkHttpMethod.PATCH, url, jsonObject.toString(), -1,
                                new IConnectionListener() {
                                    @Override
                                    public void onFailure(Call call, NetworkResponse networkResponse) {
                                        // Both callbacks dismiss the progress dialog first, so it
                                        // closes on every outcome of the request.
                                        dismissProgressDialog();
                                        showMsg(getString(R.string.lang_try_again));
                                    }

                                    @Override
                                    public void onResponse(Call call, NetworkResponse networkResponse) {
                                        dismissProgressDialog();
                                        if (networkResponse.isSuccess()) {
                                            // Passes the InsurancePremiumDetails stage to the
                                            // shared update listener, then finishes this screen. A
                                            // non-success response leaves the screen open with an
                                            // error message.
                                            DIYGlobals.updateListener.updateUI(ApplicationStageEnum.InsurancePremiumDetails.getStage());
                                            allowFinish();
                                        } else {
                                            showMsg(getString(R.string.uao_alert_server_error));
                                        }
                                    }
                                });
            } catch (Exception e) {
                // Catches JSON errors and null selections raised while building the request. Since
                // no network callback will run, the progress dialog opened above is closed here.
                dismissProgressDialog();
                showMsg(getString(R.string.uao_alert_server_error));
            }
        } else {
            showMsg(getString(R.string.lang_alert_offline));
        }
    }

    @Override
    public void onBackPressed() {
        showBackConfirmAlert();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_lifeinsurance_detail);
        viewModel = new LifeInsuranceDetailViewModel();
        application = (LifeInsuranceApplication) DIYGlobals.application;
        initOptions();
        binding.setItem(viewModel);
        setupToolbar();
        showTitle("");
        showBack();
        setupLiveDataComponents();
        loadData();
    }

    @Override
    public void onNetworkError(String source, Object obj) {
        // Errors reported through INetworkListener only close the progress dialog.
        dismissProgressDialog();
    }

    @Override
    public void onNetworkSuccess(Object obj) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            showBackConfirmAlert();
        }
        return true;
    }

    /**
     * Shows a non-cancelable dialog built from the registration-done layout. Its title, subtitle
     * and button are found on the inflated view and filled from string resources after show().
     */
    public void showSuccessfulAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        LayoutInflater li = getLayoutInflater();
        View dialogView = li.inflate(R.layout.layout_alert_registration_done, null);
        builder.setView(dialogView);

        final AlertDialog dialog = builder.create();
        dialog.show();

        TextView textViewTitle = dialogView.findViewById(R.id.textViewTitle);
        TextView textViewSubTitle = dialogView.findViewById(R.id.textViewSubTitle);
        Button buttonStart = dialogView.findViewById(R.id.buttonStart);

        textViewTitle.setText(this.getResources().getString(R.string.lang_bank_added_successfully));
        textViewSubTitle.setText("");

        buttonStart.setText(this.getResources().getString(R.string.lang_done));

        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done dismisses the dialog, passes the BankProof stage to the shared update
                // listener, and finishes this screen.
                dialog.dismiss();
                DIYGlobals.updateListener.updateUI(ApplicationStageEnum.BankProof.getStage());
                allowFinish();
            }
        });
    }
}
