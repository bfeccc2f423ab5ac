/*
 * Holds one futures or options contract, to be passed between Android components as a Parcelable
 * and used through IDerScrip. Display names, instrument types, lot sizes and settlement prices
 * come either from local fields, for exchanges MX and NX, or from the ScripRepository singleton,
 * and some of them are cached back into fields. Labels are built from symbol, expiryTime,
 * optionType and strikePrice, with strikes shown to 4 decimals for RN and RM and to 2 otherwise.
 */
package com.zenmera.genericmodule.ScripMaster.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.genericmodule.CommonModels.IDerScrip;
import com.zenmera.genericmodule.CommonModels.OptionType;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.enums.ExchangeSegment;

import app.util.ViewUtils2;

import java.util.Calendar;

import market.InstrumentType;

import app.codec.AppConfig;

import app.master2.ScripRepository;

public class DerivativesScripInfo implements Parcelable, IDerScrip {

	public static final Creator<DerivativesScripInfo> CREATOR = new Creator<DerivativesScripInfo>() {
		public DerivativesScripInfo createFromParcel(final Parcel parcel) {
			return new DerivativesScripInfo(parcel);
		}

		public DerivativesScripInfo[] newArray(final int size) {
			return new DerivativesScripInfo[size];
		}
	};
	public Exchanges exchange;
	public int token;


	public String symbol;

	public String companyName;
	public String tradingName;
	public String isin;
	public float marketLot;
	public OptionType optionType;
	public long expiryTime;
	public float strikePrice;
	public int instrumentId;
	public float settlementPrice;
    /**
     * A value of -1 means not yet computed; isLastWeekOfMonth stores 1 or 0 here and does not
     * recompute after that.
     */
    byte lastWeekCache = -1;
    public int lotSize;
    public String expiryLabel;
    public int sequenceNumber;
    public int orderIndex;
	public String underlyingSymbol;

	public DerivativesScripInfo() {
		// empty
	}


	/**
	 * Reads in writeToParcel's order. Only fields up to settlementPrice travel through the parcel,
	 * so lastWeekCache, lotSize, expiryLabel, sequenceNumber, orderIndex and underlyingSymbol come
	 * back with their defaults.
	 */
	private DerivativesScripInfo(Parcel in) {
		this.exchange = in.readParcelable(Exchanges.class.getClassLoader()); // deser
		this.token= in.readInt();
		this.symbol= in.readString();
		this.companyName= in.readString();
		this.tradingName= in.readString();
		this.isin= in.readString();
		this.marketLot= in.readFloat();
		this.optionType= in.readParcelable(OptionType.class.getClassLoader());
		this.expiryTime = in.readLong();
		this.strikePrice = in.readFloat();
		this.instrumentId = in.readInt();
		this.settlementPrice = in.readFloat();


	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeParcelable(exchange,i);  // ser
		parcel.writeInt(token);
		parcel.writeString(symbol);
		parcel.writeString(companyName);
		parcel.writeString(tradingName);
		parcel.writeString(isin);
		parcel.writeFloat(marketLot);
		parcel.writeParcelable(optionType,i);
		parcel.writeLong(expiryTime);
		parcel.writeFloat(strikePrice);
		parcel.writeInt(this.instrumentId);
		parcel.writeFloat(this.settlementPrice);




	}

	/**
	 * Returns the composed label from buildFullName; getScripCode gives the bare symbol.
	 */
	@Override
	public String getSymbol() {
		return buildFullName();
	}

	@Override
	public Exchanges getExchange() {
		return exchange;
	}

	@Override
	public ExchangeSegment getPriceData() {
		return ExchangeSegment.getSegment(getExchange());
	}

	/**
	 * Caches in tradingName the same way the cash model does, and for MX and NX it also uses the
	 * symbol.
	 */
	@Override
	public String getDisplayName(Context context) {
		if (tradingName == null) {
			if (exchange == Exchanges.RN || exchange == Exchanges.RM || exchange == Exchanges.MX || exchange == Exchanges.NX) {
				tradingName = symbol;
			} else
				tradingName = ScripRepository.getInstance().lookupName(context, this.symbol);
		}
		return tradingName;
	}

	@Override
	public void setToken(String token) {
		this.tradingName = token;
	}

