/*
 * Lazily builds one process-wide Retrofit stack for TrmApi. The OkHttp client runs the auth
 * interceptor, then a logging interceptor, with 60-second read and connect timeouts, and the Gson
 * converter uses a fixed date format. Callers use getInstance and then getTrmApi.
 */
package com.siemens.sdk.flow.repository.service;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.siemens.sdk.flow.repository.TrmApi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {

    private static RetrofitClient instance;

    private final TrmApi trmApi;

    /**
     * Only the first call's context and url are used; later calls return the existing instance
     * whatever they pass. Synchronization keeps concurrent first calls from building two clients.
     */
    public static synchronized RetrofitClient getInstance(Context context, String url) {

        if (instance == null) {
            instance = new RetrofitClient(context, url);
        }
        return instance;
    }

    private RetrofitClient(Context context, String url) {
        String baseUrl = url;

        HttpLoggingInterceptor httpLoggingInterceptor = createLoggingInterceptor();

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .addInterceptor(new AuthInterceptor(context))
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // Server dates come as ISO-8601 with a numeric zone offset
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .client(okHttpClient)
                .build();

        trmApi = retrofit.create(TrmApi.class);
    }

    public TrmApi getTrmApi() {
        return trmApi;
    }

    private HttpLoggingInterceptor createLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

        // Level NONE makes this interceptor log nothing.
        return httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }

}
