package app.chart2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import app.callback.ExchangeCallback;
import app.chart.series.AxisLabel;
import app.chart.series.ChartConfig;
import app.chart.series.ChartRegion;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.MultiChartRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.AbstractTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.EndPointType_OHLC;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.OnToolSelectedListener;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.SelectedToolsAdapter;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartUtils;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.TimePeriod;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import feedback.FeedbackUiState;
import indicators.Study;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChartLayer extends AbstractChart {
    private final String logTag = getClass().getSimpleName();
    /**
     * Both flags start true and are overwritten when a tool is selected.
     */
    private boolean autoScale = true;
    private boolean rightExtended = true;
    int barCount;
    public ExchangeCallback listener;

    //region tools
    public boolean dirty;
    public ToolType activeTool;
    public boolean toolActive = false;
    public EndPointType_OHLC endPointType=null;
    public int toolColor=0;
    public String selectedToolKey = null;
    public String selectedChartKey=null;
    public ToolType2 selectedToolType = null;
    public HashMap<String, AbstractTool> toolsByKey = new HashMap<>();
    public HashMap<String, Study> indicatorsByKey = new HashMap<>();
    public HashMap<String, ChartRegion> seriesByKey = new HashMap<>();
    public ToolType currentAction;
    public ToolEndPoint selectedEndPoint=null;
    String activeKey;
    private HashMap<String, List<BasicRender>> rendersByKey = new HashMap<>();
    public Context context2;

    public ChartConfig chartData;
    public float baseX;
    public float scaleX;
    public float scaleY;
    private int startIndex, endIndex;
    private float barWidth, touchY;
    private ChartView chartView;
    public float axisRight;

    /**
     * Collects every tool under (x, y) on a locked pane. No hit reports null. One hit selects that
     * tool at once. Several hits open a list and defer the selection until a row is tapped.
     * Cancelling that dialog changes nothing and does not call back.
     */
    public void selectToolAt(float x, float y, OnToolSelectedListener callback) {
        HashMap<String, ToolEndPoint> selectedTools = new HashMap<String, ToolEndPoint>();
        Iterator<AbstractTool> iterator = toolsByKey.values().iterator();

        while (iterator.hasNext()) {
            AbstractTool ct = iterator.next();
            try {
                // on area charts only vertical lines and price labels can be picked
                if (ct.chart.render.chartType == ChartType.AREA
                        && ct.toolType != ToolType2.VERTICAL_LINE
                        && ct.toolType != ToolType2.PRICE_LABEL) {
                    continue;
                }
                if (seriesByKey.get(ct.chart.renderId).locked) {
                    if (ct.isClickedOnMe(startIndex, endIndex, barWidth, x, y, baseX, scaleX, axisRight, scaleY)) {

                        ToolEndPoint finalendpoint = ct.CheckforEndPointClicked(startIndex, endIndex, barWidth, x, y, axisRight);
                        selectedTools.put(ct.getKey(), finalendpoint);


                    }
                }
            } catch (Exception ex) {
                ExceptionLogger.logException(ex);
                LogHelper.logError(logTag, "GetYValue_ScreenY->:" + ex.getMessage());
                callback.onToolSelected(x, y, new Pair<>(null, null));
            }
        }


        if (selectedTools.size() == 0) callback.onToolSelected(x, y, null);
        else if (selectedTools.size() == 1) {

            // This entry set holds exactly one entry, so the loop body runs once. Selecting a tool
            // clears selectedChartKey, so a tool and an indicator are never both selected here.
            for (Map.Entry<String, ToolEndPoint> menuItem : selectedTools.entrySet()) {
                selectedToolKey = menuItem.getKey();
                selectedChartKey = null;
                selectedToolType = toolsByKey.get(selectedToolKey).toolType;
                selectedEndPoint = menuItem.getValue();
                currentAction = ToolType.EDIT_TOOL;
                // The selection copies the tool's extension flags. isRightExtended() reports them
                // from then on.
                rightExtended = toolsByKey.get(selectedToolKey).isRightExtended;
                autoScale = toolsByKey.get(selectedToolKey).isLeftExtended;
                callback.onToolSelected(x, y, new Pair<String, ToolType2>(selectedToolKey, toolsByKey.get(selectedToolKey).toolType));
            }
        } else {
            // several tools under the touch: let the user pick one from a list
            final List<SelectedToolsAdapter.ToolModel> models = new ArrayList<>();
            final SelectedToolsAdapter dataAdapter = new SelectedToolsAdapter();
            for (Map.Entry<String, ToolEndPoint> menuItem : selectedTools.entrySet()) {
                models.add(dataAdapter.instantiateToolModel(menuItem.getKey(), toolsByKey.get(menuItem.getKey()).toolType.toToolTitle(toolsByKey.get(menuItem.getKey()).toolType), menuItem.getValue()));
            }
            dataAdapter.setData(chartView.getContext(), models);
            final Dialog dialog = new Dialog(chartView.getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.selectedtoolslist);
            ListView view = (ListView) dialog.findViewById(R.id.listTools);
            int itemHeight = 0;
            view.setAdapter(dataAdapter);
            // Up to three rows keep the list's natural height. Beyond that, the list is capped at
            // 5.1 measured rows. measure(0, 0) asks for the row's unconstrained size, so a 48 px
            // row gives a height of 244.
            if (dataAdapter.getCount() > 3) {
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                try {
                    View item = dataAdapter.getView(0, null, view);
                    if (item != null) {
                        item.measure(0, 0);
                        itemHeight = item.getMeasuredHeight();
                        itemHeight = (int) (itemHeight * 5.1);
                    }
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.height = itemHeight;
                    view.setLayoutParams(params);
                    view.requestLayout();
                } catch (Exception ex) {
                    ExceptionLogger.logException(ex);
                }


            }
            dialog.setCancelable(true);
            dialog.getWindow().setBackgroundDrawableResource(R.color.eclipse2);
            dialog.show();
            FeedbackUiState.getInstance().setDialog(dialog);
            // models is the same list passed to the adapter, so a click position indexes the tool
            // the row shows.
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, final View view2, int position, long id) {
                    dialog.dismiss();
                    selectedToolKey = models.get(position).toolkey;
                    selectedChartKey = null;
                    selectedToolType = toolsByKey.get(selectedToolKey).toolType;
                    selectedEndPoint = models.get(position).endPoint;
                    currentAction = ToolType.EDIT_TOOL;
                    rightExtended = toolsByKey.get(selectedToolKey).isRightExtended;
                    autoScale = toolsByKey.get(selectedToolKey).isLeftExtended;
                    callback.onToolSelected(x, y, new Pair<String, ToolType2>(selectedToolKey, toolsByKey.get(selectedToolKey).toolType));
                }
            });

        }


    }

    //region pane resizing
    public void resizePane(String key, float deltaY) {
        try {
            ChartRegion currentPanel = seriesByKey.get(key);
            int nextPaneIndex = currentPanel.lastIndex;
            if (nextPaneIndex == countActiveSeries()) return;
            nextPaneIndex++;
            ChartRegion nextPanel = findDrawableById(nextPaneIndex).plotArea;
            // Dragging up shrinks this pane and grows the next one upward. For example, deltaY -20
            // turns height 300 into 280, and the next pane's origin goes from 400 to 380 and its
            // height from 200 to 220. The drag is refused if this pane's inner bottom would drop
            // below 40 px.
            if (deltaY < 0) {
                deltaY = -1 * deltaY;
                if (currentPanel.innerBottom - deltaY < 40.0F)
                    return;
                currentPanel.height -= deltaY;
                currentPanel.innerBottom -= deltaY;
                // The marker band extends five_dp on each side of the pane's bottom edge, which
                // gives findChartAt a grab strip about ten dp tall.
                currentPanel.markerRect.top = (int) (currentPanel.originY + currentPanel.height - context2.getResources().getDimensionPixelSize(R.dimen.five_dp));
                currentPanel.markerRect.bottom = (int) (currentPanel.originY + currentPanel.height) + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.plotRect.bottom = (int) (currentPanel.originY + currentPanel.height);

                // The buttons and the label sit five_dp below the pane top and are two scaled
                // 13-unit steps tall. They are recomputed here to stay tied to originY.
                currentPanel.leftButton.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.leftButton.bottom = currentPanel.leftButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                currentPanel.labelRect.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.labelRect.bottom = currentPanel.labelRect.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                currentPanel.centerButton.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.centerButton.bottom = currentPanel.centerButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.originY -= deltaY;
                nextPanel.innerTop -= deltaY;
                nextPanel.height += deltaY;
                nextPanel.innerBottom += deltaY;
                nextPanel.markerRect.top = (int) (nextPanel.originY + nextPanel.height - context2.getResources().getDimensionPixelSize(R.dimen.five_dp));
                nextPanel.markerRect.bottom = (int) (nextPanel.originY + nextPanel.height) + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.plotRect.top = (int) nextPanel.originY;
                nextPanel.plotRect.bottom = (int) (nextPanel.originY + nextPanel.height);

                nextPanel.leftButton.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.leftButton.bottom = nextPanel.leftButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.labelRect.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.labelRect.bottom = nextPanel.labelRect.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.centerButton.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.centerButton.bottom = nextPanel.centerButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
            } else {
                // Dragging down is refused if the next pane's inner bottom would drop below 40 px.
                if (nextPanel.innerBottom - deltaY < 40.0F)
                    return;
                currentPanel.height += deltaY;
                currentPanel.innerBottom += deltaY;
                currentPanel.markerRect.top = (int) (currentPanel.originY + currentPanel.height - context2.getResources().getDimensionPixelSize(R.dimen.five_dp));
                currentPanel.markerRect.bottom = (int) (currentPanel.originY + currentPanel.height) + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.plotRect.bottom = (int) (currentPanel.originY + currentPanel.height);

                currentPanel.leftButton.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.leftButton.bottom = currentPanel.leftButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                currentPanel.labelRect.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.labelRect.bottom = currentPanel.labelRect.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                currentPanel.centerButton.top = (int) currentPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                currentPanel.centerButton.bottom = currentPanel.centerButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.originY += deltaY;
                nextPanel.innerTop += deltaY;
                nextPanel.height -= deltaY;
                nextPanel.innerBottom -= deltaY;
                nextPanel.markerRect.top = (int) (nextPanel.originY + nextPanel.height - context2.getResources().getDimensionPixelSize(R.dimen.five_dp));
                nextPanel.markerRect.bottom = (int) (nextPanel.originY + nextPanel.height) + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.plotRect.top = (int) nextPanel.originY;
                nextPanel.plotRect.bottom = (int) (nextPanel.originY + nextPanel.height);

                nextPanel.leftButton.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.leftButton.bottom = nextPanel.leftButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.labelRect.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.labelRect.bottom = nextPanel.labelRect.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);
                nextPanel.centerButton.top = (int) nextPanel.originY + context2.getResources().getDimensionPixelSize(R.dimen.five_dp);
                nextPanel.centerButton.bottom = nextPanel.centerButton.top + ((ChartUtils.getInstance().scaleByXdpi(13, context2)) * 2);

            }

            // Both panes are refreshed, and the min/max is recalculated only after all the
            // geometry is updated.
            refreshPanel(key);
            refreshPanel(nextPanel.title);
            calculateMinMax();
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, " " + ex.getMessage());
        }
    }

    /**
     * Returns the key of the first visible, locked pane whose marker band, widened by five_dp on
     * every side, contains the point, and switches to margin adjustment. The HashMap sets which
     * pane is first if bands overlap. Returns null while dirty.
     */
    public String findChartAt(int x, int y) {
        try {
            if (this.dirty) {
                return null;
            }

            Iterator<Map.Entry<String, ChartRegion>> iter = seriesByKey.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, ChartRegion> entry = iter.next();
                ChartRegion pl = entry.getValue();
                if (pl.visible && pl.locked) {
                    if (x >= pl.markerRect.left - context2.getResources().getDimensionPixelSize(R.dimen.five_dp) && x <= pl.markerRect.right + context2.getResources().getDimensionPixelSize(R.dimen.five_dp)
                            && y >= pl.markerRect.top - context2.getResources().getDimensionPixelSize(R.dimen.five_dp) && y <= pl.markerRect.bottom + context2.getResources().getDimensionPixelSize(R.dimen.five_dp)) {
                        currentAction = ToolType.ADJUST_MARGIN;
                        return entry.getKey();
                    }
                }
            }
            return null;
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "adjustMargin_whichChart->:" + ex.getMessage());
            return null;
        }
    }

    /**
     * With up set, places key in the pane order. With a parent key, it joins that parent's labels
     * (no duplicates) and shares its row index. Without one, a locked region takes the current
     * count and an unlocked one takes the next slot. Without up and with a null key, it renumbers.
     * Otherwise it takes key out of the order.
     */
    public void setParentAndPosition(String key, String mostRecentChartKey, boolean up) {
        try {
            if (up) {
                // move up.
                int count = countActiveSeries();
                ChartRegion pl = seriesByKey.get(key);
                if (mostRecentChartKey != null && !mostRecentChartKey.trim().isEmpty()) {
                    // there is a parent chart.

                    ChartRegion pl2 = seriesByKey.get(mostRecentChartKey);
                    if (!pl2.labels.contains(key))
                        pl2.labels.add(key);
                    pl.lastIndex = pl2.lastIndex;
                } else {
                    if (pl.locked) {
                        // already in grid
                        pl.lastIndex = count;
                    } else {
                        pl.lastIndex = ++count;
                    }
                }

            } else {
                if (key == null) {
                    // renumber the locked charts in their current order
                    TreeMap<Integer, List<String>> tree = new TreeMap<>();
                    Iterator<Map.Entry<String, ChartRegion>> places = seriesByKey.entrySet().iterator();
                    while (places.hasNext()) {
                        Map.Entry<String, ChartRegion> entry = places.next();
                        ChartRegion pl = entry.getValue();
                        String locationKey = entry.getKey();
                        if (pl.locked) {
                            List<String> locked = new ArrayList<>();
                            if (tree.containsKey(pl.lastIndex))
                                locked = tree.get(pl.lastIndex);
                            locked.add(locationKey);
                            tree.put(pl.lastIndex, locked);
                        }
                    }

                    int counter = 0;
                    Iterator<Map.Entry<Integer, List<String>>> coupleRows = tree.entrySet().iterator();
                    while (coupleRows.hasNext()) {

                        Map.Entry<Integer, List<String>> orderedChart = coupleRows.next();

                        Iterator<String> parentItr = orderedChart.getValue().iterator();
                        while (parentItr.hasNext()) {
                            String parentKey = parentItr.next();
                            ChartRegion parentRegion = seriesByKey.get(parentKey);

                            if (parentRegion.visible) {
                                parentRegion.lastIndex = ++counter;
                                Iterator<String> children = parentRegion.labels.iterator();
                                while (children.hasNext()) {
                                    String childKey = children.next();
                                    ChartRegion childRegion = seriesByKey.get(childKey);
                                    childRegion.lastIndex = counter;
                                }
                            }
                        }
                    }

                } else {

                    // Every region below the removed one moves up one slot. The removed region
                    // then gets the active count, taken while it is still locked, and becomes
                    // unlocked.
                    if (seriesByKey.get(key).visible && seriesByKey.get(key).locked) {
                        int position = seriesByKey.get(key).lastIndex;
                        // every one above move down
                        Iterator<ChartRegion> report = seriesByKey.values().iterator();
                        while (report.hasNext()) {
                            ChartRegion chartInView = report.next();
                            if (chartInView.lastIndex > position)
                                --chartInView.lastIndex;
                        }
                        seriesByKey.get(key).lastIndex = countActiveSeries();
                        seriesByKey.get(key).locked = false;
                    }

                }
            }

            // The margin is reset on every path, including when nothing changed.
            chartView.setMargin(countActiveSeries());
        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
            LogHelper.logError(logTag, "SetParentAndPosition..." + ex.getMessage());
        }
    }

    //endregion

    public boolean isRightExtended() {
        return rightExtended;
    }
    //endregion

    //region DRAWING

    public void refreshCurrentTool() {
        String newKey = buildToolKey();
        loadToolParams(newKey);
    }

    /**
     * Tools are keyed by instrument and period. A scrip key K with period value 5 gives "K~5".
     */
    public String buildToolKey() {
        String toolkey = chartData.scrip.getScripKey() + "~" + chartData.period.getValue();
        return toolkey;
    }

    public Study getSelectedIndicator() {
        if (selectedChartKey == null) return null;
        return indicatorsByKey.get(selectedChartKey);
    }

    public AbstractTool getSelectedTool() {
        if (selectedToolKey == null) return null;
        return toolsByKey.get(selectedToolKey);
    }

    /**
     * Later steps paint over earlier ones, so the axes and grid go first and the crosshair data
     * window goes last. One label list drives both the grid and the date axis, which keeps their
     * lines aligned. Tools and the header update are drawn only when caching is on.
     */
    public void drawAll(Canvas canvas, TimePeriod period) {
        try {
            drawYAxes(canvas);
            ArrayList<AxisLabel> labels = buildLabelList(canvas, period);
            drawVerticalGrid(canvas, labels);
            this.drawIntervalSeparators(canvas, period);
            this.drawCaptions(canvas);
            this.drawSeries(canvas);
            this.drawLabels(canvas);
            if (((MultiChartRender) this.render).showLabels) {
                if (chartData.cacheEnabled) updateHeader();
            }
            if (chartData.cacheEnabled)drawTools(canvas);
            drawDateAxis(canvas, labels);
            // The data window follows the bar index of the crosshair's start point.
            if (selectedToolType == ToolType2.CROSS_HAIR) {
                drawDataWindow(canvas, toolsByKey.get(selectedToolKey).startPoint.xAXISindex);
            }

        } catch (Exception ex) {
            ExceptionLogger.logException(ex);
        }
    } // draw all

    /**
     * Returns startIndex, a bar index rather than a pixel position.
     */
    public int getTouchX() {
        return this.startIndex;
    }

    public float getTouchScale() {
        return barWidth;
    }

    /**
     * Counts visible regions whether or not they are locked.
     */
    public int countVisibleCharts() {
        int count = 0;
        Iterator<ChartRegion> panels = this.seriesByKey.values().iterator();
        while (panels.hasNext()) {
            ChartRegion p = panels.next();
            if (p.visible) count++;
        }
        return count;
    }

    //endregion
}
