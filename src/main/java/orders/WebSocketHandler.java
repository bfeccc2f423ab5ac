/*
 * A shared instance from getInstance keeps one websocket client for order acknowledgements and
 * price messages. connectIfAllowed creates the client with a login message; binary frames go to
 * SocketManager with this handler as its ack listener, and onAck starts a 50-second ping loop,
 * subscribes to order acks and replays the pending request. Send methods called while disconnected
 * try to connect and keep only the latest request as pending. The client's close handler clears
 * the socket, counts the disconnect and reconnects unless the close was normal, logout is running
 * or canUseWebSocket refuses, which happens after more than three disconnects.
 */
package orders;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;

import com.zenmera.androidsharemobile.SharedPreferences.SharedPrefs;

import app.service.AppHelper2;

import app.socket.WebSocketClient;
import app.socket2.WebSocketRequest;
import app.util.ExceptionLogger;
import app.util.FeatureSetting;
import app.util.LogHelper;
import app.util.NetworkUtils;
import app.util2.ContextHelper;
import app.websocket.ResponseTask;
import app.websocket.SocketManager;

import feature.FeatureRegistry;

import java.nio.ByteBuffer;

import org.json.JSONObject;

public class WebSocketHandler implements ResponseTask.AckListener {
    private static WebSocketHandler instance;
    /**
     * Incremented by onClosed for the current client; once above 3, canUseWebSocket returns false,
     * which stops reconnects and heartbeat starts.
     */
    public static int disconnectCount;
    private Activity activity;
    private String deviceKey;
    private WebSocketClient socket;
    /**
     * Holds at most one request; a later send while disconnected overwrites the earlier one.
     */
    private OrderRequest pendingRequest = null;
    private boolean heartbeatRunning = false;

    public WebSocketHandler() {
    }


    private final String tag = "WebSocket";

    /*
     * Opens the socket with the login request as its initial message.
     * */
    private void connectWebSocket() {
        WebSocketRequest loginRequest = new WebSocketRequest(deviceKey).setActionOne();
        OrderRequest loginPayload = OrderRequest.createLoginRequest(deviceKey);
        loginRequest.setData(loginPayload.payload);

        // 1 on API 22 and below, otherwise 0, and appended as the last path segment.
        int kVersion = Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 ? 1 : 0;
        String wsHost = "wss://feed.broker.example";
        ContextHelper.log(activity, "websocketHandler - connectWebSocket - " + "" + wsHost + "/feedServer/secure/v1/ws/SKstate/" + kVersion);
        socket = new WebSocketClient(wsHost + "/feedServer/secure/v1/ws/SKstate/" + kVersion, loginRequest) {
            @Override
            protected void onBinary(ByteBuffer byteBuffer) {
                // This handler is passed as the ResponseTask.AckListener, which is how onAck gets
                // called.
                SocketManager.getInstance(activity).send(byteBuffer, WebSocketHandler.this);
            }

            @Override
            protected void onStatusChanged(boolean connected) {
                LogHelper.logError(tag, "connected : " + connected);
            }

            @Override
            protected void onError(String text) {
                LogHelper.logError(tag, "error : " + text);
            }

            @Override
            protected void onClosed(int code, String reason) {

                LogHelper.logError(tag, "disconnected : " + reason + " code - " + code);
                // A close from a client that is no longer current must not clear the new socket,
                // count a disconnect or reconnect.
                if (WebSocketHandler.this.socket != this) {
                    return;
                }
                WebSocketHandler.this.socket = null;
                disconnectCount++;
                // Clearing the flag makes any queued heartbeat tick stop itself.
                heartbeatRunning = false;
                ContextHelper.log(activity, "websockethandler - disconnected : Reason" + reason + " code - " + code + " disConnectWebSocketCount = " + disconnectCount);

                // An invalid key turns off both the feature flag and the saved preference, so
                // canUseWebSocket and connectIfAllowed refuse from then on.
                if (reason.contains("Invalid Api Key")) {
                    ContextHelper.log(activity, "websockethandler - Invalid Api Key");
                    FeatureRegistry.getInstance().flags.put(FeatureSetting.WebSocket, 0);
                    SharedPrefs.getInstance(activity).setWebSocketEnabled(false);
                }

                // reconnect unless the close was normal
                if(code != 1000 && canUseWebSocket() && !AppHelper2.getInstance().isLoggingOut){
                    connectIfAllowed();
                }
            }
        };
    }

