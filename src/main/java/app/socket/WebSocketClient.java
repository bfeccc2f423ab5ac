package app.socket;

import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

import app.socket2.WebSocketRequest;
import app.util.ExceptionLogger;
import app.util.LogHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.ByteBuffer;

/**
 * Connects from the constructor, so onError can run before a subclass constructor has finished.
 */
public abstract class WebSocketClient {

    private static final Draft defaultDraft = new Draft_6455();
    private org.java_websocket.client.WebSocketClient client;
    /**
     * Set by the handshake and close callbacks. Every send checks this flag.
     */
    public volatile boolean connected = false;

    protected abstract void onStatusChanged(boolean connected);

    protected abstract void onClosed(int i, String s);

    protected abstract void onError(String msg);

    protected abstract void onBinary(ByteBuffer data);

    protected WebSocketClient(String serverUri, WebSocketRequest request) {
        this(serverUri, request, defaultDraft);
    }


    /**
     * Sends only when isOpen() reports true and the handshake has set connected. Failures are logged.
     */
    private void sendIfOpen(WebSocketRequest request) {
        try {
            if (client.isOpen()) {
                if (client != null) {
                    if (connected) {

                        if (request != null)
                            client.send(request.toString());

                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


    protected WebSocketClient(String serverUri, WebSocketRequest request, Draft aDraft) {

        connect(serverUri, request, aDraft);
    }


    // Creates the socket client for the given server and starts connecting;
    // the request is sent once the connection is open.
    private void connect(String serverUri, final WebSocketRequest request, Draft aDraft) {

        URI uri = null;
        try {
            uri = new URI(serverUri);
            client = new org.java_websocket.client.WebSocketClient(uri, aDraft) {
                @Override
                public void onClose(int code, String reason, boolean remote) {

                    // Clears the flag before onClosed so the subclass already sees the closed
                    // state.
                    setConnected(false);
                    onClosed(code, reason);
                }

                @Override
                public void onError(Exception e) {

                    WebSocketClient.this.onError(e.toString());
                }

                @Override
                public void onMessage(String message) {
                    LogHelper.logError("WebSocket", "From web Socket Original msg : " + message);

                }

                @Override
                public void onMessage(ByteBuffer data) {
                    // The base handler runs before the subclass receives the data.
                    super.onMessage(data);
                    onBinary(data);
                }

                @Override
                public void onOpen(ServerHandshake serverHandShake) {

                    // Must be set before sendIfOpen, which checks the flag.
                    setConnected(true);
                    onStatusChanged(true);

                    sendIfOpen(request);
                }
            };
        } catch (URISyntaxException e) {
            // On a bad URI the client stays null, so the connect() call below fails and is only logged.
            ExceptionLogger.logException(e);
            onError(e.toString());
        }
        try {
           client.connect();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    private void setConnected(boolean isConnected) {
        connected = isConnected;
    }


    // Sends the request as text, or reports an error when not connected
    private void dispatch(WebSocketRequest request) {
        try {
            // Reports through onError instead of throwing.
            if (client == null || !connected) {
                onError("Device not connected to the server");
                return;
            }

            if (client.isOpen()) {
                if (request != null) {
                    client.send(request.toString());
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


    // Sends the request if there is one
    public void send(WebSocketRequest request) {

        if (request != null) {

            dispatch(request);
        }
    }

    /**
     * Sends the request before closing; a null request sends nothing. Connected is cleared even
     * when close() throws.
     */
    public void close(WebSocketRequest request) {
        dispatch(request);
        try {
            client.close();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        setConnected(false);


    }


}
