/*
 * Lists the supported moving-average kinds and maps each one to a one-letter abbreviation or a
 * three-letter short name; both methods read their argument, not the constant they are called on.
 */
package indicators;

public enum MovingAverageType {

	Simple, Exponential, Triangular, Variable, Weighted;

	public String getAbbreviateName(MovingAverageType en) {
		switch (en) {
		case Simple:
			return "S";
		case Exponential:
			return "E";
		case Triangular:
			return "T";
		case Variable:
			return "V";
		case Weighted:
			return "W";
		}
		return null;
	}

	public String getShortName(MovingAverageType en) {
		switch (en) {
		case Simple:
			return "SMA";
		case Exponential:
			return "EMA";
		case Triangular:
			return "TMA";
		case Variable:
			return "VMA";
		case Weighted:
			return "WMA";
		}
		return null;
	}

}
