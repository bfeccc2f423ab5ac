// Stand-in for the broker's chart service (see StandIn): .../chart/getCharts/ (trading users,
// https) and .../chart/getDelayCharts/ (others, http), transCode 3006, which app.chart.ChartDataManager
// sends for a scrip's bars (charttype, exchange, scripcode, interval = minutes a bar, 0 tick by
// tick, startidx, [count], compressionType, request, digits). Bars are built from the feed's price
// rule (Feed.price sampled each minute of the bar), ending at the stand-in's clock (Feed.DELAY
// earlier for the delayed service): a full load (startidx 0) gives the last `count` bars, polling
// from the newest bar's time the bars since it, a page from an older bar's time the bars before it.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Charts {

    static final int DEFAULT_BARS = 500;

    private final Feed feed;

    Charts(Feed feed) {
        this.feed = feed;
    }

    void register(StandIn standIn) {
        standIn.on("/chart/getCharts", 3006, call -> bars(call, StandIn.now()));
        standIn.on("/chart/getDelayCharts", 3006, call -> bars(call, StandIn.now() - Feed.DELAY));
    }

    /** int count, then per bar a short 40 (an int for tick-by-tick) and the 40-byte bar PriceBar reads. */
    private byte[] bars(StandIn.Call call, long now) {
        Map<String, Object> req = Wire.readAny(call.reqData, true,
                new String[]{"h:charttype", "h:exchange", "i:scripcode", "i:interval", "l:startidx", "h:count", "h:compressionType", "l:request", "i:digits"},
                new String[]{"h:charttype", "h:exchange", "i:scripcode", "i:interval", "l:startidx", "h:compressionType", "l:request", "i:digits"});
        Feed.Instrument in = feed.instrument((Short) req.get("exchange"), (Integer) req.get("scripcode"));
        int minutes = (Integer) req.get("interval");
        boolean ticks = minutes == 0;
        long span = 60L * Math.max(minutes, 1);
        long start = (Long) req.get("startidx");
        int count = req.containsKey("count") && (Short) req.get("count") > 0 ? (Short) req.get("count") : DEFAULT_BARS;
        long last = now - now % span;
        List<Long> times = new ArrayList<>();
        if (in != null) {
            if (start == 0 || start > last) {
                for (long t = last - (count - 1) * span; t <= last; t += span)
                    times.add(t);
            } else if (start >= last - span) {
                for (long t = start; t <= last; t += span)
                    times.add(t);
            } else {
                for (long t = start - count * span; t < start; t += span)
                    times.add(t);
            }
        }
        double scale = in != null && in.segment % 10 == 3 ? 10000 : 100;
        Wire.Out out = new Wire.Out().putInt(times.size());
        for (long t : times) {
            long end = Math.min(t + span, now + 1);
            double open = Feed.price(in, t), close = Feed.price(in, end - 1), high = Math.max(open, close), low = Math.min(open, close);
            for (long s = t + 60; s < end; s += Math.max(60, span / 60)) {
                high = Math.max(high, Feed.price(in, s));
                low = Math.min(low, Feed.price(in, s));
            }
            if (ticks)
                out.putInt(40);
            else
                out.putShort(40);
            out.putLong(t).putInt((int) Math.round(open * scale)).putInt((int) Math.round(high * scale))
                    .putInt((int) Math.round(low * scale)).putInt((int) Math.round(close * scale))
                    .putLong(1000L * (end - t) / 60).putLong(in.type == 0 ? 0 : 100L * in.lot * 100 * (1 + (t / span) % 7));
        }
        return out.toBytes();
    }
}
