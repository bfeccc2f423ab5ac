/*
 * Reads an image URI from the launching intent, runs Google Mobile Vision text recognition on the
 * bitmap, and turns the recognised text into candidate scrip names. Those names are looked up in
 * ScripRepository and the matches are shown as a checkable list that can be filtered by exchange.
 * The chosen scrips, at most 50, go either to the market watch named in the intent or to the
 * WatchlistAdder "add to" dialog. Selection lives in each LegRecord's legActive flag.
 * filteredScrips is the shared list that the adapter, the counters and the add button all read,
 * and filtering swaps which list that field points to.
 */
package com.zenmera.androidsharemobile.MarketWatchOCR;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFetchTask;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.util.DropdownAdapter;
import app.util.ErrorCode;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import app.codec.AppConfig;

import app.service.AppHelper2;

import feedback.FeedbackUiState;
import feedback.SensorHelper;

import app.trading.OrderTicket;
import app.trading.WatchlistAdder;

import app.master2.ScripRepository;

import market.LegRecord;



import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddMWActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    ListView scripListView;
    ScripAdapter scripAdapter;
    Uri scannedUri;
    Bitmap scannedBitmap;
    String marketWatchName = "";
    String scannedText;
    String[] scripSymbols;
    /**
     * Tokens left after cleaning the OCR text, in scan order; they become the lookup keys for the
     * repository.
     */
    List<String> parsedNames = new ArrayList<>();
    /**
     * Full lookup result; the "All" filter points filteredScrips back at this list.
     */
    List<LegRecord> allScrips = new ArrayList<>();
    /**
     * The list currently on screen. Right after lookup it is the same object as allScrips, so
     * legActive changes made through either field affect both.
     */
    List<LegRecord> filteredScrips = new ArrayList<>();
    /**
     * Reused buffer for one exchange's rows. It is cleared and refilled on each BSE/NSE filter,
     * and filteredScrips then points to it.
     */
    List<LegRecord> exchangeScrips = new ArrayList<>();
    Context context;
    Boolean allSelected = false;
    TextView selectedCounter;
    LinearLayout selectedCounterLayout;
    TextView selectAllView;
    RelativeLayout headerLayout;
    LinearLayout noDataLayout;
    private ProgressDialog progressDialog;
    Button addButton;
    TextView scanAgainView;
    TextView exchangeSpinner;
    private ListPopupWindow exchangePopup;
    private DropdownAdapter exchangeAdapter;
    private TextRecognizer textRecognizer;
    Boolean loadMarketWatch;
    /**
     * Key and value are both legCount followed by legIndex as text, so a record picked twice
     * collapses to one entry.
     */
    private Map<String, String> selectedScrips = new HashMap<>();
    private int selectedExchangeIndex;
    private List<String> exchangeNames = new ArrayList<>();
    private int selectedExchangePosition = 0;

    /**
     * Brings the "Select All" label, allSelected and the counter in line with the rows' legActive
     * flags. For example, 3 rows with 2 checked gives 2 selected and 1 unselected, so the label reads "Select
     * All" and the counter shows 2.
     */
    private void refreshSelection() {
        // Notifies before counting so rows already reflect the toggled flag, and again afterwards.
        // With an empty list, 0 selected equals size 0, so the label becomes "Unselect All".
        scripAdapter.notifyDataSetChanged();
        int selectedCount = 0, unselectedCount = 0;

        for (LegRecord stockInfo : filteredScrips) {
            if (stockInfo.legActive)
                selectedCount++;
            else
                unselectedCount++;
        }

        if (selectedCount == filteredScrips.size()) {
            if (!allSelected) {
                allSelected = true;
            }
            selectAllView.setText("Unselect All");
        } else if (unselectedCount > 0) {
            if (allSelected) {
                allSelected = false;
            }
            selectAllView.setText("Select All");
        }
        scripAdapter.notifyDataSetChanged();
        updateCounter(selectedCount);
    }

    /**
     * Builds the dropdown entries as "All" followed by each exchange name once, in order of first
     * appearance. It must run after filteredScrips holds the lookup result.
     */
    private void loadExchangeNames() {
        exchangeNames.add("All");
        for (LegRecord stockInfo : filteredScrips) {
            String name = Exchanges.getExchangeName(stockInfo.legCount);
            if (!exchangeNames.contains(name)) {
                exchangeNames.add(name);
            }
        }
        // With selectedExchangeIndex at its default 0, the label starts as "All", the first entry.
        selectedExchangePosition = selectedExchangeIndex;
        exchangeSpinner.setText(exchangeNames.get(selectedExchangeIndex));
    }

    /**
     * Only the rows in filteredScrips are cleared. Records hidden by the current filter keep their
     * flags, but the add button reads only filteredScrips.
     */
    private void clearSelection() {
        for (LegRecord stockInfo : filteredScrips) {
            stockInfo.legActive = false;
        }
        scripAdapter.notifyDataSetChanged();
        selectAllView.setText("Select All");
    }

    private void parseScannedText() {
        //Remove junk and numericals from Scrips
        scannedText = scannedText.replace("NSE", "").replace("BSE", "").replace("NA", "");
        // Keeps only letters, spaces, newlines, '&' and '-', so digits, prices and punctuation are
        // dropped before splitting.
        scannedText = scannedText.replaceAll("[^a-zA-Z \n &-]+", "");
        scannedText = scannedText.trim();

        //Get Individual scrips from Text
        scripSymbols = (scannedText).split("[\\,;.\n]");

        for (String scrip : scripSymbols) {
            // Spaces inside a piece are removed, so "INFY LTD" becomes the single token "INFYLTD".
            // Tokens of two characters or fewer, such as "IT", are discarded.
            String token = scrip.replace(" ", "");
            if (!token.isEmpty() && token.length() > 2) {
                parsedNames.add(token);
            }
        }
    }

    private void showProgressDialog() {
        try {
            // The dialog is not cancelable and stays up until dismissProgressDialog runs after the
            // lookup or after recogniser start-up fails.
            progressDialog = new ProgressDialog(this, AppHelper2.getInstance().getProgressBarStyle());
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setIndeterminateDrawable(ContextCompat.getDrawable(this, R.drawable.progressbar_background));
            Window window = progressDialog.getWindow();
            if (window != null) {
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            progressDialog.show();
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(this).logException("displayProgressDialog", "Error", e, "AddMW Activity");
        }

    }

    private void dismissProgressDialog() {
        // Skips the dismissal once the activity is finishing and when no dialog is showing.
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs detection on the calling thread, which is the UI thread when reached from onCreate.
     * Each non-null block's text is joined with a trailing space, then parsed and looked up.
     */
    private void recognizeText(final Bitmap bitmap) {
        try {
            ImagePickerActivity.initialize(this);
            textRecognizer = new TextRecognizer.Builder(this.getApplicationContext()).build();
            // When the recogniser cannot start, the lists stay empty and only the dialog is
            // closed.
            if (!textRecognizer.isOperational()) {
                Toast.makeText(getApplicationContext(), "Oops ! Not able to start the text recognizer ...", Toast.LENGTH_LONG).show();
                dismissProgressDialog();
            } else {
                Frame frame = new Frame.Builder().setBitmap(bitmap).build();
                SparseArray<TextBlock> items = textRecognizer.detect(frame);
                StringBuilder strBuilder = new StringBuilder();
                for (int i = 0; i < items.size(); i++) {
                    TextBlock item = items.valueAt(i);
                    if (item != null && item.getValue() != null) {
                        strBuilder.append(item.getValue() + " ");
                    }
                }
                scannedText = strBuilder.toString();

                parseScannedText();

                //Fetch Scrips from Repository
                lookupScrips();

                // The adapter reads the filteredScrips field directly, so this refresh picks up
                // the list that lookupScrips assigned.
                scripAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            // Any failure during detection, parsing or lookup ends here with a generic toast.
            Toast.makeText(this, ErrorCode.ERR_CODE_UNKNOWN.getErrDescription(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts the parsed tokens to an array for the repository call, then fills the lists, shows
     * the empty state if needed, builds exchange names and closes the dialog, in that order.
     */
    private void lookupScrips() {
        scripSymbols = new String[parsedNames.size()];
        scripSymbols = parsedNames.toArray(scripSymbols);

        //Fetch Scrips from Repository
        allScrips = filteredScrips = (ScripRepository.getInstance().getScanedScrips(this, scripSymbols));

        updateEmptyView();

        //Set Exchange Names
        loadExchangeNames();

        dismissProgressDialog();
    }

    /**
     * Resets allSelected for every non-empty name. Names other than "All", "BSE" and "NSE" leave
     * filteredScrips unchanged. Flags on the newly shown rows are not touched here; onItemClick
     * clears them right after.
     */
    private void filterByExchange(String exchangeName) {
        if (!exchangeName.isEmpty()) {
            allSelected = false;
            switch (exchangeName) {
                case "All":
                    filteredScrips = allScrips;
                    scripAdapter.notifyDataSetChanged();
                    updateCounter(0);
                    break;
                case "BSE":
                    exchangeScrips.clear();
                    for (LegRecord stockInfo : allScrips) {
                        // BSE rows are recognised only by a legCount of 21.
                        if (stockInfo.legCount == 21)
                            exchangeScrips.add(stockInfo);
                    }
                    filteredScrips = exchangeScrips;
                    scripAdapter.notifyDataSetChanged();
                    updateCounter(0);
                    break;
                case "NSE":
                    exchangeScrips.clear();
                    for (LegRecord stockInfo : allScrips) {
                        // NSE rows are recognised only by a legCount of 11.
                        if (stockInfo.legCount == 11)
                            exchangeScrips.add(stockInfo);
                    }
                    filteredScrips = exchangeScrips;
                    scripAdapter.notifyDataSetChanged();
                    updateCounter(0);
                    break;
            }
        }
    }

    /*Select All toggling*/
    private void toggleSelectAll() {
        // Flips every visible row to the opposite of the current allSelected state. With an empty
        // list, selecting all gives a count of 0, so updateCounter hides the counter again.
        if (!allSelected) {
            allSelected = true;
            for (LegRecord stockInfo : filteredScrips)
                stockInfo.legActive = true;
            selectedCounterLayout.setVisibility(View.VISIBLE);
            updateCounter(filteredScrips.size());
            selectAllView.setText("Unselect All");
        } else if (allSelected) {
            allSelected = false;
            for (LegRecord stockInfo : filteredScrips)
                stockInfo.legActive = false;
            updateCounter(0);
            selectAllView.setText("Select All");
        }
        scripAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setTitle("Add Scrips");
    }

    private void updateEmptyView() {
        // Only hides the list. It is called once, after the lookup, so the views never need to be
        // restored.
        if (filteredScrips.size() == 0) {
            scripListView.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the app's configuration to a copy of the new one after each change.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(newConfig));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Configuration and theme are applied before setContentView, because a theme only affects
        // views inflated after it is set.
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));

        context = getApplicationContext();
        ThemeManager.applyTheme(this);
        setContentView(R.layout.activity_add_mw);
        setTitle("Add Scrips");

        exchangePopup = new ListPopupWindow(this);
        exchangeSpinner = (TextView) findViewById(R.id.spinnerExchanges);
        exchangeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExchangeDropdown();
            }
        });

        selectedCounter = (TextView) findViewById(R.id.tv_selected_counter);
        selectedCounterLayout = (LinearLayout) findViewById(R.id.ll_selected_counter);

        /*Select / Unselect All views and functioning*/
        selectAllView = (TextView) findViewById(R.id.tv_selectAll);
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelectAll();
            }
        });

        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data_ocr);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);

        scanAgainView = (TextView) findViewById(R.id.btnScanAgain);
        scanAgainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts scanning in the mode that uses the "add to" dialog and finishes this
                // screen, so returning does not show the old results.
                Intent scanIntent = new Intent(AddMWActivity.this, ScannerActivity.class);
                scanIntent.putExtra("LOADMARKETWATCH", false);
                startActivity(scanIntent);
                finish();
            }
        });

        addButton = (Button) findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MarketWatchFetchTask.isFetching = false;
                boolean isOneSelected = false;
                // Stops at the first checked row; with none checked only the "Select Atleast One
                // Scrip" toast is shown.
                for (LegRecord stockInfo : filteredScrips) {
                    if (stockInfo.legActive) {
                        isOneSelected = true;
                        break;
                    }
                }

                if (isOneSelected) {
                    //check if more than 50 scrips are selected
                    selectedScrips.clear();
                    boolean exceeding = false;
                    for (int i = 0; i < filteredScrips.size(); i++) {
                        if (filteredScrips.get(i).legActive) {
                            // The key joins the digits as text; legCount 11 and legIndex 2885 give
                            // "112885".
                            selectedScrips.put(filteredScrips.get(i).legCount + "" + filteredScrips.get(i).legIndex
                                    , filteredScrips.get(i).legCount + "" + filteredScrips.get(i).legIndex);
                            // Stops once the map reaches 51 entries, so exactly 50 selected scrips
                            // still pass.
                            if (selectedScrips.size() > 50) {
                                exceeding = true;
                                break;
                            }
                        }
                    }
                    if (!exceeding) {
                        // With LOADMARKETWATCH true, the scrips go straight to the market watch
                        // named in the intent instead of through the chooser dialog.
                        if (loadMarketWatch) {
                            WatchlistAdder wAdder = new WatchlistAdder(AddMWActivity.this);
                            final String addScripUrl = "https://api.example/mobapi/service/watchlist/createUpdateMarketWatch";
                            wAdder.addScrips(addScripUrl, marketWatchName, selectedScrips, (short) 6);
                            wAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int ch, String mode, String status, int bsNse) {
                                    // After a successful add, every tracked activity except the
                                    // first is finished. An order event with code 3 is then sent,
                                    // carrying ch in quantity and mode in limitPrice.
                                    if (OrderTicket.callback != null) {
                                        for (int i = 1; i < com.zenmera.genericmodule.Global.BaseActivity.activities.size(); i++) {
                                            com.zenmera.genericmodule.Global.BaseActivity.activities.get(i).finish();
                                        }
                                        OrderTicket ticket = new OrderTicket();
                                        ticket.quantity = ch;
                                        ticket.limitPrice = mode;
                                        OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                    }
                                }
                            });
                        } else {
                            final WatchlistAdder wAdder = new WatchlistAdder(AddMWActivity.this);
                            wAdder.showAddToDialog(selectedScrips);
                            // Keys the user picks in the dialog are unchecked here through
                            // removeExisting.
                            wAdder.setSelectionListener(new WatchlistAdder.SelectionListener() {
                                @Override
                                public void onItemsSelected(ArrayList<String> res) {
                                    removeExisting(res);
                                }
                            });
                            wAdder.setAddCompleteListener(new WatchlistAdder.AddCompleteListener() {
                                @Override
                                public void onScripAdded(int ch, String mode, String status, int bsNse) {
                                    if (OrderTicket.callback != null) {
                                        for (int i = 1; i < com.zenmera.genericmodule.Global.BaseActivity.activities.size(); i++) {
                                            com.zenmera.genericmodule.Global.BaseActivity.activities.get(i).finish();
                                        }
                                        OrderTicket ticket = new OrderTicket();
                                        ticket.quantity = ch;
                                        ticket.limitPrice = mode;
                                        OrderTicket.callback.onOrderEvent((short) 3, ticket);
                                    }
                                }
                            });
                        }
                    } else
                        Toast.makeText(getApplicationContext(), "Cannot Add More than 50 Scrips", Toast.LENGTH_LONG).show();
                } else
                    Toast.makeText(getApplicationContext(), "Select Atleast One Scrip", Toast.LENGTH_LONG).show();

            }
        });

        scripListView = (ListView) findViewById(R.id.list_view_scrips_scan);
        scripAdapter = new ScripAdapter(this, filteredScrips);
        scripListView.setAdapter(scripAdapter);
        scripListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap anywhere on a row toggles its flag; refreshSelection then redraws the
                // checkbox and recounts.
                filteredScrips.get(position).legActive = !filteredScrips.get(position).legActive;
                refreshSelection();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            // The image arrives as a URI string under "scanned_data". The market watch name is
            // read only when LOADMARKETWATCH is true.
            scannedUri = Uri.parse(intent.getStringExtra("scanned_data"));
            loadMarketWatch = intent.getExtras().getBoolean("LOADMARKETWATCH");
            if (loadMarketWatch) {
                marketWatchName = intent.getExtras().getString("MARKETWATCH");
            }
        }

        try {
            // On IOException scannedBitmap stays null and recognition still runs; failures inside
            // recognizeText are caught there.
            scannedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), scannedUri);
        } catch (IOException e) {
            ExceptionLogger.logException(e);
        }

        // The dialog is shown before the blocking recognition call so it is already visible while
        // detection runs.
        showProgressDialog();

        recognizeText(scannedBitmap);
    }

    /*Unchecks the listed scrips whose keys are in the given list*/
    private void removeExisting(ArrayList<String> res) {
        // The leading "" makes the key string concatenation, not int addition. legCount 11 and
        // legIndex 5 give "115" rather than 16, matching the keys built for selectedScrips.
        for (int i = 0; i < filteredScrips.size(); i++)
            if (res.contains("" + filteredScrips.get(i).legCount + filteredScrips.get(i).legIndex))
                filteredScrips.get(i).legActive = false;
        refreshSelection();
    }

    /*updating selected scrips counter*/
    private void updateCounter(int period) {
        // Any count of 0 or less hides the counter instead of showing "0".
        if (period > 0) {
            selectedCounterLayout.setVisibility(View.VISIBLE);
            selectedCounter.setText("" + period);
        } else selectedCounterLayout.setVisibility(View.GONE);
    }

    /*for exchange filter dropdown popup*/
    private void showExchangeDropdown() {
        // The popup is sized to fit every entry. With 3 entries and an item height of 48.0 px,
        // 144.0 + 0.5 truncates to 144.
        int height = (int) (exchangeNames.size() * getResources().getDimension(R.dimen.marketwatch_spinner_item_height) + 0.5f);
        exchangePopup.setHeight(height);
        // A new adapter is created on each opening, so it always reflects the current
        // exchangeNames list; the highlight comes from selectedExchangePosition.
        exchangeAdapter = new DropdownAdapter(AddMWActivity.this, exchangeNames);
        exchangePopup.setAdapter(exchangeAdapter);
        exchangeAdapter.setSelectedPosition(selectedExchangePosition);
        exchangePopup.setAnchorView(exchangeSpinner);
        exchangePopup.setModal(true);
        exchangePopup.setSelection(selectedExchangeIndex);
        int width = (int) (getResources().getDimension(R.dimen.mw_scripname_width));
        exchangePopup.setWidth(width);
        // Item clicks in the popup go to this activity's onItemClick, which is separate from the
        // list's row listener set in onCreate.
        exchangePopup.setOnItemClickListener(this);
        exchangePopup.show();
        FeedbackUiState.getInstance().setListPopup(exchangePopup);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        // Updates the label and highlight first, then filters. clearSelection must run after
        // filterByExchange so it unchecks the newly visible rows and matches allSelected, which
        // was reset to false.
        selectedExchangePosition = i;
        exchangeSpinner.setText(parent.getItemAtPosition(i).toString());
        exchangeAdapter.setSelectedPosition(i);
        exchangePopup.setSelection(i);
        exchangePopup.dismiss();
        filterByExchange(parent.getItemAtPosition(i).toString());
        clearSelection();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Unregisters the sensor listener that onResume registers. Failures are only logged so
            // pausing is never interrupted.
            SensorHelper.sensorManager.unregisterListener(SensorHelper.sensorListener);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Registers the sensor listener again on each resume, pairing with the unregister in
            // onPause.
            SensorHelper.getInstance().register(this, getSupportFragmentManager(), false, "");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        AppConfig.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    /**
     * Backs the list with the outer filteredScrips field rather than the list given to the
     * constructor. Any reassignment of that field therefore shows after notifyDataSetChanged.
     */
    public class ScripAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;

        public ScripAdapter(Context context, List<LegRecord> list) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return filteredScrips.size();
        }

        @Override
        public LegRecord getItem(int position) {
            // An out-of-range position, or an empty list, returns a new empty LegRecord rather
            // than throwing.
            if (filteredScrips.size() != 0) {
                if (position < filteredScrips.size())
                    return filteredScrips.get(position);
                else {
                    return new LegRecord();
                }
            } else {
                return new LegRecord();
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern: a recycled row keeps its holder in its tag, so child views are
         * looked up only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_scanner_scrip, parent, false);
                holder = new ViewHolder();

                holder.symbolView = (TextView) convertView.findViewById(R.id.symbol);
                holder.exchangeView = (TextView) convertView.findViewById(R.id.txtExchange);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbx_scrip);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is stored on the checkbox on every bind because recycled rows move
            // between positions; the click listener reads this tag instead of a captured index.
            holder.checkBox.setTag(position);

            // Guards against a position past the end when the list shrank before the view was
            // refreshed.
            if (filteredScrips.size() > position) {
                holder.symbolView.setText(filteredScrips.get(position).legName);
                String scripExchange = Exchanges.getExchangeName(filteredScrips.get(position).legCount);
                holder.exchangeView.setText(scripExchange);
                holder.checkBox.setChecked(filteredScrips.get(position).legActive);
            }

            final ViewHolder currentHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the checkbox's new state into legActive only while the tagged
                    // position is still in range, then recounts through refreshSelection.
                    if (filteredScrips.size() > (int) currentHolder.checkBox.getTag()) {
                        filteredScrips.get((int) currentHolder.checkBox.getTag()).legActive =
                                currentHolder.checkBox.isChecked();
                        refreshSelection();
                    }
                }
            });
            return convertView;
        }

    }

    /**
     * Holds the three child views of one row, stored as the row's tag so getView can reuse them.
     */
    static class ViewHolder {
        protected TextView symbolView;
        protected TextView exchangeView;
        protected CheckBox checkBox;
    }

}
