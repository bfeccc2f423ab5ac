/*
 * Converts risk levels between enum constants, integer codes 0 to 5 and display text, using None,
 * -1 or "N/A" for anything it does not recognise.
 */
package app.risk;

import java.util.Locale;

public enum RiskLevel
{
	None(-1),
	LOW(0),
	MODERATE_LOW(1),
	MODERATE(2),
	MODERATE_HIGH(3),
	HIGH(4),
	VERY_HIGH(5);

	private final int riskType;

	RiskLevel(int riskType)
	{
		this.riskType = riskType;
	}

	/**
	 * Anything outside 0 to 5 gives None, so both -1 and 6 map to None.
	 */
	public static RiskLevel fromInteger(int value)
	{

		switch (value)
		{
			case 0:
				return LOW;
			case 1:
				return MODERATE_LOW;
			case 2:
				return MODERATE;
			case 3:
				return MODERATE_HIGH;
			case 4:
				return HIGH;
			case 5:
				return VERY_HIGH;
		}
		return None;
	}

	/**
	 * Matching ignores case. "Medium" and "moderate" both give 2, and "low to moderate" and
	 * "moderately low" both give 1.
	 */
	public static short getRiskLevel(String riskType)
	{
		if (riskType == null) return -1;

		riskType = riskType.toLowerCase(Locale.US);
		switch (riskType)
		{
			case "low":
				return 0;
			case "low to moderate":
			case "moderately low":
				return 1;
			case "medium":
			case "moderate":
				return 2;
			case "moderately high":
				return 3;
			case "high":
				return 4;
			case "very high":
				return 5;
			default:
				return -1;
		}
	}

	public int getValue()
	{
		return riskType;
	}

	/**
	 * Each label here, once lowercased, is accepted by getRiskLevel, so codes 0 to 5 survive a
	 * round trip through text.
	 */
	public static String getRiskTypeinString(int riskType)
	{
		switch (riskType)
		{
			case 0:
				return "Low";
			case 1:
				return "Low to Moderate";
			case 2:
				return "Moderate";
			case 3:
				return "Moderately High";
			case 4:
				return "High";
			case 5:
				return "Very High";
		}
		return "N/A";
	}
}
