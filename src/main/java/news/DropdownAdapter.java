/*
 * Supplies dropdown rows for a list of NamedCode items. Each row shows a name, with a tick on the
 * selected row and striped backgrounds that follow the current theme. Callers move the tick with
 * setSelectedPosition, which redraws the list.
 */
package news;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.R;

import app.trading.NamedCode;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

/* =========================================================
   DROPDOWN ADAPTER
   ========================================================= */
class DropdownAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private List<NamedCode> items = new ArrayList<>();
    /**
     * Starts at 0, so the first row is ticked until setSelectedPosition is called.
     */
    private int selectedPosition = 0;

    public DropdownAdapter(Context context, List<NamedCode> items) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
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
        // Every row reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        convertView = inflater.inflate(
                R.layout.spinner_dropdown_item,
                parent,
                false
        );

        TextView textView =
                convertView.findViewById(R.id.mItem);
        textView.setText(items.get(position).getName());

        ImageView tick =
                convertView.findViewById(R.id.tickMark);

        tick.setVisibility(View.GONE);

        // Unselected rows use INVISIBLE rather than GONE, so the tick keeps its space and names
        // stay aligned.
        if (selectedPosition == position) {
            tick.setVisibility(View.VISIBLE);
        } else {
            tick.setVisibility(View.INVISIBLE);
        }

        // Theme 1 gets white text on alternating eclipse2 and blackCobra rows; any other theme
        // gets black text on offWhite2 and white. Even positions take the first colour, so rows 0
        // and 2 match and row 1 differs.
        if (ThemeManager.currentTheme == 1) {
            textView.setTextColor(Color.WHITE);
            if (position % 2 == 0)
                convertView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.eclipse2)
                );
            else
                convertView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.blackCobra)
                );
        } else {
            textView.setTextColor(Color.BLACK);
            if (position % 2 == 0)
                convertView.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.offWhite2)
                );
            else
                convertView.setBackgroundColor(Color.WHITE);
        }

        return convertView;
    }


}
