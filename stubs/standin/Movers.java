// Stand-in for the broker's market-movers lists (see StandIn): .../marketmovers/equity/getDataNew/
// and .../marketmovers/derivative/getDataNew/, transCode 3010, which the gainers and losers pages
// (app.movers.MoversPostTask) send with Ex, CpType, IndicesCode (the index scrip whose members are
// listed), GroupCode, Condition (1 gainers, 2 losers), feedReq, digits and columnNumber. The rows are
// the exchange's scrips of that index (its futures for a derivative exchange), ordered by their
// change from the previous close under the feed's price rule, each a MarketData record of feedReq.
// The app sends these POSTs over https through its certificate pin, which refuses this server
// (README), so they wait for a build whose pins are there.
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Movers {

    static final short GAINERS = 1;

    private final Masters masters;
    private final Feed feed;

    Movers(Masters masters, Feed feed) {
        this.masters = masters;
        this.feed = feed;
    }

    void register(StandIn standIn) {
        standIn.on("/marketmovers/equity/getDataNew", 3010, this::movers);
        standIn.on("/marketmovers/derivative/getDataNew", 3010, this::movers);
    }

    /** int count, then per row a short and the MarketData record. */
    private byte[] movers(StandIn.Call call) throws Exception {
        Map<String, Object> req = call.fields("h:Ex", "h:CpType", "i:IndicesCode", "i:GroupCode", "h:Condition", "l:feedReq", "i:digits", "i:columnNumber");
        int exchange = (Short) req.get("Ex");
        long now = StandIn.now();
        boolean cash = exchange % 10 == 1;
        String index = cash ? indexName(exchange, (Integer) req.get("IndicesCode")) : null;
        List<Feed.Instrument> rows = new ArrayList<>();
        String list = exchange == 11 ? "NSE" : exchange == 21 ? "BSE" : exchange == 12 ? "NFO" : "BFO";
        for (JSONObject s : masters.of(list)) {
            if (cash && ("INDEX".equals(s.optString("group")) || index != null && !index.equalsIgnoreCase(s.optString("index"))))
                continue;
            int code = cash ? s.getInt("code") : s.getJSONArray("expiries").getJSONObject(0).getInt("firstCode");
            Feed.Instrument in = feed.instrument(exchange, code);
            if (in != null)
                rows.add(in);
        }
        Comparator<Feed.Instrument> byChange = Comparator.comparingDouble(in -> (Feed.price(in, now) - Feed.close(in, now)) / Feed.close(in, now));
        rows.sort((Short) req.get("Condition") == GAINERS ? byChange.reversed() : byChange);
        Wire.Out out = new Wire.Out().putInt(rows.size());
        for (Feed.Instrument in : rows) {
            out.putShort(0);
            Feed.record(out, in, (Long) req.get("feedReq"), (Integer) req.get("digits"), now);
        }
        return out.toBytes();
    }

    /** The "index" name of the cash exchange's index scrip with this code, or null for any index. */
    private String indexName(int cash, int code) throws Exception {
        for (JSONObject s : masters.of(cash == 11 ? "NSE" : "BSE"))
            if ("INDEX".equals(s.optString("group")) && s.getInt("code") == code)
                for (JSONObject member : masters.of(cash == 11 ? "NSE" : "BSE"))
                    if (!member.optString("index").isEmpty()
                            && (member.optString("index").equalsIgnoreCase(s.getString("name")) || member.optString("index").equalsIgnoreCase(s.getString("symbol"))))
                        return member.optString("index");
        return null;
    }
}
