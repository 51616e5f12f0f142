/*
 * Opens a departure screen for a destinations request, choosing between a station table screen and
 * a combined connection/departure screen from an app config flag and the current route. For the
 * station table, the request is stored in DepartureRequestHolder before the screen is shown. For
 * the combined screen, the request goes to that screen's newInstance together with the flags.
 */
package app.core;

import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.app.menu.navigationactions.StationTable;

public final class ConnectionShower implements RequestSink {
    public final NavigationTarget navigator;

    public ConnectionShower(NavigationTarget navigator) {
        this.navigator = navigator;
    }

    /**
     * Delegates to RequestSink.RequestSinkDefaults, which supplies the remaining flags.
     */
    public final void request(PossibleDestinationsRequest request, boolean search) {
        RequestSink.RequestSinkDefaults.requestWithDefaults(this, request, search);
    }

    @Override
    public void request(PossibleDestinationsRequest request, boolean search, boolean forReentry, boolean setToNow) {
        // A screen of the target type that is already current is reused rather than creating a new
        // one.
        BaseScreenFragment current = navigator.getTalnolorView(true);
        // The station table path is also taken when the combined feature is on but the current
        // route is already the station table.
        if (!AppConfig.getInstance().isCombinedConnDepartureEnabled() || navigator.getCurrentRoute() == StationTable.INSTANCE) {
            StationTableRequestScreen stationTable =
                    (current instanceof StationTableRequestScreen) ? (StationTableRequestScreen) current :
                            new StationTableRequestScreen();
            // Only this newly built request gets the date change below, not the caller's object.
            PossibleDestinationsRequest reqLocal = new PossibleDestinationsRequest(request);
            if (setToNow) {
                reqLocal.setDate(DepartureRequestHolder.INSTANCE.getDate());
            }
            // The holder is updated before the screen is shown and before any search starts.
            DepartureRequestHolder.INSTANCE.update(reqLocal);

            navigator.showViewWithRoute(stationTable, StationTable.INSTANCE, 12);

            if (search) {
                StationTableRequestScreen.startSearch(stationTable, forReentry);
            }
        } else {
            CombinedConnectionDepartureScreen combined = (current instanceof CombinedConnectionDepartureScreen) ?
                    (CombinedConnectionDepartureScreen) current : new CombinedConnectionDepartureScreen();

            CombinedConnectionDepartureScreen.newInstance(combined, new PossibleDestinationsRequest(request),
                    search, forReentry, setToNow);

            navigator.showViewWithRoute(combined, CombinedConnectionDeparture.INSTANCE, 12);
        }
    }
}
