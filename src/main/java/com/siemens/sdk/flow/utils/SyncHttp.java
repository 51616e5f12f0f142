/*
 * Wraps one static loopj SyncHttpClient, so each request runs on, and blocks, the calling thread,
 * and its result goes to the given handler. Relative URLs are prefixed with a BASE_URL copied from
 * LibConst when this class is first initialized, so LibConst.createInstance must have run before
 * then; the Special variants take absolute URLs. Headers added here stay on the shared client for
 * later requests.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.HttpEntity;

public class SyncHttp
{
    private static final String TAG = "SyncHttp";
    /**
     * Read once at class initialization; later changes to LibConst's BASE_URL are not seen.
     */
    private static final String BASE_URL = LibConst.getInstance().BASE_URL;
    private static SyncHttpClient client = new SyncHttpClient();
    
    public static void get(String url, RequestParams params, ResponseHandlerInterface responseHandler)
    {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void getSpecial(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
        client.get(url, params, responseHandler);
    }
    
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    
    private static String getAbsoluteUrl(String relativeUrl)
    {
        // For example, "/events" becomes BASE_URL + "/events". No slash is inserted, so the
        // relative URL must supply its own.
        Log.i(TAG, BASE_URL + relativeUrl);
        return BASE_URL + relativeUrl;
    }
    
	public static void getAllSsl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		Log.i(TAG, "getAllSsl");
        // Replaces the shared client for all later calls, dropping headers added to the old one.
        // Despite the name, this sends a POST.
        client = new SyncHttpClient(false, 80, 443);
		client.post(getAbsoluteUrl(url), params, responseHandler);
	}
 
	public static void getAllJsonSsl(Context ctx, String url, HttpEntity params, AsyncHttpResponseHandler responseHandler)
	{
		Log.i(TAG, "getAllSsl");
        client = new SyncHttpClient(false, 80, 443);
		client.post(ctx, getAbsoluteUrl(url), params, "application/json", responseHandler);
	}
    
    public static void getJson(Context ctx, String url, HttpEntity params, JsonHttpResponseHandler responseHandler)
    {
        client.addHeader("Accept", "application/json");
        client.get(ctx, getAbsoluteUrl(url), params, "application/json", responseHandler);
    }

    public static void getSpecialJson(Context ctx, String url, HttpEntity params, JsonHttpResponseHandler responseHandler)
    {
        Log.i(TAG, url);
        client.addHeader("Accept", "application/json");
        client.get(ctx, url, params, "application/json", responseHandler);
    }

    public static void getSpecialJson(Context ctx, String url, HttpEntity params, JsonHttpResponseHandler responseHandler, String authToken)
    {
        Log.i(TAG, url);
        client.addHeader("Accept", "application/json");
        // The token is added for this call only. Because the client is synchronous, it is removed
        // after the request finishes, which keeps it out of later requests.
        client.addHeader("Authorization", authToken);
        client.get(ctx, url, params, "application/json", responseHandler);
        client.removeHeader("Authorization");
    }

    public static void postJson(Context ctx, String url, HttpEntity params, JsonHttpResponseHandler responseHandler)
    {
        client.addHeader("Accept", "application/json");
        client.post(ctx, getAbsoluteUrl(url), params, "application/json", responseHandler);
    }

    public static void postSpecialJson(Context ctx, String url, HttpEntity params, JsonHttpResponseHandler responseHandler)
    {
        Log.i(TAG, url);
        client.addHeader("Accept", "application/json");
        client.post(ctx, url, params, "application/json", responseHandler);
    }
}
