/*
 * Adapts one section of an HCI connection to the app's journey model, including the section's
 * parallel legs and its stops. The constructor works out everything derived up front from the
 * section, its journey and the shared lookup tables in common: messages, operation days, product
 * name and number ranges, attribute ranges, the route polyline and the stop list. The getters then
 * either return those fields or read straight from the section, its GIS block or the journey. Stop
 * 0 and the last stop come from the connection's departure and arrival for sectionIndex, and inner
 * stops come from the journey's stop list.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionJourney extends JourneyImpl implements JourneyWithLegs, TextProvider {

    /**
     * Section corresponding to this object within the given connection
     */
    public final HCIConSection section;

    /**
     * Index of the section within the connection ({@link #connection}).
     */
    public final int sectionIndex;

    /**
     * Connection this object corresponds to
     */
    public final HCIConnection connection;

    /**
     * The context this section was acquired in
     */
    public final TalnolorConnection context;

    /**
     * getMessage casts each entry to MessageEntry, and getMessageCount is the size of this list.
     */
    public final ArrayList messages3;

    public final RestPropertyList<EntityKey> operationDays;
    public final RestPropertyList<String> productNames;
    public final RestPropertyList<String> productNumbers;
    public final RestPropertyList<ListEntry> attributes;
    public final ArrayList stops;
    public RouteGeometry ratingData = null;


    public ConnectionJourney(TalnolorConnection context, HCIConnection connection, HCICommon common, int sectionIndex) {
        super(common, connection.getSecL().get(sectionIndex).getJny());
        this.context = context;
        this.connection = connection;
        this.section = connection.getSecL().get(sectionIndex);
        this.sectionIndex = sectionIndex;

        messages3 = new ArrayList<>();
        // Each HIM reference carries himX, an index into the HIM table in common, which is
        // resolved here before conversion.
        for (HCIJourneyHimMsg himm : journey.getHimL()) {
            messages3.add(TalnolorConverters.himMessageToMessage(common.getHimL().get(himm.getHimX()), common, getName()));
        }
        HciUtils.appendMessages(messages3, section.getMsgL(), common, false, getName());
        // Journey messages are shifted by minus the departure idx, so a departure idx of 3 gives
        // an offset of -3; without a departure or an idx the offset stays 0.
        int depIdx = 0;
        if (section.getDep() != null && section.getDep().getIdx() != null) {
            depIdx = section.getDep().getIdx();
        }
        HciUtils.addMessagesAt(messages3, journey.getMsgL(), common, getName(), -depIdx);
        operationDays = new RestPropertyList<>();
        // Adds one entry per sDays item, each converted against the timetable begin and end taken
        // from the context.
        if (journey.getSDaysL().size() > 0) {
            for (int i = 0; i < journey.getSDaysL().size(); i++) {
                operationDays.add(HciUtils.toServiceDays(journey.getSDaysL().get(i), context.getFpBegin(), context.getFpEnd()));
            }
        }
        List<HCIJourneyStop> stopl = journey.getStopL();

        // product names and numbers, each valid for a range of stops
        productNames = new RestPropertyList<>();
        productNumbers = new RestPropertyList<>();
        // Starts with the journey-level product. A range [lastProdXIdx, k] is closed when a stop's
        // departure product differs from lastProdX, or at the last stop. The next range starts at k, so
        // neighbouring ranges share a stop. Example: closings at 2 and 5 give [0,2] and [2,5].
        int lastProdX = journey.getProdX();
        int lastProdXIdx = 0;
        for (int k = 0; k < stopl.size(); k++) {
            HCIJourneyStop stop = stopl.get(k);
            if ((stop.getDProdX() != null && stop.getDProdX() != lastProdX) || (k == stopl.size() - 1)) {
                OperationPeriod period = new OperationPeriod(lastProdXIdx, k, null);
                productNames.add(new RestrictedProperty(common.getProdL().get(lastProdX).getName(), period));
                productNumbers.add(new RestrictedProperty(common.getProdL().get(lastProdX).getNumber(), period));
                lastProdXIdx = k;
                // The last stop only closes the final range, and no new range starts there.
                if (k != stopl.size() - 1) {
                    lastProdX = stop.getDProdX();
                }
            }
        }
        // With no stops the loop adds nothing, so one unrestricted name and one number from the
        // journey-level product are added instead. With exactly one stop the loop gives the single
        // range [0,0].
        if (stopl.size() == 0) {
            productNames.add(common.getProdL().get(lastProdX).getName());
            productNumbers.add(common.getProdL().get(lastProdX).getNumber());
        }

        attributes = new RestPropertyList<>();
        for (int i = 0; i < journey.getRemL().size(); i++) {
            HCIJourneyRemark hjsr = journey.getRemL().get(i);
            HCIRemark rem = HciUtils.getItem(common.getRemL(), hjsr.getRemX());
            // Only remarks of type A become attributes.
            if (rem.getType() == HCIRemarkType.A) {
                // fIdx and tIdx are HCI stop idx values; indexOfStop turns them into positions in
                // the stop list, or -1 when they are missing or match no stop.
                int fIdx = indexOfStop(hjsr.getFIdx());
                int tIdx = indexOfStop(hjsr.getTIdx());
                OperationPeriod period = null;
                // The period stays null, which covers the whole journey, when either end matches
                // no stop or the range spans every stop. Example with 6 stops: 0..5 gives null,
                // while 1..5 gives [1,5].
                if (fIdx != -1 && tIdx != -1) {
                    if (fIdx > 0 || tIdx < journey.getStopL().size() - 1) {
                        period = new OperationPeriod(fIdx, tIdx, null);
                    }
                }
                attributes.add(new RestrictedProperty(new SimpleIdTextItem(rem.getPrio(), rem.getCode(), rem.getTxtN()), period));
            }
        }
        // isLoaded is true only while ratingData is non-null, and setRoute replaces it.
        ratingData = GisRouteUtils.extractJourneyPolyline(common, journey);

        // Filled last, because getStop needs connection and sectionIndex already set. Holds
        // getChangeCount entries.
        stops = new ArrayList<>();
        for (int i = 0; i < getChangeCount(); i++) {
            stops.add(getStop(i));
        }
    }

    @Override
    public int getLegCount() {
        // Counts the parallel journeys of the section; getLeg wraps them by the same index.
        return section.getParJnyL().size();
    }

    @Override
    public int getDescent() {
        // Returns the GIS negAlt value, or -1 when the GIS block or that value is missing.
        // getSectionCount, getPlatformCount and getFootDuration follow the same -1 rule for
        // maxAlt, posAlt and minAlt.
        return (section.getGis() != null && section.getGis().getNegAlt() != null) ? section.getGis().getNegAlt() : -1;
    }

    @Override
    public int getWalkTime() {
        return journey.getChgDurR();
    }

    @Override
    public int getChangeCount() {
        // Never less than 2, so departure and arrival always count. Examples: 0 or 1 stop gives 2
        // and 5 stops give 5, so with two or more stops it equals the size of the stop list.
        return Math.max(journey.getStopL().size() - 2, 0) + 2;
    }


    @Override
    public RouteGeometry getRoute() {
        return ratingData;
    }

    @Override
    public int getSectionCount() {
        return (section.getGis() != null && section.getGis().getMaxAlt() != null) ? section.getGis().getMaxAlt() : -1;
    }

    @Override
    public StopList getAllStops() {
        // Returns this object itself as the StopList.
        return this;
    }

    @Override
    public int getPlatformCount() {
        return (section.getGis() != null && section.getGis().getPosAlt() != null) ? section.getGis().getPosAlt() : -1;
    }

    @Override
    public int getTransferCount() {
        HCIJourneyStop stop;
        // The real-time last passed stop is used only when present and procRT is not negative.
        // getDelay follows the same rule. Returns -1 when there is no stop or no idx.
        boolean useRT = journey.getLPassStRT() != null && journey.getProcRT() >= 0;
        if (useRT) {
            stop = journey.getLPassStRT();
        } else {
            stop = journey.getLPassSt();
        }

        return (stop != null && stop.getIdx() != null) ? stop.getIdx() : -1;
    }

    /**
     * Searches linearly for the first stop whose idx equals index and returns its list position.
     * equals compares the boxed values, and a null index or no match gives -1.
     */
    public int indexOfStop(Integer index) {
        if (index == null) return -1;
        List<HCIJourneyStop> stopl = journey.getStopL();
        for (int i = 0; i < stopl.size(); i++) {
            if (index.equals(stopl.get(i).getIdx())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Journey getLeg(int i) {
        HCIJourney jny = section.getParJnyL().get(i);
        // Each call builds a new JourneyImpl from the parallel journey at i and the same common
        // tables.
        return new JourneyImpl(common, jny);
    }

    @Override
    public int getFootDuration() {
        return (section.getGis() != null && section.getGis().getMinAlt() != null) ? section.getGis().getMinAlt() : -1;
    }

    public String getPsContext(boolean attachJourney) {
        return HciConnectionUtilsKt.getPsCtx(section, attachJourney);
    }

    @Override
    public Stop getToStop() {
        // Built from the departure of this section.
        return HciStop.departureFromConnection(connection, common, sectionIndex);
    }

    @Override
    public Stop getStop(int index) {
        // Index 0 and getChangeCount()-1 come from the connection's departure and arrival; any
        // other index reads the journey's stop list at the same position. Example with 5 stops: 0
        // is the departure, 4 the arrival, and 1 to 3 come from the stop list.
        if (index == 0) {
            return HciStop.departureFromConnection(connection, common, sectionIndex);
        }
        if (index == getChangeCount() - 1) {
            return HciStop.arrivalFromConnection(connection, common, sectionIndex);
        }
        HCIConSection conSection = connection.getSecL().get(sectionIndex);
        // approxDelay falls back to false when the section has no journey.
        boolean approxDelay = conSection.getJny() != null ? conSection.getJny().getApproxDelay() : false;
        return HciStop.fromJourneyStop(common, conSection.getJny().getStopL().get(index), approxDelay);
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public CalendarTime getPlatformInfo() {
        // Uses the date of the whole connection, parsed by HciUtils.
        return HciUtils.parseDate(connection.getDate());
    }

    @Override
    public JourneyPropertyList<ListEntry> getAttributes() {
        return attributes;
    }

    @Override
    public int getDistance() {
        // Returns -1 when the journey carries no distance.
        return journey.getDist() == null ? -1 : journey.getDist();
    }

    @Override
    public int getDuration() {
        return HciUtils.parseTime(journey.getDurS());
    }

    @Override
    public MessageEntry getMessage(int i) {
        return (MessageEntry) messages3.get(i);
    }

    @Override
    public int getMessageCount() {
        return messages3.size();
    }

    @Override
    public JourneyPropertyList<EntityKey> getOperationDays() {
        return operationDays;
    }

    @Override
    public GeoPoint getPosition() {
        if (journey.getPos() == null) {
            return null;
        } else {
            // y is passed first, then x.
            return new GeoPoint(journey.getPos().getY(), journey.getPos().getX());
        }
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // The section counts as cancelled only when the departure's dInR or the arrival's aOutR is
        // explicitly false; a null flag counts as in time.
        if ((section.getDep().getDInR() != null) && (!section.getDep().getDInR())) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
        if ((section.getArr().getAOutR() != null) && (!section.getArr().getAOutR())) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
        return TalnolorDataTypes.ProblemState.INTIME;
    }

    @Override
    public JourneyPropertyList<String> getNotes() {
        // Returns the product numbers built in the constructor, one entry per stop range.
        return productNumbers;
    }

    @Override
    public JourneyPropertyList<String> getRemarks() {
        // Returns the product names built in the constructor, one entry per stop range.
        return productNames;
    }

    @Override
    public JourneyPropertyList<String> getWarnings() {
        // Returns null, not an empty list, when the journey has no direction text, so callers must
        // check for null.
        RestPropertyList<String> dirs = null;
        if (journey.getDirTxt() != null) {
            dirs = new RestPropertyList<>();
            dirs.add(journey.getDirTxt());
        }
        return dirs;
    }

    @Override
    public boolean hasDetails() {
        return true;
    }

    @Override
    public String getTitle() {
        // Returns the GIS ctx string, or null when there is no GIS block.
        return (section.getGis() != null) ? section.getGis().getCtx() : null;
    }

    @Override
    public int getDelay() {
        // Uses the same real-time rule as getTransferCount: procRT when a real-time last passed
        // stop exists and procRT is not negative, otherwise proc.
        boolean useRT = journey.getLPassStRT() != null && journey.getProcRT() >= 0;
        if (useRT) {
            return journey.getProcRT();
        }
        return journey.getProc();
    }

    @Override
    public boolean setSelected(boolean attachJourney) {
        // Only reports whether a ps context can be built for the section; it changes no state
        // here.
        return HciConnectionUtilsKt.getPsCtx(section, attachJourney) != null;
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        // Uses the real-time rating and falls back to the planned one when it is 0. Example:
        // real-time 0 and planned 2 give REACHABLE, while 3 or any unlisted value gives NO_INFO.
        int chRating = journey.getChRatingRT();
        if (chRating == 0) {
            chRating = journey.getChRatingSoll();
        }
        switch (chRating) {
            case 1:
                return TalnolorDataTypes.ChangeRating.GUARANTEED;
            case 2:
                return TalnolorDataTypes.ChangeRating.REACHABLE;
            case 4:
                return TalnolorDataTypes.ChangeRating.UNLIKELY;
            case 5:
                return TalnolorDataTypes.ChangeRating.IMPOSSIBLE;
            default:
                return TalnolorDataTypes.ChangeRating.NO_INFO;
        }
    }

    @Override
    public boolean isLoaded() {
        // True once a route was extracted in the constructor or set through setRoute.
        return ratingData != null;
    }

    @Override
    public void setRoute(RouteGeometry geometry) {
        ratingData = geometry;
    }

    @Override
    public Stop getFromStop() {
        // Built from the arrival of this section.
        return HciStop.arrivalFromConnection(connection, common, sectionIndex);
    }

    @Override
    public void loadData(ApplicationContextHolder holder, LoadDataCallback callback) {
        LoadDataTask task = null;
        if (context instanceof TalnolorConnection) {
            // Builds a LoadDataTask for this section index from the connection context, this
            // object and the callback, then executes it.
            task = new LoadDataTask(holder.context, context, sectionIndex, this, callback);
        }
        task.execute();
    }
}
