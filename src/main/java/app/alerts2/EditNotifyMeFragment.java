/*
 * Shows a form of condition checkboxes and two delivery-channel checkboxes for one scrip,
 * prefilled from the scrip's existing alerts, and posts the changed choices back. onCreateView
 * reads the scrip from the arguments, starts the alert fetch, loads the form config from a raw
 * JSON resource and adds a child LtpUpdateFragment. When alerts arrive, onAlertsLoaded ticks the
 * boxes and records the loaded codes as sorted comma strings. Clicks then move codes between the
 * selected and removed lists. On save, buildConditionStrings joins the lists, validateInput
 * compares them with the loaded strings, and createAlert posts them; onAlertCreated closes the
 * screen on a "Success" result.
 */
package app.alerts2;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SetAlert.AlertAndNotification.Controller.AlertAndNotificationActivity;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.Global.widget.CustomButton;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.MobileAppType;
import app.util.NetworkUtils;
import app.util.UserSession;

import app.enums.ExchangeSegment;
import market.SegmentType;
import app.master2.ScripRepository;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.alerts.AlertFetchTask;
import app.alerts.AlertFetchTask.AlertListener;
import app.alerts.LtpUpdateFragment;
import app.alerts3.AlertInfo;
import app.pricealert.AlertFormConfig;
import app.pricealert.PriceAlertScriptTypeList;
import quote2.MarketData;
import ui.AlertAsync.AlertStringListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class EditNotifyMeFragment extends Fragment implements View.OnClickListener, AlertStringListener, AlertListener {
    /**
     * Guards save against double taps. It is set when a save starts and cleared by the no-network
     * and validation-failure paths in createAlert, by onError, by onAlertCreated and by any click
     * that is not the save button.
     */
    boolean isSubmitting;
    /**
     * Request key under which the joined condition codes are sent.
     */
    private static final String KeyCond = "condition";

    private View rootView;
    /**
     * Form config for this scrip's segment, chosen in loadAlertStructure. It stays null until
     * then, or when no type matches.
     */
    private AlertFormConfig alertStructure;
    /**
     * Delivery channel codes currently ticked, kept as strings: "2" for SMS and "3" for email, as
     * passed by onClick to toggleChannelOut.
     */
    private List<String> channelOutSelected;
    /**
     * conditionsSelected holds the ticked condition codes "3" to "8". conditionsRemoved holds
     * codes the user unticked, and buildConditionStrings can add more to it before it becomes the
     * DeleteCondition value.
     */
    private List<String> conditionsSelected, conditionsRemoved;
    private IScrip scrip;
    /**
     * Second scrip taken from the arguments. getScripParcelables replaces it with the
     * cash-exchange counterpart for a non-cash scrip, or null for a cash one.
     */
    private IScrip otherScrip = null;

    private RelativeLayout weekHighLayout;
    private RelativeLayout weekLowLayout;
    private RelativeLayout newsLayout;
    private RelativeLayout corporateActionLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout boardMeetingLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout smsLayout;

    private CheckBox weekHighCheck;
    private CheckBox weekLowCheck;
    private CheckBox newsCheck;
    private CheckBox corporateActionCheck;
    private CheckBox resultCheck;
    private CheckBox boardMeetingCheck;
    private CheckBox emailCheck;
    private CheckBox smsCheck;

    /**
     * Alerts last returned for this scrip. In edit mode the first entry's price is sent back in
     * both price fields.
     */
    private ArrayList<AlertInfo> alertList;

    /**
     * Screen mode from the "tag" argument. "edit" sends prices and reads channels from the loaded
     * alerts, and "revise" pre-ticks email; any other value gets neither.
     */
    private String mode;

    private CustomButton saveButton;
    private CustomButton cancelButton;

    /**
     * URL of the request last started, overwritten by each fetch or save.
     */
    private String requestUrl = "";
    private ProgressDialog progressDialog;
    private CustomSwipeRefresh refreshLayout;
    /**
     * Child fragment placed in R.id.updateLTP1 by loadLtpFragment.
     */
    LtpUpdateFragment ltpFragment;

    /**
     * Comma-joined, sorted code strings. The two Original builders hold what was loaded and are
     * rebuilt by onAlertsLoaded. The other three are rebuilt from the lists on each save and sent
     * in the request.
     */
    private StringBuilder conditionsBuilder,
            conditionsOriginal, channelOutOriginal, deleteConditionBuilder,
            channelOutBuilder;

    /**
     * Codes found ticked in the loaded alerts. They seed both the selection lists and the original
     * strings.
     */
    public List<String> conditionsChecked, channelsChecked;

    /**
     * Segment type found in loadAlertStructure and passed to the child fragment as SCRIP_TYPE.
     */
    int scripType;

    /**
     * Pull-to-refresh entry point, which reruns the same fetch that onCreateView starts.
     */
    private void refreshAlerts() {
        fetchAlertByScrip();
    }

    /**
     * Called on every path that ends a fetch: success, error, no network and exceptions. The null
     * check covers the case where initViews failed before setting the layout.
     */
    private void stopRefreshing() {
        if (refreshLayout != null)
            refreshLayout.setRefreshing(false);
    }

    /**
     * Keeps channelOutSelected in step with a channel checkbox. A checkbox has already toggled
     * itself when its click listener runs, so isChecked gives the new state; the setChecked calls
     * matter only when v is some other view. The contains check stops duplicates, so "3" appears
     * once however often email is ticked.
     */
    private void toggleChannelOut(final View v, String ch, CheckBox cb) {
        try {
            if (cb.isChecked()) {
                if (!channelOutSelected.contains(ch)) {
                    channelOutSelected.add(ch);
                }
                if (!(v instanceof CheckBox)) {
                    cb.setChecked(true);
                }
            } else {
                channelOutSelected.remove(ch);
                if (!(v instanceof CheckBox)) {
                    cb.setChecked(false);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException(
                    "toggleChannelOut()", "Error", e, "EditNotifyMe");
        }
    }

    /**
     * Like toggleChannelOut for a condition code, but it also tracks removals: ticking moves the
     * code from conditionsRemoved to conditionsSelected, and unticking moves it back. Example:
     * loaded with "4", unticking weekLowCheck makes conditionsRemoved ["4"]; ticking it again
     * returns "4" to conditionsSelected and takes it out of conditionsRemoved.
     */
    private void toggleCondition(final View v, String con, CheckBox cb) {
        try {

            if (cb.isChecked()) {
                if (!conditionsSelected.contains(con)) {
                    conditionsSelected.add(con);
                    conditionsRemoved.remove(con);
                }
                if (!(v instanceof CheckBox)) {
                    cb.setChecked(true);
                }
            } else {
                conditionsSelected.remove(con);
                if (!conditionsRemoved.contains(con)) {
                    conditionsRemoved.add(con);
                }
                if (!(v instanceof CheckBox)) {
                    cb.setChecked(false);
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException(
                    "toggleCondition()", "Error", e, "EditNotifyMe");
        }
    }

    /**
     * Does nothing when no dialog exists or it is not showing, so lifecycle methods and callbacks
     * can all call it.
     */
    private void dismissProgressDialog ()
    {
        if (progressDialog != null && progressDialog.isShowing ())
            progressDialog.dismiss ();
    }

    /**
     * Sorts in place by String natural order, which gives one canonical order for the joined
     * strings: ticking 7 then 3, or 3 then 7, both give "3,7". The order is by characters, so it
     * matches numeric order only for single-digit codes like the ones used here.
     */
    private void sortList (List<String> conditions)
    {
        Collections.sort(conditions, new Comparator<String>() {
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }
        });
    }

    // Validate String values for each present input
    private byte validateInput() {
        try {
            // Result codes: 0 means send, 1 means no channel or nothing to send, 2 means unchanged
            // since load, and 3 means an exception such as null builders. Example: originals "3,4"
            // and "3" and the user unticks 4, so conditionsBuilder is "3", the strings differ,
            // conditionsSelected has one entry and the result is 0.
            if (channelOutSelected.size() == 0) {
                // No delivery option selected
                return 1;
            } else if (conditionsBuilder.toString().equals(conditionsOriginal.toString())
                    && channelOutBuilder.toString().equals(channelOutOriginal.toString())) {
                //Please revise conditions
                return 2;
            }
            else if (conditionsSelected.size() > 0 )
            {
                //Please save
                return 0;
            }
            else if (conditionsSelected.size() == 0 && conditionsRemoved.size() > 0)
            {
                //Please save
                return 0;
            }
            else {
                //Error
                return 1;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException(
                    "checkValidation()", "Error", e,
                    "EditNotifyMe");

            // Code 3 makes createAlert show the unknown-error dialog.
            return 3;
        }
    }

    /**
     * Runs validateInput and either posts the save request or reports why not. The request fields
     * come from buildConditionStrings, so onClick calls that method first.
     */
    private void createAlert() {

        try {

            byte validated = validateInput();
            if (validated == 0) {
                if (NetworkUtils.isNetworkConnected (getActivity ())) {

                    requestUrl = "https://mobile.example/service/pricealert/createPriceAlert";

                    // LinkedHashMap keeps the fields in the order they are put.
                    LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object>();
                    // parseLong throws on a non-numeric customer id. That ends in the catch at the
                    // bottom before anything is sent.
                    parameters.put("customerId", Long.parseLong (UserSession.getInstance ().customerId));
                    parameters.put("token", scrip.getQuantity());
                    parameters.put("symbol", scrip.getScripCode());
                    parameters.put("Exchange", (short) scrip.getExchange().getValue());
                    // Only edit mode sends prices. Both the above and below fields take the first
                    // loaded alert's price, or "" when no alerts were loaded.
                    if (mode.equals ("edit"))
                    {
                        if (alertList != null && alertList.size () > 0)
                        {
                            parameters.put("priceGoesAbove", alertList.get (0).getPrice ());
                        }
                        else
                        {
                            parameters.put("priceGoesAbove", "");
                        }
                    }
                    parameters.put("priceGoesAboveMessage", "");
                    if (mode.equals ("edit"))
                    {
                        if (alertList != null && alertList.size () > 0) {
                            parameters.put("priceBelow", alertList.get(0).getPrice());
                        }
                        else
                        {
                            parameters.put("priceBelow", "");
                        }
                    }
                    parameters.put("priceBelowMessage", "");
                    // The three comma strings from buildConditionStrings: ticked conditions,
                    // ticked channels and conditions to delete.
                    parameters.put(KeyCond, conditionsBuilder.toString ());
                    parameters.put("ChannelIn", (short) MobileAppType.MOBILE_AND.toValue());
                    parameters.put("ChannelOut", channelOutBuilder.toString ());
                    parameters.put("DeleteCondition", deleteConditionBuilder.toString ());

                    // This fragment is the listener, so the reply comes back through its callback
                    // methods.
                    AlertFetchTask async = new AlertFetchTask (getActivity (),
                            (byte) 2,
                            parameters, requestUrl);
                    async.setListener(this);
                    async.fetch(requestUrl);

                    // The dialog shown here is dismissed by onError, by onAlertCreated for a valid
                    // response, or on pause.
                    displayProgressDialog ();


                } else {
                    // No request was sent, so the guard is cleared for another try.
                    isSubmitting = false;
                    TradeDialogs.showNoNetworkAlert(getActivity());
                }
            } else {
                String message = "";
                TradeDialogs alert = new TradeDialogs(
                        getActivity());
                // Case 2 only shows a toast and returns before the reset below, so isSubmitting
                // stays set until the next click on any view other than save.
                switch (validated) {
                    case 1:
                        message = "Select at least One Delivery Option !";
                        alert.showAlertDialog(getActivity(), "Error",
                                message, "Ok", false);
                        break;
                    case 2:
                        Toast.makeText(getActivity(), "Please update conditions/delivery options", Toast.LENGTH_SHORT).show();
                        return;
                    case 3:
                        message = ErrorCode.ERR_CODE_UNKNOWN.toString();
                        alert.showAlertDialog(getActivity(), "Error",
                                message, "Ok", false);
                        break;
                }

                isSubmitting = false;
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException(
                    "createAlert()", "Error",  e,
                    "EditNotifyMe");
        }

    }

    /**
     * Builds a new cancelable dialog on each call and keeps only the latest in progressDialog, so
     * dismissProgressDialog reaches only that one. Both the fetch and the save call it after
     * starting their request.
     */
    private void displayProgressDialog ()
    {
        try {
            progressDialog = new ProgressDialog(getActivity(), AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.loding_msg));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.progressbar_background));
            progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            progressDialog.show();
        }
        catch (Exception e) {
            ExceptionLogger.logException (e);
            new ErrorReporter(getActivity()).logException(
                    "displayProgressDialog()",
                    "Error",  e,
                    "EditNotifyMe");
        }
    }

    /**
     * Picks the form config whose type matches the scrip's segment name, ignoring case. If several
     * match, the last one wins. If none match, alertStructure stays null, and setCheckboxList and
     * loadLtpFragment then fail into their catch blocks.
     */
    private void loadAlertStructure() {
        try {

            // The segment type drives both the form chosen here and SCRIP_TYPE for the child
            // fragment.
            scripType = ScripRepository.getInstance().getScripType2(
                    getActivity(),
                    scrip.getExchange().getValue(),
                    scrip.getQuantity (),
                    scrip.getScripCode());

            String type = SegmentType.getStringValue (scripType);

            Gson gson = new Gson();
            // The raw resource is read as one string, because readStream drops line breaks, then
            // parsed to a tree and mapped onto PriceAlertScriptTypeList.
            PriceAlertScriptTypeList scriptTypeList = gson.fromJson(new JsonParser()
                    .parse(readStream(getActivity().getResources().openRawResource(R.raw.price_alert_structure)).trim())
                    .getAsJsonObject(), PriceAlertScriptTypeList.class);

            for (AlertFormConfig formConfig : scriptTypeList.scriptTypes) {
                if (formConfig.type.equalsIgnoreCase(type)) {
                    alertStructure = formConfig;
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);

            new ErrorReporter (getActivity ()).logException(
                    "getDataFromJson()",
                    "Error", e, "EditNotifyMe");
        }
    }

    /**
     * Builds the scrip array handed to the child fragment. A non-cash exchange segment gives [this
     * scrip, its cash-exchange counterpart found by scrip code]; cash gives [this scrip]. On an
     * exception the array is returned as it stood, starting from two empty slots.
     */
    private Parcelable[] getScripParcelables() {
        Parcelable[] scripArray = new Parcelable[2];
        try {
            // Clearing first means a cash scrip leaves otherScrip null instead of keeping the
            // value from the arguments.
            if (otherScrip != null)
                otherScrip = null;
            if (ExchangeSegment.getSegment(scrip.getExchange()) != ExchangeSegment.CASH) {
                Exchanges cashExchange = Exchanges.getCashExchangeValue(scrip.getExchange());
                otherScrip = ScripRepository.getInstance().resolveScrip(getActivity(), cashExchange.getValue(), scrip.getScripCode());

                scripArray = new Parcelable[2];
                scripArray[0] = scrip;
                scripArray[1] = otherScrip;
            } else {
                scripArray = new Parcelable[1];
                scripArray[0] = scrip;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter (getActivity()).logException(
                    "getParcelableArrayOfScripObjects()",
                    "Error", e,
                    "EditNotifyMe");
        }
        return scripArray;
    }

    /**
     * Loads this scrip's existing alerts. Also used by pull-to-refresh. With no network it shows a
     * dialog and stops the refresh spinner.
     */
    private void fetchAlertByScrip() {
        try {

            if (NetworkUtils.isNetworkConnected (getActivity ())) {

                requestUrl = "https://mobile.example/service/pricealert/retrievePriceAlertByScrip";

                LinkedHashMap<String, Object> parameters = new LinkedHashMap<String, Object> ();
                // This parse matches the one in createAlert. A non-numeric id ends in the catch,
                // which also stops the refresh spinner.
                parameters.put("CustId", Long.parseLong (UserSession.getInstance ().customerId));
                // The ScripCode field takes scrip.getQuantity(), the same value createAlert sends
                // as token.
                parameters.put("ScripCode", scrip.getQuantity());

                // This fragment is the listener, so loaded alerts or errors arrive through its
                // callback methods.
                AlertFetchTask async = new AlertFetchTask (getActivity (),
                        (byte) 1,
                        parameters, requestUrl);
                async.setListener(this);
                async.fetch(requestUrl);

                displayProgressDialog ();

            } else {
                stopRefreshing();
                TradeDialogs.showNoNetworkAlert(getActivity());
            }

        }  catch (Exception e) {
            ExceptionLogger.logException(e);
            stopRefreshing();
            new ErrorReporter (getActivity ()).logException(
                    "getPriceAlertByScript()",
                    "Error", e, "EditNotifyMe");
        }
    }

    /**
     * Reads the whole stream into one string, joining lines with no separator, and closes the
     * reader in every case. On a read error it returns whatever was read up to that point.
     */
    private String readStream(InputStream in) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new InputStreamReader(in));
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            ExceptionLogger.logException(e);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter (getActivity ()).logException(
                    "getStringFromInputStream()",
                    "Error", e,
                    "EditNotifyMe");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    ExceptionLogger.logException(e);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Finds the views of the inflated layout and sends every row, checkbox and button click to
     * onClick. Each condition or channel has a row layout and a checkbox; onClick makes the row
     * forward to its checkbox. A missing view ends in the catch and leaves the later listeners
     * unset.
     */
    private void initViews() {

        try {

            weekHighLayout = (RelativeLayout) rootView
                    .findViewById(R.id.week_high);
            weekLowLayout = (RelativeLayout) rootView
                    .findViewById(R.id.week_low);
            newsLayout = (RelativeLayout) rootView.findViewById(R.id.news);
            corporateActionLayout = (RelativeLayout) rootView
                    .findViewById(R.id.corporate_action);
            resultLayout = (RelativeLayout) rootView.findViewById(R.id.result);
            boardMeetingLayout = (RelativeLayout) rootView
                    .findViewById(R.id.board_meeting);
            emailLayout = (RelativeLayout) rootView.findViewById(R.id.email);
            smsLayout = (RelativeLayout) rootView.findViewById(R.id.sms);

            weekHighCheck = (CheckBox) rootView
                    .findViewById(R.id.chk_week_high);
            weekLowCheck = (CheckBox) rootView
                    .findViewById(R.id.chk_week_low);
            newsCheck = (CheckBox) rootView.findViewById(R.id.chk_news);
            corporateActionCheck = (CheckBox) rootView
                    .findViewById(R.id.chk_corporate_action);
            resultCheck = (CheckBox) rootView.findViewById(R.id.chk_result);
            boardMeetingCheck = (CheckBox) rootView
                    .findViewById(R.id.chk_board_meeting);
            emailCheck = (CheckBox) rootView.findViewById(R.id.chk_email);
            smsCheck = (CheckBox) rootView.findViewById(R.id.chk_sms);

            cancelButton = (CustomButton) rootView
                    .findViewById(R.id.btnCancelPopup);
            saveButton = (CustomButton) rootView
                    .findViewById(R.id.btnSavePopUp);

            refreshLayout = (CustomSwipeRefresh) rootView
                    .findViewById(R.id.pull_to_refresh_layout);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshAlerts();
                }
            });

            weekHighCheck.setOnClickListener(this);
            weekLowCheck.setOnClickListener(this);
            newsCheck.setOnClickListener(this);
            resultCheck.setOnClickListener(this);
            corporateActionCheck.setOnClickListener(this);
            boardMeetingCheck.setOnClickListener(this);
            smsCheck.setOnClickListener(this);
            emailCheck.setOnClickListener(this);

            weekHighLayout.setOnClickListener(this);
            weekLowLayout.setOnClickListener(this);
            newsLayout.setOnClickListener(this);
            corporateActionLayout.setOnClickListener(this);
            resultLayout.setOnClickListener(this);
            boardMeetingLayout.setOnClickListener(this);
            emailLayout.setOnClickListener(this);
            smsLayout.setOnClickListener(this);

            cancelButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter (getActivity ()).logException(
                    "initalizeViews()",
                    "Error", e,
                    "EditNotifyMe");
        }
    }

    /**
     * Adds the child fragment and fills its arguments: SCRIP_TYPE, the scrip array and
     * exchange-toggle flags from alertStructure. A null alertStructure or fewer than two toggles
     * throws into the catch, and then no arguments are set.
     */
    private void loadLtpFragment() {
        try {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

            transaction.add(R.id.updateLTP1, ltpFragment, ltpFragment.getClass().getName());

            // commitAllowingStateLoss does not throw when the host's state has already been saved.
            transaction.commitAllowingStateLoss();

            Bundle bundle = new Bundle();

            bundle.putInt("SCRIP_TYPE", scripType);

            bundle.putParcelableArray("ISCRIP_OBJECT_ARRAY", getScripParcelables());

            // Both toggles must be visible for either side to be offered. Each side then shows
            // only when the scrip's exchange name equals that toggle's exchange, and neither can
            // be clicked. Example: a scrip whose exchange string equals toggles[1].exchange gets
            // isBSEVisible true and isNSEVisible false.
            if (alertStructure.toggles.get (0).visible && alertStructure.toggles.get (1).visible) {
                bundle.putBoolean ("isNSEVisible", scrip.getExchange ().toString ().equals (alertStructure.toggles.get (0).exchange));
                bundle.putBoolean ("isNSEClickable", false);
                bundle.putString ("NSEtext", alertStructure.toggles.get (0).value);
                bundle.putString ("NSEExchange", alertStructure.toggles.get (0).exchange);
                bundle.putBoolean ("isBSEVisible", scrip.getExchange ().toString ().equals (alertStructure.toggles.get (1).exchange));
                bundle.putBoolean ("isBSEClickable", false);
                bundle.putString ("BSEtext", alertStructure.toggles.get (1).value);
                bundle.putString ("BSEExchange", alertStructure.toggles.get (1).exchange);
            }
            else {
                bundle.putBoolean ("isNSEVisible", false);
                bundle.putBoolean ("isBSEVisible", false);
            }

            ltpFragment.setArguments(bundle);

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter (getActivity()).logException(
                    "loadLTPFragment()", "Error", e,
                    "EditNotifyMe");
        }
    }

    /**
     * Turns the selection lists into the comma strings that validateInput and createAlert read.
     * Both selected lists are sorted first, so an unchanged form gives strings equal to the
     * originals. Example: conditionsSelected [7, 3] and channelOutSelected [3] give "3,7" and "3".
     */
    private void buildConditionStrings() {
        try {
            conditionsBuilder = new StringBuilder();
            channelOutBuilder = new StringBuilder();
            deleteConditionBuilder = new StringBuilder();

            sortList (conditionsSelected);

            for (int i = 0; i < conditionsSelected.size(); i++) {
                conditionsBuilder.append(conditionsSelected.get(i));

                if (i < conditionsSelected.size() - 1) {
                    conditionsBuilder.append(",");
                }
            }

            sortList (channelOutSelected);

            for (int i = 0; i < channelOutSelected.size(); i++) {
                channelOutBuilder.append(channelOutSelected.get(i));

                if (i < channelOutSelected.size() - 1) {
                    channelOutBuilder.append(",");
                }
            }

            // When the channel set differs from what was loaded, every ticked condition is also
            // queued for deletion. Example: original channels "3", now "2,3", with "3,7" ticked:
            // DeleteCondition gets 3 and 7 after any codes unticked earlier.
            if (!channelOutBuilder.toString().equals(channelOutOriginal.toString())) {
                for (String condition : conditionsSelected)
                {
                    if (!conditionsRemoved.contains(condition)) {
                        conditionsRemoved.add(condition);
                    }
                }
            }

            // conditionsRemoved is neither sorted nor cleared, so codes keep the order they were
            // added in and carry over to later saves.
            for (int i = 0; i < conditionsRemoved.size(); i++) {
                deleteConditionBuilder.append(conditionsRemoved.get(i));

                if (i < conditionsRemoved.size() - 1) {
                    deleteConditionBuilder.append(",");
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter (getActivity()).logException(
                    "makeArrayListToString()", "Error", e,
                    "EditNotifyMe");
        }
    }

    /**
     * Ticks channel boxes from one alert's comma list in getAlertId(): "2" ticks smsCheck and "3"
     * ticks emailCheck, and other numbers are ignored. Example: "3,2" ticks both and adds "3" and
     * "2" to channelsChecked. A part that is not a number throws, and the rest of that alert's
     * list is skipped. setChecked does not fire onClick, so channelOutSelected is updated only
     * later, in onAlertsLoaded.
     */
    private void retrieveChannelOut (ArrayList<AlertInfo> alerts, int index)
    {
        try {
            String channelValue = alerts.get (index).getAlertId ();
            String[] values = channelValue.split(",");

            for (String value : values)
            {
                int valueInt = Integer.parseInt (value);

                switch (valueInt)
                {
                    case 2:
                        smsCheck.setChecked (true);
                        if (!(channelsChecked.contains(String.valueOf(2)))) {
                            channelsChecked.add(String.valueOf(2));
                        }
                        break;
                    case 3:
                        emailCheck.setChecked (true);
                        if (!(channelsChecked.contains(String.valueOf(3)))) {
                            channelsChecked.add(String.valueOf(3));
                        }
                        break;

                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException(
                    "retreiveChannelOut()", "Error",  e,
                    "EditNotifyMe");
        }
    }

    /**
     * Ticks or unticks one condition box from one alert: 3 weekHighCheck, 4 weekLowCheck, 5
     * boardMeetingCheck, 6 resultCheck, 7 newsCheck, 8 corporateActionCheck; other codes do
     * nothing. The box is ticked only when isVisible() returns exactly "True", and only then is
     * the code added to conditionsChecked. Unticking does not remove a code already there.
     */
    private void retrieveConditions (ArrayList<AlertInfo> alerts, int index)
    {
        try {
            String conditionValue = alerts.get (index).getCondition ();
            int conditionInt = Integer.parseInt (conditionValue);

            switch (conditionInt) {
                case 3:
                    if ((alerts.get(index).isVisible ()).equals ("True")) {
                        weekHighCheck.setChecked(true);
                        if (!(conditionsChecked.contains(String.valueOf(3)))) {
                            conditionsChecked.add(String.valueOf(3));
                        }
                    } else
                    {
                        weekHighCheck.setChecked (false);
                    }
                    break;
                case 4:
                    if ((alerts.get(index).isVisible ()).equals ("True")) {
                        weekLowCheck.setChecked(true);
                        if (!(conditionsChecked.contains(String.valueOf(4)))) {
                            conditionsChecked.add(String.valueOf(4));
                        }
                    } else
                    {
                        weekLowCheck.setChecked (false);
                    }
                    break;
                case 5:
                    if ((alerts.get(index).isVisible ()).equals ("True")) {
                        boardMeetingCheck.setChecked(true);
                        if (!(conditionsChecked.contains(String.valueOf(5)))) {
                            conditionsChecked.add(String.valueOf(5));
                        }
                    } else
                    {
                        boardMeetingCheck.setChecked (false);
                    }
                    break;
                case 6:
                    if ((alerts.get(index).isVisible ()).equals ("True")) {
                        resultCheck.setChecked(true);
                        if (!(conditionsChecked.contains(String.valueOf(6)))) {
                            conditionsChecked.add(String.valueOf(6));
                        }
                    } else
                    {
                        resultCheck.setChecked (false);
                    }
                    break;
                case 7:
                    if ((alerts.get(index).isVisible ()).equals ("True")) {
                        newsCheck.setChecked(true);
                        if (!(conditionsChecked.contains(String.valueOf(7)))) {
                            conditionsChecked.add(String.valueOf(7));
                        }
                    } else
                    {
                        newsCheck.setChecked (false);
                    }
                    break;
                case 8:
                    if ((alerts.get(index).isVisible ()).equals ("True")) {
                        corporateActionCheck.setChecked(true);
                        if (!(conditionsChecked.contains(String.valueOf(8)))) {
                            conditionsChecked.add(String.valueOf(8));
                        }
                    } else
                    {
                        corporateActionCheck.setChecked (false);
                    }
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException(
                    "retreiveConditions()", "Error",  e,
                    "EditNotifyMe");
        }
    }

    // Reads the first checkbox item of the form, then always ends in the catch below
    private void setCheckboxList() {
        try {
            alertStructure.checkboxItems.get(0).getClass();
            throw null;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter (getActivity ()).logException(
                    "setCheckboxList()", "Error", e, "EditNotifyMe");
        }
    }

    @Override
    public void onSuccess(String message) {

    }

    /**
     * Every error lets the next save tap through. The rest runs only while the fragment is
     * attached, because it touches the dialog and the activity. Errors other than the two session
     * cases only stop the spinners.
     */
    @Override
    public void onError(String error) {
        isSubmitting = false;
        if (isAdded ()) {
            dismissProgressDialog ();
            stopRefreshing ();
            // Only exact matches show the dialog, and the two strings lead to the same call.
            if (error.equals("session_expired"))
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());
            else if (error.equals("aes_expired"))
                new TradeDialogs(getActivity()).showSessionExpired(getActivity());

        }
    }

    @Override
    public void onFeedLoaded(ArrayList<MarketData> marketDataList) {

    }

    /**
     * Handles the save reply. A "Success" result reloads the host's alert list, resets the title
     * and leaves this screen; any other result is shown as a toast with the raw response.
     */
    @Override
    public void onAlertCreated(String response) {
        try {
            isSubmitting = false;
            // Callbacks can arrive after the fragment is detached, so nothing else is done then.
            if (getActivity () != null && isAdded ()) {
                if (!TextUtils.isEmpty(response)) {
                    if (AppHelper2.getInstance ().isValidResponse(response)) {
                        // The dialog is dismissed only for a response that passes
                        // isValidResponse. An empty or invalid response leaves it up.
                        dismissProgressDialog();
                        JSONObject ob = new JSONObject(response);
                        // get throws when the reply has no "result" key. That ends in the catch
                        // with the dialog already dismissed.
                        Object resp_status = ob.get("result");

                        // A non-string result never equals "Success", so it falls to the toast
                        // branch.
                        if (resp_status.equals("Success")) {
                            Toast.makeText(getActivity(), "Alert Edited Successfully!", Toast.LENGTH_SHORT).show();
                            // The host must be an AlertAndNotificationActivity. Any other host
                            // throws into the catch after the toast has been shown.
                            AlertAndNotificationActivity alertAndNotificationActivity = (AlertAndNotificationActivity) getActivity();
                            alertAndNotificationActivity.loadAlerts(true);
                            getActivity().setTitle(getResources().getString(R.string.title_alert_and_notification));
                            getActivity().getSupportFragmentManager().popBackStack();
                        } else {
                            Toast.makeText(getActivity(), response, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException(
                    "onCreateAlert()", "Error",  e,
                    "EditNotifyMe");
        }
    }

    /**
     * Unlike onError, it does not check that the fragment is attached and does not clear
     * isSubmitting or the spinners.
     */
    @Override
    public void onError3(String error) {
        if (error.equals("session_expired"))
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
        else if (error.equals("aes_expired"))
            new TradeDialogs(getActivity()).showSessionExpired(getActivity());
    }

    /**
     * Rebuilds the loaded-state strings from the alerts and merges their codes into the selection
     * lists. Example: two alerts with conditions 7 and 3, both visible "True", in edit mode with
     * channels "3": conditionsOriginal becomes "3,7", channelOutOriginal becomes "3", and
     * conditionsSelected gains 3 and 7.
     */
    @Override
    public void onAlertsLoaded(ArrayList<AlertInfo> alerts) {
        try {
            stopRefreshing();
            alertList = alerts;
            // The originals are cleared first so a refresh does not append to the previous
            // strings. conditionsChecked and channelsChecked are not cleared, so codes seen in
            // earlier loads still count.
            conditionsOriginal.setLength(0);
            channelOutOriginal.setLength(0);

            dismissProgressDialog();
            if (alerts.size () > 0) {
                for (int i = 0; i < alerts.size(); i++) {
                    retrieveConditions(alerts, i);

                    // Outside edit mode channels are not read, so channelOutOriginal stays empty.
                    if (mode.equals("edit"))
                    {
                        retrieveChannelOut(alerts, i);
                    }

                }

                // Sorted the same way as in buildConditionStrings, so an unchanged selection gives
                // equal strings in validateInput.
                sortList (conditionsChecked);
                for (int i = 0; i < conditionsChecked.size(); i++) {
                    conditionsOriginal.append(conditionsChecked.get(i));

                    if (i < conditionsChecked.size() - 1) {
                        conditionsOriginal.append(",");
                    }
                }
                sortList (channelsChecked);
                for (int i = 0; i < channelsChecked.size(); i++) {
                    channelOutOriginal.append(channelsChecked.get(i));

                    if (i < channelsChecked.size() - 1) {
                        channelOutOriginal.append(",");
                    }
                }
            }

            // The merge also runs when no alerts came back, and a null alerts list ends in the
            // catch. After the merge, an untouched form gives strings equal to the originals,
            // which validateInput reports as code 2.
            for (String c : conditionsChecked)
                if (!conditionsSelected.contains(c)) conditionsSelected.add(c);
            for (String c : channelsChecked)
                if (!channelOutSelected.contains(c)) channelOutSelected.add(c);
        } catch (Exception e)
        {
            ExceptionLogger.logException(e);
            new ErrorReporter (getActivity ()).logException(
                    "onRetreivingAlertByScript()", "Error", e,
                    "EditNotifyMe");
        }
    }

    /**
     * Routes every click. A row layout calls performClick on its checkbox, which toggles the box
     * and calls back here with the checkbox id, where toggleCondition or toggleChannelOut records
     * the code.
     */
    @Override
    public void onClick(View v) {
        try {
            // Any click other than save clears the save guard, so a later save tap can run again.
            if (v.getId() != R.id.btnSavePopUp)
                isSubmitting = false;
            switch (v.getId()) {
                case R.id.week_high:
                    weekHighCheck.performClick();
                    break;
                case R.id.week_low:
                    weekLowCheck.performClick();
                    break;
                case R.id.news:
                    newsCheck.performClick();
                    break;
                case R.id.corporate_action:
                    corporateActionCheck.performClick();
                    break;
                case R.id.result:
                    resultCheck.performClick();
                    break;
                case R.id.board_meeting:
                    boardMeetingCheck.performClick();
                    break;
                case R.id.email:
                    emailCheck.performClick();
                    break;
                case R.id.sms:
                    smsCheck.performClick();
                    break;
                case R.id.chk_week_high:
                    toggleCondition(v, String.valueOf(3), weekHighCheck);
                    break;
                case R.id.chk_week_low:
                    toggleCondition(v, String.valueOf(4), weekLowCheck);
                    break;
                case R.id.chk_news:
                    toggleCondition(v, String.valueOf(7), newsCheck);
                    break;
                case R.id.chk_result:
                    toggleCondition(v, String.valueOf(6), resultCheck);
                    break;
                case R.id.chk_corporate_action:
                    toggleCondition(v, String.valueOf(8), corporateActionCheck);
                    break;
                case R.id.chk_board_meeting:
                    toggleCondition(v, String.valueOf(5), boardMeetingCheck);
                    break;
                case R.id.chk_email:
                    toggleChannelOut(v, String.valueOf(3), emailCheck);
                    break;
                case R.id.chk_sms:
                    toggleChannelOut(v, String.valueOf(2), smsCheck);
                    break;
                case R.id.btnCancelPopup:
                    getActivity().setTitle(getResources().getString(R.string.title_alert_and_notification));
                    // The title is set back first, then popBackStackImmediate removes this screen
                    // at once.
                    getActivity().getSupportFragmentManager().popBackStackImmediate();
                    break;
                case R.id.btnSavePopUp:
                    if (!isSubmitting) {
                        isSubmitting = true;
                        // Must run before createAlert. validateInput and the request both read
                        // the builders filled here, and on a first save they are still null, so
                        // skipping this step ends in code 3.
                        buildConditionStrings();
                        createAlert();
                    }
                    break;
            }
        }
        catch (Exception e)
        {
            // Errors here are only logged, with no error report, unlike the other methods.
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Sets up the screen in a fixed order: views, arguments, alert fetch, form config, child
     * fragment, then the selection state. Missing arguments, or a scrip array without a first
     * element, end in the catch, and the inflated view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            rootView = inflater.inflate(R.layout.popup_edit_notify_me, container, false);
            initViews();

            getActivity().setTitle("General Alert");

            Bundle args = getArguments();
            mode = args.getString("tag");

            scrip = (IScrip) args.getParcelableArray("ISCRIP_OBJECT_ARRAY")[0];
            // A second array element, when present, becomes otherScrip until getScripParcelables
            // replaces it.
            otherScrip = args.getParcelableArray("ISCRIP_OBJECT_ARRAY").length == 2 ? (IScrip) args.getParcelableArray("ISCRIP_OBJECT_ARRAY")[1] : null;

            // onAlertsLoaded uses the lists and builders created further down, so it must not run
            // before this method finishes.
            fetchAlertByScrip();

            // Must come before setCheckboxList and loadLtpFragment, because both read
            // alertStructure.
            loadAlertStructure();
            setCheckboxList();

            ltpFragment = new LtpUpdateFragment();
            loadLtpFragment();

            conditionsSelected = new ArrayList<String>();
            conditionsRemoved = new ArrayList<String> ();
            channelOutSelected = new ArrayList<String>();
            channelsChecked = new ArrayList<String>();
            conditionsChecked = new ArrayList<String> ();
            conditionsOriginal = new StringBuilder();
            channelOutOriginal = new StringBuilder();

            // Revise mode pre-ticks email. This must follow the list setup above, because the
            // click ends in toggleChannelOut, which adds "3" to channelOutSelected.
            if (mode.equals ("revise"))
            {
                emailCheck.performClick ();
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter (getActivity ()).logException(
                    "onCreateView()", "Error", e,
                    "EditNotifyMe");
        }

        return rootView;
    }

    /**
     * Dismissing here and in onPause keeps the progress dialog from staying up after the view is
     * gone or the screen is left.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissProgressDialog ();
    }

    @Override
    public void onPause() {
        super.onPause();
        dismissProgressDialog ();
    }
}
