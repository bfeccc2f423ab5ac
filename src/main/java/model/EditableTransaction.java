package model;

import ad.ApiField;
import ad.ApiName;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Fields map to API keys through ApiName. Getters return boxed types, so any value may be null if
 * the field was never set.
 */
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
		// Reflection dump of every field, including serialNo and canEdit.
		return ToStringBuilder.reflectionToString(this);
	}

	@ApiField
	@ApiName("SerialNo")
	private Integer serialNo;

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
	
	/**
	 * Unlike Transaction, this type carries SerialNo and CanEdit instead of Id.
	 */
	@ApiField
	@ApiName("CanEdit")
	private Boolean canEdit;

}
