/*
 * Holds one transaction row that Gson fills from JSON, matching each field to the capitalized key
 * in its SerializedName annotation, and exposes the values through getters only.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class EditableTransaction
{
	public Integer getBalanceQty()
	{
		return balanceQty;
	}

	public Boolean getCanEdit()
	{
		return canEdit;
	}

	public String getExchange()
	{
		return exchange;
	}

	public Integer getSerialNo()
	{
		return serialNo;
	}

	public Float getTotal()
	{
		return total;
	}

	public String getTransactionDate()
	{
		return transactionDate;
	}

	public Float getTransactionPrice()
	{
		return transactionPrice;
	}

	public String getTransactionType()
	{
		return transactionType;
	}

	@Override
	public String toString()
	{
		// reflectionToString lists every field by reflection, so a new field appears in the output
		// without changes here.
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Boxed types are used, so any getter returns null when its key is absent or null in the JSON.
	 */
	@Expose
	@SerializedName("SerialNo")
	private Integer serialNo;

	@Expose
	@SerializedName("TransactionDate")
	private String transactionDate;

	@Expose
	@SerializedName("TransactionType")
	private String transactionType;

	@Expose
	@SerializedName("Exchange")
	private String exchange;

	@Expose
	@SerializedName("BalanceQty")
	private Integer balanceQty;

	@Expose
	@SerializedName("TransactionPrice")
	private Float transactionPrice;

	@Expose
	@SerializedName("Total")
	private Float total;
	
	@Expose
	@SerializedName("CanEdit")
	private Boolean canEdit;

}
