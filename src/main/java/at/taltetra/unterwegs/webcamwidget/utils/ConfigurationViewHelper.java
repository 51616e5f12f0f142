/*
 * Drives the widget's favorite-list configuration screen. The constructor looks up the screen's
 * views once; the show methods then switch between an error with a reload button, an error with an
 * open-app button, an offer to add nearby webcams, and the list chooser, each toggling the loading
 * indicator through displayLoader. Picking a list, either by tapping a row or through
 * AddFavoritesList, ends in selectFavoriteList. That method starts the widget update service,
 * stores the choice in preferences, broadcasts FAV_LIST_CHANGED and finishes the activity with
 * RESULT_OK.
 */
package at.taltetra.unterwegs.webcamwidget.utils;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import at.taltetra.unterwegs.PrefsManager;
import at.taltetra.unterwegs.R;
import at.taltetra.unterwegs.webcamwidget.WebcamWidgetProvider;

import java.util.List;
import java.util.Map;

public class ConfigurationViewHelper {

    private FavoriteConfigActivity activity;
    private ListView favListView;
    private Context context;
    private LinearLayout loadingTextViewLayout;
    private TextView errorTextView;
    private Button reloadButton;
    private Button goToLiveImages;
    private TextView addGeoLocationText;
    private Button add_geolocation_liveimages;


    /**
     * Views are resolved from the activity's current layout. The activity must have set its
     * content view before this helper is built, otherwise findViewById returns null and later
     * calls fail.
     */
    public ConfigurationViewHelper(FavoriteConfigActivity act, Context theContext) {
        activity = act;
        context = theContext;
        favListView = act.findViewById(R.id.configFavItems);
        loadingTextViewLayout = act.findViewById(R.id.configLoadingTextLayout);
        errorTextView = act.findViewById(R.id.configErrorText);
        reloadButton = act.findViewById(R.id.refresh_config_list);
        goToLiveImages = act.findViewById(R.id.go_to_liveimages);
        addGeoLocationText = activity.findViewById(R.id.addGeoLocationText);
        add_geolocation_liveimages = activity.findViewById(R.id.add_geolocation_liveimages);
    }


