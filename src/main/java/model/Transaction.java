package model;

import ad.ApiField;
import ad.ApiName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Same shape as EditableTransaction, but it is keyed by Id instead of SerialNo and has no CanEdit.
 * Boxed getters may return null.
 */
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
		return ToStringBuilder.reflectionToString(this);
	}

	/**
	 * Id is public and has no getter, unlike the other fields.
	 */
	@ApiField
	@ApiName("Id")
	public String id;

	@ApiField
	@ApiName("TransactionDate")
	private String transactionDate;

	@ApiField
	@ApiName("TransactionType")
	private String transactionType;

	@ApiField
	@ApiName("Exchange")
	private String exchange;

	@ApiField
	@ApiName("BalanceQty")
	private Integer balanceQty;

	@ApiField
	@ApiName("TransactionPrice")
	private Float transactionPrice;

	@ApiField
	@ApiName("Total")
	private Float total;

}
