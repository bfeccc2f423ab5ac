// Stand-in for the broker's services (the https://*.example hosts the app's code names), which can't
// be had here: an HTTP(S) server on this machine that reads each request the way the app's callers
// build it (app.util.ApiClient: {"AppRequest":{transCode,reqData,apiKey}} or the AES-GCM
// {"DFTRequest":{"skReq":...}}) and answers in the form its parsers read, computed from the request
// and the state it keeps (Accounts). It is reached by a setting, not by an edit of the code's URLs:
//   -Djdk.net.hosts.file=stubs/standin/hosts   (the code's host names -> 127.0.0.1)
//   -Djavax.net.ssl.trustStore=stubs/standin/trust.p12 -Djavax.net.ssl.trustStorePassword=standin
// It listens on port 443 (the https:// and wss:// URLs' default; -Dstandin.port=N for another port),
// where a TLS front hands WebSocket upgrades to OrderSocket and every other request to the plain
// HTTP server, which also takes the http:// URLs on port 80 (-Dstandin.httpPort=N).
// Services: Accounts (login, forgot password, session validation, logoff), Masters (scrip master),
// Feed (the prices the app polls with GET), MarketStatus (exchange status and index rows), Depth
// (market depth), Charts (price bars), Movers (gainers and losers), Survey (survey sessions), RiskProfileToken (the MF risk
// profile's token), OrderSocket (the order socket), Onboarding (account opening, on its own hosts).
// Data: users.json (users), scrips.json (scrips), uao.json (account-opening masters); standin.p12 holds its key and certificate, whose
// RSA key also decrypts the login's AuthData (the app's SharedBuffers.payload must hold publicKey()).
// Start: StandIn.start() from a test or the start command, or `java ... standin.StandIn`.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIn {

    /** One service: reads the request's values and returns the resData body. */
    interface Service {
        byte[] handle(Call call) throws Exception;
    }

    /** One GET service: reads what follows its path part (with the query, if any) and returns the body. */
    interface GetService {
        String handle(String rest) throws Exception;
    }

    /** Thrown by a service to answer an HTTP error status with an empty body. */
    static final class Refused extends Exception {
        final int status;

        Refused(int status) {
            this.status = status;
        }
    }

    /** One service taking a plain JSON body: returns the HTTP status and sets the body in answer[0]. */
    interface JsonService {
        int handle(JSONObject request, String[] answer) throws Exception;
    }

    /** One request as the server read it. */
    static final class Call {
        final String path;
        final int transCode;
        final byte[] reqData;
        final String reqId;
        /** The AES key the request came under (DFTRequest), or null. */
        final byte[] aesKey;
        /** The status the answer's envelope carries; a service sets it when not a success. */
        int code = Accounts.SUCCESS;

        Call(String path, int transCode, byte[] reqData, String reqId, byte[] aesKey) {
            this.path = path;
            this.transCode = transCode;
            this.reqData = reqData;
            this.reqId = reqId;
            this.aesKey = aesKey;
        }

        Map<String, Object> fields(String... fields) {
            return Wire.read(reqData, true, fields);
        }
    }

    private static StandIn running;

    private final HttpServer server;
    private final ServerSocket front;
    private final ExecutorService relays = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "standin-tls");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<String, Service> services = new HashMap<>();
    private final Map<String, GetService> gets = new HashMap<>();
    private final Map<String, JsonService> jsons = new HashMap<>();
    final KeyPair keyPair;
    final Accounts accounts;
    final Masters masters;
    final Feed feed;
    private final OrderSocket socket;
    final Onboarding onboarding;

    private StandIn(File dir, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "standin.p12"))) {
            keyStore.load(in, "standin".toCharArray());
        }
        keyPair = new KeyPair(keyStore.getCertificate("standin").getPublicKey(),
                (PrivateKey) keyStore.getKey("standin", "standin".toCharArray()));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("standin.httpPort", 80)), 0);
        front = ssl.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        server.setExecutor(Executors.newFixedThreadPool(4, task -> {
            Thread thread = new Thread(task, "standin");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::exchange);
        accounts = new Accounts(this, new File(dir, "users.json"));
        accounts.register();
        masters = new Masters(new File(dir, "scrips.json"));
        masters.register(this);
        feed = new Feed(masters);
        feed.register(this);
        new MarketStatus(masters, feed).register(this);
        new Depth(feed).register(this);
        new Charts(feed).register(this);
        new Movers(masters, feed).register(this);
        new Survey().register(this);
        new RiskProfileToken().register(this);
        socket = new OrderSocket(masters, feed);
        onboarding = new Onboarding(new File(dir, "uao.json"));
    }

    /** Takes the TLS connections: a WebSocket upgrade goes to the order socket, the rest to the HTTP server. */
    private void acceptTls(int socketPort) {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                relays.execute(() -> route(client, socketPort));
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void route(Socket client, int socketPort) {
        try (Socket in = client) {
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            InputStream from = in.getInputStream();
            for (int b; head.size() < 16384 && (b = from.read()) >= 0; ) {
                head.write(b);
                if (new String(head.toByteArray(), StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n"))
                    break;
            }
            boolean upgrade = head.toString(StandardCharsets.ISO_8859_1).toLowerCase(java.util.Locale.ROOT).contains("upgrade: websocket");
            try (Socket out = new Socket(InetAddress.getLoopbackAddress(), upgrade ? socketPort : server.getAddress().getPort())) {
                out.getOutputStream().write(head.toByteArray());
                relays.execute(() -> copy(from, out));
                copy(out.getInputStream(), client);
            }
        } catch (IOException ended) {
            // the connection ended
        }
    }

    private static void copy(InputStream from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = from.read(buffer)) >= 0; ) {
                to.getOutputStream().write(buffer, 0, n);
                to.getOutputStream().flush();
            }
            to.shutdownOutput();
        } catch (IOException ended) {
            // either side closed
        }
    }

    /**
     * Starts the stand-in once per process (folder stubs/standin, or -Dstandin.dir). Robolectric
     * loads this class anew in each sandbox: where another sandbox's copy already serves, the
     * answer is null.
     */
    public static synchronized StandIn start() throws Exception {
        if (running == null) {
            if (Boolean.getBoolean("standin.started"))
                return null;
            running = new StandIn(new File(System.getProperty("standin.dir", "stubs/standin")),
                    Integer.getInteger("standin.port", 443));
            running.server.start();
            int socketPort = running.socket.open();
            StandIn standIn = running;
            Thread accept = new Thread(() -> standIn.acceptTls(socketPort), "standin-accept");
            accept.setDaemon(true);
            accept.start();
            System.setProperty("standin.started", "true");
        }
        return running;
    }

    /**
     * For a test: puts the settings that point the app here (hosts file, trust store) where the
     * command line set none, then starts. The hosts file takes effect only if no name was looked
     * up before in this JVM, so the test command line is the surer place for it.
     */
    public static StandIn startWithSettings() throws Exception {
        String dir = System.getProperty("standin.dir", "stubs/standin");
        if (System.getProperty("jdk.net.hosts.file") == null)
            System.setProperty("jdk.net.hosts.file", dir + "/hosts");
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", dir + "/trust.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        }
        InetAddress here = null;
        try {
            here = InetAddress.getByName("dftmobile.broker.example");
        } catch (java.net.UnknownHostException notMapped) {
            // reported below
        }
        if (here == null || !here.isLoopbackAddress())
            throw new IllegalStateException("names were looked up before: put -Djdk.net.hosts.file on the command line");
        return start();
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            try {
                running.front.close();
                running.socket.close();
            } catch (IOException | InterruptedException e) {
                // closing anyway
            }
            running = null;
            System.clearProperty("standin.started");
        }
    }

    /**
     * The stand-in's clock in seconds: the real time, or -Dstandin.time (an ISO instant such as
     * 2027-01-04T05:00:00Z) where a run wants the exchanges' hours at another moment.
     */
    static long now() {
        String at = System.getProperty("standin.time");
        return at == null ? System.currentTimeMillis() / 1000 : java.time.Instant.parse(at).getEpochSecond();
    }

    public int port() {
        return front.getLocalPort();
    }

    /** The X.509 encoding of the key the app encrypts its login AuthData with. */
    public byte[] publicKey() {
        return keyPair.getPublic().getEncoded();
    }

    /** Serves a transCode at a path ending in pathEnd (after the last "/service/"). */
    void on(String pathEnd, int transCode, Service service) {
        services.put(pathEnd + "#" + transCode, service);
    }

    /** Serves GETs whose path holds pathPart; the service gets what follows it. */
    void onGet(String pathPart, GetService service) {
        gets.put(pathPart, service);
    }

    /** Serves POSTs of a plain JSON body to a path ending in pathEnd. */
    void onJson(String pathEnd, JsonService service) {
        jsons.put(pathEnd, service);
    }

    private String answerGet(String path) throws Exception {
        for (Map.Entry<String, GetService> e : gets.entrySet()) {
            int at = path.indexOf(e.getKey());
            if (at >= 0)
                return e.getValue().handle(path.substring(at + e.getKey().length()));
        }
        return null;
    }

    private Service find(String path, int transCode) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        for (Map.Entry<String, Service> e : services.entrySet()) {
            String key = e.getKey();
            int hash = key.lastIndexOf('#');
            if (Integer.parseInt(key.substring(hash + 1)) == transCode && p.endsWith(key.substring(0, hash)))
                return e.getValue();
        }
        return null;
    }

    private void exchange(HttpExchange exchange) throws IOException {
        if (Onboarding.serves(exchange.getRequestHeaders().getFirst("Host"))) {
            onboarding.exchange(exchange);
            return;
        }
        int status = 200;
        String body;
        try {
            String path = exchange.getRequestURI().getPath();
            JsonService json = null;
            for (Map.Entry<String, JsonService> e : jsons.entrySet())
                if (path.endsWith(e.getKey()))
                    json = e.getValue();
            if ("GET".equals(exchange.getRequestMethod())) {
                String query = exchange.getRequestURI().getRawQuery();
                body = answerGet(query == null ? path : path + "?" + query);
            } else if (json != null) {
                String[] answer = {""};
                status = json.handle(new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)), answer);
                body = answer[0];
            } else {
                JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
                body = answer(path, request);
            }
            if (body == null) {
                status = 404;
                body = "";
            }
        } catch (Refused refused) {
            status = refused.status;
            body = "";
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.getResponseHeaders().add("Date-Time", String.valueOf(System.currentTimeMillis()));
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** Reads the envelope, runs the service, and wraps its body the way the caller expects. */
    private String answer(String path, JSONObject request) throws Exception {
        if (request.has("AppRequest")) {
            JSONObject app = request.getJSONObject("AppRequest");
            int transCode = ByteBuffer.wrap(decode(app.getString("transCode"))).getInt();
            Service service = find(path, transCode);
            if (service == null)
                return null;
            Call call = new Call(path, transCode, decode(app.optString("reqData")), "", null);
            byte[] res = service.handle(call);
            JSONObject out = new JSONObject();
            out.put("errorCode", encode(ByteBuffer.allocate(4).putInt(call.code).array()));
            out.put("resData", encode(res));
            return out.toString();
        }
        String skReq = request.getJSONObject("DFTRequest").getString("skReq");
        for (byte[] key : accounts.keys()) {
            String inner;
            try {
                inner = new String(aes(Cipher.DECRYPT_MODE, key, decode(skReq)), StandardCharsets.UTF_8);
            } catch (Exception wrongKey) {
                continue;
            }
            JSONObject trans = new JSONObject(inner);
            int transCode = trans.getInt("transCode");
            Service service = find(path, transCode);
            if (service == null)
                return null;
            String reqId = trans.optString("reqID");
            Call call = new Call(path, transCode, decode(trans.optString("reqData")), reqId, key);
            byte[] res = service.handle(call);
            JSONObject out = new JSONObject();
            out.put("errorCode", call.code);
            out.put("resData", encode(res));
            out.put("reqID", reqId);
            JSONObject wrapped = new JSONObject();
            wrapped.put("skRes", encode(aes(Cipher.ENCRYPT_MODE, key, out.toString().getBytes(StandardCharsets.UTF_8))));
            return wrapped.toString();
        }
        JSONObject refused = new JSONObject();
        refused.put("errorCode", encode(ByteBuffer.allocate(4).putInt(Accounts.INVALID_SESSION).array()));
        refused.put("resData", "");
        return refused.toString();
    }

    /** AES-GCM with the IV the app's app.util.AesGcmCipher uses. */
    static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, app.util.SharedBuffers.emptyBytesB));
        return cipher.doFinal(data);
    }

    /** Base64 in either alphabet, as the app sends both (URL-safe packed values, plain elsewhere). */
    static byte[] decode(String text) {
        if (text == null || text.isEmpty())
            return new byte[0];
        return Base64.getMimeDecoder().decode(text.trim().replace('-', '+').replace('_', '/'));
    }

    static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        StandIn standIn = start();
        System.out.println("stand-in listening on 127.0.0.1:" + standIn.port());
    }
}
