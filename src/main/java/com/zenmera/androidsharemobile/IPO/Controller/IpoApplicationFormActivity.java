/*
 * Runs the IPO bid form for a new application or, when the launching intent sets isModify, for
 * changing an existing bid held in an IpoReport. onCreate starts a background fetch of eligible
 * UPI handlers, reads the extras, then calls initViews for the static widgets and setupDropdowns
 * for the demat, category and quantity logic that depends on the loaded data. A quantity watcher
 * recomputes the bid value and calls IpoOrderValidator, whose callbacks set the shared isValid
 * flag. On submit, validateForm and isValid must both pass before the fields are packed into a map
 * for IpoConfirmationActivity.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.res.ResourcesCompat;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.IPO.Model.IpoReport;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.instamflibrary.MfOrders.Controller.orderengine.WebViewDialogFragment;

import app.codec.AppConfig;
import app.ipo.CategoryInfo;
import app.ipo.IpoDetails;
import app.service.AppHelper2;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.UserSession;
import feedback.FeedbackUiState;
import feedback.SensorHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class IpoApplicationFormActivity extends BaseActivity implements IpoOrderValidator.ValidationCallback {

    /**
     * Index into categories for the category picked in the popup, starting at 0. It is only used
     * to index categories in apply mode, because in modify mode categories keeps its empty
     * default.
     */
    int selectedCategory;
    private IpoDetails ipoData;

    private TextView dematAccountView;
    private TextView bankView;
    private TextView categoryLabel;
    private TextView categoryView;
    private TextView companyNameView;
    private CustomEdittext priceEdit;
    private CustomEdittext quantityEdit;
    private CustomEdittext valueEdit;
    private CustomEdittext upiIdEdit;
    private CustomEdittext upiHandlerEdit;
    private Button submitButton;
    private CheckBox termsCheckBox;
    private ArrayList<CategoryInfo> categories = new ArrayList<>();
    private TextView termsView;
    private TextView generatedUpiView;
    /**
     * Set to 0 or 1 from the prefix of the selected demat account, then passed unchanged to the
     * confirmation screen.
     */
    private short depository;
    private ArrayList<String> dematAccounts;
    /**
     * Position in dematAccounts that is currently chosen. setupDropdowns reads it to derive
     * depository, so it must stay within the list bounds.
     */
    private int selectedDemat = 0;
    /**
     * lotSize holds the quantity as text: the report quantity in modify mode, otherwise the IPO
     * minimum lot, later replaced by the chosen category's minimum shares. maxAmount is the
     * category limit as text and must parse as a long when an application is submitted.
     */
    private String category, categoryName, lotSize, maxAmount;
    private Bundle extras;
    /**
     * isShareholderLimited is only set in modify mode for the Shareholder category and is passed
     * to validateModify.
     */
    private boolean isModify, isShareholderLimited = false;
    private IpoReport ipoReport;
    private String errorMessage;
    /**
     * price is the per-share price taken from the upper end of the price band. value is price
     * times quantity, and discountedValue is (price minus the category discount) times quantity.
     */
    private float discountedValue, price, value;
    private TextView priceLabel;
    List<String> upiHandlers = new ArrayList<>();
    private ListPopupWindow dematPopup, upiHandlerPopup;
    private ListPopupWindow categoryPopup;
    private DropdownAdapter dematAdapter, categoryAdapter, upiHandlerAdapter;
    private TextView upiHandleErrorView;
    private TextView createUpiView, biddingHoursView;

    /**
     * Fallback handler list, split on commas whenever the fetched list is empty or the fetch
     * fails.
     */
    private final String defaultUpiHandlers = "@axisbank,@citi,@citigold,@hdfc,@hsbc,@icici,@sbi,@upi,@ybl";

    /**
     * Finds the widgets and wires the listeners that don't depend on IPO data. It must run after
     * setContentView and after isModify is read, because the submit label depends on it.
     */
    private void initViews() {

        dematAccountView = findViewById(R.id.tvSpDematAccountNo);
        bankView = findViewById(R.id.tvIpoBank);
        categoryView = findViewById(R.id.tvSpCategory);
        categoryLabel = findViewById(R.id.categoryLabel);
        companyNameView = findViewById(R.id.tvCompanyName);
        submitButton = findViewById(R.id.btnSubmit);
        termsCheckBox = findViewById(R.id.cbTermAndCondition);
        termsView = findViewById(R.id.tvTermsAndConditions);
        createUpiView = findViewById(R.id.txtCreateUpiId);
        biddingHoursView = findViewById(R.id.txtBiddingHours);

        bankView.setVisibility(View.GONE);

        quantityEdit = findViewById(R.id.edtQty);
        priceEdit = findViewById(R.id.edtPrice);
        priceLabel = findViewById(R.id.tilEdtPrice);
        valueEdit = findViewById(R.id.edtValue);
        upiIdEdit = findViewById(R.id.edtUpiId);
        upiHandlerEdit = findViewById(R.id.edtUpiHandler);
        generatedUpiView = findViewById(R.id.generatedUpi);
        upiHandleErrorView = findViewById(R.id.upiHandleError);

        // The handler popup gets its adapter only in the UPI task callback, so it has no adapter
        // until the handler list arrives.
        upiHandlerPopup = new ListPopupWindow(this);
        upiHandlerPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String itemValue = (String) parent.getItemAtPosition(position);
                upiHandlerEdit.setText(itemValue);
                upiHandlerPopup.dismiss();
                upiHandleErrorView.setVisibility(View.INVISIBLE);
                upiHandlerAdapter.setSelectedPosition(position);
                // Rebuilds the preview so it keeps the id typed before the first '@' and swaps in
                // the new handler. For example, "john@ybl" followed by picking "@sbi" gives
                // "john@sbi". If the preview has no '@', the handler is appended to whatever id is
                // there.
                String currentUpiValue = generatedUpiView.getText().toString();
                if (currentUpiValue.contains("@")) {
                    generatedUpiView.setText("");
                    String[] parts = currentUpiValue.split("@");
                    generatedUpiView.append(parts[0] + itemValue);
                } else {
                    generatedUpiView.append(itemValue);
                }
            }
        });

        upiHandlerEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (upiHandlerPopup != null) {
                        upiHandlerPopup.setAnchorView(upiHandlerEdit);
                        upiHandlerPopup.show();
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });

        // The clickable span runs from character offset 55 to the end of the bank text, so that
        // text must be at least 55 characters long. A tap opens the page in an in-app web view
        // dialog.
        SpannableString content = new SpannableString(bankView.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                WebViewDialogFragment webViewFragment = new WebViewDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "https://www.npci.org.in/upi-live-ipo");
                webViewFragment.setArguments(bundle);
                webViewFragment.show(getSupportFragmentManager(), "");
                // Registers the open dialog with FeedbackUiState, the same way the demat and
                // category popups are registered before they are shown.
                FeedbackUiState.getInstance().setFragment(webViewFragment);
            }
        };
        content.setSpan(clickableSpan, 55, bankView.getText().toString().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        biddingHoursView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewDialogFragment webViewFragment = new WebViewDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("webUrl", "https://downloads.broker.example/download/mobile/policy/ipotimes.html");
                webViewFragment.setArguments(bundle);
                webViewFragment.show(getSupportFragmentManager(), "");
                FeedbackUiState.getInstance().setFragment(webViewFragment);
            }
        });
        // LinkMovementMethod is what delivers touches to clickable spans. A transparent highlight
        // avoids a coloured flash when the text is tapped.
        biddingHoursView.setMovementMethod(LinkMovementMethod.getInstance());
        biddingHoursView.setHighlightColor(Color.TRANSPARENT);

        bankView.setText(content);
        bankView.setMovementMethod(LinkMovementMethod.getInstance());
        bankView.setHighlightColor(Color.TRANSPARENT);

        termsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the terms document through ACTION_VIEW in whatever external app handles
                // the link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://trade.broker.example/trading/components/ipo/ipo_doc/Terms_and_Condition_OnlineIPO.pdf"));
                startActivity(intent);
            }
        });

        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);

        // Keeps only ASCII letters, digits, '.', '-' and '_' from each typed or pasted chunk.
        // Returning null accepts the input unchanged, and returning the shorter string replaces
        // it. For example, pasting "jo@hn" inserts "john". The '@' is therefore never part of the
        // id field, and the handler comes only from the separate handler field.
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                Pattern mPattern = Pattern.compile("^[a-zA-Z0-9]+$");
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    String s = String.valueOf(c);
                    if (mPattern.matcher(s).matches() || c == '.' || c == '-' || c == '_') {
                        sb.append(c);
                    }
                }
                boolean allowed = sb.length() == (end - start);
                return allowed ? null : sb.toString();
            }
        };

        // The length limit of 45 is applied before the character filter on every edit.
        upiIdEdit.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(45), filter});

        upiIdEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the preview equal to the id followed by the selected handler on every
                // keystroke.
                generatedUpiView.setText(upiIdEdit.getText().toString() + upiHandlerEdit.getText().toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Returning false from onCreateActionMode stops the text selection action mode from
        // starting, so the copy and paste menu never appears on the UPI id field.
        upiIdEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {

            }
        });

        // The button label only marks the mode. The same click handler serves both modes and
        // branches on isModify.
        if (isModify) {
            submitButton.setText("MODIFY");
        } else {
            submitButton.setText("SUBMIT");
        }

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both gates must pass. validateForm checks the local field rules, and isValid
                // holds the last result from IpoOrderValidator. If the quantity has not been
                // edited since the activity was created, isValid is still true.
                if (validateForm()) {
                    if (isValid) {
                        // Falls back to the device clock when the server time is 0, then converts
                        // milliseconds to seconds before formatting.
                        long systemTime = AppConfig.getInstance().serverTime;
                        if(systemTime==0) {
                            systemTime =System.currentTimeMillis();
                        }
                        AppHelper2.getInstance().formatDate(systemTime/1000, "yyyyMMdd");

                        Intent intent = new Intent(getApplicationContext(), IpoConfirmationActivity.class);
                        HashMap<String, Object> params = new HashMap<>();

                        // A modification carries the identifiers of the existing bid from the
                        // report. A new application takes its identifiers from ipoData and sends 0
                        // for the application number and bid id.
                        if (isModify) {
                            params.put("companyName", ipoReport.getCompanyName());
                            params.put("ipoId", ipoReport.getListingDate());
                            params.put("appNo", ipoReport.getApplicationNo());
                            params.put("bidId", ipoReport.getBidId());
                        } else {
                            params.put("companyName", ipoData.getCompanyCode());
                            params.put("ipoId", ipoData.getIpoId());
                            params.put("appNo", 0);
                            params.put("bidId", 0);
                        }

                        if (isModify) {
                            params.put("category", category);
                            params.put("categoryName", categoryName);
                        } else {
                            // categories and selectedCategory are only set in apply mode. In
                            // modify mode the category comes from the intent extras read in
                            // onCreate.
                            params.put("category", categories.get(selectedCategory).getShortName());
                            params.put("categoryName", categories.get(selectedCategory).getName());
                        }

                        params.put("categoryMaxAmount", maxAmount);
                        params.put("depository", depository);
                        params.put("dmatAccNo", dematAccountView.getText().toString());
                        params.put("quantity", quantityEdit.getText().toString());
                        params.put("price", priceEdit.getText().toString());
                        // "value" is the undiscounted float from the last recompute, while
                        // "discountedValue" is whatever text the value field shows. In modify mode
                        // that text is the undiscounted amount unless a validator success has
                        // replaced it.
                        params.put("value", value);
                        params.put("discountedValue", valueEdit.getText().toString());
                        // The UPI id sent on is rebuilt from both fields, not read from the
                        // preview text.
                        params.put("upiId", upiIdEdit.getText().toString().trim() + upiHandlerEdit.getText().toString().trim());
                        params.put("isModify", isModify);
                        params.put("isCancel", false);
                        intent.putExtra("map", params);
                        startActivity(intent);
                    } else {
                        // The validator's last error is shown again, because a failed validator
                        // result blocks submission even after validateForm passes.
                        quantityEdit.setError(errorMessage);
                    }
                }
            }
        });
        createUpiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    try {
                        // Tries the video link in a new task first. On ActivityNotFoundException
                        // it retries without the flag, and if that also fails it shows a toast.
                        // Any other exception is only logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/ml5yxgMCXuI"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/ml5yxgMCXuI"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e1) {
                            ExceptionLogger.logException(e1);
                            Toast.makeText(getApplicationContext(), "Please enable browser on your handset", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });

        // Restores focus and cursor on the quantity field when it is touched. Returning false lets
        // the field carry on with its normal touch handling.
        quantityEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                quantityEdit.setFocusable(true);
                quantityEdit.setFocusableInTouchMode(true);
                quantityEdit.setCursorVisible(true);
                return false;
            }
        });
    }

    /**
     * Builds the demat and category popups, fills the form from the IPO or the report, and
     * attaches the quantity watcher. Everything runs inside one try block, so an exception part
     * way through is only logged and leaves the later widgets unset or unwired.
     */
    private void setupDropdowns() {
        try {
            if (!isModify) {
                // In apply mode the limit starts from the first category, which matches
                // selectedCategory's starting index of 0. This line throws if categories is empty.
                maxAmount = categories.get(0).getMaxAmount();
            }

            // Set up demat account
            dematAccounts = new ArrayList<>();
            // Each of the five session slots adds an account only when its dpId is "1" or "2".
            // Entries take the form "<client code> <client id>", which the modify-mode matching
            // further down relies on.
            if (UserSession.getInstance().dpId1.equalsIgnoreCase("1") || UserSession.getInstance().dpId1.equalsIgnoreCase("2")) {
                dematAccounts.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId1) + " " + UserSession.getInstance().dpClientId1);
            }
            if (UserSession.getInstance().dpId2.equalsIgnoreCase("1") || UserSession.getInstance().dpId2.equalsIgnoreCase("2")) {
                dematAccounts.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId2) + " " + UserSession.getInstance().dpClientId2);
            }
            if (UserSession.getInstance().dpId3.equalsIgnoreCase("1") || UserSession.getInstance().dpId3.equalsIgnoreCase("2")) {
                dematAccounts.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId3) + " " + UserSession.getInstance().dpClientId3);
            }
            if (UserSession.getInstance().dpId4.equalsIgnoreCase("1") || UserSession.getInstance().dpId4.equalsIgnoreCase("2")) {
                dematAccounts.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId4) + " " + UserSession.getInstance().dpClientId4);
            }
            if (UserSession.getInstance().dpId5.equalsIgnoreCase("1") || UserSession.getInstance().dpId5.equalsIgnoreCase("2")) {
                dematAccounts.add(AppHelper2.getInstance().getClientCodeForBranch(UserSession.getInstance().dpId5) + " " + UserSession.getInstance().dpClientId5);
            }

            // With no eligible accounts, no demat popup or adapter is created and the demat view
            // has no click handler.
            if (dematAccounts.size() > 0) {
                dematAdapter = new DropdownAdapter(this, dematAccounts);
                dematPopup = new ListPopupWindow(this);
                dematPopup.setAdapter(dematAdapter);
                dematPopup.setAnchorView(dematAccountView);
                dematPopup.setModal(true);
                dematAdapter.setSelectedPosition(0);
                dematPopup.setSelection(0);
                // Posting defers the width call until the view has been laid out and has a real
                // width, so the popup matches its anchor.
                dematAccountView.post(new Runnable() {
                    @Override
                    public void run() {
                        dematPopup.setWidth(dematAccountView.getWidth());
                    }
                });
                // Theme 0 gets the light popup background, and any other theme value gets the dark
                // one.
                if (ThemeManager.currentTheme == 0) {
                    dematPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.list_popup_background, null));
                } else {
                    dematPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.blk_list_popup_background, null));
                }

                dematAccountView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedbackUiState.getInstance().setListPopup(dematPopup);
                        dematPopup.show();
                    }
                });

                dematPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dematAccountView.setText(dematAccounts.get(position));
                        dematPopup.setSelection(position);
                        dematAdapter.setSelectedPosition(position);
                        dematPopup.dismiss();
                        selectedDemat = position;

                        // Derives depository from the account prefix at the same moment the
                        // selection changes, so the value submitted matches the shown account.
                        if (dematAccounts.size() > 0) {
                            if (dematAccounts.get(position).startsWith("12036000")) {
                                depository = 0;
                            } else {
                                depository = 1;
                            }
                        }
                    }
                });
            }

            // Set up categories
            ArrayList<String> ipoCategories = new ArrayList<>();
            // In modify mode the category list holds only the existing bid's category, and further
            // down the category view is made non-clickable.
            if (isModify) {
                ipoCategories.add(categoryName);
            } else {
                for (int i = 0; i < categories.size(); i++) {
                    ipoCategories.add(categories.get(i).getName());
                }
            }

            if (ipoCategories.size() > 0) {
                // Sets depository for the initial selection, since the popup click handler only
                // runs on a later user choice.
                if (dematAccounts.size() > 0) {
                    if (dematAccounts.get(selectedDemat).startsWith("12036000")) {
                        depository = 0;
                    } else {
                        depository = 1;
                    }
                }

                categoryAdapter = new DropdownAdapter(this, ipoCategories);
                categoryPopup = new ListPopupWindow(this);
                categoryPopup.setAdapter(categoryAdapter);
                categoryPopup.setAnchorView(categoryView);
                categoryPopup.setModal(true);
                categoryPopup.setSelection(0);
                categoryAdapter.setSelectedPosition(0);
                categoryView.post(new Runnable() {
                    @Override
                    public void run() {
                        categoryPopup.setWidth(categoryView.getWidth());
                    }
                });
                if (ThemeManager.currentTheme == 0) {
                    categoryPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.list_popup_background, null));
                } else {
                    categoryPopup.setBackgroundDrawable(ResourcesCompat.getDrawable(getApplicationContext().getResources(), R.drawable.blk_list_popup_background, null));
                }
                categoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FeedbackUiState.getInstance().setListPopup(categoryPopup);
                        categoryPopup.show();
                    }
                });

                categoryPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Updates the shared index and limit first, because the quantity change
                        // below fires the watcher, which reads both.
                        selectedCategory = position;
                        quantityEdit.setError(null);
                        maxAmount = categories.get(position).getMaxAmount();
                        // Apply mode keys the hint on short names "EMP" and "SHA", or the full
                        // name "HNI". Modify mode further down keys it on the names "Employee",
                        // "Shareholder" and "HNI".
                        if (categories != null && categories.get(position).getShortName().equalsIgnoreCase("EMP")) {
                            categoryLabel.setVisibility(View.VISIBLE);
                            categoryLabel.setText("Only employee of the company can apply in this category. The maximum limit is ₹ " + maxAmount);
                        } else if (categories != null && categories.get(position).getShortName().equalsIgnoreCase("SHA")) {
                            categoryLabel.setVisibility(View.VISIBLE);
                            categoryLabel.setText("Only shareholder of the company can apply in this category." + "The maximum limit is ₹ " + maxAmount);
                        } else if (categories != null && categories.get(position).getName().equalsIgnoreCase("HNI")) {
                            categoryLabel.setVisibility(View.VISIBLE);
                            categoryLabel.setText("You can apply anywhere between ₹ 200000 and ₹ " + maxAmount + " in this category");
                        } else {
                            categoryLabel.setVisibility(View.GONE);
                        }
                        // Setting the quantity runs the quantity watcher before the next line. The
                        // watcher sets lotSize to this category's minimum shares, so the recompute
                        // below uses that new lot.
                        quantityEdit.setText(categories.get(position).getMinShares());

                        if (!isModify) {
                            // change value
                            int qty = 0;
                            float discount = 0.0f;

                            // For example, with price 100, discount 5 and lot 15, the discounted
                            // price per share is 95, discountedValue is 1425.00 and value is 1500.
                            qty = Integer.parseInt(lotSize);
                            discount = Float.parseFloat(categories.get(selectedCategory).getDiscountPrice());
                            float discountedPricePerShare = (price - discount);
                            discountedValue = (discountedPricePerShare * qty);
                            value = price * qty;
                            priceLabel.setText("Price Cut Off (₹) | Disc. Price: " + discount);
                            valueEdit.setText(String.format(Locale.US, "%.2f", discountedValue));
                        }
                        // The popup items follow the same order as categories, so position indexes
                        // both lists.
                        categoryView.setText(ipoCategories.get(position));
                        categoryPopup.setSelection(position);
                        categoryAdapter.setSelectedPosition(position);
                        categoryPopup.dismiss();
                    }
                });
            }

            // These locals shadow the price and category fields, so the float field is written as
            // this.price.
            String companyName = "0";
            String price = "0";
            String dematAccount = "N/A";
            String category = "Retail";

            if (isModify) {
                companyName = ipoReport.getCompanyName();
                lotSize = String.valueOf(ipoReport.getQuantity());
                // The report price is stored in paise and is divided by 100 to give rupees.
                price = String.valueOf((ipoReport.getPriceInPaise() / 100));
                // With status 0, the demat account number is split after its first 8 characters to
                // match the "<code> <id>" form of the dematAccounts entries. For example,
                // "ABCDEFGH12345678" becomes "ABCDEFGH 12345678". The string must be at least 8
                // characters long, or substring throws.
                if (ipoReport.getStatus() == 0) {
                    dematAccount = String.valueOf(ipoReport.getDematAccountNo());
                    dematAccount = dematAccount.substring(0, 8) + " " + dematAccount.substring(8);
                } else {
                    dematAccount = ipoReport.getDpId() + " " + ipoReport.getDematAccountNo();
                }
                // Selects the popup entry whose text matches the report's account and sets
                // depository from it. If several entries match, the last one wins. The loop body
                // only runs when the list is non-empty, which is exactly when dematPopup and
                // dematAdapter exist.
                for (int i = 0; i < dematAccounts.size(); i++) {
                    if (dematAccount.equalsIgnoreCase(dematAccounts.get(i))) {
                        dematPopup.setSelection(i);
                        dematAdapter.setSelectedPosition(i);
                        selectedDemat = i;
                        if (dematAccounts.get(i).startsWith("12036000")) {
                            depository = 0;
                        } else {
                            depository = 1;
                        }
                    }
                }

                // In modify mode maxAmount comes from the intent extras, and the hint text uses
                // that value.
                category = categoryName;
                if (category.equalsIgnoreCase("Employee")) {
                    categoryLabel.setVisibility(View.VISIBLE);
                    categoryLabel.setText("Only employee of the company can apply in this category. The maximum limit is ₹ " + maxAmount);
                } else if (category.equalsIgnoreCase("Shareholder")) {
                    categoryLabel.setVisibility(View.VISIBLE);
                    categoryLabel.setText("Only shareholder of the company can apply in this category." + "The maximum limit is ₹ " + maxAmount);
                } else if (category.equalsIgnoreCase("HNI")) {
                    categoryLabel.setVisibility(View.VISIBLE);
                    categoryLabel.setText("You can apply anywhere between ₹ 200000 and ₹ " + maxAmount + " in this category");
                } else {
                    categoryLabel.setVisibility(View.GONE);
                }

            } else {
                companyName = ipoData.getCompanyName();
                lotSize = ipoData.getMinimumLot();
                // The formatted price band may be a single price or a "low-high" range. The
                // parsing below takes the upper bound.
                price = ipoData.getFormattedPriceBand();
                if (dematAccounts.size() > 0) {
                    dematAccount = dematAccounts.get(0);
                }
                if (ipoCategories.size() > 0) {
                    category = ipoCategories.get(0);
                }
            }

            // The quantity is set before the watcher is attached further down, so this first fill
            // doesn't trigger validation.
            companyNameView.setText(companyName);
            quantityEdit.setText(lotSize);
            dematAccountView.setText(dematAccount);
            categoryView.setText(category);

            if (isModify) {
                // In modify mode no discount is applied. For example, quantity 30 at price 150
                // gives a value of 4500.00.
                int qty = Integer.parseInt(lotSize);
                float priceValue = Float.parseFloat(price);
                value = qty * priceValue;
                valueEdit.setText(String.format(Locale.US, "%.2f", value));
                priceEdit.setText(String.format(Locale.US, "%.2f", priceValue));
                String reportUpiId = ipoReport.getUpiId();
                // The report's UPI id is expected in the form "id@handler". The part before '@'
                // fills the UPI id here, and the handler is matched once the handler list loads.
                String[] upiParts = reportUpiId.split("@");
                upiIdEdit.setText(upiParts[0]);
                categoryView.setClickable(false);
                categoryView.setCompoundDrawables(null, null, null, null);

                if (categoryName.equalsIgnoreCase("Shareholder")) {
                    // For a Shareholder bid, the limited flag is true when the existing
                    // undiscounted value is below 200000.
                    isShareholderLimited = value < 200000;
                }

            } else {
                int qty = 0;
                float discount = 0.0f;

                qty = Integer.parseInt(lotSize);
                // For a band such as "90-100" the field price becomes 100, the upper bound.
                // finalPrice below keeps the original string and passes it to the validator.
                if (price != null && price.contains("-")) {
                    String[] parts = price.split("-");

                    this.price = Float.parseFloat(parts[1]);
                } else {
                    this.price = Float.parseFloat(price);
                }
                // In apply mode the value field always shows the discounted total, while value
                // keeps the undiscounted total for the confirmation screen.
                discount = Float.parseFloat(categories.get(selectedCategory).getDiscountPrice());
                discountedValue = ((this.price - discount) * qty);
                value = this.price * qty;
                valueEdit.setText(String.format(Locale.US, "%.2f", discountedValue));
                priceLabel.setText("Price Cut Off (₹) | Disc. Price: " + discount);
                priceEdit.setText(String.format(Locale.US, "%.2f", this.price));
                categoryView.setClickable(true);
            }

            // Captures the price text for the watcher, because the watcher can't capture the local
            // variable price, which is reassigned above.
            final String finalPrice = price;
            quantityEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence c, int start, int before, int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // Recomputes the value and runs the validator after each quantity edit. An empty
                // field clears the value, and text that isn't a number clears it and is logged.
                @Override
                public void afterTextChanged(Editable editable) {
                    if (TextUtils.isEmpty(editable.toString())) {
                        valueEdit.setText("");
                    } else {
                        try {
                            long quantity = Long.parseLong(editable.toString());
                            if (!isModify) {
                                // In apply mode lotSize is replaced by the selected category's
                                // minimum shares on every edit, so the category picked later takes
                                // effect.
                                lotSize = categories.get(selectedCategory).getMinShares();
                            }
                            int minLotSize = Integer.parseInt(lotSize);

                            if (isModify) {
                                // In modify mode nothing is recomputed here. The validator gets
                                // the existing report and the limits, and reports back through
                                // onSuccess or onError.
                                IpoOrderValidator.getInstance().validateModify(maxAmount, categoryName, isShareholderLimited, maxAmount, quantity, minLotSize, isModify, editable.toString(), lotSize, ipoReport, finalPrice, ipoData, selectedCategory, IpoApplicationFormActivity.this);

                            } else {
                                float discount = Float.parseFloat(categories.get(selectedCategory).getDiscountPrice());
                                float discountedPricePerShare = (IpoApplicationFormActivity.this.price - discount);
                                // For example, a quantity of 30 with price 100 and discount 5
                                // gives discountedValue 2850.00 and value 3000.
                                discountedValue = Float.parseFloat(editable.toString()) * discountedPricePerShare;
                                value = IpoApplicationFormActivity.this.price * quantity;
                                valueEdit.setText(String.format(Locale.US, "%.2f", discountedValue));
                                IpoOrderValidator.getInstance().validateApply(ipoData.getMinimumLot(),discountedPricePerShare,maxAmount, quantity, minLotSize, isModify, editable.toString(), lotSize, ipoReport, finalPrice, ipoData, selectedCategory, IpoApplicationFormActivity.this);
                            }

                        } catch (NumberFormatException e) {
                            ExceptionLogger.logException(e);
                            valueEdit.setText("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Checks the form in a fixed order and stops at the first failure, showing its message. The
     * order is demat account, quantity, price, value, UPI id, handler, UPI format, terms and
     * handler eligibility, then the quantity and amount rules for the current mode. It returns
     * true only if every check passes, and clears all errors before returning.
     */
    private boolean validateForm() {
        quantityEdit.setError(null);
        priceEdit.setError(null);
        upiIdEdit.setError(null);
        valueEdit.setError(null);
        upiHandlerEdit.setError(null);
        upiHandleErrorView.setVisibility(View.INVISIBLE);
        long quantity = 0;
        long minLotSize = 0;
        // In modify mode lotUnit takes the report's lot size, and later it only guards the zero case
        // of the multiples check.
        int lotUnit = 0;
        // Any parse failure here leaves quantity at 0, so a blank or non-numeric quantity fails
        // the quantity rules below. If lotSize is still non-empty, lotUnit is parsed from it
        // again.
        try {
            quantity = Long.parseLong(quantityEdit.getText().toString().trim());
            lotUnit = Integer.parseInt(lotSize);
            if (!isModify) {
                minLotSize = Integer.parseInt(ipoData.getMinimumLot());
            } else {
                lotUnit = (int) ipoReport.getLotSize();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);

            if (!TextUtils.isEmpty(lotSize)) {
                lotUnit = Integer.parseInt(lotSize);
            }
        }

        float value = 0.0f;
        // The value field is parsed as shown. A value of 0 fails the form silently, with no field
        // error or toast.
        if (!valueEdit.getText().toString().isEmpty()) {
            value = Float.parseFloat(valueEdit.getText().toString());
        }

        String upi = upiIdEdit.getText().toString().trim() + upiHandlerEdit.getText().toString().trim();

        // "N/A" is the placeholder text set when no demat account is available, so it counts as no
        // account.
        if (!TextUtils.isEmpty(dematAccountView.getText()) && !dematAccountView.getText().equals("N/A")) {
            if (TextUtils.isEmpty(quantityEdit.getText().toString().trim())) {
                quantityEdit.setError("Required");
                quantityEdit.requestFocus();
                return false;
            } else if (TextUtils.isEmpty(priceEdit.getText().toString().trim())) {
                priceEdit.setError("Required");
                priceEdit.requestFocus();
                return false;
            } else if (value == 0.0f) {
                return false;
            } else if (TextUtils.isEmpty(upi)) {
                upiIdEdit.setError("Required");
                upiIdEdit.requestFocus();
                return false;
            } else if (TextUtils.isEmpty(upiHandlerEdit.getText().toString().trim())) {
                upiHandleErrorView.setVisibility(View.VISIBLE);
                upiIdEdit.clearFocus();
                upiHandlerEdit.requestFocus();
                return false;
            } else if (!Pattern.matches("([\\w.-]+[@][\\w]+)", upi)) {
                upiIdEdit.setError("Please enter correct UPI ID");
                upiIdEdit.requestFocus();
                return false;
            } else if (!termsCheckBox.isChecked()) {
                Toast.makeText(this, "Please check terms and conditions", Toast.LENGTH_SHORT).show();
                return false;
            } else if (upi.contains("@")) {
                String[] parts = upi.split("@");
                if (upiHandlers.size() > 0) {
                    if (parts[1].trim().length() > 0) {
                        parts[1] = "@" + parts[1];
                        if (!upiHandlers.contains(parts[1].trim())) {
                            upiIdEdit.setError(parts[1] + " is not in the eligible UPI handler list");
                            upiIdEdit.requestFocus();
                            ErrorReporter errorReporter = new ErrorReporter(this);
                            errorReporter.logHandledError("", "Mandatory", "Invalid UPI added " + parts[1], "IPO applicatiion form");
                            return false;
                        }
                    } else {
                        upiIdEdit.setError("Please enter correct UPI ID");
                        upiIdEdit.requestFocus();
                        return false;
                    }
                }
            }
        } else {
            Toast.makeText(this, "Demat Account number is not valid", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (!isModify) {
            // Because && binds tighter than ||, the quantity fails when it is 0, below the minimum
            // lot, or not a multiple of a non-zero minimum lot. For example, with a minimum lot of
            // 15, 40 fails (40 % 15 = 10) and 45 passes.
            if (quantity == 0 || quantity < minLotSize || minLotSize != 0 && quantity % minLotSize != 0) {
                String msgCode = "Quantity should be in multiples of ";
                quantityEdit.setError(msgCode + minLotSize);
                quantityEdit.requestFocus();
                return false;
            } else {
                // maxAmount must parse as a long here, or a NumberFormatException escapes this
                // method. The limits apply to the discounted total. A category named HNI also
                // needs at least 200000.
                long maxAmount = Long.parseLong(this.maxAmount);
                if (discountedValue > maxAmount) {
                    String msgCode = "Enter less quantity, Value should be less than ₹ " + maxAmount;
                    quantityEdit.setError(msgCode);
                    quantityEdit.requestFocus();
                    return false;
                } else if (categories.get(selectedCategory).getName().equalsIgnoreCase("HNI") && discountedValue < 200000) {
                    String msgCode = "Enter more quantity, Value should be more than ₹ 200000";
                    quantityEdit.setError(msgCode);
                    quantityEdit.requestFocus();
                    return false;
                }
            }
        } else {
            // A modification must be a multiple of the report's lot size. When lotUnit is 0 only the
            // zero-quantity check applies.
            if (quantity == 0 || lotUnit != 0 && quantity % ipoReport.getLotSize() != 0) {
                // For example, with a report lot size of 25, a quantity of 60 fails and 75 passes.
                String msgCode = "Quantity should be in multiples of " + ipoReport.getLotSize();
                quantityEdit.setError(msgCode);
                quantityEdit.requestFocus();
                return false;
            }
        }

        // Errors set by the validator callback are also cleared here, but isValid stays as the
        // validator left it.
        quantityEdit.setError(null);
        priceEdit.setError(null);
        upiIdEdit.setError(null);
        valueEdit.setError(null);
        upiHandleErrorView.setVisibility(View.INVISIBLE);

        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the title again after the default back handling.
        if (isModify) {
            setTitle("MODIFY FORM");
        } else {
            setTitle("APPLICATION FORM");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes a copy of the new configuration to AppHelper2, the same way onCreate and onResume
        // do.
        AppHelper2 appHelper2 = AppHelper2.getInstance();
        appHelper2.applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2 mAppHelper = AppHelper2.getInstance();
        // Configuration and theme are applied before setContentView so the inflated layout picks
        // them up.
        mAppHelper.applyConfiguration(this, new Configuration(this.getResources().getConfiguration()));
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_ipo_application_form);
        // The callback reads upiHandlerPopup, which initViews creates further down, and ipoReport,
        // which is read from the extras further down. It therefore relies on running after
        // onCreate has finished.
        IpoUpiTask ipoUpiTask = new IpoUpiTask(this, new IpoUpiTask.IpoUpiCallback() {
            @Override
            public void onSuccess(String upiHandlers1) {
                mAppHelper.hideProgress();
                // An empty response falls back to the default handler list and logs a handled
                // error. Otherwise the comma-separated response becomes the eligible list.
                if (TextUtils.isEmpty(upiHandlers1)) {
                    upiHandlers =Arrays.asList(defaultUpiHandlers.split(","));
                    ErrorReporter errorReporter = new ErrorReporter(IpoApplicationFormActivity.this);
                    errorReporter.logHandledError("getUPIHandlers", "Mandatory", "IPO UPI Handlers list came empty using default list ", "IPO");
                } else {
                    upiHandlers =Arrays.asList(upiHandlers1.split(","));
                }

                upiHandlerAdapter = new DropdownAdapter(IpoApplicationFormActivity.this, upiHandlers);
                upiHandlerPopup.setAdapter(upiHandlerAdapter);

                // Matches the report's handler without regard to case. When a match is found, it
                // fills the handler field and appends the handler to the preview that already
                // holds the id part. With no match the handler field stays empty, and validateForm
                // asks for a handler.
                if (isModify) {
                    String reportUpiId = ipoReport.getUpiId();
                    String[] upiParts = reportUpiId.split("@");
                    String upiHandler = "@" + upiParts[1];
                    for (int i = 0; i < upiHandlers.size(); i++) {
                        if (upiHandlers.get(i).equalsIgnoreCase(upiHandler)) {
                            upiHandlerEdit.setText(upiHandler);
                            upiHandlerAdapter.setSelectedPosition(i);
                            generatedUpiView.append(upiHandler);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(String error) {
                mAppHelper.hideProgress();
                ErrorReporter errorReporter = new ErrorReporter(IpoApplicationFormActivity.this);
                errorReporter.logHandledError("getUPIHandlers", "Mandatory", "IPO UPI Handlers list came empty using default list connection issue ", "IPO");
                // A failed fetch is routed through the success path with the default list, so the
                // adapter and modify-mode handler matching still happen.
                onSuccess(defaultUpiHandlers);
            }
        });
        mAppHelper.showProgress(this, false);
        ipoUpiTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // isModify and the category fields must be read before initViews and setupDropdowns, which
        // branch on them.
        extras = getIntent().getExtras();
        if (extras != null) {
            isModify = extras.getBoolean("isModify");
            category = extras.getString("category");
            categoryName = extras.getString("categoryName");
            maxAmount = extras.getString("categoryMaxAmount");
        }

        if (isModify) {
            setTitle("MODIFY FORM");
        } else {
            setTitle("APPLICATION FORM");
        }

        initViews();

        // With no extras, setupDropdowns never runs, so the form keeps only its layout defaults
        // and the listeners set by initViews.
        if (isModify) {
            if (extras != null) {
                ipoReport = extras.getParcelable("reportData");
                setupDropdowns();
            }
        } else {
            if (extras != null) {
                ipoData = (IpoDetails) extras.getSerializable("ipoData");
                // categories is replaced by the IPO's own list, so an IPO with no categories makes
                // setupDropdowns fail at its first categories.get(0).
                categories = ipoData.categories;
                setupDropdowns();
            }
        }
    }

    /**
     * Result of the most recent IpoOrderValidator callback. The submit click reads it after
     * validateForm.
     */
    boolean isValid = true;

    @Override
    public void onSuccess(String value) {
        // The validator's success value replaces the value field text, which is later sent as
        // "discountedValue".
        valueEdit.setText(value);
        isValid = true;
    }

    /**
     * Keeps the message so the submit click can show it again while isValid is false.
     */
    @Override
    public void onError(String error) {
        quantityEdit.setError(error);
        errorMessage = error;
        isValid = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters the static sensor listener that onResume registers through SensorHelper. Any
        // exception from missing static fields is logged, not thrown.
        try {
            SensorManager sensorManager = SensorHelper.sensorManager;
            SensorEventListener sensorEventListener = SensorHelper.sensorListener;
            sensorManager.unregisterListener(sensorEventListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The terms box is cleared on every resume, so returning from the confirmation screen
            // needs the terms to be accepted again before the next submit.
            if (termsCheckBox != null) {
                termsCheckBox.setChecked(false);
            }
            // Registers the sensor listener for this screen again, pairing with the unregister in
            // onPause.
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
            AppHelper2 appHelper2 = AppHelper2.getInstance();
            appHelper2.applyConfiguration(this, new Configuration(this.getResources().getConfiguration()));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }
}
