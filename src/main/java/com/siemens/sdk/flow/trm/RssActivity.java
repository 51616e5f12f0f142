/*
 * Loads an RSS feed through a JSON proxy service and lists its items. onCreate builds the proxy
 * URL from the library base URL and the API key resource, reads the feed address from the
 * "rss_url" extra (using a default feed when absent) and passes the URL-encoded address to
 * getFeed. getFeed shows a cancelable progress dialog and fetches the JSON asynchronously. It then
 * turns the channel into an RssChannel with Gson and binds its items to the list through
 * RssAdapter. Tapping an item launches a feature instance that opens the item's link full screen.
 */
package com.siemens.sdk.flow.trm;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.rss.RssChannel;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * read rss feed
 */
public class RssActivity extends AppCompatActivity {
    private static final String TAG = "RssActivity";
    Context ctx = this;
    TextView emptyView;
    ListView listView;
    Utils utils;
    ProgressDialog progressDialog;
    RssChannel rssChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rss);
        utils = Utils.getInstance();
        LibConst lc = LibConst.getInstance();
        // The feed address is appended after "&rss=", so it must be URL-encoded first, as the call
        // below does.
        String baseURL = lc.BASE_URL_CON + "/getJsonRss?apiKey=" + getResources().getString(R.string.setting_trm_api_key) + "&rss=";

        initViews();
        String title=getIntent().getStringExtra("feature_activity_name");
        // An absent or empty "feature_activity_name" extra keeps the activity's current title.
        if(title!=null && !title.equals("")) {
            setTitle(title);
        }

        String rssFeed = getIntent().getExtras().getString("rss_url", "http://rss.cnn.com/rss/edition.rss");
        if(!rssFeed.startsWith("http")) rssFeed="http://"+rssFeed;

        try {
            getFeed(baseURL+ URLEncoder.encode(rssFeed, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        listView = findViewById(R.id.rss_list_view);
        emptyView = findViewById(R.id.empty_rss);
        listView.setEmptyView(emptyView);
    }

    private void getFeed(String url) {
        // The dialog title reuses the activity title set in onCreate; the dialog is dismissed on
        // success, on a parse error and on HTTP failure.
        progressDialog = ProgressDialog.show(this, getTitle(), "Loading...");
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        AsyncHttp.getSpecialJson(RssActivity.this, url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                /**
                 * reslove some problem because the server returns the same Object Member with different name and case.
                 */
                Log.i(TAG, "getFeed: "+response.toString());
                String rssString = null;
                try {
                    rssString = response.getJSONObject("rss").getJSONObject("channel").toString();
                    // Replacing on the serialized text renames these keys wherever they occur at
                    // any depth, so Gson sees a single spelling for each.
                    rssString = rssString.replace("\"Item\":", "\"item\":");
                    rssString = rssString.replace("\"Channel\":", "\"channel\":");
                    Log.i(TAG, "getFeed: "+rssString);
                    rssChannel = utils.getGson().fromJson(rssString, RssChannel.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(RssActivity.this, "Couldn't read the news!", Toast.LENGTH_SHORT).show();
                    if(progressDialog != null && progressDialog.isShowing())
                        progressDialog.dismiss();
                    // Returning here leaves the list without an adapter, so its empty view stays
                    // visible.
                    return;
                }

                RssAdapter adapter = new RssAdapter(getApplicationContext(), rssChannel.getItem());
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // The position indexes the same item list the adapter was built from, so
                        // the tapped row and the opened link match.
                        String detailUrl = rssChannel.getItem().get(position).getLink();
                        Log.i(TAG, "detailUrl: "+detailUrl);

                        FeatureInstance fi = new FeatureInstance();
                        fi.setFeatureCode(15);
                        fi.setFeatureConfig("url=="+detailUrl+"|fullscreen==true");
                        fi.setLabel("News Article");
                        fi.setName("News Article");
                        utils.startFeatureInstance(fi, RssActivity.this);

                    }
                });

                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e(TAG, "AsyncHttpResponseHandler.getFeed.onFailure rss");
                if(progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                // The HTTP error toast appears only when the library build config reports a debug
                // build; otherwise failure shows just the log line and the dismissed dialog.
                if (utils.LibBuildConfig().isDEBUG())
                    Toast.makeText(RssActivity.this, utils.LibBuildConfig().getApplicationId() + ": HTTP ERROR! getFeed", Toast.LENGTH_SHORT).show();
            }
        });
    }


}
