/*
 * Suggests up to 20 banks whose Name contains the typed text, queried once at least two characters
 * are typed.
 */
package com.cynolin.uao.adapter;

import android.content.Context;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.model.Bank;

/**
 * Banks whose name contains the text typed.
 */
public class BankAdapter extends ODataSuggestionAdapter<Bank> {
    public BankAdapter(Context context, int resource) {
        super(context, resource, Bank.class, 2);
    }

    @Override
    protected String queryUrl(String text) {
        return DIYConfig.ODATA_END_POINT + "Bank?$filter=contains(Name,'" + quote(text) + "')&$top=20";
    }
}
