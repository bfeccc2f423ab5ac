/*
 * Groups PAN details, bank details, the account auth period, an alias and first, middle and last
 * name parts as Gson reads them. Each key is accepted in capitalized or camelCase spelling.
 */
package com.cynolin.uao.model;

import com.google.gson.annotations.SerializedName;

public class PanAndBankDetailsModel{

	@SerializedName(value = "AccountAuthPeriod", alternate = "accountAuthPeriod")
	private String      accountAuthPeriod;

	@SerializedName(value = "AliasName", alternate = "aliasName")
	private String      aliasName;

	/**
	 * Bound to the plural BankDetails key, even though the field and its accessors are singular.
	 */
	@SerializedName(value = "BankDetails", alternate = "bankDetails")
	private BankDetailModel   bankDetail;

	@SerializedName(value = "PanDetails", alternate = "panDetails")
	private PanDetailsModel   panDetails;

	@SerializedName(value = "FName", alternate = "fName")
	private String   fName;

	@SerializedName(value = "LName", alternate = "lName")
	private String   lName;

	@SerializedName(value = "MName", alternate = "mName")
	private String   mName;


	public String getAccountAuthPeriod() {
		return accountAuthPeriod;
	}

	public String getAliasName() {
		return aliasName;
	}

	public BankDetailModel getBankDetail() {
		return bankDetail;
	}

	public PanDetailsModel getPanDetails() {
		return panDetails;
	}

	/**
	 * Accessor names keep the field's lowercase first letter, as in getfName rather than getFName;
	 * the same holds for lName and mName.
	 */
	public String getfName() {
		return fName;
	}

	public String getlName() {
		return lName;
	}

	public String getmName() {
		return mName;
	}

	public void setAccountAuthPeriod(String accountAuthPeriod) {
		this.accountAuthPeriod = accountAuthPeriod;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setBankDetail(BankDetailModel bankDetail) {
		this.bankDetail = bankDetail;
	}

	public void setPanDetails(PanDetailsModel panDetails) {
		this.panDetails = panDetails;
	}

	public void setfName(String fName) {
		this.fName = fName;
	}

	public void setlName(String lName) {
		this.lName = lName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	/**
	 * The class extends Object directly, so this returns the default class-name-and-hash form
	 * rather than any field values.
	 */
	@Override
	public String toString() {
		return super.toString();
	}
}
