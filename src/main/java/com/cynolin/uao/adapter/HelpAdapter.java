/*
 * Shows one row per header and pairs it with the content at the same index; a null array counts as
 * empty.
 */
package com.cynolin.uao.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynolin.uao.databinding.LayoutHelpItemBinding;

/**
 * The questions of a help dialog, each with its answer (the two arrays pair by position).
 */
public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.Holder> {
    private final String[] headers;
    private final String[] contents;

    public HelpAdapter(String[] headers, String[] contents) {
        // Null becomes an empty array, so getItemCount returns 0 and the list shows nothing
        // instead of failing.
        this.headers = headers == null ? new String[0] : headers;
        this.contents = contents == null ? new String[0] : contents;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutHelpItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.helpHeader.setText(headers[position]);
        // contents may be shorter than headers; a row past its end shows an empty answer, e.g.
        // with 3 headers and 2 contents, row 2 is blank.
        holder.binding.helpContent.setText(position < contents.length ? contents[position] : "");
    }

    @Override
    public int getItemCount() {
        // The count follows headers only, so any contents beyond the last header never show.
        return headers.length;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LayoutHelpItemBinding binding;

        Holder(LayoutHelpItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
