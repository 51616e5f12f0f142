/*
 * Builds HCI service requests on top of LocationRequestBuilder. One is a location search limited
 * to points of interest with a META filter; the other is an event search for one date. Both fill a
 * service request model and pass it to buildServiceRequest together with the service method.
 */
package app.core;

import android.content.Context;

import de.talnolor.hci.model.HCILocationFilter;
import de.talnolor.hci.model.HCILocationFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_EventLocGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_LocSearch;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

public final class LocationSearchRequest extends LocationRequestBuilder
{

	public LocationSearchRequest(String url, String version, HciInterfaceAuthentication hciinterfaceauthentication, HciInterfaceConfiguration hciinterfaceconfiguration, HciInterfaceClient hciinterfaceclient, Context context, String extension)
	{
		super(url, version, hciinterfaceauthentication, hciinterfaceconfiguration, hciinterfaceclient, context, extension);
	}

	public final HCIRequest buildLocSearch(JourneyRequest journeyrequest)
	{
		HCIServiceRequest_LocSearch hciservicerequest_locsearch = new HCIServiceRequest_LocSearch();
		// POIs are requested and stops excluded, so the result holds no stations.
		hciservicerequest_locsearch.setGetPOIs(Boolean.valueOf(true));
		hciservicerequest_locsearch.setGetStops(Boolean.valueOf(false));
		// The search text is taken from the request's profile field.
		hciservicerequest_locsearch.setQuery(journeyrequest.profile);

		HCILocationFilter hcilocationfilter = new HCILocationFilter();
		hcilocationfilter.setType(HCILocationFilterType.META);
		// The META filter value is the BookingTypes name for the request's minChangeTime.
		hcilocationfilter.setValue(BookingTypes.typeName(journeyrequest.minChangeTime));
		hciservicerequest_locsearch.getLocFltrL().add(hcilocationfilter);
		return buildServiceRequest(hciservicerequest_locsearch, HCIServiceMethod.LOC_SEARCH);
	}

	/**
	 * Builds the event search (EventLocGeoPos) for the events on the given day.
	 */
	public final HCIRequest buildLocSearch(CalendarTime date)
	{
		HCIServiceRequest_EventLocGeoPos request = new HCIServiceRequest_EventLocGeoPos();
		// The date is sent in compact form by TalnolorConverters.dateToCompact.
		request.setDate(TalnolorConverters.dateToCompact(date));
		return buildServiceRequest(request, HciConnectionUtilsKt.getEventLocGeoPos());
	}
}
