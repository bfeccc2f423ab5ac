// Stand-in for the broker's customer services (see StandIn): login, forgot password,
// session validation and logoff, on the users of users.json. Keeps the sessions it opens; every answer comes from
// the request and that state.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

final class Accounts {

    // The codes of app.util.ErrorCode the app's callers act on.
    static final int SUCCESS = 100;
    static final int INVALID_PASSWORD = 5;
    static final int INVALID_CREDENTIAL = 9997;
    static final int INVALID_SESSION = 9999;

    static final class User {
        final String loginId;
        volatile String password;
        volatile String tradingPassword;
        final String name;
        final long custId;
        final JSONObject record;

        User(JSONObject json) throws org.json.JSONException {
            loginId = json.getString("loginId");
            password = json.getString("password");
            tradingPassword = json.getString("tradingPassword");
            name = json.getString("name");
            custId = json.getLong("custId");
            record = json;
        }

        /**
         * The profile in the "KEY=value|" form app.util.UserSession.updateFromResponse reads; the
         * last segment, which it skips by default, carries the session id.
         */
        String profile(String sessionId) throws org.json.JSONException {
            StringBuilder out = new StringBuilder();
            String first = name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name;
            String last = name.contains(" ") ? name.substring(name.indexOf(' ') + 1) : "";
            out.append("USER_TYPE=1|CUSTOMER_ID=").append(custId).append("|LOGIN_ID=").append(loginId)
                    .append("|USER_ID=").append(loginId).append("|NAME=").append(name)
                    .append("|FIRST_NAME=").append(first).append("|LAST_NAME=").append(last)
                    .append("|ACCOUNT_STATUS=1|EML=").append(record.optString("email"))
                    .append("|MBL=").append(record.optString("mobile"))
                    .append("|FATCA_FLAG=").append(record.optString("fatca", "N"));
            JSONArray segments = record.optJSONArray("segments");
            for (String segment : new String[]{"NSE", "BSE", "NSEFO", "BSEFO", "MCX", "NCDEX", "FOREX", "NSECURR", "MCXCURR", "MF"}) {
                boolean on = false;
                for (int i = 0; segments != null && i < segments.length(); i++)
                    on |= segments.getString(i).equals(segment);
                out.append('|').append(segment).append("_STATUS=").append(on ? 1 : 0);
            }
            return out.append("|SESSION_ID=").append(sessionId).toString();
        }
    }

    static final class Session {
        final String id;
        final User user;
        final byte[] aesKey;

        Session(String id, User user, byte[] aesKey) {
            this.id = id;
            this.user = user;
            this.aesKey = aesKey;
        }
    }

    /** A password reset in progress: the OTP sent and whether it was verified. */
    static final class Reset {
        final String otp;
        volatile boolean verified;

        Reset(String otp) {
            this.otp = otp;
        }
    }

