/*
 * Implements Connection with fixed values and no real journey data. Both stops and both sections
 * come from shared HandlerRegistry fields. Ids, keys and links are null, and the duration,
 * occupancy, tariff and alternative info are constants.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Stop;
import java.util.ArrayList;

public final class PlaceholderConnection extends EmptyMessageList implements Connection {
    @Override
    public final EntityKey getOperationDays() {
        return null;
    }

    @Override
    public final TalnolorDataTypes.SubscriptionState getSubscription() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }

    @Override
    public final TalnolorDataTypes.Alternatives getAlternatives() {
        return null;
    }

    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final TalnolorDataTypes.ReservationState getReservationState() {
        return TalnolorDataTypes.ReservationState.UNKNOWN;
    }

    @Override
    public final int getDistance() {
        return 0;
    }

    @Override
    public final int getDuration() {
        return 555;
    }

    @Override
    public final TalnolorDataTypes.ConnectionGisType getGisType() {
        return null;
    }

    @Override
    public final Stop getFromStop() {
        // Start and end are the same shared stop object.
        return HandlerRegistry.connectionStop;
    }

    @Override
    public final TripInfoSource getRealtimeInfo() {
        return null;
    }

    @Override
    public final JourneyStopItem getSection(int i) {
        // Index 0 gives firstSection. Every other index, including a negative one or one of 2 or more,
        // gives secondSection.
        if (i == 0) {
            return HandlerRegistry.firstSection;
        }
        return HandlerRegistry.secondSection;
    }

    @Override
    public final int getSectionCount() {
        // Matches getSection, which only tells index 0 apart from every other index.
        return 2;
    }

    @Override
    public final Stop getToStop() {
        return HandlerRegistry.connectionStop;
    }

    @Override
    public final CalendarTime getFares() {
        // Returns a new, empty CalendarTime on each call.
        return new CalendarTime();
    }

    @Override
    public final TalnolorDataTypes.SubscriptionState getSubscriptionInfo() {
        return TalnolorDataTypes.SubscriptionState.NO;
    }

    @Override
    public final String getFareKey() {
        // Returns null, so ConnectionGroupList.addGroup treats every placeholder as having the
        // same null fare key and keeps only the first one in a rebuild.
        return null;
    }

    @Override
    public final int getChangeCount() {
        return 0;
    }

    @Override
    public final TariffData getTariff() {
        // Builds a new TariffData on each call with a single price of 10000 in EUR, so callers
        // never share or change one stored tariff.
        return new TariffData(new ArrayList<>(), new TariffPrice(10000, null, "EUR", null, -1), null, null, null, null, null,
                new ArrayList<>(), new ArrayList<>(), null, null, null, null, null);
    }

    @Override
    public final String getReconstructionKey() {
        return null;
    }

    @Override
    public final void setTariff(TariffData tariffData) {
    }

    @Override
    public final String getShareUrl() {
        return null;
    }

    @Override
    public final int getOccupancy() {
        return 1123;
    }

    @Override
    public final boolean isPartial() {
        return false;
    }

    @Override
    public final boolean isSharable() {
        return false;
    }

    @Override
    public final TalnolorDataTypes.ConnectionErrorType getErrorType() {
        return null;
    }

    @Override
    public final boolean isBookable() {
        return false;
    }

    @Override
    public final TalnolorDataTypes.ProblemState getProblemState() {
        return null;
    }

    @Override
    public final TalnolorDataTypes.ChangeRating getChangeRating() {
        return null;
    }

    @Override
    public final LimitConfig getAlternativeInfo() {
        return new LimitConfig(3, 123.45d);
    }

    @Override
    public final int getPriority() {
        return 0;
    }

    @Override
    public final int getScore() {
        return 0;
    }
}
