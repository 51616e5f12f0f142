/*
 * Wraps one HCI journey and its common lookup data as the app's stop list and tree node. The
 * constructor does all the work at once. It gathers messages, takes the route polyline, and builds
 * lists of service days, product names and numbers, directions and attributes, each tied to a stop
 * range or to the whole trip. It then builds and caches a Stop for every stop. Later getters
 * mostly return these prepared lists, or read the journey again for counts, delay and date.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCIServiceResult_JourneyDetails;

import java.util.ArrayList;
import java.util.List;

public final class JourneyDetails implements StopList, TreeNode {
    /**
     * Source for every stop, count and remark; the constructor reads it, through getChangeCount
     * and the index lookups, while the other fields are still being built.
     */
    public HCIJourney journey;
    /**
     * Common info object. Used internally to perform lookups.
     */
    public HCICommon common;
    /**
     * List of global and journey messages
     */
    public ArrayList messages;
    /**
     * Route data, null if not loaded
     */
    public RouteGeometry realtime;

    /**
     * One entry per service-day block, each tied to the stop range it applies to, or to null when
     * it covers the whole trip.
     */
    public RestPropertyList<EntityKey> operationDays;
    /**
     * Names and numbers are added in pairs with the same range, one pair for each run of stops
     * served by the same product.
     */
    public RestPropertyList<String> productNames;
    public RestPropertyList<String> productNumbers;
    public RestPropertyList<String> directions;
    public RestPropertyList<ListEntry> attributes;
    /**
     * Stop objects built once at the end of the constructor and returned by getChildren.
     */
    public ArrayList stops;

    public JourneyDetails(HCIJourney journey, HCICommon common, List<HCIMessage> globMessages, String startDate, String endDate) {
        // journey has to be assigned before the loops below, because indexOfLocation and
        // getChangeCount read it.
        this.journey = journey;
        this.common = common;
        this.messages = new ArrayList();
        // Global messages go in first and as summaries, then the journey's own messages, so global
        // entries always come before journey entries.
        HciUtils.appendMessages(this.messages, globMessages, common, true, null);
        HciUtils.appendMessages(this.messages, journey.getMsgL(), common, false, null);
        this.realtime = GisRouteUtils.extractJourneyPolyline(common, journey);
        this.operationDays = new RestPropertyList<>();
        if (journey.getSDaysL().size() > 0) {
            for (int i = 0; i < journey.getSDaysL().size(); i++) {
                HCIServiceDays s = journey.getSDaysL().get(i);
                int from = indexOfLocation(s.getFLocX());
                int to = indexOfLocation(s.getTLocX());
                // A block that runs from the first stop to the last applies to the whole trip, so
                // it gets no restriction. Example: with 5 stops, from 0 and to 4 gives null, while
                // from 1 and to 4 gives a period from 1 to 4.
                OperationPeriod r = (from == 0 && to == getChangeCount() - 1) ? null :
                        new OperationPeriod(from, to, null);
                operationDays.add(new RestrictedProperty(HciUtils.toServiceDays(s, startDate, endDate), r));
            }
        }
        List<HCIJourneyStop> stops = journey.getStopL();

        productNames = new RestPropertyList<>();
        productNumbers = new RestPropertyList<>();

        // pIndex is where the current product run starts and prodX is the product of that run,
        // starting with the journey's own product.
        int pIndex = 0, prodX = journey.getProdX();
        for (int i = 0; i < stops.size(); i++) {
            HCIJourneyStop stop = stops.get(i);
            // A run closes where a stop departs with a different product, or at the last stop.
            // Example: 5 stops with product 7 and stop 2 departing as 9 give [0,2] with product 7
            // and then, at stop 4, [2,4] with product 9. The boundary stop belongs to both runs.
            if (((stop.getDProdX() != null && stop.getDProdX() != prodX)) || i == stops.size() - 1) {
                OperationPeriod range = new OperationPeriod(pIndex, i, null);
                productNames.add(new RestrictedProperty(common.getProdL().get(prodX).getName(), range));
                productNumbers.add(new RestrictedProperty(common.getProdL().get(prodX).getNumber(), range));
                pIndex = i;
                if (i != stops.size() - 1) {
                    prodX = stop.getDProdX();
                }
            }
        }
        // With no stops the loop adds nothing, so the journey's product is added once without a
        // range.
        if (stops.size() == 0) {
            productNames.add(common.getProdL().get(prodX).getName());
            productNumbers.add(common.getProdL().get(prodX).getNumber());
        }
        directions = new RestPropertyList<>();
        directions.add(journey.getDirTxt());

        attributes = new RestPropertyList<>();
        for (int i = 0; i < journey.getRemL().size(); i++) {
            HCIJourneyRemark tripRemark = journey.getRemL().get(i);
            HCIRemark r = HciUtils.getItem(common.getRemL(), tripRemark.getRemX());

            if (r.getType() == HCIRemarkType.A || (AppConfig.getInstance().getBoolean("INFOTEXTS_FOR_TRAINS", false) &&
                    (r.getType() == HCIRemarkType.I))) {
                int from = indexOfStopIndex(tripRemark.getFIdx());
                int to = indexOfStopIndex(tripRemark.getTIdx());

                OperationPeriod range = null;
                // The range stays null if either end is not found or the remark spans the whole
                // trip; a single-stop remark is stored with -1 as its end.
                if (from != -1 && to != -1)
                    if (!(from == 0 && to == getChangeCount() - 1))
                        range = new OperationPeriod(from, from == to ? -1 : to, null);

                // Attributes
                attributes.add(new RestrictedProperty(new SimpleIdTextItem(r.getPrio(), r.getCode(), r.getTxtN()), range));
            }
        }
        // populate stop cache
        this.stops = new ArrayList<>();
        // Must run last: getStop reads common and journey, which are set above.
        for (int i = 0; i < getChangeCount(); i++)
            this.stops.add(getStop(i));
    }

    public JourneyDetails(HCIServiceResult_JourneyDetails r) {
        this(r.getJourney(), r.getCommon(), r.getGlobMsgL(), r.getFpB(), r.getFpE());
    }

    /**
     * Return the index of the location in the stop list that matches the given location index, or -1.
     */
    public final int indexOfLocation(Integer locX) {
        // Linear search by value (Integer.equals); the first matching stop wins and null gives -1.
        if (locX == null)
            return -1;
        for (int i = 0; i < journey.getStopL().size(); i++)
            if (locX.equals(journey.getStopL().get(i).getLocX()))
                return i;
        return -1;
    }

    /**
     * Return the index of the stop in the stop list that matches the given stop index, or -1.
     */
    public final int indexOfStopIndex(Integer idx) {
        // Same search as indexOfLocation, but compares the stop's idx instead of its location
        // index.
        if (idx == null)
            return -1;
        for (int i = 0; i < journey.getStopL().size(); i++)
            if (idx.equals(journey.getStopL().get(i).getIdx()))
                return i;
        return -1;
    }

    @Override
    public final int getTransferCount() {
        // Uses the real-time last-passed stop when there is one and procRT is not negative,
        // otherwise the planned one; gives that stop's idx, or -1 when there is no stop or no idx.
        HCIJourneyStop ip = journey.getLPassStRT() != null && journey.getProcRT() >= 0 ?
                journey.getLPassStRT() : journey.getLPassSt();
        return ip != null && ip.getIdx() != null ? ip.getIdx() : -1;
    }

    @Override
    public final int getChangeCount() {
        return journey.getStopL().size();
    }

    @Override
    public final int getDelay() {
        // Uses the same condition as getTransferCount to choose between procRT and proc.
        return journey.getLPassStRT() != null && journey.getProcRT() >= 0 ?
                journey.getProcRT() : journey.getProc();
    }

    @Override
    public final CalendarTime getPlatformInfo() {
        // The journey date is parsed with parseDate, so a bad or missing date gives parseDate's
        // fallback value.
        return HciUtils.parseDate(journey.getDate());
    }

    @Override
    public final int getMessageCount() {
        return messages.size();
    }

    @Override
    public final MessageEntry getMessage(int i) {
        return (MessageEntry) messages.get(i);
    }

    @Override
    public final RouteGeometry getRoute() {
        return realtime;
    }

    @Override
    public final Stop getStop(int index) {
        // The first stop is built as a departure, the last as an arrival and the others as
        // intermediate stops; the approximate-delay flag counts only when it is Boolean.TRUE.
        if (index == 0)
            return HciStop.departureFromStop(common, journey.getStopL().get(index), Boolean.TRUE.equals(journey.getApproxDelay()));
        else if (index == getChangeCount() - 1)
            return HciStop.arrivalFromStop(common, journey.getStopL().get(index), Boolean.TRUE.equals(journey.getApproxDelay()));
        return HciStop.fromJourneyStop(common, journey.getStopL().get(index), Boolean.TRUE.equals(journey.getApproxDelay()));
    }

    @Override
    public final boolean isLoaded() {
        // True once a route exists, whether it came from the constructor or from setRoute.
        return realtime != null;
    }

    @Override
    public final void setRoute(RouteGeometry i) {
        realtime = i;
    }

    @Override
    public final void loadData(ApplicationContextHolder context, LoadDataCallback callback) {
        // Everything is loaded in the constructor, so the callback, if there is one, is told at
        // once that loading is complete.
        if (callback != null) callback.onLoadingComplete();
    }

    @Override
    public final List<? extends MessageList> getChildren() {
        return stops;
    }

    @Override
    public final JourneyPropertyList<EntityKey> getOperationDays() {
        return operationDays;
    }

    @Override
    public final JourneyPropertyList<String> getRemarks() {
        // Returns the product names list.
        return productNames;
    }

    @Override
    public final JourneyPropertyList<String> getNotes() {
        // Returns the product numbers list.
        return productNumbers;
    }

    @Override
    public final JourneyPropertyList<String> getWarnings() {
        // Returns the direction texts, which hold only the journey's direction text, with no
        // range.
        return directions;
    }

    @Override
    public final JourneyPropertyList<ListEntry> getAttributes() {
        return attributes;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }
}
