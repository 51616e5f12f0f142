/*
 * Performs one HTTP request on the calling thread and returns the response body as a string,
 * following the same steps as the AsyncTask variant but without a background thread. Callers
 * configure mode, body, credentials and Accept type through the setters, then call execute with
 * the URL, which blocks until the request ends. execute registers credentials for the URL's host
 * and port, builds the request through the prepare method for the mode, decodes the body and shuts
 * the client down. Errors are logged and produce the empty string. The dialog field is only
 * stored, and no method here shows or dismisses it.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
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

public class HttpCommunicationXmlSync {
	public static final String TAG = HttpCommunicationXmlSync.class.getSimpleName();
	/**
	 * Values read by execute's switch; any other value leaves response null, so the status log
	 * throws and the caught exception returns "".
	 */
	public static final int MODE_GET = 0;
	public static final int MODE_POST = 1;
	public static final int MODE_DELETE = 2;
	public static final int MODE_PUT = 3;
	private int mode = MODE_GET;
	private String post = "";
	private String put = "";
	ProgressDialog dialog = null;
	/**
	 * One instance may run execute repeatedly: credentials are cleared after each use, while mode,
	 * the bodies and isJson persist between calls.
	 */
	private String authL = "";
	private String authP = "";
	private boolean isJson = false;

	/**
	 * Returns the decoded body, or "" when any Exception is caught; being protected, it is
	 * callable from this package or a subclass.
	 */
	protected String execute(String requestUrl) {
		
		String result = "";
		// 30000 ms each: 30 seconds to connect and 30 seconds of waiting between reads.
		BasicHttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		// The wrapped client replaces the plain one and is the one that carries credentials, runs
		// the request and is shut down.
		httpClient = Utils.wrapClient(httpClient);
		HttpResponse response = null;
		
		int port = 80;
		String host = "";
		URL url;
		try {
			url = new URL(requestUrl);
			host = url.getHost();
			// getPort() is -1 when the URL names no port, so the auth scope takes the scheme's
			// default port. A malformed URL leaves host empty, and the request fails with "".
			if (url.getPort()>=0){
				port = url.getPort(); 
			} else {
				port = url.getDefaultPort();
			}
			Log.i(TAG, "host:port= " + host + ":" + port);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		// With a non-empty login, credentials are bound to this host and port only; for example,
		// an http URL without a port binds them to port 80.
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
			switch (mode) {
			case MODE_GET:
				response = httpClient.execute(prepareGet(requestUrl));
				break;
			case MODE_POST:
				response = httpClient.execute(preparePost(requestUrl));
				break;
			case MODE_DELETE:
				response = httpClient.execute(prepareDelete(requestUrl));
				break;
			case MODE_PUT:
				response = httpClient.execute(preparePut(requestUrl));
			default:
				break;
			}
			Log.i(TAG, "status line: " + response.getStatusLine());
			 // Gzip and deflate responses are inflated here, matching the Accept-Encoding sent
			 // with each request.
			 result = Utils.getInstance().getStringFromInputStream(getDecodedContent(response .getEntity()));
		} catch (ClientProtocolException e) {
			Log.v("EXCEPTION", e.toString());
		} catch (IOException e) {
			Log.v("EXCEPTION", e.toString());
		} catch (Exception e) {
			Log.v("EXCEPTION", e.toString());
		}
		// Every Exception is caught above, so this still runs after a failed request and each call
		// releases its own client's connections.
		if (httpClient != null) httpClient.getConnectionManager().shutdown();
		return result;
	}

	/**
	 * Inflates only when Content-Encoding, trimmed and compared ignoring case, is exactly deflate,
	 * so " Deflate " matches. Any other value, or a null entity, goes to
	 * AndroidHttpClient.getUngzippedContent.
	 */
	private static InputStream getDecodedContent(HttpEntity entity) throws IOException {
		if (entity != null) {
			Header encoding = entity.getContentEncoding();
			if (encoding != null && encoding.getValue().trim().equalsIgnoreCase("deflate")) {
				return new InflaterInputStream(entity.getContent());
			}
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
			// put is encoded as UTF-8. If that fails, null is returned
			// and the catch in execute yields "".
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
	 * This DELETE sends no Accept-Encoding, so its response is decoded only if the server
	 * compresses it unasked.
	 */
	private HttpUriRequest prepareDelete(String string) {
		HttpDelete httpdelete = new HttpDelete(string);
		httpdelete.setHeader("Content-Type", "application/xml");
		if (isJson){
			httpdelete.setHeader("Accept", "application/json");
		} else {
			httpdelete.setHeader("Accept", "application/xml");
		}
		return httpdelete;
	}

	public HttpCommunicationXmlSync() {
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
	 * Accept-Charset prefers iso-8859-1 and accepts unicode-1-1 at quality 0.8, unlike the UTF-8
	 * request made by the asynchronous class.
	 */
	private HttpGet prepareGet(String string) {
		HttpGet get = new HttpGet(string);
		get.setHeader("Content-Type", "application/xml");
		get.setHeader("Accept-Charset", "iso-8859-1, unicode-1-1;q=0.8");
		get.setHeader("Accept-Encoding", "gzip, deflate");
		if (isJson){
			get.setHeader("Accept", "application/json");
		} else {
			get.setHeader("Accept", "application/xml");
		}
		
		return get;
	}

	/**
	 * Sends the post field as a UTF-8 entity, with the same charset and encoding headers as GET.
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
		httppost.setHeader("Accept-Charset", "iso-8859-1, unicode-1-1;q=0.8");
		httppost.setHeader("Accept-Encoding", "gzip, deflate");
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
	 * Used by the next execute only, then cleared; an empty username skips authentication.
	 */
	public void setAuth(String username, String password){
		authL = username;
		authP = password;
	}
	
	/**
	 * true switches the Accept header of every request built afterwards to application/json.
	 */
	public void requestJson(boolean b){
		isJson = b;
	}
}
