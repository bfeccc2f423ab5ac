// Stand-in for the broker's scrip-master service (see StandIn): builds the master the app's
// app.master2.MasterDataLoader downloads (masters.example/service/scripMaster/getMaster/, transCode
// 3002) from the scrips of scrips.json, for the exchange the request names.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Masters {

    // Master codes (app.master2 Masters): NSE and BSE cash, NSE and BSE derivatives.
    static final int NC = 11;
    static final int NF = 12;
    static final int BC = 21;
    static final int BF = 22;
    // OPT_TYPE values the app sorts by: future, call, put.
    static final short FUTURE = 6;
    static final short CALL = 2;
    static final short PUT = 3;

    private final List<JSONObject> scrips = new ArrayList<>();

    Masters(File scripsFile) throws Exception {
        JSONArray list = new JSONArray(new String(Files.readAllBytes(scripsFile.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++)
            scrips.add(list.getJSONObject(i));
    }

    void register(StandIn standIn) {
        standIn.on("/scripMaster/getMaster", 3002, this::getMaster);
    }

    /** The scrips of one exchange ("NSE", "BSE", "NFO", "BFO"). */
    List<JSONObject> of(String exchange) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : scrips)
            if (s.getString("exchange").equals(exchange))
                out.add(s);
        return out;
    }

    /**
     * Fields Ex, Request, Digit, Version (and for derivatives SecondRequest, Digit2, ThirdRequest,
     * Digit3). Answers every record of the exchange as an addition ('N'); an exchange it has no
     * scrips for gets a count of 0.
     */
    private byte[] getMaster(StandIn.Call call) throws Exception {
        Map<String, Object> req = Wire.readAny(call.reqData, true,
                new String[]{"h:Ex", "l:Request", "i:Digit", "i:Version", "l:SecondRequest", "i:Digit2", "l:ThirdRequest", "i:Digit3"},
                new String[]{"h:Ex", "l:Request", "i:Digit", "i:Version"});
        int ex = (Short) req.get("Ex");
        if (ex == NC || ex == BC)
            return equities(of(ex == NC ? "NSE" : "BSE"));
        if (ex == NF || ex == BF)
            return derivatives(of(ex == NF ? "NFO" : "BFO"));
        return new Wire.Out().putInt(0).toBytes();
    }

    /** Per scrip: short, int code, symbol, series, int tick (paise), 'N', index, short 1, name, group, surveillance. */
    private static byte[] equities(List<JSONObject> list) throws Exception {
        Wire.Out out = new Wire.Out().putInt(list.size());
        for (JSONObject s : list) {
            out.putShort(0).putInt(s.getInt("code")).putString(s.getString("symbol")).putString(s.getString("series"))
                    .putInt((int) Math.round(s.getDouble("tick") * 100)).putBytes(new byte[]{'N'})
                    .putString(s.optString("index")).putShort(1).putString(s.getString("name"))
                    .putString(s.getString("group")).putString(s.optString("surveillance"));
        }
        return out.toBytes();
    }

    /**
     * Per underlying: short, symbol, int lot, float tick, short 1, group, name, then its expiries
     * (short, long expiry, 'N', long lot, then per option type: short, short type, short inst,
     * "code,strike,..." pairs, index, int tick in paise).
     */
    private static byte[] derivatives(List<JSONObject> list) throws Exception {
        Wire.Out out = new Wire.Out().putInt(list.size());
        for (JSONObject s : list) {
            double tick = s.getDouble("tick");
            out.putShort(0).putString(s.getString("symbol")).putInt(s.getInt("lot"))
                    .putBytes(java.nio.ByteBuffer.allocate(4).putFloat((float) tick).array())
                    .putShort(1).putString(s.getString("group")).putString(s.getString("name"));
            JSONArray expiries = s.getJSONArray("expiries");
            out.putShort(expiries.length());
            for (int i = 0; i < expiries.length(); i++) {
                JSONObject e = expiries.getJSONObject(i);
                // Stored as Unix seconds of the day before; the app adds a day when it formats it.
                long expiry = LocalDate.parse(e.getString("date")).minusDays(1).atStartOfDay().toEpochSecond(ZoneOffset.UTC);
                out.putShort(0).putLong(expiry).putBytes(new byte[]{'N'}).putLong(s.getInt("lot"));
                JSONArray strikes = e.getJSONArray("strikes");
                int code = e.getInt("firstCode");
                out.putShort(strikes.length() > 0 ? 3 : 1);
                out.putShort(0).putShort(FUTURE).putShort(s.getInt("inst")).putString(code + ",0")
                        .putString(s.optString("index")).putInt((int) Math.round(tick * 100));
                if (strikes.length() == 0)
                    continue;
                for (short type : new short[]{CALL, PUT}) {
                    StringBuilder pairs = new StringBuilder();
                    for (int k = 0; k < strikes.length(); k++) {
                        code++;
                        if (pairs.length() > 0)
                            pairs.append(',');
                        pairs.append(code).append(',').append(strikes.getInt(k));
                    }
                    out.putShort(0).putShort(type).putShort(s.getInt("inst")).putString(pairs.toString())
                            .putString(s.optString("index")).putInt((int) Math.round(tick * 100));
                }
            }
        }
        return out.toBytes();
    }
}
