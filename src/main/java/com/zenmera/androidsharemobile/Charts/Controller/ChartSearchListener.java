/*
 * Callbacks the chart search screen uses to report closing or a chosen scrip.
 */
package com.zenmera.androidsharemobile.Charts.Controller;

import com.zenmera.genericmodule.CommonModels.IScrip;

public interface ChartSearchListener
{
    void onSearchClosed();
    void onScripSelected(IScrip info, String searchString);
}
