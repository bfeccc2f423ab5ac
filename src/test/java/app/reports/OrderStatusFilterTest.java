package app.reports;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.order2.OrderStatus;
import app.order2.OrderUtils;

import com.zenmera.androidsharemobile.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The order books keep a row when its status label (OrderUtils.getStatusDisplay) equals the choice
 * made in ReportFilterFragment, so every choice but "All" must be such a label.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderStatusFilterTest {

    @Test
    public void everyStatusChoiceMatchesAnOrderStatusLabel() {
        Context context = RuntimeEnvironment.getApplication();
        Set<String> labels = new HashSet<>();
        for (OrderStatus status : OrderStatus.values()) {
            labels.add(OrderUtils.getStatusDisplay(context, status.toString()).getSecond());
        }
        for (int list : new int[]{R.array.array_order_status, R.array.array_order_status_Non_Cash}) {
            for (String choice : context.getResources().getStringArray(list)) {
                assertTrue(choice, choice.equals("All") || labels.contains(choice));
            }
        }
    }
}
