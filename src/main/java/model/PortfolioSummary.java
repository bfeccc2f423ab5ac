/*
 * Holds portfolio totals that arrive as JSON strings under spaced, human-readable keys. Each of
 * the six getters runs the same chain: a null or empty value gives "0", a value that
 * Double.parseDouble accepts is returned unchanged, and otherwise AppConfig's toNumericString
 * result is returned if it is non-null, else "0".
 */
package model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.codec.AppConfig;

public class PortfolioSummary
{
	public String getPercentTodaysProfit()
	{
		// TextUtils.isEmpty is true for both null and "", so a key missing from the JSON yields
		// "0".
		if(TextUtils.isEmpty(percentTodaysProfit))
		{
			return "0";
		}
		try
		{
			// The parsed value is discarded; parsing only tests the text, so "12.5" is returned
			// exactly as received.
			Double.parseDouble(percentTodaysProfit);
			return percentTodaysProfit;
		}catch (NumberFormatException e)
		{
			// Reached for text parseDouble rejects, such as "1,234"; the converter is called once
			// to test and again to return.
			if(AppConfig.getInstance().toNumericString(percentTodaysProfit) !=null)
			{
				return AppConfig.getInstance().toNumericString(percentTodaysProfit);
			}
			// The converter returned null, so the fallback "0" is used.
			return "0";
		}
	}

	/**
	 * Same fallback chain as getPercentTodaysProfit, applied to the unrealized gain/loss
	 * percentage.
	 */
	public String getPercentUnrealizedGainLoss()
	{
		if(TextUtils.isEmpty(percentUnrealizedGainLoss))
		{
			return "0";
		}
		try
		{
			Double.parseDouble(percentUnrealizedGainLoss);
			return percentUnrealizedGainLoss;
		}catch (NumberFormatException e)
		{
			if(AppConfig.getInstance().toNumericString(percentUnrealizedGainLoss) !=null)
			{
				return AppConfig.getInstance().toNumericString(percentUnrealizedGainLoss);
			}
			return "0";
		}
	}

	/**
	 * Same fallback chain; only the source field differs in this getter and the three that follow.
	 */
	public String getTotalCurrentValue()
	{
		if(TextUtils.isEmpty(totalCurrentValue))
		{
			return "0";
		}
		try
		{
			Double.parseDouble(totalCurrentValue);
			return totalCurrentValue;
		}catch (NumberFormatException e)
		{
			if(AppConfig.getInstance().toNumericString(totalCurrentValue) !=null)
			{
				return AppConfig.getInstance().toNumericString(totalCurrentValue);
			}
			return "0";
		}
	}

	public String getTotalHoldingCost()
	{
		if(TextUtils.isEmpty(totalHoldingCost))
		{
			return "0";
		}
		try
		{
			Double.parseDouble(totalHoldingCost);
			return totalHoldingCost;
		}catch (NumberFormatException e)
		{
			if(AppConfig.getInstance().toNumericString(totalHoldingCost) !=null)
			{
				return AppConfig.getInstance().toNumericString(totalHoldingCost);
			}
			return "0";
		}
	}

	public String getTotalTodaysProfit()
	{
		if(TextUtils.isEmpty(totalTodaysProfit))
		{
			return "0";
		}
		try
		{
			Double.parseDouble(totalTodaysProfit);
			return totalTodaysProfit;
		}catch (NumberFormatException e)
		{
			if(AppConfig.getInstance().toNumericString(totalTodaysProfit) !=null)
			{
				return AppConfig.getInstance().toNumericString(totalTodaysProfit);
			}
			return "0";
		}
	}

	public String getTotalUnrealizedGainLoss()
	{
		if(TextUtils.isEmpty(totalUnrealizedGainLoss))
		{
			return "0";
		}
		try
		{
			Double.parseDouble(totalUnrealizedGainLoss);
			return totalUnrealizedGainLoss;
		}catch (NumberFormatException e)
		{
			if(AppConfig.getInstance().toNumericString(totalUnrealizedGainLoss) !=null)
			{
				return AppConfig.getInstance().toNumericString(totalUnrealizedGainLoss);
			}
			return "0";
		}
	}

	/**
	 * Keys contain spaces, capitals and a slash, so each annotation must match the JSON label
	 * character for character.
	 */
	@Expose
	@SerializedName("Total Holding Cost")
	private String totalHoldingCost;

	@Expose
	@SerializedName("Total Current Value")
	private String totalCurrentValue;

	/**
	 * The apostrophe is part of the key; a different quote character in the JSON would leave the
	 * field null.
	 */
	@Expose
	@SerializedName("Total Today's Profit")
	private String totalTodaysProfit;

	@Expose
	@SerializedName("Total UnRealized Gain/Loss")
	private String totalUnrealizedGainLoss;

	@Expose
	@SerializedName("Percent UnRealized Gain/Loss")
	private String percentUnrealizedGainLoss;

	@Expose
	@SerializedName("Percent Today's Profit")
	private String percentTodaysProfit;

}
