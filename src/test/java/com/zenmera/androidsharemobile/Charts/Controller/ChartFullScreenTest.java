package com.zenmera.androidsharemobile.Charts.Controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.StudyListActivity;

import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.BasicToolRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.render.VolumeRender;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.study.params.Parameters;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.DisjointAngleTool;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.FibonacciExtention;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.tools.ToolEndPoint;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartType2;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ToolType2;
import com.zenmera.genericmodule.CommonModels.IScrip;

import app.chart.order.OrderInChartFragment;
import app.chart.series.ChartRegion;
import app.chart.series.PriceBar;
import app.chart.series.ValueSource;
import app.chart.series.VolumeScale;
import app.chart2.AbstractChart;
import app.chart2.ChartLayer;
import app.chart2.VolumeChart;
import app.database.DatabaseManager;
import app.database.EquityDbHelper;
import app.dialogs.SessionValidator;
import app.util.SharedBuffers;
import app.util.UserSession;
import indicators.IndicatorType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import host.Screen;
import standin.StandIn;

/** The full-screen chart as the quote's chart button opens it, for a scrip of the shipped master. */
@RunWith(RobolectricTestRunner.class)
public class ChartFullScreenTest {

    private Context context;
    private final UserSession.LoginType loginType = UserSession.getInstance().loginType;
    private final String sessionKey = UserSession.getInstance().sessionKey;

    private static void reset(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        reset(EquityDbHelper.class);
        reset(DatabaseManager.class);
        EquityDbHelper.databasePath = "";
        DatabaseManager.initializeInstance2(EquityDbHelper.getInstance(context));
        DatabaseManager.getInstance().prepare();
        EquityDbHelper.getInstance(context).getWritableDatabase().execSQL(
                "INSERT INTO NCScripMaster (SYMBOL, SCRIPCODE, INST_TYPE, TICKSIZE) VALUES (?, ?, ?, ?)",
                new Object[]{"INFY", 1594, "INE009A01021", 5});
        // What a login leaves: the key of the server's reply, Base64-decoded.
        SharedBuffers.payload = Base64.decode("c2Vzc2lvbmtleQ==", Base64.DEFAULT);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();   // where a test started it
        System.clearProperty("standin.time");
        SessionValidator.getInstance().stopTimer();
        reset(SessionValidator.class);
        UserSession.getInstance().updateFromResponse("N/A");
        UserSession.getInstance().setSessionKey(sessionKey);
        UserSession.getInstance().setLoginType(loginType);
        SharedBuffers.payload = null;
        EquityDbHelper.getInstance(context).close();
    }

