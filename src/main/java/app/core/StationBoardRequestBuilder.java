/*
 * Builds a station board service request for a departure or arrival board and parses the result
 * into revitalisation entries. buildRequest wraps one STATION_BOARD request frame in the base
 * request. It takes date and time from the request's journey times or from now, adds duration and
 * journey limits from app config, a product filter, a direction and a code link.
 */
package app.core;

import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_StationBoard;
import de.talnolor.hci.model.HCIStationBoardType;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;

public final class StationBoardRequestBuilder extends HciRequestFactory {
    /**
     * getOptions returns this same instance, so callers change these options in place.
     */
    public TripFactory options = new TripFactory();

    public StationBoardRequestBuilder(String mgate, String aid, HciInterfaceAuthentication auth, HciInterfaceConfiguration cfg, HciInterfaceClient client) {
        super(mgate, aid, auth, cfg, client);
    }

    public HCIRequest buildRequest(PossibleDestinationsRequest req, CalendarTime now) {
        HCIRequest request = createBaseRequest();
        LinkedList<HCIServiceRequestFrame> svcReqL = new LinkedList<>();
        HCIServiceRequestFrame sRF = new HCIServiceRequestFrame();
        sRF.setCfg(createRequestConfig());
        sRF.setMeth(HCIServiceMethod.STATION_BOARD);
        HCIServiceRequest_StationBoard reqStationBoard = new HCIServiceRequest_StationBoard();
        // With a journey set, the board time is the train time on the board's own side when the
        // other side's time is absent. For example, a departure board with no arrival time uses
        // the departure time, or the current time if that is missing too. Otherwise time stays
        // null, and the opposite train time is sent with the train id.
        if (req.getJourney() != null) {
            CalendarTime time = null;
            if (req.isDepart() && req.getTrainArrivalTime() == null) {
                time = req.getTrainDepartureTime() != null ? req.getTrainDepartureTime() : new CalendarTime();
            } else if (!req.isDepart() && req.getTrainDepartureTime() == null) {
                time = req.getTrainArrivalTime() != null ? req.getTrainArrivalTime() : new CalendarTime();
            }
            CalendarTime date = time;
            if (date != null) {
                reqStationBoard.setDate(TalnolorConverters.dateToCompact(date));
                reqStationBoard.setTime(TalnolorConverters.formatDate(date));
            } else if (req.isDepart()) {
                reqStationBoard.setDate(TalnolorConverters.dateToCompact(req.getTrainArrivalTime()));
                reqStationBoard.setATimeS(TalnolorConverters.formatDate(req.getTrainArrivalTime()));
                reqStationBoard.setJid(req.getTrainId());
            } else {
                reqStationBoard.setDate(TalnolorConverters.dateToCompact(req.getTrainDepartureTime()));
                reqStationBoard.setDTimeS(TalnolorConverters.formatDate(req.getTrainDepartureTime()));
                reqStationBoard.setJid(req.getTrainId());
            }
        } else if (now != null) {
            reqStationBoard.setDate(TalnolorConverters.dateToCompact(now));
            reqStationBoard.setTime(TalnolorConverters.formatDate(now));
        }
        // Both limits default to 0 and are sent only when positive, so a config value of 0 or
        // below leaves the field unset.
        int dur = AppConfig.getInstance().getInt(0, "STATIONTABLE_REQUEST_MAX_DURATION");
        int maxJny = AppConfig.getInstance().getInt(0, "STATIONTABLE_REQUEST_MAX_JOURNEY");
        if (dur > 0) {
            reqStationBoard.setDur(dur);
        }
        if (maxJny > 0) {
            reqStationBoard.setMaxJny(maxJny);
        }
        reqStationBoard.setType(req.isDepart() ? HCIStationBoardType.DEP : HCIStationBoardType.ARR);
        if (req.getStart() != null) {
            reqStationBoard.setStbLoc(LocationConverter.toTalnolorLocation(req.getStart()));
        }
        LinkedList<HCIJourneyFilter> lstJourneyFilter = new LinkedList<>();
        // A product filter is added only for a non-null, non-empty products value, as a PROD
        // filter in BIT mode. The filter list is set on the request even when it is empty.
        if (!(req.getProducts() == null || req.getProducts().length() <= 0)) {
            HCIJourneyFilter ProductFilter = new HCIJourneyFilter();
            ProductFilter.setType(HCIJourneyFilterType.PROD);
            ProductFilter.setMode(HCIJourneyFilterMode.BIT);
            ProductFilter.setValue(req.getProducts());
            lstJourneyFilter.add(ProductFilter);
        }
        reqStationBoard.setJnyFltrL(lstJourneyFilter);
        // Only the first possible destination is used as the direction. possibleDestinations must
        // be non-null because its length is read directly.
        if (req.possibleDestinations.length > 0) {
            reqStationBoard.setDirLoc(LocationConverter.toTalnolorLocation(req.possibleDestinations[0]));
        }
        if (req.stationBoardUrl != null) {
            reqStationBoard.setQrCode(req.stationBoardUrl);
        }
        sRF.setReq(reqStationBoard);
        svcReqL.add(sRF);
        request.setSvcReqL(svcReqL);
        return request;
    }

    public TripFactory getOptions() {
        return this.options;
    }

    /**
     * Parsing goes to a new LocationResultParser on each call.
     */
    public ArrayList<RevitalisationEntry> parseResult(HCIResult result) {
        return new LocationResultParser().parseRevitalizedLocations(result);
    }
}
