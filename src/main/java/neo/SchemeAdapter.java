/*
 * Shows each entry of a caller-owned LinkedHashMap of schemes as a row, in insertion order, with a
 * coloured dot, the scheme name, a formatted value and Edit and Remove actions. SchemeViewHolder
 * builds each row in code, and onBindViewHolder maps a position to a map entry and to the colour
 * at the same index. The adapter never changes the map: Edit and Remove only report to listeners,
 * which can be set or replaced at any time because each click reads the current field.
 */
package neo;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.codec.NumberFormatter;

/**
 * The schemes of a NEO investment (lumpsum or SIP) with their amounts, each with its chart
 * colour; a row can be removed, and a SIP row edited (date and frequency).
 */
public class SchemeAdapter extends RecyclerView.Adapter<SchemeAdapter.SchemeViewHolder> {

    /**
     * Gets the map key and scheme name of the tapped row; removing the entry and notifying the
     * adapter is up to the listener.
     */
    public interface OnSchemeRemoveListener {
        void onSchemeRemove(Integer key, String schemeName);
    }

    public interface OnSchemeEditListener {
        void onSchemeEdit(MFNEOSchemeModel scheme);
    }

    private final Context context;
    /** Read at every bind, so removals from the caller's map show after a notify. */
    private final LinkedHashMap<Integer, MFNEOSchemeModel> schemes;
    private final boolean isSip;
    /**
     * Dot colours by row position; may be null or shorter than the scheme list.
     */
    private final List<Integer> colors;
    private OnSchemeRemoveListener removeListener;
    private OnSchemeEditListener editListener;

    public SchemeAdapter(Context context, LinkedHashMap<Integer, MFNEOSchemeModel> schemes, boolean isSip, List<Integer> colors) {
        this.context = context;
        this.schemes = schemes;
        this.isSip = isSip;
        this.colors = colors;
    }

    public void setRemoveListener(OnSchemeRemoveListener listener) {
        this.removeListener = listener;
    }

    public void setEditListener(OnSchemeEditListener listener) {
        this.editListener = listener;
    }

    @Override
    public int getItemCount() {
        return schemes == null ? 0 : schemes.size();
    }

    @Override
    public SchemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SchemeViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(SchemeViewHolder holder, int position) {
        // Copies the entries into a list on each bind to reach the position-th entry in insertion
        // order, so each bind costs time in proportion to the map size.
        final Map.Entry<Integer, MFNEOSchemeModel> entry = new ArrayList<>(schemes.entrySet()).get(position);
        final MFNEOSchemeModel scheme = entry.getValue();
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        // A row past the end of colors, or any row when colors is null, keeps an oval with no fill
        // colour.
        if (colors != null && position < colors.size()) dot.setColor(colors.get(position));
        holder.dot.setBackground(dot);
        holder.name.setText(scheme.getSchemeName());
        holder.amount.setText(NumberFormatter.formatRupee(scheme.getIsin()));
        // Edit is hidden for lumpsum rows, but its click handler is still set.
        holder.edit.setVisibility(isSip ? View.VISIBLE : View.GONE);
        holder.edit.setOnClickListener(v -> {
            if (editListener != null) editListener.onSchemeEdit(scheme);
        });
        holder.remove.setOnClickListener(v -> {
            if (removeListener != null) removeListener.onSchemeRemove(entry.getKey(), scheme.getSchemeName());
        });
    }

    static class SchemeViewHolder extends RecyclerView.ViewHolder {
        final View dot;
        final TextView name, amount, edit, remove;

        SchemeViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            // 8 dp in pixels, e.g. 16 px at density 2.0; it is both the padding and the side of
            // the dot.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            dot = new View(context);
            row.addView(dot, new LinearLayout.LayoutParams(pad, pad));
            name = new TextView(context);
            name.setPadding(pad, 0, pad, 0);
            // Zero width with weight 1 lets the name take whatever width the value and the two
            // actions leave.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            amount = new TextView(context);
            row.addView(amount);
            edit = new TextView(context);
            edit.setText("Edit");
            edit.setPadding(pad, 0, 0, 0);
            row.addView(edit);
            remove = new TextView(context);
            remove.setText("Remove");
            remove.setPadding(pad, 0, 0, 0);
            row.addView(remove);
        }
    }
}
