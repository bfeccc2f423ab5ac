/*
 * Shows a list of plain report titles and, when a listener has been set, passes the tapped title
 * string to it.
 */
package app.report.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.R;

import java.util.List;

public class ReportLandingAdapter extends RecyclerView.Adapter<ReportLandingAdapter.LandingViewHolder> {
    private List<String> titles;
    /**
     * Optional; while it is null, taps do nothing.
     */
    private ReportLandingListener listener;

    public ReportLandingAdapter(List<String> titles) {
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return this.titles.size();
    }

    @Override
    public void onBindViewHolder(final LandingViewHolder holder, final int position) {
        holder.titleView.setText(this.titles.get(position));
        // The handler captures the bind-time position and reads the listener field on each tap.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(titles.get(position));
            }
        });
    }

    @Override
    public LandingViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_for_report_landing,
                viewGroup, false);
        return new LandingViewHolder(view);
    }

    /**
     * A listener set later also applies to rows that are already bound, since handlers read this
     * field when clicked.
     */
    public void setListener(ReportLandingListener listener) {
        this.listener = listener;
    }

    public interface ReportLandingListener {
        void onItemClick(String item);
    }

    public class LandingViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        RelativeLayout layout;

        public LandingViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.txtTitle);
            // The container ID comes from the com.cynolin.uao R class, not from the app's own R.
            layout = (RelativeLayout) view.findViewById(com.cynolin.uao.R.id.relativeLayout);
        }
    }
}
