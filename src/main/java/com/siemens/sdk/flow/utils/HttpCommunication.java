/*
 * Sends one HTTP request on an AsyncTask background thread with the Apache DefaultHttpClient. The
 * caller sets the mode, the body, the credentials and an optional progress dialog through the
 * setters, then calls execute with the URL. doInBackground builds a client with 30-second
 * timeouts, passes it through Utils.wrapClient, and registers any credentials for the URL's host
 * and port. It builds the request for the chosen mode and returns the response, or null on any
 * failure. The dialog is shown before the request and dismissed after it on the UI thread.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.os.AsyncTask;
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

public class HttpCommunication extends AsyncTask<String, Void, HttpResponse> {

    /**
     * The mode picks the request builder in doInBackground; any other value sends nothing and
     * yields null.
     */
    public static final int MODE_GET = 0;
    public static final int MODE_POST = 1;
    public static final int MODE_DELETE = 2;
    public static final int MODE_PUT = 3;
    private static final String TAG = HttpCommunication.class.getSimpleName();


    private int mode = MODE_GET;
    /**
     * Request bodies; only the one matching the mode is sent.
     */
    private String post = "";
    private String put = "";
    ProgressDialog dialog = null;
    /**
     * Credentials set by setAuth; they are cleared after being registered, so they do not stay in
     * these fields.
     */
    private String authL = "";
    private String authP = "";


    /**
     * Only urls[0] is used; any further URLs are ignored.
     */
    protected HttpResponse doInBackground(String... urls) {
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

        DefaultHttpClient httpclient = Utils.wrapClient(new DefaultHttpClient(httpParameters));

        // If the URL is malformed, host stays "" and port stays 80, and the request is still
        // attempted and fails below.
        int port = 80;
        String host = "";
        try{
            URL url = new URL(urls[0]);
            host = url.getHost();
            // getPort() is -1 when the URL names no port; the scheme's default port is used then.
            port = (url.getPort() >= 0) ? url.getPort() : url.getDefaultPort();
            Log.i(TAG, "host:port= "+ host + ":" + port);
        }catch(MalformedURLException e){
            e.printStackTrace();
        }

        // An empty username means no authentication; otherwise the credentials apply only to this
        // host and port through AuthScope.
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
                    hr = httpclient.execute(prepareGet(urls[0]));
                    break;
                case MODE_POST:

                    hr = httpclient.execute(preparePost(urls[0]));
                    break;
                case MODE_PUT:
                    hr = httpclient.execute(preparePut(urls[0]));
                    break;
                case MODE_DELETE:
                    hr = httpclient.execute(prepareDelete(urls[0]));
                    break;
            }

        }  catch (ClientProtocolException e) {
            // Every exception is logged and swallowed, so a failure reaches the caller only as a
            // null result; a null request from a prepare method also ends up here.
            Log.v("EXCEPTION", e.toString());
        } catch (IOException e) {
            Log.v("EXCEPTION", e.toString());
        }catch (Exception e) {
            Log.v("EXCEPTION", e.toString());
        }

        // Logs the status line when a response arrived, or a warning when the result is null.
        if(hr != null && hr.getStatusLine() != null) {
            Log.i(TAG, "status line: "+ hr.getStatusLine());
        } else {
            Log.w(TAG, "No result from REST operation!");
        }

        return hr;
    }

    /**
     * Sends the put string as a UTF-8 entity; the entity type is text/xml while the request header
     * says application/xml. Returns null if the encoding is rejected.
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
     * DELETE carries no body, only the Content-Type header.
     */
    private HttpUriRequest prepareDelete(String url) {

        HttpDelete httpDelete = new HttpDelete(url);
        httpDelete.setHeader("Content-Type","application/xml");
        return httpDelete;
    }

    /**
     * Call the setters before execute, since doInBackground reads the fields on the background
     * thread.
     */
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
     * GET asks for gzip or deflate encoding and sends no body.
     */
    private HttpGet prepareGet(String url) {
        HttpGet httpGet = new HttpGet(url);
        httpGet.setHeader("Content-Type","application/xml");
        httpGet.setHeader("Accept-Encoding","gzip, deflate");
        return  httpGet;
    }

    /**
     * Same body handling as preparePut, but without the Accept-Encoding header.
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
        httppost.setEntity(se);
        return httppost;
    }

    public void setDialog(ProgressDialog dialog) {
        this.dialog = dialog;
    }
    /**
     * Runs on the UI thread before doInBackground, so setDialog must be called before execute.
     */
    @Override
    protected void onPreExecute(){
        super.onPreExecute();
        if(dialog != null) {
            dialog.show();
        }
    }

    /**
     * Runs on the UI thread with the result; the dialog is dismissed only if it is still showing.
     */
    protected void onPostExecute(HttpResponse response){
        super.onPostExecute(response);
        if(dialog != null && dialog.isShowing() ) {
            dialog.dismiss();
        }
    }

    /**
     * Credentials are used on the next request only, because doInBackground clears them.
     */
    public void setAuth(String username, String password){
        authL = username;
        authP = password;
    }
}
