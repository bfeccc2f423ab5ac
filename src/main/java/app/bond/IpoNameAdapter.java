/*
 * Feeds a list with one row per item that shows only the bond name, for lists holding BondModel or
 * BondReportModel objects. Rows are recycled through a holder kept in the tag, and row colours
 * alternate by position and theme as in the other bond adapters.
 */
package app.bond;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.BOND.model.BondModel;
import com.zenmera.androidsharemobile.BOND.model.BondReportModel;
import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.R;

import app.util.ThemeManager;

import java.util.ArrayList;

class IpoNameAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    /**
     * May mix BondModel and BondReportModel items; a null list makes getCount throw.
     */
    private ArrayList items;

    private class NameViewHolder {
        AutoScrollableTextView nameView;

        private NameViewHolder() {
        }
    }

    public IpoNameAdapter(FragmentActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Only replaces the reference; no change notification is sent from here.
     */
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
        NameViewHolder nameViewHolder;
        View inflate;
        if (view == null) {
            // The inflater is fetched from the activity each time a new row is built rather than
            // stored.
            inflate = ((LayoutInflater) this.activity.getSystemService("layout_inflater")).inflate(R.layout.layout_ipo_name, viewGroup, false);
            nameViewHolder = new NameViewHolder();
            nameViewHolder.nameView = (AutoScrollableTextView) inflate.findViewById(R.id.tvIPOName);
            inflate.setTag(nameViewHolder);
        } else {
            inflate = view;
            nameViewHolder = (NameViewHolder) view.getTag();
        }
        // An item of any other type leaves the text unset, so a recycled row keeps the name it
        // showed before.
        if (this.items.get(i) instanceof BondModel) {
            nameViewHolder.nameView.setText(((BondModel) this.items.get(i)).bondName);
        } else if (this.items.get(i) instanceof BondReportModel) {
            nameViewHolder.nameView.setText(((BondReportModel) this.items.get(i)).bondName);
        }
        // Under theme 0, even rows get offWhite2 and odd rows whiteColor; other themes use black
        // and black3. For example, row 0 under a non-zero theme is black.
        if (ThemeManager.currentTheme == 0) {
            if (i % 2 == 0) {
                inflate.setBackgroundColor(ResourcesCompat.getColor(this.activity.getResources(), R.color.offWhite2, null));
            } else {
                inflate.setBackgroundColor(ResourcesCompat.getColor(this.activity.getResources(), R.color.whiteColor, null));
            }
        } else if (i % 2 == 0) {
            inflate.setBackgroundColor(ResourcesCompat.getColor(this.activity.getResources(), com.cynolin.uao.R.color.black, null));
        } else {
            inflate.setBackgroundColor(ResourcesCompat.getColor(this.activity.getResources(), R.color.black3, null));
        }
        return inflate;
    }
}
