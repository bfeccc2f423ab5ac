/*
 * Holds one cash-segment instrument so it can be passed between Android components as a Parcelable
 * and used through the IScrip interface. Its name, lot size and support checks come from the
 * ScripRepository singleton. getDisplayName stores the name it resolves in tradingName, so later
 * calls reuse it.
 */
package com.zenmera.genericmodule.ScripMaster.Model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.zenmera.genericmodule.CommonModels.IScrip;
import com.zenmera.genericmodule.Utils.Exchanges;

import app.enums.ExchangeSegment;

import app.master2.ScripRepository;

public class CashScripInfo implements Parcelable, IScrip {

	public static final Creator<CashScripInfo> CREATOR = new Creator<CashScripInfo>() {
		public CashScripInfo createFromParcel(final Parcel parcel) {
			return new CashScripInfo(parcel);
		}

		public CashScripInfo[] newArray(final int size) {
			return new CashScripInfo[size];
		}
	};
	public Exchanges exchange;
	public int token;
	public String symbol;
	public String companyName;
	public String tradingName;
	public String isin;
	public int marketLot;

	public CashScripInfo() {
		// empty
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them; changing the order on only
	 * one side shifts every later field.
	 */
	private CashScripInfo(Parcel in ) {
		this.exchange = in.readParcelable(Exchanges.class.getClassLoader()); // deser
		this.token= in.readInt();
		this.symbol= in.readString();
		this.companyName= in.readString();
		this.tradingName= in.readString();
		this.isin= in.readString();
		this.marketLot = in.readInt();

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
		parcel.writeInt(marketLot);


	}


	@Override
	public String getSymbol() {
		return getScripCode();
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
	 * A name is resolved only while tradingName is null, and later calls return the stored value;
	 * setToken writes this same field, so a value set there is returned without a lookup.
	 */
	@Override
	public String getDisplayName(Context context) {
		if (tradingName == null) {
			if (exchange == Exchanges.RN || exchange == Exchanges.RM) { // RN and RM use the symbol as display name
				tradingName = symbol;
			} else
				tradingName = ScripRepository.getInstance().lookupName(context,this.symbol);
		}
		return tradingName;
	}

	@Override
	public void setToken(String token) {
		this.tradingName = token;
	}

	/**
	 * The token field also serves as the quantity, so setQuantity replaces the token that
	 * checkSupport passes to the repository.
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

	@Override
	public int getLotSize(Context context) {
		return ScripRepository.getInstance().fetchCashLotSize(context, this);
	}

	@Override
	public void setScripCode(String code) {
		symbol = code;
	}

	@Override
	public boolean checkSupport(Context c, boolean showAlert) {
		return ScripRepository.getInstance().isSupported(c, exchange.getValue (), token, showAlert, symbol);
	}

	/**
	 * Returns the ISIN, which stays null unless it is assigned directly or read from a parcel.
	 */
	@Override
	public String getDisplayText(Context context) {
		return isin;
	}

}
