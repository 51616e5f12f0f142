/*
 * Drives the location search list. Rows come in a fixed order: notices first, then option rows
 * such as current position or nearby search, then suggestions. While an error is shown, the whole
 * list is one error row. View types are 1 for a suggestion, 2 for the error, 3 for a notice and 4
 * for an option. setSuggestions rebuilds the option rows, and clicks go to a listener that must be
 * a LocationSearchFragment.AdapterCallback.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.locationsearch.notice.LocationSearchNoticeView;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.AppUtils;

import java.util.ArrayList;
import java.util.regex.Pattern;

public final class LocationSearchAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final LocationSearchOptions settings;
    @Nullable
    public SearchResults suggestions;
    @NonNull
    public final ArrayList<LocationOption> specialItems = new ArrayList<>();
    /**
     * Notices leave this list when their close button is pressed.
     */
    public final ArrayList<LocationSearchNotice> notices = new ArrayList<>();
    @Nullable
    public SelectionListener listener;
    /**
     * Must be set before setSuggestions, because only an empty or null text adds option rows.
     */
    @Nullable
    public String searchText;
    /**
     * Passed to each suggestion item as its geo point.
     */
    @Nullable
    public GeoPoint origin;
    @Nullable
    public CharSequence errorMessage;
    /**
     * Whether or not to show the error view if there's an error message to show. Defaults to true.
     */
    public boolean showError = true;


    public LocationSearchAdapter2(final Context context, final LocationSearchOptions searchOptions) {
        Pattern.compile("(\\w*)");
        this.context = context;
        this.settings = searchOptions;
    }

    /**
     * For example, with three notices only index 0 gets true. This runs again after a removal so
     * that the new head is marked.
     */
    public final void markFirstNotice() {
        // Only the first notice is flagged as the first entry.
        for (int i = 0; i < notices.size(); i++) {
            LocationSearchNotice notice = notices.get(i);
            notice.setFirstEntry(i == 0);
        }
    }

    @Override
    public final int getItemCount() {
        // For example, 1 notice, 2 options and 5 suggestions give 8. A shown error gives 1
        // whatever the lists hold.
        int count = 0;
        if (showError && errorMessage != null) {
            return 1;
        }
        if (suggestions != null) {
            count += specialItems.size() + suggestions.size() + notices.size();
        }
        return count;
    }

    @Override
    public final long getItemId(final int position) {
        // The error row gets -1.
        if (getItemViewType(position) == 2) {
            // The error view gets a fixed id.
            return -1;
        }
        // Position 0 gives -2 and position 3 gives -5, so these ids never meet the error id.
        if (position < notices.size() + specialItems.size()) {
            // Notices and options get fixed ids below the error view id.
            return -2 - position;
        }
        // Ids of suggestions are derived from the location names.
        final Location location = suggestions.get(position - notices.size() - specialItems.size()).location;
        // Two suggestions with equal names get equal ids.
        return location.getName().hashCode();
    }

    @Override
    public final int getItemViewType(final int position) {
        // While the error is shown, every position reports type 2.
        if (showError && errorMessage != null) {
            return 2;
        }
        // For example, with 2 notices and 1 option, positions 0 and 1 are notices, 2 is the option
        // and 3 onward are suggestions.
        if (position < notices.size()) {
            return 3;
        }
        if (position < (notices.size() + specialItems.size())) {
            return 4;
        }
        return 1;
    }

    @Override
    public final void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Option rows and suggestion rows share this holder, and the offset past the notices tells
        // them apart. For example, with 1 notice and 2 options, position 3 gives spacing 2, which
        // is suggestion 0, and position 2 gives option 1.
        if (holder instanceof LocationViewHolder) {
            final int spacing = position - notices.size();
            if (spacing >= specialItems.size()) {
                LocationViewHolder locationHolder = (LocationViewHolder) holder;
                final int shiftedPosition = spacing - specialItems.size();
                // A position past the suggestions leaves the item null and throws below.
                final SuggestionItem searchItem = shiftedPosition < suggestions.size() ? suggestions.get(shiftedPosition) : null;
                if (searchItem == null) {
                    throw new RuntimeException("Illegal adapter contents! Received LocationViewHolder, but did not find suggestion.");
                }

                HighlightedLocationItem item = new HighlightedLocationItem(searchItem.location, context, settings.detailedLocationItems);
                item.setQuery(searchText);
                item.setState(searchItem);
                item.setGeoPoint(origin);
                // A history entry followed by a non-history entry gets the darker divider.
                item.setSuggestionCount(searchItem.fromHistory
                        && shiftedPosition < suggestions.size() - 1
                        && !suggestions.get(shiftedPosition + 1).fromHistory
                        ? R.color.haf_divider_dark : R.color.haf_divider);
                // Passes the suggestion index, not the adapter position, so the click handler can
                // look the item up in suggestions.
                locationHolder.bindLocation(shiftedPosition, item);
            }
            else {
                LocationViewHolder vh2 = (LocationViewHolder) holder;
                vh2.bindCurrent(new LocationActionItem(context, specialItems.get(spacing)));
            }
        } else if (holder instanceof ErrorViewHolder) {
            ErrorViewHolder vh2 = (ErrorViewHolder) holder;
            vh2.errorText.setText(errorMessage);
        } else if (holder instanceof NoticeViewHolder) {
            // Positions past the notice list bind nothing.
            if (position < notices.size()) {
                ((NoticeViewHolder) holder).bind(notices.get(position));
            }
        }
    }

    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // Types 1 and 4 share the location layout. Any type other than 1 to 4 throws.
        switch (viewType) {
            case 1:
            case 4: {
                // location item
                View view1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_location, parent, false);
                return new LocationViewHolder((LocationView) view1);
            }
            case 3: {
                return new NoticeViewHolder(new LocationSearchNoticeView(context));
            }
            case 2: {
                // error item
                View errorView = LayoutInflater.from(context).inflate(R.layout.haf_view_locationsearch_error, parent, false);
                errorView.setTag("errorview");
                return new ErrorViewHolder(errorView);
            }
            default:
                throw new IllegalArgumentException("Unsupported viewType " + viewType);
        }
    }

    /**
     * Adjusts the shown suggestions
     *
     * @param suggestions The suggestions
     */
    public final void setSuggestions(@NonNull final SearchResults suggestions) {
        // The adapter keeps its own SearchResults and adds the given entries to it at the end.
        this.suggestions = new SearchResults();
        this.specialItems.clear();

        // Option rows appear only without search text and in this fixed order. Most also need a
        // settings switch and some a config flag; the camera row needs only its flag. For example,
        // empty text with current position and nearby stations enabled yields two rows, because
        // SLV_NEARBY_IN_LIST defaults to true.
        if (searchText == null || searchText.isEmpty()) {
            if (settings.showCurrentPosition) {
                specialItems.add(new LocationOption(LocationOption.LocationOptionType.CURRENT_POS, context.getString(R.string.haf_current_position), R.drawable.haf_ic_currpos));
            }
            if (settings.showNearbyStations && AppConfig.getInstance().getBoolean("SLV_NEARBY_IN_LIST", true)) {
                specialItems.add(new LocationOption(LocationOption.LocationOptionType.SEARCH_NEARBY, context.getString(R.string.haf_locationadapter_nearby_location), R.drawable.haf_ic_nearby));
            }
            if (settings.showNearbyJourney) {
                specialItems.add(new LocationOption(LocationOption.LocationOptionType.SEARCH_TRIP, context.getString(R.string.haf_locationadapter_nearby_journey), R.drawable.haf_ic_mytrain));
            }
            if (settings.showMapSelection && AppConfig.getInstance().getBoolean("LOCATION_SEARCH_SELECT_FROM_MAP", false)) {
                specialItems.add(new LocationOption(LocationOption.LocationOptionType.SEARCH_MAP, context.getString(R.string.haf_location_search_map), R.drawable.haf_map_map_inactive));
            }
            if (settings.showPoiNearby && AppConfig.getInstance().getBoolean("LOCATION_SEARCH_POI_NEARBY", false)) {
                specialItems.add(new LocationOption(LocationOption.LocationOptionType.POI_NEARBY, context.getString(R.string.haf_location_poi_nearby), R.drawable.haf_loc_poi));
            }
            if (AppConfig.getInstance().getBoolean("LOCATION_SEARCH_VIA_CAMERA", false)) {
                specialItems.add(new LocationOption(LocationOption.LocationOptionType.CAMERA, context.getString(R.string.haf_locationadapter_camera_location), R.drawable.haf_ic_camera));
            }
        }

        this.suggestions.addAll(suggestions);
        notifyDataSetChanged();
    }

    /**
     * Sets or clears the error message to display.
     *
     * @param errorMessage The error message to display.
     */
    public final void setErrorMessage(@Nullable final CharSequence errorMessage) {
        // A non-null message collapses the list to the single error row while showError is true.
        // Null restores the normal rows.
        this.errorMessage = errorMessage;
        notifyDataSetChanged();
    }

    public interface SelectionListener {
        void onCurrentPositionClick(int mode);
    }

    public final class NoticeViewHolder extends RecyclerView.ViewHolder {

        public final LocationSearchNoticeView noticeView;

        public NoticeViewHolder(@NonNull final LocationSearchNoticeView itemView) {
            super(itemView);
            noticeView = itemView;
        }

        public final void bind(final LocationSearchNotice notice) {
            View.OnClickListener listener = notice.getOnCloseButtonClickListener();
            // Wraps the listener the notice already had. That listener runs first, then the notice
            // is removed, the first entry is re-marked and the list refreshed.
            notice.setOnCloseButtonClickListener(v -> {
                if (listener != null) {
                    listener.onClick(v);
                }
                notices.remove(notice);
                markFirstNotice();
                notifyDataSetChanged();
            });
            noticeView.setNotice(notice);
        }
    }

    public static final class ErrorViewHolder extends RecyclerView.ViewHolder {

        public final TextView errorText;

        public ErrorViewHolder(final View itemView) {
            super(itemView);
            errorText = itemView.findViewById(R.id.text_error_message);
        }
    }

    public final class LocationViewHolder extends RecyclerView.ViewHolder {

        public final static int FIRST_INDEX = 0;
        public final LocationView view;

        public LocationViewHolder(final LocationView view) {
            super(view);
            this.view = view;
        }

        public final void bindLocation(final int pos, final HighlightedLocationItem item) {
            view.setViewModel(item);
            // pos is an index into suggestions, as passed from onBindViewHolder.
            view.setOnClickListener(v -> onLocationClick(item, pos, v));
        }

        /**
         * The listener is cast to LocationSearchFragment.AdapterCallback. Any other listener type
         * throws here. The pending search is cancelled and the keyboard hidden even when no
         * location is selected afterwards.
         */
        private void onLocationClick(final HighlightedLocationItem item, final int pos, final View v) {
            Location location = item.getLocation();
            if (listener != null) {
                LocationSearchFragment.AdapterCallback callback = (LocationSearchFragment.AdapterCallback) listener;
                callback.dialog.viewModel.onPositioningStopped();
                AppUtils.hideKeyboard(callback.dialog.requireContext(), callback.dialog.inputField);
                // A location with an empty name ends the click here, after the positioning stop
                // and keyboard hiding above.
                if (location.getName().length() > 0) {
                    // Favorites are tracked as such, even when they also came from history.
                    if (History.isFavorite(location)) {
                        Webbug.trackEvent("locationsearch-favorite-selected");
                    } else {
                        LocationSearchAdapter2 adapter = callback.dialog.adapter;
                        // The suggestion at pos in the dialog's adapter decides the event. An
                        // index out of range counts as a plain result.
                        final SuggestionItem result = pos < adapter.suggestions.size() ? adapter.suggestions.get(pos) : null;
                        if (result != null && result.fromHistory) {
                            Webbug.trackEvent("locationsearch-history-selected");
                        } else {
                            Webbug.trackEvent("locationsearch-result-selected");
                        }
                    }
                    callback.dialog.handleLocation(location);
                }
            }
        }

        public final void bindCurrent(final LocationActionItem action) {
            view.setViewModel(action);
            view.setOnClickListener(v -> onCurrentClick(action, v));
        }

        private void onCurrentClick(final LocationActionItem actionItem, final View v) {
            if (listener != null) {
                LocationOption option = actionItem.getAction();
                LocationSearchFragment.AdapterCallback callback = (LocationSearchFragment.AdapterCallback) listener;
                callback.dialog.viewModel.onPositioningStopped();
                AppUtils.hideKeyboard(callback.dialog.requireContext(), callback.dialog.inputField);
                // The option type is told apart by its ordinal.
                switch (option.getType().ordinal()) {
                    case 0:
                        Webbug.trackEvent("locationsearch-currentposition-selected");
                        // Current position is handed over as a new Location named with the
                        // current-position string.
                        callback.dialog.handleLocation(new Location(callback.dialog.requireContext().getString(R.string.haf_current_position), 98));
                        break;
                    case 1:
                        Webbug.trackEvent("locationsearch-stationsnearby-pressed");
                        // Option types 1 and 2 hand modes 2 and 4 to the callback.
                        callback.onCurrentPositionClick(2);
                        break;
                    case 2:
                        callback.onCurrentPositionClick(4);
                        break;
                    // The map handler is set on the screen's view model before the screen is
                    // shown.
                    case 4: {
                        Webbug.trackEvent("locationsearch-frommap-pressed");
                        LocationSearchFragment dialog = callback.dialog;
                        MapScreen mapScreen = new MapScreen();
                        Bundle arguments = MapScreen.Factory.buildKeyArguments("picker");
                        arguments.putBoolean("de.talnolor.maps.screen.ARG_SHOW_MIN_CONTAINER", false);
                        mapScreen.setArguments(arguments);
                        mapScreen.setTitle(dialog.getString(R.string.haf_location_search_map));
                        ScreenNavigator2 navigation = dialog.getViewNavigator();
                        MapViewModel model = MapViewModel.forScreen(dialog.requireActivity(), mapScreen);
                        model.setMapCallback(new MapLocationPickHandler(navigation, model));
                        navigation.showView(mapScreen, 7);
                        break;
                    }
                    // The camera screen is told where to deliver its result through the target
                    // key.
                    case 5: {
                        BaseScreenFragment screen = callback.dialog;
                        CameraInputScreen cameraScreen = new CameraInputScreen();
                        Bundle arguments = new Bundle();
                        arguments.putString("LocationCameraInputScreen.LocationResultTarget",
                                "LocationSearchScreen.locationCameraInput");
                        cameraScreen.setArguments(arguments);
                        screen.getViewNavigator().showView(cameraScreen, 7);
                        break;
                    }
                    // Ordinal 3 and any ordinal past 5 do nothing.
                    default:
                        break;
                }
            }
        }
    }
}