    /** As the quote's chart button opens it: exchange, token under "code", name. */
    private ChartFullScreen openChart() {
        Intent intent = new Intent(context, ChartFullScreen.class);
        intent.putExtra("exchange", "NC");
        intent.putExtra("code", "1594");
        intent.putExtra("scripname", "INFY");
        ChartFullScreen chart = Robolectric.buildActivity(ChartFullScreen.class, intent).setup().get();
        idle();
        return chart;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aScripOfTheMasterStaysOpenAndIsCharted() throws Exception {
        ChartFullScreen chart = openChart();
        assertFalse(chart.isFinishing());
        Field scrip = ChartFullScreen.class.getDeclaredField("scrip");
        scrip.setAccessible(true);
        assertEquals(1594, ((IScrip) scrip.get(chart)).getQuantity());
        // the chart view is drawn into the chart area on the first resume
        assertEquals(1, ((ViewGroup) chart.findViewById(R.id.graphViewDrawabelArea)).getChildCount());
    }

    @Test
    public void theStudiesButtonWithNoStudiesYetOpensTheStudyList() {
        ChartFullScreen chart = openChart();
        chart.findViewById(R.id.studies_menu_item).performClick();
        idle();
        assertEquals(StudyListActivity.class.getName(), shadowOf(chart).getNextStartedActivity().getComponent().getClassName());
    }

    /** On a 360 dp phone a tap reaches Studies, and Ichimoku's four fields leave its OK button room. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    public void onAPhoneStudiesIsTappedAndIchimokusDialogKeepsItsOkButton() {
        ChartFullScreen chart = openChart();
        // Robolectric draws no frames: one draw ends the toolbar's hint scroll, which would take the tap
        chart.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        Screen.tap(chart.findViewById(R.id.studies_menu_item));
        idle();
        StudyListActivity list = Robolectric.buildActivity(StudyListActivity.class, shadowOf(chart).getNextStartedActivity()).setup().get();
        idle();
        ListView studies = list.findViewById(R.id.study_list);
        for (int i = 0; i < studies.getChildCount(); i++)
            if (((TextView) studies.getChildAt(i)).getText().toString().equals("Ichimoku Cloud"))
                Screen.tap(studies.getChildAt(i));
        idle();
        assertTrue(Screen.onScreen(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn)));
    }

    /** A trading login's chart with its orders button tapped. */
    private ChartFullScreen openOrderPanel() {
        // What a trading login leaves: the profile reply, the session key and a fresh session.
        UserSession.getInstance().updateFromResponse("USER_TYPE=1|ACCOUNT_STATUS=A|NSE_STATUS=A|END");
        UserSession.getInstance().setSessionKey("session");
        SessionValidator.getInstance().startTimer();
        ChartFullScreen chart = openChart();
        chart.findViewById(R.id.chart_orders).performClick();
        idle();
        return chart;
    }

    @Test
    public void theOrdersButtonOfATradingLoginOpensTheOrderPanelOverTheChart() {
        ChartFullScreen chart = openOrderPanel();
        assertTrue(chart.getSupportFragmentManager().findFragmentById(R.id.orderInChartContainer) instanceof OrderInChartFragment);
    }

    @Test
    public void theOrderPanelsQuantityTakesTheKeypadsDigitsAndRefusesADecimalPoint() throws Exception {
        ChartFullScreen chart = openOrderPanel();
        chart.findViewById(R.id.layoutQuantity).performClick();
        idle();
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        KeyboardView.OnKeyboardActionListener keys =
                (KeyboardView.OnKeyboardActionListener) listener.invoke(chart.findViewById(R.id.keyboardview));
        keys.onKey(1, null);
        keys.onKey(-2, null); // the decimal point
        keys.onKey(5, null);
        assertEquals("15", ((TextView) chart.findViewById(R.id.edQuantity)).getText().toString());
    }

    /** A Fibonacci extension drawn on the chart puts each level at its projected price. */
    @Test
    public void aFibonacciExtensionLevelSitsAtItsProjectedPrice() {
        ChartFullScreen chart = openChart();
        AbstractChart prices = chart.chartView.multiChart.chartsByName.get(chart.chartView.multiChart.chartStyle).get(0);
        // first point 100, start 150, end 120: the 61.8% level is 120 + 50 * 0.618
        FibonacciExtention tool = new FibonacciExtention(context, prices, new BasicToolRender(context, ToolType2.FIBONACCI_EXTENSION, null),
                "FE", null, new ToolEndPoint(12, 150f), new ToolEndPoint(14, 120f), new ToolEndPoint(10, 100f), 0, 0f);
        assertEquals(150.9f, tool.mFibRetracementtools.get(61.8f).startPoint.actualYVal, 0.001f);
    }

    /** A bar with no volume still takes its slot in the volume pane, so the next bar stays over its own tick. */
    @Test
    public void aVolumeBarAfterAnUntradedBarStaysInItsSlot() {
        List<ValueSource> bars = new ArrayList<>();
        for (long volume : new long[]{100, 0, 100})
            bars.add(new PriceBar(1000L, 10, 10, 10, 10, volume, 11));
        ChartRegion pane = new ChartRegion("volume", ChartType2.NONE, IndicatorType.VOLUME, true, true, "", "");
        pane.left = 100;
        List<Float> lefts = new ArrayList<>();
        Canvas canvas = new Canvas() {
            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                lefts.add(left);
            }
        };
        new VolumeChart(context, new VolumeScale(bars), new VolumeRender(context, ChartType.VOLUME, IndicatorType.VOLUME, "volume", "Volume", false), pane)
                .drawSeries(canvas, 0, 2, 10f, bars, false, false, 0, false, null, null, 0f, 0f);
        // slots 10 wide: the bars span 0.35 to 0.65 of the first and the third
        assertEquals(Arrays.asList(3.5f, 23.5f), lefts);
    }

