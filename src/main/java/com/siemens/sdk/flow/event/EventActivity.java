/*
 * Shows a scrollable list of events loaded from a remote endpoint. onCreate sets the title from an
 * intent extra, wires the list and swipe-refresh views, then calls getEvents, which the swipe
 * gesture also calls again. getEvents shows a cancelable progress dialog and sends an asynchronous
 * JSON request. On success the array is parsed with Gson into Event objects, stored in the shared
 * Utils instance and handed to a new EventAdapter. On failure the list already stored in Utils is
 * shown instead when it has entries.
 */
package com.siemens.sdk.flow.event;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.utils.AsyncHttp;
import com.siemens.sdk.flow.utils.LibConst;
import com.siemens.sdk.flow.utils.Utils;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONArray;

public class EventActivity extends AppCompatActivity {
    private final static String TAG = EventActivity.class.getSimpleName();


    TextView empty;
    Utils utils;
    SharedPreferences prefs;
    List<Event> events;
    ListView listView;
    ProgressDialog progressDialog;
    SwipeRefreshLayout mySwipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        // Utils is a shared instance, set up here with the application context before the
        // getPrefs, getFeatureApiKey and getEvents calls below use it.
        utils = Utils.getInstance().init(getApplicationContext());
        prefs = utils.getPrefs();
        String actTitle = getIntent().getStringExtra("feature_activity_name");
        // A missing or empty extra leaves the title declared for the activity.
        if (actTitle != null && !actTitle.equals("")) {
            setTitle(actTitle);
        }
        initViews();
        getEvents();
    }

    private void initViews() {
        listView = findViewById(R.id.evt_list);

        empty = findViewById(R.id.evt_empty);
        // A ListView shows its empty view while it has no adapter or an empty one, so this view
        // stays visible until a request succeeds or stored events exist.
        listView.setEmptyView(empty);

        mySwipeRefreshLayout = findViewById(R.id.evt_list_swipe);

        mySwipeRefreshLayout.setOnRefreshListener(
                () -> {
                    Log.i(
                            TAG,
                            "onRefresh called from SwipeRefreshLayout"
                    );
                    // This method performs the actual data-refresh operation.
                    getEvents();
                    // The request in getEvents is asynchronous, so the swipe spinner stops at once
                    // and only the progress dialog signals loading.
                    mySwipeRefreshLayout.setRefreshing(false);
                }
        );
    }

    private void getEvents() {
        progressDialog = ProgressDialog.show(
                EventActivity.this,
                getTitle(),
                "Loading..."
        );
        // Being cancelable, the dialog can be dismissed by Back or an outside touch while the
        // request keeps running, which is why both callbacks check isShowing before dismissing.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        // The API key is sent as the apiKey query parameter on the getEvents path of the event
        // base URL.
        String url = LibConst.getInstance().BASE_URL_EVT + "/getEvents?apiKey=" + utils.getFeatureApiKey();
        AsyncHttp.getSpecialJson(
                getApplicationContext(),
                url,
                null,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONArray response
                    ) {
                        Log.i(TAG, "events: " + response.toString());
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // The anonymous TypeToken subclass keeps the generic type List<Event> at
                        // runtime, which Gson needs to build Event elements rather than generic
                        // maps.
                        events = utils.getGson().fromJson(
                                response.toString(),
                                new TypeToken<List<Event>>() {
                                }.getType()
                        );
                        // Keeping the parsed list in Utils lets a later failed refresh fall back
                        // to it.
                        utils.setEvents(events);
                        // Every success replaces the old adapter with a fresh one, and no location
                        // is passed.
                        listView.setAdapter(
                                new EventAdapter(
                                        EventActivity.this,
                                        events,
                                        null
                                        ,
                                        EventActivity.this
                                )
                        );
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            String responseString,
                            Throwable throwable
                    ) {
                        Log.e(
                                TAG,
                                "AsyncHttpResponseHandler.getEvents.onFailure events"
                        );
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On failure with no stored entries, the current adapter, if any, is left
                        // in place.
                        if (utils.getEvents().size() > 0) {
                            listView.setAdapter(
                                    new EventAdapter(
                                            EventActivity.this,
                                            utils.getEvents(),
                                            null
                                            ,
                                            EventActivity.this
                                    )
                            );
                        }
                    }
                }
        );
    }
}
