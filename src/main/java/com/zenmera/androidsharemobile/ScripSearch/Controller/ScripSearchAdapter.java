/*
 * Backs a filterable search dropdown of scrips. The Filter searches ScripRepository on Android's
 * filter worker thread, either across all exchanges or within the selected exchange.
 * publishResults then swaps the matches into the scrips list on the UI thread and reports the new
 * count. Quotes arrive separately through setQuotes and are matched to rows by position, so they
 * must be in the same order as scrips. getView reuses row views through a ViewHolder and picks the
 * price, company line and FUT/W badge from the current exchange and the scrip's type.
 */
package com.zenmera.androidsharemobile.ScripSearch.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.codec.ShapeBuilder;
import app.master2.ScripRepository;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.ViewUtils2;
import quote2.QuoteHolder;

import java.util.ArrayList;
import java.util.List;

public class ScripSearchAdapter extends BaseAdapter implements Filterable {
    private Context context;
    /**
     * Exchange code that sets the search scope and the row labels; it is compared with
     * Exchanges.NONE to choose an all-exchange search.
     */
    private int exchange =0;
    private List<IScrip> scrips = new ArrayList<>(0);
    private List<QuoteHolder> quotes =new ArrayList<>();
    /**
     * lastQuery holds the trimmed text of the last query that ran a search, and searchLog appends
     * each such query as " text | "; both are written from performFiltering, so on the filter
     * worker thread.
     */
    public String lastQuery;
    public StringBuilder searchLog=new StringBuilder();
    private ShapeBuilder background;

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public interface CountListener{
        void onCountChanged(int count);
    }

    private CountListener countListener;

    public ScripSearchAdapter(Context context, int exchange) {
        this.context = context;
        this.exchange=exchange;
        int size= ViewUtils2.dpToPx(context.getResources(), 18);
        background =new ShapeBuilder(context);
        // One rounded orange shape is reused for every FUT or W badge; the 18dp corner radius is
        // converted to pixels once, here.
        background.setFillColorRes(R.color.orange).setCornerRadii(new float[]{size,size,size,size});

    }

    /**
     * Searches every exchange when exchange equals Exchanges.NONE, otherwise only the chosen
     * exchange; the result becomes the filter's values.
     */
    private List<IScrip> searchScrips(Context context, String query) {
        if (exchange ==Exchanges.NONE.getValue())
            return ScripRepository.getInstance().searchScrips(context, query);
        else
            return ScripRepository.getInstance().searchScrips(context, exchange, query);
    }

    /**
     * With no quotes, getView falls back to the N/A or hidden-price path for every row.
     */
    public void clearQuotes()
    {
        quotes.clear();
        notifyDataSetChanged();
    }

