/*
 * Lists portfolio rows, each with a dropdown of its schemes' categories, and tracks one chosen
 * scheme per row in a map keyed by row position. A bind fills the row, stores the first scheme
 * when the row has no pick yet, and hands the whole map to the listener through submitSelection.
 * Picking from the dropdown replaces that row's entry and submits again. The listener gets
 * onFreshPurchaseSchemesSelected when purchaseType equals the fresh purchase value, and
 * onSchemesSelected otherwise.
 */
package neo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.recyclerview.widget.RecyclerView;

import app.neo.listener.SchemeSelectionListener;
import app.mf.form.TransactionType;
import app.resources2.AttrResources;
import app.resources2.LayoutRes;
import app.resources2.ResourceIds;
import app.util.DropdownAdapter;

import com.zenmera.genericmodule.Global.widget.CustomTextView;
import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;
import com.zenmera.instamflibrary.NEO.Model.MFNeoPortfoliomodel;
import com.zenmera.instamflibrary.NEO.Model.PortfolioWrapper;

import feedback.FeedbackUiState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioAdapter.PortfolioViewHolder> {

    Context context;
    ArrayList<PortfolioWrapper> portfolios;
    SchemeSelectionListener listener;
    int purchaseType;
    ArrayList<Integer> colors;
    /**
     * As a LinkedHashMap it keeps the order in which rows first got a pick, and replacing a row's
     * pick keeps that row's place. The same map object goes to the listener every time.
     */
    LinkedHashMap<Integer, MFNEOSchemeModel> selectedSchemes = new LinkedHashMap<Integer, MFNEOSchemeModel>();
    /**
     * Holds the dropdown built most recently; each click replaces it before show() is called on
     * it.
     */
    ListPopupWindow schemePopup;

    public PortfolioAdapter(Context context, ArrayList<PortfolioWrapper> portfolios, int purchaseType) {
        this.context = context;
        this.portfolios = portfolios;
        this.purchaseType = purchaseType;
        // Must run before any bind, because onBindViewHolder reads colors by position, so the
        // array needs at least as many entries as there are rows.
        loadColors();
    }

    @Override
    public void onBindViewHolder(final PortfolioViewHolder holder, final int position) {
        // The else branch is needed because a recycled view may come from row 0 with its header
        // still visible.
        if (position == 0) {
            holder.headerRow.setVisibility(View.VISIBLE);
        } else {
            holder.headerRow.setVisibility(View.GONE);
        }


        holder.amountText.setText(portfolios.get(position).getSchemeName());
        final ArrayList<String> schemeNames = new ArrayList<>();
        // Each dropdown entry is a scheme's category, in the same order as getSchemes(), so a
        // dropdown index is also a scheme index.
        for (MFNeoPortfoliomodel.PortfolioScheme portfolioScheme : portfolios.get(position).getSchemes()) {
            schemeNames.add(portfolioScheme.getCategory());

        }
        // Every portfolio needs at least one scheme, since get(0) throws on an empty list.
        // A bind keeps this row's stored pick, and only sets the first scheme when none is stored.
        MFNEOSchemeModel storedScheme = selectedSchemes.get(position);
        if (storedScheme != null) {
            holder.schemeSpinner.setText(storedScheme.getSchemeName());
        } else {
            holder.schemeSpinner.setText(schemeNames.get(0));
            putSelectedScheme(position, schemeNames.get(0), portfolios.get(position).getSchemeName(), portfolios.get(position).getSchemes().get(0));
        }


        // showSchemeDropdown must run first, since it builds the new popup that the next two lines
        // register and show.
        holder.schemeSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSchemeDropdown(holder, schemeNames, position);
                FeedbackUiState.getInstance().setListPopup(schemePopup);
                schemePopup.show();
            }
        });

        holder.dropIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSchemeDropdown(holder, schemeNames, position);
                FeedbackUiState.getInstance().setListPopup(schemePopup);
                schemePopup.show();
            }
        });

        // Runs on every bind, so the listener receives the full map whenever a row is bound, not
        // only after a user's pick.
        submitSelection();
        // The dot's background must be a GradientDrawable, or the cast below throws
        // ClassCastException.
        Drawable drawable = holder.dotView.getBackground();
        ((GradientDrawable) drawable).setColor(colors.get(position));

    }

    /**
     * Builds a modal popup anchored to the row's divider, as wide as the divider, listing the
     * row's categories; it does not show the popup.
     */
    private void showSchemeDropdown(final PortfolioViewHolder holder, ArrayList<String> list, final int position) {
        schemePopup = new ListPopupWindow(context);
        DropdownAdapter adapter = new DropdownAdapter(context, list);
        schemePopup.setAdapter(adapter);
        schemePopup.setAnchorView(holder.divider);
        schemePopup.setWidth(holder.divider.getWidth());
        schemePopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        schemePopup.setModal(true);
        schemePopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                schemePopup.dismiss();
                String selectedScheme = adapterView.getAdapter().getItem(i).toString();
                holder.schemeSpinner.setText(selectedScheme);
                // i indexes this list, which follows getSchemes() order, so the scheme at i is
                // stored for this row together with its category text and the portfolio name.
                putSelectedScheme(position, selectedScheme, portfolios.get(position).getSchemeName(), portfolios.get(position).getSchemes().get(i));

                submitSelection();

            }
        });

        // Highlight the entry matching an already selected scheme, else the current text, else the first one
        boolean isSelected = false;
        // Checks only this row's stored pick and keeps the last match. For example, with this row
        // set to "Equity" and this list ["Debt","Equity"], position 1 is highlighted.
        if (selectedSchemes != null && selectedSchemes.size() > 0) {
            List<Map.Entry<Integer, MFNEOSchemeModel>> entries = new ArrayList<>(selectedSchemes.entrySet());
            for (int i = 0; i < entries.size(); i++) {
                Map.Entry<Integer, MFNEOSchemeModel> entry = entries.get(i);
                MFNEOSchemeModel selectedScheme = entry.getValue();
                for (int j = 0; j < list.size(); j++) {
                    if (entry.getKey() == position && selectedScheme.getSchemeName().equalsIgnoreCase(list.get(j))) {
                        adapter.setSelectedPosition(j);
                        isSelected = true;

                    }

                }
            }
        } else {
            adapter.setSelectedPosition(0);
        }
        // Falls back to the row's displayed text. For example, the text "Debt" with the list
        // ["Equity","Debt"] selects 1, and text that matches nothing selects 0.
        if (!isSelected) {
            if (!selectMatchingScheme(holder, list, adapter)) {
                adapter.setSelectedPosition(0);
            }

        }

    }

    /**
     * Selects the first entry equal to the displayed text, ignoring case, and returns true;
     * returns false without selecting anything when no entry matches.
     */
    private boolean selectMatchingScheme(PortfolioViewHolder holder, ArrayList<String> list, DropdownAdapter adapter) {
        String scheme = holder.schemeSpinner.getText().toString();
        boolean isSelected = false;
        for (int i = 0; i < list.size(); i++) {
            if (scheme.equalsIgnoreCase(list.get(i))) {
                isSelected = true;
                adapter.setSelectedPosition(i);
                break;
            }
        }
        return isSelected;
    }

    /**
     * Each entry must be a colour string that Color.parseColor accepts, such as "#RRGGBB", or it
     * throws IllegalArgumentException.
     */
    private void loadColors() {
        colors = new ArrayList<>();
        String[] rawColors = context.getResources().getStringArray(AttrResources.color);
        for (int i = 0; i < rawColors.length; i++) {
            colors.add(Color.parseColor(rawColors[i]));
        }
    }

    /**
     * Builds a new model and stores it under position, replacing the row's earlier pick.
     * schemeName is the displayed category, the isin argument receives the portfolio's scheme
     * name, and the other fields come from the chosen PortfolioScheme as set below.
     */
    public void putSelectedScheme(int position, String schemeName, String isin, MFNeoPortfoliomodel.PortfolioScheme selectedScheme) {
        MFNEOSchemeModel mfneoSchemeModel = new MFNEOSchemeModel();
        mfneoSchemeModel.setSchemeName(schemeName);
        mfneoSchemeModel.setSchemeCode(selectedScheme.getPlanType());
        mfneoSchemeModel.setIsin(isin);
        mfneoSchemeModel.setFundManager(selectedScheme.getSchemeCode());
        mfneoSchemeModel.setFundCode(selectedScheme.getSchemeName());
        mfneoSchemeModel.setTimestamp(selectedScheme.getInvestedAmount());

        selectedSchemes.put(position, mfneoSchemeModel);
    }

    @Override
    public int getItemCount() {
        return portfolios.size();
    }

    @Override
    public PortfolioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.row_adapter_neoportfolio, parent, false);
        return new PortfolioViewHolder(view);
    }

    public void setListener(SchemeSelectionListener listener) {
        this.listener = listener;
    }

    public class PortfolioViewHolder extends RecyclerView.ViewHolder {
        CustomTextView schemeSpinner;
        CustomTextView amountText;
        ImageView dropIcon;
        LinearLayout headerRow;
        TextView dotView;
        View divider;

        public PortfolioViewHolder(View itemView) {
            super(itemView);
            headerRow = (LinearLayout) itemView.findViewById(ResourceIds.ll_herder_row);
            schemeSpinner = (CustomTextView) itemView.findViewById(ResourceIds.spinnerLargeScheme);
            amountText = (CustomTextView) itemView.findViewById(ResourceIds.tv_schemeLargeAmount);
            dropIcon = (ImageView) itemView.findViewById(ResourceIds.iv_drop_down);
            dotView = (TextView) itemView.findViewById(ResourceIds.tv_dot);
            dotView.setVisibility(View.VISIBLE);
            divider = itemView.findViewById(ResourceIds.viewDivider);

        }
    }

    /**
     * Does nothing until setListener has been called; the map is passed as it is, not copied.
     */
    public void submitSelection() {
        if (listener != null) {
            if (purchaseType == TransactionType.FRESH_PURCHASE.getValue())
                listener.onFreshPurchaseSchemesSelected(selectedSchemes);
            else
                listener.onSchemesSelected(selectedSchemes);

        }
    }
}
