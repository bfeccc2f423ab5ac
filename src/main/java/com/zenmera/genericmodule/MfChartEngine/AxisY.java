package com.zenmera.genericmodule.MfChartEngine;

/**
 * The left or right axis a chart hands out; it is a {@link YAxis}, which holds all it does.
 */
public class AxisY extends YAxis {
    public AxisY(AxisDependency side) {
        super(side);
    }
}
