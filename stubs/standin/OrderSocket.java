// Stand-in for the broker's order socket (see StandIn): wss://feed.broker.example/feedServer/secure/
// v1/ws/SKstate/{0|1}, which orders.WebSocketHandler opens when order acknowledgements are turned
// on. Java-WebSocket does the protocol; StandIn's TLS front hands it the upgrade requests. The
// app's first frame is its login: the socket acknowledges it (type 1, code 100), then pushes each
// exchange's status (3001, MarketStatus's rule) and the cash scrips' last prices (3030, Feed's
// rule) at once and every few seconds, in the binary frames app.websocket.ResponseTask reads
// (a 2-byte header, 0 0 for a plain payload, then the message). The app's frames are AES-GCM
// under its hidden key and IV, so their content is not read.
package standin;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class OrderSocket extends WebSocketServer {

    static final int SECONDS_BETWEEN_PUSHES = 5;
    private static final int[] EXCHANGES = {11, 12, 13, 21, 22, 32};

    private final List<Feed.Instrument> scrips = new ArrayList<>();
    private final Set<WebSocket> loggedIn = ConcurrentHashMap.newKeySet();
    private final CountDownLatch started = new CountDownLatch(1);
    private final ScheduledExecutorService pushes = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "standin-socket");
        thread.setDaemon(true);
        return thread;
    });

    OrderSocket(Masters masters, Feed feed) throws Exception {
        super(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        for (Object[] ex : new Object[][]{{"NSE", Masters.NC}, {"BSE", Masters.BC}})
            for (JSONObject s : masters.of((String) ex[0]))
                scrips.add(feed.instrument((Integer) ex[1], s.getInt("code")));
        setDaemon(true);
    }

    /** Starts listening on a free loopback port and returns it. */
    int open() throws InterruptedException {
        start();
        started.await(10, TimeUnit.SECONDS);
        pushes.scheduleAtFixedRate(() -> loggedIn.forEach(this::push), SECONDS_BETWEEN_PUSHES, SECONDS_BETWEEN_PUSHES, TimeUnit.SECONDS);
        return getPort();
    }

    void close() throws InterruptedException {
        pushes.shutdownNow();
        stop(1000);
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    /** The first frame is the login: acknowledged, then the first pushes follow. */
    @Override
    public void onMessage(WebSocket conn, String message) {
        if (loggedIn.add(conn)) {
            conn.send(frame(new Wire.Out().putShort(1).putShort(100).putString("")));
            push(conn);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        loggedIn.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn != null)
            loggedIn.remove(conn);
    }

    /** Each exchange's status, then each cash scrip's last price (paise) and time. */
    private void push(WebSocket conn) {
        long now = StandIn.now();
        if (!conn.isOpen())
            return;
        for (int exchange : EXCHANGES)
            conn.send(frame(new Wire.Out().putShort(3001).putShort(0).putShort(exchange).putShort(MarketStatus.status(exchange, now))));
        for (Feed.Instrument in : scrips)
            conn.send(frame(new Wire.Out().putShort(3030).putShort(0).putShort(in.segment).putInt(in.code).putLong(now)
                    .putInt((int) Math.round(Feed.price(in, now) * 100))));
    }

    private static ByteBuffer frame(Wire.Out message) {
        return ByteBuffer.wrap(new Wire.Out().putShort(0).putBytes(message.toBytes()).toBytes());
    }
}
