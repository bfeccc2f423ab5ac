/*
 * A RecyclerView adapter that shows one row per SchemeRecord with its name and a "(rank/pageSize)"
 * count, and passes row taps to an ItemActionListener. Each row's option icon opens a small
 * floating dialog with rename and delete choices, placed next to the tapped icon and handed to
 * FeedbackUiState before it is shown. setItems swaps the whole list and redraws every row.
 */
package app.watchlist;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.codec.AppConfig;

import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import feedback.FeedbackUiState;

import model2.SchemeRecord;

public class WatchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ItemActionListener itemListener;
    /**
     * Held by reference. Dialog actions read it at tap time, so a list swapped in by setItems
     * after binding is the one they index into.
     */
    private List<SchemeRecord> items;

    WatchListAdapter(Context context, ItemActionListener itemListener, List<SchemeRecord> items) {
        this.context=context;
        this.itemListener=itemListener;
        this.items=items;
    }

    /**
     * Callbacks get the row's adapter position and its name. For rename and delete, the name is
     * looked up from items when the dialog option is tapped.
     */
    public interface ItemActionListener {
        void onItemClick(int position, String name);
        void onDeleteItem(String name, int position);
        void onRenameItem(String name, int position);
    }


    /**
     * loc holds the icon's window coordinates from getLocationInWindow. The dialog is shown before
     * its window attributes are changed, then anchored at the top and shifted by loc.
     */
    private void showOptionsDialog(View view, int[] loc, int position) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.edit_delete_list_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        FeedbackUiState.getInstance().setDialog(dialog);
        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.x = loc[0];
        // The y offset is the icon's top raised by half its height: a window y of 400 and a
        // 60-pixel icon give 370.
        params.y = loc[1]-view.getHeight()/2;
        // Division runs first, so a screen width of 1080 gives 1080/5 = 216, then 216*3 = 648.
        params.width = AppConfig.getInstance().getScreenWidth(context)/5*3;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Clearing FLAG_DIM_BEHIND leaves the list behind the dialog undimmed.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        TextView editFolioText = dialog.findViewById(ResourceIds.editFolioText);
        TextView deleteFolioText = dialog.findViewById(ResourceIds.deleteFolioText);
        // When this flag is set, fixed English labels replace the string resources.
        if (AppConfig.getInstance().useMarketWatchLabels) {
            editFolioText.setText("Rename Market Watch");
            deleteFolioText.setText("Delete Market Watch");
        } else {
            editFolioText.setText(context.getResources().getString(ResourceIds2.rename_watch_list));
            deleteFolioText.setText(context.getResources().getString(ResourceIds2.delete_watch_list));
        }

        editFolioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option dismisses the dialog first, then reads the name at the position
                // captured when the icon was tapped.
                dialog.dismiss();
                String schemeName = items.get(position).getName();
                itemListener.onRenameItem(schemeName,position);
            }
        });
        deleteFolioText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                String schemeName = items.get(position).getName();
                itemListener.onDeleteItem(schemeName,position);
            }
        });
    }



    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The caller's list is kept, not copied, and all rows are redrawn because no finer change is
     * reported.
     */
    public void setItems(ArrayList<SchemeRecord> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's adapter position is used rather than the position argument, and both click
        // listeners capture it at bind time.
        final int adapterPosition = holder.getAdapterPosition();
        final SchemeRecord item=this.items.get(adapterPosition);
        ViewHolder viewHolder= (ViewHolder) holder;
        viewHolder.nameView.setText(item.getName());
        // A rank of 3 and a page size of 50 show as "(3/50)".
        viewHolder.countView.setText("("+item.getRank()+"/"+item.getPageSize()+")");
        viewHolder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemListener.onItemClick(adapterPosition,item.getName());
            }
        });
        // The LAST VIEWED row hides its option icon but keeps its space (INVISIBLE, not GONE). The
        // else branch is needed because holders are reused, and without it a recycled row would
        // stay without its icon.
        if (TextUtils.equals(viewHolder.nameView.getText(),"LAST VIEWED")){
            viewHolder.optionView.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.optionView.setVisibility(View.VISIBLE);
        }
        viewHolder.optionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] location = new int[2];
                v.getLocationInWindow(location);
                showOptionsDialog(v, location, adapterPosition);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater=LayoutInflater.from(viewGroup.getContext());
        // Inflating with attachToRoot false lets RecyclerView attach the row itself.
        View view=layoutInflater.inflate(LayoutRes.mf_row_watch_list,viewGroup,false);
        return new ViewHolder(view);
    }

    /**
     * Looks up the four row views once per inflated row, so binding does not search the view tree
     * again.
     */
    private class ViewHolder extends RecyclerView.ViewHolder{

        public TextView nameView;
        public RelativeLayout rowLayout;
        public TextView countView;
        public ImageView optionView;

        public ViewHolder(View view) {
            super(view);
            nameView=view.findViewById(ResourceIds.txtSchemeName);
            rowLayout=view.findViewById(ResourceIds.mainRL);
            countView=view.findViewById(ResourceIds.txtListCount);
            optionView = view.findViewById(ResourceIds.imgOption);
        }
    }
}
