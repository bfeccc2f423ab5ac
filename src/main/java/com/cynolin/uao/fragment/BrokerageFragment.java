/*
 * Drives the payment-and-brokerage step of an account application. It loads the offered products,
 * lets the user pick one and saves that choice, then asks the server for an order status and
 * either confirms a no-charge order or opens a checkout screen. Product data arrives through
 * onNetworkSuccess, which stores productList, marks preselected products and builds the adapter. A
 * submit event runs isValidate, which rebuilds mappings from the selection, then chains
 * postProducts, generateOrderID, optionally updateDpTariff, and requestPayment. The step finishes
 * through updateOrder and completeStage, or through onActivityResult after checkout, and each of
 * these reports the stage to DIYGlobals.updateListener.
 */
package com.cynolin.uao.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.cynolin.uao.CommonFragment;
import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.R;
import com.cynolin.uao.UAOCheckoutActivity;
import com.cynolin.uao.UAOPlanDetailActivity;
import com.cynolin.uao.adapter.ProductBrokerageAdapter;
import com.cynolin.uao.databinding.FragmentBrokerageBinding;
import com.cynolin.uao.databinding.LayoutTermsConditionBrokerageBinding;
import com.cynolin.uao.interfaces.FragmentDataUpdateListener;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.model.ApplicationPayment;
import com.cynolin.uao.model.ApplicationProduct;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.Product;
import com.cynolin.uao.model.ProductBrokerageExpand;
import com.cynolin.uao.model.SettingType;
import com.cynolin.uao.model.TagDataType;
import com.cynolin.uao.model.TagSchemaType;
import com.cynolin.uao.mvvm.CommonViewModel;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.viewmodel.BrokerageViewModel;
import com.google.gson.Gson;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements INetworkListener so that the view model's product fetch reports back here. It also
 * implements FragmentDataUpdateListener, whose refreshData is left empty.
 */
public class BrokerageFragment extends CommonFragment implements INetworkListener, FragmentDataUpdateListener {

    private BrokerageViewModel viewModel;
    private ProductBrokerageAdapter adapter;
    private FragmentBrokerageBinding binding;
    /**
     * Product mappings sent to the server. Both loadProducts (from the saved application) and
     * setProducts (from the current selection) clear and refill this list, so its content depends
     * on which of them ran last.
     */
    private List<ApplicationProduct> mappings = new ArrayList<>();
    /**
     * Request code that onActivityResult matches to recognise the result coming back from the
     * checkout screen.
     */
    private static final int REQUEST_PAYMENT = 3031;
    /**
     * Null until onNetworkSuccess receives a non-empty product list. requestPayment, completeStage
     * and the plan-detail observer index into it, so they rely on it being set.
     */
    private List<Product> productList;
    /**
     * Status read from the order-info response, starting at 0. It keeps its last value if a
     * response cannot be parsed, and requestPayment branches on it.
     */
    private int paymentStatus;

