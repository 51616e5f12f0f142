/*
 * Records user activity items through a single shared instance. Each added item is appended to an
 * in-memory list, the list is saved as JSON in shared preferences under app_activity_list, and
 * then that one item is posted to the setActivity endpoint. ctx and preferences are assigned by
 * addActivity and read by uploadActivities, so an upload depends on addActivity running first.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.ActivityItem;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppActivityHandler {
    private static final String TAG = AppActivityHandler.class.getSimpleName();
    private static final AppActivityHandler ourInstance = new AppActivityHandler();
    Utils utils = Utils.getInstance();
    Context ctx;
    List<ActivityItem> activityItems;
    SharedPreferences preferences;

    public static AppActivityHandler getInstance() {
        return ourInstance;
    }

    private AppActivityHandler() {
    }

    public void addActivity(Context context, ActivityItem activityItem) {
        ctx = context;
        preferences = utils.getPrefs();
        // The saved list is read back only on the first call, with "[]" as the default, so items
        // from earlier runs stay in the list and are saved again together with new ones.
        if (activityItems == null) {
            activityItems = new ArrayList<>();
            preferences.getString("app_activity_list", "[]");
            activityItems = utils.getGson().fromJson(preferences.getString("app_activity_list", "[]"), new TypeToken<List<ActivityItem>>() {
            }.getType());
        }
        activityItems.add(activityItem);
        // apply() writes asynchronously, and the whole list is rewritten on each call, so the
        // stored JSON grows with every activity.
        preferences.edit().putString("app_activity_list", utils.getGson().toJson(activityItems)).apply();
        uploadActivities(activityItem);
    }

    private void uploadActivities(final ActivityItem activityItem) {
        // The relative path goes to AsyncHttp.postJson, which adds the base URL on the main thread
        // and otherwise hands the path to SyncHttp.
        String url = "/setActivity?apiKey=" + ctx.getResources().getString(R.string.setting_trm_api_key);
        // The server receives a JSON array that holds only the new item, not the full stored list.
        List<ActivityItem> activityItemList = new ArrayList<>();
        activityItemList.add(activityItem);
        String param = utils.getGson().toJson(activityItemList);
        Log.i(TAG, "uploadActivities POST: " + param);
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(param, "text/plain", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        AsyncHttp.postJson(ctx, url, stringEntity, new JsonHttpResponseHandler() {
            // Only a JSON-object success is logged; other outcomes fall to
            // JsonHttpResponseHandler's defaults, and the item stays stored in either case.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.i(TAG, "uploadActivities response: " + response.toString());
            }
        });
    }

    public void uploadActivity(Context context, ActivityItem activityItem) {
    }


}
