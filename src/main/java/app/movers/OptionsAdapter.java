/*
 * Binds a list of SelectableItem to rows, each showing a label and a radio button checked from the
 * item's selected flag. setItems swaps the list and calls notifyDataSetChanged so the ListView
 * redraws. getView reuses recycled rows through a ViewHolder kept as the view's tag, so lookups by
 * id happen only on first inflation.
 */
package app.movers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomRadioButton;

import app.quote3.SelectableItem;
import app.util.ExceptionLogger;

import java.util.List;

public class OptionsAdapter extends BaseAdapter {

    LayoutInflater inflater;

    private List<SelectableItem> items;


    public OptionsAdapter(Context context, List<SelectableItem> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(List<SelectableItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row position, not the item.
        return i;
    }

    public class ViewHolder {
        TextView label;
        CustomRadioButton radioButton;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            ViewHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.options_row, viewGroup, false);
                holder = new ViewHolder();
                holder.label = (TextView) view.findViewById(R.id.label);
                holder.radioButton = (CustomRadioButton) view.findViewById(R.id.checkEx);

                // The untagged tag holds the holder that is read back on reuse; the two keyed tags
                // hold the same label and radio button under their view ids.
                view.setTag(holder);

                view.setTag(R.id.label, holder.label);
                view.setTag(R.id.checkEx, holder.radioButton);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            SelectableItem item = items.get(i);

            holder.label.setText(item.getLabel());
            holder.radioButton.setChecked(item.isSelected());

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
        return view;
    }
}
