/*
 * Wraps one journey of a station board result as an ExtendedJourney. Both constructors pick the
 * journey by its index in jnyL. The stop at the board's station is built once at construction,
 * while attributes and problem state are read from the journey on every call. destinationBoard
 * decides whether the direction text is reported as destination or as origin.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCIJourneyRemark;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResult_StationBoard;

public final class StationBoardJourney extends JourneyImpl implements ExtendedJourney {
    public boolean destinationBoard;
    public Stop stop;

    public StationBoardJourney(HCIResult result, int jny, boolean showDestinations) {
        // Reads only the first service result and casts it to a station board result; any other
        // result type fails with a ClassCastException.
        this(((HCIServiceResult_StationBoard) result.getSvcResL().get(0).getRes()), jny, showDestinations);
    }

    public StationBoardJourney(HCIServiceResult_StationBoard result, int jny, boolean showDestination) {
        super(result.getCommon(), result.getJnyL().get(jny));
        this.destinationBoard = showDestination;
        // Boolean.TRUE.equals treats a missing approxDelay as false.
        this.stop = HciStop.fromJourneyStop(result.getCommon(), journey.getStbStop(), Boolean.TRUE.equals(journey.getApproxDelay()));
    }

    @Override
    public Stop getFirstStop() {
        return stop;
    }

    @Override
    public JourneyPropertyList<ListEntry> getAttributes() {
        // Builds a new list on each call, holding only type A remarks, without any stop range.
        RestPropertyList<ListEntry> attributes = new RestPropertyList<>();
        for (HCIJourneyRemark rem : journey.getRemL()) {
            HCIRemark hcrem = TalnolorConverters.getListItem(common.getRemL(), rem.getRemX());
            if (hcrem.getType() == HCIRemarkType.A) {
                attributes.add(new SimpleIdTextItem(hcrem.getPrio(), hcrem.getCode(), hcrem.getTxtN()));
            }
        }
        return attributes;
    }

    @Override
    public String getDestination() {
        // For a given board, at most one of getDestination and getOrigin is non-null.
        return destinationBoard ? journey.getDirTxt() : null;
    }

    @Override
    public String getOrigin() {
        return !destinationBoard ? journey.getDirTxt() : null;
    }

    @Override
    public GeoPoint getPosition() {
        if (journey.getPos() == null) {
            return null;
        } else {
            return new GeoPoint(journey.getPos().getY(), journey.getPos().getX());
        }
    }

    @Override
    public CalendarTime getStartTime() {
        return HciUtils.parseDate(journey.getDate());
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        // The journey counts as cancelled when, at the board stop, dInR or aOutR is explicitly
        // false or a cancel flag is set, or when the whole journey is cancelled; the first match
        // returns.
        if ((journey.getStbStop().getDInR() != null) && (!journey.getStbStop().getDInR())) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
        if ((journey.getStbStop().getAOutR() != null) && (!journey.getStbStop().getAOutR())) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
        if ((journey.getStbStop().getDCncl()) || (journey.getStbStop().getACncl())) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
        if (journey.getIsCncl()) {
            return TalnolorDataTypes.ProblemState.CANCEL;
        }
        return TalnolorDataTypes.ProblemState.INTIME;
    }
}
