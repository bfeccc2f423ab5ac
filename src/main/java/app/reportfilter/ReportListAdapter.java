/*
 * Lists report entries by scheme name in a RecyclerView and turns a row tap into a download
 * request on the registered OrderActionListener, only for report types and statuses that allow it.
 * Binding also sets alternating row backgrounds by theme and shows a modify icon and a second icon
 * depending on report type, status and neoFlag. setItems swaps the whole list, and
 * setActionListener installs the receiver of taps.
 */
package app.reportfilter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.instamflibrary.MfReports.Model.MFOrderReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFReportModel;
import com.zenmera.instamflibrary.MfReports.Model.MFSIPorFlexiSummeryReportModel;
import com.zenmera.instamflibrary.MfReports.Model.GarneVelWithoutActiveMandateReportModel;

import app.util.ThemeManager;

import java.util.ArrayList;

import app.mf.form.TransactionType;

import app.resources2.ColorResources;
import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import app.mf.actions.OrderActionListener;

public class ReportListAdapter extends RecyclerView.Adapter<ReportListAdapter.ReportListViewHolder> {
    private ArrayList<MFReportModel> reports;
    private final Activity activity;
    /**
     * May stay null; taps then do nothing because each call is guarded.
     */
    private OrderActionListener listener;

    public ReportListAdapter(Activity activity, ArrayList<MFReportModel> mfReportes) {
        this.activity=activity;
        this.reports=mfReportes;

    }

    @Override
    public ReportListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                LayoutRes.mf_row_report_scheme_name_listview, parent, false);
        return new ReportListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ReportListViewHolder holder, final int position) {
        final MFReportModel report = reports.get(position);
        holder.title.setText(report.schemeName);
        // Rows alternate by position: theme 0 uses offWhite2 and whiteColor, other themes black
        // and black3.
        if(ThemeManager.currentTheme == 0)
        {
            if (position % 2 == 0) {
                holder.container.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, ColorResources.offWhite2));
            } else {
                holder.container.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, ColorResources.whiteColor));
            }
        }
        else
        {
            if (position % 2 == 0)
            {
                holder.container.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, ColorResources.black));
            } else {
                holder.container.setBackgroundColor(androidx.core.content.ContextCompat.getColor(activity, ColorResources.black3));
            }
        }

        // All status checks ignore case, and report types other than the three below ignore the
        // tap.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (report instanceof MFOrderReportModel) {
                    // An order report triggers a download only when it is a fresh or additional
                    // purchase, its payment status is unpaid and its status is Accepted; it passes
                    // false and empty strings for the last two arguments.
                    if (((report.investmentType == TransactionType.FRESH_PURCHASE) || (report.investmentType == TransactionType.ADDITIONAL_PURCHASE))) {
                        if (((MFOrderReportModel) report).paymentStatus.equalsIgnoreCase("unpaid")) {
                            if (report.status.equalsIgnoreCase("Accepted")) {
                                if (listener != null) {
                                    listener.onDownloadRequested(report, false, "", false, "");
                                }
                            }
                        }
                    }
                } else if (report instanceof MFSIPorFlexiSummeryReportModel) {
                    // A SIP or flexi summary report in Started, Active or Accepted status passes
                    // true together with its registrationNo.
                    if ((report.status.equalsIgnoreCase("Started") || report.status.equalsIgnoreCase("Active") || report.status.equalsIgnoreCase("Accepted"))) {
                        if (listener != null) {
                            listener.onDownloadRequested(report, false, "", true, ((MFSIPorFlexiSummeryReportModel) report).registrationNo);
                        }

                    }
                }else if(report instanceof GarneVelWithoutActiveMandateReportModel){
                    // A GarneVelWithoutActiveMandateReportModel in ON HOLD status also passes true
                    // and its registrationNo.
                    if (report.status.equalsIgnoreCase("ON HOLD")) {
                        if (listener != null) {
                            listener.onDownloadRequested(report, false, "", true, ((GarneVelWithoutActiveMandateReportModel) report).registrationNo);
                        }
                    }
                }

            }
        });

        // The modify icon shows only for SIP or flexi summary reports in Started or Active status
        // whose neoFlag is not ORO; otherwise it is set INVISIBLE, which keeps its space in the
        // row.
        if (report instanceof MFSIPorFlexiSummeryReportModel) {
            if (report.status.equalsIgnoreCase("Started") || report.status.equalsIgnoreCase("Active")) {
                if (report.neoFlag != null && report.neoFlag.equalsIgnoreCase("ORO")) {
                    holder.modifyIcon.setVisibility(View.INVISIBLE);
                } else {
                    holder.modifyIcon.setVisibility(View.VISIBLE);
                    holder.modifyIcon.setImageDrawable(activity.getResources().getDrawable(DrawableIds.modify));
                }

            } else {
                holder.modifyIcon.setVisibility(View.INVISIBLE);

            }

        } else {
            holder.modifyIcon.setVisibility(View.INVISIBLE);
        }

        // The neoFlag check guards against null; rows without ORO hide this icon with GONE, which
        // also gives up its space.
        if (report.neoFlag != null && report.neoFlag.equalsIgnoreCase("ORO"))
            holder.neoIcon.setVisibility(View.VISIBLE);
        else
            holder.neoIcon.setVisibility(View.GONE);


    }


    @Override
    public int getItemCount() {
        return reports.size();
    }

    class ReportListViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        RelativeLayout container;
        ImageView modifyIcon;
        ImageView neoIcon;

        public ReportListViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(ResourceIds.tv_SchemeName);
            container = (RelativeLayout) itemView.findViewById(ResourceIds.rl_schemeName);
            modifyIcon = (ImageView) itemView.findViewById(ResourceIds.iv_modify);
            neoIcon = (ImageView) itemView.findViewById(ResourceIds.iv_neo);

        }
    }

    /**
     * Replaces the list reference rather than copying it, and rebinds every row.
     */
    public void setItems(ArrayList<MFReportModel> mfReports) {
        reports = mfReports;
        notifyDataSetChanged();
    }

    /**
     * Can be called before or after items are bound, since taps read the field when they happen.
     */
    public void setActionListener(OrderActionListener listener) {
        this.listener = listener;
    }
}
