/*
 * Shows the scrips of one market watch for reordering by drag and for removal with an undo row,
 * then sends the new order to the server on Done. ScripAdapter reads the scrips field directly, so
 * Done serialises whatever order that list holds when it is tapped. Done builds a comma-separated
 * list of exchange value plus scrip code and finishes at once when it matches the list captured in
 * onCreate. Otherwise it posts the list through MarketWatchUpdater behind a progress dialog. The
 * callback either hands the scrips and the string to the static listener and finishes, or restores
 * the list order and the buttons and shows an error.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.DynamicViews.DynamicListView;
import com.zenmera.androidsharemobile.Global.AppLog;
import com.zenmera.androidsharemobile.Global.ErrorLogger;
import com.zenmera.androidsharemobile.Global.dialog.error.ErrorInfo;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Utils.ConfirmDialogHelper;
import com.zenmera.androidsharemobile.Utils.Exchanges;
import com.zenmera.androidsharemobile.listview.DynamicListAdapter;
import com.zenmera.androidsharemobile.listview.ItemMovedListener;
import com.zenmera.androidsharemobile.listview.ItemRemovedListener;
import com.zenmera.androidsharemobile.listview.ScripListAdapter;
import com.zenmera.androidsharemobile.listview.ScripUndoAdapter;
import com.zenmera.androidsharemobile.listview.UndoRowCallbacks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EditScripActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Static, so it is shared across instances; it is set through setScripsListener and called
     * only after an update the server reports as done.
     */
    public static ScripsListener listener = null;
    /**
     * Scrips from the launching intent, and the same list ScripAdapter draws its rows from.
     */
    ArrayList<ScripInfoModified> scrips = new ArrayList<>(0);
    Button doneButton;
    Button cancelButton;
    /**
     * Comma-separated list captured in onCreate, compared with the one built on Done so an
     * unchanged list sends no request.
     */
    StringBuilder initialScrips;
    TextView marketNameView;
    RippleView doneRipple;
    /**
     * Holds the most recent dialog from showProgress, so hideProgress can dismiss it.
     */
    private ProgressDialog progressDialog;
    private String logTag=this.getClass().getSimpleName();

    @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any failure while reapplying the configuration is logged, so the layout below is still
        // set.
        try {
            if (this.getResources().getConfiguration().fontScale != 1) {
                // If font size is anything other than "normal"
                MyApplication.getInstance().updateConfiguration(this, new Configuration(this.getResources().getConfiguration()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        setContentView(R.layout.activity_edit_scrip);
        setTitle("Edit Scrips");
        final Intent intent=getIntent();
        final String marketName=intent.getStringExtra("mwName");
        // May be null when the extra is missing; the string building and the callbacks check for
        // this.
        scrips=intent.getParcelableArrayListExtra("scripInfos");
        doneRipple=(RippleView) findViewById(R.id.editScripDoneRippleBtn);
        initialScrips=new StringBuilder();
        if(scrips!=null) {
            // The list is reversed only while the string is built, so the string runs from the
            // last displayed scrip to the first and the list is back in display order afterwards.
            // Each entry is the exchange value followed directly by the scrip code, so value 2 and
            // code 1234 give 21234.
            Collections.reverse(scrips);
            for (int i = 0,j=scrips.size(); i <j; i++) {
                if (i > 0) {
                    initialScrips.append(",");
                }
                initialScrips.append(scrips.get(i).scrip.getExchange().getValue()+"").append(scrips.get(i).scrip.getScripCode());
            }
            Collections.reverse(scrips);
        }
        DynamicListView listView=(DynamicListView) findViewById(R.id.dynamiclistview_listview);
        doneButton=(Button)findViewById(R.id.done);
        cancelButton=(Button)findViewById(R.id.cancel1);
        marketNameView=(TextView)findViewById(R.id.marketName);
        if (!TextUtils.isEmpty(marketName)) {
            final SpannableString content = new SpannableString(marketName);
            if (content != null) {
                content.setSpan(new UnderlineSpan(), 0,marketName.length(), 0);
                marketNameView.setText(content);
            }
        }
        // ScripAdapter is wrapped by ScripUndoAdapter, which is given ScripRemovedListener to
        // report removed positions, and that in turn is wrapped by the DynamicListAdapter set on
        // the list.
        final ScripAdapter adapter=new ScripAdapter(this,scrips);
        ScripUndoAdapter undoAdapter = new ScripUndoAdapter(adapter,
                getApplicationContext(),
                new ScripRemovedListener(adapter)
        );
        DynamicListAdapter dynamicAdapter = new DynamicListAdapter(undoAdapter);
        dynamicAdapter.setListView(listView);
        listView.setAdapter(dynamicAdapter);
        listView.enableDragAndDrop();
        listView.setOnItemMovedListener(new ScripMovedListener(adapter));
        listView.setOnItemLongClickListener(new ScripLongClickListener(listView));

        doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both stay disabled until the request fails, so one update request is sent per attempt.
                doneButton.setEnabled(false);
                doneRipple.setEnabled(false);
                // A new updater is created per tap, so each attempt has its own request and
                // callback.
                MarketWatchUpdater updater = new MarketWatchUpdater(EditScripActivity.this.getApplicationContext(), 27);
                final StringBuilder builder = new StringBuilder();
                if (scrips != null) {
                    // Reversed in place and not put back here. On success the list stays reversed,
                    // so the listener gets it in the order sent; the failure paths reverse it
                    // again.
                    Collections.reverse(scrips);
                    for (int i = 0,j=scrips.size(); i < j; i++) {
                        if (i > 0) {
                            builder.append(",");
                        }
                        builder.append(scrips.get(i).scrip.getExchange().getValue()+""+scrips.get(i).scrip.getScripCode());
                    }
                }
                String updatedScrips=builder.toString();
                AppLog.debug(logTag, "scrips to be edited " +updatedScrips);
                // The same scrips in the same order as at launch means nothing to send, so the
                // screen closes without a request or a listener call.
                if(initialScrips.toString().equals(updatedScrips))
                {
                    finish();
                    initialScrips=null;
                }
                else
                {
                    // The last argument is the number of scrips, cast to short.
                    updater.setRequest(marketName, (short) 5, updatedScrips, (short)scrips.size());
                    updater.setUrl("https://mobile.broker.example/service/watchlist/createUpdateMarketWatch");
                    // Shown before the callback is set; both onFailure and onResponse dismiss it.
                    showProgress();
                    updater.setCallback(new MarketWatchUpdater.UpdateCallback() {
                        @Override
                        public void onFailure(boolean s, String message) {
                            doneButton.setEnabled(true);
                            hideProgress();
                            doneRipple.setEnabled(true);
                            if (scrips != null) {
                                Collections.reverse(scrips);
                            }
                            try {
                                if (s) {
                                    ErrorInfo mErrorInfo = new ErrorInfo(EditScripActivity.this);
                                    mErrorInfo.showErrorDialog(EditScripActivity.this);
                                } else {
                                    if (EditScripActivity.this != null) {
                                        ConfirmDialogHelper.showMessage(EditScripActivity.this, getString(R.string.unknow_error_occur), 0);
                                    }
                                }
                            } catch (Exception e) {
                                ErrorLogger.log(e);
                            }
                        }

                        @Override
                        public void onResponse(String message, short messageId, String scripInfos, int actionType) {
                            hideProgress();
                            AppLog.debug(logTag, "message " + messageId+" actionFlag "+actionType);
                            // An equal message id and action type is treated as success; any other
                            // pair is handled like a failure.
                            if (messageId == actionType) {
                                if (listener != null) {
                                    StringBuilder builder = new StringBuilder();
                                    // Rebuilt from the still-reversed list, so this string matches
                                    // the one sent: displayed A then B gives B's entry, a comma,
                                    // then A's.
                                    if (scrips != null) {
                                        for (int i = 0, j = scrips.size(); i < j; i++) {
                                            if (i > 0) {
                                                builder.append(",");
                                            }
                                            builder.append(scrips.get(i).scrip.getExchange().getValue() + "" + scrips.get(i).scrip.getScripCode());
                                        }
                                        listener.onScripsChanged(scrips, builder.toString());
                                    }
                                }
                                finish();
                            } else {
                                // Undoes the reversal from the Done handler, so the rows and the
                                // next attempt start from display order.
                                if (scrips != null) {
                                    Collections.reverse(scrips);
                                }
                                doneButton.setEnabled(true);
                                doneRipple.setEnabled(true);
                                try {
                                    ConfirmDialogHelper.showMessage(EditScripActivity.this, getString(R.string.unknow_error_occur), 0);
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                }
                            }
                        }
                        @Override
                        public void onScripsReceived(ArrayList<ScripModel> scripInfoModels, String response) {
                        }
                        @Override
                        public void onStatus(int message, short messageId, String strResponse) {
                        }


                    });
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button goes through onBackPressed; any other item is left to the base
                // class.
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Writes the static field, so the listener is used by whichever instance next completes an
     * update.
     */
    public void setScripsListener(ScripsListener scripsListener) {
        listener = scripsListener;
    }

    /*
     * Receives the reordered scrips once the market watch has been updated.
     * */
    public interface ScripsListener {
        void onScripsChanged(ArrayList<ScripInfoModified> scrips,String finalScrips);
    }

    private class ScripMovedListener implements ItemMovedListener {

        private final ScripListAdapter<String> adapter;

        ScripMovedListener(final ScripListAdapter<String> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemMoved(final int originalPosition, final int newPosition) {
        }
    }

    private class ScripLongClickListener implements AdapterView.OnItemLongClickListener {

        private final DynamicListView listView;
        ScripLongClickListener(final DynamicListView listView) {
            this.listView = listView;
        }

        @TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onItemLongClick(final AdapterView<?> arg0, final View arg1, final int position, final long arg3) {
            // Notify the list view that we start dragging an item.
            // The position needs to be subtracted the headerView count.
            if (listView != null) {
                listView.startDragging(position - listView.getHeaderViewsCount());
            }
            return true;
        }
    }

    private class ScripRemovedListener implements ItemRemovedListener {

        private final ScripListAdapter<String> adapter;

        ScripRemovedListener(final ScripListAdapter<String> adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onItemsRemoved(final ViewGroup listView, final int[] reverseSortedPositions) {
            // Positions arrive highest first, so each removal leaves the lower positions still to
            // be removed unchanged: for [4, 1], removing 4 first keeps 1 pointing at the same
            // scrip.
            for (int position : reverseSortedPositions) {
                adapter.remove(position);
            }
        }

    }

    /**
     * Rows are drawn from the activity's scrips field; ids come from each ScripInfoModified's
     * hashCode and are reported as stable.
     */
    public class ScripAdapter extends ScripListAdapter implements UndoRowCallbacks {

        private LayoutInflater inflater;
        private Context context;
        public ScripAdapter(Context context,List<ScripInfoModified> models) {
            super(models);
            this.context = context;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return scrips.size();
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        public ScripInfoModified getScrip(int position){
            return scrips.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getScrip(position);
        }

        @Override
        public long getItemId(int position) {
            return getScrip(position).hashCode();
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            ScripViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_dynamiclistview,
                        null);
                holder = new ScripViewHolder();
                holder.symbolView = (TextView) convertView.findViewById(R.id.symbol);
                holder.exchangeView=(TextView)convertView.findViewById(R.id.txtExchange);
                convertView.setTag(holder);
            }
            else
            {
                holder=(ScripViewHolder) convertView.getTag();
            }
            holder.symbolView.setText(scrips.get(position).scrip.getSymbol());
            // The exchange label and its colour both derive from the exchange's numeric value.
            holder.exchangeView.setText(Exchanges.getExchangeString(scrips.get(position).scrip.getExchange().getValue()));
            holder.exchangeView.setTextColor(ConfirmDialogHelper.getExchangeColor(scrips.get(position).scrip.getExchange().getValue(),context));
            return convertView;
        }

        @Override
        public View getUndoView(int position, View convertView, ViewGroup parent) {
            // Inflates the undo row only when there is no view to reuse; a recycled view is
            // returned as it is.
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.undo_row, parent, false);

            }
            return convertView;
        }

        @Override
        public View getUndoClickView(View view) {
            // Returns the undo button inside the undo row view passed in.
            return view.findViewById(R.id.undo_row_undobutton);
        }
    }

    static class ScripViewHolder {
        TextView symbolView;
        TextView exchangeView;
    }

    private void showProgress() {
        // A new dialog is made on each call. It is cancelable, so back can dismiss it, but nothing
        // here cancels the request.
        progressDialog = new ProgressDialog(this, ConfirmDialogHelper.getDialogTheme());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        progressDialog.show();
    }

    private void hideProgress() {
        // Does nothing when no dialog was created or it is already closed.
        if(progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing when the activity is destroyed, for example
        // mid-request.
        hideProgress();

    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reapplied on each resume as well as in onCreate, with the same logging of failures.
            if (this.getResources().getConfiguration().fontScale != 1) {
                // If font size is anything other than "normal"
                MyApplication.getInstance().updateConfiguration(this, new Configuration(this.getResources().getConfiguration()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Every configuration change is passed through the application's updateConfiguration, not
        // only font scale changes.
        MyApplication.getInstance().updateConfiguration(this, new Configuration(newConfig));
    }
}
