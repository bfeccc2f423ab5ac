/*
 * Feeds hand-built server replies straight into AlertFetchTask.onPostExecute and records what
 * reaches its listener. A reply is JSON whose resData field is Base64 of an int, the text's byte
 * length as an int, then a JSON array of alert objects. The tests check that fields map onto
 * AlertInfo and that a missing key doesn't shift later fields. They also check that "No Data" and
 * empty payloads leave an empty list, and that failure strings reach onError. The two lists are
 * instance fields, so each test starts with both empty.
 */
package app.alerts;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import app.alerts3.AlertInfo;
import quote2.MarketData;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The price alerts of a scrip, as the create-alert screen receives them (request type 1). */
@RunWith(RobolectricTestRunner.class)
public class AlertFetchTaskTest {

    private final List<AlertInfo> alerts = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();

    /**
     * Request type 1 with an empty parameter map. The task is never executed here, only its
     * onPostExecute is called, so the URL is not requested.
     */
    private AlertFetchTask task() {
        AlertFetchTask task = new AlertFetchTask(RuntimeEnvironment.getApplication(), (byte) 1,
                new LinkedHashMap<>(), "https://api.example/service/pricealert/retrievePriceAlertByScrip");
        task.setListener(new AlertFetchTask.AlertListener() {
            @Override public void onFeedLoaded(ArrayList<MarketData> list) { }
            // The list is replaced, not appended to, so a test can seed it and then see whether a
            // result cleared it.
            @Override public void onAlertsLoaded(ArrayList<AlertInfo> list) { alerts.clear(); alerts.addAll(list); }
            @Override public void onAlertCreated(String data) { }
            @Override public void onError(String message) { errors.add(message); }
        });
        return task;
    }

    /** resData: an unused int, the text's length, then the JSON array text. */
    private static String response(String alertArray) {
        byte[] text = alertArray.getBytes(StandardCharsets.UTF_8);
        // The buffer is 8 header bytes plus the text, written big-endian as ByteBuffer does by
        // default. For example, "[]" gives 10 bytes: four zeros, then 0,0,0,2, then the two
        // characters.
        ByteBuffer b = ByteBuffer.allocate(8 + text.length).putInt(0).putInt(text.length).put(text);
        // NO_WRAP keeps the Base64 on one line, so it can sit inside the JSON string without line
        // breaks.
        return "{\"resData\":\"" + Base64.encodeToString(b.array(), Base64.NO_WRAP) + "\"}";
    }

    private static String alert(String id, String condition, String price, String channels, String note) {
        // Every value is written as a JSON string. Only the id, price, condition, channels and
        // note change between alerts.
        return "{\"ID\":\"" + id + "\",\"CUSTOMERID\":\"77\",\"SCRIPCODE\":\"2885\",\"SYMBOL\":\"RELIANCE\","
                + "\"EXCHANGE\":\"NC\",\"PRICE\":\"" + price + "\",\"CONDITION\":\"" + condition + "\","
                + "\"CHANNELOUT\":\"" + channels + "\",\"ISTRIGGERED\":\"N\",\"TRIGGEREDDATETIME\":\"\","
                + "\"INSERTEDDATETIME\":\"\",\"UPDATEDDATETIME\":\"\",\"ISVISIBLE\":\"Y\",\"PRICECOMMENT\":\"" + note + "\"}";
    }

    @Test
    public void alertsOfTheScripAreListed() {
        task().onPostExecute(response("[" + alert("501", "1", "2600", "email,sms", "book profit") + ","
                + alert("502", "2", "2300", "sms", "stop loss") + "]"));
        assertEquals(2, alerts.size());
        AlertInfo above = alerts.get(0);
        assertEquals("501", above.getAlertId());
        assertEquals("1", above.getCondition());
        assertEquals("2600", above.getPrice());
        assertEquals("email,sms", above.getChannelOut());
        assertEquals("book profit", above.getMessage());
        assertEquals("502", alerts.get(1).getAlertId());
        assertEquals(0, errors.size());
    }

    /** An alert not triggered yet, sent without its trigger time, still carries its note and visibility. */
    @Test
    public void anAlertWithoutATriggerTimeKeepsItsLaterFields() {
        // Both the key and its trailing comma are removed, so the JSON stays valid with the
        // trigger time simply absent.
        task().onPostExecute(response("[" + alert("503", "1", "2700", "sms", "exit half").replace("\"TRIGGEREDDATETIME\":\"\",", "") + "]"));
        assertEquals("exit half", alerts.get(0).getMessage());
        assertEquals("Y", alerts.get(0).isVisible());
    }

    @Test
    public void noDataEntryGivesAnEmptyList() {
        // The null placeholder shows that the listener was really called with an empty list, not
        // skipped.
        alerts.add(null);
        task().onPostExecute(response("[{\"result\":\"No Data\"}]"));
        assertEquals(0, alerts.size());
    }

    @Test
    public void emptyDataGivesAnEmptyList() {
        alerts.add(null);
        // Here resData is an empty string, with no length header at all.
        task().onPostExecute("{\"resData\":\"\"}");
        assertEquals(0, alerts.size());
    }

    @Test
    public void transportAndSessionFailuresReachTheListener() {
        // A timeout reaches onError as an empty message, while the session and key-expiry strings
        // are passed on unchanged, in the order sent.
        task().onPostExecute("connection_timeout");
        task().onPostExecute("session_expired");
        task().onPostExecute("aes_expired");
        assertEquals(3, errors.size());
        assertEquals("", errors.get(0));
        assertEquals("session_expired", errors.get(1));
        assertEquals("aes_expired", errors.get(2));
    }
}
