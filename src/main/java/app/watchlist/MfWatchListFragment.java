/*
 * Shows the user's watch lists in a RecyclerView and lets the user create, rename, delete and open
 * them. The list saved in SharedPrefs is shown first, and if it is null or empty a WatchListTask
 * with action 102 fetches it, with onWatchListFetch saving and showing the result. Create (101)
 * and rename or delete (103) tasks register this fragment as listener, and the
 * MfWatchListCallbacks methods then update watchLists, the adapter and the saved copy together.
 * Each task start is preceded by a connectivity check that shows a no-network message instead.
 */
package app.watchlist;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zenmera.genericmodule.Global.BaseActivity;
import com.zenmera.genericmodule.Global.CustomSwipeRefresh;
import com.zenmera.genericmodule.SharedPrefs.SharedPrefsGeneric;
import com.zenmera.instamflibrary.MfMarketWatch.Model.MfWatchModel;
import com.zenmera.instamflibrary.SharedPreferences.SharedPrefs;

import app.codec.AppConfig;
import app.dialogs.DialogBoxes;
import app.resources2.FragmentHost;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.NetworkUtils;
import broadcast.LocalBroadcastHelper;
import model2.SchemeRecord;

import java.util.ArrayList;

public class MfWatchListFragment extends Fragment implements WatchListAdapter.ItemActionListener, View.OnClickListener, MfWatchListCallbacks, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Bound to the RecyclerView; each create, rename, delete and fetch result reaches it through
     * setItems.
     */
    private WatchListAdapter adapter;
    /**
     * Indexed by adapter position in the rename and delete callbacks, so positions must match this
     * list; every change is saved back to SharedPrefs.
     */
    private ArrayList<SchemeRecord> watchLists;
    private CustomSwipeRefresh swipeRefresh;
    /**
     * Set with selectedWatchName by onRenameItem so onRequestError can reopen the rename dialog
     * for the same list after an error with action 108.
     */
    private int selectedPosition;
    private String selectedWatchName;

    private void showCreateWatchDialog() {
        // With a limit of 10, creation is offered while fewer than 10 lists exist, and the refusal
        // toast is formatted with 9.
        if (watchLists.size() < WatchListActions.getWatchListLimit()) {
            if (!NetworkUtils.isNetworkConnected(getActivity()))
                Toast.makeText(getActivity(), getActivity().getResources().getString(ResourceIds2.noNetworkMessage), Toast.LENGTH_SHORT).show();
            else {
                DialogBoxes nameDialog = new DialogBoxes(getActivity());
                nameDialog.setCancelable(true);
                nameDialog.showCreateWatchlist(new DialogBoxes.NameListener() {
                    @Override
                    public void onNameEntered(String name, int type) {
                        nameDialog.dismiss();
                        // Connectivity is checked again after the name is entered, since the
                        // dialog can stay open while the network changes.
                        if (!NetworkUtils.isNetworkConnected(getActivity()))
                            Toast.makeText(getActivity(), getActivity().getResources().getString(ResourceIds2.noNetworkMessage), Toast.LENGTH_SHORT).show();
                        else if (TextUtils.isEmpty(name)) {
                            nameDialog.showSimpleAlert(getActivity(), "Error",
                                    getActivity().getString(ResourceIds2.enter_valid_name),
                                    "OK", true, false);
                            // Dismissing the empty-name alert calls this method again, so the
                            // limit and network checks run once more before the dialog reappears.
                            nameDialog.setCancelListener(new DialogBoxes.CancelListener() {
                                @Override
                                public void onDismissed(Dialog dialog) {
                                    dialog.dismiss();
                                    showCreateWatchDialog();
                                }
                            });
                        } else {
                            // Action 101 with the entered name and a page size of 50; the result
                            // comes back through onWatchListCreate or onRequestError on this
                            // fragment.
                            WatchListTask task = new WatchListTask(getActivity(), 101, false, true);
                            task.buildCreateParams(name, "", (short) 0,
                                    (short) 0, (short) 50);
                            task.setListener(MfWatchListFragment.this);
                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }

                    }
                });

            }
        } else Toast.makeText(getActivity(), getResources().getString(ResourceIds2.more_watchlist_size, WatchListActions.getWatchListLimit() - 1), Toast.LENGTH_SHORT).show();
    }

    private void confirmDeleteWatchList(String watchName, int position) {
        if (!NetworkUtils.isNetworkConnected(getActivity()))
            Toast.makeText(getActivity(), getActivity().getResources().getString(ResourceIds2.noNetworkMessage), Toast.LENGTH_SHORT).show();
        else {
            DialogBoxes deleteDialog = new DialogBoxes(getActivity());
            // The dialog wording follows AppConfig's isMarketWatch flag, naming either a Market
            // Watch or a Watch List.
            String message = AppConfig.getInstance().isMarketWatch ? "Are you sure you want to delete Market Watch " + watchName + " and everything in it?" : "Are you sure you want to delete Watch List " + watchName + " and everything in it?";
            deleteDialog.showTwoButtonAlert(getActivity(), "Delete",
                    message,
                    "Cancel", "Ok", true);
            deleteDialog.setButtonListener(new DialogBoxes.ButtonListener() {
                @Override
                public void onNegative(Dialog dialog) {
                    deleteDialog.dismiss();
                    dialog.cancel();
                }

                @Override
                public void onPositive(Dialog dialog) {
                    deleteDialog.dismiss();
                    dialog.cancel();
                    if (!NetworkUtils.isNetworkConnected(getActivity()))
                        Toast.makeText(getActivity(), getActivity().getResources().getString(ResourceIds2.noNetworkMessage), Toast.LENGTH_SHORT).show();
                    else {
                        // Deletion reuses action 103 and buildRenameParams, told apart from a
                        // rename by code 3 and an empty new name; position lets the callback
                        // remove the right row.
                        WatchListTask task = new WatchListTask(getActivity(), 103, false, false);
                        task.buildRenameParams(watchName, "", (short) 3, position);
                        task.setListener(MfWatchListFragment.this);
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
            });
        }
    }

    /**
     * Package-private so RetryNameDialogListener can reopen the rename dialog; onRequestError also
     * calls it with the saved selection.
     */
    final void renameWatchList(String watchName, int position) {
        if (!NetworkUtils.isNetworkConnected(getActivity()))
            Toast.makeText(getActivity(), getActivity().getResources().getString(ResourceIds2.noNetworkMessage), Toast.LENGTH_SHORT).show();
        else {
            DialogBoxes nameDialog = new DialogBoxes(getActivity());
            // All later handling of the entered name, including the network check and the task
            // start, happens in WatchNameInputListener.
            nameDialog.showRenameWatchlist(getActivity(), watchName, new WatchNameInputListener(this, nameDialog, position, watchName));
        }

    }

    private void fetchWatchLists() {
        // Offline, a dismissible alert is shown instead of a toast, and the current list stays as
        // it is.
        if (!NetworkUtils.isNetworkConnected(getActivity()))
            new DialogBoxes(getActivity()).showSimpleAlert(getActivity(), "Alert", getActivity().getResources().getString(ResourceIds2.noNetworkMessage), "OK", true, false);
        else {
            try {
                WatchListTask task = new WatchListTask(getActivity(), 102, false, true);
                task.buildGetParams("");
                task.setListener(MfWatchListFragment.this);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
                new ErrorReporter(getActivity()).logException("fetchWatchList", "Error", e, "MFWatchListFragment");
            }
        }
    }

    private void replaceFragment(Fragment fragment) {
        // The new fragment is added over frame_container rather than replacing this one, and
        // pushed on the back stack under its class name so Back returns to this list.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(ResourceIds.frame_container, fragment, fragment.getClass()
                .getName());
        ft.addToBackStack(fragment.getClass().getName());
        ft.commit();
    }

    @Override
    public void onItemClick(int position, String watchName) {
        // With footer navigation, the click is broadcast locally as footer_item_click; otherwise
        // WatchListDetailFragment replaces this fragment directly. Both paths use the keys watchName and
        // selectedWatchList, which onCreateView also reads.
        if (AppConfig.footerNavigationEnabled){
            Bundle bundle = new Bundle();
            if (getActivity()!=null) {
                Intent intent = new Intent();
                bundle.putString("watchName", watchName);
                bundle.putInt("selectedWatchList", position);
                // isEditClicked is forwarded only when this fragment has arguments; getBoolean
                // yields false when the key is absent.
                if (getArguments() != null)
                    bundle.putBoolean("isEditClicked", getArguments().getBoolean("isEditClicked"));
                intent.putExtra("fromMarketWatchList", bundle);
                intent.setAction("footer_item_click");
                LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(intent);
            }
        } else {
            Fragment fragment = new WatchListDetailFragment();
            Bundle args = new Bundle();
            args.putString("watchName", watchName);
            args.putInt("selectedWatchList", position);
            fragment.setArguments(args);
            replaceFragment(fragment);
        }
    }

    @Override
    public void onWatchListRenameOrDelete(String name, int position, short action) {
        try {
            // The saved market watch state is read before any change so it can be compared with
            // the old name of the entry at position.
            String marketWatchState= SharedPrefsGeneric.getInstance(getContext()).getMarketWatchState();
            // action 2 is a rename, anything else a delete
            if (action==2){
                // The old name is read here before setName below; if the state starts with "1" and
                // contains it as a substring, the saved market watch is updated to the new name
                // and position.
                if (marketWatchState.startsWith("1") && marketWatchState.contains(watchLists.get(position).getName()))
                    SharedPrefsGeneric.getInstance(getContext()).saveMarketWatch(1,name, position);
                watchLists.get(position).setName(name);
                adapter.setItems(watchLists);
                // Saving after the adapter update means the reload in onResume sees the renamed
                // entry.
                SharedPrefs.getInstance(getActivity()).saveMarketWatchList(watchLists);
            } else {
                // Deleting the entry the market watch state refers to resets that state to an
                // empty name.
                if (marketWatchState.startsWith("1") && marketWatchState.contains(watchLists.get(position).getName()))
                    SharedPrefsGeneric.getInstance(getContext()).saveMarketWatch(1,"",1);
                // remove shifts every later entry down by one, so a position taken before another
                // deletion can hit the wrong row or throw; a throw is caught and logged.
                watchLists.remove(position);
                adapter.setItems(watchLists);
                SharedPrefs.getInstance(getActivity()).saveMarketWatchList(watchLists);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onWatchListRenameDelete",
                    "Error", e, "MFWatchListFragment");
        }
    }

    @Override
    public void onDeleteItem(String watchName, int position) {
        confirmDeleteWatchList(watchName, position);
    }

    /**
     * Appends the created list locally with rank 0 and page size 50, saves it, then opens WatchListDetailFragment
     * on it. Exceptions are logged, not rethrown.
     */
    @Override
    public void onWatchListCreate(String watchName) {
        try {
            SchemeRecord schemeRecord = new SchemeRecord();
            schemeRecord.setName(watchName);
            schemeRecord.setRank(0);
            schemeRecord.setPageSize(50);
            watchLists.add(schemeRecord);
            adapter.setItems(watchLists);
            SharedPrefs.getInstance(getActivity()).saveMarketWatchList(watchLists);
            Fragment fragment = new WatchListDetailFragment();
            Bundle args = new Bundle();
            args.putString("watchName", watchName);
            args.putInt("selectedWatchList", watchLists.indexOf(schemeRecord));
            fragment.setArguments(args);
            replaceFragment(fragment);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onWatchListCreate",
                    "Error", e, "MFWatchListFragment");
        }
    }

    @Override
    public void onRenameItem(String watchName, int position) {
        // Stored before the dialog opens so an error callback can retry the same rename.
        selectedPosition = position;
        selectedWatchName = watchName;
        renameWatchList(watchName, position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIds.createNewFab)
            showCreateWatchDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Gives the adapter a non-null list at construction; the field is replaced below.
        watchLists = new ArrayList<>();

        if (!AppConfig.getInstance().isMarketWatch) {
            // The title and page property are set only when the market watch flag is off.
            getActivity().setTitle("WatchList");
            ((BaseActivity) getActivity()).pageProperties.put(MfWatchListFragment.class.getName(), "WatchList");
        }

        View rootView = inflater.inflate(LayoutRes.fragment_mfwatch_list, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView
                .findViewById(ResourceIds.recycler_view1);
        com.github.clans.fab.FloatingActionButton createNew = (com.github.clans.fab.FloatingActionButton) rootView.findViewById(ResourceIds.createNewFab);
        createNew.setAlpha(0.8f);
        createNew.setOnClickListener(this);
        swipeRefresh = (CustomSwipeRefresh) rootView.findViewById(ResourceIds.pull_to_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                getActivity());
        adapter = new WatchListAdapter(getActivity(), this, watchLists);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The adapter still holds the empty list built above, so a null or empty cache leaves it
        // empty until onWatchListFetch calls setItems.
        ArrayList<SchemeRecord> list = SharedPrefs.getInstance(getActivity()).getMarketWatchList();
        watchLists = list;
        if (watchLists == null || watchLists.isEmpty())
            fetchWatchLists();
        else
            adapter.setItems(watchLists);

        Bundle b = getArguments();
        // Arguments carrying watchName open WatchListDetailFragment at once, but only if the entry at
        // selectedWatchList still has that name, ignoring case. The same bundle is passed on. A
        // stale index throws and is logged, and this list stays shown.
        if (b != null && b.containsKey("watchName")) {
            String watchName = b.getString("watchName");
            int watchPosition = b.getInt("selectedWatchList");
            // If no cached list was found, watchLists is null here and size() throws outside the
            // try below.
            LogHelper.logInfo("abc","pos " + watchPosition + " mwatchlist size " + watchLists.size());
            try {
                if (watchLists.get(watchPosition).getName().equalsIgnoreCase(watchName)) {
                    Fragment fragment = new WatchListDetailFragment();
                    fragment.setArguments(b);
                    FragmentHost.getInstance().showFragment(getActivity(), fragment, ResourceIds.frame_container, true);
                }
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        }

        return rootView;
    }

    @Override
    public void onRefresh() {
        // The swipe spinner is cleared first so it does not stay visible while the fetch task
        // runs.
        if (swipeRefresh.isRefreshing()) swipeRefresh.setRefreshing(false);
        fetchWatchLists();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The saved list is reloaded to pick up whatever was saved since the last display.
        ArrayList<SchemeRecord> list = SharedPrefs.getInstance(getActivity()).getMarketWatchList();
        watchLists = list;
        // A null or empty saved list leaves the adapter showing its previous items, though
        // watchLists now holds the null or empty value.
        if (watchLists != null && !watchLists.isEmpty())
            adapter.setItems(watchLists);

        // Redraws the adapter's current items even when setItems was skipped.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestError(final int action, boolean sessionExpired, String error) {
        try {
            // An expired session takes precedence over any message, and an empty or null error
            // shows nothing.
            if (sessionExpired)
                new DialogBoxes(getActivity()).showSessionExpired(getActivity());
            else if (error != null && !error.isEmpty()) {
                DialogBoxes simpleDialog = new DialogBoxes(getActivity());
                simpleDialog.showSingleButtonAlert("Error", error, "Ok", false);
                simpleDialog.setCancelListener(new DialogBoxes.CancelListener() {
                    @Override
                    public void onDismissed(Dialog dialog) {
                        // Only actions 105 and 108 reopen a dialog on dismissal, create and rename
                        // respectively; other actions just close the alert.
                        if (action == 105)
                            showCreateWatchDialog();
                        else if (action == 108)
                            renameWatchList(selectedWatchName, selectedPosition);
                    }
                });
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onReceivedError",
                    "Error", e, "MFWatchListFragment");
        }
    }

    @Override
    public void onWatchListFetch(ArrayList<SchemeRecord> schemeList) {
        try {
            // Saved before display, so an exception from the adapter still leaves the fetched list
            // cached.
            SharedPrefs.getInstance(getActivity()).saveMarketWatchList(schemeList);
            // The field now refers to the fetched list, so later positions from the adapter index
            // into it.
            watchLists = schemeList;
            adapter.setItems(watchLists);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            new ErrorReporter(getActivity()).logException("onWatchListFetch",
                    "Error", e, "MFWatchListFragment");
        }
    }

    @Override
    public void onMfWatchModelsLoaded(ArrayList<MfWatchModel> models) {

    }
}
