/*
 * Callback interface for chart reset, tool add/remove and update events.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.util;

public interface ChartListener {
	public void onReset();

	public void onToolAdded(ToolType toolType);

	public void onToolRemoved(ToolType toolType);

	public void onUpdate();
}
