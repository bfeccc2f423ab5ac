/*
 * Feeds a ListView with one row per bond, showing each bond's start and end date on row colours
 * that alternate and depend on the current theme. The list comes in at construction or through
 * setItems. getView reuses recycled rows through a ViewHolder kept in the row's tag. A tap on a
 * row reports its position to the OnBondActionListener given through setListener, so that listener
 * has to be set before any row is tapped.
 */
package app.bond;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.BOND.model.BondModel;
import com.zenmera.androidsharemobile.R;

import app.service.AppHelper2;
import app.util.ThemeManager;

import java.util.ArrayList;

class BondDashboardAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts as an empty list so getCount returns 0 when the constructor gets no items.
     */
    private ArrayList items = new ArrayList();
    private BondReportAdapter.OnBondActionListener listener;

    class ViewHolder {
        TextView endDate;
        LinearLayout mainLayout;
        TextView startDate;

        ViewHolder() {
        }
    }

    /**
     * An empty list argument is not kept: the adapter stays on its own empty list, so items added
     * to the caller's list later do not show until setItems is called. A null list fails at the
     * size() call.
     */
    BondDashboardAdapter(FragmentActivity activity, ArrayList items) {
        this.context = activity;
        this.inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        if (items.size() > 0) {
            this.items = items;
        }
    }

    public void setListener(BondReportAdapter.OnBondActionListener onBondActionListener) {
        this.listener = onBondActionListener;
    }

    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View inflate;
        // A null convertView means no row is free for reuse, so one is inflated and its three
        // views are looked up once and cached in the tag. A recycled row brings its holder back
        // through getTag.
        if (view == null) {
            viewHolder = new ViewHolder();
            inflate = this.inflater.inflate(R.layout.list_item_bond_dashboard, viewGroup, false);
            viewHolder.startDate = (TextView) inflate.findViewById(R.id.tvStartDate);
            viewHolder.endDate = (TextView) inflate.findViewById(R.id.tvEndDate);
            viewHolder.mainLayout = (LinearLayout) inflate.findViewById(R.id.llMain);
            inflate.setTag(viewHolder);
        } else {
            inflate = view;
            viewHolder = (ViewHolder) view.getTag();
        }
        // Every item must be a BondModel, since any other type fails this cast.
        BondModel bondModel = (BondModel) this.items.get(i);
        viewHolder.startDate.setText(AppHelper2.getInstance().formatDate(bondModel.startDate, "dd/MM/yyyy | HH:mm:ss"));
        viewHolder.endDate.setText(AppHelper2.getInstance().formatDate(bondModel.endDate, "dd/MM/yyyy | HH:mm:ss"));
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BondDashboardAdapter.this.listener.onItemClick(Integer.parseInt(view.getTag().toString()));
            }
        });
        // Theme 0 uses offWhite2 on even rows and whiteColor on odd ones; any other theme uses
        // black and black3. For example, row 3 under theme 0 is odd and gets whiteColor.
        if (ThemeManager.currentTheme == 0) {
            if (i % 2 == 0) {
                inflate.setBackgroundColor(ResourcesCompat.getColor(this.context.getResources(), R.color.offWhite2, null));
            } else {
                inflate.setBackgroundColor(ResourcesCompat.getColor(this.context.getResources(), R.color.whiteColor, null));
            }
        } else if (i % 2 == 0) {
            inflate.setBackgroundColor(ResourcesCompat.getColor(this.context.getResources(), com.cynolin.uao.R.color.black, null));
        } else {
            inflate.setBackgroundColor(ResourcesCompat.getColor(this.context.getResources(), R.color.black3, null));
        }
        // the row position travels in the tag so the click handler can report it
        viewHolder.mainLayout.setTag(Integer.valueOf(i));
        // This listener replaces the one set above and parses the Integer tag back, so a tap on
        // row 4 reports 4.
        viewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BondDashboardAdapter.this.listener.onItemClick(Integer.parseInt(view.getTag().toString()));
            }
        });
        return inflate;
    }
}
