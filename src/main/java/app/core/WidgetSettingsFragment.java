/*
 * Lets the user set up a home-screen widget by picking an entry from history tabs. newInstance
 * packs the setup intent, widget id and tab keys into arguments, and onAttach unpacks them, so
 * these fields hold values only after attach. Picking an item leads to finishWithConnection, which
 * stores the serialized request under the widget id, shows the origin name on the widget,
 * schedules updates and finishes the activity with RESULT_OK. Pressing back finishes the activity
 * without setting a result here.
 */
package app.core;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.collection.ArraySet;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ui.view.HistoryTabsHelper;
import de.talnolor.widget.services.WidgetWorker;

import java.util.Collections;

public class WidgetSettingsFragment extends BaseScreenFragment {

    private static final String ARG_SETUP_INTENT = "ARG_SETUP_INTENT";
    private static final String ARG_WIDGET_ID = "ARG_WIDGET_ID";
    private static final String ARG_WIDGET_TABS = "ARG_WIDGET_TABS";

    public Intent setupIntent;
    public int widgetId;
    /**
     * Filled in onAttach from the argument array; being a set, repeated keys are kept once.
     */
    public final ArraySet<String> widgetTabs = new ArraySet<>();

    /**
     * Return a new instance of {@link WidgetSettingsFragment} containing the given widget setup parameter.
     *
     * @param setupIntent     Setup intent which arrived from widget selection screen
     * @param widgetId        Appwidget id of created widget
     * @param preferrededTabs Widget tabs containing an array of keys
     * @return A new instance of {@link WidgetSettingsFragment}
     */
    public static WidgetSettingsFragment newInstance(Intent setupIntent, int widgetId,
                                                     String[] preferrededTabs
    ) {
        final WidgetSettingsFragment fragment = new WidgetSettingsFragment();
        final Bundle args = new Bundle();

        args.putParcelable(ARG_SETUP_INTENT, setupIntent);
        args.putInt(ARG_WIDGET_ID, widgetId);
        args.putStringArray(ARG_WIDGET_TABS, preferrededTabs);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        setTitle(R.string.haf_app_name);
        Bundle args = requireArguments();

        setupIntent = args.getParcelable(ARG_SETUP_INTENT);
        widgetId = args.getInt(ARG_WIDGET_ID);
        // The array must be non-null: Collections.addAll walks it, so a null array given to
        // newInstance throws here.
        Collections.addAll(widgetTabs, args.getStringArray(ARG_WIDGET_TABS));

        // Registered with this fragment as lifecycle owner, so the callback stops when the
        // fragment is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public final void handleOnBackPressed() {
                requireActivity().finish();
            }
        });
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View widgetView = inflater.inflate(R.layout.haf_widget_settings_screen, container, false);
        final TextView addNoteView = widgetView.findViewById(R.id.widget_add_note);
        final HistoryTabsHelper tabsHelper = new HistoryTabsHelper(this);

        // The first listener handles connection-request entries directly; the second wraps a
        // stored location into a request at the current time. The array passed here has length 1
        // or the set size, so an empty set yields a single null entry.
        tabsHelper.addTabsWithListeners(widgetView,
                R.id.tabhost_history,
                getViewNavigator(),
                (view1, element) -> finishWithConnection((RequestParams2) element.getData()),
                (view1, element) -> {
                    // history stores locations as SmartLocations
                    SmartLocation smartLocation = (SmartLocation) element.getData();
                    RequestParams2 params = new PossibleDestinationsRequest(smartLocation.getLocation(), new CalendarTime(), true);
                    finishWithConnection(params);
                }, widgetTabs.toArray(new String[1]));

        // True when at least one selected tab has entries: CONNECTION checks the connection
        // request history, STATIONTABLE checks the station-table request history when the config
        // flag is on, otherwise the station history.
        boolean historyEmpty = (widgetTabs.contains("CONNECTION")
                && History.getConnectionRequestHistory().getItems().size() > 0
        ) || (widgetTabs.contains("STATIONTABLE")
                && (MainConfig.getInstance().getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false) ? History.getStationTableRequestHistory().getItems().size() > 0 : History.getStationHistory().getItems().size() > 0)
        );
        // With entries the tabs are shown and the note hidden; otherwise the note replaces the
        // tabs.
        if (historyEmpty) {
            addNoteView.setVisibility(View.GONE);
            tabsHelper.setVisibility(View.VISIBLE);
        } else {
            addNoteView.setVisibility(View.VISIBLE);
            tabsHelper.setVisibility(View.GONE);
        }

        return widgetView;
    }

    /**
     * The key is the widget id as text, so widget 42 stores its request under "42".
     */
    public final void finishWithConnection(RequestParams2 params) {
        // set connection request data for specific widget id
        ServiceLocator.getStore("widgetdata").put(String.valueOf(widgetId), params.serialize());

        // load widget view and set text to origin name
        final RemoteViews widgetView = new RemoteViews(requireActivity().getPackageName(), R.layout.haf_widget_station_table);
        // params must carry a start location, or this line throws before the widget is touched.
        final String originName = params.getStart().getName();

        widgetView.setTextViewText(R.id.widget_top_location, originName);

        // apply the origin name to the widget and trigger an update
        AppWidgetManager.getInstance(requireActivity()).updateAppWidget(widgetId, widgetView);
        // Runs only after the stored data and the remote view update, so the scheduled updates
        // find this widget's request in place.
        WidgetWorker.scheduleUpdates(requireActivity(), widgetId);

        // report the success to the calling activity
        requireActivity().setResult(Activity.RESULT_OK, setupIntent);
        // setResult comes before finish so the caller receives RESULT_OK with the original setup
        // intent.
        requireActivity().finish();
    }

    @Override
    public final boolean supportsNavigationDrawer() {
        return false;
    }
}
