/*
 * Starts EventActivity with the given title, sending the category under the "location" extra.
 */
package com.siemens.sdk.flow.trm;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.siemens.sdk.flow.event.EventActivity;
import com.siemens.sdk.flow.utils.Utils;

import java.util.List;

public class EventsHelper {

    public void startEventsActivity(Context context, String category, String title) {
        Intent i = new Intent(context, EventActivity.class);
        i.putExtra("title", title);
        i.putExtra("location", category);
        context.startActivity(i);
    }
    /**
     * Fetched when the helper is created; getEventsFragment fetches it again if it is null.
     */
    Utils utils = Utils.getInstance();
    private static final String TAG = "EventsHelper";

    public List<Fragment> getEventsFragment(String categoryFilter) {
        if (utils == null) {
            utils = Utils.getInstance();
        }
        return null;
    }
}
