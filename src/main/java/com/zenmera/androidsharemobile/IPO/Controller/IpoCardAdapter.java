/*
 * Binds a list of IpoDetails to RecyclerView cards in one of three modes chosen by layoutMode: 0
 * and 1 fill the shared card layout, with 0 also showing the pre-apply date and remark, while 2
 * fills the listing layout with price, listing date and exchange. The mode is read when a holder
 * is created, to pick which view ids to look up, and again in onBindViewHolder, to pick which
 * fields to fill. setViewType sets the mode together with the view type that picks the inflated
 * layout. In modes 0 and 2 a card tap goes to the CardActionListener given by setListener. In mode
 * 0, when the share feature flag is on, the share icon builds a percent-encoded summary of the IPO
 * and opens ClickAndShareActivity with it.
 */
package com.zenmera.androidsharemobile.IPO.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.androidsharemobile.ClickAndShare.ClickAndShareActivity;
import com.zenmera.androidsharemobile.MarketWatch.Controller.MarketWatchFragment;
import com.zenmera.androidsharemobile.R;

import app.codec.AppConfig;
import app.dialog.TradeDialogs;
import app.ipo.CategoryInfo;
import app.ipo.IpoDetails;
import app.util.FeatureSetting;
import app.util.NetworkUtils;
import app.util.UserSession;
import feature.FeatureRegistry;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class IpoCardAdapter extends RecyclerView.Adapter<IpoCardAdapter.IpoCardViewHolder> {
    /**
     * Held by reference, not copied; setItems swaps it and refreshes the whole list.
     */
    private ArrayList<IpoDetails> items;
    private MarketWatchFragment.CardActionListener listener;
    /**
     * Picks both the fields bound and the view ids looked up. The constructor sets only this,
     * while viewType stays 0 until setViewType is called.
     */
    private int layoutMode;
    private int viewType;
    private Context context;

    IpoCardAdapter(Context context, ArrayList<IpoDetails> items, int layoutMode) {
        this.items = items;
        this.layoutMode = layoutMode;
        this.context=context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so all rows use one layout at a time and RecyclerView
        // never mixes holders of different layouts.
        return viewType;
    }

    public IpoDetails getItem(int position) {
        // Returns null rather than throwing for a position outside 0..size-1, such as the -1 that
        // getAdapterPosition gives for a row being removed.
        return (position >= 0 && position < items.size()) ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(IpoCardViewHolder holder, int position) {
        IpoDetails item = items.get(position);

        // Each case fills only the fields that exist in the layout inflated for that mode; the
        // holder's fields for the other layout are null.
        switch (layoutMode) {
            case 0:
                holder.companyName.setText(item.getCompanyName());
                holder.qtyValue.setText(item.getMinimumLot());
                holder.startDateValue.setText(item.getOpenDate());
                holder.endDateValue.setText(item.getCloseDate());
                holder.priceBandValue.setText(item.getFormattedPriceBand());
                holder.multLotValue.setText(item.getIssueSize());

                // An empty or null pre-order time clears the field, so a recycled card does not
                // keep the previous row's text.
                if (!TextUtils.isEmpty(item.getPreOrderDateTime()))
                    holder.preApplyDate.setText(item.getPreOrderDateTime());
                else
                    holder.preApplyDate.setText("");

                // Remarks equal to the text "null" in any letter case show as blank. Otherwise the
                // raw value is shown, and the share handler below also parses it as a JSON array
                // of categories.
                if (!item.getPreOrderRemarks().equalsIgnoreCase("null"))
                    holder.preApplyRemark.setText(item.getPreOrderRemarks());
                else
                    holder.preApplyRemark.setText("");

                // Visibility is set explicitly in both modes 0 and 1, so a holder reused after a
                // mode change shows the right rows.
                holder.preApplyDateLayout.setVisibility(View.VISIBLE);
                holder.preApplyRemarkLayout.setVisibility(View.VISIBLE);
                // These replace the open and close dates set above, so mode 0 cards end up showing
                // the issue start and end dates.
                holder.startDateValue.setText(item.getIssueStartDate());
                holder.endDateValue.setText(item.getIssueEndDate());
                holder.priceBandValue.setText(item.getFormattedPriceBand());
                break;

            case 1:
                holder.companyName.setText(item.getCompanyName());
                holder.qtyValue.setText(item.getMinimumLot());
                holder.startDateValue.setText(item.getOpenDate());
                holder.endDateValue.setText(item.getCloseDate());
                holder.priceBandValue.setText(item.getFormattedPriceBand());
                holder.multLotValue.setText(item.getIssueSize());
                holder.priceBandValue.setText(item.getFormattedPriceBand());
                holder.preApplyDateLayout.setVisibility(View.GONE);
                holder.preApplyRemarkLayout.setVisibility(View.GONE);
                break;
            case 2:

                holder.issueName.setText(item.getCompanyName());
                holder.ltpValue.setText(item.getCurrentPrice());
                holder.issuePriceValue.setText(item.getIssuePrice());
                holder.listPriceValue.setText(item.getListPrice());
                holder.listingDateValue.setText(item.getListingDate());

                // Both codes present gives "NSE/BSE", one gives that exchange alone, and neither
                // falls back to "NSE".
                if (!TextUtils.isEmpty(item.nseCode) && !TextUtils.isEmpty(item.bseCode)) {
                    holder.exchangeText.setText("NSE/BSE");

                } else if (!TextUtils.isEmpty(item.nseCode)) {
                    holder.exchangeText.setText("NSE");

                } else if (!TextUtils.isEmpty(item.bseCode)) {
                    holder.exchangeText.setText("BSE");

                } else {
                    holder.exchangeText.setText("NSE");

                }
                break;
        }


        // Mode 1 cards get no click listener.
        if (layoutMode == 0||layoutMode == 2){
            holder.cardMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not captured at bind time, so it stays
                    // correct after rows above are inserted or removed.
                    listener.onItemClicked(holder.getAdapterPosition());
                }
            });

            if(layoutMode==0){
                // The flag value is cast to int and must equal 1. The icon is only made visible
                // here, and its visibility is left untouched otherwise.
                if ((int) FeatureRegistry.getInstance().flags.get(FeatureSetting.ClickAndShare) == 1){
                    holder.shareIcon.setVisibility(View.VISIBLE);
                    holder.shareIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Stays empty if the remarks are not a JSON array, and the share still
                            // goes ahead with an empty category part.
                            String catUrlData = "";
                            if (NetworkUtils.isNetworkConnected(context)) {
                                try {
                                    ArrayList<CategoryInfo> categoryInfoList = new ArrayList<>();
                                    // Each array element becomes a CategoryInfo; remarks that are
                                    // not valid JSON throw here and land in the catch.
                                    JSONArray preOrderRemarks = new JSONArray(item.getPreOrderRemarks());
                                    for (int i = 0; i < preOrderRemarks.length(); i++) {
                                        JSONObject catObj = preOrderRemarks.getJSONObject(i);
                                        CategoryInfo catInfo = new CategoryInfo(catObj);
                                        categoryInfoList.add(catInfo);
                                    }
                                    String catData = "";
                                    for(int i=0;i<categoryInfoList.size();i++) {
                                        // Each category becomes seven fields joined by '-' and
                                        // ended by '_'. For example, name "A B", short name "C",
                                        // allowed 1, discount 0, max shares 10, min shares 1 and
                                        // max amount 5000 give "A B-C-1-0-10-1-5000_". The next
                                        // line turns that into "A-B-C-1-0-10-1-5000_".
                                        catData = catData+categoryInfoList.get(i).getName()+"-"+categoryInfoList.get(i).getShortName()+"-"+categoryInfoList.get(i).getAllowed()+"-"+categoryInfoList.get(i).getDiscountPrice()+"-"+categoryInfoList.get(i).getMaxShares()+"-"+categoryInfoList.get(i).getMinShares()+"-"+categoryInfoList.get(i).getMaxAmount()+"_";
                                    }
                                    catData = catData.replaceAll(" ", "-");
                                    // stripTrailingX removes only one final 'x', so a string
                                    // ending in '_' as built above is returned unchanged.
                                    catUrlData = stripTrailingX(catData);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                                // The issue end date is parsed with the two given patterns, and
                                // the result is divided by 1000 with long division.
                                long ipoTime = AppConfig.getInstance().parseDateTime(item.getIssueEndDate(), "dd-MM-yyyy HH:mm:ss", "dd-MM-yyyy") / 1000L;
                                // Fields are joined with %7C, the percent-encoded '|', in a fixed
                                // order: a leading constant, IPO id, company name, minimum lot,
                                // price band, category data, company code, end time and customer
                                // id.
                                String ipoData = "171%7C" + item.getIpoId() + "%7C" + item.getCompanyName() + "%7C" + item.getMinimumLot() + "%7C" + item.getFormattedPriceBand() + "%7C" + catUrlData + "%7C" + item.getCompanyCode() +"%7C" + ipoTime +"%7C"+UserSession.getInstance().getCustomerId();

                                // Spaces are encoded only after joining, so spaces in the company
                                // name or price band become %20; other characters are left as they
                                // are.
                                String data = ipoData.replaceAll(" ", "%20");

                                Intent intent = new Intent(context, ClickAndShareActivity.class);
                                intent.putExtra("reqId", 1);
                                intent.putExtra("qr", data);
                                // The IpoDetails object itself travels as an extra, which requires
                                // it to be Parcelable or Serializable.
                                intent.putExtra("ipoData",item);
                                context.startActivity(intent);
                            } else {
                                // The cast requires the adapter's context to be an Activity; any
                                // other Context throws ClassCastException here.
                                TradeDialogs.showNoNetworkAlert((Activity) context);
                            }
                        }
                    });
                }

            }
        }

    }

    @Override
    public IpoCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // viewType comes from getItemViewType, so it is the value last given to setViewType. A
        // value of 2 inflates the listing row, and anything else inflates the standard card.
        if(viewType == 2) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ipo_new_listing_card_view_row, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ipo_card_view_row, parent, false);
        }
        return new IpoCardViewHolder(view);
    }


    /**
     * Removes one trailing 'x': "abcx" becomes "abc" and "abcxx" becomes "abcx". Null, empty and
     * strings not ending in 'x' are returned unchanged.
     */
    public String stripTrailingX(String ipoString) {
        if (ipoString != null && ipoString.length() > 0 && ipoString.charAt(ipoString.length() - 1) == 'x') {
            ipoString = ipoString.substring(0, ipoString.length() - 1);
        }
        return ipoString;
    }

    public void setListener(MarketWatchFragment.CardActionListener listener) {
        this.listener = listener;
    }
    /**
     * Sets both fields so the inflated layout, the view ids looked up in the holder and the bind
     * branch all follow the same mode. Holders created before a change still hold the views of the
     * earlier layout.
     */
    public void setViewType(int viewType) {
        this.viewType = viewType;
        this.layoutMode = viewType;
    }
    /**
     * Caches the card's views. Only the group for the current layoutMode is looked up, so the
     * other group's fields stay null.
     */
    class IpoCardViewHolder extends RecyclerView.ViewHolder {
        private TextView issueName;
        private TextView ltpValue;
        private TextView issuePriceValue;
        private TextView listPriceValue;
        private TextView listingDateValue;
        private TextView exchangeText;
        private TextView companyName;
        private TextView startDateValue;
        private TextView endDateValue;
        private TextView qtyValue;
        private TextView multLotValue;
        private TextView priceBandValue;
        private RelativeLayout preApplyDateLayout;
        private RelativeLayout preApplyRemarkLayout;
        private TextView preApplyDate;
        private TextView preApplyRemark;
        private ImageView shareIcon;
        private CardView cardMain;

        IpoCardViewHolder(View itemView) {
            super(itemView);

            cardMain = itemView.findViewById(R.id.ipoCardMain);

            // Reads the adapter's layoutMode at creation, which must match the layout that
            // onCreateViewHolder inflated, or the lookups return null.
            if (layoutMode == 2) {
                // Listed IPO view
                issueName = itemView.findViewById(R.id.tvIssueName);
                ltpValue = itemView.findViewById(R.id.tvLtpVal);
                issuePriceValue = itemView.findViewById(R.id.tvIssuePriceVal);
                listPriceValue = itemView.findViewById(R.id.tvListPriceVal);
                listingDateValue = itemView.findViewById(R.id.tvListingDateVal);
                exchangeText = itemView.findViewById(R.id.tvExchange);
            } else {
                companyName = itemView.findViewById(R.id.tvCompanyName);
                startDateValue = itemView.findViewById(R.id.tvStartDateVal);
                endDateValue = itemView.findViewById(R.id.tvEndDateVal);
                qtyValue = itemView.findViewById(R.id.tvQtyVal);
                multLotValue = itemView.findViewById(R.id.tvMultLotVal);
                priceBandValue = itemView.findViewById(R.id.tvPriceBandVal);

                preApplyDate = itemView.findViewById(R.id.tvPreApplyDate);
                preApplyRemark = itemView.findViewById(R.id.tvPreApplyRemark);
                preApplyDateLayout = itemView.findViewById(R.id.rlPreApplyDate);
                preApplyRemarkLayout = itemView.findViewById(R.id.rlPreApplyRemark);
                shareIcon = itemView.findViewById(R.id.ivShare);

            }

        }
    }
    /**
     * Replaces the list reference and redraws every row; no item-level change events are sent.
     */
    void setItems(ArrayList<IpoDetails> items){
        this.items = items;
        notifyDataSetChanged();
    }
}
