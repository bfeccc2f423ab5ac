/*
 * Shows a list of MFFundWeLikeModel entries in a RecyclerView, one inflated row per fund, with its
 * name and a category image chosen from that name. Taps on a row's card go to an optional
 * FundWeLikeListener along with the whole list, the tapped position and the value last stored
 * through setSelectedPosition. If no listener is set, taps do nothing.
 */
package research.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.MfResearch.Model.MFFundWeLikeModel;

import app.image.ImageHelper;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import research.listener.FundWeLikeListener;

import java.util.ArrayList;

public class FundWeLikeAdapter extends RecyclerView.Adapter<FundWeLikeAdapter.FundWeLikeViewHolder> {

    public ArrayList<MFFundWeLikeModel> funds;
    private Context context;
    private FundWeLikeListener listener;
    /**
     * The adapter never uses this for drawing; it is only handed to the listener on each tap and
     * stays 0 until setSelectedPosition is called.
     */
    int selectedPosition = 0;

    public FundWeLikeAdapter(Context context, ArrayList<MFFundWeLikeModel> funds) {
        this.context = context;
        this.funds = funds;
    }

    @Override
    public void onBindViewHolder(FundWeLikeViewHolder holder, int position) {
        holder.categoryNameText.setText(funds.get(position).fundName);
        // ImageHelper picks the image from the fund name alone, so two funds with the same name
        // get the same image.
        ImageHelper.setCategoryImage(holder.categoryImage, funds.get(position).fundName);

        // listener and selectedPosition are read when the tap happens, so later changes to them
        // still apply to rows that are already bound. position is the value captured at this bind.
        holder.cardContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFundWeLikeClick(funds, position, selectedPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return funds.size();
    }

    @Override
    public FundWeLikeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutRes.row_adapter_mf_reasearch, parent, false);
        return new FundWeLikeViewHolder(itemView);
    }

    public void setListener(FundWeLikeListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class FundWeLikeViewHolder extends RecyclerView.ViewHolder {
        CustomTextView categoryNameText;
        LinearLayout cardContainer;
        ImageView categoryImage;

        public FundWeLikeViewHolder(View itemView) {
            super(itemView);
            categoryNameText = (CustomTextView) itemView.findViewById(ResourceIds.tv_research_categoryName);
            cardContainer = (LinearLayout) itemView.findViewById(ResourceIds.ll_fundwelikecard);
            categoryImage = (ImageView) itemView.findViewById(ResourceIds.img_research_category);
        }
    }
}
