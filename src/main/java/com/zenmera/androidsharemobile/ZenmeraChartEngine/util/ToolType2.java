/*
 * Enumerates drawing tool kinds. Sixteen constants override toString with a short code, while LINE
 * and PAN keep their default names. The two static methods convert between constant-name strings
 * and constants for those sixteen kinds. toToolTitle maps the same sixteen kinds to display
 * titles, and LINE and PAN get null from all three.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

public enum ToolType2 {
	/**
	 * All sixteen short codes are distinct, from one to three letters, e.g. FIB_TIME_ZONE gives
	 * "FTZ".
	 */
	HORIZONTAL_LINE {
		@Override
		public String toString() {
			return "H";
		}

	},

	VERTICAL_LINE {
		@Override
		public String toString() {
			return "V";
		}
	},
	TREND_LINE {
		@Override
		public String toString() {
			return "T";
		}
	},
	TREND_ANGLE {
		@Override
		public String toString() {
			return "TA";
		}
	},

	PARALLEL_CHANNEL {
		@Override
		public String toString() {
			return "PC";
		}
	},

	FIB_TIME_ZONE {
		@Override
		public String toString() {
			return "FTZ";
		}
	},

	FLAT_TOP_BOTTOM {
		@Override
		public String toString() {
			return "FTB";
		}
	},

	DISJOINT_ANGLE {
		@Override
		public String toString() {
			return "DA";
		}
	},

	FREE_HAND {
		@Override
		public String toString() {
			return "F";
		}
	},

	RETRACEMENT_LINE {
		@Override
		public String toString() {
			return "R";
		}
	},

	FIBONACCI_ARC {
		@Override
		public String toString() {
			return "FA";
		}
	},

	FIBONACCI_EXTENSION {
		@Override
		public String toString() {
			return "FE";
		}
	},

	PITCHFORK {
		@Override
		public String toString() {
			return "PF";
		}
	},

	PRICE_LABEL {
		@Override
		public String toString() {
			return "PL";
		}
	},

	CROSS_HAIR {
		@Override
		public String toString() {
			return "C";
		}
	},

	/**
	 * LINE shares this line with MEASURE_TOOL but has no override, so its toString is "LINE".
	 */
	LINE, MEASURE_TOOL {
		@Override
		public String toString() {
			return "MT";
		}
	},

	/**
	 * The semicolon ends the constant list so the methods below can follow.
	 */
	PAN;

	/**
	 * Matches full constant names, not short codes: "RETRACEMENT_LINE" gives RETRACEMENT_LINE but
	 * "R" gives null. Matching is case-sensitive, "LINE", "PAN" and unknown text return null, and
	 * a null argument throws NullPointerException from the string switch.
	 */
	public static ToolType2 getToolTypeFromString(String sToolType) {

		switch (sToolType) {
		case "VERTICAL_LINE":
			return VERTICAL_LINE;
		case "HORIZONTAL_LINE":
			return HORIZONTAL_LINE;
		case "TREND_LINE":
			return TREND_LINE;
		case "DISJOINT_ANGLE":
			return DISJOINT_ANGLE;
		case "FREE_HAND":
			return FREE_HAND;
		case "FIB_TIME_ZONE":
			return FIB_TIME_ZONE;
		case "PITCHFORK":
			return PITCHFORK;
		case "FIBONACCI_EXTENSION":
			return FIBONACCI_EXTENSION;
		case "FIBONACCI_ARC":
			return FIBONACCI_ARC;
		case "RETRACEMENT_LINE":
			return RETRACEMENT_LINE;
		case "FLAT_TOP_BOTTOM":
			return FLAT_TOP_BOTTOM;
		case "PARALLEL_CHANNEL":
			return PARALLEL_CHANNEL;
		case "MEASURE_TOOL":
			return MEASURE_TOOL;
		case "TREND_ANGLE":
			return TREND_ANGLE;
		case "CROSS_HAIR":
			return CROSS_HAIR;
		case "PRICE_LABEL":
			return PRICE_LABEL;

		default:
			break;
		}

		return null;
	}

	/**
	 * Inverse of getToolTypeFromString: for the sixteen covered constants the result equals
	 * name(). LINE and PAN return null, and a null argument throws NullPointerException.
	 */
	public static String getToolTypeStringFromType(ToolType2 toolType) {
		switch (toolType) {
		case VERTICAL_LINE:
			return "VERTICAL_LINE";

		case HORIZONTAL_LINE:
			return "HORIZONTAL_LINE";

		case TREND_LINE:
			return "TREND_LINE";

		case DISJOINT_ANGLE:
			return "DISJOINT_ANGLE";

		case FREE_HAND:
			return "FREE_HAND";

		case FIB_TIME_ZONE:
			return "FIB_TIME_ZONE";

		case PITCHFORK:
			return "PITCHFORK";

		case FIBONACCI_EXTENSION:
			return "FIBONACCI_EXTENSION";

		case FIBONACCI_ARC:
			return "FIBONACCI_ARC";

		case RETRACEMENT_LINE:
			return "RETRACEMENT_LINE";

		case FLAT_TOP_BOTTOM:
			return "FLAT_TOP_BOTTOM";

		case PARALLEL_CHANNEL:
			return "PARALLEL_CHANNEL";

		case MEASURE_TOOL:
			return "MEASURE_TOOL";

		case TREND_ANGLE:
			return "TREND_ANGLE";

		case CROSS_HAIR:
			return "CROSS_HAIR";

		case PRICE_LABEL:
			return "PRICE_LABEL";

		default:
			break;
		}

		return null;
	}

	/**
	 * Uses only the argument, not the receiver, so any constant gives the same result, e.g.
	 * FREE_HAND yields "Free Line"; LINE and PAN yield null.
	 */
	public String toToolTitle(ToolType2 toolType) {

		switch (toolType) {
		case VERTICAL_LINE:
			return "Vertical Line";

		case HORIZONTAL_LINE:
			return "Horizontal Line";

		case TREND_LINE:
			return "Trend Line";

		case DISJOINT_ANGLE:
			return "Disjoint Angle";

		case FREE_HAND:
			return "Free Line";

		case FIB_TIME_ZONE:
			return "Fib Time Zone";

		case PITCHFORK:
			return "Pitchfork";

		case FIBONACCI_EXTENSION:
			return "Fibonacci Extension";

		case FIBONACCI_ARC:
			return "Fibonacci Arc";

		case RETRACEMENT_LINE:
			return "Retracement Line";

		case FLAT_TOP_BOTTOM:
			return "Flat Top/Bottom";

		case PARALLEL_CHANNEL:
			return "Parallel Channel";

		case MEASURE_TOOL:
			return "Measure Tool";

		case TREND_ANGLE:
			return "Trend Angle";

		case CROSS_HAIR:
			return "Crosshair";

		case PRICE_LABEL:
			return "Price Label";

		default:
			break;
		}

		return null;
	}

}
