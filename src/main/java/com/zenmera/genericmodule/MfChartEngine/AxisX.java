package com.zenmera.genericmodule.MfChartEngine;

/**
 * The horizontal axis of a chart, labelled above or below the plot.
 */
public class AxisX extends AxisBase {
    public enum XAxisPosition {TOP, BOTTOM}

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