    private final StandIn standIn;
    private final Map<String, Reset> resets = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Accounts(StandIn standIn, File usersFile) throws Exception {
        this.standIn = standIn;
        JSONArray list = new JSONArray(new String(Files.readAllBytes(usersFile.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < list.length(); i++) {
            User user = new User(list.getJSONObject(i));
            users.put(user.loginId.toUpperCase(), user);
        }
    }

    void register() {
        // LoginActivity → LoginAsyncTask type 11, plain AppRequest to ServiceUrls.primaryServiceUrl.
        standIn.on("/service/primary", 2000, this::login);
        // SessionValidator → TradingAuthTask types 10 (trading) and 1 (MF), DFTRequest.
        standIn.on("/customer/appValidateByTrade", 2000, call -> validate(call,
                call.fields("s:imie", "s:loginID", "s:browsePWD", "s:trdPWD", "s:version"), true));
        standIn.on("/customerInfo/mfAppLogin", 2000, call -> validate(call,
                call.fields("s:loginID", "s:browsePWD", "s:IMIE", "s:version", "h:channel", "h:flagType"), false));
        // Drawer logout (NavigationDrawerFragment) and SplashScreenActivity: appLogoff.
        standIn.on("/customer/appLogoff", 2001, this::logoff);
        // ForgotPasswordFragment → ForgotPasswordTask modes 0, 1, 2.
        standIn.on("/customer/v1/generateForgotPasswordOtp", 2005, call -> forgotPassword(call, 0));
        standIn.on("/customer/v1/verifyForgotPasswordOTP", 2005, call -> forgotPassword(call, 1));
        standIn.on("/customer/changeUserPasswords", 2005, call -> forgotPassword(call, 2));
    }

    /** The keys of the open sessions, which DFTRequests are encrypted with. */
    List<byte[]> keys() {
        List<byte[]> keys = new ArrayList<>();
        for (Session s : sessions.values())
            keys.add(s.aesKey);
        return keys;
    }

    /** int record count, a short, int status, the message, then any further strings. */
    static byte[] status(StandIn.Call call, int code, String message, String... more) {
        call.code = code;
        Wire.Out out = new Wire.Out().putInt(1).putShort(0).putInt(code).putString(message);
        for (String s : more)
            out.putString(s);
        return out.toBytes();
    }

    private byte[] login(StandIn.Call call) throws Exception {
        Map<String, Object> req = call.fields("s:AuthData", "s:apkVersion", "h:ChannelId", "s:publickey", "s:custIpAddress");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, standIn.keyPair.getPrivate());
        byte[] authData = rsa.doFinal(StandIn.decode((String) req.get("AuthData")));
        Map<String, Object> auth = Wire.read(authData, false, "l:custId", "s:loginID", "s:deviceId", "s:browsingPass");
        User user = users.get(((String) auth.get("loginID")).toUpperCase());
        if (user == null)
            return status(call, INVALID_CREDENTIAL, "Invalid login credentials, please try again");
        if (!user.password.equals(auth.get("browsingPass")))
            return status(call, INVALID_PASSWORD, "Invalid login credentials, please try again");
        Session session = newSession(user);
        // The AES key of the session goes back under the client's RSA key, after the signature
        // the app checks; the user's profile goes under the new AES key.
        PublicKey client = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(StandIn.decode((String) req.get("publickey"))));
        rsa.init(Cipher.ENCRYPT_MODE, client);
        byte[] primary = rsa.doFinal(new Wire.Out().putString(signatureKey())
                .putString(StandIn.encode(session.aesKey)).toBytes());
        byte[] data = StandIn.aes(Cipher.ENCRYPT_MODE, session.aesKey, new Wire.Out().putString(user.profile(session.id)).toBytes());
        sessions.put(session.id, session);
        return status(call, SUCCESS, "Welcome " + user.name, StandIn.encode(primary), StandIn.encode(data));
    }

    /** The signature the app checks the login answer against (app.codec.AppConfig.SIGNATURE_KEY). */
    private static String signatureKey() throws Exception {
        return String.valueOf(Class.forName("app.codec.AppConfig").getField("SIGNATURE_KEY").get(null));
    }

    private Session newSession(User user) {
        byte[] key = new byte[16];
        random.nextBytes(key);
        byte[] id = new byte[12];
        random.nextBytes(id);
        StringBuilder hex = new StringBuilder();
        for (byte b : id)
            hex.append(String.format("%02x", b));
        return new Session(hex.toString(), user, key);
    }

    private Session sessionOf(byte[] key) {
        for (Session s : sessions.values())
            if (s.aesKey == key)
                return s;
        return null;
    }

    private byte[] validate(StandIn.Call call, Map<String, Object> req, boolean trading) {
        Session session = sessionOf(call.aesKey);
        if (session == null || !session.user.loginId.equalsIgnoreCase((String) req.get("loginID")))
            return status(call, INVALID_SESSION, "Session Expired", "");
        String password = trading ? session.user.tradingPassword : session.user.password;
        if (!password.equals(req.get(trading ? "trdPWD" : "browsePWD")))
            return status(call, INVALID_PASSWORD, "Invalid login credentials, please try again", "");
        return status(call, SUCCESS, "SUCCESS", session.id);
    }