    /*
     * Builds the heartbeat ping message.
     * */
    private WebSocketRequest createPingMessage() {
        WebSocketRequest pingWebSocketRequest = new WebSocketRequest(deviceKey).setActionFive();
        JSONObject pingJson = new JSONObject();
        try {
            // The ping carries only a newline string as its payload.
            pingJson.put("pingMessage", "\n");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        pingWebSocketRequest.setData(pingJson);
        return pingWebSocketRequest;
    }

    /**
     * Each call rebinds the activity and device key to the latest caller, so later logging,
     * preferences and new requests use them.
     */
    public static WebSocketHandler getInstance(Activity context) {
        if (instance == null) {
            instance = new WebSocketHandler();
        }

        instance.activity = context;
        instance.deviceKey = AppHelper2.getInstance().getDeviceId(context);
        return instance;
    }

    /**
     * Built once per startHeartbeat and resent on each tick.
     */
    private WebSocketRequest heartbeatMessage;

    /**
     * A Handler created with no Looper binds to the creating thread's Looper, so heartbeat ticks
     * run on that thread.
     */
    private final Handler heartbeatHandler = new Handler();

    // sends the ping and reschedules itself every 50 seconds while running
    private final Runnable heartbeatRunnable = this::heartbeatTick;

    /**
     * Checks both the running flag and the connection on every tick, so a lost socket ends the
     * loop on the next tick.
     */
    private void heartbeatTick() {
        if (!heartbeatRunning || !isConnected()) {
            stopHeartbeat();
            return;
        }
        socket.send(heartbeatMessage);
        heartbeatHandler.postDelayed(instance.heartbeatRunnable, 50000);
    }



    @Override
    public void onAck() {


        // start heartbeat
        startHeartbeat();
        sendOrderAckMessage(OrderRequest.createOrderAckRequest());
        if (pendingRequest != null) {
            this.dispatchRequest(pendingRequest);
        }
    }

    private void startHeartbeat() {
        if (!canUseWebSocket() || !isConnected()) {
            stopHeartbeat();
            return;
        }
        heartbeatMessage = createPingMessage();
        startHeartbeatLoop();
    }

    private void startHeartbeatLoop() {
        // Removing queued ticks first keeps a restart from leaving two loops running.
        stopHeartbeat();
        heartbeatRunning = true;
        if (heartbeatRunnable != null) {
            // run() sends the first ping at once on the calling thread and schedules the next one.
            heartbeatRunnable.run();
        }
        LogHelper.logError(tag, "heartbeat : handler start");
    }

    private void stopHeartbeat() {
        heartbeatRunning = false;
        if (heartbeatRunnable != null && heartbeatHandler != null) {
            heartbeatHandler.removeCallbacks(heartbeatRunnable);
        }
        LogHelper.logError(tag, "heartbeat : handler stop");
    }

    /**
     * Channel 3 is routed by subscription and then falls through to the shared break; channel 6
     * goes to sendGenericMessage, and 4, 5 and any other channel are dropped. pendingRequest is
     * cleared after dispatch.
     */
    private void dispatchRequest(OrderRequest request) {
        switch (request.channel) {
            case 3:
                switch (request.subscription) {
                    case ltp:
                        this.sendLtpMessage(request);
                        break;
                    case marketStatus:
                        this.sendMarketStatusMessage(request);
                        break;
                    case orderAck:
                        this.sendOrderAckMessage(request);
                }
            case 4:
            case 5:
            default:
                break;
            case 6:
                this.sendGenericMessage(request);
        }
        this.pendingRequest = null;
    }

    /**
     * False when more than 3 disconnects have been counted, the network is 2G or unknown, or the
     * feature flag isn't 1, e.g. disconnectCount 4 on Wi-Fi gives false.
     */
    public boolean canUseWebSocket() {
        String networkType = NetworkUtils.getNetworkClass(activity);
        ContextHelper.log(activity, "websockethandler - canWebSocketUse : networkType = " + networkType + "|userSettting websocket = " + FeatureRegistry.getInstance().flags.get(FeatureSetting.WebSocket)
                + "|disConnectWebSocketCount = " + disconnectCount);
        boolean userSetting = FeatureRegistry.getInstance().flags.get(FeatureSetting.WebSocket) == 1;
        boolean canUse = true;
        if (disconnectCount > 3 || networkType.equalsIgnoreCase("2G") || networkType.equalsIgnoreCase("Network type not found") || !userSetting) {
            canUse = false;
        }
        ContextHelper.log(activity, "websockethandler - canWebSocketUse : Flag = " + canUse);
        return canUse;

    }

    /**
     * Drops the reference, then closes the client's connection; the reference is dropped first so
     * its onClosed neither counts the close nor reconnects. isConnected then returns false, and
     * connectIfAllowed may create a new client.
     */
    public void closeWebSocket() {
        try {
            if (socket != null) {
                WebSocketClient closing = socket;
                socket.connected = false;
                socket = null;
                closing.close(null);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public void connectIfAllowed() {
        try {
            ContextHelper.log(activity, "websockethandler - connect : userSetting websocket = " + FeatureRegistry.getInstance().flags.get(FeatureSetting.WebSocket)
                    + "|OrderAck Setting flag = " + SharedPrefs.getInstance(activity).isOrderAck() + "|stompClient is null = " + (socket == null));
            // Needs both the feature flag and the saved order-ack preference; the null check keeps
            // a second client from being created while one exists, even one not yet connected.
            boolean userSettings = FeatureRegistry.getInstance().flags.get(FeatureSetting.WebSocket) == 1 && SharedPrefs.getInstance(activity).isOrderAck();
            if (userSettings && socket == null) {
                LogHelper.logError(tag, "Web Socket Connection Attempt ");
                connectWebSocket();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * Drops the pending request so nothing replays, and sends the session request as the closing
     * message; unlike closeWebSocket the reference is kept, so the resulting onClosed clears it,
     * counts it and reconnects unless the code is 1000 or logout is flagged.
     */
    public void sendSessionLogout() {
        try {
            if (isConnected()) {
                pendingRequest = null;
                WebSocketRequest sessionRequest = new WebSocketRequest(deviceKey).setActionTwo();
                OrderRequest request = OrderRequest.createSessionRequest();
                sessionRequest.setData(request.payload);
                socket.close(sessionRequest);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    public boolean isConnected() {
        return socket != null && socket.connected;
    }

    /**
     * When disconnected the request is stored even if connecting isn't allowed; when connected it
     * is sent only if symbols or scripIds is non-empty, otherwise dropped.
     */
    public void sendGenericMessage(OrderRequest request) {
        if (!isConnected()) {
            this.connectIfAllowed();
            pendingRequest = request;
        } else {
            if (request != null && ((request.symbols != null && request.symbols.size() > 0) || (request.scripIds != null && request.scripIds.size() > 0))) {
                WebSocketRequest ltpRequest = new WebSocketRequest(request.channel, deviceKey);
                ltpRequest.setData(request.payload);
                socket.send(ltpRequest);
            }
        }
    }

    /**
     * Same as sendMarketStatusMessage: when connected, only a request with non-empty symbols is
     * sent.
     */
    public void sendLtpMessage(OrderRequest payload) {
        if (!this.isConnected()) {
            this.connectIfAllowed();
            this.pendingRequest = payload;
        } else {
            if (payload != null && payload.symbols != null && payload.symbols.size() > 0) {
                WebSocketRequest request = new WebSocketRequest(payload.channel, this.deviceKey);
                request.setData(payload.payload);
                this.socket.send(request);
            }

        }
    }

    public void sendMarketStatusMessage(OrderRequest payload) {
        if (!this.isConnected()) {
            this.connectIfAllowed();
            this.pendingRequest = payload;
        } else {
            if (payload != null && payload.symbols != null && payload.symbols.size() > 0) {
                WebSocketRequest request = new WebSocketRequest(payload.channel, this.deviceKey);
                request.setData(payload.payload);
                this.socket.send(request);
            }

        }
    }

    /**
     * Any non-null payload is sent when connected, with no symbol check.
     */
    public void sendOrderAckMessage(OrderRequest payload) {
        if (!isConnected()) {
            connectIfAllowed();
            pendingRequest = payload;
        } else {
            if (payload != null) {
                WebSocketRequest loginRequest = new WebSocketRequest(payload.channel, deviceKey);
                loginRequest.setData(payload.payload);
                socket.send(loginRequest);
            }
        }
    }
}
