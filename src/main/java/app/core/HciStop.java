/*
 * Builds Stop values for journey display from HCI reply data. A stop refers to its location,
 * remarks and messages by index into the shared HCICommon lists; the factories resolve those
 * indexes and copy the results into plain fields that the getters read back. fromJourneyStop fills
 * both the departure and arrival side, while departureFromStop and arrivalFromStop fill one side
 * and may add an indoor location. arrivalFromConnection and departureFromConnection pick one
 * section of a connection and take approxDelay from its journey. Times default to -1 and time zone
 * offsets to 0 when the stop lacks them.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIJourneyStop;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIRemarkType;

import java.util.ArrayList;

/**
 * Implementation of the Stop interface built from HCI journey stops
 */
public final class HciStop implements Stop {

    public Location location;
    public Platform departurePlatform;
    public Platform arrivalPlatform;
    public boolean departureApproxDelay;
    public boolean arrivalApproxDelay;
    public boolean arrivalPlatformChange;
    public boolean departurePlatformChange;
    public boolean additionalStop;
    public boolean departureCanceled;
    public boolean arrivalCanceled;
    /**
     * Scheduled and realtime times hold -1 when the stop has no value for them, both by default
     * and when the factories find the time string null.
     */
    public int arrivalTime = -1;
    public int rtDepartureTime = -1;
    /**
     * Colors come from TalnolorConverters.getIconColor, using the stop's departure or arrival icon
     * index.
     */
    public int departureDelayColor;
    public int arrivalDelayColor;
    public int departureTime = -1;
    public int rtArrivalTime = -1;
    public Location indoorTarget;
    public Location indoorStart;
    /**
     * Starts as a copy of the location's messages; the factories then append the stop's own
     * messages through addMessages.
     */
    public ArrayList<MessageEntry> messages;
    /**
     * Holds only the remarks of type A that the location references.
     */
    public RestPropertyList<ListEntry> attributes;
    public boolean departureHideTime;
    public boolean arrivalHideTime;
    public int departureTzOffset;
    public int arrivalTzOffset;

    /**
     * The location is resolved first because the message list is seeded from it; the factories set
     * every other field afterwards.
     */
    public HciStop(HCICommon common, HCILocation loc) {
        LocationResultParser lrp = new LocationResultParser();
        location = lrp.parseLocation(common, loc);
        messages = new ArrayList<>();
        attributes = new RestPropertyList<ListEntry>();
        for (int i = 0; i < location.getMessageCount(); i++) {
            messages.add(location.getMessage(i));
        }
    }

    public static HciStop arrivalFromConnection(HCIConnection connection, HCICommon common, int idx) {
        HCIConSection cs = connection.getSecL().get(idx);
        // approxDelay comes from the section's journey and is false when the section has no
        // journey. The section's arrival stop is then converted with that value.
        boolean approxDelay = cs.getJny() != null ? cs.getJny().getApproxDelay().booleanValue() : false;
        return arrivalFromStop(common, cs.getArr(), approxDelay);
    }

    public static HciStop departureFromConnection(HCIConnection connection, HCICommon common, int idx) {
        HCIConSection cs = connection.getSecL().get(idx);
        // Same as arrivalFromConnection, but converts the section's departure stop.
        boolean approxDelay = cs.getJny() != null ? cs.getJny().getApproxDelay().booleanValue() : false;
        return departureFromStop(common, cs.getDep(), approxDelay);
    }

