/*
 * Suggests up to 20 Geography entries of type City whose Name starts with the typed text, from two
 * characters on.
 */
package com.cynolin.uao.adapter;

import android.content.Context;

import com.cynolin.uao.DIYConfig;
import com.cynolin.uao.model.FilterCityModel;
import com.cynolin.uao.model.GeographyType;

/**
 * Cities whose name starts with the text typed.
 */
public class FilterCityAdapter extends ODataSuggestionAdapter<FilterCityModel> {
    public FilterCityAdapter(Context context, int resource) {
        super(context, resource, FilterCityModel.class, 2);
    }

    @Override
    protected String queryUrl(String text) {
        // The type is matched by the enum constant's name, so renaming City in GeographyType
        // changes the query.
        return DIYConfig.ODATA_END_POINT + "Geography?$filter=Type eq '" + GeographyType.City.name() + "' and startswith(Name,'" + quote(text) + "')&$top=20";
    }
}