	/**
	 * Exchanges other than RN, RM, MX and NX read the repository's instrument type in the CASH
	 * segment, MX and NX read it in COMMODITY, and RN and RM choose between FUTCUR and OPTCUR.
	 * Every path calls optionType.getValue(), so optionType must be set.
	 */
	@Override
	public String getDisplayText(Context context) {
		if (exchange != Exchanges.RN && exchange != Exchanges.RM) {
			if (exchange != Exchanges.MX && exchange != Exchanges.NX) {
				return InstrumentType.getInstrumetTypeFromInt(ScripRepository.getInstance().getInstType2(context,
						exchange.getValue(), symbol, expiryTime, (short) optionType.getValue()), ExchangeSegment.CASH)
						.toStringValue(0);
			}
			return InstrumentType.getInstrumetTypeFromInt(ScripRepository.getInstance().getInstType2(context,
					exchange.getValue(), symbol, expiryTime, (short) optionType.getValue()), ExchangeSegment.COMMODITY)
					.toStringValue(0);
		}
		// RN and RM contracts are currency futures or options
		if (optionType.getValue() == OptionType.FUT.getValue()) {
			return InstrumentType.FUTCUR.toStringValue();
		}
		return InstrumentType.OPTCUR.toStringValue();
	}

	@Override
	public OptionType getOptionType() {
		return optionType;
	}

	/**
	 * The token field also serves as the quantity, so setQuantity overwrites the token that
	 * checkSupport uses.
	 */
	@Override
	public int getQuantity() {
		return token;
	}

	@Override
	public void setQuantity(int qty) {
		this.token = qty;
	}

	@Override
	public String getScripCode() {
		return symbol;
	}

	@Override
	public void setExchange(Exchanges exch) {
		exchange = exch;
	}

	/**
	 * MX and NX return marketLot with its fraction cut off, so 75.0f becomes 75, while other
	 * exchanges ask the repository. This differs from the no-argument getLotSize, which returns
	 * the lotSize field.
	 */
	@Override
	public int getLotSize(Context context) {
        if(exchange==Exchanges.MX || exchange==Exchanges.NX){
            return (int) marketLot;
        }else{
            return ScripRepository.getInstance().getTickSize2(context, this);
        }
    }

	@Override
	public void setScripCode(String code) {
		symbol = code;
	}

	@Override
	public long getExpiryTime() {
		return expiryTime;
	}

	/**
	 * Returns the strike price.
	 */
	@Override
	public float getPremium() {
		return strikePrice;
	}

	@Override
	public boolean checkSupport(Context c, boolean showAlert) {
	    // MX and NX count as supported without asking the repository.
	    if(exchange==Exchanges.MX || exchange==Exchanges.NX){
	        return true;
        }else {
            return ScripRepository.getInstance().isSupported(c, exchange.getValue(), token, showAlert, symbol);
        }
	}

	/**
	 * An expiryTime of 0 gives just the symbol, and XX or FUT gives the symbol plus the expiry in
	 * dd-MMM-yyyy format. Any other option type adds the type and the formatted strike. An expiry
	 * with a null optionType leaves the result as "".
	 */
	public String buildFullName() {
		String output = "";
		if (expiryTime != 0) {
			if ((optionType == OptionType.XX)
					|| (optionType == OptionType.FUT)) {
				output = (symbol + " " + AppConfig.getInstance()
						.formatDate(expiryTime, "dd-MMM-yyyy"));
			} else {
				if (optionType != null) {
					output = (symbol
							+ " "
							+ AppConfig.getInstance().formatDate(expiryTime,
                            "dd-MMM-yyyy") + " " + optionType.toString()
							+ " " +getFormattedStrike());
				}

			}

		} else {
			output = symbol;
		}

		return output;

	}

    public int getMarketLotCount(Context context, boolean brokerage){
        return ScripRepository.getInstance().getMinLotQty2(context, this, brokerage);
	}

    public String getDescription(Context context){
        return ScripRepository.getInstance().getMinLotQtyInString2(context, this);
    }
    /**
     * For NX and MX, the near-future contract's settlement price is copied into this object and
     * returned; other exchanges get the price from the repository without storing it.
     */
    public float getSettlementPrice(Context context) {
        if (exchange == Exchanges.NX || exchange == Exchanges.MX) {
            DerivativesScripInfo derInfo = (DerivativesScripInfo) ScripRepository.getInstance().getNearFuture2(context, exchange.getValue(), symbol);
            settlementPrice = derInfo.settlementPrice;
            return settlementPrice;
        }else{
            return ScripRepository.getInstance().fetchSettlementPrice(context, this);
        }
    }

