/*
 * Trip search request model that also implements both journey request option interfaces and adds
 * no members.
 */
package app.core;

import de.talnolor.hci.model.HCIServiceRequest_TripSearch;

public final class TripSearchRequest extends HCIServiceRequest_TripSearch implements JourneyRequestOptions, JourneyRequestOptions2 {
}
