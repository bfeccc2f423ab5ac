/*
 * Adapts a list of strings for a dropdown whose rows show a label, a tick and a badge. getView
 * inflates a row once and then reuses it through a ViewHolder kept in the view's tag. It ticks the
 * row at selectedPosition, paints alternating backgrounds chosen by highlightStyle or else by
 * ThemeManager.currentTheme, and shows the badge styled by the shared ShapeBuilder when the label
 * equals filterText, ignoring case. setSelectedPosition and setItems redraw at once, while
 * setFilterText takes effect on the next redraw.
 */
package app.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import app.codec.ShapeBuilder;
import app.resources.ColorResources;
import app.resources2.LayoutRes;
import app.resources.ViewIds;

public class DropdownAdapter extends BaseAdapter {
    /**
     * -1 ticks no row. Any value that matches no position hides every tick.
     */
    public int selectedPosition = -1;
    /**
     * -1 defers to ThemeManager.currentTheme. A value of 1 picks the dark colour pair, and any
     * other value picks the light pair.
     */
    public int highlightStyle = -1;
    private List<String> items;
    private Context context;
    private final LayoutInflater inflater;
    /**
     * While this is null no row shows the badge, because equalsIgnoreCase(null) returns false.
     */
    private String filterText;
    /**
     * One builder styles every badge that getView shows.
     */
    private ShapeBuilder highlight;

    public DropdownAdapter(Context context, List<String> items) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Defensive copy
        this.items = new ArrayList<>(items);
        configureHighlight(context);
    }

    public DropdownAdapter(Context context, List<String> items, int highlightStyle) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Defensive copy
        this.items = new ArrayList<>(items);
        this.highlightStyle = highlightStyle;
        configureHighlight(context);
    }

    private void configureHighlight(Context context) {
        highlight = new ShapeBuilder(context);
        highlight.setFillColorRes(ColorResources.bnp_green)
                .setCornerRadii(new float[]{20f, 20f, 20f, 20f});
    }

    /**
     * Returns indexOf for a non-empty selection, so a missing item gives -1, but an empty
     * selection or null items gives 0. With items [A, B], "B" gives 1, "C" gives -1 and "" gives
     * 0.
     */
    public int positionOf(String selection) {
        if (!TextUtils.isEmpty(selection) && items != null) {
            return items.indexOf(selection);
        }

        return 0;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void setItems(List<String> items) {
        // Unlike the constructors, this keeps the caller's list itself, so later changes to that
        // list show up on the next getView.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow row order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception is logged, and whatever convertView holds at that point is returned.
        try {
            ViewHolder holder;
            // Recycled rows read their holder back from the tag instead of repeating findViewById.
            if (convertView == null) {
                holder = new DropdownAdapter.ViewHolder();

                convertView = inflater.inflate(LayoutRes.spinner_dropdown_item, parent, false);
                holder.label = (TextView) convertView.findViewById(ViewIds.mItem);
                holder.tick = (ImageView) convertView.findViewById(ViewIds.tickMark);

                holder.badge = (TextView) convertView.findViewById(ViewIds.txtTitleNew);

                convertView.setTag(holder);
            } else {
                holder = (DropdownAdapter.ViewHolder) convertView.getTag();
            }

            // Both branches set visibility, because a recycled row keeps the state from its last
            // position.
            if (selectedPosition == position) {
                holder.tick.setVisibility(View.VISIBLE);
            } else {
                holder.tick.setVisibility(View.INVISIBLE);
            }

            holder.label.setText(items.get(position));

            //alternate colours are fetched in below conditional block
            if(highlightStyle != -1) {
                // Even positions get the first colour of the pair and odd positions the second.
                // For example, position 3 with style 1 gets blackCobra.
                if(highlightStyle == 1){
                    if (position % 2 == 0) {
                        convertView.setBackgroundColor(context.getResources().getColor(ColorResources.eclipse2));
                    }
                    else {
                        convertView.setBackgroundColor(context.getResources().getColor(ColorResources.blackCobra));
                    }
                }
                else {
                    if (position % 2 == 0) {
                        convertView.setBackgroundColor(ContextCompat.getColor(context,ColorResources.offWhite2));
                    }
                    else {
                        convertView.setBackgroundColor(Color.WHITE);
                    }
                }
            }
            else if(ThemeManager.currentTheme == 1) {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(context.getResources().getColor(ColorResources.eclipse2));
                }
                else {
                    convertView.setBackgroundColor(context.getResources().getColor(ColorResources.blackCobra));
                }
            }
            else {
                if (position % 2 == 0) {
                    convertView.setBackgroundColor(ContextCompat.getColor(context,ColorResources.offWhite2));
                }
                else {
                    convertView.setBackgroundColor(Color.WHITE);
                }
            }

            //determine if the text which is selected, show highlight background via filter, for only the matching text
            //all the rest of text behaves as default
            if(items.get(position).equalsIgnoreCase(filterText)) {
                // The shared highlight is applied each time the badge is shown.
                holder.badge.setVisibility(View.VISIBLE);

                highlight.apply(holder.badge);

            }
            else {
                // GONE rather than INVISIBLE, so a non-matching row takes up no badge space, and
                // recycled rows lose any earlier badge.
                holder.badge.setVisibility(View.GONE);
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return convertView;
    }

    /**
     * Caches the three child views of one row between getView calls.
     */
    private class ViewHolder {
        TextView label;
        ImageView tick;
        TextView badge;
    }
}
