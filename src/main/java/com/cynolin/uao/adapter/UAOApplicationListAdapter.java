/*
 * Shows paged account applications as cards, plus one extra row at the end while the network state
 * is set and not LOADED. Item rows map straight to the paged positions and the extra row sits
 * after them, so its index is the paged count. Each card looks up its status name and formats its
 * modified date when bound. Tapping a card stores the application in DIYGlobals and opens
 * WelcomeActivity with its ID.
 */
package com.cynolin.uao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.DIY;
import com.cynolin.uao.DIYGlobals;
import com.cynolin.uao.UAONetworkState;
import com.cynolin.uao.WelcomeActivity;
import com.cynolin.uao.databinding.ListItemAccountApplicationBinding;
import com.cynolin.uao.databinding.NetworkItemBinding;
import com.cynolin.uao.model.AccountApplication;
import com.cynolin.uao.model.Status;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UAOApplicationListAdapter extends PagedListAdapter<AccountApplication, RecyclerView.ViewHolder> {
    /**
     * View types: 0 for the trailing progress row, 1 for an application card.
     */
    private static final int TYPE_PROGRESS = 0;
    private static final int TYPE_ITEM = 1;
    private transient SimpleDateFormat simpleDateFormat;
    private UAONetworkState networkState;
    private Context context;

    public UAOApplicationListAdapter(@NonNull Context context) {
        super(AccountApplication.DIFF_CALLBACK);
        this.context = context;
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.ENGLISH);
    }

    /**
     * The extra row exists only for a non-null state other than LOADED; null counts as no row.
     */
    private boolean hasExtraRow() {
        return networkState != null && networkState != UAONetworkState.LOADED;
    }

    /**
     * Adds, removes or rebinds the progress row as the state moves.
     */
    public void setNetworkState(UAONetworkState newNetworkState) {
        // Example with 20 paged items: null to a running state inserts the row at 20; running to
        // LOADED removes it at 20; going between two states that both show it updates row 20.
        // States are compared with !=, by reference.
        UAONetworkState previousState = networkState;
        boolean hadExtraRow = hasExtraRow();
        networkState = newNetworkState;
        boolean hasExtraRow = hasExtraRow();
        if (hadExtraRow != hasExtraRow) {
            if (hadExtraRow) {
                notifyItemRemoved(super.getItemCount());
            } else {
                notifyItemInserted(super.getItemCount());
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (hasExtraRow() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position gets the progress type, and only while the extra row exists.
        if (hasExtraRow() && position == getItemCount() - 1) {
            return TYPE_PROGRESS;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so the shared instance is used under the adapter's
     * lock; a null date gives an empty string, and otherwise the pattern gives text such as
     * 05-03-2021 14:30.
     */
    public synchronized String getModifiedOnFormatted(Date date) {
        String dateFormatted = "";
        if (date != null) {
            dateFormatted = simpleDateFormat.format(date);
        }
        return dateFormatted;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder's class follows the view type chosen when it was created, so the extra row
        // always gets a NetworkStateItemViewHolder.
        if (holder instanceof ApplicationItemViewHolder)
            ((ApplicationItemViewHolder) holder).bindTo(getItem(position));
        else
            ((NetworkStateItemViewHolder) holder).bindView(networkState);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PROGRESS) {
            NetworkItemBinding networkItemBinding = NetworkItemBinding.inflate(layoutInflater, parent, false);
            return new NetworkStateItemViewHolder(networkItemBinding);
        } else {
            ListItemAccountApplicationBinding cardAccountBinding = ListItemAccountApplicationBinding.inflate(layoutInflater, parent, false);
            return new ApplicationItemViewHolder(cardAccountBinding);
        }
    }

    private void showApplication(int accountId) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtra("ApplicationID", accountId);
        context.startActivity(intent);
    }

    public class NetworkStateItemViewHolder extends RecyclerView.ViewHolder {
        private NetworkItemBinding binding;

        public NetworkStateItemViewHolder(NetworkItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindView(UAONetworkState status) {
            // A null state or any status other than RUNNING hides the progress bar with GONE.
            if (status != null && status.getStatus() == UAONetworkState.Status.RUNNING) {
                binding.progressBar.setVisibility(View.VISIBLE);
            } else {
                binding.progressBar.setVisibility(View.GONE);
            }
        }
    }

    public class ApplicationItemViewHolder extends RecyclerView.ViewHolder {
        private ListItemAccountApplicationBinding binding;

        public ApplicationItemViewHolder(ListItemAccountApplicationBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bindTo(AccountApplication account) {
            binding.setItem(account);
            // The status is read from the database repository on every bind, by the application's
            // status ID.
            Status status = DIY.getInstance().getDatabaseRepository().queryForId(Status.class, account.getStatusID());
            binding.status.setText(status.getExternalName());
            AccountClickListener clickListener = new AccountClickListener(account);
            binding.cardAcApplication.setOnClickListener(clickListener);
            binding.modifiedOn.setText(getModifiedOnFormatted(account.getModifiedOn()));
        }
    }

    private class AccountClickListener implements View.OnClickListener {
        AccountApplication application;

        AccountClickListener(AccountApplication application) {
            this.application = application;
        }

        @Override
        public void onClick(View v) {
            // The global is set before the activity starts, so it already holds this application
            // when WelcomeActivity is launched.
            DIYGlobals.application = application;
            showApplication(application.getID());
        }
    }
}
