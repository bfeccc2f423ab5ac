// Stand-in for the mutual funds' risk-profile token service (see StandIn): GET
// https://infinity.broker.example/infinity/token?userId={customer id}&channel=RISKPROFILE, which
// mf.network.TokenFetchTask sends with the session's bearer token. It issues a token for the
// customer and channel ({"infinity_token"}), the same one again for 30 minutes; a request without
// a customer id or channel gets 401 (an empty body, which the app shows as an unknown error).
package standin;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class RiskProfileToken {

    static final long VALID_SECONDS = 30 * 60;

    /** "customer|channel" -> {token, issued at}. */
    private final Map<String, Object[]> issued = new ConcurrentHashMap<>();

    void register(StandIn standIn) {
        standIn.onGet("/infinity/token", this::token);
    }

    /** rest is "?userId=...&channel=...". */
    private String token(String rest) throws Exception {
        Map<String, String> query = new HashMap<>();
        for (String pair : rest.substring(rest.indexOf('?') + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        String customer = query.getOrDefault("userId", ""), channel = query.getOrDefault("channel", "");
        if (!customer.matches("[0-9]+") || channel.isEmpty())
            throw new StandIn.Refused(401);
        long now = StandIn.now();
        Object[] token = issued.compute(customer + "|" + channel, (key, old) ->
                old != null && now - (Long) old[1] < VALID_SECONDS ? old : new Object[]{UUID.randomUUID().toString(), now});
        return new JSONObject().put("infinity_token", token[0]).toString();
    }
}