    private byte[] logoff(StandIn.Call call) {
        Map<String, Object> req = call.fields("s:imei", "s:login_id", "h:channelCode", "s:version", "l:custId");
        String loginId = (String) req.get("login_id");
        boolean closed = sessions.values().removeIf(s -> s.user.loginId.equalsIgnoreCase(loginId));
        return closed ? status(call, SUCCESS, "Logged out") : status(call, INVALID_SESSION, "Session Expired");
    }

    /**
     * Mode 0 sends an OTP (printed, as the stand-in has no SMS), 1 checks it, 2 sets the new
     * password(s) once it was checked. The request's fields come RSA-encrypted in AuthData; modes 0
     * and 1 send back the request id under the client's key, which the app compares with its own.
     */
    private byte[] forgotPassword(StandIn.Call call, int mode) throws Exception {
        Map<String, Object> req = mode == 2 ? call.fields("s:AuthData") : call.fields("s:AuthData", "s:publicKey");
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, standIn.keyPair.getPrivate());
        byte[] authData = rsa.doFinal(StandIn.decode((String) req.get("AuthData")));
        Map<String, Object> auth;
        String message;
        if (mode == 0) {
            auth = Wire.readAny(authData, false, new String[]{"s:loginId", "s:IpAddress", "s:reqId"},
                    new String[]{"s:loginId", "s:reqId"});
            User user = users.get(((String) auth.get("loginId")).toUpperCase());
            if (user == null) {
                message = "ERROR MSG=Invalid login id";
            } else {
                String otp = String.format("%06d", random.nextInt(1000000));
                resets.put(user.loginId, new Reset(otp));
                System.out.println("stand-in: OTP for " + user.loginId + " is " + otp);
                message = "OTP sent to your registered mobile number";
            }
        } else if (mode == 1) {
            auth = Wire.readAny(authData, false, new String[]{"s:loginId", "s:IpAddress", "s:otp", "h:isVerified", "s:reqId"},
                    new String[]{"s:loginId", "s:otp", "h:isVerified", "s:reqId"});
            Reset reset = resets.get(((String) auth.get("loginId")).toUpperCase());
            if (reset != null && reset.otp.equals(auth.get("otp"))) {
                reset.verified = true;
                message = "OTP verified";
            } else {
                message = "ERROR MSG=Invalid OTP";
            }
        } else {
            String[] all = {"s:sip", "s:pid", "s:loginId", "s:cc", "s:cip", "s:mPWD", "s:trPWD", "h:isFlag", "s:reqId"};
            auth = Wire.readAny(authData, false, all, without(all, "s:sip"), without(all, "s:cip"),
                    without(without(all, "s:sip"), "s:cip"));
            User user = users.get(((String) auth.get("loginId")).toUpperCase());
            Reset reset = user == null ? null : resets.get(user.loginId);
            if (reset == null || !reset.verified)
                return new Wire.Out().putInt(1).putShort(0).putString("OTP not verified").putString("OTP not verified").toBytes();
            short flag = (Short) auth.get("isFlag");
            String membership = "";
            String trading = "";
            if (flag != 1) {
                user.password = (String) auth.get("mPWD");
                membership = "true";
            }
            if (flag != 0) {
                user.tradingPassword = (String) auth.get("trPWD");
                trading = "true";
            }
            resets.remove(user.loginId);
            return new Wire.Out().putInt(1).putShort(0).putString(membership).putString(trading).toBytes();
        }
        PublicKey client = KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(StandIn.decode((String) req.get("publicKey"))));
        rsa.init(Cipher.ENCRYPT_MODE, client);
        byte[] value = rsa.doFinal(((String) auth.get("reqId")).getBytes(StandardCharsets.UTF_8));
        return new Wire.Out().putInt(1).putShort(0).putString(message).putString(StandIn.encode(value)).toBytes();
    }

    private static String[] without(String[] fields, String field) {
        List<String> out = new ArrayList<>(java.util.Arrays.asList(fields));
        out.remove(field);
        return out.toArray(new String[0]);
    }
}
