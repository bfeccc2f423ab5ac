/*
 * Adapter for a horizontal-or-vertical list of date strings in which one row is highlighted as
 * selected, starting with the first. Binding picks theme-dependent selected or unselected
 * backgrounds and matching text colours. setSelectedPosition rebinds only the old and new rows.
 * DateTouchListener is attached to the RecyclerView separately: it reports single taps to a
 * DateClickListener but never changes the selection, so the caller must call setSelectedPosition
 * itself.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ExceptionLogger;
import app.util.ThemeManager;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.DateViewHolder> {

    /**
     * Held by reference; changes made to this list elsewhere need a notify call to show up.
     */
    private final ArrayList<String> dates;
    private int selectedPosition = 0;
    private int selectedColor;
    private int unselectedColor;

    public DateAdapter(Context context, ArrayList<String> dates) {
        this.dates = dates;
        // A null context falls back to the application context.
        if (context == null) {
            context = MyApplication.getInstance().getContext();
        }
        try {
            selectedColor = ContextCompat.getColor(context, R.color.orange);
            unselectedColor = ContextCompat.getColor(context, R.color.aluminium);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    @Override
    public void onBindViewHolder(DateViewHolder holder, int position) {
        holder.dateText.setText(dates.get(position));

        if (selectedPosition == position) {
            if (ThemeManager.currentTheme == 0) {
                holder.container.setBackgroundResource(R.drawable.long_list_date_selected);
            } else {
                holder.container.setBackgroundResource(R.drawable.long_list_date_selected_black);
            }
            holder.dateText.setTextColor(selectedColor);

        } else {
            if (ThemeManager.currentTheme == 0) {
                holder.container.setBackgroundResource(R.drawable.long_list_date_unselected);
            } else {
                holder.container.setBackgroundResource(R.drawable.long_list_date_unselected_black);
            }
            holder.dateText.setTextColor(unselectedColor);
        }
    }

    @Override
    public DateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DateViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.list_dates_item_row, parent, false));
    }

    @Override
    public int getItemCount() {
        return dates.size();
    }

    /**
     * The old row is notified before the index changes so it is redrawn unselected; choosing the
     * same position just notifies that row twice.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        TextView dateText;
        LinearLayout container;

        /**
         * The two child views are looked up once per holder, not on each bind.
         */
        public DateViewHolder(View itemView) {
            super(itemView);
            dateText = (TextView) itemView.findViewById(R.id.txtDateValue);
            container = (LinearLayout) itemView.findViewById(R.id.parentContainer);
        }
    }

    public static class DateTouchListener implements RecyclerView.OnItemTouchListener {

        private DateClickListener listener;
        private GestureDetector gestureDetector;

        public DateTouchListener(Context context, DateClickListener listener) {
            this.listener = listener;
            // Only onSingleTapUp returns true, so gestureDetector.onTouchEvent reports true on the
            // finger lift that ends a tap and false for presses, scrolls and flings.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            // If the tapped row is being removed, getChildAdapterPosition can return
            // RecyclerView.NO_POSITION (-1), and that value is passed on.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                listener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false lets the RecyclerView keep handling scrolling, and it also means
            // onTouchEvent below is never called.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }
    }

    public interface DateClickListener {

        void onItemClick(View view, int position);

    }
}
