/*
 * Converts a one-field search response into a flat list of request objects. It reads the single
 * one-field-search service result and works out one time and one departure flag for the whole
 * response. It then walks each request and turns its location reference indices into Location
 * objects through locationMapper, using the result's common data. Request types other than CON,
 * STB_DEP and STB_ARR add nothing to the list.
 */
package app.core;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationDataType;
import de.talnolor.hci.model.HCIOneFieldSearchRequest;
import de.talnolor.hci.model.HCIOneFieldSearchRequestType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResult_OneFieldSearch;

import java.util.LinkedList;
import java.util.List;

/**
 * Turns a one-field search result into search requests. CON requests become ConnectionRequestParams objects;
 * STB_DEP and STB_ARR requests become PossibleDestinationsRequest objects.
 */
public final class SearchResultParser {

    /**
     * Turns each referenced HCILocation, together with the result's common data, into a Location.
     */
    public LocationResultParser locationMapper = new LocationResultParser();

    /**
     * Returns an empty list unless the result is non-null and holds exactly one service result of
     * the one-field-search type with common data. The list elements are ConnectionRequestParams or
     * PossibleDestinationsRequest.
     */
    public LinkedList parseOneFieldSearch(HCIResult result) {
        LinkedList list = new LinkedList();
        // Responses with zero or several service results are not inspected at all; only a single
        // result is read.
        if (result != null && result.getSvcResL().size() == 1) {
            HCIServiceResult sr = result.getSvcResL().get(0).getRes();
            if (sr instanceof HCIServiceResult_OneFieldSearch) {
                HCIServiceResult_OneFieldSearch srOfs = (HCIServiceResult_OneFieldSearch) sr;
                if (srOfs.getCommon() == null) {
                    return list;
                }
                List<HCILocation> locL = srOfs.getCommon().getLocL();
                // One time value is shared by every request built below; it falls back to a
                // default-constructed CalendarTime when either outDate or outTime is missing.
                CalendarTime time = null;
                if (srOfs.getOutDate() != null && srOfs.getOutTime() != null) {
                    time = HciUtils.toDateTime(srOfs.getOutDate(), srOfs.getOutTime());
                } else {
                    time = new CalendarTime();
                }

                for (HCIOneFieldSearchRequest req : srOfs.getReqL()) {
                    // The flag depends only on the result's outMode, so it has the same value for
                    // every request; it is true only for DEP, and any other or null mode gives
                    // false.
                    boolean departure = HCILocationDataType.DEP.equals(srOfs.getOutMode());
                    if (HCIOneFieldSearchRequestType.CON.equals(req.getType())) {
                        // A connection needs both ends, so a CON request missing either list is
                        // skipped rather than producing a half-filled entry.
                        if (req.getArrLocRefL().size() == 0 || req.getDepLocRefL().size() == 0) {
                            continue;
                        }

                        Location[] via = null;
                        // A null via list leaves via null and no via locations are set; an empty
                        // list gives a zero-length array that is still passed on.
                        if (req.getViaLocRefL() != null) {
                            via = new Location[req.getViaLocRefL().size()];
                            for (int i = 0; i < req.getViaLocRefL().size(); i++) {
                                // Each via reference is an index into the common location list,
                                // the same list the arrival and departure references point into.
                                via[i] = locationMapper.parseLocation(srOfs.getCommon(), locL.get(req.getViaLocRefL().get(i)));
                            }
                        }

                        // Every arrival is paired with every departure. For example, 2 arrivals
                        // and 3 departures yield 6 ConnectionRequestParams entries.
                        for (int arrIndex : req.getArrLocRefL()) {
                            for (int depIndex : req.getDepLocRefL()) {
                                // Both locations are parsed anew for each pair, so every entry
                                // gets its own Location instances, while the via array set below
                                // is the same instance for all pairs of this request.
                                Location arrivalLocation = locationMapper.parseLocation(srOfs.getCommon(), locL.get(arrIndex));
                                Location departureLocation = locationMapper.parseLocation(srOfs.getCommon(), locL.get(depIndex));
                                // The constructor takes departure first, then arrival.
                                ConnectionRequestParams configuredSearchRequest = new ConnectionRequestParams(departureLocation, arrivalLocation, time, departure);
                                if (via != null) {
                                    configuredSearchRequest.setViaLocations(via);
                                }
                                list.add(configuredSearchRequest);
                            }
                        }
                    } else if (HCIOneFieldSearchRequestType.STB_DEP.equals(req.getType())) {
                        if (req.getDepLocRefL().size() == 0) {
                            continue;
                        }
                        for (int depIndex : req.getDepLocRefL()) {
                            Location departureLocation = locationMapper.parseLocation(srOfs.getCommon(), locL.get(depIndex));
                            // Each departure reference yields one request carrying the shared time
                            // and departure flag.
                            list.add(new PossibleDestinationsRequest(departureLocation, time, departure));
                        }
                    } else if (HCIOneFieldSearchRequestType.STB_ARR.equals(req.getType())) {
                        if (req.getArrLocRefL().size() == 0) {
                            continue;
                        }
                        for (int arrIndex : req.getArrLocRefL()) {
                            Location arrivalLocation = locationMapper.parseLocation(srOfs.getCommon(), locL.get(arrIndex));
                            // The arrival location goes into the same constructor slot that
                            // STB_DEP fills with a departure; the object records no other
                            // difference, and the departure flag still comes from outMode.
                            list.add(new PossibleDestinationsRequest(arrivalLocation, time, departure));
                        }
                    }
                }
            }
        }
        // When nothing qualifies, the result is an empty list, never null.
        return list;
    }
}
