/*
 * Hosts an on-screen keypad that edits one order field of its parent OrderInChartFragment, beside
 * a market depth list in a bottom sheet that polls while the view exists. onCreateView first binds
 * the views and reads the exchange and scrip from the parent, plus the field's label and starting
 * value from the arguments, which also starts polling. It then fills the list with five zero rows
 * and registers a local broadcast receiver that collapses or expands the sheet. Each key press
 * edits quantityInput under the rules for the current label, shows the result in the input field
 * and reports the key code and text to the KeyActionListener. The parent can switch the field
 * being edited through its field selection listener, and onDestroyView stops polling and
 * unregisters the receiver.
 */
package app.chart.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomEdittext;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.model3.HoldingValue;
import app.model3.HoldingValueAlt;
import app.util.UserSession;
import app.util.ExceptionLogger;
import app.util.ErrorReporter;
import app.util.FeedBit;
import app.util.NetworkUtils;
import app.codec.ByteConverter;
import app.dialog.TradeDialogs;
import broadcast.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class OrderKeyboardFragment extends Fragment implements
        View.OnClickListener,
        OrderInChartFragment.KeypadCloseListener {

    /**
     * Replaced by a new adapter on every non-empty result and on each call to showEmptyDepth.
     */
    private MarketDepthAdapter depthAdapter;
    private BroadcastReceiver collapseReceiver;
    private Exchanges exchange;
    private int scripCode;
    private ListView depthList;
    /**
     * Characters typed so far for the current field; the input field's text is set from this
     * buffer.
     */
    private StringBuilder quantityInput;
    private CustomEdittext inputField;
    private View rootView;
    private Handler handler;
    /**
     * True while a depth request is in flight, so ticks skip sending another. It is cleared by
     * onResult, by onEmpty, by the offline branch and on errors.
     */
    private boolean refreshing;
    /**
     * Limits the no-network alert to once per outage, and is reset when a check finds a
     * connection.
     */
    private boolean networkAlertShown;
    private LocalBroadcastHelper broadcastManager;
    private BottomSheetBehavior sheetBehavior;
    private CustomTextView labelView;
    /**
     * Label of the field being edited, which selects the input rules in canAcceptInput and for the
     * decimal key. The labels the code handles are "Price", "SL Trigger", "BP Trigger", "Qty" and
     * "Qty in lot".
     */
    private String label = "";

    private KeyActionListener keyListener;

    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (!refreshing) {
                refreshing = true;
                requestDepth();
            }
            // The task reschedules itself on every tick, whether or not a request went out, until
            // onDestroyView removes it; UserSession.autoRefreshMode is the delay in milliseconds.
            handler.postDelayed(refreshTask, UserSession.autoRefreshMode);
        }
    };

    private final KeyboardView.OnKeyboardActionListener keyActionListener =
            new KeyboardView.OnKeyboardActionListener() {

                @Override
                public void onKey(int keyCode, int[] keyCodes) {
                    // Codes 0–9 append that digit when the current label allows another one, -1
                    // deletes the last character and -2 adds a decimal point. Any other code
                    // changes nothing but is still reported below.
                    switch (keyCode) {
                        case 0:
                            if (canAcceptInput()) quantityInput.append("0");
                            break;
                        case 1:
                            if (canAcceptInput()) quantityInput.append("1");
                            break;
                        case 2:
                            if (canAcceptInput()) quantityInput.append("2");
                            break;
                        case 3:
                            if (canAcceptInput()) quantityInput.append("3");
                            break;
                        case 4:
                            if (canAcceptInput()) quantityInput.append("4");
                            break;
                        case 5:
                            if (canAcceptInput()) quantityInput.append("5");
                            break;
                        case 6:
                            if (canAcceptInput()) quantityInput.append("6");
                            break;
                        case 7:
                            if (canAcceptInput()) quantityInput.append("7");
                            break;
                        case 8:
                            if (canAcceptInput()) quantityInput.append("8");
                            break;
                        case 9:
                            if (canAcceptInput()) quantityInput.append("9");
                            break;

                        // Deleting from an empty buffer does nothing.
                        case -1: // delete key
                            if (quantityInput.length() >= 1) {
                                quantityInput.deleteCharAt(quantityInput.length() - 1);
                            }
                            break;

                        case -2: // decimal point key
                            // A decimal point is allowed only outside the two quantity labels and
                            // only once per value, and it skips the digit limits: "12" typed as a
                            // Price becomes "12.".
                            if (!labelView.getText().toString().equalsIgnoreCase("Qty") &&
                                    !labelView.getText().toString().equalsIgnoreCase("Qty in lot") &&
                                    !quantityInput.toString().contains(".")) {
                                quantityInput.append(".");
                            }
                            break;
                    }

                    // Runs after every key, so the field and the listener see the buffer even when
                    // the key was rejected.
                    inputField.setText(quantityInput);

                    if (keyListener != null) {
                        keyListener.onKeyAction(keyCode, quantityInput.toString());
                    }
                }

                @Override
                public void onText(CharSequence charSequence) {
                }

                @Override
                public void swipeLeft() {
                }

                @Override
                public void swipeRight() {
                }

                @Override
                public void swipeDown() {
                }

                @Override
                public void swipeUp() {
                }

                @Override
                public void onPress(int i) {
                }

                @Override
                public void onRelease(int i) {
                }
            };

    private synchronized void requestDepth() {
        // Returns early once detached, since getActivity() is needed for the network check and the
        // task.
        if (!isAdded()) return;

        try {
            if (NetworkUtils.isNetworkConnected(getActivity())) {
                networkAlertShown = false;

                String requestBits = String.valueOf(
                        FeedBit.getBitValue(FeedBit.DQ_MARKET_DEPTH_NEW));
                int digits = requestBits.length();
                long reqVal = ByteConverter.parseBinary(requestBits);

                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                // Same map layout as MarketDepthFragment: the exchange as a short, the scrip code,
                // and two identical request and digit pairs taken from the depth feed bit.
                map.put("Exchange", (short) exchange.getValue());
                map.put("ScripCode", scripCode);
                map.put("Req 1", reqVal);
                map.put("Digits 1", digits);
                map.put("Req 2", reqVal);
                map.put("Digits 2", digits);

                MarketDepthTask task =
                        new MarketDepthTask(2, getActivity(), map);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                task.setCallback(new MarketDepthTask.MarketDepthCallback() {
                    @Override
                    public void onResult(Context ctx, ArrayList<HoldingValue> buy, ArrayList<HoldingValueAlt> sell, long a, long b, long c) {
                        try {
                            // Drops results that arrive after the fragment is detached.
                            if (!isAdded()) return;

                            refreshing = false;

                            // An empty buy side resets the list to five zero rows instead of
                            // leaving it empty.
                            if (buy.size() <= 0) {
                                showEmptyDepth();
                            } else {
                                depthAdapter = new MarketDepthAdapter(
                                        getActivity(), buy, sell,
                                        (short) exchange.getValue(),
                                        keyListener);
                                depthList.setAdapter(depthAdapter);
                            }

                        } catch (Exception ex) {
                            ExceptionLogger.logException(ex);
                        }
                    }

                    @Override
                    public void onEmpty() {
                        refreshing = false;
                    }
                });


            } else {
                // The next tick tries again; the alert shows once until the network returns.
                refreshing = false;
                if (!networkAlertShown) {
                    networkAlertShown = true;
                    TradeDialogs.showNoNetworkAlert(getActivity());
                }
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
            refreshing = false;
            new ErrorReporter(getActivity())
                    .logException("callMktDepthAsyncTask", "Error", e, "FragmentMarketDepth");
        }

    }

    private boolean canAppendToQuantity() {
        if (quantityInput.toString().contains(".")) {
            String before = quantityInput.substring(0, quantityInput.indexOf("."));
            String after = quantityInput.substring(
                    quantityInput.indexOf(".") + 1,
                    quantityInput.length());

            // The number of decimal places is 4 when the exchange value ends in digit 3 (13 % 10 =
            // 3), and 2 otherwise.
            int limit = (exchange.getValue() % 10 == 3) ? 4 : 2;
            // With a point present, a new digit goes after it and is accepted while the part
            // before it has fewer than 10 characters and the part after it is below the limit.
            // With a limit of 2, "123.4" accepts one more digit and "123.45" is full. Without a
            // point, 8 or fewer characters accept another, so the value tops out at 9 digits.
            return before.length() - 1 < 9 && after.length() < limit;
        } else {
            return quantityInput.toString().length() < 9;
        }
    }

    /**
     * Five zero-valued rows per side keep the depth list in its ladder shape while there is no
     * data.
     */
    private void showEmptyDepth() {
        ArrayList<HoldingValue> buy = new ArrayList<>();
        ArrayList<HoldingValueAlt> sell = new ArrayList<>();

        for (int i = 0; i < 5; i++) {
            HoldingValue buyPrice = new HoldingValue();
            HoldingValueAlt sellPrice = new HoldingValueAlt();

            buyPrice.setPrice(0);
            buyPrice.setAmount(0);
            buyPrice.setVolume(0);
            buy.add(buyPrice);

            sellPrice.setPrice(0);
            sellPrice.setAmount(0);
            sellPrice.setVolume(0);
            sell.add(sellPrice);
        }

        depthAdapter =
                new MarketDepthAdapter(
                        getActivity(),
                        buy,
                        sell,
                        (short) exchange.getValue(),
                        keyListener);

        depthList.setAdapter(depthAdapter);
    }

    private void registerCollapseReceiver() {
        if (getActivity() == null) return;

        // The receiver is registered through the local broadcast helper for action
        // ACTION_MARKET_DEPTH_COLLAPSE, and onDestroyView unregisters it.
        broadcastManager = LocalBroadcastHelper.getInstance(getActivity());

        collapseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (getActivity() == null || !isAdded()) return;

                if (sheetBehavior == null || intent == null) return;

                // Intents without the "collapse" extra are ignored. True collapses an expanded
                // sheet and false expands it, each only when the sheet is not already in that
                // state.
                if (intent.hasExtra("collapse")) {
                    boolean collapse =
                            intent.getBooleanExtra("collapse", false);

                    if (collapse) {
                        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                        }
                    } else {
                        if (sheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                            sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    }
                }
            }
        };

        broadcastManager.registerReceiver(
                collapseReceiver,
                new IntentFilter("ACTION_MARKET_DEPTH_COLLAPSE"));
    }

    private void readArguments() {
        try {
            quantityInput = new StringBuilder();

            // Exchange and scrip code come from the parent's scrip, and scripCode takes the
            // scrip's getQuantity value; the cast requires the parent to be an
            // OrderInChartFragment.
            if (getParentFragment() != null) {
                exchange =
                        ((OrderInChartFragment) getParentFragment())
                                .scrip.getExchange();
                scripCode =
                        ((OrderInChartFragment) getParentFragment())
                                .scrip.getQuantity();
            }

            Bundle b = getArguments();
            if (b != null) {
                // The label selects the input rules, and the starting value seeds the buffer so
                // new keys extend the existing text.
                label = b.get("label").toString();
                labelView.setText(b.getString("label"));
                quantityInput.append(b.getString("fieldValue"));
                inputField.setText(quantityInput.toString());
            }

            // Created on the thread running onCreateView; the first run sends a request at once
            // and schedules the next tick.
            handler = new Handler();
            refreshTask.run();

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void bindViews() {
        try {
            CustomTextView toggleButton =
                    rootView.findViewById(R.id.btnHideShowDepth);
            inputField =
                    rootView.findViewById(R.id.edtQuantity);
            labelView =
                    rootView.findViewById(R.id.txtInputType);

            // BottomSheetBehavior.from throws unless this container's layout params carry a bottom
            // sheet behaviour inside a CoordinatorLayout.
            sheetBehavior =
                    BottomSheetBehavior.from(
                            (LinearLayout) rootView
                                    .findViewById(R.id.layout_chart_mkt_depth));

            depthList =
                    rootView.findViewById(R.id.listMarketDepth);

            Keyboard keyboard =
                    new Keyboard(getActivity(), R.xml.keyboard);
            KeyboardView keyboardView =
                    rootView.findViewById(R.id.keyboardview);

            keyboardView.setKeyboard(keyboard);
            // Turns off the key preview popups.
            keyboardView.setPreviewEnabled(false);
            keyboardView.setVisibility(View.VISIBLE);
            keyboardView.setEnabled(true);

            toggleButton.setOnClickListener(this);
            keyboardView.setOnKeyboardActionListener(keyActionListener);

            // When the parent selects another order field, the buffer, input field and label are
            // replaced, so later keys edit the new field under its rules.
            if (getParentFragment() != null) {
                ((OrderInChartFragment) getParentFragment())
                        .setOnFieldSelectionListener(new OrderInChartFragment.FieldSelectionListener() {
                            @Override
                            public void onFieldSelected(String value, String label) {
                                OrderKeyboardFragment.this.label = label;
                                quantityInput.setLength(0);
                                quantityInput.append(value);
                                inputField.setText(value);
                                labelView.setText(label);
                            }
                        });
            }

        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private boolean canAcceptInput() {
        // Price-like fields use the digit limits of canAppendToQuantity. Quantity fields accept
        // input while the shown text is under 10 characters, and any other label blocks digit
        // keys.
        switch (label) {
            case "Price":
            case "SL Trigger":
            case "BP Trigger":
                return canAppendToQuantity();
            case "Qty":
            case "Qty in lot":
                return inputField.getText().length() < 10;
            default:
                return false;
        }
    }

    public void setKeyListener(KeyActionListener listener) {
        keyListener = listener;
    }

    @Override
    public void onKeypadClosed() {
        // Closing the keypad pops this fragment's child back stack at once.
        getChildFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHideShowDepth:
                // Any state other than expanded expands the sheet, and expanded collapses it.
                if (sheetBehavior.getState() !=
                        BottomSheetBehavior.STATE_EXPANDED) {
                    sheetBehavior.setState(
                            BottomSheetBehavior.STATE_EXPANDED);
                } else {
                    sheetBehavior.setState(
                            BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            case R.id.btnClear:
                // Removes the last character of the buffer, as the keypad's delete key does.
                if (quantityInput.length() >= 1) {
                    quantityInput.deleteCharAt(quantityInput.length() - 1);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_order_keyboard, container, false);
        bindViews();
        // The order matters: views must be bound before readArguments writes the label and input
        // field, and showEmptyDepth needs the exchange that readArguments takes from the parent.
        readArguments();
        showEmptyDepth();
        registerCollapseReceiver();
        // Focus is taken so the root view receives hardware key events, including back.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( event.getAction() == KeyEvent.ACTION_DOWN )
                {
                    switch( keyCode )
                    {
                        // Back pops the enclosing fragment manager's stack and consumes the event;
                        // if there is no manager, the event is left unhandled.
                        case KeyEvent.KEYCODE_BACK:
                            if(getFragmentManager()!=null){
                                getFragmentManager().popBackStackImmediate();
                                return true;
                            }
                    }

                }
                return false;
            }
        } );
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops polling along with the view, and clears the flag so a later run is not blocked.
        handler.removeCallbacks(refreshTask);
        refreshing = false;
        if (broadcastManager != null &&
                collapseReceiver != null) {
            broadcastManager.unregisterReceiver(collapseReceiver);
        }
    }
}
