/*
 * Builds HCI journey-details requests from journey handles. A request holds either one service
 * request or a batch in which each handle becomes a numbered frame. Single requests are wrapped by
 * the inherited buildServiceRequest. Batch requests build their frames by hand from
 * createBaseRequest and createRequestConfig. A JourneyDetailsMapper is kept in a public field and
 * returned by getCache.
 */
package app.core;

import de.talnolor.data.JourneyHandle;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_JourneyDetails;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;

public final class HciJourneyRequestBuilder extends HciRequestFactory {

	public JourneyDetailsMapper cache = new JourneyDetailsMapper();

	public HciJourneyRequestBuilder(String client, String lang, HciInterfaceAuthentication auth, HciInterfaceConfiguration configuration, HciInterfaceClient interfaceClient) {
		super(client, lang, auth, configuration, interfaceClient);
	}

	/**
	 * Only the journey id is always set. The date, departure time and departure location are added
	 * only when the handle carries them.
	 */
	public HCIRequest buildJourneyDetailsRequest(JourneyHandle handle) {
		if (handle == null)
			throw new IllegalArgumentException("parameter may not be null");

		HCIServiceRequest_JourneyDetails reqJourneyDetails = new HCIServiceRequest_JourneyDetails();
		reqJourneyDetails.setJid(handle.getData());
		if (handle.getReferenceDate() != null) reqJourneyDetails.setDate(TalnolorConverters.dateToCompact(handle.getReferenceDate()));
		if (handle.getReferenceStop() != null) {
			// Only a non-negative departure time is sent. A negative value skips the time but
			// still lets the location be set.
			int t = handle.getReferenceStop().getDepartureTime();
			if (t >= 0) reqJourneyDetails.setDTime(TalnolorConverters.formatDate(new CalendarTime(0, t)));
			reqJourneyDetails.setDLoc(LocationConverter.toTalnolorLocation(handle.getReferenceStop().getLocation()));
		}
		return buildServiceRequest(reqJourneyDetails, HCIServiceMethod.JOURNEY_DETAILS);
	}

	public JourneyDetailsMapper getCache() {
		return cache;
	}

	/**
	 * An empty list is rejected with IllegalArgumentException. A null list fails earlier, at
	 * size().
	 */
	public HCIRequest buildJourneyDetailsBatchRequest(ArrayList<JourneyHandle> handles) {
		if (handles.size() == 0) {
			throw new IllegalArgumentException("No JourneyHandles provided");
		} else {
			HCIRequest batchRequest = createBaseRequest();
			ArrayList<HCIServiceRequestFrame> requestList = new ArrayList<>();
			for (int i = 0; i < handles.size(); i++) {
				HCIServiceRequestFrame subRequest = new HCIServiceRequestFrame();
				subRequest.setCfg(createRequestConfig());
				subRequest.setMeth(HCIServiceMethod.JOURNEY_DETAILS);
				// Each frame id is its handle's list index as a string. For example, the third
				// handle gets id "2".
				subRequest.setId(String.valueOf(i));
				HCIServiceRequest_JourneyDetails reqJourneyDetails = new HCIServiceRequest_JourneyDetails();
				// Batch frames carry only the journey id, with no reference date, time or
				// location, unlike the single request.
				reqJourneyDetails.setJid(handles.get(i).getData());
				subRequest.setReq(reqJourneyDetails);
				requestList.add(subRequest);
			}
			batchRequest.setSvcReqL(requestList);
			return batchRequest;
		}
	}
}
