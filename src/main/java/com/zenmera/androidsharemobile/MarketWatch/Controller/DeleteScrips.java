/*
 * Lets the user mark scrips of one market watch, passed in the intent as "mwName" and a parcelable
 * "scripInfos" list, for deletion. Each row's checkbox mirrors the isChecked flag of its
 * ScripInfoModified. refreshSelection recounts those flags and keeps the select-all box and the
 * allChecked flag in step. Clicks on rows, select-all, undo and delete are handled by separate
 * listener classes built with this activity. The static ScripSelectionListener field is the hook
 * for passing the chosen list and market name to whoever set it.
 */
package com.zenmera.androidsharemobile.MarketWatch.Controller;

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
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripEntry;
import com.zenmera.androidsharemobile.MarketWatch.Model.ScripInfoModified;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.Utils.ConfigManager;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;
import java.util.List;

public class DeleteScrips extends BaseActivity {

    String marketName;
    ArrayList<ScripInfoModified> scrips;
    ScripAdapter adapter;
    ListView scripListView;
    Button deleteButton, undoButton;
    CheckBox selectAllCheck;
    TextView marketNameView;
    /**
     * Mirrors the select-all box so refreshSelection calls setChecked only when the state actually
     * flips.
     */
    Boolean allChecked = false;

    String tag = DeleteScrips.class.getSimpleName();
    ArrayList<ScripEntry> scripItems = new ArrayList<>();
    private ProgressDialog progressDialog;

    /**
     * Static, so one listener is shared by every instance and stays set after the activity is
     * destroyed.
     */
    public static ScripSelectionListener listener;

    public interface ScripSelectionListener {
        void onScripsSelected(ArrayList<ScripInfoModified> scripList, String marketName);
    }

    public DeleteScrips() {

    }

    /**
     * Builds a new dialog on every call and overwrites the field. hideProgress can reach only the
     * latest dialog, and the user may cancel it by tapping back.
     */
    final void showProgress() {
        progressDialog = new ProgressDialog(this, ConfigManager.getInstance().getDialogTheme());
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.please_wait));
        Window window = progressDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        progressDialog.show();
    }

    /**
     * Counts checked and unchecked items, then syncs the select-all box. With 3 scrips of which 2
     * are checked, trues is 2 and falses is 1, so the box is cleared. An empty list gives trues 0
     * equal to size 0, which counts as all checked. It needs a non-null scrips list.
     */
    final void refreshSelection() {
        adapter.notifyDataSetChanged();

        int trues = 0;
        int falses = 0;

        for (ScripInfoModified scripInfo: scrips) {
            if (scripInfo.isChecked) {
                trues++;
            } else {
                falses++;
            }
        }

        if (trues == scrips.size()) {
            if (!allChecked) {
                allChecked = true;
                selectAllCheck.setChecked(true);
            }
        } else {
            // In this branch falses is always at least one, because every item is counted once.
            if (falses > 0) {
                if (allChecked) {
                    allChecked = false;
                    selectAllCheck.setChecked(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    final void hideProgress() {
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only clears the flags. It neither notifies the adapter nor touches the select-all box, so
     * the list shows the change only after a later refresh.
     */
    final void clearSelection() {
        for(ScripInfoModified scripInfo : scrips) {
            if (scripInfo.isChecked) {
                scripInfo.isChecked = false;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ConfigManager.getInstance().applyConfiguration(this, new Configuration(newConfig));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigManager.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
        setContentView(R.layout.fragment_delete_scrips);
        setTitle("Delete Scrips");
        Intent intent = getIntent();
        marketName = intent.getStringExtra("mwName");
        scrips = intent.getParcelableArrayListExtra("scripInfos");
        scripListView = (ListView) findViewById(R.id.dynamiclistview_delete_all_scrips);
        deleteButton = (Button) findViewById(R.id.deleteRow);
        undoButton = (Button) findViewById(R.id.undo_delete);
        selectAllCheck = (CheckBox) findViewById(R.id.allCheck);
        marketNameView = (TextView) findViewById(R.id.marketName);
        // Only a non-empty name is shown, underlined across its full length; otherwise the label
        // keeps its layout text.
        if(!TextUtils.isEmpty(marketName)) {
            SpannableString content = new SpannableString(marketName);
            content.setSpan(new UnderlineSpan(), 0, marketName.length(), 0);
            marketNameView.setText(content);
        }
        // The adapter reads this activity's scrips field directly, so replacing that field changes
        // what the list shows.
        adapter = new ScripAdapter(this, scrips);
        scripListView.setAdapter(adapter);
        scripListView.setOnItemClickListener(new ScripItemClickListener(this));
        selectAllCheck.setOnClickListener(new SelectAllClickListener(this));
        undoButton.setOnClickListener(new UndoClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-showing progress dialog so it does not stay attached to the destroyed
        // window.
        hideProgress();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigManager.getInstance().applyConfiguration(this, new Configuration(getResources().getConfiguration()));
    }

    public class ScripAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;

        /**
         * The list parameter is not stored; the inner class uses the outer scrips field instead.
         */
        public ScripAdapter(Context context, List<ScripInfoModified> scrips) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return scrips == null ? 0 : scrips.size();
        }

        @Override
        public ScripInfoModified getItem(int i) {
            // An index past the end, or an empty list, yields a new empty ScripInfoModified
            // instead of throwing. A negative index still reaches get and throws.
            if(scrips.size() == 0 || i >= scrips.size()) {
                return new ScripInfoModified();
            }
            return scrips.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ScripViewHolder holder;
            if (view == null) {
                // inflate the layout
                view = inflater.inflate(R.layout.delete_scrip_single_row , viewGroup, false);
                // Configure the view holder
                holder = new ScripViewHolder();
                holder.symbolView = (TextView) view.findViewById(R.id.symbol);
                holder.checkBox = (CheckBox) view.findViewById(R.id.check);
                holder.exchangeView = (TextView) view.findViewById(R.id.txtExchange);
                view.setTag(holder);
            } else {
                // view already defined, retrieve view holder
                holder = (ScripViewHolder) view.getTag();
            }
            // Recycled rows change position, so the position tag and a fresh click listener tied
            // to this holder are set on every bind.
            holder.checkBox.setTag(i);
            holder.checkBox.setOnClickListener(new ScripCheckListener(this, holder));
            if (scrips.size() > i) {
                ScripInfoModified positionItems = scrips.get(i);
                if (null != positionItems) {
                    holder.symbolView.setText(positionItems.scripInfo.getSymbol());
                    holder.checkBox.setChecked(positionItems.isChecked);
                    // The exchange's numeric value is turned into display text by Exchanges.
                    holder.exchangeView.setText(Exchanges.getExchangeString(positionItems.scripInfo.getExchange().getValue()));
                }
            }
            return view;
        }
    }


    // View lookup cache
    static class ScripViewHolder {
        /**
         * Filled once when a row is inflated and kept in the row's tag, so rebinding skips the
         * view lookups.
         */
        protected TextView symbolView;
        protected TextView exchangeView;
        protected CheckBox checkBox;
    }
}
