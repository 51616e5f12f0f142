/*
 * Fetches response text from a URL through either a background-task client or a blocking client,
 * picked by the syncMode flag, and parses text into a JSONObject. Each fetch creates fresh client
 * objects and hands the optional ProgressDialog to the asynchronous one. In async mode it waits on
 * get(), so the caller always receives the body directly. cancel reaches the asynchronous clients
 * created by the most recent fetch.
 */
package com.siemens.sdk.flow.utils;

import android.app.ProgressDialog;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
	/**
	 * Picks the blocking client; getJsonFromUrl resets it to false after a successful fetch, while
	 * the getJsonFromUrlGet methods leave it set.
	 */
	boolean syncMode = false;
	ProgressDialog pd = null;
	HttpCommunicationXml hcx = new HttpCommunicationXml();
	HttpCommunicationXmlSync hcsx = new HttpCommunicationXmlSync();
	HttpCommunication hc = new HttpCommunication();
	HttpCommunicationSync hcs = new HttpCommunicationSync();
	static final String TAG = JsonParser.class.getSimpleName();
	private boolean isJson = false;
	
	public JsonParser() {
	}

	/**
	 * Returns the entity text read with EntityUtils, or null when one of the caught exceptions
	 * occurs.
	 */
	public String getJsonFromUrl(String url) {
		
		String json = null;
		try {
			// New instances are created every call because an AsyncTask can be executed only once.
			hc = new HttpCommunication();
			hcs = new HttpCommunicationSync();
			if (hc != null && pd != null) {
				hc.setDialog(pd);
			}
			hc.setMode(1);
			hcs.setMode(1);
			// get() blocks the caller until the background request finishes, so both branches hand
			// back the response synchronously.
			HttpResponse response = syncMode?hcs.execute(url):hc.execute(url).get();
			json = EntityUtils.toString(response.getEntity());
			syncMode = false;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			// Restores the interrupt flag that get() cleared when it threw, so code further up can
			// still see the interruption.
			Thread.currentThread().interrupt();
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		} 
		return json;
	}
	
	/**
	 * Sends an authenticated GET asking for JSON and returns the body, or "" on failure. pd is
	 * cleared after a successful fetch, so a dialog must be set again for the next call.
	 */
	public String getJsonFromUrlGet(String url, String authL, String authP) {
		String json = "";
		try {
			hcx = new HttpCommunicationXml();
			hcsx = new HttpCommunicationXmlSync();
			if (hcx != null && pd != null) {
				hcx.setDialog(pd);
			}
			hcsx.setMode(HttpCommunicationXmlSync.MODE_GET);
			hcx.setMode(HttpCommunicationXml.MODE_GET);
			hcsx.setAuth(authL, authP);
			hcx.setAuth(authL, authP);
			hcx.requestJson(true);
			hcsx.requestJson(true);
			json = syncMode?hcsx.execute(url):hcx.execute(url).get();
			pd = null;
		} catch (InterruptedException | ExecutionException e) {
			if (e instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			e.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Catches every Throwable, so any failure, including one thrown inside execute, returns "".
	 */
	public String getJsonFromUrlGet(String url) {
		String json = "";
		try {
			hcx = new HttpCommunicationXml();
			hcsx = new HttpCommunicationXmlSync();
			if (hcx != null && pd != null) {
				hcx.setDialog(pd);
			}
			hcsx.setMode(HttpCommunicationXmlSync.MODE_GET);
			hcx.setMode(HttpCommunicationXml.MODE_GET);
			hcx.requestJson(true);
			hcsx.requestJson(true);
			json = syncMode?hcsx.execute(url):hcx.execute(url).get();
			pd = null;			
		} catch (Throwable t) {
			if (t instanceof InterruptedException) {
				Thread.currentThread().interrupt();
			}
			t.printStackTrace();
		}
		return json;
	}
	
	/**
	 * Returns null when the text is not valid JSON, after printing the parse error.
	 */
	public JSONObject getJsonElement(String incommingJson) {
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(incommingJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jObj;
	}
	
	public void setProgressDialog(ProgressDialog pd){
		this.pd = pd;
	}
	
	public void setSyncMode(boolean mode){
		syncMode = mode;
	}
	
	/**
	 * Cancel the communication with the server
	 * @param mode Force canceling
	 */
	public void cancel(boolean mode) {
		// Only hc and hcx, the asynchronous clients of the latest fetch, receive cancel; a
		// blocking fetch runs on the caller's thread and is not touched.
		Log.i(TAG, "cancel forced: "+mode);
		hc.cancel(mode);
		hcx.cancel(mode);
	}

	public void requestJson(boolean isjson) {
		isJson = isjson;
	}

}