    /**
     * Later searches and getView's labels use the new code; rows already listed are only redrawn,
     * not searched again.
     */
    public void setExchange(int exchangeCode)
    {
        this.exchange=exchangeCode;
        notifyDataSetChanged();
    }
    @Override
    public IScrip getItem(int position) {
        return scrips.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return scrips.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence queryString) {

                FilterResults filterResults = new FilterResults();
                // Queries shorter than two trimmed characters skip the search: for "a " the
                // trimmed length is 1, so count stays 0, values stay null and publishResults
                // empties the list.
                if (queryString!=null && queryString.toString().trim().length()>1) {
                    searchLog.append(" ").append(queryString.toString().trim()).append(" | ");
                    long startTime=System.currentTimeMillis();
                    // Runs on the filter worker thread; the elapsed time is only logged.
                    List<IScrip> scrips=searchScrips(context,queryString.toString().trim());
                    long endTime=System.currentTimeMillis();
                    LogHelper.logInfo("abc","timer required to search "+queryString.toString()+" is "+(endTime-startTime));
                    lastQuery=queryString.toString().trim();
                    filterResults.values = scrips;
                    filterResults.count = scrips.size();
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Clearing first means a result with count 0 leaves an empty dropdown rather than
                // the previous matches.
                scrips.clear();
                if (results!=null && results.count>0) {
                    scrips.addAll((List<IScrip>)results.values);
                }
                notifyDataSetChanged();
                // The listener gets the size after the replacement, including 0.
                if (countListener!=null)
                    countListener.onCountChanged(scrips.size());
            }
        };
    }

    /**
     * Caches the row's four TextViews in the view tag so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView symbolView;
        TextView companyView;
        TextView ltpView;
        TextView weeklyView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_dropdown_item_2line, parent, false);
            holder = new ViewHolder();
            holder.symbolView = (TextView) convertView.findViewById(R.id.dropDownSymbol);
            holder.companyView = (TextView) convertView.findViewById(R.id.dropdownCompany);
            holder.ltpView = (TextView) convertView.findViewById(R.id.txtLtpView);
            holder.weeklyView= convertView.findViewById(R.id.lblWeekly);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            IScrip scrip = getItem(position);
            // A recycled row may still carry a badge from an earlier scrip, so it is hidden before
            // any badge is chosen.
            holder.weeklyView.setVisibility(View.GONE);
            holder.symbolView.setText(scrip.getSymbol());
            try {
                // Quotes are indexed like scrips. A price is shown only if a quote exists at this
                // position and its scrip code equals the scrip's getQuantity() value; otherwise
                // the row shows N/A, coloured with -1 for both prices.
                if (quotes.size() > 0 && quotes.size()>position) {
                    QuoteHolder quoteHolder=quotes.get(position);
                    holder.ltpView.setVisibility(View.VISIBLE);
                    if (quoteHolder.quote.getScripCode()==scrip.getQuantity()) {
                        holder.ltpView.setText(quoteHolder.quote.formatLastPrice() );
                        ViewUtils2.setChangeColor(context,holder.ltpView,quoteHolder.quote.getPreviousClose(),quoteHolder.quote.getLastPrice());
                    }
                    else{
                        holder.ltpView.setText("N/A");
                        ViewUtils2.setChangeColor(context,holder.ltpView,-1,-1);
                    }

                } else if ((exchange ==Exchanges.NC.getValue() || exchange ==Exchanges.BC.getValue()) && position<20) {
                    // Without a quote at this position, NC and BC lists still show N/A for
                    // positions 0 to 19; any other row hides the price.
                    holder.ltpView.setVisibility(View.VISIBLE);
                    holder.ltpView.setText("N/A");
                    ViewUtils2.setChangeColor(context,holder.ltpView,-1,-1);

                } else {
                    holder.ltpView.setVisibility(View.GONE);
                }

            }
            catch(Exception e){
                // A failure while filling the price is logged, and the rest of the row is still
                // filled.
                ExceptionLogger.logException(e);
            }

                // With no exchange filter, the company line shows the exchange's order string; NC,
                // BC, NF and BF scrips also get their display name after it.
                if (exchange == Exchanges.NONE.getValue() ){
                    if (scrip.getExchange()!=Exchanges.NC && scrip.getExchange()!=Exchanges.BC && scrip.getExchange()!=Exchanges.NF &&scrip.getExchange()!=Exchanges.BF )
                       holder.companyView.setText(Exchanges.getOrderString(scrip.getExchange().getValue()));
                    else{

                        String text= Exchanges.getOrderString( scrip.getExchange().getValue())+" "+scrip.getDisplayName( context);
                        holder.companyView.setText(text);

                    }

                    // NC and BC derivatives return before any badge. Otherwise the FUT option type
                    // shows FUT, and isLastWeekOfMonth() returning true shows W, both on the
                    // orange shape.
                    if(scrip instanceof DerivativesScripInfo){
                        if (scrip.getExchange()==Exchanges.NC || scrip.getExchange()==Exchanges.BC )return convertView;
                            if (((DerivativesScripInfo)scrip).optionType.getValue()== OptionType.FUT.getValue()){
                                holder.weeklyView.setText( "FUT" );
                                holder.weeklyView.setVisibility( View.VISIBLE );
                                background.apply(holder.weeklyView);
                            }
                            else if(((DerivativesScripInfo)scrip).isLastWeekOfMonth()) {
                                holder.weeklyView.setText( "W" );
                                holder.weeklyView.setVisibility( View.VISIBLE );
                                background.apply(holder.weeklyView);
                            }
                        }
            }
            return convertView;
        }catch (Exception e){
            // Any failure while filling the row is logged, and the view is returned as it stands.
            ExceptionLogger.logException(e);
            LogHelper.logError(this.getClass().getSimpleName(),"Exception In getView()"+e.getMessage());
        }
        return convertView;
    }

    /**
     * Returns the live backing list, which publishResults clears and refills.
     */
    public List<IScrip> getScrips() {
        return scrips;
    }

    public StringBuilder getSearchLog() {
        return searchLog;
    }

    /**
     * Copies into the existing list, so getView's position matching uses the new set on the next
     * redraw.
     */
    public void setQuotes(ArrayList<QuoteHolder> quotes) {
        this.quotes.clear();
        this.quotes.addAll(quotes);
        notifyDataSetChanged();
    }

}
