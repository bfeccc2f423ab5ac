/*
 * Handles text entered in the rename dialog for one watch list, holding the fragment, dialog,
 * position and current name. It closes the dialog and then shows a no-network toast, shows an
 * empty-name alert whose dismissal reopens the dialog through RetryNameDialogListener, or starts a
 * WatchListTask with action 103 and rename code 2, with results going to the fragment.
 */
package app.watchlist;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import app.dialogs.DialogBoxes;
import app.resources2.ResourceIds2;
import app.util.NetworkUtils;

class WatchNameInputListener implements DialogBoxes.NameListener {
    final MfWatchListFragment fragment;
    final int position;
    final DialogBoxes dialog;
    final String watchName;

    WatchNameInputListener(MfWatchListFragment fragment, DialogBoxes dialog, int position, String watchName) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
        this.watchName = watchName;
    }

    @Override
    public void onNameEntered(String name, int type) {
        dialog.dismiss();
        if (!NetworkUtils.isNetworkConnected(fragment.getActivity()))
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(ResourceIds2.noNetworkMessage), Toast.LENGTH_SHORT).show();
        else if (TextUtils.isEmpty(name)) {
            dialog.showSimpleAlert(fragment.getActivity(), "Error", "Please enter Valid Name!!!", "OK", true, false);
            // reopen the rename dialog for the current watch list
            dialog.setCancelListener(new RetryNameDialogListener(this, watchName));
        } else {
            WatchListTask wl = new WatchListTask(fragment.getActivity(), 103, false, true);
            // The old name goes first and the entered name second; position lets
            // onWatchListRenameOrDelete update the matching row.
            wl.buildRenameParams(watchName, name, (short) 2, this.position);
            wl.setListener(fragment);
            wl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
