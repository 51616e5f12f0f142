/*
 * View model for a start-station form. Each LiveData below is derived from one request LiveData
 * through Transformations.map, so all of them follow the request whenever it changes and has
 * observers. Two click events are posted as true through postValue so observers can react to
 * search and now actions. Texts and flags depend on the station-table options and on MainConfig
 * settings.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.utils.StationTableOptionDescriptionProvider;

public final class StartStationViewModel {
    /**
     * Event flags; triggerSearch and triggerNow set them to true through postValue, which may be
     * called from any thread.
     */
    public final MutableLiveData<Boolean> searchClick = new MutableLiveData<>();
    public final MutableLiveData<Boolean> nowClick = new MutableLiveData<>();
    public final LiveData<String> stationDescription;
    public final LiveData<Boolean> startIsStation;
    public final LiveData<String> startName;
    public final LiveData<String> startDescription;
    public final LiveData<Boolean> nowButtonVisible;
    public final LiveData<Boolean> startValid;

    public StartStationViewModel(final MutableLiveData<PossibleDestinationsRequest> request, final StationTableOptions options) {
        // The options object passed here is used by every later mapping, so it is read again
        // whenever the request changes.
        stationDescription = Transformations.map(request, req -> describeStation(options, req));
        startIsStation = Transformations.map(request, req -> options.shouldShowOptions(req));
        startName = Transformations.map(request, this::startNameOf);
        startDescription = Transformations.map(request, req -> startDescriptionOf(options, req));
        nowButtonVisible = Transformations.map(request, StartStationViewModel::isNowButtonShown);
        // Null request gives false.
        startValid = Transformations.map(request, req -> req != null && options.hasOptions(req));
    }

    public static String describeStation(StationTableOptions options, PossibleDestinationsRequest request) {
        // Null request gives null; otherwise the text comes from an OptionDescriptionView built
        // with the request and the options context.
        return request == null ? null : OptionDescriptionView.getDescriptionText(new StationTableOptionDescriptionProvider(options.context, request), options.context.getResources()).toString();
    }

    public void triggerSearch() {
        searchClick.postValue(true);
    }

    public MutableLiveData<Boolean> getSearchClick() {
        return searchClick;
    }

    public LiveData<Boolean> getNowButtonVisible() {
        return nowButtonVisible;
    }

    public LiveData<String> getStationDescription() {
        return stationDescription;
    }

    public LiveData<Boolean> getStartIsStation() {
        return startIsStation;
    }

    public LiveData<Boolean> getStartValid() {
        return startValid;
    }

    public LiveData<String> getStartDescription() {
        return startDescription;
    }

    public LiveData<String> getStartName() {
        return startName;
    }

    public static Boolean isNowButtonShown(PossibleDestinationsRequest req) {
        // Shown only when the config flag is on (default true) and the request has a date.
        return MainConfig.getInstance().getBoolean("REQUEST_NOW_BUTTON_SHOW", true) && req != null && req.getDate() != null;
    }

    private String startDescriptionOf(final StationTableOptions options, PossibleDestinationsRequest request) {
        // && binds tighter than ||, so this returns null for a null request, a null start, or a
        // start that is not a station while multi-station tables are off.
        if (request == null || request.getStart() == null || request.getStart().getType() != Location.TYP_STATION && !MainConfig.getInstance().isMultiStationTableEnabled())
            return null;
        Location start = request.getStart();
        return start != null ? options.context.getResources().getString(R.string.haf_descr_start_station, start) : null;
    }

    public String startNameOf(final PossibleDestinationsRequest request) {
        // Same rule as startDescriptionOf.
        if (request == null || request.getStart() == null || request.getStart().getType() != Location.TYP_STATION && !MainConfig.getInstance().isMultiStationTableEnabled())
            return null;
        return request.getStart().getName();
    }

    public void triggerNow() {
        nowClick.postValue(true);
    }

    public MutableLiveData<Boolean> getNowClick() {
        return nowClick;
    }
}
