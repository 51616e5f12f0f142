/*
 * Creates, reads, updates and deletes push subscriptions and push channels on a remote
 * subscription service, as static operations. Most public operations first check that push is
 * enabled, that user agreement is not missing and, in most cases, that server registration is
 * wanted. They then wrap one or more HCIServiceRequestFrame objects in a base HCIRequest from
 * SubscriptionRequestBuilder, send it through HciClient and read the HCIServiceResult frames that
 * come back. Calls that can fail because the registration is stale are wrapped in a PushCall and
 * run through runWithRetry, which re-registers once on codes -10 or -9, calls onRetry and runs the
 * call again. The state they share lives elsewhere: PushRegistrationHandler holds the user id and
 * registration, ChannelDatabase the stored push channel, PushAboRepository2 and RssRepository the
 * local subscriptions, and C2dmPreferences the agreement flag.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.ConnectionPushAbo;
import de.talnolor.data.IntervalPushAbo;
import de.talnolor.data.JourneyPushAbo;
import de.talnolor.data.Location;
import de.talnolor.data.RegionPushAbo;
import de.talnolor.hci.model.HCIJourneyFilter;
import de.talnolor.hci.model.HCIJourneyFilterMode;
import de.talnolor.hci.model.HCIJourneyFilterType;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequestFrame;
import de.talnolor.hci.model.HCIServiceRequest_SubscrCreate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDelete;
import de.talnolor.hci.model.HCIServiceRequest_SubscrDetails;
import de.talnolor.hci.model.HCIServiceRequest_SubscrSearch;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUpdate;
import de.talnolor.hci.model.HCIServiceRequest_SubscrUserDetails;
import de.talnolor.hci.model.HCIServiceResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_SubscrChannelUpdate;
import de.talnolor.hci.model.HCIServiceResult_SubscrDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrDetails;
import de.talnolor.hci.model.HCIServiceResult_SubscrSearch;
import de.talnolor.hci.model.HCIServiceResult_SubscrUpdate;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserDelete;
import de.talnolor.hci.model.HCIServiceResult_SubscrUserDetails;
import de.talnolor.hci.model.HCISubscrChannel;
import de.talnolor.hci.model.HCISubscrCon;
import de.talnolor.hci.model.HCISubscrDays;
import de.talnolor.hci.model.HCISubscrDetails;
import de.talnolor.hci.model.HCISubscrError;
import de.talnolor.hci.model.HCISubscrHysteresisCon;
import de.talnolor.hci.model.HCISubscrIntvl;
import de.talnolor.hci.model.HCISubscrJourney;
import de.talnolor.hci.model.HCISubscrResultCode;
import de.talnolor.hci.model.HCISubscrResultCon;
import de.talnolor.hci.model.HCISubscrResultIntvl;
import de.talnolor.hci.model.HCISubscrResultJourney;
import de.talnolor.hci.model.HCISubscrResultRSS;
import de.talnolor.hci.model.HCISubscrResultStatistics;
import de.talnolor.hci.model.HCISubscrResultStatus;
import de.talnolor.hci.model.HCISubscrStatistics;
import de.talnolor.hci.model.HCISubscrStatus;
import de.talnolor.hci.model.HCISubscrUserDetails;
import de.talnolor.notification.registration.PushRegistrationHandler;
import de.talnolor.platform.Platform;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ConcurrencyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Holds only static methods and a nested callback interface, so no instance state is kept; all
 * state comes from the singletons and stores that each method queries when it runs.
 */
public final class PushManager {

