// Stand-in for the broker's market-depth service (see StandIn): .../markets/depthInfo (trading
// users, https) and .../markets/depthDelayInfo (others, http), transCode 3013, which the quote and
// order screens' depth tab (app.marketdepth.MarketDepthFragment through app.network.AsyncRequestTask)
// send with Exchange, ScripCode and two feed requests. The book is five bids below and five asks
// above the feed's current price (Feed's rule), one tick apart, with quantities that change each
// minute; the delayed service shows the book of Feed.DELAY seconds before.
package standin;

import java.util.Map;

final class Depth {

    static final int LEVELS = 5;

    private final Feed feed;

    Depth(Feed feed) {
        this.feed = feed;
    }

    void register(StandIn standIn) {
        standIn.on("/markets/depthInfo", 3013, call -> book(call, StandIn.now()));
        standIn.on("/markets/depthDelayInfo", 3013, call -> book(call, StandIn.now() - Feed.DELAY));
    }

    /**
     * int 1, short 0, long total bid and ask quantity, long time (ms), int entries, then per
     * entry (bids, then asks): short 0, int price (paise, 10^-4 for currency), long orders, long quantity.
     */
    private byte[] book(StandIn.Call call, long now) {
        Map<String, Object> req = call.fields("h:Exchange", "i:ScripCode", "l:Req1", "i:Digits1", "l:Req2", "i:Digits2");
        Feed.Instrument in = feed.instrument((Short) req.get("Exchange"), (Integer) req.get("ScripCode"));
        if (in == null)
            return new byte[0];
        double scale = in.segment % 10 == 3 ? 10000 : 100;
        double ltp = Feed.price(in, now);
        long[] quantities = new long[2 * LEVELS];
        long bids = 0, asks = 0;
        for (int i = 0; i < quantities.length; i++) {
            quantities[i] = (long) in.lot * 25 * (1 + (in.code / 7 + i * 3 + now / 60) % 9);
            if (i < LEVELS)
                bids += quantities[i];
            else
                asks += quantities[i];
        }
        Wire.Out out = new Wire.Out().putInt(1).putShort(0).putLong(bids).putLong(asks).putLong(now * 1000).putInt(2 * LEVELS);
        for (int i = 0; i < quantities.length; i++) {
            int level = i % LEVELS + 1;
            double price = i < LEVELS ? ltp - level * in.tick : ltp + level * in.tick;
            out.putShort(0).putInt((int) Math.round(price * scale)).putLong(1 + quantities[i] / (in.lot * 25L)).putLong(quantities[i]);
        }
        return out.toBytes();
    }
}
