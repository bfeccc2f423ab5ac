/*
 * Base for auto-complete suggestions fetched from the server. A subclass supplies the OData query
 * URL for the typed text; the filter fetches the matching entities and publishes them into the
 * adapter's own list, which getCount and getItem read instead of ArrayAdapter's. Text shorter than
 * minLength after trimming yields no results and clears the list.
 */
package com.cynolin.uao.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;

import com.mobiliteam.networkrepo.NetworkRepository;
import com.mobiliteam.networkrepo.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggestions for an auto-complete field, read from the server's OData query for the text typed
 * (at least minLength characters). Rows show their toString.
 */
abstract class ODataSuggestionAdapter<T> extends ArrayAdapter<T> implements Filterable {
    private final Class<T> type;
    private final int minLength;
    /**
     * Written only by publishResults, which runs on the UI thread, so the rows match the last
     * published result.
     */
    private final List<T> items = new ArrayList<>();

    ODataSuggestionAdapter(Context context, int resource, Class<T> type, int minLength) {
        super(context, resource);
        this.type = type;
        this.minLength = minLength;
    }

    /** The OData query URL for the text typed. */
    protected abstract String queryUrl(String text);

    static String quote(String text) {
        // Trims the text and doubles each single quote, which is how OData escapes a quote inside
        // a string literal: a'b becomes a''b.
        return text.trim().replace("'", "''");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // Each call builds a new Filter. Its performFiltering runs on a worker thread, so the
        // blocking getAll request does not hold up the UI.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.toString().trim().length() >= minLength) {
                    NetworkResponse response = NetworkRepository.getInstance(getContext()).getAll(type, queryUrl(constraint.toString()));
                    // A failed request or a response that is not a list leaves the results empty,
                    // and publishing them then clears the suggestions.
                    if (response.isSuccess() && response.getResponse() instanceof List) {
                        results.values = response.getResponse();
                        results.count = ((List<?>) response.getResponse()).size();
                    }
                }
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                items.clear();
                if (results != null && results.values != null) {
                    items.addAll((List<T>) results.values);
                }
                // With no items the data set is reported invalid rather than changed.
                if (items.isEmpty()) {
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }
        };
    }
}