    /**
     * Fills both sides from one journey stop; unlike the one-sided factories, it sets no indoor
     * location.
     */
    public static HciStop fromJourneyStop(HCICommon common, HCIJourneyStop stop, boolean approxDelay) {
        // The location is looked up by the stop's location index through
        // TalnolorConverters.getListItem, and the constructor parses it and seeds the messages.
        HCILocation loc = TalnolorConverters.getListItem(common.getLocL(), stop.getLocX());
        Platform depPlatform = PlatformMapper.toPlatform(stop.getDPltfS());
        Platform depPlatformR = PlatformMapper.toPlatform(stop.getDPltfR());
        // Times are parsed with HciUtils.parseTime only when present; a null string leaves -1.
        int depTime = stop.getDTimeS() != null ? HciUtils.parseTime(stop.getDTimeS()) : -1;
        int rtDepTime = stop.getDTimeR() != null ? HciUtils.parseTime(stop.getDTimeR()) : -1;
        boolean depCanceled = stop.getDCncl();
        HciStop hciStop = new HciStop(common, loc);
        hciStop.departureApproxDelay = approxDelay;
        hciStop.departurePlatformChange = stop.getDPlatfCh().booleanValue();
        // The realtime platform replaces the scheduled one when a change is flagged or when no
        // scheduled platform exists. For example, scheduled 3 and realtime 5 give 5 with the
        // change flag and 3 without it, and a missing scheduled platform gives 5.
        hciStop.departurePlatform = hciStop.departurePlatformChange || depPlatform == null ? depPlatformR : depPlatform;
        hciStop.rtDepartureTime = rtDepTime;
        hciStop.departureTime = depTime;
        hciStop.departureCanceled = depCanceled;
        // additionalStop comes from the stop's isAdd flag and is shared by both sides.
        hciStop.additionalStop = stop.getIsAdd();
        hciStop.departureDelayColor = TalnolorConverters.getIconColor(common, stop.getDIconRX());
        hciStop.departureHideTime = stop.getDHide();
        Platform arrPlatform = PlatformMapper.toPlatform(stop.getAPltfS());
        Platform arrPlatformR = PlatformMapper.toPlatform(stop.getAPltfR());
        int arrTime = stop.getATimeS() != null ? HciUtils.parseTime(stop.getATimeS()) : -1;
        int rtArrTime = stop.getATimeR() != null ? HciUtils.parseTime(stop.getATimeR()) : -1;
        boolean arrCanceled = stop.getACncl();
        hciStop.arrivalApproxDelay = approxDelay;
        hciStop.arrivalPlatformChange = stop.getAPlatfCh().booleanValue();
        // The arrival platforms follow the same rule as the departure side.
        hciStop.arrivalPlatform = hciStop.arrivalPlatformChange || arrPlatform == null ? arrPlatformR : arrPlatform;
        hciStop.rtArrivalTime = rtArrTime;
        hciStop.arrivalTime = arrTime;
        hciStop.arrivalCanceled = arrCanceled;
        hciStop.additionalStop = stop.getIsAdd();
        hciStop.arrivalDelayColor = TalnolorConverters.getIconColor(common, stop.getAIconRX());
        hciStop.arrivalHideTime = stop.getAHide();
        // Each index in the location's remark references selects an entry of the common remark
        // list. Only type A remarks become attributes, built from their priority, code and text.
        for (Integer remarkIndex : loc.getRRefL()) {
            HCIRemark remark = common.getRemL().get(remarkIndex);
            if (remark.getType() == HCIRemarkType.A) {
                hciStop.attributes.add(new SimpleIdTextItem(remark.getPrio(), remark.getCode(), remark.getTxtN()));
            }
        }
        // The stop index is passed negated, for example index 4 as -4, and as 0 when the stop has
        // no index.
        TalnolorConverters.addMessages(hciStop.messages, stop.getMsgL(), common, false, hciStop.location.getName(),
                stop.getIdx() != null ? -stop.getIdx().intValue() : 0);
        hciStop.departureTzOffset = stop.getDTZOffset() != null ? stop.getDTZOffset().intValue() : 0;
        hciStop.arrivalTzOffset = stop.getATZOffset() != null ? stop.getATZOffset().intValue() : 0;
        return hciStop;
    }

