/*
 * Feeds a ListView with one row per bond order report: order id, date, maximum quantity, price and
 * value, and status, on row colours that alternate by position and theme. Rows are recycled
 * through a ReportViewHolder kept in the row's tag. Each row keeps its order status in the
 * clickable layout's tag, and a tap on a row whose status is Pending asks the listener to act on
 * that position. OnBondActionListener, declared here, is also the listener type used by the
 * dashboard adapter.
 */
package app.bond;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.zenmera.androidsharemobile.BOND.model.BondReportModel;
import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Global.widget.CustomTextView;

import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import java.util.ArrayList;

class BondReportAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private OnBondActionListener listener;
    /**
     * Used as given, so a null list makes getCount throw.
     */
    private ArrayList<BondReportModel> items;

    class ReportViewHolder {
        CustomTextView maxPriceView;
        CustomTextView maxQtyView;
        CustomTextView maxValView;
        CustomTextView orderDateView;
        CustomTextView orderIdView;
        CustomTextView orderStatusView;
        LinearLayout mainLayout;

        ReportViewHolder() {
        }
    }

    /**
     * Report rows send onActionRequested with the row position and an empty string. Dashboard rows
     * send onItemClick with the row position.
     */
    public interface OnBondActionListener {
        void onActionRequested(int position, String action);

        void onItemClick(int position);
    }

    /**
     * If any step throws, the error is logged and the fields assigned after it stay null, which
     * makes later getCount or getView calls fail.
     */
    public BondReportAdapter(Context context, ArrayList<BondReportModel> reports) {
        try {
            this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.items = reports;
            this.context = context;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void setListener(OnBondActionListener onBondActionListener) {
        this.listener = onBondActionListener;
    }

    /**
     * Unlike the dashboard adapter, this notifies the list so it redraws with the new rows at
     * once.
     */
    public void setItems(ArrayList<BondReportModel> arrayList) {
        this.items = arrayList;
        notifyDataSetChanged();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ReportViewHolder reportViewHolder;
        View inflate;
        // A new row is inflated, and its seven views cached, only when no recycled view is
        // offered.
        if (view == null) {
            inflate = this.inflater.inflate(R.layout.layout_bond_report_row, viewGroup, false);
            reportViewHolder = new ReportViewHolder();
            reportViewHolder.orderIdView = (CustomTextView) inflate.findViewById(R.id.tvOrderId);
            reportViewHolder.orderDateView = (CustomTextView) inflate.findViewById(R.id.tvOrderDate);
            reportViewHolder.maxQtyView = (CustomTextView) inflate.findViewById(R.id.tvMaxQty);
            reportViewHolder.maxPriceView = (CustomTextView) inflate.findViewById(R.id.tvMaxPrice);
            reportViewHolder.maxValView = (CustomTextView) inflate.findViewById(R.id.tvMaxVal);
            reportViewHolder.orderStatusView = (CustomTextView) inflate.findViewById(R.id.tvOrderStatus);
            reportViewHolder.mainLayout = (LinearLayout) inflate.findViewById(R.id.llMain);
            inflate.setTag(reportViewHolder);
        } else {
            inflate = view;
            reportViewHolder = (ReportViewHolder) view.getTag();
        }
        BondReportModel bondReportModel = this.items.get(i);
        // String.valueOf turns a null orderId or orderStatus into the text null rather than
        // failing.
        reportViewHolder.orderIdView.setText(String.valueOf(bondReportModel.orderId));
        reportViewHolder.orderDateView.setText(AppHelper2.getInstance().formatDate(bondReportModel.orderDate, "dd/MM/yyyy | HH:mm:ss"));
        // maxPrice and maxValue are in hundredths: 12345 shows as 123.45.
        reportViewHolder.maxPriceView.setText(ViewUtils2.formatDouble(bondReportModel.maxPrice / 100.0, 2));
        reportViewHolder.maxValView.setText(ViewUtils2.formatDouble(bondReportModel.maxValue / 100.0, 2));
        reportViewHolder.maxQtyView.setText(String.valueOf(bondReportModel.maxQty));
        reportViewHolder.orderStatusView.setText(String.valueOf(bondReportModel.orderStatus));
        // The status goes in the tag, while the position reaches the click handler through the
        // captured final i. A null status gives the tag text null, which does not match Pending,
        // so such rows ignore taps.
        reportViewHolder.mainLayout.setTag(bondReportModel.orderStatus);
        reportViewHolder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // only pending orders can be acted on
                if ("Pending".equalsIgnoreCase(String.valueOf(view.getTag()))) {
                    // The listener must be set before a pending row is tapped.
                    BondReportAdapter.this.listener.onActionRequested(i, "");
                }
            }
        });
        // Same colours as the dashboard: under theme 0, even rows get offWhite2 and odd rows
        // whiteColor; under other themes, even rows get black and odd rows black3.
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
        return inflate;
    }
}