    /** Full screen as FragmentCharts opens it, for the stand-in's NSE INFY: its bars are candles across the price pane. */
    @Test
    @Config(qualifiers = "w360dp-h780dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void theStandInsBarsAreDrawnAsCandlesAcrossThePricePane() throws Exception {
        ChartView view = openStandInChart();
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // columns of the price pane holding a candle's colour (grid, labels and watermark are grey)
        ChartRegion pane = view.multiChart.seriesByKey.get(view.multiChart.chartStyle);
        int columns = 0;
        for (int x = 0; x < view.multiChart.axisRight; x++) {
            for (int y = (int) pane.originY; y < pane.originY + pane.height; y++) {
                int c = shot.getPixel(x, y);
                if (Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c))) - Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c))) > 60) {
                    columns++;
                    break;
                }
            }
        }
        assertTrue(columns + " of " + view.multiChart.axisRight, columns > view.multiChart.axisRight / 2);
    }

    /** Full screen as FragmentCharts opens it, for the stand-in's NSE INFY, once its bars are in. */
    private ChartView openStandInChart() throws Exception {
        StandIn.startWithSettings();
        EquityDbHelper.getInstance(context).getWritableDatabase().execSQL(
                "INSERT INTO NCScripMaster (SYMBOL, SCRIPCODE, INST_TYPE, TICKSIZE) VALUES (?, ?, ?, ?)",
                new Object[]{"INFY", 1021, "INE009A01021", 5});
        Intent intent = new Intent(context, ChartFullScreen.class);
        intent.putExtra("exchange", "NC");
        intent.putExtra("code", "1021");
        intent.putExtra("scripname", "INFY");
        intent.putExtra("isfullmode", true);
        ChartView view = Robolectric.buildActivity(ChartFullScreen.class, intent).setup().get().chartView;
        int waits = 0;
        do {   // the bars come in the background
            Thread.sleep(100);
            idle();
        } while (view.downloading && ++waits < 50);
        return view;
    }

    /** A disjoint angle saved with the chart comes back with its second line's end where it was drawn. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void aSavedDisjointAngleComesBackWithItsSecondLine() throws Exception {
        ChartLayer layer = openStandInChart().multiChart;
        AbstractChart prices = layer.chartsByName.get(layer.chartStyle).get(0);
        layer.toolsByKey.put("DA0", new DisjointAngleTool(prices, new BasicToolRender(context, ToolType2.DISJOINT_ANGLE, null), "DA0", new Parameters(),
                new ToolEndPoint(12, 150f), new ToolEndPoint(14, 120f), new ToolEndPoint(10, 100f), new ToolEndPoint(16, 90f), ToolType2.DISJOINT_ANGLE, 0, 0f));
        layer.saveToolParams(context, layer.buildToolKey());
        layer.toolsByKey.clear();
        layer.loadToolParams(layer.buildToolKey());
        Parameters restored = layer.toolsByKey.get("DA0").getParams(layer.bars);
        assertEquals(((PriceBar) layer.bars.get(16)).timestamp, restored.GetValue("extrapointdatetime"));
    }

    /** The chart's polling after the first load merges the stand-in's next minute bar into the chart. */
    @Test
    @ConscryptMode(ConscryptMode.Mode.OFF)
    public void aPollAMinuteLaterAddsTheNextBar() throws Exception {
        System.setProperty("standin.time", "2027-01-04T05:00:00Z");
        ChartView view = openStandInChart();
        int loaded = view.multiChart.bars.size();
        System.setProperty("standin.time", "2027-01-04T05:01:10Z");
        int waits = 0;
        do {   // polled each second in the background
            Thread.sleep(100);
            idle();
        } while (view.multiChart.bars.size() == loaded && ++waits < 20);
        assertEquals(loaded + 1, view.multiChart.bars.size());
    }
}
