/*
 * Hosts the smart-execution flow in one container. It swaps in the confirmation, order-list or
 * empty-state fragment depending on the screen requested. The order list is taken from the
 * "smartExecOrderList" intent extra. While the activity exists, each local "SMART_EXEC_SEARCH"
 * broadcast appends a model to it and switches to the list. Fragments drive the app bar through
 * setTitle2, setBackArrowListener and setInfoVisible, and they read orderList directly. System
 * back and the close button both go through handleBack.
 */
package com.zenmera.androidsharemobile.vallaTia.Controller;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.vallaTia.Model.VallaTiaModel;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.codec.AppConfig;
import app.service.AppHelper2;
import app.util.LogHelper;
import app.util.ThemeManager;
import app.dialog.TradeDialogs;
import app.mf.order.OrderScreen;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;

public class VallaTiaActivity extends BaseActivity implements View.OnClickListener {

    CustomTextView titleView;
    ImageButton closeButton;
    ImageButton infoButton;
    ImageView backArrow;

    /**
     * Starts as an empty list so handleBack's size check works before any order arrives. It is
     * replaced by the intent list or appended to by the broadcast receiver.
     */
    public ArrayList<VallaTiaModel> orderList = new ArrayList<>();
    boolean orderAdded = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration and theme are applied before setContentView so the layout is inflated with
        // them.
        AppConfig.getInstance().applyConfiguration(this,
                new Configuration(getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_smart_execution);

        ArrayList<VallaTiaModel> receivedList =
                getIntent().getParcelableArrayListExtra("smartExecOrderList");

        // Views must be bound before any fragment is shown, because the fragments call setTitle2
        // from onCreateView.
        bindViews();

        // An empty intent list is treated like a missing one and opens the empty-state screen.
        if (receivedList != null && receivedList.size() > 0) {
            orderList = receivedList;
            showScreen(OrderScreen.ORDER_LIST_SCREEN);
        } else {
            showScreen(OrderScreen.NO_ORDER_SCREEN);
        }

        // Registered here and unregistered in onDestroy, so orders can be added while the activity
        // is in the background.
        LocalBroadcastHelper.getInstance(this)
                .registerReceiver(searchReceiver,
                        new IntentFilter("SMART_EXEC_SEARCH"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppConfig.getInstance().applyConfiguration(this,
                new Configuration(getResources().getConfiguration()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastHelper.getInstance(this)
                .unregisterReceiver(searchReceiver);
    }

    private void bindViews() {
        closeButton = findViewById(R.id.ibSmartExecClose);
        infoButton = findViewById(R.id.ibSmartExecInfo);
        backArrow = findViewById(R.id.ibSmartExecBackArrow);
        titleView = findViewById(R.id.tvSmartExecTitleAppBar);

        closeButton.setOnClickListener(this::onClick);
        infoButton.setOnClickListener(this::onClick);
    }

    private BroadcastReceiver searchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle dataBundle = intent.getExtras();
            if (dataBundle != null) {
                VallaTiaModel model = dataBundle.getParcelable("vallaTiaObject");
                LogHelper.logError("smart", model.toString());
                if (orderList == null) {
                    orderList = new ArrayList<>();
                }
                orderList.add(model);
                orderAdded = true;
                // Each received order replaces the container with a fresh list fragment, which
                // reads the updated orderList.
                showScreen(OrderScreen.ORDER_LIST_SCREEN);
            }
        }
    };

    private void handleBack() {

        // Because showScreen always uses replace on a single container, the first fragment is the
        // one on screen. From confirmation, back returns to the list instead of leaving.
        if (getSupportFragmentManager().getFragments()
                .get(0) instanceof VallaTiaConfirmFragment) {
            showScreen(OrderScreen.ORDER_LIST_SCREEN);
        } else if (orderList.size() != 0) {
            TradeDialogs dialogs = new TradeDialogs(this);
            dialogs.showTwoButtonAlert(this, "",
                    "Do you want to exit from here? \nIt will clear all added contracts",
                    "Cancel", "Exit", true);
            dialogs.setBankListener(new TradeDialogs.BankListener() {
                @Override
                public void onNo(Dialog dialog) {
                    if (dialog != null)
                        dialog.dismiss();
                }

                @Override
                public void onYes(Dialog dialog) {
                    if (dialog != null)
                        dialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    /**
     * Each call creates a new fragment instance. commitAllowingStateLoss lets broadcast-driven
     * calls made after the state is saved go through without an exception. Any action other than
     * confirm or list, including NO_ORDER_SCREEN, shows NoOrderFragment.
     */
    void showScreen(OrderScreen action) {
        switch (action) {


            case ORDER_CONFIRM_SCREEN:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.smartExecOrderList,
                                new VallaTiaConfirmFragment())
                        .commitAllowingStateLoss();
                break;

            case ORDER_LIST_SCREEN:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.smartExecOrderList,
                                new VallaTiaFragment())
                        .commitAllowingStateLoss();
                break;

            default:
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.smartExecOrderList,
                                new NoOrderFragment())
                        .commitAllowingStateLoss();
                break;
        }
    }

    /**
     * Resets the app bar to its top-level form: title set, close and info shown, back arrow
     * hidden.
     */
    void setTitle2(String title) {
        titleView.setText(title);
        closeButton.setVisibility(View.VISIBLE);
        infoButton.setVisibility(View.VISIBLE);
        backArrow.setVisibility(View.GONE);
    }



    /**
     * Leaves info visibility unchanged; a later setTitle2 call restores the close button and hides
     * the arrow.
     */
    void setBackArrowListener(View.OnClickListener listener) {
        closeButton.setVisibility(View.GONE);
        backArrow.setVisibility(View.VISIBLE);
        backArrow.setOnClickListener(listener);
    }


    void setInfoVisible(boolean visible) {
        if (visible)
            infoButton.setVisibility(View.VISIBLE);
        else
            infoButton.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibSmartExecClose:
                handleBack();
                break;
            case R.id.ibSmartExecInfo:
                showInfoDialog("Imp. Information");
                break;
        }
    }

    /**
     * The title is set in the show listener. The window size, transparent background and bottom
     * gravity are applied after show(), so the dialog appears as a full-width sheet anchored to
     * the bottom. Note 3 is formatted with the current themeIndex.
     */
    public void showInfoDialog(final String title) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.smart_execution_bottom_sheet);
        ((TextView) dialog.findViewById(R.id.tvNote3)).setText(getString(
                R.string.smart_exec_note_3,
                AppHelper2.getInstance().themeIndex));
        dialog.setOnShowListener(dialogInterface ->
                setDialogTitle(dialog, title, dialogInterface));
        dialog.show();
        dialog.getWindow().setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    private static void setDialogTitle(Dialog dialog, String title,
                                       DialogInterface dialogInterface) {
        CustomTextView tvTitle = dialog.findViewById(R.id.bsTitle);
        if (tvTitle != null) tvTitle.setText(title);
    }

    /**
     * The terms page opens in whatever app handles an ACTION_VIEW intent for the URL. If no such
     * app exists, startActivity throws ActivityNotFoundException.
     */
    public void openTermsPage() {
        String tnc =
                "https://www.broker.example/MediaGalary/Common/smart-execution-tnc.html";
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(tnc));
        startActivity(browserIntent);
    }


}
