/*
 * Binds a list of portfolio goal models into card rows for a RecyclerView. onCreateViewHolder
 * inflates one card layout, NeoCardViewHolder caches its child views, and onBindViewHolder fills
 * them from the model at each position. Two private helpers work from the model's start and end
 * timestamps, which are in seconds: formatDuration gives the span as years and months, and
 * computeProgressPercent gives how much of that span has passed. Clicks on the card body or the
 * view-more text go to an optional SortCallback set through setListener; until it is set, those
 * clicks do nothing.
 */
package app.mf.portfolio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.FenroVel.Model.CategoryViewFolioModel;

import app.codec.AppConfig;
import app.fenrovel.SortCallback;
import app.util.ExceptionLogger;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.Calendar;
import java.util.List;

public class NeoCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference as passed in, so getItemCount and onBindViewHolder read whatever the
     * caller's list holds at that moment.
     */
    private List<CategoryViewFolioModel> folios;
    /**
     * Null until setListener is called; every click handler checks for null before calling it.
     */
    private SortCallback listener;
    private Context context;

    public NeoCardAdapter(Context context, List<CategoryViewFolioModel> folios) {
        this.folios = folios;
        this.context = context;
    }

    /**
     * Returns the calendar-month distance from start to end as "years.months", ignoring days; a
     * negative month difference borrows one year. The zero-based Calendar.MONTH cancels out in the
     * subtraction. Example: November 2020 to February 2023 gives 3 years and 1 − 10 = −9 months,
     * which becomes 2 years and 3 months, so "2.3". The part after the dot is a month count, not a
     * decimal fraction, so eleven months shows as ".11".
     */
    private String formatDuration(CategoryViewFolioModel folio) {
        Calendar initialDate = Calendar.getInstance();
        // Timestamps are seconds; multiplying by 1000L converts them to milliseconds in long
        // arithmetic.
        initialDate.setTimeInMillis(folio.getStartTimestamp() * 1000L);
        Calendar finalDate = Calendar.getInstance();
        finalDate.setTimeInMillis(folio.getEndTimestamp() * 1000L);
        int diffYears = finalDate.get(Calendar.YEAR) - initialDate.get(Calendar.YEAR);
        int diffMonths = finalDate.get(Calendar.MONTH) - initialDate.get(Calendar.MONTH);
        if (diffMonths < 0) {
            diffMonths += 12;
            diffYears--;
        }
        return String.valueOf(diffYears) + "." + String.valueOf(diffMonths);
    }

    /**
     * Returns the elapsed share of the start-to-end span as a whole percent, truncated by integer
     * division. Example: start 1,000 s, end 2,000 s and now 1,500,000 ms give (500,000 × 100) /
     * 1,000,000 = 50. A zero start or end returns 0; equal start and end make the long division
     * throw ArithmeticException, which is logged and also yields 0. The result is not clamped, so
     * a time before the start is negative and one after the end is above 100.
     */
    private int computeProgressPercent(CategoryViewFolioModel model) {
        double percent = 0;
        try {
            if (model.getEndTimestamp() == 0 || model.getStartTimestamp() == 0) return 0;
            long currentTime = System.currentTimeMillis();
            long endTimeMillis = model.getEndTimestamp() * 1000L;
            long startTimeMillis = model.getStartTimestamp() * 1000L;
            long goalLengthMillis = endTimeMillis - startTimeMillis;
            percent = (int) (((currentTime - startTimeMillis) * 100L / goalLengthMillis));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return (int) percent;
    }

    @Override
    public int getItemCount () {
        return folios.size ();
    }

    public void setListener(SortCallback callback) {
        this.listener = callback;
    }

    @Override
    public void onBindViewHolder (RecyclerView.ViewHolder baseViewHolder ,int position){
        // Each getter passed to Double.parseDouble below must return a numeric string; nothing
        // here catches the exception a non-numeric or null value throws.
        final CategoryViewFolioModel folio = folios.get (position);
        NeoCardViewHolder holder = (NeoCardViewHolder) baseViewHolder;
        holder.currentValueText.setText(AppConfig.getInstance().formatNumber(Double.parseDouble(folio.getProfitLoss()), true, 2));
        holder.purchaseValueText.setText(AppConfig.getInstance().formatNumber(Double.parseDouble(folio.getOneYearReturn()), true, 2));
        holder.expectedValueText.setText(AppConfig.getInstance().formatNumber(Double.parseDouble(folio.getGoalProgress()), true, 2));
        holder.titleText.setText(folio.getGoalName());
        holder.initDurationText.setText(AppConfig.getInstance().formatDate(folio.getStartTimestamp(), "MMM yy"));
        holder.middleDurationText.setText(formatDuration(folio) + " yrs");
        holder.lastDurationText.setText(AppConfig.getInstance().formatDate(folio.getEndTimestamp(), "MMM yy"));
        holder.targetText.setText(context.getString(ResourceIds2.placeholder_current_value, AppConfig.getInstance().formatNumber(Double.parseDouble(folio.getGoalAmount()), true, 2)));
        holder.progressBar.setProgressDrawable(folio.getGoalProgressDrawable(context));
        // Computed once so the percent label and the progress bar show the same value.
        int progress = computeProgressPercent(folio);
        holder.percentText.setText(progress + "%");
        holder.progressBar.setProgress(progress);
        holder.planIconView.setImageDrawable(folio.getGoalIcon(context));
        holder.titleText.setTextColor(folio.getGoalColor(context));
        holder.percentText.setTextColor(folio.getGoalColor(context));
        holder.editIconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "Edit Clicked..", Toast.LENGTH_SHORT).show();
            }
        });
        // The card body and the view-more text send the same callback with the folio and the
        // position captured at bind time.
        holder.viewMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterApplied(folio, position);
                }
            }
        });
        holder.mainLayout.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilterApplied(folio, position);
                }
            }
        });
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent,int viewType){
        // Inflated with attachToRoot false because RecyclerView attaches item views itself;
        // viewType is ignored since every row uses this one card layout.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.mf_card_portfolio_neo_main , parent , false);
        return new NeoCardViewHolder(itemView);
    }

    /**
     * Looks up each child view once per inflated card, so rebinding a recycled card only sets
     * values.
     */
    public class NeoCardViewHolder extends RecyclerView.ViewHolder {
        public TextView currentValueText, purchaseValueText, expectedValueText, titleText,
                initDurationText, middleDurationText, lastDurationText, targetText, percentText, viewMoreText;
        public ProgressBar progressBar;
        public ImageView planIconView, editIconView;
        public LinearLayout mainLayout;

        public NeoCardViewHolder(View view) {
            super(view);
            currentValueText = (TextView) view.findViewById(ResourceIds.tv_current_value);
            purchaseValueText = (TextView) view.findViewById(ResourceIds.tv_purchase_value);
            expectedValueText = (TextView) view.findViewById(ResourceIds.tv_expected_value);

            viewMoreText = (TextView) view.findViewById(ResourceIds.tv_view_more);
            titleText = (TextView) view.findViewById(ResourceIds.tv_neo_title);
            initDurationText = (TextView) view.findViewById(ResourceIds.tv_init_duration);
            middleDurationText = (TextView) view.findViewById(ResourceIds.tv_middle_duration);
            lastDurationText = (TextView) view.findViewById(ResourceIds.tv_last_duration);
            targetText = (TextView) view.findViewById(ResourceIds.tv_target);
            percentText = (TextView) view.findViewById(ResourceIds.tv_percent);
            progressBar = (ProgressBar) view.findViewById(ResourceIds.progressbar);
            planIconView = (ImageView) view.findViewById(ResourceIds.imv_plan_icon);
            editIconView = (ImageView) view.findViewById(ResourceIds.imv_edit);
            mainLayout = (LinearLayout) view.findViewById(ResourceIds.main_layout);
        }
    }
}
