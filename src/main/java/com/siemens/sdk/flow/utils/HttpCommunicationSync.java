/*
 * Builds and sends one HTTP request in the calling thread, with the same setters and request
 * builders as the AsyncTask version. execute creates a DefaultHttpClient with 30-second timeouts
 * and passes it through Utils.wrapClient. It registers any credentials for the URL's host and port
 * and sends a GET, POST, PUT or DELETE chosen by mode. It returns the response, or null on any
 * failure. Because it blocks for up to the timeouts, callers run it off the main thread.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpCommunicationSync{

    /**
     * The mode picks the request builder in execute; any other value sends nothing and returns
     * null.
     */
    public static final int MODE_GET = 0;
    public static final int MODE_POST = 1;
    public static final int MODE_DELETE = 2;
    public static final int MODE_PUT = 3;
    public static final String TAG = HttpCommunicationSync.class.getSimpleName();


    /**
     * Defaults to GET; set the mode and the matching body before calling execute.
     */
    private int mode = MODE_GET;
    private String post = "";
    private String put = "";
    ProgressDialog dialog = null;
    /**
     * Credentials from setAuth; they are cleared once registered, so each set pair serves a single
     * request.
     */
    private String authL = "";
    private String authP = "";




    /**
     * Blocks until the response arrives, a timeout passes or an error is logged.
     */
    protected HttpResponse execute(String requestUrl) {
        HttpResponse hr = null;

        // Timeout
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Set the timeout in milliseconds until a connection is established.
        // The default value is zero, that means the timeout is not used.
        int timeoutConnection = 30000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        int timeoutSocket = 30000;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

        // Each call builds a fresh client, so no connection or credential state carries over
        // between calls.
        DefaultHttpClient httpclient = Utils.wrapClient(new DefaultHttpClient(httpParameters));

        // If the URL is malformed, host stays "" and port stays 80; the request is still attempted
        // and fails in the catch below.
        int port = 80;
        String host = "";
        try{
            java.net.URL url = new URL(requestUrl);
            host = url.getHost();
            // getPort() is -1 when the URL names no port; the scheme's default port is used then.
            port = (url.getPort() >= 0) ? url.getPort() : url.getDefaultPort();
            Log.i(TAG, "host:port= "+ host + ":" + port);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }

        // An empty username skips authentication; otherwise the credentials are scoped to this
        // host and port.
        if(!authL.equals("")) {
            httpclient.getCredentialsProvider().
                    setCredentials(new AuthScope(host, port),
                            new UsernamePasswordCredentials(authL, authP));
            authL = "";
            authP = "";
        }

        try {

            // hr stays null when the mode matches no case.
            switch (mode){
                case MODE_GET:
                    hr = httpclient.execute(prepareGet(requestUrl));
                    break;
                case MODE_POST:

                    hr = httpclient.execute(preparePost(requestUrl));
                    break;
                case MODE_PUT:
                    hr = httpclient.execute(preparePut(requestUrl));
                    break;
                case MODE_DELETE:
                    hr = httpclient.execute(prepareDelete(requestUrl));
                    break;
            }

        }  catch (ClientProtocolException e) {
            // Every exception is logged and swallowed, so the caller sees only null; a null
            // request from a prepare method also lands here.
            Log.v("EXCEPTION", e.toString());
        } catch (IOException e) {
            Log.v("EXCEPTION", e.toString());
        }catch (Exception e) {
            Log.v("EXCEPTION", e.toString());
        }

        // Unlike the asynchronous version, a null result writes no warning.
        if(hr != null) {
            Log.i(TAG, "status line: "+ hr.getStatusLine());
        }

        return hr;
    }

    /**
     * Sends the put string as a UTF-8 text/xml entity, with request headers application/xml and
     * gzip or deflate; returns null if the encoding is rejected.
     */
    private HttpPut preparePut(String url) {

        HttpPut httpPut = new HttpPut(url);
        StringEntity se = null;
        try {
            se = new StringEntity(put, "text/xml", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        se.setContentType("text/xml");
        httpPut.setHeader("Content-Type","application/xml");
        httpPut.setHeader("Accept-Encoding","gzip, deflate");
        httpPut.setEntity(se);
        return httpPut;
    }

    /**
     * DELETE sends no body.
     */
    private HttpUriRequest prepareDelete(String url) {

        HttpDelete httpDelete = new HttpDelete(url);
        httpDelete.setHeader("Content-Type","application/xml");
        return httpDelete;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPostMessage(String post) {
        this.post = post;
    }

    public void setPutMessage(String put) {
        this.put = put;
    }

    /**
     * GET sends no body and accepts gzip or deflate.
     */
    private HttpGet prepareGet(String url) {
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Content-Type","application/xml");
        httpGet.setHeader("Accept-Encoding","gzip, deflate");
        return  httpGet;
    }

    /**
     * Unlike the asynchronous version, POST here also sends the Accept-Encoding header.
     */
    private HttpPost preparePost(String url){

        HttpPost httppost = new HttpPost(url);

        StringEntity se = null;
        try {
            se = new StringEntity(post, "text/xml", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        se.setContentType("text/xml");
        httppost.setHeader("Content-Type","application/xml");
        httppost.setHeader("Accept-Encoding","gzip, deflate");
        httppost.setEntity(se);
        return httppost;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * Set before execute; execute clears the pair after one use.
     */
    public void setAuth(String username, String password){
        authL = username;
        authP = password;
    }
}
