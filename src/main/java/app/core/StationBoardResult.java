/*
 * Wraps the first service result of an HCIResult as a station board. The constructor builds the
 * message list and one StationBoardJourney per journey index up front, and the accessors read from
 * those lists. The direction comes from the board type, falling back to the request's depart flag
 * when there is no board. Errors are read from the first service frame.
 */
package app.core;

import de.talnolor.data.Journey;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_StationBoard;
import de.talnolor.hci.model.HCIStationBoardType;
import de.talnolor.utils.HafaslibUtils;

import java.util.ArrayList;
import java.util.List;

public final class StationBoardResult implements TripSectionList, PossibleDestinationsResult {

    public final PossibleDestinationsRequest request;
    public final HCIServiceResult_StationBoard stationBoard;
    public final ArrayList messages;
    public final ArrayList journeys;
    public final HCIResult result;
    public final Journey journey;

    public StationBoardResult(PossibleDestinationsRequest request, HCIResult result) {
        this.messages = new ArrayList();
        this.journeys = new ArrayList();
        this.request = request;
        this.result = result;
        this.journey = null;
        // Only the first service frame is used, so the result list must not be empty.
        this.stationBoard = (HCIServiceResult_StationBoard) ((HCIServiceResultFrame) result.getSvcResL().get(0)).getRes();
        if (this.stationBoard != null) {
            // Global board messages are collected together with the shared common data.
            HciUtils.appendMessages(this.messages, this.stationBoard.getGlobMsgL(), this.stationBoard.getCommon(), true, null);

            for (int index = 0; index < this.stationBoard.getJnyL().size(); ++index) {
                // isComplete is safe to call here because stationBoard is already assigned. Every
                // journey gets the same direction flag.
                this.journeys.add(new StationBoardJourney(result, index, isComplete()));
            }
        }

    }

    @Override
    public final PossibleDestinationsRequest getRequest() {
        return this.request;
    }

    @Override
    public final boolean isComplete() {
        // True exactly for a departure board; with no board, the request's isDepart decides.
        return this.stationBoard != null ? this.stationBoard.getType() == HCIStationBoardType.DEP : this.request.isDepart();
    }

    @Override
    public final RequestError getError() {
        return HciMapper.toServiceErrorInfo(this.result, ((HCIServiceResultFrame) this.result.getSvcResL().get(0)).getErr());
    }

    @Override
    public final ExtendedJourney get(int index) {
        return (ExtendedJourney) this.journeys.get(index);
    }

    @Override
    public final MessageEntry getMessage(int index) {
        return (MessageEntry) this.messages.get(index);
    }

    @Override
    public final int getMessageCount() {
        return this.messages.size();
    }

    @Override
    public final int size() {
        // Equals the number of journeys built, because the constructor added one per index of this
        // list.
        return this.stationBoard != null ? this.stationBoard.getJnyL().size() : 0;
    }

    @Override
    public final boolean isEmpty() {
        // Always false, even when size is 0.
        return false;
    }

    @Override
    public final List<? extends MessageList> getChildren() {
        // Collects the first stop of each entry, in the order HafaslibUtils.entries returns them.
        ArrayList stops = new ArrayList<>();

        for (ExtendedJourney entry : HafaslibUtils.entries(this)) {
            stops.add(entry.getFirstStop());
        }

        return stops;
    }
}
