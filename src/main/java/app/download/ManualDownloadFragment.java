/*
 * Lets the user tick master lists, download them and watch per-row progress. Each row's ticked
 * state lives on its StatusRecord through isClosed, and reloadItems rebuilds the rows from
 * ScripRepository and SchemeMasterManager. The download button runs resetSelection and then
 * startDownload. That sends scheme-type rows to SchemeMasterManager and the rest to
 * ScripRepository, and both report back through onProgress, onResult, onConnectionTimeout and
 * onSessionExpired. onProgress counts rows that reach 100, and once that count equals
 * selectedCount, showCompletedDialog clears some masters, marks the data synced and shows a
 * two-button dialog answered through onYes and onNo.
 */
package app.download;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenmera.androidsharemobile.Activities.BaseActivity;
import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.MaterialProgressBar;
import com.zenmera.genericmodule.Utils.Exchanges;
import com.zenmera.genericmodule.Utils.Masters;

import app.master.MasterDataParser;
import app.master.MasterFilterType;
import app.master.SchemeMasterManager;
import app.master2.MasterDataLoader;
import app.master2.ScripRepository;
import app.util.AppComponentId;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.NetworkUtils;
import app.util.ThemeManager;
import app.dialog.TradeDialogs;
import app.dialogs.DialogBoxes;
import feature.FeatureRegistry;
import app.service.AppHelper2;
import market.StatusRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the loaders' result listener and as the listener for the completion dialog's two
 * buttons, so every download outcome returns to this one fragment.
 */
public class ManualDownloadFragment extends Fragment implements MasterDataLoader.MasterResultListener, TradeDialogs.BankListener {
    private AppCompatActivity activity;
    private Button downloadButton;
    private Button cancelButton;
    private CheckBox allCheckBox;
    private ManualDownloadAdapter adapter = null;
    /**
     * Rows the adapter renders by index. reloadItems swaps in a new list, and the adapter reads
     * this field on every call, so it always follows the current list.
     */
    private List<StatusRecord> items = new ArrayList<StatusRecord>();
    /**
     * Latest percent per master, keyed by the master value written as a decimal string. getView
     * copies the entry into the matching row's mode.
     */
    private HashMap<String, Integer> progressByMaster = new HashMap<String, Integer>();
    /**
     * Lets the completion work in showCompletedDialog run once per download, even though both
     * onProgress and getView call it.
     */
    private boolean downloadFinished = false;
    /**
     * Number of ticked rows, counted by resetSelection when a run starts. The run counts as
     * complete when completedCount reaches this value.
     */
    private int selectedCount = 0;
    /**
     * Raised once for every progress report of 100, so a master that reports 100 twice is counted
     * twice.
     */
    private int completedCount = 0;
    private TradeDialogs loadingDialog = null;
    /**
     * Mirrors the select-all box, so updateSelectAllState calls setChecked only when the state
     * actually changes.
     */
    private boolean allChecked = false;
    long downloadStartTime;

