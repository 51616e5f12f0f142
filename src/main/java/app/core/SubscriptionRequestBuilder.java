/*
 * Turns the app's push subscription and channel models into HCI structures. Static helpers convert
 * a monitor subscription's flags and service days, and buildInterval assembles an interval
 * subscription. The instance methods wrap channel create, user create or update, channel update,
 * pause and delete bodies into HCIRequests through the inherited buildServiceRequest. Enum values
 * cross between the two models by name, so each app-side name must match a constant of the HCI
 * enum. The private converters toChannel, toSubscrTypes and toOption are shared by the request
 * builders.
 */
package app.core;

import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.Location;
import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrChannelUpdate;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrChannelOption;
import de.talnolor.hci.model.HCISubscrChannelOptionType;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserUpdate;
import de.talnolor.hci.model.HCISubscrChannelType;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCISubscrIntvl;
import de.talnolor.hci.model.HCISubscrMonitorFlags;
import de.talnolor.hci.model.HCISubscrType;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the push subscription parts of HCI requests and the channel requests;
 * {@link #channelParams} reads their answers.
 */
public final class SubscriptionRequestBuilder extends HciRequestFactory {
    public final SubscrResults channelParams = new SubscrResults();
    public final Map<String, HciOptionHandler<?>> optionHandlers;

    public SubscriptionRequestBuilder(String version, String language, HciInterfaceAuthentication authentication,
                                      HciInterfaceConfiguration configuration, HciInterfaceClient client,
                                      Map<String, HciOptionHandler<?>> optionHandlers) {
        super(version, language, authentication, configuration, client);
        // A null handler map becomes an empty one, so code that uses optionHandlers needs no null
        // check.
        this.optionHandlers = optionHandlers != null ? optionHandlers : Collections.emptyMap();
    }

    /** The subscription's monitor flags (stored by their names). */
    public static ArrayList<HCISubscrMonitorFlags> buildMonitorFlags(AbstractMonitorSubscription subscription) {
        ArrayList<HCISubscrMonitorFlags> flags = new ArrayList<>();
        if (subscription.getMonitorFlags() != null) {
            for (String flag : subscription.getMonitorFlags()) {
                // Enum.valueOf throws IllegalArgumentException for a stored name with no matching
                // constant; a null flag list gives an empty result.
                flags.add(HCISubscrMonitorFlags.valueOf(flag));
            }
        }
        return flags;
    }

    /**
     * One '1' or '0' per day from the subscription's start to the timetable end: '1' when the day
     * is in the timetable and its weekday is selected.
     */
    public static String buildServiceDaysString(AbstractMonitorSubscription subscription) {
        // The cast requires each subscription passed here to also implement WeekdayCountProvider,
        // or a ClassCastException follows.
        WeekdayCountProvider days = (WeekdayCountProvider) subscription;
        String bitfield = days.getSelectableWeekdaysBitfield();
        // Without a timetable begin, bitfield positions count from day zero.
        int begin = days.getTimetableBegin() != null ? days.getTimetableBegin().getDaysSince1979() : 0;
        int start = days.getAboStartDate().getDaysSince1979();
        int end = days.getTimetableEnd().getDaysSince1979();
        StringBuilder selected = new StringBuilder();
        // The range is inclusive: start 102 to end 104 yields three characters, and a start after
        // the end yields an empty string.
        for (int day = start; day <= end; day++) {
            // A null bitfield counts every day as being in the timetable; days before its begin or
            // past its length count as outside it.
            boolean inTimetable = bitfield == null || (day - begin >= 0 && day - begin < bitfield.length() && bitfield.charAt(day - begin) == '1');
            // The weekday index is the day number mod 7, so the array needs at least seven
            // entries. Example: with begin 100 and bitfield "0011100", days 102 to 104 map to
            // bitfield positions 2 to 4, all '1'. With weekdays [4] true, [5] false and [6] true,
            // the result is "101".
            selected.append(inTimetable && subscription.getSelectedWeekdays()[day % 7] ? '1' : '0');
        }
        return selected.toString();
    }

    /** The interval subscription: its route, time window, weekdays, pause and notification settings. */
    public HCISubscrIntvl buildInterval(IntervalPushAbo subscription, List<HCISubscrMonitorFlags> flags) {
        // Start, target and vias come from the subscription's stored connection request.
        ConnectionRequestParams params = subscription.getReqParams();
        HCISubscrIntvl interval = new HCISubscrIntvl();
        interval.setDepLoc(LocationConverter.toTalnolorLocation(params.getStart()));
        interval.setArrLoc(LocationConverter.toTalnolorLocation(params.getTarget()));
        List<HCILocation> vias = new ArrayList<>();
        // Checks each via slot up to getMaxViaCount and skips empty ones, so the list holds only
        // the set vias, in slot order.
        for (int i = 0; i < params.getMaxViaCount(); i++) {
            Location via = params.getVia(i);
            if (via != null) {
                vias.add(LocationConverter.toTalnolorLocation(via));
            }
        }
        interval.setViaLocL(vias);
        interval.setTime(TalnolorConverters.formatDate(subscription.getIntervalBegin()));
        // The period is sent as its decimal string.
        interval.setPeriod(String.valueOf(params.getPeriod()));

        HCISubscrDays days = new HCISubscrDays();
        // The service days begin with the interval begin; the end date and the pause end are set
        // only when present.
        days.setBeginDate(TalnolorConverters.dateToCompact(subscription.getIntervalBegin()));
        if (subscription.getEndDate() != null) {
            days.setEndDate(TalnolorConverters.dateToCompact(subscription.getEndDate()));
        }
        StringBuilder weekdays = new StringBuilder();
        // One '1' or '0' per entry of getSelectedWeekdays, in array order.
        for (boolean weekday : subscription.getSelectedWeekdays()) {
            weekdays.append(weekday ? '1' : '0');
        }
        days.setSelectedWeekdays(weekdays.toString());
        if (subscription.getPauseLimit() != null) {
            days.setPauseEnd(TalnolorConverters.dateToCompact(subscription.getPauseLimit()));
        }
        interval.setServiceDays(days);
        interval.setMonitorFlags(flags);

        HCISubscrHysteresisCon hysteresis = new HCISubscrHysteresisCon();
        hysteresis.setMinDeviationInterval(subscription.getNotifyInitialDelay());
        hysteresis.setNotificationStart(subscription.getNotifyLeadTime());
        // A value of -1 leaves the departure-without-real-time setting out of the request; delay
        // and lead time are always sent.
        if (subscription.getNotifyDepartureWithoutRTMin() != -1) {
            hysteresis.setNotifyDepartureWithoutRT(subscription.getNotifyDepartureWithoutRTMin());
        }
        interval.setHysteresis(hysteresis);
        return interval;
    }

    /**
     * Builds a create request for a new Android channel that is active from the start and has
     * senderId as its address.
     */
    public HCIRequest createChannel(String senderId, String title, ArrayList contentTypes, String language, String customType) {
        HCISubscrChannel channel = new HCISubscrChannel();
        channel.setName(title);
        channel.setAddress(senderId);
        channel.setType(HCISubscrChannelType.ANDROID);
        channel.setActive(true);
        channel.setLanguage(language);
        channel.setSubscrTypes(toSubscrTypes(contentTypes));
        List<HCISubscrChannelOption> options = new ArrayList<>();
        // The custom type becomes the only option, and only when it is non-empty; otherwise the
        // channel gets an empty option list.
        if (customType != null && !customType.isEmpty()) {
            options.add(toOption(new ChannelModels.TypedValue2(7, customType)));
        }
        channel.setOptions(options);
        HCIServiceRequest_SubscrChannelCreate request = new HCIServiceRequest_SubscrChannelCreate();
        request.setChannel(channel);
        return buildServiceRequest(request, HCIServiceMethod.SUBSCR_CHANNEL_CREATE);
    }

    /** Creates the push user (no id yet) or updates it, with this device's token as its one channel. */
    public HCIRequest registerUser(String userId, String registrationId, ArrayList contentTypes, String language) {
        HCISubscrChannel channel = new HCISubscrChannel();
        channel.setAddress(registrationId);
        channel.setType(HCISubscrChannelType.ANDROID);
        channel.setActive(true);
        channel.setLanguage(language);
        channel.setSubscrTypes(toSubscrTypes(contentTypes));
        // A null or empty user id means no user exists yet, so a create request carries the
        // channel; otherwise the user id also serves as the channel id in an update request.
        if (userId == null || userId.isEmpty()) {
            HCIServiceRequest_SubscrUserCreate request = new HCIServiceRequest_SubscrUserCreate();
            request.setLanguage(language);
            request.getChannels().add(channel);
            return buildServiceRequest(request, HCIServiceMethod.SUBSCR_USER_CREATE);
        }
        channel.setChannelId(userId);
        HCIServiceRequest_SubscrUserUpdate request = new HCIServiceRequest_SubscrUserUpdate();
        request.setUserId(userId);
        request.setLanguage(language);
        request.getChannels().add(channel);
        return buildServiceRequest(request, HCIServiceMethod.SUBSCR_USER_UPDATE);
    }

    /** Both callers hand the user id (the key the push channel is stored under). */
    public HCIRequest updateChannel(String userId, ChannelModels channel) {
        // Produces the same request shape as buildPauseRequest: the full channel, converted by
        // toChannel.
        HCIServiceRequest_SubscrChannelUpdate request = new HCIServiceRequest_SubscrChannelUpdate();
        request.setUserId(userId);
        request.setChannel(toChannel(channel));
        return buildServiceRequest(request, HCIServiceMethod.SUBSCR_CHANNEL_UPDATE);
    }

    public HCIRequest deleteChannel(String id, String title) {
        // Only the id and name are sent; the other channel fields stay unset.
        HCISubscrChannel channel = new HCISubscrChannel();
        channel.setChannelId(id);
        channel.setName(title);
        HCIServiceRequest_SubscrChannelDelete request = new HCIServiceRequest_SubscrChannelDelete();
        request.setChannel(channel);
        return buildServiceRequest(request, HCIServiceMethod.SUBSCR_CHANNEL_DELETE);
    }

    /** Sends the channel with its active flag, which pauses or resumes every subscription on it. */
    public HCIRequest buildPauseRequest(String userId, SubscriptionJson channel) {
        HCIServiceRequest_SubscrChannelUpdate request = new HCIServiceRequest_SubscrChannelUpdate();
        request.setUserId(userId);
        request.setChannel(toChannel(channel));
        return buildServiceRequest(request, HCIServiceMethod.SUBSCR_CHANNEL_UPDATE);
    }

    private static HCISubscrChannel toChannel(ChannelModels channel) {
        HCISubscrChannel hciChannel = new HCISubscrChannel();
        hciChannel.setChannelId(channel.getId());
        hciChannel.setName(channel.getName());
        hciChannel.setAddress(channel.getAddress());
        hciChannel.setActive(channel.isActive());
        // The numeric type goes through PushChannelTypes.toName and must name an
        // HCISubscrChannelType constant.
        hciChannel.setType(HCISubscrChannelType.valueOf(PushChannelTypes.toName(channel.getType())));
        hciChannel.setLanguage(channel.getLanguage());
        hciChannel.setSubscrTypes(toSubscrTypes(channel.getSubscriptionTypes()));
        List<HCISubscrChannelOption> options = new ArrayList<>();
        // Each option must be a ChannelModels.TypedValue2, because the raw list is cast element by
        // element.
        for (Object option : channel.getOptions()) {
            options.add(toOption((ChannelModels.TypedValue2) option));
        }
        hciChannel.setOptions(options);
        return hciChannel;
    }

    private static List<HCISubscrType> toSubscrTypes(List<?> contentTypes) {
        List<HCISubscrType> types = new ArrayList<>();
        for (Object type : contentTypes) {
            // Each element must be an enum; its constant name picks the HCISubscrType of the same
            // name.
            types.add(HCISubscrType.valueOf(((Enum<?>) type).name()));
        }
        return types;
    }

    private static HCISubscrChannelOption toOption(ChannelModels.TypedValue2 value) {
        HCISubscrChannelOption option = new HCISubscrChannelOption();
        // ChannelOptionTypeMapper maps the option's type number to a name, and that name picks the
        // HCI enum constant; the value is copied unchanged.
        option.setType(HCISubscrChannelOptionType.valueOf(ChannelOptionTypeMapper.typeName(value.type)));
        option.setValue(value.value);
        return option;
    }
}
