/*
 * Shows a bond order form: it reads a BondModel from the launching intent's "bondData" extra,
 * fills the detail labels, and builds radio buttons for the user's DP accounts from the session.
 * onCreate runs initUI before bindBondData, because binding writes to the views that initUI looks
 * up and wires. Each edit of the quantity field recomputes the order value as quantity times the
 * displayed order price. Checking a DP button records its index in selectedDpIndex and sets
 * dpSelected. Submit runs isOrderValid and, if it passes, hands the bond, DP label, quantity and
 * value to a BondConfirmationSheet as fragment arguments.
 */
package com.zenmera.androidsharemobile.BOND.controller;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.bond.BondConfirmationSheet;

import com.zenmera.androidsharemobile.BOND.model.BondModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.CustomerProfile.Model.MFProfile;

import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.UserSession;
import app.util.ViewUtils2;

import java.util.ArrayList;

import app.codec.AppConfig;

/**
 * The activity is the checked-change listener for every DP button it creates, so one handler keeps
 * the buttons mutually exclusive across all rows.
 */
public class BondOrderFormActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Labels of the eligible DP accounts, in session slot order; each button's id equals its index
     * here, which is how submit maps selectedDpIndex back to a label.
     */
    private ArrayList<String> dpLabels;
    private CustomTextView selectDpView;
    /**
     * Holds the created CustomRadioButton views typed as Object, so every use casts back.
     */
    private ArrayList<Object> dpRadioButtons;
    private LinearLayout dpListLayout;
    private LinearLayout viewMoreLayout;
    private CustomTextView viewMoreView;
    private CustomTextView capPriceView;
    private CustomTextView floorPriceView;
    private CustomButton submitButton;
    private BondModel bondModel;
    private CustomTextView companyNameView;
    private CustomTextView startDateView;
    private CustomTextView endDateView;
    private CustomTextView minQtyView;
    private CustomTextView maxQtyView;
    private CustomTextView cutOffPriceView;
    private CustomTextView orderPriceView;
    private CustomEdittext orderQtyInput;
    private CustomTextView orderValueView;
    private CustomTextView panNoView;
    /**
     * Index into dpLabels of the last checked DP button; it stays 0 until a button is checked, so
     * it only means something once dpSelected is true.
     */
    private int selectedDpIndex;
    /**
     * Set when any DP button is checked and never reset; isOrderValid refuses submission while it
     * is false.
     */
    private boolean dpSelected;


    /**
     * Builds dpLabels from the five session DP slots and lays them out as radio buttons. A slot is
     * included only when its id equals "1" or "2", ignoring case, and its label is the branch
     * client code, a space, then that slot's client id. For example, if only slots 1 and 3 qualify
     * they become labels 0 and 1.
     */
    private void populateDpOptions() {

        dpLabels = new ArrayList<>();
        dpRadioButtons = new ArrayList<>();
        String dpIdStr = "";
        int size = 0;
        if (UserSession.getInstance().dpId1.equalsIgnoreCase("1") || UserSession.getInstance().dpId1.equalsIgnoreCase("2")) {
            dpIdStr = AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId1);
            dpIdStr = dpIdStr + " " + UserSession.getInstance().dpClientId1;
            dpLabels.add(dpIdStr);
        }
        if (UserSession.getInstance().dpId2.equalsIgnoreCase("1") || UserSession.getInstance().dpId2.equalsIgnoreCase("2")) {
            dpIdStr = AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId2);
            dpIdStr = dpIdStr + " " + UserSession.getInstance().dpClientId2;
            dpLabels.add(dpIdStr);
        }
        if (UserSession.getInstance().dpId3.equalsIgnoreCase("1") || UserSession.getInstance().dpId3.equalsIgnoreCase("2")) {
            dpIdStr = AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId3);
            dpIdStr = dpIdStr + " " + UserSession.getInstance().dpClientId3;
            dpLabels.add(dpIdStr);
        }
        if (UserSession.getInstance().dpId4.equalsIgnoreCase("1") || UserSession.getInstance().dpId4.equalsIgnoreCase("2")) {
            dpIdStr = AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId4);
            dpIdStr = dpIdStr + " " + UserSession.getInstance().dpClientId4;
            dpLabels.add(dpIdStr);
        }
        if (UserSession.getInstance().dpId5.equalsIgnoreCase("1") || UserSession.getInstance().dpId5.equalsIgnoreCase("2")) {
            dpIdStr = AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId5);
            dpIdStr = dpIdStr + " " + UserSession.getInstance().dpClientId5;
            dpLabels.add(dpIdStr);
        }

        size = dpLabels.size();
        // When no slot qualifies, the layout is left as is and no button exists, so dpSelected
        // stays false and submit is refused.
        if (size > 0) {
            // Clears earlier rows so a repeated call does not stack duplicate buttons.
            dpListLayout.removeAllViews();
            // i is declared outside the loop because the body advances it a second time when it
            // adds a second button; with five labels the rows hold indexes 0-1, 2-3 and 4.
            int i;
            // Each row holds up to two DP options
            for ( i = 0; i < dpLabels.size(); i++) {
                LinearLayout linearLayout1 = new LinearLayout(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                linearLayout1.setLayoutParams(params);
                linearLayout1.setOrientation(LinearLayout.HORIZONTAL);
                final CustomRadioButton checkBox1 = new CustomRadioButton(new ContextThemeWrapper(this, R.style.CustomCheckBox));
                final ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                checkBox1.setLayoutParams(layoutParams1);
                checkBox1.setText(dpLabels.get(i));
                // The label index doubles as the view id; onCheckedChanged reads it back as the
                // selected index.
                checkBox1.setId(i);
                checkBox1.setOnCheckedChangeListener(this);
                Resources.Theme theme = getTheme();
                TypedValue typedValue = new TypedValue();
                // The text colour comes from the theme attribute appTextStyle when it resolves;
                // otherwise the style's own colour stays.
                if (theme.resolveAttribute(R.attr.appTextStyle, typedValue, true))
                    checkBox1.setTextColor(typedValue.data);

                linearLayout1.addView(checkBox1);
                dpRadioButtons.add(checkBox1);
                // When a next label exists, i moves to it here and the loop's own increment then
                // steps past both buttons of this row.
                if (i + 1 < dpLabels.size()) {
                    i++;
                    final CustomRadioButton checkBox2 = new CustomRadioButton(new ContextThemeWrapper(this, R.style.CustomCheckBox));
                    final ViewGroup.LayoutParams layoutParams2 = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    checkBox2.setLayoutParams(layoutParams2);
                    checkBox2.setText(dpLabels.get(i));
                    checkBox2.setId(i);
                    checkBox2.setPadding(2, 2, 2, 2);
                    checkBox2.setOnCheckedChangeListener(this);
                    if (getTheme().resolveAttribute(R.attr.appTextStyle, new TypedValue(), true))
                        checkBox2.setTextColor(typedValue.data);
                    linearLayout1.addView(checkBox2);
                    dpRadioButtons.add(checkBox2);
                }
                dpListLayout.addView(linearLayout1);
                dpListLayout.invalidate();
            }

            // A single account is checked at once, which fires onCheckedChanged and sets
            // dpSelected, and the select-DP prompt is hidden; with two or more the prompt shows
            // and the user must pick.
            if(dpLabels.size()==1){
                ((CustomRadioButton)dpRadioButtons.get(0)).setChecked(true);
                selectDpView.setVisibility(View.GONE);
            }else{
                selectDpView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Prices are divided by 100.0 before formatting, so a stored cutOffPrice of 10050 becomes
     * "100.5", which is then passed to formatString with 2.
     */
    private void bindBondData() {
        Bundle args = getIntent().getExtras();
        if(args!=null)
            bondModel = (BondModel) args.getParcelable("bondData");

        companyNameView.setText(bondModel.companyName);
        startDateView.setText(AppConfig.getInstance().formatDate(bondModel.startDate, "dd/MM/yyyy | HH:mm:ss"));
        endDateView.setText(AppConfig.getInstance().formatDate(bondModel.endDate, "dd/MM/yyyy | HH:mm:ss"));
        minQtyView.setText(String.valueOf(bondModel.minQty));
        maxQtyView.setText(String.valueOf(bondModel.maxQty));
        cutOffPriceView.setText(ViewUtils2.formatString(String.valueOf(bondModel.cutOffPrice / 100.0), 2));
        // The order price shows the cut-off price; updateOrderValue parses this label's text as
        // the price factor.
        orderPriceView.setText(ViewUtils2.formatString(String.valueOf(bondModel.cutOffPrice / 100.0), 2));
        capPriceView.setText(ViewUtils2.formatString(String.valueOf(bondModel.capPrice / 100.0), 2));
        floorPriceView.setText(ViewUtils2.formatString(String.valueOf(bondModel.floorPrice / 100.0), 2));
        panNoView.setText(MFProfile.getInstance().clientPan);
        // The order value is computed before the DP list is built, since it needs only the
        // quantity field and the price label.
        updateOrderValue();
        populateDpOptions();
    }


    /**
     * Multiplies the quantity field by the order price label and shows the product via formatFloat
     * with 2. If a parse fails the exception is logged and that factor stays 0, so an empty
     * quantity gives an order value of 0. The quantity is parsed as a long and then widened to
     * float, so very large quantities lose precision.
     */
    private void updateOrderValue(){
        float qty = 0;
        float price = 0;
        try {
            qty = Long.parseLong(orderQtyInput.getText().toString());
            price = Float.parseFloat(orderPriceView.getText().toString());
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
        }
        float orderVal = qty*price;
        orderValueView.setText(ViewUtils2.formatFloat(orderVal, 2));
    }

    /**
     * Checks, in order, that a DP is chosen, that the quantity parses as a long and is at least 1,
     * and that it lies within minQty and maxQty, where a maxQty of 0 or less means no upper limit.
     * The first failure shows a toast and returns false. With minQty 10 and maxQty 0, a quantity
     * of 500 passes and 5 fails. Empty or non-numeric text lands in the catch and gets the same
     * "less than 1" message.
     */
    private boolean isOrderValid() {
        if(!dpSelected){
            AppConfig.getInstance().showToast(this,"Select atleast one DP account", Toast.LENGTH_SHORT);
            return false;
        }
        try {
            long orderQty = Long.parseLong(orderQtyInput.getText().toString());
            if (orderQty <= 0) {
                AppConfig.getInstance().showToast(this,"Order Quantity should not be less than 1.", Toast.LENGTH_SHORT);
                return false;
            }
            if (orderQty < bondModel.minQty || bondModel.maxQty > 0 && orderQty > bondModel.maxQty) {
                AppConfig.getInstance().showToast(this,"Order Quantity should be between min qty " + bondModel.minQty + " and max qty " + bondModel.maxQty + ".", Toast.LENGTH_SHORT);
                return false;
            }
        } catch (NumberFormatException e) {
            ExceptionLogger.logException(e);
            AppConfig.getInstance().showToast(this,"Order Quantity should not be less than 1.", Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated layout.
     */
    private void initUI() {
        companyNameView = findViewById(R.id.tvCompanyName);
        startDateView = findViewById(R.id.tvStartDate);
        endDateView = findViewById(R.id.tvEndDate);
        minQtyView = findViewById(R.id.tvMinQty);
        maxQtyView = findViewById(R.id.tvMaxQty);
        cutOffPriceView = findViewById(R.id.tvCutOffPrice);
        capPriceView = findViewById(R.id.tvCapPrice);
        floorPriceView = findViewById(R.id.tvFloorPrice);
        viewMoreView = findViewById(R.id.tvViewMore);
        // The tag holds the expanded state as a Boolean; the click handler casts it to boolean, so
        // it must be set before the first click.
        viewMoreView.setTag(false);

        viewMoreLayout = (LinearLayout) findViewById(R.id.llViewMore);
        submitButton = (CustomButton) findViewById(R.id.btnSubmit);
        dpListLayout = findViewById(R.id.llDpList);

        selectDpView = findViewById(R.id.tvSelectDp);
        panNoView = findViewById(R.id.tvPANNo);
        orderPriceView = findViewById(R.id.tvOrderPrice);
        orderValueView = findViewById(R.id.tvOrderVal);
        orderQtyInput = (CustomEdittext) findViewById(R.id.edtOrderQty);
        // Puts the cursor after any preset text.
        orderQtyInput.setSelection(orderQtyInput.getText().length());
        orderQtyInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // It only warns: zero, or a quantity above maxQty, gets an inline error, and the order
            // value is recomputed. An empty field clears the value label instead. Text too large
            // for a long is caught and logged, leaving the old value shown. Submission is still
            // gated by isOrderValid.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int i2) {

                try {
                    String strQty =  String.valueOf(s);
                    if(!TextUtils.isEmpty(strQty)) {
                        long orderQty = Long.parseLong(strQty);
                        if (orderQty == 0) {
                            orderQtyInput.setError("Order Quantity should be greater than 0.");
                        } else if (orderQty > bondModel.maxQty) {
                            orderQtyInput.setError("Order Quantity should not be greater than max qty " + bondModel.maxQty);
                        }
                        updateOrderValue();
                    }
                    else {
                        orderValueView.setText("");
                    }
                } catch (NumberFormatException e) {
                    ExceptionLogger.logException(e);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // isOrderValid has already parsed the same quantity text, so the parse below gets
                // a valid long.
                if (isOrderValid()) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("bondData", bondModel);
                    // selectedDpIndex indexes dpLabels directly because each button's id is its
                    // label index.
                    bundle.putString("dpId", dpLabels.get(selectedDpIndex));
                    bundle.putLong("orderQty",Long.parseLong(orderQtyInput.getText().toString()));
                    // The order value is passed as the displayed, formatted text.
                    bundle.putString("orderValue", orderValueView.getText().toString());
                    BondConfirmationSheet bondConfirmationSheet = new BondConfirmationSheet();
                    bondConfirmationSheet.setArguments(bundle);
                    bondConfirmationSheet.show(getSupportFragmentManager(), bondConfirmationSheet.getTag());
                }

            }
        });

        viewMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag flips between false (collapsed) and true (expanded), and each click
                // switches the details panel, the label text and the end drawable together.
                boolean isExpanded = (boolean) view.getTag();
                if (isExpanded) {
                    viewMoreLayout.setVisibility(View.GONE);
                    viewMoreView.setText("VIEW MORE");
                    viewMoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230825, 0);
                    view.setTag(false);
                } else {
                    viewMoreLayout.setVisibility(View.VISIBLE);
                    viewMoreView.setText("VIEW LESS");
                    viewMoreView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 2131230829, 0);
                    view.setTag(true);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The configuration is applied before the layout is inflated.
        AppHelper2.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.activity_bond_form);
        setupToolbar2(R.id.appBar);
        setTitle("BOND ORDER FORM");
        initUI();
        bindBondData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // It reacts only to checks. It records the button id, checks the matching button and
        // unchecks all others. Each uncheck fires this listener again with false, which does
        // nothing, and re-checking the already checked button fires no event.
        if (isChecked) {
            selectedDpIndex = buttonView.getId();
            int size = dpRadioButtons.size();
            for (int i = 0; i < size; ++i) {
                if(((CustomRadioButton)dpRadioButtons.get(i)).getId() == selectedDpIndex) {
                    ((CustomRadioButton)dpRadioButtons.get(i)).setChecked(true);
                    dpSelected = true;
                }
                else
                    ((CustomRadioButton)dpRadioButtons.get(i)).setChecked(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A copy of the new configuration is reapplied on every configuration change, and again in
        // onResume.
        AppHelper2.getInstance().applyConfiguration(this,new Configuration(newConfig));
    }

    @Override
    protected void onResume() {
        super.onResume();

        AppHelper2.getInstance().applyConfiguration(this,new Configuration(getResources().getConfiguration()));
    }

}
