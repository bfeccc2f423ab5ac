// Stand-in for the mobiliteam networking SDK (no public artifact): makes the REST/OData HTTP
// requests its callers build with OkHttp, keeps the OAuth access token got by login() and sends
// it as a bearer token, refreshes it once on a 401, and parses JSON bodies with Gson (an OData
// collection answer is read from its "value" array). Listeners are called on the main thread.
package com.mobiliteam.networkrepo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class NetworkRepository {
    public enum NetworkHttpMethod {
        GET, POST, PUT, PATCH, DELETE
    }

    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    private static final MediaType JPEG = MediaType.get("image/jpeg");
    private static NetworkRepository instance;

    private final OkHttpClient client;
    private final Gson gson = new Gson();
    private IRefreshTokenListener refreshTokenListener;
    private String tokenUrl;
    private Map<String, String> refreshValues;
    private volatile String accessToken;
    private volatile String refreshToken;

    private NetworkRepository(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized NetworkRepository getInstance(Context context) {
        if (instance == null) {
            instance = new Builder().build(context);
        }
        return instance;
    }

    /** True when the status code is a success answer for that method. */
    public static boolean validate(NetworkHttpMethod method, int code) {
        switch (method) {
            case GET:
                return code == 200;
            case POST:
                return code == 200 || code == 201 || code == 204;
            default:
                return code == 200 || code == 204;
        }
    }

    public Gson getGson() {
        return gson;
    }

    public MediaType getJpegType() {
        return JPEG;
    }

    /** A client with the repository's settings, for callers that build their own requests. */
    public OkHttpClient requestNewClient() {
        return client.newBuilder().build();
    }

    /** The access token login() got, or null before a login. */
    public String getAccessToken() {
        return accessToken;
    }

    public void setRefreshTokenListener(IRefreshTokenListener listener) {
        this.refreshTokenListener = listener;
    }

    /**
     * Posts the form values to the OAuth token endpoint; on success keeps the access and refresh
     * tokens for later requests and the refresh values for renewing them.
     */
    public void login(String url, Map<String, String> values, Map<String, String> refreshValues,
                      Map<String, String> headers, IConnectionListener listener) {
        this.tokenUrl = url;
        this.refreshValues = refreshValues;
        Request.Builder request = new Request.Builder().url(url).post(form(values));
        if (headers != null) {
            for (Map.Entry<String, String> h : headers.entrySet()) {
                request.header(h.getKey(), h.getValue());
            }
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, new NetworkResponse(false, 0, null, String.valueOf(e.getMessage())), listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    keepTokens(body);
                }
                deliver(call, new NetworkResponse(response.isSuccessful(), response.code(), response.isSuccessful() ? body : null,
                        response.isSuccessful() ? null : body), listener);
            }
        });
    }

    public <T> void get(Class<T> type, String url, IConnectionListener listener) {
        enqueue(request(url).get(), listener, body -> gson.fromJson(body, type));
    }

    /** GET whose answer is handed on as its body text. */
    public void get(String url, IConnectionListener listener) {
        enqueue(request(url).get(), listener, body -> body);
    }

    public <T> void getAll(Class<T> type, String url, IConnectionListener listener) {
        enqueue(request(url).get(), listener, body -> parseList(body, type));
    }

    public <T> NetworkResponse getAll(Class<T> type, String url) {
        return execute(request(url).get(), body -> parseList(body, type));
    }

    /** GET whose collection answer is parsed into the listener's type. */
    public void getAll(String url, int requestCode, IConnectionListenerEx listener) {
        getRaw(url, requestCode, listener);
    }

    public void getRaw(String url, int requestCode, IConnectionListenerEx listener) {
        enqueue(request(url).get(), listener, body -> gson.fromJson(values(body), listener.withType()));
    }

    public void post(String url, String json, IConnectionListener listener) {
        enqueue(request(url).post(RequestBody.create(json, JSON)), listener, body -> body);
    }

    public void post(String url, String json, int requestCode, IConnectionListener listener) {
        post(url, json, listener);
    }

    public void post(String url, ODataBatchRequest batch, IConnectionListener listener) {
        RequestBody body = RequestBody.create(batch.getBody(), MediaType.get(batch.getContentType()));
        enqueue(request(url).post(body), listener, text -> text);
    }

    public NetworkResponse post(String url, RequestBody body) {
        return execute(request(url).post(body), text -> text);
    }

    public void update(NetworkHttpMethod method, String url, String json, int requestCode, IConnectionListener listener) {
        enqueue(request(url).method(method.name(), RequestBody.create(json, JSON)), listener, body -> body);
    }

    public <T> NetworkResponse post(Class<T> type, String url, T data) {
        return execute(request(url).post(RequestBody.create(gson.toJson(data), JSON)), body -> gson.fromJson(body, type));
    }

    public <T> void post(Class<T> type, String url, T data, IConnectionListener listener) {
        enqueue(request(url).post(RequestBody.create(gson.toJson(data), JSON)), listener, body -> body);
    }

    public <T> NetworkResponse put(Class<T> type, String url, T data) {
        return execute(request(url).put(RequestBody.create(gson.toJson(data), JSON)), body -> body);
    }

    public <T> NetworkResponse patch(Class<T> type, String url, T data) {
        return execute(request(url).patch(RequestBody.create(gson.toJson(data), JSON)), body -> body);
    }

    public NetworkResponse delete(String url) {
        return execute(request(url).delete(), body -> body);
    }

    private interface Parser {
        Object parse(String body) throws Exception;
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url).header("Accept", "application/json");
        if (accessToken != null) {
            builder.header("Authorization", "Bearer " + accessToken);
        }
        return builder;
    }

    private static RequestBody form(Map<String, String> values) {
        FormBody.Builder form = new FormBody.Builder();
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return form.build();
    }

    private void keepTokens(String body) {
        try {
            JsonObject json = JsonParser.parseString(body).getAsJsonObject();
            if (json.has("access_token")) {
                accessToken = json.get("access_token").getAsString();
            }
            if (json.has("refresh_token")) {
                refreshToken = json.get("refresh_token").getAsString();
            }
        } catch (RuntimeException ignored) {
            // Not a token answer: the tokens stay as they were.
        }
    }

    /** The body of an OData collection answer is its "value" array; any other body stays whole. */
    private static String values(String body) {
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject() && json.getAsJsonObject().has("value")) {
                return json.getAsJsonObject().get("value").toString();
            }
        } catch (RuntimeException ignored) {
        }
        return body;
    }

    private <T> List<T> parseList(String body, Class<T> type) {
        List<T> list = new ArrayList<>();
        JsonElement json = JsonParser.parseString(values(body));
        if (json.isJsonArray()) {
            for (JsonElement e : json.getAsJsonArray()) {
                list.add(gson.fromJson(e, type));
            }
        } else if (json.isJsonObject()) {
            list.add(gson.fromJson(json, type));
        }
        return list;
    }

    /** Renews the access token with the refresh values; false when there is none or it fails. */
    private synchronized boolean refresh() {
        if (tokenUrl == null || refreshValues == null || refreshToken == null) {
            return false;
        }
        Map<String, String> values = new java.util.LinkedHashMap<>(refreshValues);
        values.put("refresh_token", refreshToken);
        try (Response response = client.newCall(new Request.Builder().url(tokenUrl).post(form(values)).build()).execute()) {
            String body = response.body() != null ? response.body().string() : "";
            NetworkResponse result = new NetworkResponse(response.isSuccessful(), response.code(), body, response.isSuccessful() ? null : body);
            if (response.isSuccessful()) {
                keepTokens(body);
                if (refreshTokenListener != null) {
                    refreshTokenListener.refreshed(result);
                }
                return true;
            }
            accessToken = null;
            if (refreshTokenListener != null) {
                refreshTokenListener.needAppLogout(result);
            }
        } catch (IOException ignored) {
        }
        return false;
    }

    private NetworkResponse toResponse(Response response, Parser parser) throws IOException {
        String body = response.body() != null ? response.body().string() : "";
        if (!response.isSuccessful()) {
            return new NetworkResponse(false, response.code(), null, body);
        }
        try {
            return new NetworkResponse(true, response.code(), body.isEmpty() ? body : parser.parse(body), null);
        } catch (Exception e) {
            return new NetworkResponse(false, response.code(), null, String.valueOf(e.getMessage()));
        }
    }

    private NetworkResponse execute(Request.Builder request, Parser parser) {
        Request built = request.build();
        try {
            Response response = client.newCall(built).execute();
            if (response.code() == 401 && refresh()) {
                response.close();
                response = client.newCall(built.newBuilder().header("Authorization", "Bearer " + accessToken).build()).execute();
            }
            try (Response r = response) {
                return toResponse(r, parser);
            }
        } catch (IOException e) {
            return new NetworkResponse(false, 0, null, String.valueOf(e.getMessage()));
        }
    }

    private void enqueue(Request.Builder request, IConnectionListener listener, Parser parser) {
        Request built = request.build();
        client.newCall(built).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, new NetworkResponse(false, 0, null, String.valueOf(e.getMessage())), listener);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 401 && refresh()) {
                    response.close();
                    Call retry = client.newCall(built.newBuilder().header("Authorization", "Bearer " + accessToken).build());
                    try (Response again = retry.execute()) {
                        deliver(retry, toResponse(again, parser), listener);
                    }
                    return;
                }
                try (Response r = response) {
                    deliver(call, toResponse(r, parser), listener);
                }
            }
        });
    }

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static void deliver(Call call, NetworkResponse result, IConnectionListener listener) {
        MAIN.post(() -> {
            if (result.isSuccess()) {
                listener.onResponse(call, result);
            } else {
                listener.onFailure(call, result);
            }
        });
    }

    public static class Builder {
        private boolean retry;
        private int timeout = 60;
        private CertificatePinner certificatePinner;

        public Builder retry(boolean retry) {
            this.retry = retry;
            return this;
        }

        /** Connect, read and write timeout, in seconds. */
        public Builder timeout(int seconds) {
            this.timeout = seconds;
            return this;
        }

        public Builder setCertificatePinner(CertificatePinner certificatePinner) {
            this.certificatePinner = certificatePinner;
            return this;
        }

        public NetworkRepository build(Context context) {
            OkHttpClient.Builder client = new OkHttpClient.Builder()
                    .retryOnConnectionFailure(retry)
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS);
            if (certificatePinner != null) {
                client.certificatePinner(certificatePinner);
            }
            synchronized (NetworkRepository.class) {
                instance = new NetworkRepository(client.build());
                return instance;
            }
        }
    }
}
