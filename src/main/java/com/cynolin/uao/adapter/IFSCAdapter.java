/*
 * Suggests up to 20 branches whose IFSC starts with the typed text, from four characters on. The
 * bank is expanded in the same query so each row can show the bank and branch names.
 */
package com.cynolin.uao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.databinding.LayoutIfscCodeListBinding;
import com.cynolin.uao.model.BankBranch;

/**
 * Branches whose IFSC starts with the text typed, each shown with its bank.
 */
public class IFSCAdapter extends ODataSuggestionAdapter<BankBranch> {
    public IFSCAdapter(Context context, int resource) {
        super(context, resource, BankBranch.class, 4);
    }

    @Override
    protected String queryUrl(String text) {
        // The text is upper-cased after quoting, so typing abcd matches codes starting with ABCD.
        return DIYConfig.ODATA_END_POINT + "BankBranch?$filter=startswith(IFSCCode,'" + quote(text).toUpperCase() + "')&$expand=Bank&$top=20";
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // Binds a recycled row when one is given and inflates a new one only otherwise.
        LayoutIfscCodeListBinding row = convertView == null
                ? LayoutIfscCodeListBinding.inflate(LayoutInflater.from(getContext()), parent, false)
                : LayoutIfscCodeListBinding.bind(convertView);
        BankBranch branch = getItem(position);
        row.ifscCode.setText(branch.getIFSCCode());
        // Without an expanded bank only the branch name shows; otherwise the row reads bank name,
        // comma, branch name.
        row.bankName.setText(branch.getBank() == null ? branch.getName() : branch.getBank().getName() + ", " + branch.getName());
        return row.getRoot();
    }
}