    /**
     * Fills only the arrival side, so departure times stay -1 and the departure platform stays
     * null. Both time zone offsets are still read.
     */
    public static HciStop arrivalFromStop(HCICommon common, HCIJourneyStop stop, boolean approxDelay) {
        HCILocation loc = TalnolorConverters.getListItem(common.getLocL(), stop.getLocX());
        Platform arrPlatform = PlatformMapper.toPlatform(stop.getAPltfS());
        Platform arrPlatformR = PlatformMapper.toPlatform(stop.getAPltfR());
        int arrTime = stop.getATimeS() != null ? HciUtils.parseTime(stop.getATimeS()) : -1;
        int rtArrTime = stop.getATimeR() != null ? HciUtils.parseTime(stop.getATimeR()) : -1;
        boolean arrCanceled = stop.getACncl();
        HciStop hciStop = new HciStop(common, loc);
        hciStop.arrivalApproxDelay = approxDelay;
        hciStop.arrivalPlatformChange = stop.getAPlatfCh().booleanValue();
        hciStop.arrivalPlatform = hciStop.arrivalPlatformChange || arrPlatform == null ? arrPlatformR : arrPlatform;
        hciStop.rtArrivalTime = rtArrTime;
        hciStop.arrivalTime = arrTime;
        hciStop.arrivalCanceled = arrCanceled;
        hciStop.additionalStop = stop.getIsAdd();
        hciStop.arrivalDelayColor = TalnolorConverters.getIconColor(common, stop.getAIconRX());
        hciStop.arrivalHideTime = stop.getAHide();
        // An arrival indoor location index resolves to a separate location in the common list.
        // That location is copied with its type set to 102 and kept as indoorTarget.
        if (stop.getALocX() != null) {
            LocationResultParser aLoc = new LocationResultParser();
            HCILocation loc2 = (HCILocation) common.getLocL().get(stop.getALocX().intValue());
            Location.LocationBuilder niLoc = new Location.LocationBuilder(aLoc.parseLocation(common, loc2));
            niLoc.type = 102;
            hciStop.indoorTarget = niLoc.build();
        }
        for (Integer remarkIndex : loc.getRRefL()) {
            HCIRemark remark = common.getRemL().get(remarkIndex);
            if (remark.getType() == HCIRemarkType.A) {
                hciStop.attributes.add(new SimpleIdTextItem(remark.getPrio(), remark.getCode(), remark.getTxtN()));
            }
        }
        TalnolorConverters.addMessages(hciStop.messages, stop.getMsgL(), common, false, hciStop.location.getName(),
                stop.getIdx() != null ? -stop.getIdx().intValue() : 0);
        hciStop.departureTzOffset = stop.getDTZOffset() != null ? stop.getDTZOffset().intValue() : 0;
        hciStop.arrivalTzOffset = stop.getATZOffset() != null ? stop.getATZOffset().intValue() : 0;
        return hciStop;
    }

    /**
     * Mirrors arrivalFromStop for the departure side, so the arrival fields keep their defaults.
     */
    public static HciStop departureFromStop(HCICommon common, HCIJourneyStop stop, boolean approxDelay) {
        HCILocation loc = TalnolorConverters.getListItem(common.getLocL(), stop.getLocX());
        Platform depPlatform = PlatformMapper.toPlatform(stop.getDPltfS());
        Platform depPlatformR = PlatformMapper.toPlatform(stop.getDPltfR());
        int depTime = stop.getDTimeS() != null ? HciUtils.parseTime(stop.getDTimeS()) : -1;
        int rtDepTime = stop.getDTimeR() != null ? HciUtils.parseTime(stop.getDTimeR()) : -1;
        boolean depCanceled = stop.getDCncl();
        HciStop hciStop = new HciStop(common, loc);
        hciStop.departureApproxDelay = approxDelay;
        hciStop.departurePlatformChange = stop.getDPlatfCh().booleanValue();
        hciStop.departurePlatform = hciStop.departurePlatformChange || depPlatform == null ? depPlatformR : depPlatform;
        hciStop.rtDepartureTime = rtDepTime;
        hciStop.departureTime = depTime;
        hciStop.departureCanceled = depCanceled;
        hciStop.additionalStop = stop.getIsAdd();
        hciStop.departureDelayColor = TalnolorConverters.getIconColor(common, stop.getDIconRX());
        hciStop.departureHideTime = stop.getDHide();
        // A departure indoor location index yields indoorStart in the same way, also with type
        // 102.
        if (stop.getDLocX() != null) {
            LocationResultParser aLoc = new LocationResultParser();
            HCILocation loc2 = (HCILocation) common.getLocL().get(stop.getDLocX().intValue());
            Location.LocationBuilder niLoc = new Location.LocationBuilder(aLoc.parseLocation(common, loc2));
            niLoc.type = 102;
            hciStop.indoorStart = niLoc.build();
        }
        for (Integer remarkIndex : loc.getRRefL()) {
            HCIRemark remark = common.getRemL().get(remarkIndex);
            if (remark.getType() == HCIRemarkType.A) {
                hciStop.attributes.add(new SimpleIdTextItem(remark.getPrio(), remark.getCode(), remark.getTxtN()));
            }
        }
        TalnolorConverters.addMessages(hciStop.messages, stop.getMsgL(), common, false, hciStop.location.getName(),
                stop.getIdx() != null ? -stop.getIdx().intValue() : 0);
        hciStop.departureTzOffset = stop.getDTZOffset() != null ? stop.getDTZOffset().intValue() : 0;
        hciStop.arrivalTzOffset = stop.getATZOffset() != null ? stop.getATZOffset().intValue() : 0;
        return hciStop;
    }

