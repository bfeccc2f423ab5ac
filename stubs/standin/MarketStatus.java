// Stand-in for the broker's market-status service (see StandIn): the GET
// .../marketInfo/getStatus/{NC,BC,...}/{0|1} that the order forms (market.data.ExchangeDataTask,
// mode 0) and the market-status dialog (app.marketstatus.IndexFetchTask, mode 1) send. Each
// exchange's status comes from its session hours (India time, weekdays) and the stand-in's clock;
// the dialog's rows carry the exchange's index, priced by the feed's rule from scrips.json.
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.Base64;

final class MarketStatus {

    // Status codes as IndexData and the order forms read them.
    static final short OPEN = 1;
    static final short CLOSED = 2;
    static final short PRE_OPEN = 3;
    static final short AFTER_HOURS = 11;

    private static final ZoneOffset INDIA = ZoneOffset.ofHoursMinutes(5, 30);
    private static final int NAME = 25;

    private final Masters masters;
    private final Feed feed;

    MarketStatus(Masters masters, Feed feed) {
        this.masters = masters;
        this.feed = feed;
    }

    void register(StandIn standIn) {
        standIn.onGet("/marketInfo/getStatus/", this::getStatus);
    }

    /** The exchange code (Exchanges' value) of its two-letter name, or 0. */
    static int code(String name) {
        switch (name) {
            case "NC": return 11;
            case "NF": return 12;
            case "RN": return 13;
            case "BC": return 21;
            case "BF": return 22;
            case "RB": return 23;
            case "MX": return 32;
            case "RM": return 33;
            case "NX": return 42;
            default: return 0;
        }
    }

    /**
     * Equities and F&O trade 09:15-15:30 (pre-open from 09:00), currency 09:00-17:00, commodities
     * 09:00-23:30; half an hour after the close the exchange is closed, after that (and at
     * weekends) it takes after-hours orders.
     */
    static short status(int exchange, long seconds) {
        ZonedDateTime t = Instant.ofEpochSecond(seconds).atOffset(INDIA).toZonedDateTime();
        int minute = t.getHour() * 60 + t.getMinute();
        int open = 9 * 60 + 15, close = 15 * 60 + 30;
        if (exchange % 10 == 3) {
            open = 9 * 60;
            close = 17 * 60;
        } else if (exchange / 10 == 3 || exchange / 10 == 4) {
            open = 9 * 60;
            close = 23 * 60 + 30;
        }
        if (t.getDayOfWeek().getValue() > 5)
            return AFTER_HOURS;
        if (minute >= open && minute < close)
            return OPEN;
        if (exchange % 10 == 1 && minute >= 9 * 60 && minute < open)
            return PRE_OPEN;
        if (minute >= close && minute < close + 30)
            return CLOSED;
        return AFTER_HOURS;
    }

    /** rest is "{names}/{mode}": mode 0 gives (exchange, status) pairs, else index rows. */
    private String getStatus(String rest) throws Exception {
        String[] parts = rest.split("/");
        String[] names = parts.length > 1 ? parts[0].split(",") : new String[0];
        boolean rows = !parts[parts.length - 1].equals("0");
        long now = StandIn.now();
        Wire.Out out = new Wire.Out();
        int count = 0;
        for (String name : names) {
            int exchange = code(name.trim());
            if (exchange == 0)
                continue;
            if (!rows) {
                out.putShort(exchange).putShort(status(exchange, now));
                count++;
            } else if (row(out, exchange, now)) {
                count++;
            }
        }
        JSONObject json = new JSONObject();
        json.put("Count", count);
        json.put("Length", out.size());
        json.put("Data", new String(Base64.getEncoder().encode(out.toBytes()), StandardCharsets.US_ASCII));
        return json.toString();
    }

    /**
     * One IndexData record: exchange, name (25 bytes), time, price and previous close (paise, or
     * 10^-4 for currency), turnover (paise), status. A cash exchange shows its first index, a
     * derivative exchange the nearest future of its first underlying, priced by the feed's rule.
     * An exchange scrips.json has nothing for gets no row.
     */
    private boolean row(Wire.Out out, int exchange, long now) throws Exception {
        boolean cash = exchange == 11 || exchange == 21;
        String list = exchange == 11 ? "NSE" : exchange == 21 ? "BSE" : exchange == 12 ? "NFO" : exchange == 22 ? "BFO"
                : exchange % 10 == 3 ? "CDS" : "MCX";
        for (JSONObject s : masters.of(list)) {
            if (cash && !"INDEX".equals(s.optString("group")))
                continue;
            Feed.Instrument in = feed.instrument(exchange, cash ? s.getInt("code") : s.getJSONArray("expiries").getJSONObject(0).getInt("firstCode"));
            if (in == null)
                continue;
            double scale = exchange % 10 == 3 ? 10000 : 100;
            double price = Feed.price(in, now);
            String name = s.getString("symbol") + (cash ? "" : " FUTURE");
            byte[] padded = Arrays.copyOf(name.getBytes(StandardCharsets.US_ASCII), NAME);
            Arrays.fill(padded, Math.min(name.length(), NAME), NAME, (byte) ' ');
            out.putShort(exchange).putBytes(padded).putLong(now)
                    .putInt((int) Math.round(price * scale)).putInt((int) Math.round(Feed.close(in, now) * scale))
                    .putLong(Math.round(Feed.volume(now) * price * 100)).putShort(status(exchange, now));
            return true;
        }
        return false;
    }
}