    @Override
    public void onResume() {
        super.onResume();
        updateStage();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Required so that onCreateOptionsMenu is called and the help item appears.
        setHasOptionsMenu(true);

        // The binding is kept when the view is recreated, so setup, observers and the product
        // fetch run only on the first call. Later calls return the same root view.
        if (binding == null) {
            binding = DataBindingUtil.inflate(inflater, R.layout.fragment_brokerage, container, false);
            viewModel = ViewModelProviders.of(this).get(BrokerageViewModel.class);
            binding.setItem(viewModel);
            binding.setLifecycleOwner(this);
            // Must come after the view model is obtained, because updateStage writes into its
            // LiveData fields.
            updateStage();
            setupLiveDataComponents();
            viewModel.setDpTariffList(TagDataType.DpTariff.getTagDatas(TagSchemaType.Person));
            viewModel.setNetworkListener(this);
            // The fee setting is parsed as a whole number. For "500" the screen shows the rupee
            // string followed by 500, while a value such as "500.00" would make parseInt throw
            // NumberFormatException.
            String amount = SettingType.StandardApplicationFee.getValueByName(SettingType.StandardApplicationFee.name());
            if (!amount.isEmpty()) {
                viewModel.accountOpeningValue = Integer.parseInt(amount);
                viewModel.accountOpeningAmount.setValue(getString(R.string.lang_rupee) + amount);
            }
            // Results come back through onNetworkSuccess or onNetworkError, because this fragment
            // was registered as the network listener just above.
            viewModel.fetchProducts();
            // Only non-espresso builds set the flag to true; otherwise it keeps whatever value the
            // view model starts with.
            if (!DIY.getInstance().isEspresso()) {
                viewModel.isAOFVisible.setValue(Boolean.TRUE);
            }
            // OR-ing in the strike-through flag keeps the text view's existing paint flags.
            binding.cutTxt.setPaintFlags(binding.cutTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Sits outside the first-time block, so the analytics event is sent on every onCreateView
        // and not only the first.
        adjustEvent();

        return binding.getRoot();
    }

    private void adjustEvent() {
        // Sends one of two fixed event tokens, chosen by the espresso flag.
        Adjust.trackEvent(new AdjustEvent(DIY.getInstance().isEspresso() ? "oigxrv" : "soaxpy"));
    }

    private void updateStage() {
        // The step stays editable until the PaymentAndBrokerage stage is recorded as complete.
        boolean isEditable = !DIYGlobals.isStageComplete(ApplicationStageEnum.PaymentAndBrokerage.getStage());
        // For a completed stage, the first recorded payment decides the fee display. A fee of
        // 150.0 shows as "150.0" and marks the product as not free, while a fee of 0 or less, or
        // no payment at all, marks it as free.
        if (!isEditable) {
            List<ApplicationPayment> payments = DIYGlobals.getApplication().getApplicationPayments();
            if (payments != null && payments.size() > 0) {
                viewModel.payment.setValue(payments.get(0));
                viewModel.productFee.setValue(Double.toString(payments.get(0).getProductFee()));
                if (payments.get(0).getProductFee() <= 0) {
                    viewModel.isProductFree.setValue(Boolean.TRUE);
                } else {
                    viewModel.isProductFree.setValue(Boolean.FALSE);
                }
            } else {
                viewModel.isProductFree.setValue(Boolean.TRUE);
            }
        }
        viewModel.isEditable.setValue(isEditable);
    }

    private void setupLiveDataComponents() {

        ((CommonViewModel) viewModel).submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // isValidate is evaluated only for a true value and rebuilds mappings as a side
                // effect. submit is reset to false only when validation passes.
                if (value && isValidate()) {
                    BrokerageFragment.this.hideKeypad();
                    BrokerageFragment.this.postProducts();
                    ((CommonViewModel) viewModel).submit.setValue(Boolean.FALSE);
                }
            }
        });

