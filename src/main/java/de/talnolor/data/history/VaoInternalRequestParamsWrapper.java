/*
 * Turns an external trip-search favorite back into ConnectionRequestParams. It converts origin,
 * destination and vias with toLocation, sets the time to the current time, and keeps the favorite
 * to supply the alias and external id.
 */
package de.talnolor.data.history;

import app.core.CalendarTime;
import app.core.ConnectionRequestParams;

public class VaoInternalRequestParamsWrapper extends ConnectionRequestParams {

    public final HAFExternalFavoriteTripSearch favoriteSearch;

    public VaoInternalRequestParamsWrapper(HAFExternalFavoriteTripSearch tripSearch) {
        super(
            VaoInternalLocationWrapperKt.toLocation(tripSearch.getOrigin()),
            VaoInternalLocationWrapperKt.toLocation(tripSearch.getDestination()),
            new CalendarTime()
        );
        favoriteSearch = tripSearch;
        if(tripSearch.getVias() != null) {
            int viaIdx = 0;
            for(HAFExternalFavoriteLocation viaLocation : tripSearch.getVias()) {
                // Vias fill consecutive slots from 0 in the favorite's order.
                setVia(viaIdx, VaoInternalLocationWrapperKt.toLocation(viaLocation));
                viaIdx++;
            }
        }
    }

    public VaoInternalRequestParamsWrapper(VaoInternalRequestParamsWrapper other) {
        // A copy is built again from the same favorite, so it gets a new current time rather than
        // the other object's time.
        this(other.favoriteSearch);
    }

    public String getAlias() {
        return favoriteSearch.getTitle();
    }

    public String getExtID() {
        return favoriteSearch.getExternalReferenceId();
    }

}
