/*
 * Hosts an application's stages as tabs over a view pager and keeps their icons, selection and tab
 * touch handling in step with the stage list fetched by the view model. fetchSteps results come
 * back through onNetworkSuccess. That method copies the steppers into DIYGlobals, builds the
 * adapter on the first call only, marks each tab's status and routes later tab taps through
 * showAlertStageConfirmation. Stage fragments report through the UpdateListener registered in
 * DIYGlobals, so updateStage saves a stage on the server and then refetches the steps. The submit
 * live data sends one OData batch that resolves the current observation and moves the application
 * to UnderReview.
 */
package com.cynolin.uao;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cynolin.uao.LocationUtil.GpsUtils;
import com.cynolin.uao.adapter.UAOTabAdapter;
import com.cynolin.uao.databinding.ActivityUaoTabBinding;
import com.cynolin.uao.databinding.LayoutAlertRegistrationDoneBinding;
import com.cynolin.uao.interfaces.FragmentDataUpdateListener;
import com.cynolin.uao.interfaces.INetworkListener;
import com.cynolin.uao.interfaces.UIDialogListener;
import com.cynolin.uao.interfaces.UpdateListener;
import com.cynolin.uao.manager.AppNetworkManager;
import com.cynolin.uao.model.ApplicationExtendedEnum;
import com.cynolin.uao.model.ApplicationObservationStatus;
import com.cynolin.uao.model.ApplicationStage;
import com.cynolin.uao.model.ApplicationStageEnum;
import com.cynolin.uao.model.ApplicationStageStatus;
import com.cynolin.uao.model.ApplicationStatusType;
import com.cynolin.uao.model.ApplicationStepper;
import com.cynolin.uao.model.Status;
import com.cynolin.uao.mvvm.Navigator;
import com.cynolin.uao.util.AccessPermission;
import com.cynolin.uao.util.InternetUtils;
import com.cynolin.uao.util.Utils;
import com.cynolin.uao.viewmodel.UAOTabViewModel;
import com.google.android.material.tabs.TabLayout;
import com.mobiliteam.networkrepo.IConnectionListener;
import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;
import com.mobiliteam.networkrepo.ODataBatchRequest;

import java.util.List;
import java.util.Objects;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements INetworkListener to receive the results of viewModel.fetchSteps, and UpdateListener
 * so that stage fragments can reach it through DIYGlobals after setListener runs.
 */
public class UAOTabActivity extends CommonActivity implements INetworkListener, UpdateListener {
    /**
     * Guards against repeat taps: the first touch event on a tab raises this to 1 and opens
     * showAlertStageConfirmation, while later events push it past 1 and are ignored until a branch
     * there sets it back to 0.
     */
    private int count = 0;
    private ActivityUaoTabBinding binding;
    private UAOTabAdapter adapter;
    private String panNumber;
    private UAOTabViewModel viewModel;
    /**
     * Set to true the first time updateTabs picks a tab, so later refetches leave the selection
     * alone; in this class it is only ever set to true.
     */
    private boolean isTabSelected = false;

    /**
     * Gives every tab view a touch listener that consumes all events, so no tab can be tapped at
     * all; the argument does not change what happens.
     */
    private void disableOtherTabTouch(boolean isFetchLatestListApiSuccess) {
        // TabLayout's first child is the strip that holds one view per tab, in tab order.
        LinearLayout tabStrip = ((LinearLayout) binding.tabs.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        }
    }


