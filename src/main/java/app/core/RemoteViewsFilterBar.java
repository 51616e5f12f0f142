/*
 * Builds the filter button bar of a nearby-departures home screen widget inside a RemoteViews. The
 * constructor reads the widget's stored filter mask, its usable width and the button metrics once.
 * updateFilterBar then inflates the bar's stub and works out how many product group buttons fit or
 * are configured. It gives each button an icon, accessibility text and a selection background, and
 * when clickable, a broadcast to NearbyDeparturesWidgetReceiver carrying the mask the widget
 * should switch to. An optional favorite button, filled after the groups, uses the mask -1 for
 * favorites.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.WidgetUtils;
import de.talnolor.widget.services.NearbyDeparturesWidgetReceiver;

public final class RemoteViewsFilterBar {
    public final Context context;
    public final RemoteViews views;
    public final int widgetId;
    public final int filterMask;
    public final int availableWidth;
    public final int buttonSize;
    public final int minGap;
    public final boolean favoriteEnabled;
    public final boolean clickable;

    public RemoteViewsFilterBar(@NonNull Context context, RemoteViews remoteViews, int widgetId, boolean clickable) {
        this.context = context;
        views = remoteViews;
        this.widgetId = widgetId;
        filterMask = new NearbyWidgetStorage(context).getFilter(widgetId);
        int widgetWidth = WidgetUtils.getAppWidgetWidthInPixel(context, widgetId);
        int paddingHorizontal = context.getResources().getDimensionPixelSize(R.dimen.haf_padding_content);
        // Padding is subtracted on both sides; for example, a 400 px wide widget with 16 px
        // padding leaves 368 px for buttons.
        availableWidth = widgetWidth - paddingHorizontal * 2;
        buttonSize = context.getResources().getDimensionPixelSize(R.dimen.haf_widget_nearbydepartures_filter_bar_button_size);
        minGap = context.getResources().getDimensionPixelSize(R.dimen.haf_widget_nearbydepartures_filter_bar_button_min_gap);
        MainConfig config = MainConfig.getInstance();
        // When true, updateFilterBar gives up one group slot for the favorite button.
        favoriteEnabled = config.getBoolean("WIDGET_NEARBY_DEPARTURES_FILTER_BAR_FAVORITE", false);
        this.clickable = clickable;
    }

    public final void updateFilterBar() {
        final ProductGroupResourceProvider groupProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_nearby_departures);
        // The stub's layout is set first and then the stub is made visible, which inflates the bar
        // inside the widget.
        views.setInt(R.id.widget_nearbydepartures_filter_stub, "setLayoutResource", R.layout.haf_widget_nearbydepartures_filter_bar);
        views.setViewVisibility(R.id.widget_nearbydepartures_filter_stub, View.VISIBLE);
        // Button ids come from a resource array indexed by group position, so it needs an entry
        // for every index the loop below reaches.
        final int[] buttonIds = AppUtils.getResourceArray(context, R.array.widget_nearbydepartures_filter_bar_button_ids);
        int availableGroups = 0;

        MainConfig config = MainConfig.getInstance();
        boolean scalable = config.getBoolean("WIDGET_NEARBY_DEPARTURES_FILTER_BAR_SCALABLE", false);
        if (scalable) {           // show as much filters as can be displayed
            // Counts up while the buttons and gaps of the next count still fit in availableWidth.
            // For example, 368 px with 48 px buttons and 8 px gaps ends at 6, which needs 328 px.
            while (availableGroups * minGap + (availableGroups + 1) * buttonSize <= availableWidth) {
                availableGroups++;
            }
        } else {            // read configured filter count to show
            // In fixed mode the count comes from configuration instead of from the width.
            availableGroups = config.getInt(0, "WIDGET_NEARBY_DEPARTURES_FILTER_BAR_FILTER_COUNT");
        }

        if (favoriteEnabled) {
            // A count of 0 becomes -1 here, and then no group buttons are drawn.
            availableGroups -= 1;   // reduce available tab count by 1 to leave space for favorite tab
        }

        // Stops at whichever is smaller, the number of groups or the slots available.
        for (int i = 0; i < groupProvider.getGroupCount() && i < availableGroups; i++) {
            final int buttonId = buttonIds[i];

            int groupIconId = groupProvider.getGroupIconResId(i);
            int groupMask = groupProvider.getGroupMask(i);
            String groupName = groupProvider.getGroupName(i);

            // A group shows as selected only when the mask is positive and shares a bit with the
            // group, so 0 and -1 (favorites) select no group.
            boolean selected = filterMask > 0 && (filterMask & groupMask) != 0;

            boolean combined = config.getBoolean("WIDGET_NEARBY_DEPARTURES_FILTER_BAR_COMBINED", false);
            // Combined mode: the click mask toggles this group's bits in the current mask, e.g.
            // current 0b0101 with group 0b0001 gives 0b0100; while favorites (-1) are active, the
            // plain group mask is sent.
            if (combined) {
                if (filterMask != -1) {
                    groupMask = groupMask ^ filterMask;
                }
            } else {
                // Single mode: tapping the group that alone makes up the current filter sends 0,
                // and other groups send their own mask; e.g. filter 4 on group 4 gives 0.
                if (filterMask == groupMask) {
                    groupMask = 0;
                }
            }

            // restore layout resource and visibility
            views.setInt(buttonId, "setLayoutResource", R.layout.haf_widget_nearbydepartures_filter_bar_button);
            views.setViewVisibility(buttonId, View.VISIBLE);

            if (clickable) {
                Intent intent = new Intent(context, NearbyDeparturesWidgetReceiver.class);
                intent.setAction("widget.nearbydepartures.filter");
                intent.putExtra("widget.nearbystations.id", widgetId);
                intent.putExtra("widget.nearbydepartures.filter", groupMask);
                // The intent's own URI, which includes its extras, becomes its data, so the
                // intents of different buttons are not filterEquals; otherwise getBroadcast with
                // the same request code would hand back one shared PendingIntent, and
                // FLAG_UPDATE_CURRENT would give every button the last button's mask.
                intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

                // The widget id is the request code, which keeps bars of different widgets apart;
                // FLAG_IMMUTABLE means the sender cannot fill in or change the extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(buttonId, pendingIntent);
            }

            String selectedText = selected ? context.getString(R.string.haf_widget_accessibility_filter_state_selected) : context.getString(R.string.haf_widget_accessibility_filter_state_not_selected);
            // The accessibility text joins the group name with the selected or not-selected state
            // string.
            String contentDescription = context.getString(R.string.haf_widget_accessibility_filter, groupName, selectedText);
            views.setContentDescription(buttonId, contentDescription);
            // The group icon is scaled to buttonSize pixels before it is set as the button's
            // bitmap.
            Bitmap scaledMapBitmap = GraphicUtils.getScaledBitmapOrNull(context, groupIconId, buttonSize);
            views.setImageViewBitmap(buttonId, scaledMapBitmap);

            if (selected) {
                views.setInt(buttonId, "setBackgroundResource", R.drawable.haf_product_selection);
            }
        }

        // favorite logic
        if (favoriteEnabled) {
            // show favorite filter item
            boolean favoriteSelected = filterMask == -1;

            // The favorite button toggles: while favorites are active it sends 0, otherwise -1.
            int favoriteMask = favoriteSelected ? 0 : -1;

            int favoriteButtonId = R.id.widget_nearbydepartures_filter_bar_button_favorite;
            views.setInt(favoriteButtonId, "setLayoutResource", R.layout.haf_widget_nearbydepartures_filter_bar_button);
            views.setViewVisibility(favoriteButtonId, View.VISIBLE);

            int favoriteIconId = R.drawable.haf_ic_filter_favorite;
            Bitmap favoriteIcon = GraphicUtils.getScaledBitmapOrNull(context, favoriteIconId, buttonSize);
            views.setImageViewBitmap(favoriteButtonId, favoriteIcon);

            if (favoriteSelected) {
                views.setInt(favoriteButtonId, "setBackgroundResource", R.drawable.haf_product_selection);
            }

            String selected  = favoriteSelected ? context.getString(R.string.haf_widget_accessibility_filter_state_selected) : context.getString(R.string.haf_widget_accessibility_filter_state_not_selected);
            String accessibilityDescription = context.getString(R.string.haf_widget_accessibility_filter, context.getString(R.string.haf_descr_filter_favorites), selected);
            views.setContentDescription(favoriteButtonId, accessibilityDescription);

            if (clickable) {
                Intent favoriteIntent = new Intent(context, NearbyDeparturesWidgetReceiver.class);
                favoriteIntent.setAction("widget.nearbydepartures.filter");
                favoriteIntent.putExtra("widget.nearbystations.id", widgetId);
                favoriteIntent.putExtra("widget.nearbydepartures.filter", favoriteMask);
                // Same distinct data as the group buttons, so the favorite intent keeps its own
                // mask under the shared request code.
                favoriteIntent.setData(Uri.parse(favoriteIntent.toUri(Intent.URI_INTENT_SCHEME)));

                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, favoriteIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(favoriteButtonId, pendingIntent);
            }
        }
    }
}