    public String getExpiryLabel() {
        return expiryLabel;
    }

    public void setExpiryLabel(String expiryLabel) {
        this.expiryLabel = expiryLabel;
    }

    public String getSeriesName(Context context){
        return ScripRepository.getInstance().fetchSeriesName(context, this);
    }
    public int getSequenceNumber() {
        return sequenceNumber;
    }
    public void ignoreValue(float v) {}

    public String getTradeSymbol(Context context) {
        return ScripRepository.getInstance().fetchTradeSymbol(context, this);
    }
    public int getLotSize() { return this.lotSize; }

    /**
     * Unlike buildFullName, this adds the formatted expiry without checking it for 0.
     */
    public String getSymbolWithDate(){
        return symbol+" "+AppConfig.getInstance().formatDate(expiryTime,"dd-MMM-yyyy");
    }

    public String getFormattedStrike(){
        String strikeStr;
        if (exchange == Exchanges.RN || exchange == Exchanges.RM) {
            strikeStr = ViewUtils2.formatFloat(strikePrice,4);
        } else {
            strikeStr = ViewUtils2.formatFloat(strikePrice,2);
        }
        return strikeStr;
    }

    /**
     * Returns "" for null, XX or FUT; otherwise it returns the type followed by the strike
     * formatted by getFormattedStrike.
     */
    public String getOptionLabel() {
        if (optionType == null || optionType == OptionType.XX || optionType == OptionType.FUT) {
            return "";
        }
        return optionType.toString() + " " + getFormattedStrike();
    }

    /**
     * Drops a zero fraction: 250.00 parses to 250.0, 250.0 % 1 is 0, and the result is "250";
     * 72.50 has a fraction, so it stays "72.50".
     */
    private String formatStrikeTrimmed() {
        String strikeStr;
        if (exchange == Exchanges.RN || exchange == Exchanges.RM) {
            strikeStr = ViewUtils2.formatFloat(strikePrice,4);
        } else {
            strikeStr = ViewUtils2.formatFloat(strikePrice,2);
        }

        float leadingDigits = Float.parseFloat(strikeStr);
        if (leadingDigits%1==0) {
            strikeStr = ""+ViewUtils2.formatFloat(leadingDigits,0);
        }
        return strikeStr;
    }

    public String getOptionLabelTrimmed() {
        if (optionType == null || optionType == OptionType.XX || optionType == OptionType.FUT) {
            return "";
        }
        return optionType.toString() + " " + formatStrikeTrimmed();
    }

	/**
	 * expiryTime is taken as seconds and multiplied by 1000 in long arithmetic before being read
	 * in the default time zone. Expiry on the 10th of a 30-day month gives 17 ≤ 30, so the result
	 * is true; on the 25th, 32 > 30 gives false. A non-positive expiryTime returns false without
	 * caching.
	 */
	public boolean isLastWeekOfMonth(){
		if (lastWeekCache == -1) {
			if (expiryTime <= 0) {
				return false;
			}
			Calendar expiryCal = Calendar.getInstance();
			long expiryMillis = expiryTime *1000;
			expiryCal.setTimeInMillis(expiryMillis);
			int date = expiryCal.get(Calendar.DATE);
			int next = date + 7;
			int max = expiryCal.getActualMaximum(Calendar.DATE);
			if (next <= max) {
				lastWeekCache = 1;
			} else {
				lastWeekCache = 0;
			}

			return  lastWeekCache == 1;
		}
		return lastWeekCache == 1;
	}
	public String getContractLabel(Context context) {
		return ScripRepository.getInstance().buildContractLabel(context, this);
	}
	public void setOrderIndex(int orderIndex) {
		this.orderIndex = orderIndex;
	}

	public String getUnderlyingSymbol() {
		return underlyingSymbol;
	}
	public void setUnderlyingSymbol(String unSym) {
		this.underlyingSymbol = unSym;
	}

    public void setSettlementPrice(float settlementPrice) {
        this.settlementPrice = settlementPrice;
    }

    public void setLotSize(int lotSize) {
        this.lotSize = lotSize;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    /**
     * The int argument is stored in the float field that getLotSize later truncates back to an int
     * for MX and NX.
     */
    public void setMarketLot(int marketLot) {
        this.marketLot = marketLot;
    }
}
