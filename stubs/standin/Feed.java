// Stand-in for the broker's price feed (see StandIn): the GET .../feed/getFeed/{bits}/{length}/{keys}
// that the app's feed tasks poll (ScripSearch SearchTask, market watch, quotes), answered in the
// JSON {Count, Request, Digits, Data} that quote2.MarketData reads, for the scrips of scrips.json.
// The delayed feed (.../feed/getDelayFeed/..., guests and the home-screen widget) answers the same
// way with the prices of DELAY seconds before.
// Keys are a segment code (11 NSE, 21 BSE, 12 NFO, 22 BFO, 13 currency, 32 MCX) followed by the scrip code; a
// derivative's codes are those Masters gives (future, then calls, then puts). An underlying is also asked for by
// segment and symbol ("11NIFTY", "12BANKNIFTY", as the option chain does): a cash scrip or index itself, on a
// derivatives segment the symbol's nearest future; the answer carries its code. Prices move by a
// simple rule: each scrip swings within 1% of its scrips.json price, one step a minute.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Feed {

    /** One instrument the feed can price: a cash scrip, a future or an option. */
    static final class Instrument {
        final int segment;
        final int code;
        final double base;
        final double tick;
        final int lot;
        /** 0 for a cash scrip or future, else the option's strike. */
        final double strike;
        final short type;

        Instrument(int segment, int code, double base, double tick, int lot, double strike, short type) {
            this.segment = segment;
            this.code = code;
            this.base = base;
            this.tick = tick;
            this.lot = lot;
            this.strike = strike;
            this.type = type;
        }
    }

    /** How far the delayed feed lags, in seconds. */
    static final long DELAY = 15 * 60;

    private final Map<String, Instrument> instruments = new HashMap<>();

    Feed(Masters masters) throws Exception {
        for (Object[] ex : new Object[][]{{"NSE", Masters.NC}, {"BSE", Masters.BC}}) {
            for (JSONObject s : masters.of((String) ex[0])) {
                add(new Instrument((Integer) ex[1], s.getInt("code"), s.getDouble("price"), s.getDouble("tick"), 1, 0, (short) 0));
                instruments.put("" + ex[1] + s.getString("symbol"), instruments.get("" + ex[1] + s.getInt("code")));
            }
        }
        for (Object[] ex : new Object[][]{{"NFO", Masters.NF}, {"BFO", Masters.BF}, {"CDS", 13}, {"MCX", 32}}) {
            for (JSONObject s : masters.of((String) ex[0])) {
                JSONArray expiries = s.getJSONArray("expiries");
                for (int i = 0; i < expiries.length(); i++) {
                    JSONObject e = expiries.getJSONObject(i);
                    JSONArray strikes = e.getJSONArray("strikes");
                    int code = e.getInt("firstCode");
                    add(new Instrument((Integer) ex[1], code, s.getDouble("price"), s.getDouble("tick"), s.getInt("lot"), 0, Masters.FUTURE));
                    instruments.putIfAbsent("" + ex[1] + s.getString("symbol"), instruments.get("" + ex[1] + code));
                    for (short type : new short[]{Masters.CALL, Masters.PUT})
                        for (int k = 0; k < strikes.length(); k++)
                            add(new Instrument((Integer) ex[1], ++code, s.getDouble("price"), s.getDouble("tick"), s.getInt("lot"), strikes.getInt(k), type));
                }
            }
        }
    }

    private void add(Instrument instrument) {
        instruments.put("" + instrument.segment + instrument.code, instrument);
    }

    void register(StandIn standIn) {
        standIn.onGet("/feed/getFeed/", rest -> getFeed(rest, StandIn.now()));
        standIn.onGet("/feed/getDelayFeed/", rest -> getFeed(rest, StandIn.now() - DELAY));
    }

    /** The price of the instrument's underlying at a time: within 1% of its base, a step a minute. */
    static double spot(Instrument in, long seconds) {
        double swing = 0.01 * Math.sin((seconds / 60 + in.code % 97) / 7.0);
        return in.base * (1 + swing);
    }

    /** The last price: the spot for a scrip or future, intrinsic value plus 0.4% of spot for an option. */
    static double price(Instrument in, long seconds) {
        double spot = spot(in, seconds);
        double value = spot;
        if (in.type == Masters.CALL)
            value = Math.max(spot - in.strike, 0) + spot * 0.004;
        else if (in.type == Masters.PUT)
            value = Math.max(in.strike - spot, 0) + spot * 0.004;
        return Math.round(value / in.tick) * in.tick;
    }

    /** The previous close: the last price a minute before the day began. */
    static double close(Instrument in, long seconds) {
        return price(in, seconds - seconds % 86400 - 60);
    }

    /** The day's traded quantity so far: a thousand a minute. */
    static long volume(long seconds) {
        return 1000L * (seconds % 86400 / 60 + 1);
    }

    /** The instrument of a segment code and scrip code, or null. */
    Instrument instrument(int segment, int code) {
        return instruments.get("" + segment + code);
    }

    /** One MarketData record: the segment, then the fields the request's bits ask for. */
    static void record(Wire.Out out, Instrument in, long bits, int digits, long now) {
        char[] fields = Long.toBinaryString(bits).toCharArray();
        out.putShort(in.segment);
        for (int id = 1; id < digits && id < fields.length; id++)
            if (fields[id] == '1')
                field(out, id, in, now);
    }

    /** The instruments of a segment. */
    List<Instrument> of(int segment) {
        List<Instrument> out = new ArrayList<>();
        for (Instrument in : instruments.values())
            if (in.segment == segment && !out.contains(in))   // an instrument also stands under its symbol
                out.add(in);
        return out;
    }

    /** rest is "{bits}/{length}/{key,key,...}"; unknown keys are left out of the answer. */
    private String getFeed(String rest, long now) throws Exception {
        String[] parts = rest.split("/");
        long bits = Long.parseLong(parts[0]);
        int digits = Integer.parseInt(parts[1]);
        Wire.Out out = new Wire.Out();
        int count = 0;
        for (String key : parts.length > 2 ? parts[2].split(",") : new String[0]) {
            Instrument in = instruments.get(key.trim());
            if (in == null)
                continue;
            count++;
            record(out, in, bits, digits, now);
        }
        JSONObject json = new JSONObject();
        json.put("Count", count);
        json.put("Request", bits);
        json.put("Digits", digits);
        json.put("Length", out.toBytes().length);
        json.put("Data", new String(Base64.getEncoder().encode(out.toBytes()), StandardCharsets.US_ASCII));
        return json.toString();
    }

    /** Writes field id in the width MarketData reads it; prices as ints scaled by 10^2 (10^4 for segment x3). */
    private static void field(Wire.Out out, int id, Instrument in, long now) {
        double scale = in.segment % 10 == 3 ? 10000 : 100;
        double ltp = price(in, now);
        double close = close(in, now);
        double open = price(in, now - now % 86400);
        long volume = volume(now);
        double value;
        switch (id) {
            case 1: out.putInt(in.code); return;
            case 2: case 7: out.putLong(now); return;
            case 4: case 19: case 20: case 21: out.putLong(volume); return;
            case 9: case 22: case 23: out.putLong(in.lot * 10L); return;
            case 24: out.putLong(in.type == 0 && in.segment % 10 == 1 ? 0 : volume * 3); return;
            case 18: out.putInt((int) volume); return;
            case 29: out.putInt(in.lot); return;
            case 30: case 31: out.putInt((int) (volume / 100)); return;
            case 32: case 33: return;
            case 34: out.putString(String.format(Locale.US, "%+.2f", ltp - close)); return;
            case 35: out.putString(String.format(Locale.US, "%+.2f", (ltp - close) * 100 / close)); return;
            case 6: value = open; break;
            case 8: value = Math.max(open, ltp); break;
            case 10: value = Math.min(open, ltp); break;
            case 11: case 28: value = close; break;
            case 12: value = close * 1.2; break;
            case 13: value = close * 0.8; break;
            case 14: value = ltp - in.tick; break;
            case 15: value = ltp + in.tick; break;
            case 26: value = 0; break;
            case 27: value = in.strike; break;
            case 25: value = in.tick * 2; break;
            default: value = ltp; // 3 last, 5, 16, 17 average prices
        }
        out.putInt((int) Math.round(value * scale));
    }
}
