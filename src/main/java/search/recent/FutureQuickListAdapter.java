/*
 * Feeds a list view of quotes whose scrip is a DerivativesScripInfo, one row per quote showing the
 * contract's full name, its displayName and its note, with change colouring applied to the last
 * two. Rows carry two independent marks: a selected position, which sets the background shade and
 * font style for the current theme, and a matched position, found by strike price, which paints
 * the name in the highlight colour. Both setters call notifyDataSetChanged so visible rows are
 * redrawn. In getView the match colour takes priority over the selection colour.
 */
package search.recent;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.zenmera.androidsharemobile.Application.MyApplication;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ScripSearch.Controller.ScripSearchHelper;
import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;

import app.codec.AppConfig;
import app.util.ThemeManager;
import trading.ScripQuote;

import java.util.ArrayList;

public class FutureQuickListAdapter
        extends BaseAdapter {
    /**
     * The caller's list, used as is; every element's scrip is cast to DerivativesScripInfo in
     * highlightPosition and getView.
     */
    private ArrayList<ScripQuote> items;
    private Context context;
    private int normalColor;
    private int highlightColor;

    public FutureQuickListAdapter(Context context, ArrayList<ScripQuote> items) {
        // Initialize internal variable
        this.items = items;
        this.context = context;

        // Initialize color references
        if (context == null)
            context = MyApplication.getInstance().getContext();
        normalColor = ContextCompat.getColor(context, R.color.aluminium);
        highlightColor = ContextCompat.getColor(context, R.color.orange);
    }
	
	/**
	 * -1 means no match; it equals no row position, so no name gets the highlight colour.
	 */
	private int matchedPosition = -1;
	
	public void clearMatch() {
		this.matchedPosition = -1;
	}
	
	/**
	 * Scans from the top and keeps the first row whose strike equals the given price exactly, e.g.
	 * strikes 100, 105, 110 searched with 105 gives 1, and with 107 gives -1.
	 */
	public int highlightPosition(float strikePrice){
		
		matchedPosition = -1;
		int totalitems ;
		if(items == null || items.size() == 0 ){
			matchedPosition = -1;
		}
		else {
			totalitems  = items.size();
			for(int nCounter =0; nCounter <totalitems;nCounter++){
                DerivativesScripInfo theScrip = (DerivativesScripInfo) items.get(nCounter).scrip;
                if (theScrip.strikePrice == strikePrice) {
                    matchedPosition = nCounter;
                    break;
                }
			}
		}

		// Redraws even when nothing matched, so a previous highlight disappears.
		notifyDataSetChanged();
		return matchedPosition;
	}

	/**
	 * -1 means no row is selected; the setter does not check the value against the item count.
	 */
	private int selectedPosition = -1;
	public void setSelectedPosition(int position) {
		selectedPosition = position;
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
	public View getView(int position, View view, ViewGroup parent) {
		RowHolder holder;

		if(view == null){
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.future_scrip_quick_list_row, parent, false);

			holder = new RowHolder();
			holder.symbolName = view.findViewById(R.id.txtSymbolName);
			holder.spotPrice = view.findViewById(R.id.txtSpotPrice);
			holder.percentage = view.findViewById(R.id.txtPercentage);
			holder.arrow = view.findViewById(R.id.imgUpDwnArrow);
			view.setTag(holder);
		} else {
			holder = (RowHolder) view.getTag();
		}

		// theme 0 uses the light palette
		if (ThemeManager.currentTheme == 0) {
			// Both branches set a background because a recycled row keeps the colour of the row it
			// last showed.
			if (position == selectedPosition) {
				view.setBackgroundColor(ContextCompat.getColor(context, R.color.whiteSmoke2));
				holder.symbolName.setTextViewFont(context, 1);
			} else {
				view.setBackgroundColor(Color.WHITE);
				holder.symbolName.setTextViewFont(context, 0);
			}
		} else {
			if (position == selectedPosition) {
				view.setBackgroundColor(ContextCompat.getColor(context, R.color.blackRussian));
				holder.symbolName.setTextViewFont(context, 1);
			} else {
				view.setBackgroundColor(Color.BLACK);
				holder.symbolName.setTextViewFont(context, 0);
			}
		}



		DerivativesScripInfo theScrip = (DerivativesScripInfo)items.get(position).scrip;
		// A row that is both matched and selected keeps the selected background and font but shows
		// the highlight colour.
		if(position == matchedPosition){
			holder.symbolName.setTextColor(highlightColor);
		} else if (position == selectedPosition) {
			if (ThemeManager.currentTheme == 0) {
				holder.symbolName.setTextColor(normalColor);
			} else {
				holder.symbolName.setTextColor(Color.WHITE);
			}
		} else {
			holder.symbolName.setTextColor(normalColor);
		}

		holder.symbolName.setText(theScrip.buildFullName());
		holder.spotPrice.setText(items.get(position).displayName);
		holder.percentage.setText(items.get(position).note);
        // The spot price colour comes from openInterest and changePercent; the percentage text and
        // arrow come from turnover and changePercent.
        AppConfig.getInstance().applyChangeColor(context, holder.spotPrice, items.get(position).openInterest, items.get(position).changePercent);
        ScripSearchHelper.setChangeColor(context, holder.percentage, holder.arrow, items.get(position).turnover, items.get(position).changePercent);
		return view;
	}


	  /**
	   * Caches the four views found once per inflated row, so recycled rows skip the lookups.
	   */
	  public class RowHolder {
	    	CustomTextView symbolName;
	    	CustomTextView spotPrice;
	    	CustomTextView percentage;
            ImageView arrow;
	  }
}
