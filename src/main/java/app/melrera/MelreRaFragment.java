/*
 * Shows a RecyclerView of NFO cards in a FrameLayout, with a centred message view stacked over it,
 * and starts an NfoFeedTask once the view exists. The task answers through onNfoLoaded with the
 * list or through onSessionStatus on failure. Both callbacks clear the loading flag, so a later
 * fetchNfoData can run again.
 */
package app.melrera;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.melrera.model.NfoItem;

import java.util.ArrayList;

/**
 * The NFO tab of the mutual fund home: the new fund offers open for subscription, as cards.
 */
public class MelreRaFragment extends Fragment implements NfoFeedTask.NfoFeedCallback {

    /**
     * Created once per fragment instance, so a recreated view is reattached to the same adapter
     * and its items.
     */
    private final NfoCardAdapter adapter = new NfoCardAdapter(new ArrayList<>());
    private TextView emptyText;
    /**
     * Set while a feed task is outstanding; it stops repeat calls from starting parallel loads.
     */
    private boolean loading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        root.addView(list, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyText = new TextView(inflater.getContext());
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setVisibility(View.GONE);
        root.addView(emptyText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchNfoData();
    }

    /** Loads the NFO feed again; a load already running is not repeated. */
    public void fetchNfoData() {
        // Without an attached activity nothing is fetched and loading stays false, so a later call
        // can still start the load.
        if (loading || getActivity() == null) return;
        loading = true;
        new NfoFeedTask(this, getActivity()).execute();
    }

    @Override
    public void onSessionStatus(boolean expired) {
        // The message chosen depends on whether the failure was an expired session.
        loading = false;
        showEmpty(expired ? "Your session has expired. Please login again." : "Unable to load new fund offers. Please try again.");
    }

    @Override
    public void onNfoLoaded(ArrayList<NfoItem> nfoList) {
        loading = false;
        adapter.updateItems(nfoList);
        // An empty list shows the message over the emptied cards, and a non-empty list hides any
        // message left from an earlier load.
        if (nfoList.isEmpty()) {
            showEmpty("No new fund offers are open right now.");
        } else if (emptyText != null) {
            emptyText.setVisibility(View.GONE);
        }
    }

    private void showEmpty(String message) {
        // emptyText is null until onCreateView runs, and until then the message is dropped.
        if (emptyText != null) {
            emptyText.setText(message);
            emptyText.setVisibility(View.VISIBLE);
        }
    }
}
