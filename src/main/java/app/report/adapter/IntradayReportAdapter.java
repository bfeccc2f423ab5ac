/*
 * Binds one flat list row per EquityIntradayLimitReportModel, showing client code, close balance,
 * an exchange-and-report-type label and two margin amounts divided by 100. Rows are inflated once
 * and then reused through a view holder kept in the tag. Rows are striped by even and odd
 * position, with colours chosen from the global theme flag. Binding exceptions are written only to
 * the local exception log.
 */
package app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.model.EquityIntradayLimitReportModel;
import app.listview.insertanim.InsertableBaseAdapter;
import app.util.ExceptionLogger;
import app.util.ThemeManager;
import app.util.ViewUtils2;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.Utils.Exchanges;

import java.util.ArrayList;

public class IntradayReportAdapter extends InsertableBaseAdapter {
    private final ArrayList<EquityIntradayLimitReportModel> positions;
    private final Context context;
    /**
     * Obtained once in the constructor from the context and reused for every row.
     */
    private LayoutInflater inflater = null;

    public IntradayReportAdapter(Context context, ArrayList<EquityIntradayLimitReportModel> positions) {
        this.positions = positions;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return positions.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns the boxed index rather than the model, so callers must read the model from their
        // own list.
        return pos;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        IntradayReportAdapter.IntradayViewHolder holder;
        try {
            // The five label views are looked up only for a newly inflated row.
            if (view == null) {
                holder = new IntradayReportAdapter.IntradayViewHolder();
                view = inflater.inflate(R.layout.listview_equity_intraday_report, parent, false);
                holder.scriptNameView = view.findViewById(R.id.txtScriptName);
                holder.positionView = view.findViewById(R.id.txtPosition);
                holder.investValueView = view.findViewById(R.id.txtInvestValue);
                holder.scriptMarginView = view.findViewById(R.id.txtScriptMargin);
                holder.exchangeProductView = view.findViewById(R.id.txtExchangeProduct);

                view.setTag(holder);
            } else {
                holder = (IntradayReportAdapter.IntradayViewHolder) view.getTag();
            }

            holder.scriptNameView.setText(positions.get(pos).clientCode);
            holder.positionView.setText(String.valueOf(positions.get(pos).closeBalance));
            // The exchange text is parsed to an exchange value and rendered back as its order-form
            // name, followed by INVESTMENT by default.
            String exchangeProductText = Exchanges.getOrderString(Exchanges.fromReportString(positions.get(pos).exchange).getValue()) +
                    " | " + "INVESTMENT";
            // A non-empty reportType replaces INVESTMENT; a null reportType throws here, and the
            // catch below leaves the row partly bound.
            if (!positions.get(pos).reportType.isEmpty()) {
                exchangeProductText = Exchanges.getOrderString(Exchanges.fromReportString(positions.get(pos).exchange).getValue()) +
                        " | " + positions.get(pos).reportType;
            }

            // stored amounts are scaled by 10^2
            float investData = positions.get(pos).marginUsed / (float) Math.pow(10, 2);
            // Example: a marginUsed of 150075 becomes 1500.75 before it is formatted to two
            // decimals.
            String investText = ViewUtils2.formatFloat(investData, 2);
            // marginAvailable gets the same divide-by-100 scaling and goes to the script-margin
            // label.
            float scriptMarginData = positions.get(pos).marginAvailable / (float) Math.pow(10, 2);
            String scriptMarginText = ViewUtils2.formatFloat(scriptMarginData, 2);

            holder.exchangeProductView.setText(exchangeProductText);
            holder.investValueView.setText(investText);
            holder.scriptMarginView.setText(scriptMarginText);
            if (context != null) {
                // In theme 0, even rows are offWhite2 and odd rows white; in other themes, even
                // rows are black and odd rows black3, which keeps striping stable as rows recycle.
                if (ThemeManager.currentTheme == 0) {
                    if (pos % 2 == 0) {
                        view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.offWhite2, null));
                    } else {
                        view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.whiteColor, null));
                    }
                } else {
                    if (pos % 2 == 0) {
                        view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), com.cynolin.uao.R.color.black, null));
                    } else {
                        view.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.black3, null));
                    }
                }
            }
        } catch (Exception e) {
            // Errors are only logged here, and the view is returned however far binding got.
            ExceptionLogger.logException(e);
        }

        return view;
    }

    public class IntradayViewHolder {
        TextView scriptNameView;
        TextView positionView;
        TextView investValueView;
        TextView scriptMarginView;
        TextView exchangeProductView;
    }
}
