/*
 * Lists nominees with name, relation and share. It keeps its own copy of the list, which
 * setNomineeDetailListList replaces as a whole before redrawing every row.
 */
package com.cynolin.uao.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.databinding.ItemNomineeBinding;
import com.cynolin.uao.model.NomineeDetail;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The nominees added to the application: name, relation and share.
 */
public class NomineeListAdapter extends RecyclerView.Adapter<NomineeListAdapter.Holder> {
    private final List<NomineeDetail> nominees = new ArrayList<>();

    public NomineeListAdapter(List<NomineeDetail> nominees) {
        setNomineeDetailListList(nominees);
    }

    /**
     * Clears before copying, so a null list empties the adapter instead of keeping old rows. Later
     * changes to the caller's list do not affect what is shown.
     */
    public void setNomineeDetailListList(List<NomineeDetail> list) {
        nominees.clear();
        if (list != null) {
            nominees.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemNomineeBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        NomineeDetail detail = nominees.get(position);
        // A detail without a nominee shows a blank name and relation instead of failing.
        holder.binding.nomineeName.setText(detail.getNominee() == null ? "" : detail.getNominee().getName());
        holder.binding.nomineeRelation.setText(detail.getNominee() == null ? "" : detail.getNominee().getRelation());
        // The share is printed with two decimals and a percent sign. Locale.ENGLISH keeps the dot
        // as the decimal separator whatever the device locale, e.g. 33.333 shows as 33.33%.
        holder.binding.nomineeShare.setText(String.format(Locale.ENGLISH, "%.2f%%", detail.getShare()));
    }

    @Override
    public int getItemCount() {
        return nominees.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ItemNomineeBinding binding;

        Holder(ItemNomineeBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
