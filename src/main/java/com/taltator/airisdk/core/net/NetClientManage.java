package com.taltator.airisdk.core.net;

import com.taltator.airisdk.core.utils.GsonUtils;

import java.util.HashMap;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per base URL (OkHttp, and the Gson converter on GsonUtils' Gson, so request bodies
 * are the text the auth header signs).
 */
public class NetClientManage {

    /**
     * The header that carries the signed auth JSON of BaseService.getHeaderAuth.
     */
    public static final String HEADER_AUTH = "Authorization";

    private static final NetClientManage INSTANCE = new NetClientManage();

    private final OkHttpClient client = new OkHttpClient();
    private final HashMap<String, Retrofit> retrofits = new HashMap<>();

    private NetClientManage() {
    }

    public static NetClientManage getInstance() {
        return INSTANCE;
    }

    /**
     * The Retrofit of a base URL; a URL without a trailing "/" gets one.
     */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        Retrofit retrofit = retrofits.get(url);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(url)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                    .build();
            retrofits.put(url, retrofit);
        }
        return retrofit;
    }
}
