/*
 * Freehand drawing tool that is a Line tagged FREE_HAND. It passes its label, key and both
 * endpoints straight to the Line constructor and adds no behavior of its own.
 */
package com.zenmera.androidsharemobile.ZenmeraChartEngine.tools;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;

import app.chart2.AbstractChart;

/**
 * default path tool
 */

class FreeHand extends Line {

	public FreeHand(AbstractChart chart, BasicToolRender render, String label,String key,
                    ToolEndPoint startpoint, ToolEndPoint endpoint) {
		super(chart, render, label,key, ToolType2.FREE_HAND, true, startpoint, endpoint, true);
		
	}

	
	
}
