package app.alerts2;

import com.google.gson.Gson;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.alerts.AlertFetchTask;
import app.alerts.LtpUpdateFragment;
import app.alerts3.AlertInfo;
import app.dialog.TradeDialogs;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.pricealert.AlertFormConfig;
import app.pricealert.AlertItemDisplay;
import app.pricealert.PriceAlertScriptTypeList;
import app.service.AppHelper2;
import app.termsdialog.DecimalInputFilter;
import app.util.DropdownAdapter;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.util.UserSession;
import feedback.FeedbackUiState;
import market.SegmentType;
import quote2.MarketData;
import ui.AlertAsync;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance acts as the click handler, the LTP listener and the listener for both request
 * tasks, so every callback below runs against the same fields.
 */
public class EditPriceAlertFragment extends Fragment
        implements
        AlertAsync.AlertStringListener,
        View.OnClickListener,
        LtpUpdateFragment.LtpListener,
        AlertFetchTask.AlertListener {

    /**
     * Inflated once in onCreateView; every findViewById lookup in initializeViews goes through
     * this view.
     */
    private View rootView;

    /**
     * Clickable rows around the checkboxes; a click on a row is forwarded to its checkbox with
     * performClick, so the row and the box share one code path.
     */
    private RelativeLayout smsLayout, emailLayout;

    /**
     * Checked state is mirrored in channelOutList: checking this box adds "2" and unchecking
     * removes it.
     */
    private CheckBox smsCheckBox;
    private CheckBox emailCheckBox;
    /**
     * Its label is set to "Update" in edit mode and "Set" otherwise; the same click handler
     * dispatches on tag.
     */
    private CustomButton saveButton;

    /**
     * Text views used as dropdown anchors; checkValidation compares conditionSpinner's text to the
     * literal option strings, so those strings must stay identical everywhere.
     */
    private CustomTextView conditionSpinner;
    private CustomTextView templateSpinner;
    /**
     * Receives a DecimalInputFilter whose second argument depends on the exchange value (see
     * initializeViews).
     */
    private CustomEdittext priceEdit;
    private CustomEdittext messageEdit;

    private CustomSwipeRefresh swipeRefresh;
    private ProgressDialog progressDialog;

    /**
     * conditionOptions holds one entry in edit mode and two otherwise. channelOutList keeps
     * delivery codes as strings in insertion order, and the contains checks before each add keep
     * it free of duplicates.
     */
    private List<String> conditionOptions, channelOutList;
    private List<String> templateOptions;
    /**
     * Cleared and refilled by buildConditionString, so it holds at most one code, "1" or "2".
     */
    private List<String> conditionValues;

    private ListPopupWindow conditionPopup, templatePopup;
    private DropdownAdapter conditionAdapter, templateAdapter;

    /**
     * Kept after readArguments because setConditionPopup and onCreateView read "condition" from it
     * later.
     */
    private Bundle arguments;
    /**
     * Looked up in loadPriceAlertStructure; it selects the config entry and is passed to the LTP
     * fragment as "SCRIP_TYPE".
     */
    int scripType;
    /**
     * Set in onClick before a save starts; every validation failure, the no-network case and the
     * callbacks set it back to false so Save works again.
     */
    boolean submitting;
    /**
     * selectedCondition and selectedTemplate start empty so contains and isEmpty checks are
     * null-free. alertPrice starts as the "alert_price" argument and is then overwritten by
     * onQuoteUpdated.
     */
    private String selectedCondition = "",
            selectedTemplate = "",
            tag,
            alertId,
            requestUrl,
            alertPrice;

    /**
     * Taken from the argument array, then replaced whenever the LTP fragment reports an exchange
     * switch.
     */
    private IScrip scrip;
    /**
     * Cash-exchange counterpart of scrip; it is null when the scrip is already in the cash
     * segment.
     */
    private IScrip secondScrip;
    /**
     * channelOutBuilder is reused across save attempts and emptied with setLength(0) before each
     * join. conditionBuilder exists only after buildConditionString has run.
     */
    private StringBuilder channelOutBuilder, conditionBuilder;
    /**
     * The config entry whose type matches the scrip's segment string; it stays null when no entry
     * matches.
     */
    private AlertFormConfig priceAlertStructure;
    LtpUpdateFragment ltpFragment;
    /**
     * Lets a second tap on the template anchor close the popup instead of reopening it; it is also
     * reset when an item is picked.
     */
    private boolean templatePopupOpen;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them. All
     * state therefore comes from the arguments bundle, not from constructor parameters.
     */
    public EditPriceAlertFragment() {
        channelOutBuilder = new StringBuilder();
        secondScrip = null;
        requestUrl = "";
        templatePopupOpen = false;
    }

    /**
     * Initialize the dialog, which is displayed until data is fetching from web services.
     */
    private void showProgressDialog() {
        try {
            // A new dialog is built on each call, and the style comes from AppHelper2. Cancelable
            // is true, so the user can dismiss it while a request is still running.
            progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.loding_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
            // The window is sized to wrap its content before show() so the spinner drawable is not
            // stretched.
            progressDialog.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            progressDialog.show();
        } catch (Exception e) {
            // Failures are logged and reported but not rethrown, so the request that was just
            // started still goes ahead without the dialog.
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("displayProgressDialog()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Send parameters to server to edit the existing price alerts.
     */
    private void editPriceAlert() {

        try {
            // Result codes from checkValidation: 0 valid, 1 no delivery option, 2 price below the
            // ">=" floor, 3 price above the "<=" ceiling, 4 missing price, 5 missing message, 6
            // price not set, 7 price not positive.
            switch (checkValidation()) {
                case 0:
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                            // A typed message takes precedence; if the field is empty, the last
                            // template picked from the popup (or "") is sent instead.
                            if (!messageEdit.getText().toString().isEmpty()) {
                                selectedTemplate = messageEdit.getText().toString().trim();
                            }
                            // Joins the codes with commas after clearing the previous attempt. For
                            // example, ["2","3"] becomes "2,3" and ["3"] becomes "3".
                            channelOutBuilder.setLength(0);
                            for (int i = 0; i < channelOutList.size(); i++) {
                                channelOutBuilder.append(channelOutList.get(i));
                                if (i < channelOutList.size() - 1) {
                                    channelOutBuilder.append(",");
                                }
                            }
                            LogHelper.logInfo("abc", "Edit Alert Channel Out - " + channelOutBuilder.toString());

                            // The request is sent with the alert id, the raw price text, the
                            // joined channels and the message; its outcome arrives through this
                            // fragment's string listener.
                            AlertAsync editAlert = new AlertAsync(5, getActivity());
                            editAlert.putAlertPriceParams(alertId,
                                    priceEdit.getText().toString(),
                                    channelOutBuilder.toString(),
                                    selectedTemplate);
                            editAlert.setStringListener(this);
                            editAlert.execute("https://dftmobile.trading.example/mobtiger/service/pricealert/updatePriceAlert");
                            // The dialog is shown after the request is started and is dismissed by
                            // whichever callback receives the outcome.
                            showProgressDialog();
                    } else {
                        // Without a network connection nothing is sent, and submitting is cleared
                        // so the user can tap Save again.
                        TradeDialogs.showNoNetworkAlert(getActivity());
                        submitting = false;
                    }
                    break;

                case 1:
                    // Each error branch clears submitting before showing its dialog; otherwise the
                    // guard in onClick would block every later save.
                    submitting = false;
                    new TradeDialogs(getActivity())
                            .showAlertDialog(getActivity(), "Error",
                                    "Select at least One Delivery Option !", "Ok", false);
                    break;

                case 2:
                    submitting = false;
                    new TradeDialogs(getActivity())
                            .showAlertDialog(getActivity(), "Error",
                                    "Above Price must be greater than or equal to " + alertPrice, "Ok", false);
                    break;

                case 3:
                    submitting = false;
                    new TradeDialogs(getActivity())
                            .showAlertDialog(getActivity(), "Error",
                                    "Below Price must be less than or equal to " + alertPrice, "Ok", false);
                    break;

                case 4:
                    submitting = false;
                    new TradeDialogs(getActivity())
                            .showAlertDialog(getActivity(), "Error",
                                    "Please enter Price!", "Ok", false);
                    break;

                case 5:
                    submitting = false;
                    new TradeDialogs(getActivity())
                            .showAlertDialog(getActivity(), "Error",
                                    "Please enter some Message!", "Ok", false);
                    break;
                case 6:
                    submitting = false;
                    new TradeDialogs(getActivity())
                            .showAlertDialog(getActivity(), "Error",
                                    "Price is not Set!", "Ok", false);
                    break;
                case 7:
                    submitting = false;
                    new TradeDialogs(getActivity())
                            .showAlertDialog(getActivity(), "Error",
                                    "Price must be Greater than 0", "Ok", false);
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("editPriceAlert()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Get the arguments from parent and initialize them to fragment level variable.
     */
    private void readArguments() {
        try {
            // Expected keys are "alert_id", "tag", "alert_price" and the scrip array. A missing
            // bundle or array throws inside the try, which leaves the later fields unset and is
            // only logged.
            arguments = getArguments();
            alertId = arguments.getString("alert_id");
            tag = arguments.getString("tag");
            alertPrice = arguments.getString("alert_price");
            // The array holds one or two scrips; any length other than 2 leaves secondScrip null.
            Parcelable[] parcelableArray = arguments.getParcelableArray("ISCRIP_OBJECT_ARRAY");
            scrip = (IScrip) parcelableArray[0];
            if (parcelableArray.length == 2) {
                secondScrip = (IScrip) parcelableArray[1];
            } else {
                secondScrip = null;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getArgumentsFromFragment()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Read JSON and map to the class structure.
     */
    private void loadPriceAlertStructure() {
        try {
            // Resolves the segment type from the exchange, quantity and scrip code, then converts
            // it to the string form that config entries use in their "type" field.
            scripType = ScripRepository.getInstance().getScripType2(getActivity(), scrip.getExchange().getValue(), scrip.getQuantity(), scrip.getScripCode());
            String SCRIP_TYPE = SegmentType.getStringValue(scripType);
            // Reads the whole raw resource into one string, then parses it with Gson into a list
            // of per-segment form configurations.
            InputStream resource = getResources().openRawResource(R.raw.price_alert_structure);
            String response = readStreamToString(resource);
            PriceAlertScriptTypeList priceAlerts = new Gson().fromJson(JsonParser.parseString(response.trim()).getAsJsonObject(), PriceAlertScriptTypeList.class);
            // The loop does not break, so if several entries share the type the last one wins. If
            // none match, priceAlertStructure stays null and later reads of its toggles throw into
            // the surrounding catch blocks.
            for (AlertFormConfig priceAlertObj : priceAlerts.scriptTypes) {
                if (priceAlertObj.type.equalsIgnoreCase(SCRIP_TYPE)) {
                    priceAlertStructure = priceAlertObj;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getDataFromJson()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Creating and returning an array of scrip objects to pass to LtpUpdateFragment.
     *
     * @return array of scrip objects.
     */
    private Parcelable[] buildScripArguments() {
        // Starts with two slots. The cash branch replaces it with a one-slot array, so the LTP
        // fragment receives one scrip for cash and two (derivative plus cash) for other segments.
        Parcelable[] lstParcelableArray = new Parcelable[2];
        try {
            secondScrip = null;
            // For a non-cash segment, the matching cash exchange is derived and the cash scrip is
            // resolved by the underlying symbol. If resolution throws, the returned array may
            // still have empty slots.
            if (ExchangeSegment.getSegment(scrip.getExchange()) != ExchangeSegment.CASH) {
                Exchanges exchange = Exchanges.getCashExchangeValue(scrip.getExchange());
                secondScrip = ScripRepository.getInstance().resolveScrip(getActivity(), exchange.getValue(), scrip.getUnderlyingSymbol());
                lstParcelableArray[0] = scrip;
                lstParcelableArray[1] = secondScrip;
            } else {
                lstParcelableArray = new Parcelable[1];
                lstParcelableArray[0] = scrip;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getParcelableArrayOfScripObjects()", "Error", e, "EditModifyAlert");
        }
        return lstParcelableArray;
    }

    /**
     * Send parameters to server to fetch the list of price alerts for a particular scrip.
     */
    private void fetchPriceAlertByScrip() {

        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                // The URL is kept in requestUrl and passed both to the task constructor and to
                // fetch().
                requestUrl = "https://dftmobile.trading.example/mobtiger/service/pricealert/retrievePriceAlertByScrip";
                LinkedHashMap<String, Object> internetParams = new LinkedHashMap<String, Object>();
                // The customer id from the session is parsed as a long; a non-numeric value throws
                // NumberFormatException, which the catch below logs.
                internetParams.put("CustId", Long.parseLong(UserSession.getInstance().customerId));
                internetParams.put("ScripCode", scrip.getScripCode());
                // The task is built with type byte 1, the two parameters and the URL. Its alert
                // list comes back through onAlertsLoaded.
                AlertFetchTask asyncTask = new AlertFetchTask(getActivity(), (byte) 1, internetParams, requestUrl);
                asyncTask.setListener(this);
                asyncTask.fetch(requestUrl);
                // The same dialog is shown for pull-to-refresh, so a refresh shows both the swipe
                // indicator and the dialog until the callback clears them.
                showProgressDialog();
            } else {
                TradeDialogs.showNoNetworkAlert(getActivity());
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("getPriceAlertByScript()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Read from the stream and return its complete content as a string.
     *
     * @param inputStream From which content will be read.
     * @return Complete content as string.
     */
    private String readStreamToString(InputStream inputStream) {
        // Lines are appended without separators, which works for JSON because line breaks there
        // are only whitespace. For example, "{", "\"a\":1" and "}" become {"a":1}.
        StringBuilder responseBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                responseBuilder.append(line);
            }
        } catch (IOException e) {
            // On a read error the text gathered so far is still returned, so the caller may get
            // partial JSON and fail when parsing it.
            ExceptionLogger.logException(e);
        } finally {
            // Closing the reader also closes the wrapped stream, so the raw resource is released
            // on both the success and the error path.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }

            }
        }
        return responseBuilder.toString();
    }

    /**
     * Load and initialize all the views, adapters objects.
     */
    private void initializeViews() {
        try {
            // Plus and minus controls that step the price by 1; their handling is in onClick.
            CustomTextView txtGtPlus = (CustomTextView) rootView.findViewById(R.id.txtGtPlus);
            CustomTextView txtGtMinus = (CustomTextView) rootView.findViewById(R.id.txtGtMinus);
            priceEdit = (CustomEdittext) rootView.findViewById(R.id.ed_price_greater_then);
            messageEdit = (CustomEdittext) rootView.findViewById(R.id.edMessage);
            emailLayout = (RelativeLayout) rootView.findViewById(R.id.email);
            smsLayout = (RelativeLayout) rootView.findViewById(R.id.sms);
            emailCheckBox = (CheckBox) rootView.findViewById(R.id.chk_email);
            smsCheckBox = (CheckBox) rootView.findViewById(R.id.chk_sms);
            CustomButton cancelBtn = (CustomButton) rootView.findViewById(R.id.btnCancelPopup);
            saveButton = (CustomButton) rootView.findViewById(R.id.btnSavePopUp);
            conditionSpinner = (CustomTextView) rootView.findViewById(R.id.spnr_one);
            templateSpinner = (CustomTextView) rootView.findViewById(R.id.spnr_two);

            //-------SwipeRefresh Layout-------------
            swipeRefresh = (CustomSwipeRefresh) rootView.findViewById(R.id.pull_to_refresh);
            //set the onRefresh listener which will fetch new data from server.
            swipeRefresh.setOnRefreshListener(
                    new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            refreshAlerts();
                        }
                    });


            // Every control shares this fragment's onClick, which switches on view id; the
            // condition anchor is registered only outside edit mode, in onCreateView.
            cancelBtn.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            templateSpinner.setOnClickListener(this);
            txtGtMinus.setOnClickListener(this);
            txtGtPlus.setOnClickListener(this);
            emailLayout.setOnClickListener(this);
            smsLayout.setOnClickListener(this);
            smsCheckBox.setOnClickListener(this);
            emailCheckBox.setOnClickListener(this);

            // An exchange value whose last decimal digit is 3 (for example 13, since 13 % 10 == 3)
            // gets the filter argument 4. All others get 2, which matches the %.4f versus %.2f
            // formatting used in onQuoteUpdated and onClick.
            if(scrip.getExchange().getValue() % 10 == 3) {
                priceEdit.setFilters(new InputFilter[]{
                        new DecimalInputFilter(7, 4, priceEdit)});
            } else {
                priceEdit.setFilters(new InputFilter[]{
                        new DecimalInputFilter(7, 2, priceEdit)});
            }

            // The lists are created here, so readArguments and initializeViews must run before any
            // code that adds options or channel codes; onCreateView keeps that order.
            conditionValues = new ArrayList<String>();
            channelOutList = new ArrayList<String>();
            conditionOptions = new ArrayList<String>();
            templateOptions = new ArrayList<String>();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("initializeViews()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Display LTP for corresponding scrip provided as part of arguments.
     */
    private void loadLtpFragment() {
        try {
            // The child fragment is queued for adding before its arguments and listener are set.
            // The commit is asynchronous, so these are in place when the transaction runs, and
            // state loss is allowed so a commit after the state is saved does not throw.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.updateLTP1, ltpFragment, ltpFragment.getClass().getName());
            transaction.commitAllowingStateLoss();

            Bundle args = new Bundle();
            args.putInt("SCRIP_TYPE", scripType);
            args.putParcelableArray("ISCRIP_OBJECT_ARRAY", buildScripArguments());
            // In edit mode, only the toggle whose exchange string equals the scrip's exchange is
            // visible, and neither toggle can be clicked. In other modes both are visible and
            // clickable. The config must have at least two toggles, because indexes 0 and 1 are
            // read.
            if(tag.equals("edit")) {
                args.putBoolean("isNSEVisible", scrip.getExchange().toString().equals(priceAlertStructure.toggles.get(0).exchange));
                args.putBoolean("isNSEClickable", false);
                args.putBoolean("isBSEVisible", scrip.getExchange().toString().equals(priceAlertStructure.toggles.get(1).exchange));
                args.putBoolean("isBSEClickable", false);
            } else {
                args.putBoolean("isNSEVisible", true);
                args.putBoolean("isNSEClickable", true);
                args.putBoolean("isBSEVisible", true);
                args.putBoolean("isBSEClickable", true);
            }

            // Toggle labels and exchange strings are taken from the config in both modes.
            args.putString("NSEtext", priceAlertStructure.toggles.get(0).value);
            args.putString("NSEExchange", priceAlertStructure.toggles.get(0).exchange);
            args.putString("BSEtext", priceAlertStructure.toggles.get(1).value);
            args.putString("BSEExchange", priceAlertStructure.toggles.get(1).exchange);

            ltpFragment.setArguments(args);
            ltpFragment.setListener(this);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("loadLTPFragment()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Convert the price conditions list to string.
     */
    private void buildConditionString() {
        try {
            // Rebuilt on every save: ">=" maps to "1" and "<=" maps to "2". An empty price, or a
            // condition matching neither text, leaves the builder empty, so "condition" is sent as
            // "".
            conditionBuilder = new StringBuilder();
            if (!priceEdit.getText().toString().isEmpty()) {
                if (selectedCondition.contains("Greater than equal to (>=)")) {
                    conditionValues.clear();
                    conditionValues.add(String.valueOf(1));
                    conditionBuilder.append(conditionValues.get(0));
                } else if (selectedCondition.contains("Less than equal to (<=)")) {
                    conditionValues.clear();
                    conditionValues.add(String.valueOf(2));
                    conditionBuilder.append(conditionValues.get(0));

                }
            } else {
                conditionValues.clear();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("makeArrayListToString()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Checking condition which are set earlier to display details on UI.
     *
     * @param retreiveAlertsPOJOclassNameArrayList List of all alerts.
     * @param alertPosition Corresponding position to identify the selected alert.
     */
    private void retrieveChannelOut(ArrayList<AlertInfo> retreiveAlertsPOJOclassNameArrayList, int alertPosition) {

        // Splits the stored channel string on commas, so "2,3" checks both boxes and "3" checks
        // only email. Codes other than 2 and 3 are ignored. A non-numeric part throws
        // NumberFormatException, which is not caught here and reaches onAlertsLoaded's catch.
        LogHelper.logInfo("abc","Retreive Channel Out - " + retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getChannelOut());

        String[] channelOutsArray;

        //convert single string into array.
        channelOutsArray = retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getChannelOut().split(",");
        for (String channelOut : channelOutsArray) {
            int channels = Integer.parseInt(channelOut);

            switch (channels) {
                case 2:
                    // Only the alert whose id equals alertId changes the UI; the other alerts for
                    // the same scrip are skipped.
                    if (alertId.equals(retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getAlertId())) {
                        smsCheckBox.setChecked(true);
                        if (!channelOutList.contains(String.valueOf(2))) {
                            channelOutList.add(String.valueOf(2));
                        }
                    }
                    break;

                case 3:
                    if (alertId.equals(retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getAlertId())) {
                        emailCheckBox.setChecked(true);
                        if (!channelOutList.contains(String.valueOf(3))) {
                            channelOutList.add(String.valueOf(3));
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Checking conditions which are set earlier to display details on UI.
     *
     * @param retreiveAlertsPOJOclassNameArrayList List of all alerts.
     * @param alertPosition Corresponding position to identify the selected alert.
     */
    private void retrieveConditions(ArrayList<AlertInfo> retreiveAlertsPOJOclassNameArrayList, int alertPosition) {
        try {
            // Condition codes 1 and 2 both copy the matching alert's message into the message
            // field, replacing what was there; any other code leaves the field unchanged.
            int conditionType = Integer.parseInt(retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getCondition());
            switch (conditionType) {

                case 1:
                    if (alertId.equals(retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getAlertId())) {
                        messageEdit.getText().clear();
                        messageEdit.append(retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getMessage());
                    }
                    break;

                case 2:
                    if (alertId.equals(retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getAlertId())) {
                        messageEdit.getText().clear();
                        messageEdit.append(retreiveAlertsPOJOclassNameArrayList.get(alertPosition).getMessage());
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("retreiveConditions()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Method to initialize popup for price alert conditions.
     */
    private void setConditionPopup() {
        try {
            // Used only outside edit mode, where conditionOptions holds both entries, so indexes 0
            // and 1 below exist.
            conditionAdapter = new DropdownAdapter(getActivity(), conditionOptions);
            //initialize list pop up window
            conditionPopup = new ListPopupWindow(getActivity());
            conditionPopup.setAnchorView(conditionSpinner);
            conditionPopup.setAdapter(conditionAdapter);

            // The argument value 1 preselects the first option (">="), and anything else,
            // including a missing key read as 0, preselects the second ("<=").
            if (arguments.getInt("condition")==1) {
                conditionAdapter.setSelectedPosition(0);
                conditionSpinner.setText(conditionAdapter.getItem(0).toString());
                selectedCondition = conditionOptions.get(0);
            } else {
                conditionAdapter.setSelectedPosition(1);
                conditionSpinner.setText(conditionAdapter.getItem(1).toString());
                selectedCondition = conditionOptions.get(1);
            }
            conditionPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking an item updates selectedCondition, which buildConditionString and
                    // createAlert read to choose the condition code and which price fields to
                    // fill.
                    selectedCondition = parent.getItemAtPosition(position).toString();
                    conditionAdapter.setSelectedPosition(position);
                    conditionSpinner.setText(selectedCondition);
                    conditionPopup.dismiss();
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setMessageOnePopup()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Method to initialize popup for price alert templates.
     */
    private void setTemplatePopup() {
        try {
            // Template texts come from the config's spinner items; a null list leaves the popup
            // empty. The list is never cleared, so calling this twice would duplicate the entries.
            if (priceAlertStructure.spinnerItems != null) {
                for (AlertItemDisplay spinnerItem : priceAlertStructure.spinnerItems) {
                    templateOptions.add(spinnerItem.itemDisplay);
                }
            }

            templateAdapter = new DropdownAdapter(getActivity(), templateOptions);

            //initialize list pop up window
            templatePopup = new ListPopupWindow(getActivity());
            templatePopup.setAnchorView(templateSpinner);
            templatePopup.setAdapter(templateAdapter);
            // Width comes from a dimension resource, and the height is half the pixel size of
            // popup_dialog_height; for example, 400 px becomes 200 px.
            templatePopup.setWidth((int) getResources().getDimension(R.dimen.price_alert_spinner_width));
            templatePopup.setHeight(getResources().getDimensionPixelSize(R.dimen.popup_dialog_height)/2);

            templatePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking a template replaces the whole message text with it and resets
                    // templatePopupOpen so the next tap opens the popup again.
                    selectedTemplate = parent.getItemAtPosition(position).toString();
                    templateAdapter.setSelectedPosition(position);
                    templateSpinner.setText(selectedTemplate);
                    messageEdit.getText().clear();
                    messageEdit.append(selectedTemplate);
                    templatePopupOpen = false;
                    templatePopup.dismiss();
                }
            });
        } catch (Resources.NotFoundException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("setMessageTwoPopup()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Fetch alert list by scrip when swipe down to refresh gesture is performed.
     */
    private void refreshAlerts() {
        fetchPriceAlertByScrip();
    }

    /**
     * Stop the refreshing indicator.
     */
    private void stopRefreshing() {
        // The view may not exist if initializeViews failed early, so the null check keeps
        // callbacks from throwing.
        if (swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Method to handle channel out toggling of email and sms notification.
     *
     * @param view Corresponding view.
     * @param index which corresponding deliver option on the UI list.
     * @param checkBox object to perform corresponding actions on it.
     */
    private void toggleChannelOut(View view, String index, CheckBox checkBox) {
        // When view is the checkbox itself, the click has already flipped its state, so isChecked
        // is the new state and only the list is updated. setChecked runs only when another view
        // routes the call here.
        try {
            if (checkBox.isChecked()) {
                if (!channelOutList.contains(index)) {
                    channelOutList.add(index);
                }
                if (!(view instanceof CheckBox)) {
                    checkBox.setChecked(true);
                }
            } else {
                // remove(Object) removes the matching code if it is present and does nothing
                // otherwise.
                channelOutList.remove(index);
                if (!(view instanceof CheckBox)) {
                    checkBox.setChecked(false);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("toggleChannelOut()", "Error", e, "EditModifyAlert");
        }
    }

    /**
     * Dismissing progress dialog.
     */
    private void dismissProgressDialog() {
        // The dialog is dismissed only if it is showing, so the several callbacks that call this
        // do not conflict.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * All possible checks on the parameters which are entered by user.
     *
     * @return zero on success, otherwise an error code from 1 to 7.
     */
    private byte checkValidation() {
        // The checks run in a fixed order and the first failure is returned: a price of "0" with
        // no channel selected gives 7, not 1. For example, with alertPrice "100.00" and the ">="
        // condition, a price of "105" passes and "95" returns 2.
        byte returnValue = 0;
        try {
            if (!priceEdit.getText().toString().isEmpty() && Float.parseFloat(priceEdit.getText().toString()) <= 0) {
                return 7;
            }
            if (channelOutList.size() <= 0) {
                return 1;
            }
            if (priceEdit.getText().toString().trim().isEmpty()) {
                return 4;
            }
            // TextUtils.equals compares the anchor's displayed text with the literal, so a label
            // that differs even by spacing skips this bound check.
            if (TextUtils.equals(conditionSpinner.getText(), "Greater than equal to (>=)") && (Float.parseFloat(priceEdit.getText().toString().trim()) < Float.parseFloat(alertPrice))) {
                return 2;
            }
            if (TextUtils.equals(conditionSpinner.getText(), "Less than equal to (<=)") && (Float.parseFloat(priceEdit.getText().toString().trim()) > Float.parseFloat(alertPrice))) {
                return 3;
            }
            // A template anchor that no longer reads "Select" requires some message text. Codes 5
            // and 6 are assigned rather than returned, so the later check can override the earlier
            // one.
            if (!templateSpinner.getText().toString().equalsIgnoreCase("Select") && messageEdit.getText().toString().isEmpty()) {
                returnValue = 5;
            }
            if (!messageEdit.getText().toString().isEmpty() && priceEdit.getText().toString().isEmpty()) {
                returnValue = 6;
            }
            // Clears any error marker on the price field once the checks have run without an early
            // return.
            priceEdit.setError(null);
        } catch (Exception e) {
            // A parse failure, such as non-numeric price text or an alertPrice that cannot be
            // parsed, is reported as code 4 ("Please enter Price!").
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("checkValidation()", "Error", e, "EditModifyAlert");
            returnValue = 4;
        }
        return returnValue;
    }

    /**
     * Check validations and send parameters the server if everything is correct in order to create new alert.
     */
    private void createAlert() {
        try {
            switch (checkValidation()) {
                case 0:
                    if (NetworkUtils.isNetworkConnected(getActivity())) {
                        // Same comma join as in editPriceAlert, so the create and update requests
                        // send channels in the same format.
                        channelOutBuilder.setLength(0);
                        for (int i = 0; i < channelOutList.size(); i++) {
                            channelOutBuilder.append(channelOutList.get(i));
                            if (i < channelOutList.size() - 1) {
                                channelOutBuilder.append(",");
                            }
                        }
                        requestUrl = "https://dftmobile.trading.example/mobtiger/service/pricealert/createPriceAlert";

                        LinkedHashMap<String, Object> internetParams = new LinkedHashMap<String, Object>();
                        // Parameters go into a LinkedHashMap, which keeps them in insertion order.
                        internetParams.put("customerId", Long.parseLong(UserSession.getInstance().customerId));
                        internetParams.put("token", scrip.getScripCode());
                        internetParams.put("symbol", scrip.getSymbol());
                        // The exchange value is narrowed to short before it is sent.
                        internetParams.put("Exchange", (short) scrip.getExchange().getValue());

                        // Only the pair for the chosen condition gets the price and message; the
                        // other pair is sent as empty strings. If neither text matches, neither
                        // pair is added.
                        if (selectedCondition.contains("Greater than equal to (>=)")) {
                            internetParams.put("priceGoesAbove", priceEdit.getText().toString().trim());
                            internetParams.put("priceGoesAboveMessage", messageEdit.getText().toString());
                            internetParams.put("priceBelow", "");
                            internetParams.put("priceBelowMessage", "");

                        } else if (selectedCondition.contains("Less than equal to (<=)")) {
                            internetParams.put("priceGoesAbove", "");
                            internetParams.put("priceGoesAboveMessage", "");
                            internetParams.put("priceBelow", priceEdit.getText().toString().trim());
                            internetParams.put("priceBelowMessage", messageEdit.getText().toString());
                        }
                        // conditionBuilder must be built first; onClick calls buildConditionString
                        // right before createAlert for this reason.
                        internetParams.put("condition", conditionBuilder.toString());
                        internetParams.put("ChannelIn", (short) MobileAppType.MOBILE_AND.toValue());
                        internetParams.put("ChannelOut", channelOutBuilder.toString());
                        internetParams.put("DeleteCondition", "");


                        // The task is built with type byte 2 and the same listener; the server's
                        // outcome comes back through this fragment's callbacks.
                        AlertFetchTask asyncTask = new AlertFetchTask(getActivity(), (byte) 2, internetParams, requestUrl);
                        asyncTask.setListener(this);
                        asyncTask.fetch(requestUrl);
                        showProgressDialog();
                    } else {
                        TradeDialogs.showNoNetworkAlert(getActivity());
                        submitting = false;
                    }
                    break;

                case 1:
                    (new TradeDialogs(getActivity())).showAlertDialog(getActivity(), "Error",
                            "Select at least One Delivery Option ! ", "Ok", false);
                    submitting = false;

                    break;

                case 2:
                    (new TradeDialogs(getActivity())).showAlertDialog(getActivity(), "Error",
                            "Above Price must be greater than or equal to " + alertPrice, "Ok", false);
                    submitting = false;
                    break;

                case 3:
                    (new TradeDialogs(getActivity())).showAlertDialog(getActivity(), "Error",
                            "Below Price must be less than or equal to " + alertPrice, "Ok", false);
                    submitting = false;
                    break;

                case 4:
                    (new TradeDialogs(getActivity())).showAlertDialog(getActivity(), "Error",
                            "Please enter Price!", "Ok", false);
                    submitting = false;
                    break;
                case 5:
                    (new TradeDialogs(getActivity())).showAlertDialog(getActivity(), "Error",
                            "Please enter some Message!", "Ok", false);
                    submitting = false;
                    break;
                case 6:
                    (new TradeDialogs(getActivity())).showAlertDialog(getActivity(), "Error",
                            "Price is not Set!", "Ok", false);
                    submitting = false;
                    break;
                case 7:
                    (new TradeDialogs(getActivity())).showAlertDialog(getActivity(), "Error",
                            "Price must be Greater than 0", "Ok", false);
                    submitting = false;
                    break;
            }
        } catch (Exception e) {
            // Clearing submitting here also unblocks Save after an unexpected exception.
            submitting = false;
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("createAlert()", "Error", e, "EditModifyAlert");
        }
    }

    @Override
    public void onQuoteUpdated(MarketData quote) {
        // The last traded price is formatted with the same precision rule as the input filter.
        // Locale.US forces a '.' decimal point so that Float.parseFloat can read it back: 1234.5
        // becomes "1234.50", or "1234.5000" for the four-decimal exchanges. This value is the
        // bound in checkValidation and the starting value for the plus and minus controls.
        if (scrip.getExchange().getValue() % 10 == 3) {
            alertPrice = String.format(Locale.US, "%.4f", quote.getLastPrice());
        } else {
            alertPrice = String.format(Locale.US, "%.2f", quote.getLastPrice());
        }

    }

    @Override
    public void onFeedLoaded(ArrayList<MarketData> arrayList) {

    }

    @Override
    public void onNseScripChanged(IScrip latestScrip) {
        // Replacing scrip changes the precision rule and the token, symbol and exchange sent by
        // later requests.
        scrip = latestScrip;
    }

    @Override
    public void onRefreshFinished() {

    }

    @Override
    public void onError(String error) {
        // submitting is cleared before the isAdded check, so it is reset even when the view is
        // gone. Both session error strings show the same session-expired dialog.
        submitting = false;
        if (isAdded()) {
            dismissProgressDialog();
            stopRefreshing();
            if (error.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (error.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            }
        }
    }

    @Override
    public void onAlertCreated(String object) {

        try {
            submitting = false;
            // The UI is touched only while the fragment is attached to a live activity; otherwise
            // the response is ignored.
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                dismissProgressDialog();

                if (!TextUtils.isEmpty(object)) {
                    // The response must pass AppHelper2's validity check before its "result" field
                    // is read; a missing field throws a JSONException, which is logged.
                    if (AppHelper2.getInstance().isValidResponse(object)) {
                        JSONObject resultObject = new JSONObject(object);
                        String result = resultObject.getString("result");
                        if (result.equals("Success")) {
                            Toast.makeText(getActivity(), "Alert Revised Successfully!",Toast.LENGTH_SHORT).show();
                            ((AlertAndNotificationActivity) getActivity()).loadAlerts(true);
                            getActivity().setTitle(getResources().getString(R.string.title_alert_and_notification));
                            try {
                                // The back-stack pop is wrapped separately so that a state
                                // exception after the toast does not reach the outer catch.
                                getActivity().getSupportFragmentManager().popBackStack();
                            } catch (IllegalStateException | IllegalArgumentException e) {
                                ExceptionLogger.logException(e);
                            }
                        } else {
                            // Any result other than "Success" is shown to the user as the server's
                            // own text.
                            Toast.makeText(getActivity(), result,Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onBseScripChanged(IScrip latestScrip) {
        scrip = latestScrip;
    }

    @Override
    public void onError3(String error) {
        if (isAdded()) {
            if (error.equals("session_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            } else if (error.equals("aes_expired")) {
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            }
            dismissProgressDialog();
            submitting = false;
        }
    }

    @Override
    public void onSuccess(String object) {
        try {
            if (getActivity() != null && !getActivity().isFinishing() && isAdded()) {
                if (!TextUtils.isEmpty(object)) {
                    if (AppHelper2.getInstance().isValidResponse(object)) {
                        // In this callback, submitting is cleared and the dialog dismissed only
                        // after a non-empty response passes the validity check.
                        submitting = false;
                        dismissProgressDialog();
                        JSONObject resultObject = new JSONObject(object);
                        String result = resultObject.getString("result");
                        if (!TextUtils.isEmpty(result)) {
                            if (result.equals("Success")) {
                                Toast.makeText(getActivity(), "Alert edited Successfully!",Toast.LENGTH_SHORT).show();
                                ((AlertAndNotificationActivity) getActivity()).loadAlerts(true);
                                getActivity().setTitle(getResources().getString(R.string.title_alert_and_notification));
                                // Popping the back stack closes this form and returns to the
                                // alerts screen that was just told to reload.
                                getActivity().getSupportFragmentManager().popBackStack();
                            } else {
                                AppHelper2.getInstance().showToast(getActivity(), result, 0);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("asyncComplete()", "Error", e, "EditModifyAlert");
        }
    }

    @Override
    public void onAlertsLoaded(ArrayList<AlertInfo> object) {
        try {
            // Every alert for the scrip is passed to both helpers. Each helper applies only the
            // alert whose id equals alertId, so a later matching entry would overwrite an earlier
            // one's message.
            if (isAdded()) {
                stopRefreshing();
                dismissProgressDialog();
                if (object.size() > 0) {
                    for (int i = 0; i < object.size(); i++) {
                        retrieveConditions(object, i);
                        retrieveChannelOut(object, i);
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onRetreivingAlertByScript()", "Error", e, "EditModifyAlert");
        }
    }

    /*
     * Call android OS system methods to perform action for interface views.
     */
    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {

                // The back stack is popped at once, and the title is restored first so the
                // previous screen shows its own title.
                case R.id.btnCancelPopup:
                    getActivity().setTitle(getResources().getString(R.string.title_alert_and_notification));
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    break;

                case R.id.btnSavePopUp:

                    // Ignores Save while a request or dialog from an earlier tap is still pending.
                    if (!submitting) {
                        submitting = true;

                        // Edit sends an update for alertId. Revise builds the condition code and
                        // then creates a new alert from the form.
                        if (tag.equals("edit")) {
                            editPriceAlert();
                        } else if (tag.equals("revise")) {
                            buildConditionString();
                            createAlert();
                        }
                    }

                    break;

                // Email maps to delivery code "3" and SMS to "2"; the same codes are read back in
                // retrieveChannelOut.
                case R.id.chk_email:
                    toggleChannelOut(view, String.valueOf(3), emailCheckBox);
                    break;

                case R.id.chk_sms:
                    toggleChannelOut(view, String.valueOf(2), smsCheckBox);
                    break;

                // The row forwards the tap to its checkbox, which toggles it and calls this method
                // again with the checkbox as the view.
                case R.id.email:
                    emailCheckBox.performClick();
                    break;

                case R.id.sms:
                    smsCheckBox.performClick();
                    break;

                case R.id.spnr_one:
                    // The popup is registered with FeedbackUiState before it is shown. This anchor
                    // has a click listener only outside edit mode, where conditionPopup exists.
                    FeedbackUiState.getInstance().setListPopup(conditionPopup);
                    conditionPopup.show();
                    break;

                case R.id.spnr_two:
                    // A first tap shows the popup and a second tap dismisses it; picking an item
                    // also resets the flag.
                    if (!templatePopupOpen) {
                        templatePopupOpen = true;
                        FeedbackUiState.getInstance().setListPopup(templatePopup);
                        templatePopup.show();
                    } else {
                        templatePopupOpen = false;
                        templatePopup.dismiss();
                    }
                    break;

                case R.id.txtGtMinus: {
                    String value = priceEdit.getText().toString();
                    if (!value.isEmpty()) {
                            // The price steps down by 1 unless it parses to exactly 0, which stays
                            // at 0. For example, "10.50" becomes "9.50" and "0.00" stays "0.00".
                            // An empty field is filled with the current alertPrice instead.
                            float priceValue = Float.parseFloat(value);
                            priceEdit.getText().clear();
                        if(scrip.getExchange().getValue() % 10 == 3) {
                            priceEdit.append(String.format(Locale.US, "%.4f", priceValue != 0 ? priceValue - 1.0f : 0));
                        } else {
                            priceEdit.append(String.format(Locale.US, "%.2f", priceValue != 0 ? priceValue - 1.0f : 0));
                        }

                    } else {
                        priceEdit.getText().clear();
                        if(scrip.getExchange().getValue() % 10 == 3) {
                            // alertPrice is parsed and reformatted so that the filled value uses
                            // the same precision as typed prices.
                            priceEdit.append(String.format(Locale.US, "%.4f", Float.parseFloat(alertPrice)));
                        } else {
                            priceEdit.append(String.format(Locale.US, "%.2f", Float.parseFloat(alertPrice)));
                        }

                    }
                    break;
                }
                case R.id.txtGtPlus: {
                    String value = priceEdit.getText().toString();
                    if (!value.isEmpty()) {
                        priceEdit.getText().clear();
                        // The price steps up by 1. In the four-decimal branch a value of exactly
                        // 9999999 is left unchanged; in the two-decimal branch it always rises, so
                        // "99.00" becomes "100.00". An empty field is filled with alertPrice.
                        float priceValue = Float.parseFloat(value);
                        if(scrip.getExchange().getValue() % 10 == 3) {
                            priceEdit.append(String.format(Locale.US, "%.4f", priceValue != 9999999.0f ? priceValue + 1.0f : 9999999.0f));
                        } else {
                            priceEdit.append(String.format(Locale.US, "%.2f", priceValue + 1.0f));
                        }

                    } else {
                        priceEdit.getText().clear();
                        if(scrip.getExchange().getValue() % 10 == 3) {
                            priceEdit.append(String.format(Locale.US, "%.4f", Float.parseFloat(alertPrice)));
                        } else {
                            priceEdit.append(String.format(Locale.US, "%.2f", Float.parseFloat(alertPrice)));
                        }

                    }
                    break;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onClick()", "Error", e, "EditModifyAlert");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The theme is applied before the layout is inflated.
        ThemeManager.applyTheme(getActivity());

        rootView = inflater.inflate(R.layout.popup_edit_price_alert, container, false);
        try {
            getActivity().setTitle("Price Alert");
            // The order matters: the arguments supply scrip and tag, which initializeViews uses,
            // and initializeViews creates the option and channel lists that the code below fills.
            readArguments();
            initializeViews();
            // In edit mode the condition is fixed: one option matching the "condition" argument,
            // no dropdown icon and no click listener, so conditionPopup is never created.
            if (tag.equals("edit")) {
                saveButton.setText("Update");
                priceEdit.setText(alertPrice);
                int condition = arguments.getInt("condition");
                if (condition == 1) {
                    conditionOptions.add("Greater than equal to (>=)");
                    conditionSpinner.setText(conditionOptions.get(0));
                }else if (condition == 2) {
                    conditionOptions.add("Less than equal to (<=)");
                    conditionSpinner.setText(conditionOptions.get(0));
                }
                conditionSpinner.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                conditionOptions.add("Greater than equal to (>=)");
                conditionOptions.add("Less than equal to (<=)");
                setConditionPopup();
                saveButton.setText("Set");
                conditionSpinner.setOnClickListener(this);
            }

            // The form configuration is loaded before the alert fetch, the template popup and the
            // LTP setup, because those read priceAlertStructure.
            loadPriceAlertStructure();

            if (tag.equals("edit")) {
                fetchPriceAlertByScrip();
            } else if(tag.equals("revise")) {
                // In revise mode, clicking email programmatically checks it and adds "3", so a new
                // alert has a delivery option by default.
                emailCheckBox.performClick();
            }

            setTemplatePopup();
            // A new child LTP fragment is created each time the view is built and handed to
            // loadLtpFragment to be attached.
            ltpFragment = new LtpUpdateFragment();
            loadLtpFragment();

            // disable copy, cut and paste
            messageEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });

            // disable copy, cut and paste
            priceEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onCreateView()", "Error", e, "EditModifyAlert");
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both popups may still be showing when the fragment is destroyed, so they are dismissed
        // here. The null checks cover edit mode, where conditionPopup is never created.
        if (conditionPopup != null) {
            conditionPopup.dismiss();
        }
        if (templatePopup != null) {
            templatePopup.dismiss();
        }
    }
}
