/*
 * Holds one transaction read from JSON by Gson; it has the same price, quantity, date, type and
 * exchange fields as EditableTransaction, but carries a public string Id instead of SerialNo and
 * has no CanEdit flag.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Transaction
{
	public Integer getBalanceQty()
	{
		return balanceQty;
	}

	public String getExchange()
	{
		return exchange;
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
		// Output comes from reflection, so it includes the public id field along with the private
		// ones.
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Public and without a getter, so callers read and write id directly.
	 */
	@Expose
	@SerializedName("Id")
	public String id;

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

}
