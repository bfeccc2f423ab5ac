package app.neo.listener;

import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;

import java.util.LinkedHashMap;

/**
 * Keeps a NEO plan's schemes: the lumpsum map (primary) and the SIP map (secondary), both given
 * in full whenever either changes.
 */
public interface PortfolioSchemeController {
    void onSchemeMapsLoaded(LinkedHashMap<Integer, MFNEOSchemeModel> lumpsumSchemes,
                            LinkedHashMap<Integer, MFNEOSchemeModel> sipSchemes);

    default void onSchemeSelectionChanged(LinkedHashMap<Integer, MFNEOSchemeModel> lumpsumSchemes,
                                          LinkedHashMap<Integer, MFNEOSchemeModel> sipSchemes) {
        onSchemeMapsLoaded(lumpsumSchemes, sipSchemes);
    }
}
