/*
 * Builds an encrypted request message for the socket connection. A caller sets the action, through
 * the constructor or the chained setters for 1, 2 or 5, and a data object. toString then assembles
 * the JSON envelope with the session token, channel and request id, logs a copy without the token,
 * and returns the encrypted Base64 text.
 */
package app.socket2;

import app.codec.AppConfig;
import app.util.AesGcmCipher;
import app.util.ExceptionLogger;
import app.util.LogHelper;
import app.util.MobileAppType;
import app.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketRequest {

    /**
     * Stays 0 after the one-argument constructor until a setter is called.
     */
    public int action;
    private JSONObject data;
    private final String reqPrefix;

    public WebSocketRequest(String reqPrefix) {
        this.reqPrefix = reqPrefix;
    }

    public WebSocketRequest(int action, String reqPrefix) {
        this.action = action;
        this.reqPrefix = reqPrefix;
    }

    /**
     * The setters return this so they can be chained with construction.
     */
    public WebSocketRequest setActionOne() {
        this.action = 1;
        return this;
    }

    public WebSocketRequest setActionTwo() {
        this.action = 2;
        return this;
    }

    public WebSocketRequest setActionFive() {
        this.action = 5;
        return this;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("data", this.data);
            jsonObject.put("action", this.action);
            jsonObject.put("token", UserSession.getInstance().accessToken);
            jsonObject.put("channel", MobileAppType.MOBILE_AND.toValue());
            // The request id has the form prefix-loginId|tag, for example "Q-U1|" followed by the
            // config's request tag.
            jsonObject.put("reqId", this.reqPrefix + "-" + UserSession.getInstance().getLoginId() + "|" + AppConfig.getInstance().getRequestTag());
            jsonObject.put("userInput", "");
            // the access token is kept out of the log
            JSONObject loggedObject = new JSONObject(jsonObject.toString());
            // The removal acts on the reparsed copy only, so the encrypted payload still carries
            // the token.
            loggedObject.remove("token");
            LogHelper.logError("WebSocket", "request - " + action + " - " + loggedObject);
            return AesGcmCipher.encryptToBase64(jsonObject.toString().getBytes());
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
            // On a JSON failure the plain text "{}" is returned, not Base64.
            return "{}";
        }
    }
}
