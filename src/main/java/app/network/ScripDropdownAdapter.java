/*
 * Backs a dropdown list of scrips. Each row shows the scrip code, a tick only on the row at the
 * selected index, and alternating background colours chosen by the current theme. The adapter
 * copies the list it is given, so scrips must not be null, and later changes to the caller's list
 * appear only after refresh. refresh replaces the context, list copy and selection, then redraws.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package app.network;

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
import com.zenmera.genericmodule.CommonModels.IScrip;

import app.util.ErrorReporter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ScripDropdownAdapter extends BaseAdapter {
    private Context context;
    private List<IScrip> scrips;
    /**
     * A value outside 0 to getCount()-1, such as -1, ticks no row.
     */
    private int selectedIndex;

    public ScripDropdownAdapter(Context context, List<IScrip> scrips, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.scrips = new ArrayList<>(scrips);
    }

    public void refresh(Context context, List<IScrip> scrips, int selectedIndex) {
        this.context = context;
        this.selectedIndex = selectedIndex;
        this.scrips = new ArrayList<>(scrips);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return scrips.size();
    }

    @Override
    public Object getItem(int position) {
        return scrips.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow an item across a refresh.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;

        try {
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // With a null parent, the layout root's own layout parameters are not applied.
                view = inflater.inflate(R.layout.spinner_dropdown_item, null);

                holder = new ViewHolder();
                holder.label = view.findViewById(R.id.mItem);
                holder.tickMark = view.findViewById(R.id.tickMark);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            // setMinimumHeight takes pixels, so 70 is not scaled for screen density.
            view.setMinimumHeight(70);
            // Both branches set the visibility because a recycled view keeps the tick state from
            // its previous position. INVISIBLE keeps the tick's space so labels stay aligned.
            if (selectedIndex == position) {
                holder.tickMark.setVisibility(View.VISIBLE);
            } else {
                holder.tickMark.setVisibility(View.INVISIBLE);
            }

            if (scrips != null) holder.label.setText(scrips.get(position).getScripCode());

            // Theme 1 pairs eclipse2 and blackCobra, and any other theme pairs offWhite2 and
            // white. Even positions take the first colour, so rows 0 and 2 match and row 1
            // differs.
            if (ThemeManager.currentTheme == 1) {
                if (position % 2 == 0) {
                    view.setBackgroundColor(context.getResources().getColor(R.color.eclipse2));
                } else {
                    view.setBackgroundColor(context.getResources().getColor(R.color.blackCobra));
                }
            } else {
                if (position % 2 == 0) {
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.offWhite2));
                } else {
                    view.setBackgroundColor(Color.WHITE);
                }
            }
        } catch (Exception e) {
            // Binding errors are logged and reported, and the view is still returned as it stands.
            ExceptionLogger.logException(e);
            ErrorReporter errorReporter = new ErrorReporter(context);
            errorReporter.logHandledError("DropdownAdapter getDropDownView()", "Error", e.getMessage(), "DetailedQuoteSpinnerAdapter");
        }

        return view;
    }


    /**
     * Holds one row's child views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView label;
        ImageView tickMark;
    }

}
