/*
 * Suggests up to 20 branches of the bank given at construction whose Name contains the typed text,
 * from two characters on.
 */
package com.cynolin.uao.adapter;

import android.content.Context;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.model.BankBranch;

/**
 * Branches of one bank whose name contains the text typed.
 */
public class BankBranchAdapter extends ODataSuggestionAdapter<BankBranch> {
    private final String bankId;

    public BankBranchAdapter(Context context, int resource, String bankId) {
        super(context, resource, BankBranch.class, 2);
        this.bankId = bankId;
    }

    @Override
    protected String queryUrl(String text) {
        // bankId goes into the filter as written, without quotes; only the typed text passes
        // through quote.
        return DIYConfig.ODATA_END_POINT + "BankBranch?$filter=BankID eq " + bankId + " and contains(Name,'" + quote(text) + "')&$top=20";
    }
}
