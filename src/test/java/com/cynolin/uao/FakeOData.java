package com.cynolin.uao;

import android.app.Application;

import com.mobiliteam.networkrepo.NetworkRepository;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Starts DIY on the test application and puts a network layer in place whose requests are kept
 * and answered with an empty OData collection (or the body a test put in answers for the last
 * segment of the path), so a test sees the queries the code builds.
 */
public final class FakeOData {
    public final List<HttpUrl> requests = new CopyOnWriteArrayList<>();
    public final Map<String, String> answers = new ConcurrentHashMap<>();
    /** The bodies posted, by the last segment of the path. */
    public final Map<String, String> posted = new ConcurrentHashMap<>();

    public FakeOData(Application application) throws Exception {
        startDiy(application);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            requests.add(chain.request().url());
            List<String> path = chain.request().url().pathSegments();
            if (chain.request().body() != null) {
                okio.Buffer sent = new okio.Buffer();
                chain.request().body().writeTo(sent);
                posted.put(path.get(path.size() - 1), sent.readUtf8());
            }
            String body = answers.getOrDefault(path.get(path.size() - 1), "{\"value\":[]}");
            return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                    .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
        }).build();
        Constructor<NetworkRepository> make = NetworkRepository.class.getDeclaredConstructor(OkHttpClient.class);
        make.setAccessible(true);
        Field instance = NetworkRepository.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, make.newInstance(client));
    }

    /** Starts DIY afresh on this application (its own database), as the app does once analytics has its instance id. */
    public static void startDiy(Application application) throws Exception {
        Field extension = DIY.class.getDeclaredField("extension");
        extension.setAccessible(true);
        extension.set(null, null);
        DIY.initialize(application, DIYBuildType.UAT, "", null);
    }

    /** The requests made so far, once at least count of them have arrived (they may come from OkHttp's threads). */
    public List<HttpUrl> await(int count) throws InterruptedException {
        for (int i = 0; i < 100 && requests.size() < count; i++) {
            Thread.sleep(50);
        }
        return requests;
    }
}
