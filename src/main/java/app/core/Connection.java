/*
 * Describes one connection from a start stop to an end stop, split into indexed sections, with
 * ratings, problem, reservation and subscription states, keys, scores and fares. The tariff is the
 * only value the interface lets callers replace. It also extends the message list and
 * stop-transfer contracts, redeclaring their stop, distance and duration getters.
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

public interface Connection extends MessageList, StopTransfer {
    String getId();

    @Override
    Stop getFromStop();

    @Override
    Stop getToStop();

    int getChangeCount();

    @Override
    int getDistance();

    @Override
    int getDuration();

    TalnolorDataTypes.ChangeRating getChangeRating();

    TalnolorDataTypes.ProblemState getProblemState();

    TalnolorDataTypes.ConnectionErrorType getErrorType();

    String getFareKey();

    String getReconstructionKey();

    TalnolorDataTypes.Alternatives getAlternatives();

    LimitConfig getAlternativeInfo();

    int getScore();

    TripInfoSource getRealtimeInfo();

    TariffData getTariff();

    /**
     * This is the only mutator in the interface, so the tariff can be attached to an existing
     * connection.
     */
    void setTariff(TariffData tariff);

    EntityKey getOperationDays();

    boolean isPartial();

    int getOccupancy();

    TalnolorDataTypes.ReservationState getReservationState();
    
    TalnolorDataTypes.SubscriptionState getSubscriptionInfo();
    
    TalnolorDataTypes.SubscriptionState getSubscription();
    
    int getPriority();
    
    boolean isSharable();

    boolean isBookable();
    
    /**
     * Valid indexes run from 0 to getSectionCount() - 1; the section list adapter treats the last
     * index as the final arrival section.
     */
    JourneyStopItem getSection(int index);
    
    int getSectionCount();
    
    TalnolorDataTypes.ConnectionGisType getGisType();

    CalendarTime getFares();

    String getShareUrl();

}