    /**
     * Shows the error text for the given string resource together with a reload button. Tapping
     * reload hides the error, shows the loader and asks Webcam.getFavLists to fetch the lists
     * again, passing the activity along.
     */
    public void showReloadButton(int theResourceId) {
        // Copied into final locals so the anonymous click listener can capture them.
        final Context theContext = context;
        final FavoriteConfigActivity theActivity = activity;
        errorTextView.setText(theResourceId);
        errorTextView.setVisibility(View.VISIBLE);
        goToLiveImages.setVisibility(View.GONE);
        reloadButton.setVisibility(View.VISIBLE);
        displayLoader(false);
        // Each call replaces the previous listener, so repeated errors never stack reload
        // handlers.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadButton.setVisibility(View.INVISIBLE);
                errorTextView.setVisibility(View.GONE);
                displayLoader(true);

                Webcam webcamManager = new Webcam(theContext);
                webcamManager.getFavLists(theActivity);
            }
        });

    }

    /**
     * Shows the error text with a button that opens the app's webcam list. The launch parameter is
     * written before startApp so it is already stored when the app starts, and the configuration
     * activity then closes.
     */
    public void showLiveImagesButton(int theResourceId) {
        final FavoriteConfigActivity theActivity = activity;
        errorTextView.setText(theResourceId);
        errorTextView.setVisibility(View.VISIBLE);
        goToLiveImages.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.GONE);
        displayLoader(false);
        goToLiveImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLiveImages.setVisibility(View.INVISIBLE);
                PrefsManager prefs = new PrefsManager(theActivity.getApplicationContext());
                prefs.setAppLaunchParam("WebcamList");
                WebcamWidgetProvider.startApp(theActivity.getApplicationContext());

                theActivity.finish();
            }
        });

    }

    /**
     * Looks up webcams near the given location synchronously on the calling thread. Only when at
     * least one is found does it reveal the offer text and button and hide the loader. With an
     * empty result nothing on screen changes, including the loader.
     */
    public void showAddGeoLocationFavList(int theWidgetId, final Context theContext, Location location) {
        Webcam webcamManager = new Webcam(theContext);
        final List theWlist = webcamManager.getWebcamsGeoLocation(location);
        if (theWlist.size()>0) {
            addGeoLocationText.setText(R.string.add_geolocation_text);
            addGeoLocationText.setVisibility(View.VISIBLE);
            add_geolocation_liveimages.setVisibility(View.VISIBLE);
            displayLoader(false);
            final FavoriteConfigActivity theActivity = activity;
            add_geolocation_liveimages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new task is created per tap because an AsyncTask instance can be executed
                    // only once.
                    AddFavoritesList task = new AddFavoritesList(theWlist, theContext, theWidgetId, theActivity);
                    task.execute();

                }
            });
        }
    }

    public void setDescription(int theResourceId) {
        TextView descText = activity.findViewById(R.id.configFavListDescriptionText);
        descText.setText(theResourceId);
    }

    /**
     * Binds each map's "favorite" value to android.R.id.text1 of the row layout and hides every
     * error and geolocation view. The parameters arrive as result class then service class, but
     * selectFavoriteList takes the service first, so the listener passes them in swapped order.
     */
    public void showFavoritesChooser(List<Map<String, String>> listData, final Class theResultIntent, final Class theUpdateService) {

        displayLoader(false);
        final FavoriteConfigActivity theActivity = activity;
        ListAdapter adapter = new SimpleAdapter(
                activity.getApplicationContext(),
                listData,
                R.layout.fav_chooser_config_list_item,
                new String[]{"favorite"},
                new int[]{android.R.id.text1});
        errorTextView.setVisibility(View.GONE);
        reloadButton.setVisibility(View.GONE);
        goToLiveImages.setVisibility(View.GONE);
        addGeoLocationText.setVisibility(View.GONE);
        add_geolocation_liveimages.setVisibility(View.GONE);
        favListView.setAdapter(adapter);
        favListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row view itself is cast to TextView, so the row layout's root must be a
                // TextView. Appending "" turns the CharSequence into a String.
                String name = ((TextView) view).getText() + "";
                selectFavoriteList(theActivity, theUpdateService, theResultIntent, name);
            }
        });
    }

    /**
     * Static so it can be called without a helper instance, as AddFavoritesList does.
     */
    public static void selectFavoriteList(FavoriteConfigActivity activity, Class theUpdateService, Class theResultIntent, String name) {

        Context context = activity.getApplicationContext();
            // From Android O on, a service started while the app may be in the background must be
            // started with startForegroundService; older versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, theUpdateService).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetID));
            } else {
                context.startService(new Intent(context, theUpdateService).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetID));
            }

        Intent intent = new Intent(context, theResultIntent);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetID);
        PrefsManager prefs = new PrefsManager(context);
        // Clears the widget's stored camera so that no camera from the previous list stays
        // selected under the new list name.
        prefs.removeSelectedCamID(activity.widgetID);
        prefs.setSelectedFavListName(name + "", activity.widgetID);
        prefs.setDBPath("");

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The same intent is broadcast to theResultIntent with action FAV_LIST_CHANGED and
        // returned as the activity result. IntentReceiverHelper handles that action by redrawing
        // the widget and restarting the outdated timer.
        intent.setAction("at.taltetra.unterwegs.intent.action.FAV_LIST_CHANGED");
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetID);
        context.sendBroadcast(intent);
        // Returning RESULT_OK with EXTRA_APPWIDGET_ID tells the app widget host that configuration
        // succeeded.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();

    }

    /**
     * GONE removes the layout from the flow instead of just hiding it. Passing null throws a
     * NullPointerException when the Boolean is unboxed.
     */
    public void displayLoader(Boolean visible) {
        if (visible) {
            loadingTextViewLayout.setVisibility(View.VISIBLE);
        } else {
            loadingTextViewLayout.setVisibility(View.GONE);
        }
    }
}
