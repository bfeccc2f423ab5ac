/*
 * Binds NewsItem objects to list rows showing a title, a formatted timestamp and a share icon
 * whose click goes to the NewsShareListener. Rows are recycled through NewsViewHolder, and
 * setItems swaps the whole list and redraws.
 */
package news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;

import app.news.NewsItem;
import app.service.AppHelper2;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<NewsItem> items;
    private final NewsShareListener actionListener;

    /**
     * Shared by all adapters. Each getView sets it to whether the row just drawn is the last one,
     * so it reflects the most recently rendered row, not what is on screen.
     */
    public static boolean isLastPosition = false;

    public NewsAdapter(Context context,NewsShareListener actionListener,
                       ArrayList<NewsItem> items) {
        this.items = items;
        this.context = context;
        this.actionListener = actionListener;
    }

    /**
     * The list reference is stored, not copied, so later changes to it show on the next redraw.
     */
    public void setItems(ArrayList<NewsItem> items) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        NewsViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.layout_single_item_news,
                    parent,
                    false
            );

            holder = new NewsViewHolder();

            holder.titleView = convertView.findViewById(R.id.list_Item_Title);
            holder.dateView = convertView.findViewById(R.id.listItemPubDate);
            holder.shareView = convertView.findViewById(R.id.imageViewShare);

            // The holder is kept in the view's tag, so recycled rows skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }

        NewsItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        holder.dateView.setText(
                AppHelper2.getInstance().formatTimestamp(item.getTimestamp())
        );

        // A listener is set on every bind, so a recycled share icon always shares the item now in
        // its row.
        holder.shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.onShareNews(item);
            }
        });

        isLastPosition = (position == getCount() - 1);

        return convertView;
    }

    /* ================= ViewHolder ================= */

    static class NewsViewHolder {
        TextView titleView;
        TextView dateView;
        ImageView shareView;
    }
}