    /**
     * Consumes every touch on the tab views (returning true stops TabLayout from selecting the tab
     * itself) and sends the first one to showAlertStageConfirmation with that tab's index.
     */
    private void disableTabTouch() {

        LinearLayout tabStrip = ((LinearLayout) binding.tabs.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            final int tabPosition = i;
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    count++;
                    // A single tap delivers at least DOWN and UP, so without this check one tap
                    // could open two dialogs: DOWN makes count 1 and opens the dialog, and UP
                    // makes it 2 and is ignored.
                    if (count == 1) {
                        showAlertStageConfirmation(tabPosition);
                    }
                    return true;
                }
            });
        }


    }

    /**
     * Asks for GPS and permissions at start; any resulting fix reaches the view model through the
     * getLocationData observer.
     */
    private void invokeLocationAction() {
        new GpsUtils(this).turnOnGps();
        AccessPermission.checkAllPermissions(this);
    }


    /**
     * When online PAN verification is configured but not yet done, and the PanAndBank stage counts
     * as complete, moves the pager back to that stage.
     */
    private void redirectPanStage() {
        if (DIYConfig.enableOnlinePanVerification()) {
            if (!ApplicationExtendedEnum.isOnlinePanVerify()) {
                if (DIYGlobals.isStageComplete(ApplicationStageEnum.PanAndBank.getStage())) {
                    switchToPage(ApplicationStageEnum.PanAndBank.getStage().getKey());
                }
            }
        }
    }

    /**
     * Shares isTabSelected with selectObjectedTab, so whichever of the two updateTabs calls first
     * selects its tab, and only once per activity instance.
     */
    private void selectNotCompletedStageTab(TabLayout.Tab tab) {
        if (isTabSelected) {
            return;
        }
        isTabSelected = true;
        tab.select();
    }

    private void selectObjectedTab(TabLayout.Tab tab) {
        if (isTabSelected) {
            return;
        }
        isTabSelected = true;
        tab.select();
    }

    /**
     * Reapplies the selected styling to the current tab, because the tab listener only styles tabs
     * when the selection changes.
     */
    private void setCurrentTabUI() {
        int currentTabPosition = binding.tabs.getSelectedTabPosition();
        TabLayout.Tab tab = binding.tabs.getTabAt(currentTabPosition);
        if (tab != null) {
            setTabSelectorUI(tab.view, true);
        }
    }

    /**
     * Replaces each tab view's children with the adapter's custom view for that position, which
     * holds the image_uao_tab, text_uao_tab and image_uao_status views used elsewhere.
     */
    private void setCustomViewToTabs() {
        int tabCount = binding.tabs.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = binding.tabs.getTabAt(i);
            if (tab != null) {
                tab.view.removeAllViews();
                View customView = adapter.getTabView(i);
                tab.view.addView(customView);
            }
        }
    }

    /**
     * Runs after updateTabs, so when an objection is raised the last tab shows the error icon
     * whatever status its stepper has.
     */
    private void setEsignTab() {
        // if objection raised
        if (DIYGlobals.isObjectionRaised()) {
            // last tab
            TabLayout.Tab tab = binding.tabs.getTabAt(binding.tabs.getTabCount() - 1);
            if (tab != null) {
                ImageView imageView = tab.view.findViewById(R.id.image_uao_status);
                imageView.setImageResource(R.drawable.ic_stage_error);
            }
        }
    }

    private void setListener() {
        DIYGlobals.setUpdateListener(this);
    }

    /**
     * The ViewPagerOnTabSelectedListener superclass moves the pager to the selected tab, and the
     * overrides add the colouring. It is added only when the adapter is first created, so it is
     * registered once.
     */
    private void setTabSelectListener() {
        binding.tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(binding.viewpager) {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                super.onTabReselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                View view = tab.view;
                setTabSelectorUI(view, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                super.onTabUnselected(tab);
                View view = tab.view;
                setTabSelectorUI(view, false);
            }
        });
    }

    /**
     * Tints the icon with the theme's primary colour and the label with the primary text colour
     * when selected, and both gray otherwise; a null view is skipped.
     */
    private void setTabSelectorUI(View view, boolean isSelectedTab) {
        if (view != null) {
            int disabledColor = ContextCompat.getColor(UAOTabActivity.this, R.color.uao_gray_color);
            int selectedColor = ContextCompat.getColor(UAOTabActivity.this, R.color.uao_primaryTextColor);
            int imageViewSelectedColor = getPrimaryColor();
            ImageView imageView = view.findViewById(R.id.image_uao_tab);
            imageView.setColorFilter(isSelectedTab ? imageViewSelectedColor : disabledColor, PorterDuff.Mode.SRC_IN);
            TextView textView = view.findViewById(R.id.text_uao_tab);
            textView.setTextColor(isSelectedTab ? selectedColor : disabledColor);
        }
    }

    /**
     * setupWithViewPager rebuilds the tabs from the adapter's pages, so the custom views must be
     * inserted after it.
     */
    private void setupAdapter(List<ApplicationStepper> steppers) {
        adapter = new UAOTabAdapter(getSupportFragmentManager(), UAOTabActivity.this, steppers);
        binding.viewpager.setAdapter(adapter);
        binding.tabs.setupWithViewPager(binding.viewpager);
        setCustomViewToTabs();
    }

    private void setupLiveDataComponents() {
        /*
         * submit live data
         * */
        viewModel.submit.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean submit) {
                // Offline submit requests are dropped here with no message, because submitApp's
                // own offline branch is never reached from this path.
                if (submit) {
                    if (InternetUtils.getInstance(UAOTabActivity.this).available()) {
                        submitApp();
                    }
                }
            }
        });
        /*
         * navigationUtils live data
         * */
        viewModel.navigationUtils.observe(this, new Observer<Navigator>() {
            @Override
            public void onChanged(Navigator navigator) {
                startActivity(navigator);
            }
        });
        /*
         * snackBarMessage live data
         * */
        viewModel.snackBarMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                showMsg(message);
            }
        });

        /*
         * showProgress live data
         * */
        viewModel.showProgress.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                if (show) {
                    showProgressDialog();
                } else {
                    dismissProgressDialog();
                }
            }
        });
        /*
         * percentage live data
         * */
        viewModel.percentage.observe(this, new Observer<Double>() {
            @Override
            public void onChanged(Double value) {
                // Rounds to the nearest whole percent, for example 66.6 becomes 67.
                binding.progress.setProgress((int) Math.round(value));
            }
        });

        /*
         * location data
         * */
        viewModel.getLocationData().observe(this, new Observer<Location>() {
            @Override
            public void onChanged(Location value) {
                // A null location is ignored, so the last known latitude and longitude stay in the
                // view model.
                if (value != null) {
                    viewModel.latitude.setValue(value.getLatitude());
                    viewModel.longitude.setValue(value.getLongitude());
                }
            }
        });
        /*
         * stageUpdateUi
         * */
        viewModel.stageUpdateUi.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result) {
                    // Moves to the next page after a stage update, for example from item 2 to item
                    // 3. setCurrentItem is posted to run 100 ms later, after the current callbacks
                    // have returned.
                    if (binding.tabs.getTabCount() != binding.viewpager.getCurrentItem()) {
                        final int index = binding.viewpager.getCurrentItem() + 1;
                        binding.viewpager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                binding.viewpager.setCurrentItem(index);
                            }
                        }, 100);
                    }
                    // Resets the flag so the same true value is not acted on again when LiveData
                    // redelivers its latest value to a newly active observer.
                    viewModel.stageUpdateUi.setValue(false);
                }
            }
        });
    }

    /**
     * Shows the non-cancelable completion dialog after a successful submit; the local binding
     * hides the activity's binding field within this method.
     */
    private void showAlertDialogDoneLone() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Dialog_Alert);
        builder.setCancelable(false);
        LayoutAlertRegistrationDoneBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_alert_registration_done, null, false);
        builder.setView(binding.getRoot());
        AlertDialog dialog = builder.create();
        dialog.show();
        binding.textViewTitle.setText(getResources().getString(R.string.lang_get_loan_title));
        binding.textViewSubTitle.setText(getResources().getString(R.string.lang_get_loan_des));
        binding.buttonStart.setText(getResources().getString(R.string.lang_done));
        binding.imageview.setImageDrawable(getResources().getDrawable(R.drawable.ic_check));
        // Converts the 186 by 122 dp image size to pixels for this display, for example 372 by 244
        // px at a density of 2.0.
        int widthPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 186, getResources().getDisplayMetrics());
        int heightPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 122, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = binding.imageview.getLayoutParams();
        params.width = widthPixel;
        params.height = heightPixel;
        binding.imageview.setLayoutParams(params);
        binding.buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Moves to the tapped tab, asking first only when there is no objection, the current page's
     * stepper is Completed and the target differs from the current page. On Yes, the current
     * page's fragment is refreshed before the move. In every other branch the pager moves first
     * and then refreshes the fragment now shown.
     */
    private void showAlertStageConfirmation(int position) {
        ApplicationStageStatus current = ApplicationStageStatus.ApplicationStageStatusEnum.Completed.get();
        // Uses the status of the page being left, not the tapped one.
        ApplicationStepper stepper = viewModel.getSteppers().get(binding.viewpager.getCurrentItem());
        if (!DIYGlobals.isObjectionRaised()) {
            if (binding.tabs.getTabAt(position) != null) {
                if (stepper.getStatus().getID() == current.getID()) {
                    if (binding.viewpager.getCurrentItem() != position) {
                        ask(stepper.getMessage(), getResources().getString(R.string.lang_without_saving_procced), getResources().getString(R.string.lang_yes), getResources().getString(R.string.lang_no), new UIDialogListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                count = 0;
                                dialog.dismiss();
                            }

                            @Override
                            public void onSuccess(DialogInterface dialog) {
                                count = 0;
                                dialog.dismiss();
                                // instantiateItem returns the fragment already attached at this
                                // position, and the cast expects every page fragment to implement
                                // FragmentDataUpdateListener.
                                FragmentDataUpdateListener fd = ((FragmentDataUpdateListener) binding.viewpager.getAdapter().instantiateItem(binding.viewpager, binding.viewpager.getCurrentItem()));
                                if (fd != null) {
                                    fd.refreshData();
                                }
                                binding.viewpager.setCurrentItem(position, true);
                            }
                        });
                    } else {
                        count = 0;
                        binding.viewpager.setCurrentItem(position, true);
                    }
                } else {
                    count = 0;
                    binding.viewpager.setCurrentItem(position, true);
                    // setCurrentItem updates the current item at once, so this refreshes the
                    // destination page rather than the page that was left.
                    FragmentDataUpdateListener fd = ((FragmentDataUpdateListener) binding.viewpager.getAdapter().instantiateItem(binding.viewpager, binding.viewpager.getCurrentItem()));
                    if (fd != null) {
                        fd.refreshData();
                    }
                }
            }
        } else {
            count = 0;
            binding.viewpager.setCurrentItem(position, true);
            FragmentDataUpdateListener fd = ((FragmentDataUpdateListener) binding.viewpager.getAdapter().instantiateItem(binding.viewpager, binding.viewpager.getCurrentItem()));
            if (fd != null) {
                fd.refreshData();
            }
        }
    }

    /**
     * Builds one $batch request with an optional PATCH that marks the current observation
     * Resolved, followed by a PATCH that sets the application's StatusID to UnderReview. For
     * example, entity name E and application ID 42 give the address ODATA_END_POINT + "E(42)".
     */
    private void submitApp() {
        if (InternetUtils.getInstance(getContext()).available()) {
            try {
                // Closing any open progress dialog before showing one keeps at most one on screen.
                dismissProgressDialog();
                showProgressDialog();
                ODataBatchRequest.Builder builder = new ODataBatchRequest.Builder();

                // update observation if available
                if (viewModel.currentObservation != null) {
                    String urlObservation = DIYConfig.ODATA_END_POINT + "ApplicationObservation(" + viewModel.currentObservation.getID() + ")";
                    JSONObject observationJson = new JSONObject();
                    observationJson.put("Status", ApplicationObservationStatus.Resolved.toString());
                    builder.addRequest(NetworkRepository.NetworkHttpMethod.PATCH, urlObservation, observationJson.toString());
                }


                // update status
                Status status = ApplicationStatusType.UnderReview.getStatus();

                String applicationUrl = DIYConfig.ODATA_END_POINT + DIYGlobals.getEntityName() + "(" + DIYGlobals.getApplication().getID() + ")";
                JSONObject statusJson = new JSONObject();
                statusJson.put("StatusID", status.getID());
                builder.addRequest(NetworkRepository.NetworkHttpMethod.PATCH, applicationUrl, statusJson.toString());

                // get request object
                ODataBatchRequest request = builder.build();

                // call api
                NetworkRepository.getInstance(getContext()).post(DIYConfig.ODATA_END_POINT + "$batch", request, new IConnectionListener() {
                    @Override
                    public void onFailure(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        showMsg(getResources().getString(R.string.uao_alert_server_error));
                        // The failure response may be null, so the logged message is guarded.
                        Log.e("error", "" + (response != null ? response.getErrorMsg() : null));
                    }

                    @Override
                    public void onResponse(Call call, NetworkResponse response) {
                        dismissProgressDialog();
                        if (response.isSuccess()) {
                            showAlertDialogDoneLone();
                        } else {
                            shortMsg(getResources().getString(R.string.lang_try_again));
                        }

                    }
                });
            } catch (Exception e) {
                dismissProgressDialog();
                showMsg(getResources().getString(R.string.uao_alert_server_error));
                Log.e("error", "" + e.getMessage());
            }


        } else {
            shortMsg(getResources().getString(R.string.lang_alert_offline));
        }
    }

    /**
     * Once the application is submitted and there is no objection, skips the server and only
     * refetches the steps. Otherwise it sends the stage through updateStageApi and refetches only
     * when that call succeeds.
     */
    private void updateStage(ApplicationStage stage) {
        try {
            // update stage directly
            if (!DIYGlobals.isObjectionRaised()) {
                if (DIYGlobals.isApplicationSubmitted()) {
                    dismissProgressDialog();
                    updateUI();
                    return;
                }
            }

            dismissProgressDialog();
            showProgressDialog();
            AppNetworkManager.getInstance(getContext()).updateStageApi(stage, new IConnectionListener() {
                // client method handle server exception failure
                @Override
                public void onFailure(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    try {
                        // Expects the error body to be JSON with an ExceptionMessage field; any
                        // other body ends in the catch, which just closes the dialog without a
                        // message.
                        JSONObject errorResponse = new JSONObject(response.getErrorMsg());
                        errorResponse.getString("ExceptionMessage");
                        shortMsg(errorResponse.getString("ExceptionMessage"));
                    } catch (JSONException e) {
                        dismissProgressDialog();
                    }
                }

                // success response
                @Override
                public void onResponse(Call call, NetworkResponse response) {
                    dismissProgressDialog();
                    if (response.isSuccess()) {
                        updateUI();
                    } else {
                        shortMsg(getResources().getString(R.string.lang_try_again));

                    }
                }
            });
        } catch (JSONException e) {
            dismissProgressDialog();
            showMsg(getResources().getString(R.string.uao_alert_server_error));
            Log.e("error", "" + e.getMessage());

        }

    }

    /**
     * Sets each tab's status icon from its stepper and selects the first Error or non-completed
     * tab from the left. For example, statuses Completed, Completed, Pending, Error select tab 2.
     * It needs at least as many steppers as there are tabs.
     */
    private void updateTabs() {
        ApplicationStageStatus current = ApplicationStageStatus.ApplicationStageStatusEnum.Completed.get();
        ApplicationStageStatus error = ApplicationStageStatus.ApplicationStageStatusEnum.Error.get();

        for (int i = 0; i < binding.tabs.getTabCount(); i++) {
            ApplicationStepper stepper = viewModel.getSteppers().get(i);
            TabLayout.Tab tab = binding.tabs.getTabAt(i);
            if (tab != null) {
                ImageView imageView = tab.view.findViewById(R.id.image_uao_status);
                ApplicationStageStatus status = stepper.getStatus();

                // get stage status
                if (status.getID() == current.getID()) {
                    imageView.setImageResource(R.drawable.ic_stage_complete);
                } else if (status.getID() == error.getID()) {
                    imageView.setImageResource(R.drawable.ic_stage_error);
                    selectObjectedTab(tab);
                } else {
                    imageView.setImageResource(android.R.color.transparent);
                    selectNotCompletedStageTab(tab);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 127 triggers a refetch of the steps.
        if (resultCode == RESULT_OK && requestCode == 127) {
            updateUI();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView inflates the layout.
        setAppTheme();
        // initialize layout binding
        binding = DataBindingUtil.setContentView(this, R.layout.activity_uao_tab);
        // initialize live data
        viewModel = new ViewModelProvider(this).get(UAOTabViewModel.class);
        // The listener is set before fetchSteps runs so that its result reaches onNetworkSuccess.
        viewModel.setNetworkListener(this);
        setupToolbar();
        setTitle("");

        // set tool bar title and sub title
        viewModel.subtitle.set(getResources().getString(R.string.lang_stepper_subtitle));
        // set databinding
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        viewModel.fetchSteps();
        setListener();
        // With swiping turned off, pages change only through the tab handling or code in this
        // class.
        binding.viewpager.setPagingEnabled(false);
        binding.viewpager.setOffscreenPageLimit(0);
        // invoke location action
        invokeLocationAction();
        // set pan number if available
        if (getIntent() != null) {
            if (getIntent().hasExtra("Pan")) {
                // hasExtra has just returned true, so the extras bundle is present here.
                Bundle bundle = Objects.requireNonNull(getIntent().getExtras());
                panNumber = bundle.getString("Pan");
            }
        }

        // Pulling to refresh just stops the spinner; nothing is reloaded.
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                binding.swipeRefresh.setRefreshing(false);
            }
        });
        // Observers added after fetchSteps still get the latest values, because LiveData delivers
        // them once this owner is active.
        setupLiveDataComponents();
    }


    @Override
    public void onNetworkError(String message, Object response) {
        showMsg(message);
    }

    /**
     * Casts the response to the stepper list without a check, then refills DIYGlobals.steppers in
     * place. The first call builds the adapter and enables the tabs only if PanAndBank is not
     * pending, while later calls just notify it. The order of the steps after that matters, since
     * setEsignTab must override the icons that updateTabs sets.
     */
    @Override
    public void onNetworkSuccess(Object response) {
        setCustomViewToTabs();
        List<ApplicationStepper> steppers = (List<ApplicationStepper>) response;
        DIYGlobals.steppers.clear();
        DIYGlobals.steppers.addAll(steppers);

        if (adapter == null) {
            setupAdapter(steppers);
            if (!DIYGlobals.isStagePending(ApplicationStageEnum.PanAndBank.getStage())) {
                Utils.enableTabs(binding.tabs, true);
            } else {
                Utils.enableTabs(binding.tabs, false);
            }
            setTabSelectListener();
        } else {
            adapter.notifyDataSetChanged();
        }
        updateTabs();
        setEsignTab();
        setCurrentTabUI();
        disableTabTouch();
        // check pan verification
        redirectPanStage();

    }

    /**
     * to switch to the page of the given stage key, like PanAndBank
     */
    public void switchToPage(String pageKey) {
        for (int i = 0; i < binding.tabs.getTabCount(); i++) {
            ApplicationStepper stepper = viewModel.getSteppers().get(i);
            if (stepper.getStage().getKey().equals(pageKey)) {
                binding.viewpager.setCurrentItem(i, true);
            }
        }
    }

    //for disable tab activity
    @Override
    public void updateTab(boolean isFetchLatestListApiSuccess) {
        if (isFetchLatestListApiSuccess) {
            disableOtherTabTouch(isFetchLatestListApiSuccess);
        } else {
            disableTabTouch();
        }
    }


    // refetch steps
    @Override
    public void updateUI() {
        viewModel.fetchSteps();
    }

    @Override
    public void updateUI(ApplicationStage stage) {
        // check pan
        if (stage.getKey().equals(ApplicationStageEnum.PanAndBank.getStage().getKey())) {
            if (DIYGlobals.isStagePending(ApplicationStageEnum.PanAndBank.getStage())) {
                Utils.enableTabs(binding.tabs, true);
            }
        }
        updateStage(stage);
    }

}