    /**
     * Sets the select-all box from the rows: it is checked when every row is ticked and cleared
     * when any row is not. Example: 3 rows with 2 ticked give selected 2 and notSelected 1, so the
     * box is cleared. An empty list gives selected 0, which equals the size 0, so the box becomes
     * checked.
     */
    private void updateSelectAllState() {
        int selected = 0, notSelected = 0;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isClosed())
                selected++;
            else
                notSelected++;
        }
        if (selected == items.size()) {
            if (allChecked == false) {
                allChecked = true;
                allCheckBox.setChecked(true);
            }
        } else {
            if (notSelected > 0) {
                if (allChecked == true) {
                    allChecked = false;
                    allCheckBox.setChecked(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Prepares a new run. It zeroes both counters, clears stored progress, sets every row's mode
     * back to 0 and counts the ticked rows into selectedCount, which the click handler checks
     * before starting.
     */
    private void resetSelection() {
        selectedCount = 0;
        completedCount = 0;
        downloadFinished = false;
        progressByMaster.clear();

        for (int index = 0; index < items.size(); index++) {
            items.get(index).setMode(0);
            if (items.get(index).isClosed())
                selectedCount++;
        }
    }

    /**
     * Drops rows whose master value equals MF, NX, MF_FILTER or HAMMBURGERMANU, so these are never
     * offered for download. Removing through the iterator lets the list shrink while it is being
     * walked, without a ConcurrentModificationException.
     */
    private void removeFilteredItems() {
        Iterator<StatusRecord> iterator = items.iterator();
        while (iterator.hasNext()) {
            StatusRecord status = iterator.next();
            if (status.getMaxCount() == Masters.MF.getValue() ||
                    status.getMaxCount() == Masters.NX.getValue() ||
                    status.getMaxCount() == MasterFilterType.MF_FILTER.getValue() ||
                    status.getMaxCount() == Masters.HAMMBURGERMANU.getValue()) {
                iterator.remove();
            }
        }
    }

    /**
     * Splits the ticked rows into two groups and starts a loader for each group that has at least
     * one row. AMC, SCHEME, RESEARCH and KEYWORDS go to SchemeMasterManager, and every other
     * master goes to ScripRepository. Both buttons are disabled first; getView reads that state to
     * lock the checkboxes and show progress bars.
     */
    private void startDownload() {
        boolean masterFlag = false, schemeFlag = false;

        downloadButton.setEnabled(false);
        cancelButton.setEnabled(false);
        adapter.lastPosition = 0;
        for (StatusRecord status : items) {
            // An unticked row sets neither flag, so a group with no ticked rows is never started.
            if ((status.getMaxCount() == Masters.AMC.getValue() || status.getMaxCount() == Masters.SCHEME.getValue() ||
                    status.getMaxCount() == Masters.RESEARCH.getValue() || status.getMaxCount() == Masters.KEYWORDS.getValue())
                    && status.isClosed())
                schemeFlag = true;
            if ((status.getMaxCount() != Masters.AMC.getValue() && status.getMaxCount() != Masters.SCHEME.getValue() &&
                    status.getMaxCount() != Masters.RESEARCH.getValue() && status.getMaxCount() != Masters.KEYWORDS.getValue())
                    && status.isClosed())
                masterFlag = true;
        }

        if (schemeFlag == true) {
            SchemeMasterManager.getInstance().resetLocalVersions2(getContext(), items);
            // The parser callback forwards each event to this fragment's listener methods, so both
            // loaders share one progress and completion path. Its onSuccess reaches the empty
            // onAllCompleted, so the end of a run is found only through onProgress.
            SchemeMasterManager.getInstance().downloadMfMaster(getContext(), new MasterDataParser.ParserCallback() {
                @Override
                public void onSessionExpired(boolean sessionExpired) {
                    ManualDownloadFragment.this.onSessionExpired(sessionExpired);
                }

                @Override
                public void onFailure() {
                    ManualDownloadFragment.this.onConnectionTimeout();
                }

                @Override
                public void onItemProgress(int value, int code) {
                    ManualDownloadFragment.this.onProgress(value, code);
                }

                @Override
                public void onSuccess() {
                    ManualDownloadFragment.this.onAllCompleted();
                }

                @Override
                public void onFinished(boolean sync, int progress) {
                    ManualDownloadFragment.this.onResult(sync, progress);
                }
            });
        }

        if (masterFlag == true) {
            ScripRepository.getInstance().resetLocalVersions3(getContext(), items, false);
            // Starts the scrip refresh 100 ms later on the calling thread's looper. It passes
            // selectedCount, which also counts the scheme rows in the other group.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    ScripRepository.getInstance().refreshScripMaster(getContext(),
                            ManualDownloadFragment.this, selectedCount);
                }
            }, 100);
        }

        adapter.notifyDataSetChanged();
        if (loadingDialog != null)
            loadingDialog.showLoadingDialog(getActivity());
    }

    /**
     * Rebuilds the rows from both repositories, scrip masters first and then scheme masters, and
     * then removes the filtered masters. Because addAll runs on the list that ScripRepository
     * returns, that list must be modifiable.
     */
    private void reloadItems() {
        if (items != null)
            items.clear();

        items = ScripRepository.getInstance().getVersionMasters(getContext(), true);
        items.addAll(SchemeMasterManager.getInstance().getVersionMasters(getContext()));
        removeFilteredItems();

        // The adapter is still null on the first call from onCreateView, which creates it
        // afterwards.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    /**
     * Ticks every row and redraws. The select-all box is not touched here, because its own click
     * already set it.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isClosed())
                items.get(i).setClosed(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Unticks every row and redraws, and is also used when a run ends so the next run starts
     * empty. The select-all box keeps its state here.
     */
    public void deselectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isClosed())
                items.get(i).setClosed(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs the end-of-download work once every ticked row has reached 100. Example: 3 ticked rows
     * give selectedCount 3, the third onProgress(100) makes completedCount 3, and the check
     * passes. The work is posted 100 ms later and is guarded by downloadFinished, so repeated
     * calls from getView do not repeat it.
     */
    public void showCompletedDialog() {

        try {
            if (selectedCount == completedCount) {
                if (loadingDialog != null)
                    loadingDialog.dismissProgress();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!downloadFinished) {
                            // After a completed run, the NF, RN, RM and MX masters are cleared and
                            // the repository is marked synced before the user is told.
                            ScripRepository.getInstance().
                                    clearMaster(MyApplication.getInstance().context, Masters.NF.getValue());
                            ScripRepository.getInstance().
                                    clearMaster(MyApplication.getInstance().context, Masters.RN.getValue());
                            ScripRepository.getInstance().
                                    clearMaster(MyApplication.getInstance().context, Masters.RM.getValue());
                            ScripRepository.getInstance().
                                    clearMaster(MyApplication.getInstance().context, Masters.MX.getValue());
                            ScripRepository.getInstance().markSynced(MyApplication.getInstance().context);

                            downloadFinished = true;
                            // The activity may be gone when the post runs. In that case the dialog
                            // is skipped, but the buttons and ticks are still reset.
                            if (getActivity() != null) {
                                TradeDialogs dlg = new TradeDialogs(getActivity());
                                dlg.setBankListener(ManualDownloadFragment.this);
                                // The answer to this dialog returns to this fragment's onYes or
                                // onNo through the listener set above.
                                dlg.showTwoButtonAlert(getActivity(), "Success", "Download completed successfully",
                                        "Close", "Continue", false);
                            }
                            downloadButton.setEnabled(true);
                            cancelButton.setEnabled(true);
                            deselectAll();
                        }
                    }
                }, 100);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getContext()).logException("showCompletedDialog()", "Error", e, "ManualDownload");
        }
    }

    @Override
    public void onSessionExpired(boolean sessionExpired) {
        if (sessionExpired) {
            if (isAdded()) {
                TradeDialogs tradeDialogs = new TradeDialogs(getActivity());
                tradeDialogs.showSessionExpired(getActivity());
            }
        }

    }

    @Override
    public void onConnectionTimeout() {
        reloadItems();
        downloadButton.setEnabled(true);
        cancelButton.setEnabled(true);

        if (loadingDialog != null)
            loadingDialog.dismissProgress();

        if (getActivity() != null && isAdded()) {
            DialogBoxes dlg = new DialogBoxes(getActivity());
            dlg.showSingleButtonAlert("", "Connection timeout, please try again",
                    "OK", true);
        }
    }

    @Override
    public void onProgress(int progress, int master) {
        progressByMaster.put(String.valueOf(master), progress);
        if (progress == 100)
            completedCount++;
        adapter.notifyDataSetChanged();
        if (progress == 100)
            showCompletedDialog();
    }

    @Override
    public void onAllCompleted() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        View rootView;

        rootView = inflater.inflate(R.layout.activity_manual_download, container, false);

        loadingDialog = new TradeDialogs(getActivity());


        ListView listview = (ListView) rootView.findViewById(R.id.downloadSMList);
        downloadButton = (Button) rootView.findViewById(R.id.download);
        cancelButton = (Button) rootView.findViewById(R.id.cancelDownload);
        allCheckBox = (CheckBox) rootView.findViewById(R.id.allCheck);

        reloadItems();
        adapter = new ManualDownloadAdapter(getContext());
        listview.setAdapter(adapter);

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (NetworkUtils.isNetworkConnected(getContext())) {

                    // Counts the ticked rows again on every click, so the handler can refuse an
                    // empty selection with a toast.
                    resetSelection();

                    if (selectedCount > 0) {
                        downloadStartTime = System.currentTimeMillis(); // store it in variable
                        // Logs the start of the download only when the MobileExceptionLog feature
                        // flag equals 1.
                        if (FeatureRegistry.getInstance().flags.get(FeatureSetting.MobileExceptionLog) == 1) {
                            new ErrorReporter(getActivity()).logInfo("", "Mandatory", "Manual Download",
                                    AppComponentId.ManualDownload.toValue());
                        }
                        startDownload();
                    } else {
                        AppHelper2.getInstance().showToast(getContext(),
                                "No selection Found !", Toast.LENGTH_SHORT);
                    }

                } else {
                    TradeDialogs.showNoNetworkAlert(getActivity());
                }
            }
        });

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row tap changes its tick only while no download is running, which is while the
                // download button is enabled.
                if (downloadButton.isEnabled()) {
                    if (items.get(position).isClosed())
                        items.get(position).setClosed(false);
                    else
                        items.get(position).setClosed(true);

                    updateSelectAllState();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (cancelButton.isEnabled()) {
                    getActivity().onBackPressed();


                }
            }
        });

        allCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when onClick runs, so its new state decides between
                // selectAll and deselectAll.
                allChecked = allCheckBox.isChecked();
                if (allChecked)
                    selectAll();
                else
                    deselectAll();
            }
        });

        // The title is also stored in pageProperties under this class's name, which needs the host
        // to be a BaseActivity.
        getActivity().setTitle(getResources().getString(R.string.scripmaster_download));
        ((BaseActivity) getActivity()).pageProperties.put(ManualDownloadFragment.class.getName(),
                getResources().getString(R.string.scripmaster_download));

        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("fromOrder")) {
                int selected = -1, equivalent = -1;
                boolean markAll = false;
                selected = b.getInt("exchange", -1);

                // An exchange value ending in 3 ticks the rows equal to the RN master or to the RM
                // exchange value, and -1 (key missing) ticks every row. Example: exchange 13 gives
                // 13 % 10 == 3, so the RN and RM rows are ticked. Any other value ticks only rows
                // equal to that value, because equivalent stays -1.
                if (selected % 10 == 3) {
                    selected = Masters.RN.getValue();
                    equivalent = Exchanges.RM.getValue();
                } else if (selected == -1)
                    markAll = true;

                for (StatusRecord status : items) {
                    if (markAll)
                        status.setClosedFlag(true);
                    else if (status.getMaxCount() == selected || status.getMaxCount() == equivalent)
                        status.setClosedFlag(true);
                }

                adapter.notifyDataSetChanged();
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        ((MainActivity) getActivity()).resumeVisibleFragments();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Renders each row from items by position and reuses row views through a ViewHolder kept in
     * each view's tag.
     */
    private class ManualDownloadAdapter extends BaseAdapter {
        Integer lastPosition = 0;
        Context context;
        private LayoutInflater inflater;

        public ManualDownloadAdapter(Context ctx) {
            context = ctx;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public StatusRecord getItem(int position) {
            return items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return items.size();
        }

        public boolean hasStableIds() {
            return true;
        }

        /**
         * Binds a row: a striped background chosen by theme, the master name, the local and server
         * versions from getMinCount and getCurrentCount, and the tick state. The checkbox tag is
         * pointed at the current row on every bind, so a reused view acts on the right record.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.scripmaster_manual_download_single_item, null);
                final ViewHolder holder = new ViewHolder();

                holder.exchangeName = (TextView) convertView.findViewById(R.id.exchanges);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkEx);
                holder.lclVersionText = (TextView) convertView.findViewById(R.id.lclVersion);
                holder.svrVersionText = (TextView) convertView.findViewById(R.id.svrVersion);
                holder.progressBar = (MaterialProgressBar) convertView.findViewById(R.id.progressBarMaterial);
                holder.percentageText = (TextView) convertView.findViewById(R.id.percentage);
                holder.checkBox.setTag(items.get(position));
                convertView.setTag(holder);
            } else {
                ViewHolder ex = (ViewHolder) convertView.getTag();
                ex.checkBox.setTag(items.get(position));
            }
            // Bind data,setListeners and customize views according tyo master and position
            final ViewHolder holder = (ViewHolder) convertView.getTag();
            // Theme 0 uses off-white and white stripes, and other themes use two dark shades,
            // picked by even or odd position.
            if (ThemeManager.currentTheme == 0) {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
                } else {
                    convertView.setBackgroundColor(Color.WHITE);
                }
            } else {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ContextCompat.getColor(context, com.cynolin.uao.R.color.black));
                } else {
                    convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.black3));
                }
            }
            holder.exchangeName.setText(Masters.getMasterString(items.get(position).getMaxCount()));
            holder.lclVersionText.setText(String.valueOf(items.get(position).getMinCount()));
            holder.svrVersionText.setText(String.valueOf(items.get(position).getCurrentCount()));
            holder.checkBox.setChecked(items.get(position).isClosed());
            // An unticked row shows 0% when local and server versions differ, and 100% otherwise.
            if(items.get(position).getMinCount() != items.get(position).getCurrentCount()){
                if(!holder.checkBox.isChecked()){
                    holder.percentageText.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.percentageText.setText(R.string.ZeroPercent);
                }
            }else {
                if (!holder.checkBox.isChecked()) {
                    holder.percentageText.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.GONE);
                    holder.percentageText.setText(R.string.hunderdPercentage);
                }
            }
            // Checkboxes are locked while a download is running.
            if (!downloadButton.isEnabled())
                holder.checkBox.setEnabled(false);
            else
                holder.checkBox.setEnabled(true);


            // The listener is replaced on every bind. It reads the record from the checkbox tag
            // rather than from position, so it stays correct when the view is reused.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (downloadButton.isEnabled()) {

                        StatusRecord item = (StatusRecord) holder.checkBox.getTag();
                        item.setClosed(buttonView.isChecked());
                            if(item.isClosed())
                                holder.percentageText.setText(R.string.ZeroPercent);
                            else
                            holder.percentageText.setText(R.string.hunderdPercentage);
                        updateSelectAllState();
                    }
                }
            });

            //now update our progress and other status externally
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Copies this master's stored progress into the row's mode. While a download
                    // runs, a ticked row below 100 shows the progress bar and a row at 100 shows
                    // the 100% text and checks for completion.
                    if (progressByMaster != null && progressByMaster.size() > 0)
                        if (progressByMaster.get(String.valueOf(items.get(position).getMaxCount())) != null) {
                            items.get(position).setMode(progressByMaster.get(String.valueOf(items.get(position).getMaxCount())));
                        }

                    if (!downloadButton.isEnabled()) {
                        if (items.get(position).isClosed()) {
                            if (items.get(position).getMode() != 100) {
                                holder.percentageText.setVisibility(View.GONE);
                                holder.progressBar.setVisibility(View.VISIBLE);
                            }
                        }

                        if (items.get(position).isClosed()) {
                            if (items.get(position).getMode() == 100) {
                                holder.percentageText.setVisibility(View.VISIBLE);
                                holder.progressBar.setVisibility(View.GONE);
                                holder.percentageText.setText(R.string.hunderdPercentage);
                                // Repeated calls during redraws are absorbed by the count check
                                // and downloadFinished inside showCompletedDialog.
                                showCompletedDialog();
                            }
                        }
                    }

                }
            });

            return convertView;
        }


    }

    /**
     * Holds a row's child views, so getView avoids calling findViewById on every bind.
     */
    static class ViewHolder {
        TextView exchangeName;
        CheckBox checkBox;
        TextView lclVersionText;
        TextView svrVersionText;
        MaterialProgressBar progressBar;
        TextView percentageText;
    }

    @Override
    public void onResult(boolean success, int master) {
        TradeDialogs.showDownloadErrorDialog(getActivity());
        adapter.lastPosition = 0;
        downloadButton.setEnabled(true);
        cancelButton.setEnabled(true);
        deselectAll();
        if (loadingDialog != null)
            loadingDialog.dismissProgress();

    }

    @Override
    public void onNo(Dialog dialog) {
        dialog.cancel();
        downloadButton.setEnabled(true);
        cancelButton.setEnabled(true);
        adapter.lastPosition = 0;
        items.clear();
        ScripRepository.getInstance().cancelDownload();
        reloadItems();
    }

    @Override
    public void onYes(Dialog dialog) {
        dialog.cancel();
        ScripRepository.getInstance().cancelDownload();
        if (getActivity() != null)
            getActivity().onBackPressed();
    }

}