    /**
     * Sends a create request when the subscription's id is empty and an update request otherwise.
     * The body is one frame whose content depends on the subscription's concrete type. Whatever id
     * the server result yields is written back into the subscription, so its id changes as a side
     * effect.
     */
    public static void subscribe(final Context context, final Configurable config, final AbstractMonitorSubscription subscription) throws StatusException {

        // The first gate: push has to be enabled in MainConfig, otherwise the call fails with code
        // -4 and the not-set-up message before anything else is touched.
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        // The caller must obtain agreement before this point; this method never prompts and fails
        // with -7 instead.
        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, "subscribe called without user agreement. Please use runIfUserHasAgreed instead.");
        }

        // The update is attempted only when the device is not yet registered; it passes true, the
        // same argument position that addRssFeed fills from its treatDisagreementAsAgreed
        // parameter.
        PushRegistrationHandler instance = PushRegistrationHandler.getInstance();
        if (!instance.isRegisteredOnServer(context)) {
            instance.updateServerRegistration(context, true);
        }
        // Registration is checked again because the update may not have succeeded; a device that
        // is still unregistered fails with -3 and no request is built.
        if (!PushRegistrationHandler.getInstance().isRegisteredOnServer(context)) {
            throw new StatusException(-3, context.getString(R.string.haf_error_push_reg_title));
        }

        // Rejected locally with -8 before any network request when the repository already holds a
        // matching subscription.
        final boolean hasMatchingAbo = PushAboRepository2.Provider.getInstance().hasMatchingAbo(context, subscription);
        if (hasMatchingAbo) {
            throw new StatusException(-8, context.getString(R.string.haf_error_push_duplicate));
        }

        final String userId = PushRegistrationHandler.getInstance().getUserId(context);

        // Applies only to new subscriptions (empty id) that have no channels yet: the push channel
        // stored for this user is attached. If none is stored, an empty list is set and the
        // request goes out without channels.
        if (subscription.getId().isEmpty() && subscription.getSubscribedChannelIds().size() == 0) {
            ArrayList<String> channels = new ArrayList<>();
            SubscriptionJson channel = ChannelDatabase.loadPushChannel(userId);
            if (channel != null) {
                channels.add(channel.getId());
            }
            subscription.setSubscribedChannelIds(channels);
        }

        // The block below may run twice. On a -10 or -9 failure the registration is renewed,
        // onRetry reloads the channel ids and run builds the whole request again from scratch.
        runWithRetry(context, new PushCall<Void>() {
            @Override
            public Void run() {

                // Channel ids are resolved to models inside run, so a retry picks up the ids that
                // onRetry has just replaced.
                final List<ChannelModels> subscriptionChannels = new ArrayList<>(ChannelDatabase.getChannelsByIds(context, subscription.getSubscribedChannelIds()));

                final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
                context.getString(R.string.haf_config_language_key2);

                // A single service frame carries the request; its config comes from the shared
                // request factory, as in every other request built here.
                final LinkedList<HCIServiceRequestFrame> subscrReqs = new LinkedList<>();
                final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
                req.setCfg(HciRequestFactory.createRequestConfig());
                // Of these four holders, the branch below fills at most one, and the others are
                // sent as null, so each request names one kind of subscription.
                HCISubscrIntvl intvlSubscr = null;
                HCISubscrJourney jnySubscr = null;
                HCISubscrCon conSubscr = null;
                HCISubscrStatistics statSubscr = null;
                if (subscription instanceof IntervalPushAbo) {
                    // Interval subscriptions are built completely by the builder from the
                    // subscription and its monitor flags; only their channels and the
                    // create-or-update choice are added below.
                    ArrayList flags = SubscriptionRequestBuilder.buildMonitorFlags(subscription);
                    intvlSubscr = dpAccess.buildInterval((IntervalPushAbo) subscription, flags);
                } else if (subscription instanceof JourneyPushAbo) {
                    ArrayList flags = SubscriptionRequestBuilder.buildMonitorFlags(subscription);
                    final JourneyPushAbo abo = (JourneyPushAbo) subscription;

                    // Hysteresis takes the minimum deviation from the initial delay and the
                    // notification start from the lead time. A value of -1 for departure without
                    // real time leaves that field unset, so the server's own default is not
                    // overridden.
                    HCISubscrHysteresisCon hysteresis = new HCISubscrHysteresisCon();
                    hysteresis.setMinDeviationInterval(subscription.getNotifyInitialDelay());
                    hysteresis.setNotificationStart(subscription.getNotifyLeadTime());
                    if (subscription.getNotifyDepartureWithoutRTMin() != -1) {
                        hysteresis.setNotifyDepartureWithoutRT(subscription.getNotifyDepartureWithoutRTMin());
                    }

                    jnySubscr = new HCISubscrJourney();
                    // The journey is identified by the data of its handle, not by a reconstruction
                    // key as connections are.
                    jnySubscr.setJid(abo.getJourney().getHandle().getData());
                    jnySubscr.setDLoc(LocationConverter.toTalnolorLocation(abo.getJourneyDepartureLocation()));
                    jnySubscr.setDTime(TalnolorConverters.formatDate(abo.getJourneyDepartureTime()));
                    // The arrival time is sent relative to the departure time, and only when an
                    // arrival time exists. getSubscriptions reads it back against the begin date
                    // of the service days.
                    if (abo.getJourneyArrivalTime() != null) {
                        jnySubscr.setATime(TalnolorConverters.formatTimeRelative(abo.getJourneyArrivalTime(), abo.getJourneyDepartureTime()));
                    }
                    jnySubscr.setALoc(LocationConverter.toTalnolorLocation(abo.getJourneyArrivalLocation()));
                    jnySubscr.setMonitorFlags(flags);
                    jnySubscr.setHysteresis(hysteresis);

                    // The service days start on the departure date. Without repetition the end
                    // date equals the begin date, which limits monitoring to that one day. With
                    // repetition it runs until the timetable end on the selected days.
                    HCISubscrDays days = new HCISubscrDays();
                    days.setBeginDate(TalnolorConverters.dateToCompact(abo.getJourneyDepartureTime()));
                    if (abo.isRepetitionSet()) {
                        days.setEndDate(TalnolorConverters.dateToCompact(abo.getTimetableEnd()));
                        days.setSelectedDays(SubscriptionRequestBuilder.buildServiceDaysString(abo));
                    } else {
                        days.setEndDate(TalnolorConverters.dateToCompact(abo.getJourneyDepartureTime()));
                    }

                    jnySubscr.setServiceDays(days);

                } else if (subscription instanceof ConnectionPushAbo) {
                    // Connections are identified by their reconstruction key. Their hysteresis is
                    // built exactly as for journeys, but the dates come from the request
                    // parameters instead of a departure time.
                    ConnectionPushAbo abo = (ConnectionPushAbo) subscription;
                    ArrayList flags = SubscriptionRequestBuilder.buildMonitorFlags(subscription);
                    HCISubscrHysteresisCon hysteresis = new HCISubscrHysteresisCon();
                    hysteresis.setMinDeviationInterval(subscription.getNotifyInitialDelay());
                    hysteresis.setNotificationStart(subscription.getNotifyLeadTime());
                    if (subscription.getNotifyDepartureWithoutRTMin() != -1) {
                        hysteresis.setNotifyDepartureWithoutRT(subscription.getNotifyDepartureWithoutRTMin());
                    }

                    conSubscr = new HCISubscrCon();
                    conSubscr.setCtxRecon(abo.getConnection().getReconstructionKey());
                    conSubscr.setMonitorFlags(flags);
                    conSubscr.setHysteresis(hysteresis);

                    HCISubscrDays days = new HCISubscrDays();

                    // Begin date and single-day end date both come from the request parameters'
                    // date, mirroring the journey branch above.
                    days.setBeginDate(TalnolorConverters.dateToCompact(abo.getReqParams().getDate()));
                    if (abo.isRepetitionSet()) {
                        days.setEndDate(TalnolorConverters.dateToCompact(abo.getTimetableEnd()));
                        days.setSelectedDays(SubscriptionRequestBuilder.buildServiceDaysString(abo));
                    } else {
                        days.setEndDate(TalnolorConverters.dateToCompact(abo.getReqParams().getDate()));
                    }

                    conSubscr.setServiceDays(days);

                } else if (subscription instanceof RegionPushAbo) {
                    // A region subscription carries only the region id and monitor flags: no
                    // service days and no hysteresis.
                    RegionPushAbo abo = (RegionPushAbo) subscription;
                    ArrayList flags = SubscriptionRequestBuilder.buildMonitorFlags(subscription);

                    statSubscr = new HCISubscrStatistics();
                    statSubscr.setRegExtId(abo.getRegionId());
                    statSubscr.setMonitorFlags(flags);
                } else if (subscription instanceof LinePushAbo) {
                    // A line subscription is sent as a statistics subscription with no region id.
                    // Instead it carries a single journey filter of type PID in include mode,
                    // whose value is the line label; getSubscriptions uses exactly this PID filter
                    // to tell it apart from a region subscription.
                    final LinePushAbo abo = (LinePushAbo) subscription;
                    statSubscr = new HCISubscrStatistics();
                    HCIJourneyFilter filter = new HCIJourneyFilter();
                    filter.setType(HCIJourneyFilterType.PID);
                    filter.setMode(HCIJourneyFilterMode.INC);
                    filter.setValue(abo.label);
                    statSubscr.getJnyFltrL().add(filter);
                    HCISubscrDays days = new HCISubscrDays();
                    // Each weekday flag becomes one character, for example true, false, true,
                    // false, false, false, false gives "1010000"; the string is as long as the
                    // array returned by getSelectedWeekdays.
                    StringBuilder selectedWeekdays = new StringBuilder(7);
                    for (boolean b : abo.getSelectedWeekdays()) {
                        selectedWeekdays.append(b ? "1" : "0");
                    }
                    // The begin date comes from a freshly constructed CalendarTime, not from any
                    // date stored on the subscription.
                    days.setBeginDate(TalnolorConverters.dateToCompact(new CalendarTime()));
                    days.setSelectedWeekdays(selectedWeekdays.toString());
                    // Begin and end time are each set only when the matching settings exist. The
                    // end time is formatted with the outbound settings as its offset base.
                    if (abo.outboundSettings != null) {
                        days.setBeginTime(TalnolorConverters.formatTime(abo.outboundSettings, false));
                    }
                    if (abo.returnSettings != null) {
                        days.setEndTime(TalnolorConverters.formatTimeWithOffset(abo.returnSettings, abo.outboundSettings, false));
                    }
                    statSubscr.setServiceDays(days);
                } else {
                    // Any other subscription type is rejected. IllegalArgumentException is not a
                    // StatusException, so runWithRetry passes it straight through without a retry.
                    throw new IllegalArgumentException("Push Type not Supported");
                }

                // Only the channel id is copied into each request channel; the other fields of the
                // resolved models are not sent.
                ArrayList<HCISubscrChannel> channels = new ArrayList<>();
                for (ChannelModels item : subscriptionChannels) {
                    HCISubscrChannel e = new HCISubscrChannel();
                    e.setChannelId(item.getId());
                    channels.add(e);
                }
                // An empty id selects SUBSCR_CREATE. Any other id selects SUBSCR_UPDATE and must
                // parse as an int, otherwise Integer.parseInt throws NumberFormatException.
                if (subscription.getId().equals("")) {
                    req.setMeth(HCIServiceMethod.SUBSCR_CREATE);
                    final HCIServiceRequest_SubscrCreate subscrCreate = new HCIServiceRequest_SubscrCreate();
                    subscrCreate.setUserId(userId);
                    subscrCreate.setIntvlSubscr(intvlSubscr);
                    subscrCreate.setJnySubscr(jnySubscr);
                    subscrCreate.setConSubscr(conSubscr);
                    subscrCreate.setStatSubscr(statSubscr);
                    subscrCreate.setChannels(channels);
                    // The barrier-free flag is true only when the subscription supplies request
                    // parameters and the converter judges them barrier-free under the "baim"
                    // option handler; for region and line subscriptions it is always false.
                    subscrCreate.setBaim(subscription instanceof RequestParamsProvider && TalnolorConverters.isBarrierFree(((RequestParamsProvider) subscription).getReqParams(), dpAccess.optionHandlers.get("baim")));
                    req.setReq(subscrCreate);
                } else {
                    req.setMeth(HCIServiceMethod.SUBSCR_UPDATE);
                    final HCIServiceRequest_SubscrUpdate subscrUpdate = new HCIServiceRequest_SubscrUpdate();
                    // Unlike the create branch, the update branch names the existing subscription
                    // by its numeric id.
                    subscrUpdate.setSubscrId(Integer.parseInt(subscription.getId()));
                    subscrUpdate.setUserId(userId);
                    subscrUpdate.setIntvlSubscr(intvlSubscr);
                    subscrUpdate.setJnySubscr(jnySubscr);
                    subscrUpdate.setConSubscr(conSubscr);
                    subscrUpdate.setStatSubscr(statSubscr);
                    subscrUpdate.setChannels(channels);
                    subscrUpdate.setBaim(subscription instanceof RequestParamsProvider && TalnolorConverters.isBarrierFree(((RequestParamsProvider) subscription).getReqParams(), dpAccess.optionHandlers.get("baim")));
                    req.setReq(subscrUpdate);
                }
                // Single-frame requests in this class use frame id "0".
                req.setId(0 + "");
                subscrReqs.add(req);

                final HCIRequest request = dpAccess.createBaseRequest();
                request.setSvcReqL(subscrReqs);

                HciClient client = new HciClient(context);
                // The result is not checked here; getCreatedSubscrId turns it into the id that is
                // then written back, and any failure it raises propagates into runWithRetry.
                HCIResult result = client.sendRequest(config, request);
                String createdSubscrId = dpAccess.channelParams.getCreatedSubscrId(result);
                subscription.setId(createdSubscrId);
                return null;
            }

            @Override
            public void onRetry() {
                ArrayList<String> channels = new ArrayList<>();
                SubscriptionJson channel = ChannelDatabase.loadPushChannel(userId);
                if (channel != null) {
                    channels.add(channel.getId());
                }

                subscription.setSubscribedChannelIds(channels);
            }
        });
    }

    /**
     * Asks the server for the user's details with SUBSCR_USER_DETAILS and maps each available
     * channel to a ChannelModels through SubscrResults. Every exception from the call is wrapped
     * in a plain Exception whose cause is the original failure.
     */
    public static List<ChannelModels> getChannels(final Context context) throws Exception {

        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            // The -7 case here reuses the not-set-up message, unlike subscribe, which uses a
            // developer-facing text.
            throw new StatusException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }


        // When server registration is not wanted, an empty list is returned without any request.
        if (!isRegistrationUpdateNeeded(context)) {
            return new ArrayList<>();
        }
        try {

            final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
            final HciClient client = new HciClient(context);
            return runWithRetry(context, new PushCall<List<ChannelModels>>() {
                @Override
                public List<ChannelModels> run() throws StatusException {
                    // A new HttpRequestTask serves as the request configuration for each run,
                    // instead of a Configurable from the caller.
                    final HttpRequestTask requestTask = new HttpRequestTask(context);
                    // The user id is read inside run, so a retry after re-registration sends
                    // whatever id the handler holds at that moment.
                    final String userId = PushRegistrationHandler.getInstance().getUserId(context);

                    final HCIServiceRequest_SubscrUserDetails subscrUserDetails = new HCIServiceRequest_SubscrUserDetails();
                    subscrUserDetails.setUserId(userId);

                    final LinkedList<HCIServiceRequestFrame> subscrReqs = new LinkedList<>();
                    final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
                    req.setCfg(HciRequestFactory.createRequestConfig());

                    req.setMeth(HCIServiceMethod.SUBSCR_USER_DETAILS);

                    req.setReq(subscrUserDetails);
                    req.setId(0 + "");
                    subscrReqs.add(req);

                    final HCIRequest request = dpAccess.createBaseRequest();
                    request.setSvcReqL(subscrReqs);

                    HCIResult result = client.sendRequest(requestTask, request);
                    // These two checks come before get(0) so that an empty or failed result is
                    // reported through channelParams instead of failing on the list access.
                    dpAccess.channelParams.checkNotEmpty(result);
                    dpAccess.channelParams.checkNoServiceError(result);
                    ArrayList<ChannelModels> channels = new ArrayList<>();
                    HCIServiceResult res = result.getSvcResL().get(0).getRes();
                    if (res instanceof HCIServiceResult_SubscrUserDetails) {
                        HCIServiceResult_SubscrUserDetails details = (HCIServiceResult_SubscrUserDetails) res;
                        HCISubscrResultStatus resultStatus = details.getResult();
                        // A non-OK status is handed to throwForStatus; the null return is reached
                        // only if that call returns without throwing.
                        if (resultStatus.getResultCode() != HCISubscrResultCode.OK) {
                            dpAccess.channelParams.throwForStatus(resultStatus, "Result error");
                            return null;
                        }
                        HCISubscrUserDetails userDetails = details.getDetails();
                        // Missing details or a missing channel list yield an empty list instead of
                        // an error.
                        List<HCISubscrChannel> availableChannels = userDetails != null ? userDetails.getAvailableChannels() : null;
                        if (availableChannels != null) {
                            for (HCISubscrChannel channel : availableChannels) {
                                channels.add(SubscrResults.toChannelInfo(channel));
                            }
                        }
                    } else {
                        // Code -2 is turned by runWithRetry into the parse-error message, so
                        // callers see that text rather than "Invalid result".
                        throw new StatusException(-2, "Invalid result");
                    }
                    return channels;
                }

                @Override
                public void onRetry() {

                }
            });

        } catch (Exception e) {
            throw new Exception("Push channel list request failed", e);
        }

    }

    /**
     * Uses SUBSCR_SEARCH to list the ids of every subscription the server holds for the current
     * user, of all kinds. getSubscriptions can load their details from these ids, and
     * unsubscribeAll deletes them.
     */
    public static List<String> getSubscriptionIds(final Context context, final Configurable config) throws StatusException {

        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }


        // Without wanted registration this returns an empty list; unsubscribeAll then has nothing
        // to delete.
        if (!isRegistrationUpdateNeeded(context)) {
            return Collections.emptyList();
        }

        final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
        final HciClient client = new HciClient(context);
        return runWithRetry(context, new PushCall<List<String>>() {
            @Override
            public List<String> run() throws StatusException {
                final LinkedList<HCIServiceRequestFrame> subscrReqs = new LinkedList<>();
                final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
                req.setCfg(HciRequestFactory.createRequestConfig());

                req.setMeth(HCIServiceMethod.SUBSCR_SEARCH);

                final HCIServiceRequest_SubscrSearch subscrSearch = new HCIServiceRequest_SubscrSearch();
                // The user id is taken inside run so that a retry uses the id held after
                // re-registration.
                final String userId = PushRegistrationHandler.getInstance().getUserId(context);
                subscrSearch.setUserId(userId);

                req.setReq(subscrSearch);
                req.setId(0 + "");
                subscrReqs.add(req);

                final HCIRequest request = dpAccess.createBaseRequest();
                request.setSvcReqL(subscrReqs);
                HCIResult result = client.sendRequest(config, request);
                dpAccess.channelParams.checkNotEmpty(result);
                dpAccess.channelParams.checkNoServiceError(result);
                ArrayList<String> ids = new ArrayList<>();
                HCIServiceResult res = result.getSvcResL().get(0).getRes();
                if (res instanceof HCIServiceResult_SubscrSearch) {
                    HCIServiceResult_SubscrSearch details = (HCIServiceResult_SubscrSearch) res;
                    HCISubscrResultStatus resultStatus = details.getResult();
                    if (resultStatus.getResultCode() != HCISubscrResultCode.OK) {
                        dpAccess.channelParams.throwForStatus(resultStatus, "Result error");
                        return null;
                    }
                    // Ids are gathered in a fixed order: connections, intervals, RSS feeds,
                    // journeys, then statistics. Each numeric id becomes its decimal string, for
                    // example 42 becomes "42".
                    List<HCISubscrResultCon> connections = details.getConSubscrL();
                    List<String> connectionIds = new ArrayList<>();
                    for (final HCISubscrResultCon connection : connections) {
                        connectionIds.add(String.valueOf(connection.getSubscrId()));
                    }
                    ids.addAll(connectionIds);

                    List<HCISubscrResultIntvl> intervals = details.getIntvlSubscrL();
                    List<String> intervalIds = new ArrayList<>();
                    for (final HCISubscrResultIntvl interval : intervals) {
                        intervalIds.add(String.valueOf(interval.getSubscrId()));
                    }
                    ids.addAll(intervalIds);

                    List<HCISubscrResultRSS> rssElements = details.getRssSubscrL();
                    List<String> rssElementsIds = new ArrayList<>();
                    for (final HCISubscrResultRSS element : rssElements) {
                        rssElementsIds.add(String.valueOf(element.getSubscrId()));
                    }
                    ids.addAll(rssElementsIds);

                    final List<HCISubscrResultJourney> journeys = details.getJnySubscrL();
                    List<String> journeyIds = new ArrayList<>();
                    for (final HCISubscrResultJourney journey : journeys) {
                        journeyIds.add(String.valueOf(journey.getSubscrId()));
                    }
                    ids.addAll(journeyIds);

                    final List<HCISubscrResultStatistics> statSubscrL = details.getStatSubscrL();
                    List<String> statIds = new ArrayList<>();
                    for (final HCISubscrResultStatistics stat : statSubscrL) {
                        statIds.add(String.valueOf(stat.getSubscrId()));
                    }
                    ids.addAll(statIds);
                } else {
                    throw new StatusException(-2, "Invalid result");
                }
                return ids;
            }

            @Override
            public void onRetry() {
            }
        });
    }

    /**
     * Lists the content types that a channel should accept, one per enabled push feature, in a
     * fixed order. For example, if only features 1 and 16 are enabled, the list is
     * DETAILS_CONNECTION followed by FEED_RSS. Line push has its own switch and adds
     * STATISTICS_LINE.
     */
    public static ArrayList getChannelTypes() {
        final ArrayList contentTypes = new ArrayList();
        final MainConfig mainConfig = MainConfig.getInstance();
        if (mainConfig.isPushEnabledFor(1)) {
            contentTypes.add(ChannelModels.ContentType2.DETAILS_CONNECTION);
        }
        if (mainConfig.isPushEnabledFor(2)) {
            contentTypes.add(ChannelModels.ContentType2.DETAILS_INTERVAL);
        }
        if (mainConfig.isPushEnabledFor(4)) {
            contentTypes.add(ChannelModels.ContentType2.DETAILS_JOURNEY);
        }
        if (mainConfig.isPushEnabledFor(8)) {
            contentTypes.add(ChannelModels.ContentType2.STATISTICS_REGION);
        }
        if (mainConfig.isLinePushEnabled()) {
            contentTypes.add(ChannelModels.ContentType2.STATISTICS_LINE);
        }
        if (mainConfig.isPushEnabledFor(16)) {
            contentTypes.add(ChannelModels.ContentType2.FEED_RSS);
        }
        return contentTypes;
    }

    /**
     * Rewrites the given channel in place, with the current content types, a single customer-type
     * option, and the app language. It then sends the builder's channel update request and returns
     * the channel that the result describes.
     */
    public static SubscriptionChannelInfo updateChannel(Context context, final String channelTitle, ChannelModels channel, boolean treatDisagreementAsAgreed) throws Exception {
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, "updateChannel called without user agreement.");
        }

        // When registration is not wanted, the update goes ahead only if the caller asks for
        // disagreement to be treated as agreement; otherwise it fails with -3 and the postponed
        // message.
        if (!isRegistrationUpdateNeeded(context) && !treatDisagreementAsAgreed) {
            throw new StatusException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }
        final ArrayList contentTypes = getChannelTypes();
        channel.setSubscriptionTypes(contentTypes);
        ChannelModels.TypedValue2 customerTypeOption = null;
        List<ChannelModels.TypedValue2> options = channel.getOptions();
        // Only the first option of type 7 is found and removed, so the freshly computed customer
        // type can take its place.
        for (final ChannelModels.TypedValue2 item : options) {
            if (item.type == 7) {
                customerTypeOption = item;
                break;
            }
        }
        if (customerTypeOption != null) {
            options.remove(customerTypeOption);
        }
        String packageName = context.getPackageName();
        // The customer type starts from the PUSH_CUSTOMER_TYPE setting, which is empty by default.
        // On the HUAWEI platform an empty value becomes the package name; a set value gets "." and
        // the build variant, if there is one. Both then get ".huawei". For example, setting "shop"
        // with variant "beta" gives "shop.beta.huawei", while an empty setting with package
        // "app.pkg" gives "app.pkg.huawei".
        final StringBuilder customerType = new StringBuilder(MainConfig.getInstance().getString("PUSH_CUSTOMER_TYPE", ""));
        if (PlatformKitHolder.platformKit.getPlatform() == Platform.HUAWEI) {
            if (TextUtils.isEmpty(customerType)) {
                customerType.append(packageName);
            } else {
                if (!TextUtils.isEmpty(AppUtils.getBuildJobVariant())) {
                    customerType.append(".").append(AppUtils.getBuildJobVariant());
                }
            }
            customerType.append(".huawei");
        }
        final String customType = customerType.toString();
        // An empty customer type adds no type-7 option, so a channel outside HUAWEI with no
        // configured type ends up without one.
        if (!TextUtils.isEmpty(customType)) {
            options.add(new ChannelModels.TypedValue2(7, customType));
        }
        channel.setOptions(options);
        // The language sent with the channel comes from the app's language key resource.
        channel.setLanguage(context.getString(R.string.haf_config_language_key2));
        try {

            final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);

            // Building and sending are inside the try, so builder failures are wrapped as "Push
            // channel update failed" too.
            final HCIRequest request = dpAccess.updateChannel(channelTitle, channel);
            final HciClient client = new HciClient(context);
            HCIResult result = client.sendRequest(new HttpRequestTask(context), request);
            return dpAccess.channelParams.getChannelFromResult(result);

        } catch (Exception e) {
            throw new Exception("Push channel update failed", e);
        }
    }

    /**
     * Builds a channel-creation request from the sender id, title, enabled content types, language
     * and customer type, and returns the channel parsed from the result. Every failure after the
     * gates is wrapped with "Push channel creation failed".
     */
    public static SubscriptionChannelInfo createChannel(final Context context, String senderId, boolean treatDisagreementAsAgreed, String channelTitle) throws Exception {
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, "createChannel called without user agreement.");
        }


        // Same rule as updateChannel: if registration is not wanted, only an explicit
        // treatDisagreementAsAgreed lets creation go ahead.
        if (!isRegistrationUpdateNeeded(context) && !treatDisagreementAsAgreed) {
            throw new StatusException(-3, context.getString(R.string.haf_error_push_reg_postponed));
        }

        try {
            final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
            final ArrayList contentTypes = getChannelTypes();
            final String language = context.getString(R.string.haf_config_language_key2);
            String packageName = context.getPackageName();
            // The customer type is derived as in updateChannel, but here it is passed to the
            // builder even when empty.
            final StringBuilder customerType = new StringBuilder(MainConfig.getInstance().getString("PUSH_CUSTOMER_TYPE", ""));
            if (PlatformKitHolder.platformKit.getPlatform() == Platform.HUAWEI) {
                if (TextUtils.isEmpty(customerType)) {
                    customerType.append(packageName);
                } else {
                    if (!TextUtils.isEmpty(AppUtils.getBuildJobVariant())) {
                        customerType.append(".").append(AppUtils.getBuildJobVariant());
                    }
                }
                customerType.append(".huawei");
            }
            final String customType = customerType.toString();
            HCIRequest request = dpAccess.createChannel(senderId, channelTitle, contentTypes, language, customType);
            final HciClient client = new HciClient(context);
            HCIResult result = client.sendRequest(new HttpRequestTask(context), request);
            return dpAccess.channelParams.getChannelFromResult(result);
        } catch (Exception e) {
            throw new Exception("Push channel creation failed", e);
        }
    }

    /**
     * Deletes a channel by id and title and returns what isChannelDeleted reads from the result.
     * Unlike channel update and creation, it has no check on whether registration is wanted.
     */
    public static boolean deleteChannel(Context context, final String id, final String title) throws Exception {
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, "deleteChannel called without user agreement.");
        }
        try {
            final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
            final HCIRequest request = dpAccess.deleteChannel(id, title);
            final HciClient client = new HciClient(context);
            HCIResult result = client.sendRequest(new HttpRequestTask(context), request);
            return dpAccess.channelParams.isChannelDeleted(result);
        } catch (Exception e) {
            throw new Exception("Push channel deletion failed", e);
        }
    }

    /**
     * Returns true only when agreement is required (PUSH_USER_AGREEMENT_REQUIRED, default true),
     * the user has not agreed, line push is off, the subscription store is empty and no RSS feed
     * is stored. Any of these being otherwise returns false.
     */
    public static boolean needsUserAgreement(Context context) {
        if (!MainConfig.getInstance().getBoolean("PUSH_USER_AGREEMENT_REQUIRED", true)) {
            return false;
        }
        if (C2dmPreferences.hasUserAgreed(context)) {
            return false;
        }
        // Existing subscriptions, RSS feeds or enabled line push count as agreement, so users who
        // already use push are not asked again.
        if (MainConfig.getInstance().isLinePushEnabled() || PushAboRepository2.getInstance().getDao().hasAnyAbo() || !RssRepository.getDao(RssRepository.getInstance()).isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Returns false only when no forced update is configured, line push is off, no subscription or
     * RSS feed is stored, agreement is explicitly required and the user has not agreed. Here
     * PUSH_USER_AGREEMENT_REQUIRED defaults to false, unlike in needsUserAgreement, so with the
     * key absent the last clause makes this true.
     */
    public static boolean isRegistrationUpdateNeeded(Context context) {
        return MainConfig.getInstance().getBoolean("PUSH_FORCE_REGISTRATION_UPDATE_ON_START", false)
                || MainConfig.getInstance().isLinePushEnabled() || PushAboRepository2.getInstance().getDao().hasAnyAbo() || !RssRepository.getDao(RssRepository.getInstance()).isEmpty()
                || (C2dmPreferences.hasUserAgreed(context) && MainConfig.getInstance().getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false))
                || !MainConfig.getInstance().getBoolean("PUSH_USER_AGREEMENT_REQUIRED", false);
    }

    /**
     * Asks the server to remove everything it holds for the user in one SUBSCR_USER_DELETE frame,
     * carrying only the user id. It is sent directly, not through runWithRetry, so a -10 or -9
     * from the checks is not retried.
     */
    public static void deleteUserSubscriptions(final Context context, final Configurable config) throws StatusException, RequestException2 {
        // The user id is read before the gates, so it is fetched even when a gate then throws.
        final String userId = PushRegistrationHandler.getInstance().getUserId(context);
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationUpdateNeeded(context)) {
            throw new StatusException(-3, "unsubscribe called when registration on server is not allowed.");
        }
        final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
        final HciClient client = new HciClient(context);
        final LinkedList<HCIServiceRequestFrame> subscrReqs = new LinkedList<>();
        final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
        req.setCfg(HciRequestFactory.createRequestConfig());

        req.setMeth(HCIServiceMethod.SUBSCR_USER_DELETE);

        final HCIServiceRequest_SubscrDelete subscrDelete = new HCIServiceRequest_SubscrDelete();
        subscrDelete.setUserId(userId);

        req.setReq(subscrDelete);
        req.setId(0 + "");
        subscrReqs.add(req);

        final HCIRequest request = dpAccess.createBaseRequest();
        request.setSvcReqL(subscrReqs);

        HCIResult result = client.sendRequest(config, request);
        dpAccess.channelParams.checkNotEmpty(result);
        dpAccess.channelParams.checkNoServiceError(result);
        List<HCIServiceResultFrame> svcResL = result.getSvcResL();

        HCIServiceResult res = svcResL.get(0).getRes();
        // Only a user-delete result is checked; a non-OK code becomes -2. A result of any other
        // type is accepted without error.
        if (res instanceof HCIServiceResult_SubscrUserDelete) {
            HCIServiceResult_SubscrUserDelete details = (HCIServiceResult_SubscrUserDelete) res;
            final HCISubscrResultStatus result2 = details.getResult();
            if (result2.getResultCode() != HCISubscrResultCode.OK) {
                throw new StatusException(-2, "Result error");
            }
        }
    }

    /**
     * Deletes one subscription, named by the user id and numeric subscription id the caller
     * passes. Its enable gate uses feature 16, the one addRssFeed checks and getChannelTypes maps
     * to FEED_RSS, rather than the Integer.MAX_VALUE check used elsewhere.
     */
    public static void deleteSubscription(final Context context, final Configurable config, final String userId, final String subscrId) throws StatusException {
        if (!MainConfig.getInstance().isPushEnabledFor(16)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationUpdateNeeded(context)) {
            throw new StatusException(-3, context.getResources().getString(R.string.haf_error_push_reg_missing));
        }
        final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);

        final LinkedList<HCIServiceRequestFrame> subscrReqs = new LinkedList<>();
        final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
        req.setCfg(HciRequestFactory.createRequestConfig());
        req.setMeth(HCIServiceMethod.SUBSCR_DELETE);

        final HCIServiceRequest_SubscrDelete subscrDelete = new HCIServiceRequest_SubscrDelete();
        subscrDelete.setUserId(userId);

        // subscrId must parse as an int; otherwise NumberFormatException escapes before any
        // request is sent.
        subscrDelete.setSubscrId(Integer.parseInt(subscrId));

        req.setReq(subscrDelete);
        req.setId("" + 0);
        subscrReqs.add(req);

        final HCIRequest request = dpAccess.createBaseRequest();
        request.setSvcReqL(subscrReqs);

        HciClient client = new HciClient(context);
        HCIResult result = client.sendRequest(config, request);
        // The parsed id is discarded; the only effect of this call that reaches the caller is an
        // exception it may throw.
        dpAccess.channelParams.getDeletedSubscrId(result);
    }


    /**
     * Requires a non-empty path, makes sure the device is registered (passing
     * treatDisagreementAsAgreed to the registration update), then runs an RssSubscribeTask through
     * runWithRetry. The task's result is returned as a String.
     */
    public static String addRssFeed(final Context context, HttpRequestTask configurable, final String path, final String url, boolean treatDisagreementAsAgreed) throws StatusException {
        if (!MainConfig.getInstance().isPushEnabledFor(16)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, "addRSSFeed called without user agreement. Please use runIfUserHasAgreed instead.");
        }

        // An empty or null path fails with -3 and the registration-title message before
        // registration is attempted.
        if (TextUtils.isEmpty(path)) {
            throw new StatusException(-3, context.getResources().getString(R.string.haf_error_push_reg_title));
        }

        PushRegistrationHandler instance = PushRegistrationHandler.getInstance();
        if (!instance.isRegisteredOnServer(context)) {
            instance.updateServerRegistration(context, treatDisagreementAsAgreed);
        }
        // As in subscribe, registration is checked again after the update attempt, and a device
        // that is still unregistered fails with -3.
        if (!PushRegistrationHandler.getInstance().isRegisteredOnServer(context)) {
            throw new StatusException(-3, context.getString(R.string.haf_error_push_reg_title));
        }
        final String userId = PushRegistrationHandler.getInstance().getUserId(context);
        RssSubscribeTask rssSubscribeTask = new RssSubscribeTask(context, configurable, userId, url);
        return (String) runWithRetry(context, rssSubscribeTask);
    }

    /**
     * Runs the agreement check on a background thread. When agreement is missing, it shows a
     * yes/no dialog on the UI thread. Otherwise it asks for POST_NOTIFICATIONS directly. In the
     * dialog path, context must also be a LifecycleOwner, because the permission flow is bound to
     * it with a cast.
     */
    public static void requestNotificationPermission(Context context, ActivityResultLauncher<String[]> requestPermission) {
        ConcurrencyUtils.runOnBackgroundThread(() -> {
            if (needsUserAgreement(context)) {
                AppUtils.runOnUiThread(() -> new AlertDialog.Builder(context)
                        .setMessage(context.getString(R.string.haf_push_user_agreement))
                        .setPositiveButton(R.string.haf_yes, (dialog, which) -> {
                            // Set the user agreement and request the permission.
                            NotificationPermissionChecker permissionChecker =
                                    new NotificationPermissionChecker(context);
                            (new PermissionRequestFlow(
                                    requestPermission,
                                    permissionChecker,
                                    null,
                                    null)
                            ).requestOnLifecycle((LifecycleOwner) context);

                            // The agreement is stored before the launch, so needsUserAgreement
                            // already returns false for any code that the permission result
                            // triggers.
                            C2dmPreferences.setUserAgreement(context, true);

                            requestPermission.launch(new String[]{
                                    android.Manifest.permission.POST_NOTIFICATIONS
                            });
                        })
                        .setNegativeButton(R.string.haf_no, (dialog, which) -> {
                            // Set user agreement to false.
                            C2dmPreferences.setUserAgreement(context, false);
                        })
                        .show());
            } else {
                requestPermission.launch(new String[]{
                        android.Manifest.permission.POST_NOTIFICATIONS
                });
            }
        });
    }

    /**
     * Lists the server's subscription ids first, through getSubscriptionIds with its own gates,
     * and does nothing when there are none. Otherwise it sends every deletion in one batched
     * request and checks each deletion result.
     */
    public static void unsubscribeAll(final Context context, final Configurable config) throws StatusException, RequestException2 {
        List<String> subscrIds = getSubscriptionIds(context, config);
        if (subscrIds.size() > 0) {
            final String userId = PushRegistrationHandler.getInstance().getUserId(context);
            if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
                throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
            }

            if (PushManager.needsUserAgreement(context)) {
                throw new StatusException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
            }

            if (!isRegistrationUpdateNeeded(context)) {
                throw new StatusException(-3, "unsubscribe called when registration on server is not allowed.");
            }
            final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);

            final HciClient client = new HciClient(context);

            final LinkedList<HCIServiceRequestFrame> subscrReqs = new LinkedList<>();
            int id = 0;
            // Frames get sequential ids, for example subscription ids "12" and "40" become frame
            // "0" deleting 12 and frame "1" deleting 40. Every id must parse as an int.
            for (String subscrId : subscrIds) {
                final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
                req.setCfg(HciRequestFactory.createRequestConfig());
                req.setMeth(HCIServiceMethod.SUBSCR_DELETE);

                final HCIServiceRequest_SubscrDelete subscrDelete = new HCIServiceRequest_SubscrDelete();
                subscrDelete.setUserId(userId);

                subscrDelete.setSubscrId(Integer.parseInt(subscrId));

                req.setReq(subscrDelete);
                req.setId(id + "");
                subscrReqs.add(req);
                id++;

            }

            final HCIRequest request = dpAccess.createBaseRequest();
            request.setSvcReqL(subscrReqs);

            HCIResult result = client.sendRequest(config, request);
            dpAccess.channelParams.checkNotEmpty(result);
            dpAccess.channelParams.checkNoServiceError(result);

            List<HCIServiceResultFrame> svcResL = result.getSvcResL();

            // The first deletion frame with a non-OK code throws -2, and later frames are not
            // examined; frames of other result types are skipped.
            for (final HCIServiceResultFrame resultFrame : svcResL) {
                HCIServiceResult res = resultFrame.getRes();
                if (res instanceof HCIServiceResult_SubscrDelete) {
                    HCIServiceResult_SubscrDelete details = (HCIServiceResult_SubscrDelete) res;
                    final HCISubscrResultStatus result2 = details.getResult();
                    if (result2.getResultCode() != HCISubscrResultCode.OK) {
                        throw new StatusException(-2, "Result error");
                    }
                }
            }
        }
    }

    /**
     * Deletes the single subscription whose id arrives as next, sent for the given user id. It
     * uses the same frame layout as deleteSubscription but the broader enable gate and a
     * plain-text -3 message.
     */
    public static void cancelSubscription(final Context context, final Configurable config, final String userId, final String next) throws StatusException {
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationUpdateNeeded(context)) {
            throw new StatusException(-3, "unsubscribe called when registration on server is not allowed.");
        }
        final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);

        final LinkedList<HCIServiceRequestFrame> subscrReqs = new LinkedList<>();
        final HCIServiceRequestFrame req = new HCIServiceRequestFrame();
        req.setCfg(HciRequestFactory.createRequestConfig());
        req.setMeth(HCIServiceMethod.SUBSCR_DELETE);

        final HCIServiceRequest_SubscrDelete subscrDelete = new HCIServiceRequest_SubscrDelete();
        subscrDelete.setUserId(userId);

        subscrDelete.setSubscrId(Integer.parseInt(next));

        req.setReq(subscrDelete);
        req.setId(0 + "");
        subscrReqs.add(req);

        final HCIRequest request = dpAccess.createBaseRequest();
        request.setSvcReqL(subscrReqs);

        HciClient client = new HciClient(context);
        HCIResult result = client.sendRequest(config, request);
        dpAccess.channelParams.getDeletedSubscrId(result);
    }

    /**
     * Sends one SUBSCR_SEARCH frame followed by one SUBSCR_DETAILS frame per requested id, all in
     * one request. It turns the detail results into local subscription objects in a first pass,
     * and collects RSS feeds as address/id pairs in a second pass over the same result. The
     * returned ResultLists also wraps the raw result.
     */
    public static ResultLists getSubscriptions(final Context context, final String seenUserId, final List<String> subscrIds) throws StatusException {
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }
        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (!isRegistrationUpdateNeeded(context)) {
            return new ResultLists(Collections.emptyList(), Collections.emptyList(), null);
        }
        // No ids means nothing to ask for, and the empty result carries a null source, as in the
        // branch above.
        if (subscrIds == null || subscrIds.size() == 0) {
            return new ResultLists(Collections.emptyList(), Collections.emptyList(), null);
        }

        try {
            return runWithRetry(context, new PushCall<ResultLists>() {
                @Override
                public ResultLists run() throws StatusException {
                    // The stored push channel for seenUserId supplies the channel id sent with
                    // every details frame; without one the call fails with -4.
                    SubscriptionJson subscriptionJson = ChannelDatabase.loadPushChannel(seenUserId);
                    if (subscriptionJson == null) {
                        throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
                    }
                    final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
                    final String userId = seenUserId;
                    final String channelId = subscriptionJson.getId();
                    final ArrayList<HCIServiceRequestFrame> reqs = new ArrayList<>();

                    final HCIServiceRequest_SubscrSearch subscrSearch = new HCIServiceRequest_SubscrSearch();
                    subscrSearch.setUserId(userId);

                    final HCIServiceRequestFrame searchRequestFrame = new HCIServiceRequestFrame();
                    searchRequestFrame.setCfg(HciRequestFactory.createRequestConfig());
                    searchRequestFrame.setMeth(HCIServiceMethod.SUBSCR_SEARCH);

                    searchRequestFrame.setReq(subscrSearch);
                    reqs.add(searchRequestFrame);

                    for (String next : subscrIds) {
                        final HCIServiceRequest_SubscrDetails subscrDetails = new HCIServiceRequest_SubscrDetails();
                        subscrDetails.setUserId(userId);
                        // Integer.valueOf throws NumberFormatException for any id that is not
                        // numeric, which runWithRetry does not catch.
                        subscrDetails.setSubscrId(Integer.valueOf(next));
                        subscrDetails.setChannelId(channelId);
                        final HCIServiceRequestFrame serviceRequestFrame = new HCIServiceRequestFrame();
                        serviceRequestFrame.setCfg(HciRequestFactory.createRequestConfig());
                        serviceRequestFrame.setMeth(HCIServiceMethod.SUBSCR_DETAILS);
                        serviceRequestFrame.setReq(subscrDetails);
                        reqs.add(serviceRequestFrame);
                    }

                    final HCIRequest request = dpAccess.createBaseRequest();
                    request.setSvcReqL(reqs);
                    HciClient client = new HciClient(context);
                    HCIResult result = client.sendRequest(new HttpRequestTask(context), request);

                    dpAccess.channelParams.checkNotEmpty(result);
                    dpAccess.channelParams.checkNoServiceError(result);

                    ArrayList<AbstractMonitorSubscription> subscriptions = new ArrayList<>();
                    // Only details results are read here, so the search frame's result, which is
                    // first in the list, is passed over.
                    for (final HCIServiceResultFrame element : result.getSvcResL()) {
                        final HCIServiceResult res = element.getRes();
                        if (res instanceof HCIServiceResult_SubscrDetails) {
                            final HCIServiceResult_SubscrDetails details = (HCIServiceResult_SubscrDetails) res;

                            final HCISubscrResultStatus result2 = details.getResult();
                            // A single non-OK detail aborts the whole call through throwForStatus,
                            // so one bad id hides the details of all the others.
                            if (result2.getResultCode() != HCISubscrResultCode.OK) {
                                dpAccess.channelParams.throwForStatus(result2, "Result error");
                                return null;
                            }

                            AbstractMonitorSubscription subscription = null;

                            final HCISubscrDetails subscrDetailsElement = details.getDetails();
                            if (subscrDetailsElement != null) {
                                // The kind is chosen by the first non-null part, in this order:
                                // connection, interval, journey, statistics; RSS-only details
                                // leave subscription null here and are picked up in the second
                                // pass.
                                if (subscrDetailsElement.getConSubscr() != null) {
                                    final HCISubscrCon connSubscr = subscrDetailsElement.getConSubscr();
                                    // Connection details carry only the reconstruction context, so
                                    // the subscription is rebuilt from parameters around a
                                    // placeholder connection.
                                    final ConnectionRequestParams params = ConnectionRequestParams.getRequestParamsFromReconstruction(connSubscr.getCtxRecon());
                                    subscription = new ConnectionPushAbo(new PlaceholderConnection(), params);
                                    subscription.setSelectedWeekdays(SubscrResults.getDuplicateWeekdays(connSubscr.getServiceDays()));
                                    subscription.addMonitorFlags(dpAccess.channelParams.monitorFlagsToString(connSubscr.getMonitorFlags()));
                                    if (connSubscr.getHysteresis() != null) {
                                        dpAccess.channelParams.applyNotifyOptions(subscription, connSubscr.getHysteresis());
                                    }
                                } else if (subscrDetailsElement.getIntvlSubscr() != null) {
                                    final HCISubscrIntvl intvlSubscr = subscrDetailsElement.getIntvlSubscr();
                                    Location start = null;
                                    Location dest = null;
                                    Location[] vias;
                                    LocationResultParser parser = new LocationResultParser();
                                    start = parser.parseLocation(null, intvlSubscr.getDepLoc());
                                    dest = parser.parseLocation(null, intvlSubscr.getArrLoc());
                                    // The via array always has getMaxVias() slots. Server
                                    // vias beyond that are dropped, and unused slots are null.
                                    vias = new Location[AppConfig.getInstance().getMaxVias()];
                                    for (int i = 0; i < AppConfig.getInstance().getMaxVias(); i++) {
                                        vias[i] = i < intvlSubscr.getViaLocL().size() ? parser.parseLocation(null, intvlSubscr.getViaLocL().get(i)) : null;
                                    }
                                    // The interval's start combines the service days' begin date
                                    // with the interval time.
                                    CalendarTime startDate = TalnolorConverters.parseDateTime(intvlSubscr.getServiceDays().getBeginDate(), intvlSubscr.getTime());
                                    ConnectionRequestParams params = new ConnectionRequestParams(start, dest, vias, startDate);
                                    String period = intvlSubscr.getPeriod();
                                    // The period string must be numeric; Integer.parseInt throws
                                    // NumberFormatException otherwise.
                                    params.setPeriod(Integer.parseInt(period));
                                    ArrayList<CompositeKey> filters = new ArrayList<>();
                                    // Each journey filter is copied field by field into a
                                    // CompositeKey: type into developerId, mode into pushType,
                                    // value into pushId, meta into id, and location index into
                                    // sequence.
                                    for (HCIJourneyFilter next : intvlSubscr.getJnyFltrL()) {
                                        CompositeKey key = new CompositeKey();
                                        key.developerId = next.getType().toString();
                                        key.pushType = next.getMode().toString();
                                        key.pushId = next.getValue();
                                        key.id = next.getMeta();
                                        key.sequence = next.getLocIdx();
                                        filters.add(key);
                                    }
                                    params.setPushJourneyFilters(filters);
                                    subscription = new IntervalPushAbo(params);
                                    // Each '1' in the weekdays string sets that day, for example
                                    // "1010000" marks the first and third day. The string is
                                    // expected to hold at most seven characters, and a shorter or
                                    // missing string leaves the remaining days false.
                                    String sValues = intvlSubscr.getServiceDays().getSelectedWeekdays();
                                    boolean[] values = new boolean[7];
                                    if (sValues != null) {
                                        for (int i = 0; i < sValues.length(); i++) {
                                            values[i] = sValues.charAt(i) == '1';
                                        }
                                    }
                                    subscription.setSelectedWeekdays(values);
                                    subscription.addMonitorFlags(dpAccess.channelParams.monitorFlagsToString(intvlSubscr.getMonitorFlags()));
                                    // End date and pause end are optional; each is applied only
                                    // when the server sends it.
                                    String end = intvlSubscr.getServiceDays().getEndDate();
                                    String pauseEnd = intvlSubscr.getServiceDays().getPauseEnd();
                                    if (end != null) {
                                        subscription.setEndDate(HciUtils.parseDate(end));
                                    }
                                    if (pauseEnd != null) {
                                        // The trailing "Z" is removed so that CalendarTime.Parser
                                        // gets the timestamp without it.
                                        pauseEnd = pauseEnd.replace("Z", "");
                                        subscription.setPauseLimit(CalendarTime.Parser.parse(pauseEnd));
                                    }
                                    if (intvlSubscr.getHysteresis() != null) {
                                        dpAccess.channelParams.applyNotifyOptions(subscription, intvlSubscr.getHysteresis());
                                    }
                                } else if (subscrDetailsElement.getJnySubscr() != null) {
                                    HCISubscrJourney jnySubscr = subscrDetailsElement.getJnySubscr();
                                    // Journey subscriptions are rebuilt around an empty journey,
                                    // and only id, times and locations are set on it.
                                    subscription = new JourneyPushAbo(new EmptyJourney());
                                    JourneyPushAbo journeySub = (JourneyPushAbo) subscription;
                                    LocationResultParser parser = new LocationResultParser();
                                    journeySub.setJourneyId(jnySubscr.getJid());
                                    journeySub.setJourneyDepartureTime(TalnolorConverters.parseDateTime(jnySubscr.getServiceDays().getBeginDate(), jnySubscr.getDTime()));
                                    journeySub.setJourneyDepartureLocation(parser.parseLocation(null, jnySubscr.getDLoc()));
                                    // The arrival is placed on the begin date's day count with the
                                    // parsed arrival time; subscribe wrote that time relative to
                                    // departure.
                                    int date = HciUtils.parseDate(jnySubscr.getServiceDays().getBeginDate()).getDaysSince1979();
                                    int arrivalTime = HciUtils.parseTime(jnySubscr.getATime());
                                    journeySub.setJourneyArrivalTime(new CalendarTime(date, arrivalTime));
                                    journeySub.setJourneyArrivalLocation(parser.parseLocation(null, jnySubscr.getALoc()));
                                    subscription.setSelectedWeekdays(SubscrResults.getDuplicateWeekdays(jnySubscr.getServiceDays()));
                                    subscription.addMonitorFlags(dpAccess.channelParams.monitorFlagsToString(jnySubscr.getMonitorFlags()));
                                    if (jnySubscr.getHysteresis() != null) {
                                        dpAccess.channelParams.applyNotifyOptions(subscription, jnySubscr.getHysteresis());
                                    }
                                } else if (subscrDetailsElement.getStatSubscr() != null) {
                                    HCISubscrStatistics statSubscr = subscrDetailsElement.getStatSubscr();
                                    // A statistics subscription with region id 0 is a line
                                    // subscription only if it has a PID filter. Without one,
                                    // subscription stays null and nothing is added for this frame.
                                    if (statSubscr.getRegExtId() == 0) {

                                        boolean isLineSubscription = false;
                                        for (HCIJourneyFilter filter : statSubscr.getJnyFltrL()) {
                                            if (filter.getType() == HCIJourneyFilterType.PID) {
                                                isLineSubscription = true;
                                                break;
                                            }
                                        }

                                        if (isLineSubscription) {

                                            LinePushAbo linePush = new LinePushAbo();
                                            final HCISubscrDays serviceDays = statSubscr.getServiceDays();
                                            // Line settings are restored only when service days
                                            // are present; otherwise the LinePushAbo keeps its
                                            // defaults apart from the label.
                                            if (serviceDays != null) {
                                                String end = serviceDays.getEndDate();
                                                if (end != null) {
                                                    linePush.setEndDate(HciUtils.parseDate(end));
                                                }
                                                String sValues = serviceDays.getSelectedWeekdays();
                                                boolean[] values = new boolean[7];
                                                if (sValues != null) {
                                                    for (int i = 0; i < sValues.length(); i++) {
                                                        values[i] = sValues.charAt(i) == '1';
                                                    }
                                                }
                                                linePush.setSelectedWeekdays(values);
                                                // Both times are needed, and each is parsed against
                                                // the date "0" so that only the time of day carries
                                                // meaning.
                                                if (serviceDays.getBeginTime() != null && serviceDays.getEndTime() != null) {
                                                    linePush.outboundSettings = TalnolorConverters.parseDateTime("0", serviceDays.getBeginTime());
                                                    linePush.returnSettings = TalnolorConverters.parseDateTime("0", serviceDays.getEndTime());
                                                }
                                            }
                                            HCIJourneyFilter lineLabel = null;
                                            // The loop does not stop at the first PID filter, so
                                            // if there are several, the last one supplies the
                                            // label.
                                            for (HCIJourneyFilter next : statSubscr.getJnyFltrL()) {
                                                if (next.getType() == HCIJourneyFilterType.PID) {
                                                    lineLabel = next;
                                                }
                                            }
                                            if (lineLabel != null) {
                                                linePush.label = lineLabel.getValue();
                                            }
                                            subscription = linePush;
                                        }
                                    } else {
                                        subscription = new RegionPushAbo(statSubscr.getRegExtId());
                                        subscription.addMonitorFlags(dpAccess.channelParams.monitorFlagsToString(statSubscr.getMonitorFlags()));
                                    }
                                }
                                // Id, status, channels and barrier-free flag are set in the same
                                // way for every kind of subscription.
                                if (subscription != null) {
                                    subscription.setId(subscrDetailsElement.getSubscrId() + "");
                                    AbstractMonitorSubscription.MonitorStatus monitorStatus = AbstractMonitorSubscription.MonitorStatus.NONE;
                                    // Each server status maps to the status of the same name; any
                                    // status not listed leaves NONE.
                                    switch (subscrDetailsElement.getStatus()) {
                                        case ACTIVE:
                                            monitorStatus = AbstractMonitorSubscription.MonitorStatus.ACTIVE;
                                            break;
                                        case DEACTIVATED_BY_USER:
                                            monitorStatus = AbstractMonitorSubscription.MonitorStatus.DEACTIVATED_BY_USER;
                                            break;
                                        case END_OF_MONITORING:
                                            monitorStatus = AbstractMonitorSubscription.MonitorStatus.END_OF_MONITORING;
                                            break;
                                        case EXPIRED:
                                            monitorStatus = AbstractMonitorSubscription.MonitorStatus.EXPIRED;
                                            break;
                                        case INVALID:
                                            monitorStatus = AbstractMonitorSubscription.MonitorStatus.INVALID;
                                            break;
                                        case MONITORING:
                                            monitorStatus = AbstractMonitorSubscription.MonitorStatus.MONITORING;
                                            break;
                                        case NOT_MATCHING:
                                            monitorStatus = AbstractMonitorSubscription.MonitorStatus.NOT_MATCHING;
                                            break;
                                        case SNOOZED_TODAY:
                                            monitorStatus = AbstractMonitorSubscription.MonitorStatus.SNOOZED_TODAY;
                                            break;
                                    }
                                    subscription.setStatus(monitorStatus);

                                    ArrayList<String> subscribedChannels = new ArrayList<>();
                                    final List<HCISubscrChannel> channels = subscrDetailsElement.getChannels();
                                    for (final HCISubscrChannel channel : channels) {
                                        subscribedChannels.add(channel.getChannelId());
                                    }
                                    subscription.setSubscribedChannelIds(subscribedChannels);


                                    // set barrier free option
                                    boolean isBarrierFree = subscrDetailsElement.getBaim();
                                    // The barrier-free option can only be stored on subscriptions
                                    // that carry request parameters; for the others the server
                                    // flag is dropped.
                                    if (isBarrierFree && subscription instanceof RequestParamsProvider) {
                                        ((RequestParamsProvider) subscription).getReqParams().setOption("baim", "completeBarrierfree");
                                    }

                                }
                            }
                            if (subscription != null) {
                                subscriptions.add(subscription);
                            }

                        }
                    }

                    // The second pass repeats the checks and status handling on the same result,
                    // since it walks the frames again independently.
                    dpAccess.channelParams.checkNotEmpty(result);
                    dpAccess.channelParams.checkNoServiceError(result);

                    ArrayList<StringPair3> rssItems = new ArrayList<>();

                    for (final HCIServiceResultFrame element : result.getSvcResL()) {
                        final HCIServiceResult res = element.getRes();
                        if (res instanceof HCIServiceResult_SubscrDetails) {
                            final HCIServiceResult_SubscrDetails details = (HCIServiceResult_SubscrDetails) res;

                            final HCISubscrResultStatus result2 = details.getResult();
                            if (result2.getResultCode() != HCISubscrResultCode.OK) {
                                dpAccess.channelParams.throwForStatus(result2, "Result error");
                                return null;
                            }

                            final HCISubscrDetails subscrDetailsElement = details.getDetails();
                            if (subscrDetailsElement != null) {
                                // RSS subscriptions are returned as pairs of feed address and
                                // subscription id string, not as AbstractMonitorSubscription
                                // objects.
                                if (subscrDetailsElement.getRssSubscr() != null) {
                                    rssItems.add(new StringPair3(subscrDetailsElement.getRssSubscr().getRssAddress(), subscrDetailsElement.getSubscrId().toString()));
                                }
                            }
                        }
                    }
                    return new ResultLists(subscriptions, rssItems, new SubscriptionResultSource(result));
                }

                @Override
                public void onRetry() {

                }
            });
        } catch (Exception e) {
            // The checked Exception is thrown through sneakyThrow even though the method declares
            // only StatusException, so callers receive a plain Exception wrapping the real cause.
            throw sneakyThrow(new Exception("Push subscription ID list request failed", e));
        }

    }

    /**
     * Works in one of two modes. With snoozedToday it updates one interval subscription's status,
     * to SNOOZED_TODAY if paused and ACTIVE otherwise. Without it, it pauses or resumes the whole
     * stored channel. A false outcome from either mode ends in -6 with a mode-specific message.
     */
    public static void setPaused(final Context context, final Configurable config, final String seenUserId, final String subscrId, final boolean paused, final boolean snoozedToday) throws StatusException {
        if (!MainConfig.getInstance().isPushEnabledFor(Integer.MAX_VALUE)) {
            throw new StatusException(-4, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (PushManager.needsUserAgreement(context)) {
            throw new StatusException(-7, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }


        if (!isRegistrationUpdateNeeded(context)) {
            throw new StatusException(-3, context.getResources().getString(R.string.haf_error_push_not_set_up));
        }

        if (snoozedToday) {
            if (!runWithRetry(context, new PushCall<Boolean>() {
                @Override
                public Boolean run() throws StatusException {

                    // The subscription is read from the local repository, not from the server;
                    // anything other than an interval subscription fails with -4 and the snooze
                    // message.
                    final AbstractMonitorSubscription subscription = PushAboRepository2.Provider.getInstance().getAbo(subscrId);
                    if (subscription instanceof IntervalPushAbo) {
                        List<ChannelModels> channels = new ArrayList<>(ChannelDatabase.getChannelsByIds(context, subscription.getSubscribedChannelIds()));

                        final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
                        final String userId = seenUserId;
                        final boolean snooze = paused;
                        final IntervalPushAbo intervalAbo = (IntervalPushAbo) subscription;
                        context.getString(R.string.haf_config_language_key2);

                        final HCIServiceRequest_SubscrUpdate subscrUpdate = new HCIServiceRequest_SubscrUpdate();

                        List<HCISubscrChannel> hciChannels = new ArrayList<>();
                        for (final ChannelModels channel : channels) {
                            HCISubscrChannel c = new HCISubscrChannel();
                            c.setChannelId(channel.getId());
                            hciChannels.add(c);
                        }
                        subscrUpdate.setUserId(userId);
                        subscrUpdate.setSubscrId(Integer.parseInt(intervalAbo.getId()));
                        final HCISubscrIntvl hciSubscr = dpAccess.buildInterval(intervalAbo, SubscriptionRequestBuilder.buildMonitorFlags(intervalAbo));
                        // When leaving the snooze, the pause end that buildInterval filled in is
                        // cleared, so the update carries none.
                        if (!snooze) {
                            hciSubscr.getServiceDays().setPauseEnd(null);
                        }
                        subscrUpdate.setIntvlSubscr(hciSubscr);
                        subscrUpdate.setChannels(hciChannels);
                        subscrUpdate.setStatus(snooze ? HCISubscrStatus.SNOOZED_TODAY : HCISubscrStatus.ACTIVE);
                        subscrUpdate.setBaim(TalnolorConverters.isBarrierFree(intervalAbo.getReqParams(), dpAccess.optionHandlers.get("baim")));

                        HCIServiceRequestFrame serviceRequestFrame = new HCIServiceRequestFrame();
                        serviceRequestFrame.setCfg(HciRequestFactory.createRequestConfig());
                        serviceRequestFrame.setMeth(HCIServiceMethod.SUBSCR_UPDATE);
                        serviceRequestFrame.setReq(subscrUpdate);

                        List<HCIServiceRequestFrame> reqs = new ArrayList<>();
                        reqs.add(serviceRequestFrame);

                        HCIRequest request = dpAccess.createBaseRequest();
                        request.setSvcReqL(reqs);

                        final HciClient client = new HciClient(context);
                        final HCIResult result = client.sendRequest(config, request);

                        dpAccess.channelParams.checkNotEmpty(result);
                        dpAccess.channelParams.checkNoServiceError(result);

                        List<HCIServiceResultFrame> svcResL = result.getSvcResL();
                        HCIServiceResult res = svcResL.get(0).getRes();
                        if (res instanceof HCIServiceResult_SubscrUpdate) {
                            final HCIServiceResult_SubscrUpdate subscrUpdateResult = (HCIServiceResult_SubscrUpdate) res;

                            final HCISubscrResultStatus resultStatus = subscrUpdateResult.getResult();
                            // Only a non-OK result caused by a missing channel or user goes to
                            // throwForStatus. Any other non-OK code returns false, which ends in
                            // -6.
                            if (resultStatus.getResultCode() != HCISubscrResultCode.OK && (resultStatus.getExternalError() == HCISubscrError.NO_SUCH_CHANNEL || resultStatus.getExternalError() == HCISubscrError.NO_SUCH_USER)) {
                                dpAccess.channelParams.throwForStatus(resultStatus, "Result error");
                                return null;
                            }
                            return resultStatus.getResultCode() == HCISubscrResultCode.OK;
                        }
                    } else {
                        throw new StatusException(-4, context.getString(R.string.haf_error_push_snooze_today_failed));
                    }
                    // Reached when the first result is not an update result; this also ends in -6.
                    return false;
                }

                @Override
                public void onRetry() {

                }
            })) {
                throw new StatusException(-6, context.getString(R.string.haf_error_push_snooze_today_failed));
            }
        } else {
            if (!runWithRetry(context, new PushCall<Boolean>() {

                @Override
                public Boolean run() throws StatusException {
                    final SubscriptionJson subscriptionJson = ChannelDatabase.loadPushChannel(seenUserId);
                    if (subscriptionJson == null) {
                        throw new StatusException(-4, context.getString(R.string.haf_error_push_global_pause_failed));
                    }
                    // The stored channel object is changed before sending: paused true sets it
                    // inactive, paused false sets it active again.
                    subscriptionJson.setActive(!paused);
                    final SubscriptionRequestBuilder dpAccess = HciConfigFactory.createDpAccess(context);
                    final HCIRequest request = dpAccess.buildPauseRequest(seenUserId, subscriptionJson);
                    final HciClient client = new HciClient(context);
                    final HCIResult result = client.sendRequest(config, request);

                    dpAccess.channelParams.checkNotEmpty(result);
                    dpAccess.channelParams.checkNoServiceError(result);

                    List<HCIServiceResultFrame> svcResL = result.getSvcResL();
                    HCIServiceResult res = svcResL.get(0).getRes();
                    if (res instanceof HCIServiceResult_SubscrChannelUpdate) {
                        HCIServiceResult_SubscrChannelUpdate subscrChannelUpdate = (HCIServiceResult_SubscrChannelUpdate) res;
                        final HCISubscrResultStatus resultStatus = subscrChannelUpdate.getResult();
                        // Same split as the snooze path: missing channel or user goes to
                        // throwForStatus, and other failures make the call return false.
                        if (resultStatus.getResultCode() != HCISubscrResultCode.OK && (resultStatus.getExternalError() == HCISubscrError.NO_SUCH_CHANNEL || resultStatus.getExternalError() == HCISubscrError.NO_SUCH_USER)) {
                            dpAccess.channelParams.throwForStatus(resultStatus, "Result error");
                            return null;
                        }
                        return resultStatus.getResultCode() == HCISubscrResultCode.OK;
                    }
                    return false;
                }

                @Override
                public void onRetry() {

                }
            })) {
                throw new StatusException(-6, context.getString(R.string.haf_error_push_global_pause_failed));
            }
        }
    }

    /**
     * Runs the call; on codes -10 and -9 the server registration is updated and the call is retried once.
     */
    public static <T> T runWithRetry(final Context context, PushCall<T> call) throws StatusException {
        return runWithRetry(context, call, true);
    }

    /**
     * The second run always passes mayRetry false, so a repeated -10 or -9 is rethrown and there
     * is never more than one retry. Code -2 is replaced by the parse-error message without the
     * original exception as cause, and exceptions that are not StatusException pass through
     * untouched.
     */
    private static <T> T runWithRetry(final Context context, PushCall<T> call, boolean mayRetry) throws StatusException {
        try {
            return call.run();
        } catch (StatusException e) {
            switch (e.code) {
                case -10:
                case -9:
                    if (!mayRetry) {
                        throw e;
                    }
                    // The order matters: the registration is renewed first, then onRetry rebuilds
                    // dependent state, and only then does run execute again.
                    PushRegistrationHandler.getInstance().updateServerRegistration(context, false);
                    call.onRetry();
                    return runWithRetry(context, call, false);
                case -2:
                    throw new StatusException(-2, context.getString(R.string.haf_error_push_parse));
                default:
                    throw e;
            }
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At call sites T is inferred as an unchecked type, so a checked exception leaves without
        // being declared. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...); the method never returns.
        throw (T) thrown;
    }

    /**
     * run may be called twice for one operation: once, then once more after a -10 or -9.
     * onRetry runs between the server re-registration and the next run. Any state that depends on
     * the registration has to be rebuilt there or inside run.
     */
    public interface PushCall<T> {
        T run() throws StatusException;

        /**
         * Most anonymous implementations in this class leave it empty because they read the user
         * id and channel inside run anyway.
         */
        void onRetry();
    }
}
