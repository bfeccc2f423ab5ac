/*
 * Decodes one collateral row from a ByteReader and links it to a scrip found by ISIN. Fields are
 * read in a fixed order, and unused values are read only to stay aligned. The scrip is searched on
 * exchange NC first and on BC only when NC returns nothing. A lookup failure is logged on its own,
 * so the decoded amounts are kept. A read failure is logged under the class name and leaves later
 * fields at their defaults.
 */
package app.model;

import android.content.Context;

import app.codec.ByteReader;
import app.master2.ScripRepository;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

public class EquityEmfCollateralModel {
    public boolean isActive;
    public String isin = "";
    public long quantity;
    public long collateralValue;
    public float haircut;
    public float marginValue;
    public float pledgedQty;
    public float freeQty;
    public float totalValue;
    public IScrip scrip;

    public EquityEmfCollateralModel(Context context, ByteReader reader) {
        try {
            // The leading string, the int and the string after the ISIN are read only to keep the
            // reader in step.
            reader.readPrefixedString();
            reader.readInt();
            this.isin = reader.readPrefixedString();
            reader.readPrefixedString();
            this.quantity = reader.readLong();
            this.collateralValue = reader.readLong();
            this.haircut = reader.readLongScaled(2.0f);
            this.marginValue = reader.readLongScaled(2.0f);
            this.pledgedQty = reader.readLongScaled(2.0f);
            this.freeQty = reader.readLongScaled(2.0f);
            this.totalValue = reader.readLongScaled(2.0f);
            // The inner try keeps a failed lookup from discarding the amounts already read.
            try {
                // NC is tried before BC. When both return null, scrip stays null.
                scrip = ScripRepository.getInstance().resolveScrip(context, Exchanges.NC.getValue(), isin);
                if (scrip == null)
                    scrip = ScripRepository.getInstance().resolveScrip(context, Exchanges.BC.getValue(), isin);
            } catch (Exception e) {
                ExceptionLogger.logException(e);
            }
        } catch (Exception e) {
            LogHelper.logError("EquityEmfCollateralModel", e.toString());
        }
    }
}
