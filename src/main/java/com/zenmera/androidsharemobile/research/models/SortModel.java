/*
 * Plain holder pairing a numeric target and percent with an integer scrip code.
 */
package com.zenmera.androidsharemobile.research.models;

public class SortModel {

    public double target;
    public double potentialPercent;

    public int scripcode;
}
