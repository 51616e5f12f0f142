/*
 * Adapts one connection from a trip search result to the app's Connection and TreeNode interfaces.
 * The constructor builds the derived data once: messages from the global and connection lists, one
 * wrapper per section, the child parts, and the tariff when the result carries one. Most getters
 * then read the underlying connection directly and map its codes and enum values to the app's
 * types. Equality and hashing use the fare key, which is the server checksum or a computed one.
 * The share value is computed once and then cached.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.Alternatives;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.TalnolorDataTypes.ConnectionChecksumType;
import de.talnolor.data.TalnolorDataTypes.ConnectionErrorType;
import de.talnolor.data.TalnolorDataTypes.ConnectionGisType;
import de.talnolor.data.TalnolorDataTypes.IVGisType;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.TalnolorDataTypes.ReservationState;
import de.talnolor.data.TalnolorDataTypes.SubscriptionState;
import de.talnolor.data.Stop;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConSection;
import de.talnolor.hci.model.HCIConSectionType;
import de.talnolor.hci.model.HCIConnection;
import de.talnolor.hci.model.HCIEco;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIReservationState;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public final class TalnolorConnection implements Connection, TreeNode {
    public final HCIConnection connection;
    public final HCICommon common;
    public final String fpBegin;
    public final String fpEnd;
    public final List<HCIMessage> globalMessages;
    /**
     * Global messages followed by the connection's own, filled once in the constructor through
     * addMessages.
     */
    public final Vector<MessageEntry> messages;
    /**
     * One wrapper per section, index-aligned with the connection's section list; getSection relies
     * on that alignment.
     */
    public final Vector<JourneyStopItem> sections;
    /**
     * Tree children: all sections, then the to-stop, then the from-stop.
     */
    public final ArrayList allParts;
    /**
     * Cache for getShareUrl, filled on the first call that yields a non-null value.
     */
    public String cachedChecksum = null;
    public TariffData tariff = null;
    /**
     * Set only by setTariff and returned by isPartial; a tariff parsed in the constructor leaves
     * it false.
     */
    public boolean hasCompleteTariff = false;

    public TalnolorConnection(HCIServiceResult_GenericTripSearch result, int position) {
        // position indexes the search's output connection list, so an out-of-range value throws
        // from get.
        this(result.getFpB(), result.getFpE(), result.getOutConL().get(position), result.getCommon(), result.getOutGlobMsgL());
    }

    public TalnolorConnection(String fpBegin, String fpEnd, HCIConnection connection, HCICommon common, List<HCIMessage> globalMessages) {
        this.fpBegin = fpBegin;
        this.fpEnd = fpEnd;
        this.connection = connection;
        this.common = common;
        this.globalMessages = globalMessages;
        this.messages = new Vector<>();
        this.addMessages();
        this.sections = new Vector<>();

        // A section with a journey becomes a ConnectionJourney and any other becomes a
        // JourneySection; both receive the section index.
        for (int i = 0; i < this.getSectionCount(); ++i) {
            if (connection.getSecL().get(i).getJny() != null) {
                this.sections.add(new ConnectionJourney(this, connection, common, i));
            } else {
                this.sections.add(new JourneySection(this, connection, common, i));
            }
        }

        this.allParts = new ArrayList<>();
        this.allParts.addAll(this.sections);
        // getToStop returns the departure at section 0 and getFromStop the arrival at the last
        // section.
        this.allParts.add(this.getToStop());
        this.allParts.add(this.getFromStop());
        // The tariff is parsed only when the connection carries a tariff result, with the
        // reconstruction key passed along.
        if (connection.getTrfRes() != null) {
            this.tariff = TransferParser.INSTANCE.buildTariffResult(connection.getTrfRes(), connection.getOvwTrfRefL(), this.getReconstructionKey(), common);
        }
    }

    @Override
    public int getChangeCount() {
        // Read from the badSecRefX value; -1 when it is null.
        return this.connection.getBadSecRefX() == null ? -1 : this.connection.getBadSecRefX();
    }

    @Override
    public int getPriority() {
        // Read from the chg value; 0 when it is null.
        return this.connection.getChg() != null ? this.connection.getChg() : 0;
    }

    @Override
    public CalendarTime getFares() {
        return HciUtils.parseDate(this.connection.getDate());
    }

    @Override
    public int getDistance() {
        return this.connection.getDist();
    }

    @Override
    public int getDuration() {
        return HciUtils.parseTime(this.connection.getDur());
    }

    public void addMessages() {
        // Global messages go in first, flagged true, and the connection's own follow, flagged
        // false, so global entries get the lowest getMessage indexes.
        TalnolorConverters.addMessages(this.messages, this.globalMessages, this.common, true, null, 0);
        TalnolorConverters.addMessagesDefault(this.messages, this.connection.getMsgL(), this.common, false, null);
    }

    public String getFpBegin() {
        return this.fpBegin;
    }

    public String getFpEnd() {
        return this.fpEnd;
    }

    @Override
    public EntityKey getOperationDays() {
        // Service days are parsed against the schedule bounds fpBegin and fpEnd.
        return TalnolorConverters.parseServiceDays(this.connection.getSDays(), this.fpBegin, this.fpEnd);
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        // Rating codes map as 1 GUARANTEED, 2 REACHABLE, 4 UNLIKELY and 5 IMPOSSIBLE. Null, 3 or
        // any other value gives NO_INFO.
        Integer rating = this.connection.getSotRating();
        if (rating != null && rating == 1) {
            return TalnolorDataTypes.ChangeRating.GUARANTEED;
        } else if (rating != null && rating == 2) {
            return TalnolorDataTypes.ChangeRating.REACHABLE;
        } else if (rating != null && rating == 4) {
            return TalnolorDataTypes.ChangeRating.UNLIKELY;
        } else {
            return rating != null && rating == 5 ? TalnolorDataTypes.ChangeRating.IMPOSSIBLE : TalnolorDataTypes.ChangeRating.NO_INFO;
        }
    }

    @Override
    public TalnolorDataTypes.ReservationState getReservationState() {
        HCIReservationState state = this.connection.getResState();
        // A null state gives UNKNOWN, like an unrecognised one.
        if (state == null) {
            return TalnolorDataTypes.ReservationState.UNKNOWN;
        }
        // B maps to all classes, F to class 1 and S to class 2.
        switch (state) {
            case B:
                return TalnolorDataTypes.ReservationState.CLASS_ALL;
            case F:
                return TalnolorDataTypes.ReservationState.CLASS_1;
            case S:
                return TalnolorDataTypes.ReservationState.CLASS_2;
            default:
                return TalnolorDataTypes.ReservationState.UNKNOWN;
        }
    }

    @Override
    public TalnolorDataTypes.SubscriptionState getSubscription() {
        // F gives YES and P gives PARTIAL; null or any other value gives NO.
        if (this.connection.getConSubscr() == null) {
            return TalnolorDataTypes.SubscriptionState.NO;
        } else {
            switch (this.connection.getConSubscr()) {
                case F:
                    return TalnolorDataTypes.SubscriptionState.YES;
                case P:
                    return TalnolorDataTypes.SubscriptionState.PARTIAL;
                default:
                    return TalnolorDataTypes.SubscriptionState.NO;
            }
        }
    }

    @Override
    public boolean isBookable() {
        return false;
    }

    @Override
    public boolean isSharable() {
        return this.connection.getShowARSLink();
    }

    @Override
    public int getOccupancy() {
        return this.connection.getUseableTime();
    }

    @Override
    public TalnolorDataTypes.Alternatives getAlternatives() {
        // hasAlt is checked first, so a connection flagged both ways reports HAS_ALTERNATIVE.
        if (this.connection.getHasAlt()) {
            return TalnolorDataTypes.Alternatives.HAS_ALTERNATIVE;
        } else {
            return this.connection.getIsAlt() ? TalnolorDataTypes.Alternatives.IS_ALTERNATIVE : TalnolorDataTypes.Alternatives.NO_ALTERNATIVE;
        }
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        int i;
        // Cancellation outranks unreachability. The first loop scans every section for a cancelled
        // journey, departure or arrival before the second looks for an unreachable journey; only
        // JNY sections count.
        for(i = 0; i < this.getSectionCount(); ++i) {
            HCIConSection sec = this.connection.getSecL().get(i);
            // Any one of the three cancel flags on a JNY section is enough, and missing parts are
            // skipped.
            if (sec.getType() == HCIConSectionType.JNY && (sec.getJny() != null && sec.getJny().getIsCncl() || sec.getDep() != null && sec.getDep().getDCncl() || sec.getArr() != null && sec.getArr().getACncl())) {
                return TalnolorDataTypes.ProblemState.CANCEL;
            }
        }

        for(i = 0; i < this.getSectionCount(); ++i) {
            HCIConSection sec = this.connection.getSecL().get(i);
            // One JNY section whose journey is not reachable makes the whole connection TOOLATE.
            if (sec.getType() == HCIConSectionType.JNY && sec.getJny() != null && !sec.getJny().getIsRchbl()) {
                return TalnolorDataTypes.ProblemState.TOOLATE;
            }
        }

        return TalnolorDataTypes.ProblemState.INTIME;
    }

    @Override
    public TalnolorDataTypes.ConnectionErrorType getErrorType() {
        // EXP maps to EXPIRED and WARN to WARN; null or any other error code counts as OK.
        if (this.connection.getErr() == null) {
            return TalnolorDataTypes.ConnectionErrorType.OK;
        } else {
            switch (this.connection.getErr()) {
                case EXP:
                    return TalnolorDataTypes.ConnectionErrorType.EXPIRED;
                case WARN:
                    return TalnolorDataTypes.ConnectionErrorType.WARN;
                default:
                    return TalnolorDataTypes.ConnectionErrorType.OK;
            }
        }
    }

    @Override
    public Stop getFromStop() {
        return HciStop.arrivalFromConnection(this.connection, this.common, this.getSectionCount() - 1);
    }

    @Override
    public Stop getToStop() {
        return HciStop.departureFromConnection(this.connection, this.common, 0);
    }

    @Override
    public String getId() {
        // A missing cid and an empty one both give null.
        return this.connection.getCid() != null && !this.connection.getCid().equals("") ? this.connection.getCid() : null;
    }

    @Override
    public MessageEntry getMessage(int position) {
        return this.messages.get(position);
    }

    @Override
    public int getMessageCount() {
        return this.messages.size();
    }

    @Override
    public String getReconstructionKey() {
        return HciConnectionUtilsKt.getReconCtx(this.connection);
    }

    @Override
    public int getScore() {
        return 0;
    }

    @Override
    public LimitConfig getAlternativeInfo() {
        HCIEco eco = this.connection.getEco();
        if (eco != null) {
            Double co2 = eco.getCo2();
            // A missing CO2 value is passed as -1.0 so the rating is still kept; without eco data
            // the default LimitConfig is returned.
            return new LimitConfig(eco.getRating(), co2 == null ? -1.0D : co2.doubleValue());
        } else {
            return new LimitConfig();
        }
    }

    @Override
    public int getSectionCount() {
        return this.connection.getSecL().size();
    }

    @Override
    public JourneyStopItem getSection(int position) {
        return this.sections.get(position);
    }

    @Override
    public TariffData getTariff() {
        return this.tariff;
    }

    @Override
    public void setTariff(TariffData tariff) {
        // A tariff set from outside marks the tariff complete, unlike the one parsed in the
        // constructor.
        this.tariff = tariff;
        this.hasCompleteTariff = true;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof Connection)) {
            return false;
        } else {
            // Two connections are equal when their fare keys match, including one against another
            // Connection implementation. With no fare key, Object identity decides.
            return this.getFareKey() != null ? this.getFareKey().equals(((Connection) obj).getFareKey()) : super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        String fareKey = this.getFareKey();
        // Uses the same fare key as equals, which keeps the two consistent.
        return fareKey != null ? fareKey.hashCode() : super.hashCode();
    }

    @Override
    public String getFareKey() {
        // The server checksum is preferred; otherwise a NORMAL checksum is computed on every call,
        // without caching.
        String fareKey = this.connection.getCksum();
        if (fareKey == null) {
            fareKey = ListIndexFinder.computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.NORMAL);
        }

        return fareKey;
    }

    @Override
    public String getShareUrl() {
        // An ANYDAY checksum, unlike getFareKey's NORMAL one, is cached after the first call; a
        // null result is not cached and is computed again next time.
        if (this.cachedChecksum != null) {
            return this.cachedChecksum;
        } else {
            String checksum = ListIndexFinder.computeChecksum(this, TalnolorDataTypes.ConnectionChecksumType.ANYDAY);
            this.cachedChecksum = checksum;
            return checksum;
        }
    }

    @Override
    public TripInfoSource getRealtimeInfo() {
        // Real-time info comes from the common data alone, with no SOT context.
        return HciUtils.toSotInfo(this.common, (HCISOTContext)null);
    }

    @Override
    public List<? extends MessageList> getChildren() {
        return this.allParts;
    }

    @Override
    public TalnolorDataTypes.SubscriptionState getSubscriptionInfo() {
        // Same mapping as getSubscription, applied to the interval subscription value.
        if (this.connection.getIntvlSubscr() == null) {
            return TalnolorDataTypes.SubscriptionState.NO;
        } else {
            switch (this.connection.getIntvlSubscr()) {
                case F:
                    return TalnolorDataTypes.SubscriptionState.YES;
                case P:
                    return TalnolorDataTypes.SubscriptionState.PARTIAL;
                default:
                    return TalnolorDataTypes.SubscriptionState.NO;
            }
        }
    }

    // Derives the overall type from the individual-transport sections at the start and end.
    @Override
    public TalnolorDataTypes.ConnectionGisType getGisType() {
        // A single individual-transport section gives an only-type. WALK, BIKE, or CAR, KISSRIDE
        // or TAXI map to their kinds; PARKRIDE and anything else give UNKNOWN here.
        if (this.getSectionCount() == 1 && this.getSection(0) instanceof MapLocationItem2) {
            TalnolorDataTypes.IVGisType gisType = ((MapLocationItem2) this.getSection(0)).getGisType();
            if (gisType == TalnolorDataTypes.IVGisType.WALK) {
                return TalnolorDataTypes.ConnectionGisType.WALKONLY;
            } else if (gisType == TalnolorDataTypes.IVGisType.BIKE) {
                return TalnolorDataTypes.ConnectionGisType.BIKEONLY;
            } else {
                return gisType == TalnolorDataTypes.IVGisType.CAR || gisType == TalnolorDataTypes.IVGisType.KISSRIDE || gisType == TalnolorDataTypes.IVGisType.TAXI ? TalnolorDataTypes.ConnectionGisType.CARONLY : TalnolorDataTypes.ConnectionGisType.UNKNOWN;
            }
        } else if (!(this.getSection(0) instanceof MapLocationItem2) && !(this.getSection(this.getSectionCount() - 1) instanceof MapLocationItem2)) {
            return TalnolorDataTypes.ConnectionGisType.WITHWALK;
        } else {
            // Otherwise only the first and last sections are checked, and car-like types, here
            // including PARKRIDE, outrank bike. For example, bike at the start and taxi at the end
            // gives WITHCAR, and walk-only ends give WITHWALK.
            boolean containsCar = false;
            boolean containsBike = false;
            if (this.getSection(0) instanceof MapLocationItem2) {
                TalnolorDataTypes.IVGisType gisType = ((MapLocationItem2) this.getSection(0)).getGisType();
                if (gisType == TalnolorDataTypes.IVGisType.BIKE) {
                    containsBike = true;
                } else if (gisType == TalnolorDataTypes.IVGisType.CAR || gisType == TalnolorDataTypes.IVGisType.KISSRIDE || gisType == TalnolorDataTypes.IVGisType.PARKRIDE || gisType == TalnolorDataTypes.IVGisType.TAXI) {
                    containsCar = true;
                }
            }

            if (this.getSection(this.getSectionCount() - 1) instanceof MapLocationItem2) {
                TalnolorDataTypes.IVGisType gisType = ((MapLocationItem2) this.getSection(this.getSectionCount() - 1)).getGisType();
                if (gisType == TalnolorDataTypes.IVGisType.BIKE) {
                    containsBike = true;
                } else if (gisType == TalnolorDataTypes.IVGisType.CAR || gisType == TalnolorDataTypes.IVGisType.KISSRIDE || gisType == TalnolorDataTypes.IVGisType.PARKRIDE || gisType == TalnolorDataTypes.IVGisType.TAXI) {
                    containsCar = true;
                }
            }

            if (containsCar) {
                return TalnolorDataTypes.ConnectionGisType.WITHCAR;
            } else if (containsBike) {
                return TalnolorDataTypes.ConnectionGisType.WITHBIKE;
            } else {
                return TalnolorDataTypes.ConnectionGisType.WITHWALK;
            }
        }
    }

    @Override
    public boolean isPartial() {
        // True only after setTariff has been called.
        return this.hasCompleteTariff;
    }
}
