package com.cynolin.uao.util;

import android.content.Context;

import com.mobiliteam.networkrepo.NetworkRepository;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Loads protected files (images, PDFs) of the server with the signed-in user's token.
 */
public final class ImageHelper {
    private static ImageHelper instance;
    private final Context context;

    private ImageHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper(context);
        }
        return instance;
    }

    /** The Authorization header value of the signed-in user, or "" before sign-in. */
    public String getAccesToken() {
        String token = NetworkRepository.getInstance(context).getAccessToken();
        return token == null ? "" : "Bearer " + token;
    }

    /** A client that sends the Authorization header with every request. */
    public OkHttpClient getClient() {
        return NetworkRepository.getInstance(context).requestNewClient().newBuilder()
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    String token = getAccesToken();
                    if (!token.isEmpty()) {
                        request.header("Authorization", token);
                    }
                    return chain.proceed(request.build());
                })
                .build();
    }
}
