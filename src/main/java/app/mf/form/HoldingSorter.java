package app.mf.form;

import com.zenmera.instamflibrary.MfOrders.Model.MFClientHoldingModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Puts the lots of a holding in the order they were bought (their sequence number), the order in
 * which a redemption uses them up.
 */
public class HoldingSorter {

    public void sort(List<MFClientHoldingModel> holdings) {
        Collections.sort(holdings, new Comparator<MFClientHoldingModel>() {
            @Override
            public int compare(MFClientHoldingModel a, MFClientHoldingModel b) {
                return Integer.compare(a.getSequence(), b.getSequence());
            }
        });
    }
}
