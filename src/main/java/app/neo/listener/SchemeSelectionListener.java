package app.neo.listener;

import com.zenmera.instamflibrary.NEO.Model.MFNEOSchemeModel;

import java.util.LinkedHashMap;

/**
 * Told the schemes picked for a NEO plan, keyed by row: the lumpsum (fresh purchase) pick and
 * the SIP pick, each in full after every change.
 */
public interface SchemeSelectionListener {
    void onLumpsumSchemesChanged(LinkedHashMap<Integer, MFNEOSchemeModel> schemes);

    void onSipSchemesChanged(LinkedHashMap<Integer, MFNEOSchemeModel> schemes);

    default void onFreshPurchaseSchemesSelected(LinkedHashMap<Integer, MFNEOSchemeModel> schemes) {
        onLumpsumSchemesChanged(schemes);
    }

    default void onSchemesSelected(LinkedHashMap<Integer, MFNEOSchemeModel> schemes) {
        onSipSchemesChanged(schemes);
    }
}
