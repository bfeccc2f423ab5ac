/*
 * Callback that receives a selected tool's screen position and its name-and-type pair.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import android.util.Pair;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

public interface OnToolSelectedListener {
  void onToolSelected(float x, float y, Pair<String, ToolType2> id);
}
