/*
 * Adapts an HCI journey and its shared common data to the app's journey interface. The constructor
 * builds the operation-day list and the path geometry once, and the getters derive stops, origin,
 * destination and distance from the raw journey on demand. getCurrentPos interpolates a live
 * position along the path from timeStampCreated plus per-point millisecond offsets. It keeps the
 * last position and heading in volatile fields, which later non-interpolating calls return.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.MatchingJourney;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIJourney;
import de.talnolor.hci.model.HCIJourneyHimMsg;
import de.talnolor.hci.model.HCIJourneyPath;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCIServiceDays;

import java.util.List;

public final class TalnolorJourney extends JourneyImpl implements MatchingJourney {
    public RestPropertyList<EntityKey> operationDays;
    /**
     * Base time that the ani millisecond offsets are added to, set through setTimeStampCreated. It
     * stays 0 until that call is made.
     */
    public long timeStampCreated;
    public JourneyPropertyList<ListEntry> infoTexts;

    /**
     * volatile makes a position or heading written by one thread visible to readers on another
     * thread.
     */
    public volatile GeoPoint cachedPosition;
    public volatile Integer cachedHeading;
    /**
     * Path points from the journey's ani data, or null when the journey has none.
     */
    public RouteGeometry stopPositions;

    public TalnolorJourney(HCIJourney journey, HCICommon common, String dateBegin, String dateEnd, RestPropertyList infoTexts) {
        super(common, journey);
        this.infoTexts = infoTexts;

        if (journey.getAni() != null) {
            stopPositions = GisRouteUtils.extractPathPolyline(common, journey.getAni());
        }

        operationDays = new RestPropertyList();
        // Each service-day record is converted with the same dateBegin and dateEnd range.
        if (journey.getSDaysL().size() > 0) {
            for (int i = 0; i < journey.getSDaysL().size(); i++) {
                HCIServiceDays days = (HCIServiceDays) journey.getSDaysL().get(i);
                operationDays.add(HciUtils.toServiceDays(days, dateBegin, dateEnd));
            }
        }
    }

    public final Stop getStopAt(int i) {
        // A stop is returned only when the stop list has exactly four entries and the requested
        // entry has a location index. Any other list size gives null. Index 1 serves
        // getPreviousStop and index 2 serves getNextStop.
        if (journey.getStopL() != null && journey.getStopL().size() == 4) {
            if (((HCIJourneyStop) journey.getStopL().get(i)).getLocX() != null) {
                return HciStop.fromJourneyStop(common, (HCIJourneyStop) journey.getStopL().get(i), Boolean.TRUE.equals(journey.getApproxDelay()));
            }
            return null;
        }
        return null;
    }

    @Override
    public final void setTimeStampCreated(long timeStampCreated) {
        this.timeStampCreated = timeStampCreated;
    }

    @Override
    public final GeoPoint getCurrentPos(long time, int[] headingOut, boolean interpolate) {
        if (interpolate) {
            GeoPoint position = null;
            boolean headingFound = false;
            HCIJourneyPath ani = journey.getAni();
            if (ani != null) {
                List<Integer> mSec = ani.getMSec();
                // Segment i runs from the end time of segment i-1 to timeStampCreated plus
                // mSec[i]. The i > 0 check skips the first iteration, which only sets the start
                // time.
                long segmentStart = 0;
                int i = 0;
                while (i < mSec.size()) {
                    long segmentEnd = timeStampCreated + mSec.get(i).intValue();
                    // Interpolate linearly between the two path points enclosing the requested time
                    if (i > 0 && time >= segmentStart && time <= segmentEnd && stopPositions != null && i < stopPositions.getPoints().size()) {
                        GeoPoint from = stopPositions.getPoints().get(i - 1);
                        GeoPoint to = stopPositions.getPoints().get(i);
                        // Example: timeStampCreated 1000, mSec [0, 60000] and time 31000 give
                        // segment 1000 to 61000 and a fraction of 30000/60000, so the result is
                        // the midpoint of points 0 and 1. The long multiplication happens before
                        // the division so that precision is kept.
                        position = new GeoPoint((int) (from.getLatitudeE6() + (((to.getLatitudeE6() - from.getLatitudeE6()) * (time - segmentStart)) / (segmentEnd - segmentStart))), (int) (from.getLongitudeE6() + (((time - segmentStart) * (to.getLongitudeE6() - from.getLongitudeE6())) / (segmentEnd - segmentStart))));
                        if (headingOut != null && headingOut.length > 0 && ani.getDirGeo() != null && i < ani.getDirGeo().size()) {
                            headingOut[0] = ani.getDirGeo().get(i).intValue();
                            // A negative per-point direction falls back to the journey-level
                            // heading.
                            if (headingOut[0] < 0) {
                                headingOut[0] = getHeading();
                            }
                            cachedHeading = Integer.valueOf(headingOut[0]);
                            headingFound = true;
                        }
                        break;
                    }
                    i++;
                    segmentStart = segmentEnd;
                }
            }
            if (position == null) {
                // Fallback order: the position reported by the server, then the last cached
                // position, then the location of stop index 1.
                position = getPosition() != null ? getPosition() : this.cachedPosition != null ? this.cachedPosition : (getStopAt(1) == null || ((HciStop) getStopAt(1)).location == null) ? null : ((HciStop) getStopAt(1)).location.getGeoPoint();
            }
            if (position != null) {
                this.cachedPosition = position;
            }
            if (!headingFound && this.cachedHeading != null && headingOut != null && headingOut.length > 0) {
                headingOut[0] = this.cachedHeading.intValue();
            }
            return position;
        }
        // Without interpolation, only cached values are returned. The result is null until an
        // interpolating call has stored a position.
        if (this.cachedHeading != null && headingOut != null && headingOut.length > 0) {
            headingOut[0] = this.cachedHeading.intValue();
        }
        return this.cachedPosition;
    }

    @Override
    public final String getDestination() {
        // Falls back to the last stop's location name when the journey has no direction text.
        String txt = journey.getDirTxt();
        if (txt == null) {
            Stop lastStop = getLastStop();
            if (lastStop != null) {
                txt = ((HciStop) lastStop).location.getName();
            }
        }
        return txt;
    }

    @Override
    public final int getDistance() {
        // -1 stands for an unknown distance.
        return journey.getDist() == null ? -1 : journey.getDist();
    }

    @Override
    public final Stop getFirstStop() {
        // Both end stops require at least two list entries. The first entry is built as a
        // departure and the last as an arrival.
        if (journey.getStopL() == null || journey.getStopL().size() < 2) {
            return null;
        }
        if (((HCIJourneyStop) journey.getStopL().get(0)).getLocX() != null) {
            return HciStop.departureFromStop(common, (HCIJourneyStop) journey.getStopL().get(0), Boolean.TRUE.equals(journey.getApproxDelay()));
        }
        return null;
    }

    @Override
    public final int getHeading() {
        return journey.getDirGeo();
    }

    @Override
    public final JourneyPropertyList<ListEntry> getInfoTexts() {
        return this.infoTexts;
    }

    @Override
    public final CalendarTime getJourneyDate() {
        return HciUtils.parseDate(journey.getDate());
    }

    @Override
    public final Stop getLastStop() {
        if (journey.getStopL() == null || journey.getStopL().size() < 2) {
            return null;
        }
        if (((HCIJourneyStop) journey.getStopL().get(journey.getStopL().size() - 1)).getLocX() != null) {
            return HciStop.arrivalFromStop(common, (HCIJourneyStop) journey.getStopL().get(journey.getStopL().size() - 1), Boolean.TRUE.equals(journey.getApproxDelay()));
        }
        return null;
    }

    @Override
    public final MessageEntry getMessage(int i) {
        return null;
    }

    @Override
    public final int getMessageCount() {
        List<HCIJourneyHimMsg> himL = journey.getHimL();
        return himL != null ? himL.size() : 0;
    }

    @Override
    public final Stop getNextStop() {
        return getStopAt(2);
    }

    @Override
    public final JourneyPropertyList<EntityKey> getOperationDays() {
        return this.operationDays;
    }

    @Override
    public final String getOrigin() {
        Stop firstStop = getFirstStop();
        if (firstStop != null) {
            return ((HciStop) firstStop).location.getName();
        }
        return null;
    }

    @Override
    public final GeoPoint getPosition() {
        if (journey.getPos() == null) {
            return null;
        }
        // Y is passed as latitude and X as longitude, matching the latitude-first GeoPoint order
        // used in getCurrentPos.
        return new GeoPoint(journey.getPos().getY().intValue(), journey.getPos().getX().intValue());
    }

    @Override
    public final Stop getPreviousStop() {
        return getStopAt(1);
    }

    @Override
    public final boolean isBase() {
        // A missing isBase flag counts as false.
        return journey.getIsBase() != null && journey.getIsBase().booleanValue();
    }
}
