/*
 * Runs one HTTP request on an AsyncTask background thread and hands back the response body as a
 * string. Callers set the verb with setMode, an optional body with setPostMessage or
 * setPutMessage, optional credentials with setAuth and the Accept type with requestJson, then call
 * execute with the URL as the first argument. doInBackground builds a client with 30-second
 * timeouts and registers any credentials for the URL's host and port. It then picks a prepare
 * method by mode, and decodes and reads the body. An optional ProgressDialog is shown before the
 * request and dismissed when the result arrives, and a caught failure leaves the result as the
 * empty string.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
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

public class HttpCommunicationXml extends
		AsyncTask<String, Void, String> {
	public static final String TAG = HttpCommunicationXml.class.getSimpleName();
	/**
	 * Verbs read by the switch in doInBackground; any other value sends nothing, response stays
	 * null, the status log throws and the caught exception yields "".
	 */
	public static final int MODE_GET = 0;
	public static final int MODE_POST = 1;
	public static final int MODE_DELETE = 2;
	public static final int MODE_PUT = 3;
	private int mode = MODE_GET;
	private String post = "";
	private String put = "";
	/**
	 * Set through setDialog; onPreExecute shows it and onPostExecute dismisses it, each only when
	 * it is non-null.
	 */
	ProgressDialog dialog = null;
	/**
	 * Filled by setAuth; an empty authL means no credentials are registered for the request.
	 */
	private String authL = "";
	private String authP = "";
	/**
	 * Set by requestJson; switches the Accept header of every prepare method from application/xml
	 * to application/json.
	 */
	private boolean isJson = false;

	/**
	 * Runs on the background thread and reads only urls[0]; the returned string reaches
	 * onPostExecute and any caller waiting on get().
	 */
	@Override
	protected String doInBackground(String... urls) {
		String result = "";
		BasicHttpParams httpParameters = new BasicHttpParams();
		// Both values are milliseconds: 30000 allows 30 seconds to connect and 30 seconds of
		// silence while reading.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		// The client returned by Utils.wrapClient replaces the plain one, and it is the one that
		// carries credentials, executes the request and is shut down.
		httpClient = Utils.wrapClient(httpClient);
		HttpResponse response = null;
		
		// host and port feed only the AuthScope below; the request itself is built from the full
		// URL string. For example, an https URL without a port gives 443.
		int port = 80;
		String host = "";
		URL url;
		try {
			url = new URL(urls[0]);
			host = url.getHost();
			// URL.getPort() returns -1 when the URL names no port, so the auth scope then uses
			// the protocol's default port. A malformed URL leaves host empty, the request below
			// then fails, and "" is returned.
			if (url.getPort()>=0){
				port = url.getPort(); 
			} else {
				port = url.getDefaultPort();
			}
			Log.i(TAG, "host:port= " + host + ":" + port);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		// Credentials are registered only when setAuth gave a non-empty login, scoped to this host
		// and port so they are offered only to that server.
		if (!authL.equals("")) {
			httpClient
					.getCredentialsProvider()
					.setCredentials(new AuthScope(host, port),
										new UsernamePasswordCredentials(authL, authP));
			// credentials are only used for this request
			authL = "";
		     authP = "";
		}
		try {
			// MODE_POST sends the post field as the body and MODE_PUT sends the put field; GET and
			// DELETE send no body.
			switch (mode) {
			case MODE_GET:
				response = httpClient.execute(prepareGet(urls[0]));
				break;
			case MODE_POST:
				response = httpClient.execute(preparePost(urls[0]));
				break;
			case MODE_DELETE:
				response = httpClient.execute(prepareDelete(urls[0]));
				break;
			case MODE_PUT:
				response = httpClient.execute(preparePut(urls[0]));
			default:
				break;
			}
			Log.i(TAG, "status line: " + response.getStatusLine());
			 // The body is inflated when the server sent it gzip- or deflate-encoded, as the
			 // Accept-Encoding header allows.
			 result = Utils.getInstance().getStringFromInputStream(getDecodedContent(response .getEntity()));
		} catch (ClientProtocolException e) {
			Log.v("EXCEPTION", e.toString());
		} catch (IOException e) {
			Log.v("EXCEPTION", e.toString());
		} catch (Exception e) {
			Log.v("EXCEPTION", e.toString());
		} finally {
			// The client is created anew for each call, so its connection manager is shut down
			// here on every outcome to release its connections.
			if (httpClient != null) httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * A Content-Encoding value containing deflate in any case, such as "Deflate", is wrapped in an
	 * InflaterInputStream, and a null content stream stays null. Anything else goes to
	 * AndroidHttpClient.getUngzippedContent, which inflates gzip. A null entity throws here, and
	 * doInBackground then returns "".
	 */
	private static InputStream getDecodedContent(HttpEntity entity) throws IOException {
		Header encoding = entity.getContentEncoding();
		if (encoding != null && encoding.getValue() != null
				&& encoding.getValue().toLowerCase(Locale.US).contains("deflate")) {
			InputStream content = entity.getContent();
			return content == null ? null : new InflaterInputStream(content);
		}
		return AndroidHttpClient.getUngzippedContent(entity);
	}

	/**
	 * Builds a PUT whose body is the put field as a UTF-8 StringEntity, offering gzip or deflate
	 * for the response.
	 */
	private HttpPut preparePut(String string) {
		HttpPut httpPut = new HttpPut(string);
		StringEntity stringentity = null;
		try {
			// put is encoded as UTF-8. If that fails, null is returned,
			// execute throws, and the caller gets "".
			stringentity = new StringEntity(put, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		stringentity.setContentType("text/xml");
		httpPut.setHeader("Content-Type", "application/xml");
		httpPut.setHeader("Accept-Encoding", "gzip, deflate");
		if (isJson){
			httpPut.setHeader("Accept", "application/json");
		} else {
			httpPut.setHeader("Accept", "application/xml");
		}
		httpPut.setEntity(stringentity);
		return httpPut;
	}

	/**
	 * DELETE carries no body, so only the content, encoding and Accept headers are set.
	 */
	private HttpUriRequest prepareDelete(String string) {
		HttpDelete httpdelete = new HttpDelete(string);
		httpdelete.setHeader("Content-Type", "application/xml");
		httpdelete.setHeader("Accept-Encoding", "gzip, deflate");
		if (isJson){
			httpdelete.setHeader("Accept", "application/json");
		} else {
			httpdelete.setHeader("Accept", "application/xml");
		}
		return httpdelete;
	}

	public HttpCommunicationXml() {
		super();
	}

	public void setMode(int newmode) {
		mode = newmode;
	}

	public void setPostMessage(String postmessage) {
		post = postmessage;
	}
	
	public void setPutMessage(String putmessage) {
		put = putmessage;
	}

	/**
	 * GET sends no body, so no Content-Type is set; it asks for UTF-8, gzip or deflate, and the
	 * Accept type chosen by isJson.
	 */
	private HttpGet prepareGet(String string) {
		HttpGet get = new HttpGet(string);
		get.setHeader("Accept-Charset", "UTF-8");
		get.setHeader("Accept-Encoding", "gzip, deflate");
		if (isJson){
			get.setHeader("Accept", "application/json");
		} else {
			get.setHeader("Accept", "application/xml");
		}
		
		return get;
	}

	/**
	 * POST sends the post field as UTF-8 but no Accept-Encoding header, so getDecodedContent
	 * inflates its response only if the server compresses it anyway.
	 */
	private HttpPost preparePost(String string) {
		HttpPost httppost = new HttpPost(string);
		StringEntity stringentity = null;
		try {
			stringentity = new StringEntity(post, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			return null;
		}
		stringentity.setContentType("text/xml");
		httppost.setHeader("Content-Type", "application/xml");
		httppost.setHeader("Accept-Charset", "UTF-8");
		if (isJson){
			httppost.setHeader("Accept", "application/json");
		} else {
			httppost.setHeader("Accept", "application/xml");
		}
		
		httppost.setEntity(stringentity);
		return httppost;
	}

	public void setDialog(ProgressDialog pd) {
		dialog = pd;
	}

	/**
	 * Runs on the UI thread before doInBackground, so the dialog is visible before the request
	 * starts.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * Runs on the UI thread with doInBackground's result; the isShowing check avoids dismissing a
	 * dialog that is already closed.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
		dialog.setProgress(1);
	}
	
	/**
	 * Read once by the next doInBackground and then cleared; an empty username leaves the request
	 * unauthenticated.
	 */
	public void setAuth(String username, String password){
		authL = username;
		authP = password;
	}
	
	public void requestJson(boolean b){
		isJson = b;
	}
}
