/*
 * Wraps one shared static AsyncHttpClient for the library's HTTP calls. getAbsoluteUrl joins
 * relative paths to LibConst's BASE_URL, while the Special variants take full URLs. The JSON
 * helpers check the current thread: on the main looper they make an asynchronous request with an
 * Accept: application/json header, and on any other thread they pass the same arguments to
 * SyncHttp. getAllSsl and getAllJsonSsl replace the shared client, so every later call uses the
 * replacement, which lacks the TLS 1.2 socket factory that getClient sets.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

public class AsyncHttp {
    private static final String TAG = AsyncHttp.class.getSimpleName();

    /**
     * Built once when the class loads.
     */
    private static AsyncHttpClient client = getClient();

    private static AsyncHttpClient getClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        SSLContext sslContext = null;
        try {
            // If TLSv1.2 is unavailable or init fails, the stack trace is printed and the client
            // keeps its default socket factory.
            sslContext = SSLContext.getInstance("TLSv1.2");
            // Passing null key managers, trust managers and random source makes init use the
            // platform defaults.
            sslContext.init(null, null, null);

            // TLS 1.2 with the platform's default certificate and host name checks
            SSLSocketFactory sf = new SSLSocketFactory(sslContext);

            client.setSSLSocketFactory(sf);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }
        return client;
    }

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getSpecial(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The url is used as given, without BASE_URL.
        client.get(url, params, responseHandler);
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        Log.i(TAG, LibConst.getInstance().BASE_URL + relativeUrl);
        return LibConst.getInstance().BASE_URL + relativeUrl;
    }

    public static void getAllSsl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        Log.i(TAG, "getAllSsl");
        // Replaces the shared client for all later calls with one on ports 80 and 443; despite the
        // method name, the request sent is a POST.
        client = new AsyncHttpClient(false, 80, 443);
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getAllJsonSsl(Context context, String url, HttpEntity entity, AsyncHttpResponseHandler responseHandler) {
        Log.i(TAG, "getAllSsl");
        client = new AsyncHttpClient(false, 80, 443);
        // The entity is sent with content type application/json.
        client.post(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
    }

    public static void getJson(Context context, String url, HttpEntity entity, JsonHttpResponseHandler responseHandler) {
        // Comparing myLooper with the main looper tells whether this runs on the UI thread; a
        // worker thread without a looper gets null and takes the SyncHttp path.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //current thread is a master thread
            client.addHeader("Accept", "application/json");
            // The Accept header stays stored on the shared client, so it also applies to later
            // requests of any method until the client is replaced.
            client.get(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
        } else {
            //current thread is not a master thread
            SyncHttp.getJson(context, url, entity, responseHandler);
        }
    }

    public static void getSpecialJson(Context context, String url, HttpEntity entity, JsonHttpResponseHandler responseHandler) {
        Log.i(TAG, url);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //current thread is a master thread
            client.addHeader("Accept", "application/json");
            client.get(context, url, entity, "application/json", responseHandler);
        } else {
            //current thread is not a master thread
            SyncHttp.getSpecialJson(context, url, entity, responseHandler);
        }
    }

    public static void getSpecialJson(Context context, String url, HttpEntity entity, JsonHttpResponseHandler responseHandler, String authHeader) {
        Log.i(TAG, url);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //current thread is a master thread
            client.addHeader("Accept", "application/json");
            // The authorization value is sent exactly as given; on this path the entity argument
            // is not sent, and only the SyncHttp path receives it.
            Header[] headers = {new BasicHeader("Authorization", authHeader), new BasicHeader("Content-Type", "application/json")};
            client.get(context, url, headers, null, responseHandler);
        } else {
            //current thread is not a master thread
            SyncHttp.getSpecialJson(context, url, entity, responseHandler, authHeader);
        }
    }

    public static void postJson(Context context, String url, HttpEntity entity, JsonHttpResponseHandler responseHandler) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //current thread is a master thread
            client.addHeader("Accept", "application/json");
            // AppActivityHandler calls this with a relative path, which is prefixed here.
            client.post(context, getAbsoluteUrl(url), entity, "application/json", responseHandler);
        } else {
            //current thread is not a master thread
            SyncHttp.postJson(context, url, entity, responseHandler);
        }
    }

    public static void postSpecialJson(Context context, String url, HttpEntity entity, JsonHttpResponseHandler responseHandler) {
        Log.i(TAG, url);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //current thread is a master thread
            client.addHeader("Accept", "application/json");
            // Unlike postJson, the url is posted as given, so callers must pass a full address.
            client.post(context, url, entity, "application/json", responseHandler);
        } else {
            //current thread is not a master thread
            SyncHttp.postSpecialJson(context, url, entity, responseHandler);
        }
    }

}
