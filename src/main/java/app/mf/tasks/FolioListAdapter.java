/*
 * Binds folio order models to rows showing scheme name, folio number, holding mode and a radio
 * button. The list is held by reference, so the caller can change it or toggle isSelected on its
 * models and then refresh the adapter. Each getView call reads the model at that position, looks
 * up its scheme through the SchemeMasterManager singleton using the scheme id as text, and
 * rewrites the name, number, mode and radio state so a recycled row keeps none of them from its
 * previous folio.
 */
package app.mf.tasks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenmera.genericmodule.Global.widget.CustomRadioButton;
import com.zenmera.instamflibrary.MfOrders.Model.MFFolioOrderModel;
import com.zenmera.instamflibrary.SchemeMaster.Model.ISchemeDetails;

import app.master.SchemeMasterManager;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;

import java.util.ArrayList;

public class FolioListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<MFFolioOrderModel> folios;

    public FolioListAdapter(Context context, ArrayList<MFFolioOrderModel> folios){
        this.context = context;
        // Stores the caller's list itself, not a copy; changes to it show only after
        // notifyDataSetChanged.
        this.folios = folios;
    }

    @Override
    public int getCount() {
        return folios.size();
    }

    @Override
    public Object getItem(int position) {
        return folios.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // A recycled row is reused as is; only a null one is inflated.
        View view = convertView;
        if(view == null)
            view = LayoutInflater.from(context).inflate(LayoutRes.cell_folio_list_item,parent,false);

        // Child views are looked up again on every call; the holder groups them locally and is not
        // stored in the row's tag.
        FolioViewHolder viewHolder = new FolioViewHolder();
        MFFolioOrderModel folio = folios.get(position);

        viewHolder.schemeName =  view.findViewById(ResourceIds.schemeNameTV);
        viewHolder.folioNumber =view.findViewById(ResourceIds.folioNumberTV);
        viewHolder.channelCode = view.findViewById(ResourceIds.channerlCodeTV);
        viewHolder.amount =  view.findViewById(ResourceIds.ammountTV);
        viewHolder.folioRadio = view.findViewById(ResourceIds.folioRB);
        // The returned scheme details are dereferenced without a null check, so the lookup must
        // return an object for every scheme id in the list.
        ISchemeDetails schemeDetails = SchemeMasterManager.getInstance().getSchemeInfo2(context, String.valueOf(folio.getSchemeId()));

        // If the scheme or its name is missing, the text is cleared.
        if(schemeDetails.getScheme()!=null && schemeDetails.getScheme().getSchemeName()!=null){
            viewHolder.schemeName.setText(schemeDetails.getScheme().getSchemeName());
        }else{
            viewHolder.schemeName.setText("");
        }

        viewHolder.folioNumber.setText(folio.getFolioNo());
        // Only channel code RTA, in any letter case, shows NON-DEMAT; every other code, including
        // an empty one, shows DEMAT. The code must not be null.
        if(folio.getChannelCode().equalsIgnoreCase("RTA")){
            viewHolder.channelCode.setText("NON-DEMAT");
        }else{
            viewHolder.channelCode.setText("DEMAT");
        }

        // Both branches set the radio, so a recycled row never keeps the check state of the folio
        // it showed before.
        if(folio.isSelected()){
            viewHolder.folioRadio.setChecked(true);
        }else{
            viewHolder.folioRadio.setChecked(false);
        }

        return view;
    }

    public class FolioViewHolder {
        TextView schemeName;
        TextView folioNumber;
        TextView channelCode;
        TextView amount;
        CustomRadioButton folioRadio;
    }
}
