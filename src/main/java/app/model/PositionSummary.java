/*
 * Decodes one derivative position row and builds a display name for it. The constructor reads the
 * fields in order and, when a scrip id is present, looks the scrip up by exchange and numeric id.
 * getDisplayName joins the scrip name, the formatted expiry date and, for options, the option
 * type, plus the strike when the scrip is a DerivativesScripInfo. A read or lookup failure is
 * logged and leaves the remaining fields at their defaults.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import app.codec.ByteReader;
import app.enums.ExchangeSegment;
import app.master2.ScripRepository;
import app.service.AppHelper2;
import app.util.ExceptionLogger;
import app.util.ViewUtils2;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.ScripMaster.Model.DerivativesScripInfo;
import com.zenmera.genericmodule.Utils.Exchanges;

public class PositionSummary {

    public long quantity = 0;
    public String exchangeCode = "";
    public String productType = " ";
    public long expiryCode = 0;
    public float price = 0;
    public String segment = "";
    public long token = 0;
    private long expiryDate = 0;
    private String optionType = "";
    public String scripCode = "";
    private String scripName = "";
    private String scripId = "";
    public IScrip scrip;

    public PositionSummary(Context context, ByteReader reader) {
        try {
            // The leading long, and the scaled value read after optionType, are read only to stay
            // aligned.
            reader.readLong();
            // The exchange string is kept only as a local for the scrip lookup.
            final String exchange = reader.readPrefixedString();
            this.quantity = reader.readLong();
            this.exchangeCode = reader.readPrefixedString();
            this.productType = reader.readPrefixedString();
            this.scripName = reader.readPrefixedString();
            this.expiryCode = reader.readLong();
            this.price = reader.readLongScaled(2.0f);
            this.segment = reader.readPrefixedString();
            this.token = reader.readLong();
            this.expiryDate = reader.readLong();
            this.optionType = reader.readPrefixedString();
            reader.readLongScaled(2.0f);
            this.scripId = reader.readPrefixedString();
            this.scripCode = reader.readPrefixedString();
            // An empty or null scripId leaves scrip null. A non-numeric one throws
            // NumberFormatException, which is caught below.
            if(!TextUtils.isEmpty(scripId))
                scrip = ScripRepository.getInstance().getScripInfo2(context, Exchanges.getExchangeNumber(exchange), Integer.valueOf(scripId));
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Chooses the form by option type and scrip kind. FUT or XX give name and date. Any other
     * option whose scrip is not a DerivativesScripInfo, including a null scrip, adds the option
     * type. Otherwise the strike is appended as well, with 4 decimals when the scrip's price data
     * is CURRENCY and 2 decimals otherwise.
     */
    public String getDisplayName() {
        String name;
        // optionType defaults to empty, so a row whose read failed early does not match FUT or XX
        // and falls to the next check.
        if (this.optionType.equals(OptionType.XX.toString()) || this.optionType.equals(OptionType.FUT.toString())) {
            name = this.scripName + " " + AppHelper2.getInstance().formatDate(this.expiryDate, "dd-MMM-yyyy");
        } else if (!(this.scrip instanceof DerivativesScripInfo)) {
            name = this.scripName + " " + AppHelper2.getInstance().formatDate(this.expiryDate, "dd-MMM-yyyy") + " " + this.optionType;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            name = stringBuilder.append(this.scripName).append(" ").append(AppHelper2.getInstance().formatDate(this.expiryDate, "dd-MMM-yyyy")).append(" ").append(this.optionType).append(" ").append(ViewUtils2.formatFloat(((DerivativesScripInfo)this.scrip).strikePrice, this.scrip.getPriceData() == ExchangeSegment.CURRENCY? 4:2)).toString();
        }
        return name;
    }
}
