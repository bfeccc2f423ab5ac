/*
 * Lets the user edit one market watch: rows can be flagged and deleted, or reordered by drag or by
 * the top and bottom icons, and the new order is then sent to the server. The activity and its
 * inner adapter share the `scrips` field, and every reorder, flag change and deletion changes that
 * list in place. The order as opened is kept in `savedScripsKey`, so an unchanged order closes the
 * screen without a request. Both the delete path and the submit path post a reversed key through
 * `MarketWatchPostTask`. When the returned count matches, each path calls the static listener and
 * finishes, so `setListener` must be called before a post succeeds.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.service.AppHelper2;
import app.tableheader.ItemTouchCallback;
import app.tableheader.ItemTouchViewHolder;
import app.tableheader.SwipeMoveListener;
import app.tableheader.ViewHolderCallback;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import feedback.FeedbackUiState;

import quote2.MarketData;
import quote2.ScripLimit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ManageScrips extends BaseActivity implements ViewHolderCallback {
    private RecyclerView recyclerView;
    private ScripAdapter adapter;
    /**
     * The rows shown by the adapter. The adapter reads this field directly, so it always shows the
     * list currently held here.
     */
    private ArrayList<ScripInfoModified> scrips;
    private ItemTouchHelper itemTouchHelper;
    private Button undoButton;
    private Button deleteButton;
    private CheckBox selectAllCheckBox;
    private ImageView deleteIcon;
    private ProgressDialog progressDialog;
    /**
     * Static, so it is shared by every instance of this screen, and the last `setListener` call
     * wins.
     */
    private static ManageScrips.ScripsListener listener;
    /**
     * Key of the list as it was opened. It is set to null when the screen closes with the order
     * unchanged or the list empty.
     */
    private StringBuilder savedScripsKey;
    /**
     * Key of the order that is sent on submit, also passed to the listener after a successful
     * post.
     */
    String currentScripsKey;
    /**
     * Mirrors the select-all checkbox, so `updateSelectAllState` only touches the checkbox when
     * the state really changes.
     */
    private Boolean allSelected = false;
    private String marketWatchName;
    private TextView marketNameView;
    private String tag = this.getClass().getSimpleName();
    /**
     * Filled on a successful delete with every market watch entry, after the matching entry has
     * been updated, and then saved to preferences.
     */
    private ArrayList<ScripLimit> retainedScrips = new ArrayList<>();
    /**
     * True when at least one row was flagged at the last delete attempt.
     */
    boolean hasSelection = false;

    /**
     * The adapter passes the same list back, so the assignment leaves the reference as it is and
     * the call only scrolls: to index 0 when `toTop` is true, otherwise to the last index.
     */
    public void updateScrips(ArrayList<ScripInfoModified> newScrips, boolean toTop) {
        scrips = newScrips;
        if (toTop) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.scrollToPosition(newScrips.size() - 1);
        }
    }

    /**
     * Called from the drag handle's touch listener, so a drag can start without a long press.
     */
    @Override
    public void onViewHolderAction(RecyclerView.ViewHolder holder) {
        itemTouchHelper.startDrag(holder);
    }

    /**
     * The configuration is passed as a new copy on each change, so the app settings are applied
     * again on rotation and similar changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.fragment_manage_scrips);
        setTitle("Manage Scrips");
        Intent intent = getIntent();
        marketWatchName = intent.getStringExtra("mwName");
        // Can be null if the extra is missing. The key loop below checks for null, and
        // `getItemCount` returns 0 in that case.
        scrips = intent.getParcelableArrayListExtra("scripInfos");
        recyclerView = findViewById(R.id.rvScrips);
        deleteButton = findViewById(R.id.deleteRow);
        undoButton = findViewById(R.id.undo_delete);
        selectAllCheckBox = findViewById(R.id.allCheck);
        deleteIcon = findViewById(R.id.ivDelete);
        marketNameView = findViewById(R.id.marketName);

        // Key of the list as opened, used to detect whether the order changed
        savedScripsKey = new StringBuilder();
        if (scrips != null) {
            for (int i = 0; i < scrips.size(); i++) {
                if (i > 0) savedScripsKey.append(",");
                // The empty append adds nothing, so the exchange value and the token are joined
                // with no separator. For example, exchange 1 with token 22 and exchange 2 with
                // token 5 give "122,25".
                savedScripsKey.append(scrips.get(i).scrip.getExchange().getValue())
                        .append("")
                        .append(scrips.get(i).scrip.getToken());
            }
        }

        // The header shows the underlined name only when a name was passed in. Otherwise it keeps
        // its layout text.
        if (!TextUtils.isEmpty(marketWatchName)) {
            SpannableString underlinedName = new SpannableString(marketWatchName);
            underlinedName.setSpan(new UnderlineSpan(), 0, marketWatchName.length(), 0);
            marketNameView.setText(underlinedName);
        }

        // The constructor does not store the list passed here. Rows are read from the activity's
        // `scrips` field.
        adapter = new ScripAdapter(this, scrips, this);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        ItemTouchCallback touchCallback = new ItemTouchCallback(adapter);
        itemTouchHelper = new ItemTouchHelper(touchCallback);
        // The helper handles drags started from `onViewHolderAction`. Moves reach the adapter's
        // `onItemMoved` through the touch callback.
        itemTouchHelper.attachToRecyclerView(recyclerView);

        selectAllCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row's flag is forced to the checkbox's new state, and then all rows are
                // redrawn so that each row checkbox matches.
                allSelected = selectAllCheckBox.isChecked();
                if (allSelected) {
                    for (ScripInfoModified scrip : scrips) {
                        if (!scrip.flagged) {
                            scrip.flagged = true;
                        }
                    }
                } else {
                    for (ScripInfoModified scrip : scrips) {
                        if (scrip.flagged) {
                            scrip.flagged = false;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the flags and closes the screen without a request, so the listener
                // is not told of any change.
                clearSelection();
                allSelected = false;
                MarketWatchFetchTask.isFetching = false;
                closeScreen();
            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the delete confirmation for the flagged rows.
                confirmDelete();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button submits the current order. It does not delete anything.
                submitWatchlistUpdate();
            }
        });
    }

    /**
     * Unflags every row. Reordering done so far stays in the list.
     */
    private void clearSelection() {
        for (ScripInfoModified scrip : scrips) {
            if (scrip.flagged) {
                scrip.flagged = false;
            }
        }
    }

    /**
     * hasSelection is reset on each call and set again from the current flags, and Cancel also
     * resets it.
     */
    private void confirmDelete() {
        // Clears the shared fetch flag before the delete flow starts.
        MarketWatchFetchTask.isFetching = false;
        hasSelection = false;
        for (ScripInfoModified scrip : scrips) {
            if (scrip.flagged) {
                hasSelection = true;
            }
        }
        // The confirmation is shown only if at least one row is flagged. With nothing flagged, the
        // toast at the end is shown instead.
        if (hasSelection) {
            final Dialog confirmDialog = new Dialog(this);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            confirmDialog.setContentView(R.layout.dialog_alert_with_two_buttons_old);
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The listener runs on every layout pass, so the width passed to `setDialogWidth` (320
            // and 480) is applied again after each relayout.
            confirmDialog.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Window window = confirmDialog.getWindow();
                    AppHelper2.getInstance().setDialogWidth(320, 480, window, ManageScrips.this);
                }
            });
            // Not cancelable, so only OK or Cancel closes the dialog.
            confirmDialog.setCancelable(false);

            TextView titleText = confirmDialog.findViewById(R.id.titleTextView);
            TextView messageText = confirmDialog.findViewById(R.id.msgTextView);
            TextView okButton = confirmDialog.findViewById(R.id.okBtn);
            TextView cancelButton = confirmDialog.findViewById(R.id.cancelBtn);

            titleText.setText("Delete");
            messageText.setText("Are you sure you want to delete?");
            okButton.setText("OK");
            cancelButton.setText("Cancel");

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.cancel();
                    // Removing through the iterator avoids a ConcurrentModificationException
                    // during the loop. For example, rows A, B, C with B flagged leave A, C.
                    Iterator<ScripInfoModified> iterator = scrips.iterator();
                    while (iterator.hasNext()) {
                        ScripInfoModified scrip = iterator.next();
                        if (scrip.flagged) {
                            iterator.remove();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    MarketWatchPostTask postTask = new MarketWatchPostTask(getApplicationContext(), 27);
                    StringBuilder scripsKey = new StringBuilder();
                    // The key is built from a reversed copy, so `scrips` keeps its displayed order
                    // here. For example, rows A, C are sent as C, A.
                    ArrayList<ScripInfoModified> tempScrips = new ArrayList<>();
                    tempScrips.addAll(scrips);
                    Collections.reverse(tempScrips);
                    for (int i = 0; i < tempScrips.size(); i++) {
                        if (i > 0) scripsKey.append(",");
                        scripsKey.append(tempScrips.get(i).scrip.getExchange().getValue())
                                .append("")
                                .append(tempScrips.get(i).scrip.getToken());
                    }
                    String key = scripsKey.toString();
                    LogHelper.logError(tag, "scrips to be retained " + key);
                    // Sends the watch name, the fixed value 5, the reversed key and the number of
                    // rows left.
                    postTask.buildScripListParams(marketWatchName, (short) 5, key, (short) tempScrips.size());
                    postTask.runRequest("https://trading.example/mobile/service/watchlist/createUpdateMarketWatch");
                    showProgressDialog();
                    postTask.setListener(new MarketWatchPostTask.PostListener() {
                        @Override
                        public void onFeedLoaded(ArrayList<ScripLimit> scripLimits, List<MarketData> marketData, String name) {
                        }

                        @Override
                        public void onListLoaded(ArrayList<ScripLimit> scripLimits, String watchListName) {
                        }

                        @Override
                        public void onCreated(String name, short scripCount, String key, int requestedCount) {
                            LogHelper.logError(tag, "message " + scripCount + " actionFlag " + requestedCount);
                            dismissProgressDialog();
                            if (scripCount == requestedCount) {
                                ArrayList<ScripInfoModified> scripInfos = scrips;
                                StringBuilder buffer = new StringBuilder();
                                // `scripInfos` is the same list as `scrips`, so this reverses
                                // `scrips` in place. The key built next, and the list handed to
                                // the listener, are therefore in the same reversed order that was
                                // sent.
                                Collections.reverse(scripInfos);
                                for (int i = 0; i < scripInfos.size(); i++) {
                                    if (i > 0) buffer.append(",");
                                    buffer.append(scrips.get(i).scrip.getExchange().getValue())
                                            .append("")
                                            .append(scrips.get(i).scrip.getToken());
                                }
                                LogHelper.logInfo("abc", "to the listener " + buffer.toString());
                                // Every stored entry is copied into `retainedScrips`. Only the
                                // entry whose symbol matches the watch name, ignoring case, gets
                                // the new row count and an empty series.
                                ArrayList<ScripLimit> scripLimits = SharedPrefs.getInstance(getApplicationContext()).getMarketWatchList();
                                for (int i = 0; i < scripLimits.size(); i++) {
                                    ScripLimit limit = scripLimits.get(i);
                                    if (limit.getSymbol().equalsIgnoreCase(marketWatchName)) {
                                        limit.setCount(scrips.size());
                                        limit.setSeries("");
                                    }
                                    retainedScrips.add(limit);
                                }
                                SharedPrefs.getInstance(getApplicationContext()).clearWatchList();
                                scripLimits.add(0, SharedPrefs.getInstance(getApplicationContext()).getLastViewedMw());
                                // The stored list is cleared and then replaced by
                                // `retainedScrips`.
                                SharedPrefs.getInstance(getApplicationContext()).saveMarketWatchList(retainedScrips);
                                // Passes true so the caller scrolls to the top after a delete.
                                listener.onScripsUpdated(true, scrips, buffer.toString());
                                closeScreen();
                            }
                        }

                        @Override
                        public void onRenamed(int newCount, short scripCount, String name) {
                        }

                        @Override
                        public void onError(String errorMessage) {
                            // Both "session_expired" and "aes_expired" show the session-expired
                            // dialog. Any other message shows a generic toast. A null message
                            // throws inside the try and is only logged.
                            dismissProgressDialog();
                            try {
                                if (errorMessage.equals("session_expired")) {
                                    new TradeDialogs(ManageScrips.this).showSessionExpired(ManageScrips.this);
                                    return;
                                }
                                if (errorMessage.equals("aes_expired")) {
                                    new TradeDialogs(ManageScrips.this).showSessionExpired(ManageScrips.this);
                                    return;
                                }
                                AppHelper2.getInstance().showToast(ManageScrips.this, getString(R.string.unknow_error_occur), 0);
                            } catch (Exception e) {
                                ExceptionLogger.logException(e);
                            }
                        }
                    });
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog but leaves the rows flagged, so a later delete attempt
                    // still sees them.
                    confirmDialog.cancel();
                    hasSelection = false;
                }
            });
            // Recorded so that `submitWatchlistUpdate` can dismiss this dialog if it is still
            // showing.
            FeedbackUiState.getInstance().setDialog(confirmDialog);
            // Showing a dialog for a finishing activity can throw a BadTokenException, so it is
            // skipped in that case.
            if (!isFinishing()) {
                confirmDialog.show();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please select scrip(s) to delete", Toast.LENGTH_SHORT).show();
        }
    }

    private void submitWatchlistUpdate() {
        try {
            // Dismisses any dialog recorded in `FeedbackUiState`. Any failure is logged and the
            // submit continues.
            if (FeedbackUiState.getInstance().getDialog() != null && FeedbackUiState.getInstance().getDialog().isShowing()) {
                FeedbackUiState.getInstance().getDialog().dismiss();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        MarketWatchPostTask postTask = new MarketWatchPostTask(getApplicationContext(), 27);
        if (scrips != null) {
            // The key is built in the displayed order so it can be compared with the key saved in
            // `onCreate`.
            currentScripsKey = buildScripsKey();
            // finish() does not return from this method, so when the order is unchanged or the
            // list is empty, the method returns after closing the screen.
            if (savedScripsKey != null && savedScripsKey.toString().equals(currentScripsKey)) {
                closeScreen();
                savedScripsKey = null;
                return;
            } else if (scrips.size() == 0) {
                closeScreen();
                savedScripsKey = null;
                return;
            }
            // Reverses the shared list in place, then rebuilds the key, so the request and the
            // listener both get the reversed order. For example, displayed A, B, C becomes C, B,
            // A.
            Collections.reverse(scrips);
            currentScripsKey = buildScripsKey();
        } else {
            // With no list at all, the screen closes without a request.
            closeScreen();
            return;
        }
        // Same parameters as the delete path: the watch name, 5, the reversed key and the row
        // count.
        postTask.buildScripListParams(marketWatchName, (short) 5, currentScripsKey, (short) scrips.size());
        postTask.runRequest("https://trading.example/mobile/service/watchlist/createUpdateMarketWatch");
        // Uses the app-wide progress indicator, not this activity's `progressDialog`, and every
        // callback that finishes the request hides it.
        AppConfig.getInstance().showProgress(this, true);
        postTask.setListener(new MarketWatchPostTask.PostListener() {
            @Override
            public void onFeedLoaded(ArrayList<ScripLimit> scripLimits, List<MarketData> marketData, String watchListName) {
            }

            @Override
            public void onListLoaded(ArrayList<ScripLimit> scripLimits, String watchListName) {
            }

            @Override
            public void onCreated(String name, short message, String markets, int count) {
                AppConfig.getInstance().hideProgress();
                // Only a count that matches the one requested passes the list on and closes the
                // screen. Otherwise the screen stays open with the list already reversed.
                if (message == count && scrips != null) {
                    // Passes false so the caller does not scroll to the top after a reorder.
                    listener.onScripsUpdated(false, scrips, currentScripsKey);
                    closeScreen();
                }
            }

            @Override
            public void onRenamed(int count, short message, String markets) {
            }

            @Override
            public void onError(String errorMessage) {
                // Error handling matches the delete path, except the generic error is shown with a
                // plain Toast.
                AppConfig.getInstance().hideProgress();
                try {
                    if (errorMessage.equals("session_expired")) {
                        new TradeDialogs(ManageScrips.this).showSessionExpired(ManageScrips.this);
                        return;
                    }
                    if (errorMessage.equals("aes_expired")) {
                        new TradeDialogs(ManageScrips.this).showSessionExpired(ManageScrips.this);
                        return;
                    }
                    Toast.makeText(ManageScrips.this, getString(R.string.unknow_error_occur), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
            }
        });
    }

    private void closeScreen() {
        finish();
    }

    /**
     * Writes the static field, so the listener is shared by every instance and outlives this
     * activity.
     */
    public void setListener(ScripsListener scripsListener) {
        listener = scripsListener;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppHelper2.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    private void showProgressDialog() {
        // The dialog is cancelable, so back can hide it while the request keeps running. A later
        // `onCreated` or `onError` then calls dismiss on a dialog that is not showing, which does
        // nothing.
        progressDialog = new ProgressDialog(this, AppHelper2.getInstance().getProgressBarStyle());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.please_wait));
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        // Safe to call before any dialog exists or after it was hidden, as `onDestroy` does.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Sets the select-all checkbox from the row flags. For example, with 3 rows, 3 flagged checks
     * it, and unflagging one (2 flagged, 1 not) unchecks it. An empty list counts as all flagged,
     * since 0 equals the size.
     */
    private void updateSelectAllState() {
        adapter.notifyDataSetChanged();
        int flaggedCount = 0;
        int unflaggedCount = 0;
        for (ScripInfoModified scrip : scrips) {
            if (scrip.flagged) {
                flaggedCount++;
            } else {
                unflaggedCount++;
            }
        }
        if (flaggedCount == scrips.size()) {
            if (!allSelected) {
                allSelected = true;
                selectAllCheckBox.setChecked(true);
            }
        } else if (unflaggedCount > 0 && allSelected) {
            allSelected = false;
            selectAllCheckBox.setChecked(false);
        }
        adapter.notifyDataSetChanged();
    }

    // Comma-separated exchange code and token of each scrip, in list order
    private String buildScripsKey() {
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < scrips.size(); i++) {
            if (i > 0) key.append(",");
            key.append(scrips.get(i).scrip.getExchange().getValue())
                    .append("")
                    .append(scrips.get(i).scrip.getToken());
        }
        return key.toString();
    }

    /**
     * `toTop` is true after a delete and false after a reorder submit. `newKey` is the reversed
     * key built on that path.
     */
    public interface ScripsListener {
        void onScripsUpdated(boolean toTop, ArrayList<ScripInfoModified> updatedScrips, String newKey);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog so it does not stay attached to a destroyed window.
        dismissProgressDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The toolbar's up arrow acts like the back key.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-static, so it reads and changes the activity's `scrips` field directly. It also acts as
     * the move listener for the touch helper. `context` is kept to resolve the theme colour for
     * labels.
     */
    public class ScripAdapter extends RecyclerView.Adapter<ScripViewHolder> implements SwipeMoveListener {
        private Context context;
        private LayoutInflater inflater;
        private ViewHolderCallback callback;

        public ScripAdapter(Context context, List<ScripInfoModified> scripList, ViewHolderCallback holderCallback) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.callback = holderCallback;
        }

        @Override
        public void onItemMoved(int fromPosition, int toPosition) {
            // Swaps the two positions in the data first, so the list matches the move that the
            // adapter then reports. `updateScrips(false)` scrolls to the last row on every move.
            Collections.swap(scrips, fromPosition, toPosition);
            updateScrips(scrips, false);
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemSwiped(int position) {
        }

        @Override
        public ScripViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.manage_scrip_row, parent, false);
            return new ScripViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ScripViewHolder holder, final int position) {
            holder.checkBox.setTag(Integer.valueOf(position));
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's position at click time, not the bound `position`, because
                    // rows may have moved since binding. -1 (no position) fails the check.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition >= 0 && scrips.size() > adapterPosition) {
                        scrips.get(adapterPosition).flagged = holder.checkBox.isChecked();
                        updateSelectAllState();
                    }
                }
            });
            if (scrips.size() > position) {
                ScripInfoModified scripInfo = scrips.get(position);
                if (scripInfo != null) {
                    holder.checkBox.setChecked(scripInfo.flagged);
                    holder.exchangeView.setText(Exchanges.getExchangeString(scripInfo.scrip.getExchange().getValue(), false));
                    // The exchange text field is hidden, and the exchange is shown inside the
                    // label instead.
                    holder.exchangeView.setVisibility(View.GONE);
                    String sellQty = scripInfo.scrip.getSymbol();
                    String exchangeString = Exchanges.getExchangeString(scripInfo.scrip.getExchange().getValue(), false);
                    // The label is the scrip symbol, then the exchange, then a
                    // space. For example, "ABC" and "NSE" give "ABC NSE ". The exchange part is
                    // drawn at 0.7 size, and everything from index 3 to the end is tinted and
                    // italic.
                    String combinedText = sellQty + " " + exchangeString + " ";
                    SpannableStringBuilder builder = new SpannableStringBuilder(combinedText);
                    // `lastIndexOf` places the size span on the trailing exchange copy, even if
                    // the symbol contains the same text.
                    int startIndex = combinedText.lastIndexOf(exchangeString);
                    builder.setSpan(new RelativeSizeSpan(0.7f), startIndex, startIndex + String.valueOf(exchangeString).length(), 33);
                    builder.setSpan(new ForegroundColorSpan(AppHelper2.getInstance().getThemeColor(context, R.attr.fortyPercentStyle)), sellQty.length(), builder.length(), 33);
                    builder.setSpan(new StyleSpan(Typeface.ITALIC), sellQty.length(), builder.length(), 0);
                    holder.labelView.setText(builder);
                }
            }
            holder.topIcon.setTag(Integer.valueOf(position));
            holder.topIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the row to index 0 through `AppConfig`, then scrolls to the top and
                    // reports the move.
                    AppConfig.getInstance().moveItem(holder.getAdapterPosition(), 0, scrips);
                    updateScrips(scrips, true);
                    notifyItemMoved(holder.getAdapterPosition(), 0);
                }
            });
            holder.bottomIcon.setTag(Integer.valueOf(position));
            holder.bottomIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moves the row to the last index, then scrolls to the end and reports the
                    // move.
                    AppConfig.getInstance().moveItem(holder.getAdapterPosition(), scrips.size() - 1, scrips);
                    updateScrips(scrips, false);
                    notifyItemMoved(holder.getAdapterPosition(), scrips.size() - 1);
                }
            });
            holder.labelView.setTag(Integer.valueOf(position));
            holder.labelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the label flips the row's flag and checkbox together, just as
                    // tapping the checkbox does.
                    if (holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() <= scrips.size()) {
                        if (scrips.get(holder.getAdapterPosition()).flagged) {
                            holder.checkBox.setChecked(false);
                        } else {
                            holder.checkBox.setChecked(true);
                        }
                        scrips.get(holder.getAdapterPosition()).flagged = holder.checkBox.isChecked();
                        updateSelectAllState();
                    }
                }
            });
            holder.dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the initial touch starts a drag through the activity callback.
                    // Returning false lets the handle still get the rest of the touch events.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        callback.onViewHolderAction(holder);
                    }
                    return false;
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for a null list, so the view shows no rows instead of failing.
            return scrips == null ? 0 : scrips.size();
        }
    }

    /**
     * Holds each row's views. Both item-touch hooks are empty, so a dragged row gets no visual
     * change from the holder.
     */
    static class ScripViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        protected TextView labelView;
        protected CheckBox checkBox;
        private ImageView topIcon;
        private ImageView bottomIcon;
        private ImageView dragHandle;
        protected TextView exchangeView;
        private RelativeLayout mainLayout;

        public ScripViewHolder(View itemView) {
            super(itemView);
            this.labelView = itemView.findViewById(R.id.tvLabel);
            this.checkBox = itemView.findViewById(R.id.check);
            this.topIcon = itemView.findViewById(R.id.ivTop);
            this.bottomIcon = itemView.findViewById(R.id.ivBottom);
            this.dragHandle = itemView.findViewById(R.id.imageView);
            this.exchangeView = itemView.findViewById(R.id.txtExchange);
            this.mainLayout = itemView.findViewById(R.id.mainLayout);
        }

        @Override
        public void onItemSelected() {
        }

        @Override
        public void onItemClear() {
        }
    }
}
