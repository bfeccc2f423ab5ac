/*
 * Shows goal names in rows, each with an icon chosen by the row's position, and reports card taps
 * as positions. The list given to the constructor is used directly, and its size sets the item
 * count. The click listener is optional and may be set after binding, because each tap reads the
 * current field.
 */
package neo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.resources2.DrawableIds;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import com.zenmera.genericmodule.Global.widget.CustomTextView;

import java.util.ArrayList;

public class GoalAdapter extends RecyclerView.Adapter<GoalAdapter.GoalViewHolder> {

    /**
     * Public and shared with the caller, so changes to this list appear once the caller notifies
     * the adapter.
     */
    public ArrayList<String> goals;
    private Context context;
    private GoalClickListener clickListener;
    int selectedIndex = 0;

    public GoalAdapter(Context context, ArrayList<String> goals) {
        this.context = context;
        this.goals = goals;

    }

    @Override
    public void onBindViewHolder(GoalViewHolder holder, final int position) {
        holder.goalName.setText(goals.get(position));
        // The icon follows the row's position, not its name. A position past 7 matches no case, so
        // the row keeps whatever icon its recycled view last showed.
        switch (position) {
            case 0:
                holder.goalIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.icon_neo_child_edu));
                break;
            case 1:
                holder.goalIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.icon_neo_child_mar));
                break;
            case 2:
                holder.goalIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.icon_neo_ret_plan));
                break;
            case 3:
                holder.goalIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.icon_neo_emer_fund));
                break;
            case 4:
                holder.goalIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.icon_neo_holiday));
                break;
            case 5:
                holder.goalIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.icon_neo_strt_biz));
                break;
            case 6:
                holder.goalIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.icon_neo_take_car_par));
                break;
            case 7:
                holder.goalIcon.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.icon_neo_other_goals));
                break;

        }
        // Replaced on every bind and captures that bind's position; taps are ignored while no
        // GoalClickListener is set.
        holder.goalCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onGoalClicked(position);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return goals.size();
    }

    @Override
    public GoalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.row_neo_gridmain_adapter, parent, false);
        return new GoalViewHolder(view);
    }

    public void setGoalClickListener(GoalClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public class GoalViewHolder extends RecyclerView.ViewHolder {
        CustomTextView goalName;
        ImageView goalIcon;
        LinearLayout goalCard;

        public GoalViewHolder(View itemView) {
            super(itemView);
            goalName = (CustomTextView) itemView.findViewById(ResourceIds.tv_neoGaolName);
            goalIcon = (ImageView) itemView.findViewById(ResourceIds.img_neo);
            goalCard = (LinearLayout) itemView.findViewById(ResourceIds.ll_goalcard);

        }
    }

    /**
     * Receives the position of the tapped card, which is also its index in goals.
     */
    public interface GoalClickListener {
        public void onGoalClicked(int position);
    }
}
