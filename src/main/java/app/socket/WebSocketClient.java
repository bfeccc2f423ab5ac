package app.socket;

import au.h_2;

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

    private static final wt.a_2 defaultDraft = new wt.b_2();
    private vt.a_2 client;
    /**
     * Set by the handshake and close callbacks. Every send checks this flag.
     */
    public boolean connected = false;

    protected abstract void onStatusChanged(boolean connected);

    protected abstract void onClosed(int i, String s);

    protected abstract void onError(String msg);

    protected abstract void onBinary(ByteBuffer data);

    protected WebSocketClient(String serverUri, WebSocketRequest request) {
        this(serverUri, request, defaultDraft);
    }


    /**
     * Sends only when M() reports true and the handshake has set connected. Failures are logged.
     */
    private void sendIfOpen(WebSocketRequest request) {
        try {
            if (client.M()) {
                if (client != null) {
                    if (connected) {

                        if (request != null)
                            client.U(request.toString());

                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }

    }


    protected WebSocketClient(String serverUri, WebSocketRequest request, wt.a_2 aDraft) {

        connect(serverUri, request, aDraft);
    }


    // Creates the socket client for the given server and starts connecting;
    // the request is sent once the connection is open.
    private void connect(String serverUri, final WebSocketRequest request, wt.a_2 aDraft) {

        URI uri = null;
        try {
            uri = new URI(serverUri);
            client = new vt.a_2(uri, aDraft) {
                @Override
                public void N( int code, String reason, boolean remote) {

                    // Clears the flag before onClosed so the subclass already sees the closed
                    // state.
                    setConnected(false);
                    onClosed(code, reason);
                }

                @Override
                public void Q(Exception e) {

                    onError(e.toString());
                }

                @Override
                public void R(String message) {
                    LogHelper.logError("WebSocket", "From web Socket Original msg : " + message);

                }

                @Override
                public void S(ByteBuffer data) {
                    // The base handler runs before the subclass receives the data.
                    super.S(data);
                    onBinary(data);
                }

                @Override
                public void T(h_2 serverHandShake) {

                    // Must be set before sendIfOpen, which checks the flag.
                    setConnected(true);
                    onStatusChanged(true);

                    sendIfOpen(request);
                }
            };
        } catch (URISyntaxException e) {
            // On a bad URI the client stays null, so the H() call below fails and is only logged.
            ExceptionLogger.logException(e);
            onError(e.toString());
        }
        try {
           client.H();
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

            if (client.M()) {
                if (request != null) {
                    client.U(request.toString());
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
     * when E() throws.
     */
    public void close(WebSocketRequest request) {
        dispatch(request);
        try {
            client.E();
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        setConnected(false);


    }


}
