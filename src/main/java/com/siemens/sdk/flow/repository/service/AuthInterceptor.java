/*
 * Rewrites every outgoing OkHttp request. It appends a user query parameter taken from Utils and
 * an apiKey read from string resources, and sets an Accept header asking for JSON. It then passes
 * the rebuilt request on down the chain.
 */
package com.siemens.sdk.flow.repository.service;

import android.content.Context;

import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.utils.Utils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class AuthInterceptor implements Interceptor {

    private final Context context;

    public AuthInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request original = chain.request();

        HttpUrl originalHttpUrl = original.url();
        // addQueryParameter appends rather than replaces, so a URL that already carries user or
        // apiKey ends up with two values for that name.
        HttpUrl url = originalHttpUrl.newBuilder()
                .addQueryParameter("user", Utils.getInstance().getRandomUserId())
                .addQueryParameter("apiKey", context.getResources().getString(R.string.setting_trm_api_key))
                .build();

        Request.Builder requestBuilder = original.newBuilder()
                .header("Accept", "application/json")
                .url(url);

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }
}