        // Opens the terms dialog once per true event, then resets the flag so a later tap can
        // trigger it again.
        viewModel.termsCond.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value) {
                    BrokerageFragment.this.showTermsAndCondition();
                    viewModel.termsCond.setValue(Boolean.FALSE);
                }
            }
        });

        viewModel.brokerageDetail.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                // Plan details always show the first product, serialised to JSON with Gson. When
                // no products are loaded the event is ignored and the flag stays true.
                if (value && productList != null && productList.size() > 0) {
                    Gson gson = new Gson();
                    Intent intent = new Intent(getActivity(), UAOPlanDetailActivity.class);
                    intent.putExtra(UAOPlanDetailActivity.PRODUCT_JSON, gson.toJson(productList.get(0)));
                    startActivity(intent);
                    viewModel.brokerageDetail.setValue(Boolean.FALSE);
                }
            }
        });

        // Every emitted message is passed straight to the base class's showMsg.
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                BrokerageFragment.this.showMsg(message);
            }
        });

        // Maps the view model's progress flag onto the base class's progress dialog.
        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value)
                    BrokerageFragment.this.showProgressDialog();
                else
                    BrokerageFragment.this.dismissProgressDialog();
            }
        });

        // Lets the view model move the flow past this step by reporting the stage as updated.
        viewModel.skipStage.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean value) {
                if (value)
                    DIYGlobals.updateListener.updateUI(ApplicationStageEnum.PaymentAndBrokerage.getStage());
            }
        });

        // Keeps the latest coordinates, which completeStage later sends. A null location leaves
        // the previous values in place.
        viewModel.getLocationData().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(Location value) {
                if (value != null) {
                    viewModel.latitude.setValue(value.getLatitude());
                    viewModel.longitude.setValue(value.getLongitude());
                }
            }
        });
    }

    /**
     * Both buttons only close the dialog. getActivity must be non-null here, otherwise
     * requireNonNull throws.
     */
    private void showTermsAndCondition() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
        builder.setCancelable(true);
        // This local binding shadows the field and belongs only to the dialog layout.
        LayoutTermsConditionBrokerageBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_terms_condition_brokerage, null, false);
        builder.setView(binding.getRoot());
        final AlertDialog dialog = builder.create();
        binding.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        binding.cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Rebuilds mappings from the current selection and fails with a prompt when nothing is
     * selected. In espresso mode the first product is always appended, so once products have
     * loaded the list is not empty.
     */
    private boolean isValidate() {
        setProducts();
        if (mappings == null) {
            shortMsg(getResources().getString(R.string.lang_no_product));
            return false;
        }
        if (mappings.size() == 0) {
            shortMsg(getResources().getString(R.string.lang_select_product));
            return false;
        }
        return true;
    }

    /**
     * Asks the order-info endpoint about this application and the first mapping's product, and
     * stores the response's Status field in paymentStatus before the next step reads it. For
     * application 42 and product 7, the URL ends with OrderInfo?id=42&productId=7.
     */
    private void generateOrderID() {
        try {
            String OrderID_URL = DIYConfig.API_END_POINT + "api/RazorPay/OrderInfo?id=";
            OrderID_URL += DIYGlobals.getApplication().getID();
            OrderID_URL += "&productId=" + mappings.get(0).getProductID();

            showProgressDialog();
            // Posts an empty body, since all inputs travel in the query string.
            NetworkRepository.getInstance(DIY.getInstance().getContext()).post(OrderID_URL, String.valueOf(""), 121, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    showMsg(response.getErrorMsg());
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    if (response.isSuccess()) {
                        // If Status is missing or the body is not JSON, the error is logged,
                        // paymentStatus keeps its previous value, and the flow still continues.
                        try {
                            JSONObject jsonObject = new JSONObject(response.getResponse().toString());
                            paymentStatus = jsonObject.getInt("Status");
                        } catch (JSONException e) {
                            Log.e("Error", e.getMessage());
                        }
                        // DSA builds save the chosen tariff first and reach requestPayment from
                        // updateDpTariff's callback. Other builds go straight to payment.
                        if (!DIY.getInstance().isDSA()) {
                            requestPayment();
                        } else {
                            updateDpTariff();
                        }
                    } else {
                        showMsg(String.format(Locale.ENGLISH, "Failed %d", response.getStatusCode()));
                    }
                }
            });
        } catch (Exception e) {
            dismissProgressDialog();
            showMsg(getString(R.string.uao_alert_server_error));
        }
    }

    private void requestPayment() {
        // Chooses which product the checkout screen receives. It uses position 0 in espresso mode
        // or when the adapter reports a negative position, and otherwise the adapter's selected
        // row.
        int productPosition = 0;
        if (!DIY.getInstance().isEspresso() && adapter.itemPosition >= 0) {
            productPosition = adapter.itemPosition;
        }
        // Status 6: already paid; 0, 1, 2: payment still to be made
        if (6 == paymentStatus) {
            updateOrder();
        } else if (paymentStatus == 0 || 1 == paymentStatus || 2 == paymentStatus) {
            // Opens checkout with a zero account-opening fee and the chosen product as JSON. The
            // outcome comes back in onActivityResult under REQUEST_PAYMENT. A status other than 0,
            // 1, 2 or 6 starts neither branch.
            Intent intent = new Intent(getActivity(), UAOCheckoutActivity.class);
            intent.putExtra(UAOCheckoutActivity.KEY_ACCOUNT_OPENING_FEE, 0);
            intent.putExtra(UAOCheckoutActivity.KEY_PRODUCT_JSON, new Gson().toJson(productList.get(productPosition)));
            startActivityForResult(intent, REQUEST_PAYMENT);
        }
    }

    /**
     * Saves the validated mappings through the view model. Only a successful response continues to
     * generateOrderID; a failure shows either the error text or the HTTP status, for example
     * "Failed 500".
     */
    private void postProducts() {
        try {
            showProgressDialog();
            viewModel.postProducts(mappings, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    showMsg(response.getErrorMsg());
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    if (response.isSuccess()) {
                        generateOrderID();
                    } else {
                        showMsg(String.format(Locale.ENGLISH, "Failed %d", response.getStatusCode()));
                    }
                }
            });
        } catch (Exception e) {
            // Reached only for exceptions thrown while starting the request, not for errors inside
            // the callbacks.
            dismissProgressDialog();
            showMsg(getString(R.string.uao_alert_server_error));
        }
    }

    private void updateDpTariff() {
        try {
            // With no tariff chosen this returns at once, which also stops the flow before
            // requestPayment.
            if (viewModel.dpTariff.getValue() == null) {
                return;
            }
            // Builds the entity URL from the OData endpoint, the entity name and the application
            // ID in parentheses, for example <entity>(42). The PATCH body carries only DpTariffID.
            String URL = DIYConfig.ODATA_END_POINT + DIYGlobals.getEntityName() + "(" + DIYGlobals.getApplication().getID() + ")";
            dismissProgressDialog();
            showProgressDialog();
            JSONObject params = new JSONObject();
            params.put("DpTariffID", viewModel.dpTariff.getValue().getID());
            NetworkRepository.getInstance(DIY.getInstance().getContext()).update(NetworkRepository.NetworkHttpMethod.PATCH, URL, params.toString(), 111, new IConnectionListener() {
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                }

                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    // Runs on any completed response, successful or not. Only the failure callback
                    // ends the flow here.
                    requestPayment();
                }
            });
        } catch (Exception e) {
            dismissProgressDialog();
        }
    }

    /**
     * Used when the order status says the order is already paid. It confirms the payment with
     * every amount set to 0 and sends the customer name, email and username as the contact. An
     * offline device gets a short message and nothing is sent.
     */
    private void updateOrder() {
        if (InternetUtils.getInstance(getActivity()).available()) {
            try {
                showProgressDialog();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("ApplicationID", DIYGlobals.getApplication().getID());
                // org.json's put removes the key when the value is null, so the body carries no
                // TransactionID field.
                jsonObject.put("TransactionID", null);
                jsonObject.put("ProductAmount", 0);
                jsonObject.put("ApplicationFee", 0);
                jsonObject.put("Amount", 0);
                jsonObject.put("CustomerName", DIYGlobals.user.getPartyPerson().name);
                jsonObject.put("Email", DIYGlobals.userEmail);
                jsonObject.put("Contact", DIYGlobals.user.getUsername());

                String url = DIYConfig.API_END_POINT + "api/ApplicationPayment/Confirmed";

                NetworkRepository networkRepository = NetworkRepository.getInstance(DIY.getInstance().getContext());
                networkRepository.post(url, jsonObject.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        showMsg(getResources().getString(R.string.lang_alert_server_error));
                        dismissProgressDialog();
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        // Success moves on to completeStage; the reply body is not read.
                        if (response.isSuccess()) {
                            completeStage();
                        } else {
                            showMsg(getResources().getString(R.string.lang_alert_server_error));
                        }
                    }
                });
            } catch (Exception e) {
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.lang_alert_server_error));
            }
        } else {
            shortMsg(getResources().getString(R.string.lang_alert_offline));
        }
    }

    private void completeStage() {
        // Marks the step done on the server under StageKey payment-brokerage. StageID is sent as
        // the string "null" and UpdateLead as the string "true", and progress is shown through the
        // view model's showProgress.
        if (InternetUtils.getInstance(DIY.getInstance().getContext()).available()) {
            try {
                viewModel.showProgress.setValue(Boolean.TRUE);
                String URL = DIYConfig.API_END_POINT + "api/AccountApplication/UpdateStage/" + DIYGlobals.getApplication().getID();
                JSONObject params = new JSONObject();
                params.put("StageID", "null");
                params.put("StageKey", "payment-brokerage");
                // Before any location arrives, getValue returns null and put drops the key, so
                // Latitude and Longitude are left out of the body.
                params.put("Latitude", viewModel.latitude.getValue());
                params.put("Longitude", viewModel.longitude.getValue());
                params.put("UpdateLead", "true");
                NetworkRepository.getInstance(DIY.getInstance().getContext()).post(URL, params.toString(), new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        viewModel.showProgress.setValue(Boolean.FALSE);
                        try {
                            // Parses the error text as JSON to show its ExceptionMessage.
                            // getString throws instead of returning null, so a non-JSON body or a
                            // missing key ends in the generic try-again message.
                            JSONObject ex = new JSONObject(response.getErrorMsg());
                            if (ex.getString("ExceptionMessage") != null) {
                                shortMsg(ex.getString("ExceptionMessage"));
                            } else {
                                shortMsg(getResources().getString(R.string.lang_try_again));
                            }

                        } catch (JSONException e) {
                            shortMsg(getResources().getString(R.string.lang_try_again));
                        }
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        viewModel.showProgress.setValue(Boolean.FALSE);
                        if (response.isSuccess()) {
                            // The displayed product name follows the same position rule as
                            // requestPayment, and is set before the stage is reported done.
                            int pos = 0;
                            if (!DIY.getInstance().isEspresso()) {
                                if (adapter.itemPosition >= 0) {
                                    pos = adapter.itemPosition;
                                }
                            }
                            viewModel.selectedProductName.setValue(productList.get(pos).getName());
                            DIYGlobals.updateListener.updateUI(ApplicationStageEnum.PaymentAndBrokerage.getStage());
                        } else {
                            shortMsg(getResources().getString(R.string.lang_try_again));
                        }
                    }
                });
            } catch (Exception e) {
                dismissProgressDialog();
                showMsg(Objects.requireNonNull(getActivity()).getResources().getString(R.string.lang_alert_server_error));
            }
        } else
            shortMsg(getResources().getString(R.string.lang_alert_offline));
    }

    @Override
    public void onNetworkSuccess(Object object) {
        // The response carries a ProductBrokerageExpand. A null or empty product list leaves
        // productList, the adapter and the screen unchanged.
        NetworkResponse networkResponse = (NetworkResponse) object;
        ProductBrokerageExpand productExpand = (ProductBrokerageExpand) networkResponse.getResponse();
        List<Product> products = productExpand.getProductBrokerages();
        if (products != null && products.size() > 0) {
            productList = products;
            // Selection flags are set on the products before they are handed to the new adapter.
            loadProducts();
            adapter = new ProductBrokerageAdapter(products, getActivity());
            binding.recyclerPlans.setAdapter(adapter);
        }
    }

    @Override
    public void onNetworkError(String errorMessage, Object tag) {
        showMsg(errorMessage);
    }

    private void loadProducts() {
        // Starts mappings from the application's saved products and marks each matching offered
        // product as selected, showing its name. With several matches, the last one's name stays
        // shown.
        mappings.clear();
        List<ApplicationProduct> applicationProducts = DIYGlobals.getApplication().getApplicationProducts();
        if (applicationProducts != null && applicationProducts.size() > 0) {
            mappings.addAll(applicationProducts);
        }
        boolean isExists = false;
        for (ApplicationProduct applicationProduct : mappings) {
            for (Product product : productList) {
                // break leaves only the inner loop, so each saved mapping selects at most one
                // product while the outer loop goes on.
                if (product.getID() == applicationProduct.getProductID()) {
                    viewModel.selectedProductName.setValue(product.getName());
                    product.setSelected(true);
                    isExists = true;
                    break;
                }
            }
        }
        // When no saved product matches, every product flagged as default is selected instead, and
        // mappings stays as loaded.
        if (!isExists) {
            for (Product product : productList) {
                if (product.isDefault())
                    product.setSelected(true);
            }
        }
    }

    private void setProducts() {
        // Replaces mappings with the current selection. In espresso mode the first product is
        // appended as well, so it appears twice if it was also selected. Without a product list,
        // mappings is left empty and a no-product message is shown.
        mappings.clear();
        if (productList != null) {
            mappings.addAll(selectedMappings(productList));
            if (DIY.getInstance().isEspresso()) {
                ApplicationProduct mapping = new ApplicationProduct();
                mapping.setApplicationID(DIYGlobals.getApplication().getID());
                mapping.setProductID(productList.get(0).getID());
                mappings.add(mapping);
            }
        } else {
            shortMsg(getResources().getString(R.string.lang_no_product));
        }
    }

    /** The application's mappings of the selected products (the choose-products screen saves the same). */
    public static List<ApplicationProduct> selectedMappings(List<Product> products) {
        // Builds a new list in product order, with one mapping per selected product, each tied to
        // the current application ID. An empty input or one with nothing selected gives an empty
        // list.
        List<ApplicationProduct> selected = new ArrayList<>();
        for (Product product : products) {
            if (product.isSelected()) {
                ApplicationProduct mapping = new ApplicationProduct();
                mapping.setApplicationID(DIYGlobals.getApplication().getID());
                mapping.setProductID(product.getID());
                selected.add(mapping);
            }
        }
        return selected;
    }

    /**
     * Does nothing when the host asks for a refresh; the screen is updated by onResume and the
     * network callbacks instead.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        // Clearing first drops items inflated earlier, so only the help item is shown.
        menu.clear();
        menuInflater.inflate(R.menu.menu_help, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Opens the plan help dialog. When no fragment manager is available the dialog is not
        // shown, but the item still counts as handled.
        if (item.getItemId() == R.id.action_help) {
            DialogFragment plansDialog = HelpDialog.newInstance(getResources().getString(R.string.lang_plan_help_title), null, getResources().getStringArray(R.array.lang_help_plan_list));
            if (getFragmentManager() != null)
                plansDialog.show(getFragmentManager(), "HelpOtherInfoDialog");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from checkout advances the stage. Any other result leaves the step as it
        // is, and onResume then re-reads its state.
        if (requestCode == REQUEST_PAYMENT) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    DIYGlobals.updateListener.updateUI(ApplicationStageEnum.PaymentAndBrokerage.getStage());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


}
