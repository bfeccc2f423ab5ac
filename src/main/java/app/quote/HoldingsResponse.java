/*
 * Decodes a holdings reply: a record count, that many Holding records, then two totals, all taken
 * from one reader in stream order.
 */
package app.quote;

import app.codec.ByteReader;
import app.util.ErrorCode;

import java.util.ArrayList;
import java.util.List;

public class HoldingsResponse {

    public List<Holding> items = new ArrayList<>();

    public float totalValue;
    public float totalPnl;

    public HoldingsResponse(ByteReader in) {

        int count = in.readInt();

        // On the no-record code the reply stops here, so items stays empty and both totals stay 0.
        if(count == ErrorCode.ERR_CODE_NO_RECORD_FOUND.getValue()) return;

        for (int i = 0; i < count; i++) {

            Holding holding = new Holding(in);
            items.add(holding);
        }

        totalValue = in.readLongScaled(2.0F);
        totalPnl = in.readLongScaled(2.0F);
    }
}
