/*
 * Shows each IpoDetails company name as one row of a list, recycling row views through a
 * NameRowHolder kept in each view's tag. Rows get alternating background colours chosen by
 * position and by ThemeManager.currentTheme. When mode is 0, tapping a name passes that row's
 * position to the CardActionListener given to setClickListener. setItems swaps in a new list and
 * asks the list to redraw.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;

import com.zenmera.androidsharemobile.Global.AutoScrollableTextView;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment.CardActionListener;
import com.zenmera.androidsharemobile.R;

import app.ipo.IpoDetails;
import app.util.ExceptionLogger;
import app.util.ThemeManager;

import java.util.ArrayList;

class IpoNameAdapter extends BaseAdapter {
    private final FragmentActivity activity;
    private ArrayList<IpoDetails> items;
    private CardActionListener clickListener;
    /**
     * Only mode 0 attaches a click handler to the name. Mode is set once in the constructor and
     * never changed here, so for any other value rows never get a handler.
     */
    private int mode;

    IpoNameAdapter(FragmentActivity activity, ArrayList<IpoDetails> items,int mode) {
        this.activity = activity;
        this.items = items;
        this.mode=mode;
    }

    public void setClickListener(CardActionListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItems(ArrayList<IpoDetails> items) {
        this.items = items;
        // Redraws visible rows from the new list. Positions reported to clickListener then index
        // into this list.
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
        // The position itself is the id, so ids are not stable across setItems.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NameRowHolder holder;
        // A row is inflated, and its views are looked up, only when the list has no recycled view
        // to pass in; later binds read them back from the tag.
        if (view == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.layout_ipo_name, viewGroup, false);
            holder = new NameRowHolder();
            holder.nameText = (AutoScrollableTextView) view.findViewById(R.id.tvIPOName);
            holder.mainLayout=(LinearLayout) view.findViewById(R.id.llMain);
            view.setTag(holder);

        }
        else
        {
            holder = (NameRowHolder) view.getTag();
        }
        // Theme 0 uses light colours and any other value uses dark ones. Even positions get
        // offWhite2 or black, and odd positions get whiteColor or black3.
        if(ThemeManager.currentTheme==0) {
            if (i % 2 == 0) {
                view.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.offWhite2, null));
            } else {
                view.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.whiteColor, null));
            }
        }
        else
        {
            if (i % 2 == 0) {
                view.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.black, null));
            } else {
                view.setBackgroundColor(ResourcesCompat.getColor(activity.getResources(), R.color.black3, null));
            }
        }

        holder.nameText.setText(items.get(i).getCompanyName());
        if(mode==0) {
            // The tag holds the Integer position, so the listener's toString plus parseInt
            // recovers the index of the row it is bound to now. The listener is replaced on every
            // bind, so recycled rows do not keep an old index.
            holder.nameText.setTag(i);
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // clickListener must be set before a tap. Only NumberFormatException is
                        // caught and logged here.
                        clickListener.onItemClicked(Integer.parseInt(view.getTag().toString()));
                    } catch (NumberFormatException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            });
        }

        return view;
    }


    private class NameRowHolder {
        AutoScrollableTextView nameText;
        LinearLayout mainLayout;
    }
}
