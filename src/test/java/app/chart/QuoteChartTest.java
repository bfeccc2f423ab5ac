package app.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import app.chart.series.PriceBar;
import app.chart.series.ValueSource;
import app.master2.MasterDataLoaderTest;
import app.master2.ScripRepository;
import app.trading.OrderTicket;

import com.zenmera.androidsharemobile.Activities.MainActivity;
import com.zenmera.androidsharemobile.NewOrder.Controller.OrderMainActivity;
import com.zenmera.androidsharemobile.R;
import com.zenmera.androidsharemobile.ZenmeraChartEngine.util.ChartView;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import standin.StandIn;

/** Jobs 16, 21: the order window's Charts tab draws the scrip's bars from the chart service (delayed for a guest). */
@RunWith(RobolectricTestRunner.class)
@Config(application = host.DeviceApplication.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class QuoteChartTest {

    @BeforeClass
    public static void startStandIn() throws Exception {
        StandIn.startWithSettings();
    }

    @Before
    public void openTheShippedMaster() throws Exception {
        MasterDataLoaderTest.openShippedMaster(RuntimeEnvironment.getApplication());
    }

    private static ChartView find(View view) {
        if (view instanceof ChartView)
            return (ChartView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ChartView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    private static List<ValueSource> bars(ChartView chart) {
        if (chart == null || !chart.seriesMap.containsKey(chart.multiChart.chartStyle) || chart.seriesMap.get(chart.multiChart.chartStyle).isEmpty())
            return null;
        return chart.seriesMap.get(chart.multiChart.chartStyle).get(0).ticks;
    }

    @Test
    public void chartsTabDrawsTheScripsBars() throws InterruptedException {
        MainActivity shell = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RELIANCE on NSE, TCS on BSE: scrips.json 2450.50 and 3891.56, each moving within 1%
        for (Object[] scrip : new Object[][]{{11, "RELIANCE", 2450.5}, {21, "TCS", 3891.56}}) {
            OrderTicket ticket = new OrderTicket();
            ticket.scrip = ScripRepository.getInstance().getScrip(RuntimeEnvironment.getApplication(), (Integer) scrip[0], (String) scrip[1]);
            assertNotNull(ticket.scrip);
            shell.onOrderEvent((short) 1, ticket);
            Intent buy = shadowOf(shell).getNextStartedActivity();
            OrderMainActivity window = Robolectric.buildActivity(OrderMainActivity.class, buy).setup().get();
            window.findViewById(R.id.btnCharts).performClick();

            ChartView chart = null;
            for (int tries = 0; tries < 100 && (bars(chart) == null || bars(chart).isEmpty()); tries++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                chart = find(window.getWindow().getDecorView());
            }
            List<ValueSource> bars = bars(chart);
            assertTrue(bars != null && bars.size() > 1);
            double price = (Double) scrip[2];
            for (ValueSource value : bars) {
                PriceBar bar = (PriceBar) value;
                assertEquals(price, bar.getClose(), price * 0.011);
                assertTrue(bar.getLow() <= bar.getOpen() && bar.getOpen() <= bar.getHigh());
                assertTrue(bar.getLow() <= bar.getClose() && bar.getClose() <= bar.getHigh());
            }
            // bars follow each other in time
            assertTrue(((PriceBar) bars.get(0)).getTimestamp() < ((PriceBar) bars.get(bars.size() - 1)).getTimestamp());
        }
    }
}
