/*
 * Static aggregates over lists of Float, each treating a null or empty list as a special case
 * instead of throwing.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FloatListMath {

	/**
	 * A null or empty list gives 0.
	 */
	public static float sum(List<Float> values) {
		float sum = 0;
		if (values == null || values.size() < 1) {
			return sum;
		}
		for (Float value : values) {
			sum += value;
		}
		return sum;
	}

	/**
	 * A null or empty list gives 0 rather than NaN from a zero division.
	 */
	public static float average(List<Float> values) {
		float sum = 0;
		if (values == null || values.size() < 1) {
			return sum;
		}
		for (int i = 0; i < values.size(); i++) {
			sum += values.get(i);
		}
		sum = sum / values.size();

		return sum;
	}

	/**
	 * Sorts a copy so the caller's list keeps its order; for null or empty input it returns
	 * Float.MIN_VALUE, the smallest positive float, not the most negative one.
	 */
	public static float min(List<Float> values) {
		float min = 0;
		if (values == null || values.size() == 0) {
			return Float.MIN_VALUE;
		}
		List<Float> compareValues = new ArrayList<Float>(values);
		Collections.sort(compareValues);
		min = compareValues.get(0);

		return min;
	}

	/**
	 * Same copy-and-sort approach as min, taking the last element; null or empty input also
	 * returns Float.MIN_VALUE.
	 */
	public static float max(List<Float> values) {
		float max = 0;
		if (values == null || values.size() == 0) {
			return Float.MIN_VALUE;
		}
		List<Float> compareValues = new ArrayList<Float>(values);
		Collections.sort(compareValues);
		
		max = compareValues.get(compareValues.size() - 1);

		return max;
	}
}
