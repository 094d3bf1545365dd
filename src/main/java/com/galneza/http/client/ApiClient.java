/*
 * Lazily builds one shared Retrofit with Gson parsing and RxJava 1 call adapters, and hands it out
 * to every caller.
 */
package com.galneza.http.client;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static ApiClient instance = null;
    private Retrofit retrofit = null;

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * 接口均传入完整地址，各类型共用一个客户端
     */
    public synchronized Retrofit getRetrofit(int type) {
        if (retrofit == null) {
            // Retrofit requires a base URL, but an absolute @Url argument replaces it, so each
            // request goes to the address its call passes.
            retrofit = new Retrofit.Builder().baseUrl("http://localhost/").addConverterFactory(GsonConverterFactory.create()).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).build();
        }
        return retrofit;
    }
}
