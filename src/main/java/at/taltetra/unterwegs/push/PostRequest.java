package at.taltetra.unterwegs.push;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

/**
 * Sends a form POST on a background thread without waiting for it. Any arguments given to execute
 * are ignored; the url and params come from the constructor.
 */
class PostRequest extends AsyncTask<Object, Void, Void>{
	
	//Private members
	private String url = null;
	private HttpClient httpclient = null;
	private HttpPost httpPost = null;
	private ArrayList<NameValuePair> postParams = null;
	
	/********************************************************
	 * This class is an asynchronous class that exists to 
	 * perform a post request to a url
	 * 
	 * Given: String url of url to post to
	 * 			ArrayList postParams of form parameters to post
	 * Gets:  N/A
	 * Returns: N/A
	 ********************************************************/
	public PostRequest(String url, ArrayList<NameValuePair> postParams){
		this.url = url;
		this.postParams = postParams;
	}
	
	/********************************************************
	 * This method prepares the postEntity for sending
	 * 
	 * Given: N/A
	 * Gets: N/A
	 * Returns: N/A
	 ********************************************************/
	private void preparePost() throws Exception{
		try{
			//Form-encode the parameters and prepare the entity
			this.httpPost = new HttpPost(this.url);
			// The parameters are form-encoded into the body. Exceptions here are logged, not
			// rethrown.
			UrlEncodedFormEntity e = new UrlEncodedFormEntity(this.postParams);
			httpPost.setEntity(e); 
		}catch(Exception e){
			Log.d("PostRequest", e.getLocalizedMessage());
		}
	}
	
	/********************************************************
	 * This method sends the request to the server
	 * 
	 * Given: N/A
	 * Gets: N/A
	 * Returns: N/A
	 ********************************************************/
	private void send() throws Exception{
		//Prepare the client and execute the post
		this.httpclient = new DefaultHttpClient();
		try{
			// The response body is discarded.
			HttpResponse response = httpclient.execute(httpPost);
			EntityUtils.consume(response.getEntity());
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
	}
	
	/********************************************************
	 * This method runs the post request opperations in a 
	 * seperate thread and returns to the calling method
	 * 
	 * Given: N/A
	 * Gets: N/A
	 * Returns: N/A
	 ********************************************************/
	@Override
	protected Void doInBackground(Object... params){
		//Try to prepare the post and send it
		try{
			// The order matters: send executes the httpPost that preparePost built.
			this.preparePost();
			this.send();
		}catch(Exception e){
			// Any encoding or network failure is only logged, and the caller is never told.
			Log.d("PostRequest", e.getLocalizedMessage());
		}
		return null;
	}
}
