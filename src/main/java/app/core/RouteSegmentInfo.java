/*
 * Adapts an HCI GIS route segment and the shared common data to the stop info interface. The
 * constructor resolves the segment's remark references into attribute items and collects its
 * messages once. The getters read the segment directly, returning -1 for absent numbers and null
 * for an unresolved direction icon.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIGisRouteSegment;
import de.talnolor.hci.model.HCIIcon;
import de.talnolor.hci.model.HCIRemark;

import java.util.ArrayList;
import java.util.Iterator;

public final class RouteSegmentInfo implements StopInfo{
    public final HCIGisRouteSegment segment;
    public final HCICommon common;
    public final ArrayList<MessageEntry> messages;
    public RestPropertyList<ListEntry> attributes;

    public RouteSegmentInfo(HCIGisRouteSegment segment, HCICommon common) {
        this.attributes = new RestPropertyList<>();
        this.segment = segment;
        this.common = common;
        // Each reference is an index into the common remark list, and an index outside it throws.
        // Each remark becomes an item with its priority, its code and empty text.
        Iterator it = segment.getRRefL().iterator();

        while(it.hasNext()) {
            int refIdx = (Integer)it.next();
            HCIRemark ra = common.getRemL().get(refIdx);
            this.attributes.add(new SimpleIdTextItem(ra.getPrio(), ra.getCode(), ""));
        }

        this.messages = new ArrayList<>();
        HciUtils.appendMessages(this.messages, segment.getMsgL(), common, false, null);
    }

    @Override
    public final String getProductName() {
        return this.segment.getManTx();
    }

    @Override
    public final int getChangeCount() {
        // Returns the segment's polyS value, or -1 when it is absent; getStopCount does the same
        // with polyE.
        Integer polyS = this.segment.getPolyS();
        return polyS != null ? polyS : -1;
    }

    @Override
    public final int getStopCount() {
        Integer polyE = this.segment.getPolyE();
        return polyE != null ? polyE : -1;
    }

    @Override
    public final JourneyPropertyList<ListEntry> getAttributes() {
        return this.attributes;
    }

    @Override
    public final int getDistance() {
        return this.segment.getDist() != null ? this.segment.getDist() : -1;
    }

    @Override
    public final MessageEntry getMessage(int index) {
        // Valid indexes run from 0 to getMessageCount() - 1; any other index throws
        // IndexOutOfBoundsException.
        return this.messages.get(index);
    }

    @Override
    public final int getMessageCount() {
        return this.messages.size();
    }

    @Override
    public final String getName() {
        return this.segment.getName();
    }

    @Override
    public final String getDirection() {
        // Example: icoX 2 with three icons returns the third icon's resource; with two icons, a
        // negative icoX or no icon list, the result is null.
        if (this.segment != null && this.segment.getIcoX() != null && this.segment.getIcoX() >= 0 && this.common.getIcoL() != null) {
            return this.common.getIcoL().size() > this.segment.getIcoX() ? ((HCIIcon)this.common.getIcoL().get(this.segment.getIcoX())).getRes() : null;
        } else {
            return null;
        }
    }
}