    @Override
    public Platform getArrivalPlatform() {
        return arrivalPlatform;
    }

    /**
     * Returns -1 for stops built by departureFromStop, which never set the arrival side.
     */
    @Override
    public int getArrivalTime() {
        return arrivalTime;
    }

    /**
     * Null unless departureFromStop found a departure indoor location index.
     */
    @Override
    public Location getIndoorStart() {
        return indoorStart;
    }

    /**
     * Null unless arrivalFromStop found an arrival indoor location index.
     */
    @Override
    public Location getIndoorTarget() {
        return indoorTarget;
    }

    @Override
    public int getDepartureDelayColor() {
        return departureDelayColor;
    }

    @Override
    public boolean isDepartureHideTime() {
        return departureHideTime;
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        return arrivalTzOffset;
    }

    @Override
    public boolean isAdditionalStop() {
        return additionalStop;
    }

    @Override
    public int getArrivalDelayColor() {
        return arrivalDelayColor;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Returns -1 when the stop carries no realtime arrival time.
     */
    @Override
    public int getRtArrivalTime() {
        return rtArrivalTime;
    }

    @Override
    public int getDepartureTime() {
        return departureTime;
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        return arrivalApproxDelay;
    }

    @Override
    public boolean isArrivalHideTime() {
        return arrivalHideTime;
    }

    /**
     * The index runs from 0 to getMessageCount() - 1; ArrayList throws IndexOutOfBoundsException
     * outside that range.
     */
    @Override
    public MessageEntry getMessage(int i) {
        return messages.get(i);
    }

    /**
     * Null for stops built by arrivalFromStop, and whenever both mapped departure platforms are
     * null.
     */
    @Override
    public Platform getDeparturePlatform() {
        return departurePlatform;
    }

    @Override
    public boolean isArrivalCanceled() {
        return arrivalCanceled;
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return departurePlatformChange;
    }

    /**
     * Returns the field itself, so changes made by a caller show up in this stop.
     */
    @Override
    public JourneyPropertyList<ListEntry> getAttributes() {
        return attributes;
    }

    @Override
    public int getMessageCount() {
        return messages.size();
    }

    /**
     * Returns -1 when the stop carries no realtime departure time, which includes every stop built
     * by arrivalFromStop.
     */
    @Override
    public int getRtDepartureTime() {
        return rtDepartureTime;
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return arrivalPlatformChange;
    }

    @Override
    public boolean isDepartureCanceled() {
        return departureCanceled;
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return departureApproxDelay;
    }

    /**
     * Returns 0 when the stop carried no departure time zone offset.
     */
    @Override
    public int getDepartureTimeZoneOffset() {
        return departureTzOffset;
    }
}
