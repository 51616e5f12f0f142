/*
 * Walks a connection section by section during navigation. currentSectionIndex points at the next
 * section that has nonzero duration and has not ended. For that section an ActionHandler is picked
 * by section type and its handle method runs. AlarmManager broadcasts then drive progress:
 * START_NEXT_SECTION just after the following section begins calls advanceToNextSection, and
 * TRIP_START fires at the first section's start while navigation is not yet allowed. onStart also
 * adds a repeating three-minute UPDATE_DATA broadcast. Receivers and PendingIntents are kept in
 * fields, so the trip-start and next-section ones are unregistered and cancelled before being
 * replaced.
 */
package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import de.talnolor.utils.AndroidCompat;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CalendarUtils;

public final class SimpleNavigationManager extends NavigationController implements MarkerTag {
  /**
   * Schedules and cancels the trip-start, next-section and update alarms.
   */
  public final AlarmManager alarmManager;
  /**
   * Store from ServiceLocator; onStart writes the update push sid into it.
   */
  public final Badge logger;
  // stores the index of the current section
  public int currentSectionIndex = 0;
  /**
   * Reset to 0 in setup and advanceToNextSection; in this class it is read only by
   * notifyListeners.
   */
  public int sectionAttempts = 0;
  /**
   * Each handler starts as IdleSectionState, whose handle returns false, until initSectionStates
   * replaces the four typed ones; activeState points at whichever one activateSection picked.
   */
  public ActionHandler publicTransportState = new IdleSectionState();
  public ActionHandler journeyState = new IdleSectionState();
  public ActionHandler defaultState = new IdleSectionState();
  public ActionHandler walkState = new IdleSectionState();
  public ActionHandler activeState = new IdleSectionState();
  public NextSectionReceiver nextSectionReceiver;
  public PendingIntent nextSectionIntent;
  public TripStartReceiver tripStartReceiver;
  public PendingIntent tripStartIntent;
  public NavigationPushReceiver notificationReceiver;
  public PendingIntent updateIntent;
  /**
   * Highest section index already acted on by NextSectionReceiver; the start value -1 lets index 0
   * through, and setup resets it.
   */
  public int lastNotifiedIndex = -1;

  /**
   * With a null connection the handlers stay idle and currentSectionIndex stays 0.
   */
  public SimpleNavigationManager(
      Context context,
      Connection connection,
      ConnectionRequestParams params) {
    super(context, connection, params);
    this.logger = ServiceLocator.getStore("simplenavigationmanager");
    this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    if (connection != null) {
      initSectionStates();
      currentSectionIndex = findNextSection();
    }
  }

  /**
   * Flags and indices are cleared before the new connection is stored, so findNextSection scans
   * again from the first section.
   */
  @Override
  public void setup(Connection connection, ConnectionRequestParams params) {
    loaded = false;
    loading = false;

    currentSectionIndex = 0;
    sectionAttempts = 0;
    lastNotifiedIndex = -1;
    this.sections = connection;
    this.params = params;

    if (this.sections != null) {
      // The selection is handed to NavigationDataStore only for a non-null connection.
      new NavigationDataStore(context).onConnectionSelected(this.sections, this.params);
    }

    setNavigationListener(new NavigationUpdateListener(this));
    if (this.sections != null) {
      currentSectionIndex = findNextSection();
    }
  }

  @Override
  public boolean canNavigate() {
    if (sections != null) {
      CalendarTime journeyStart = CalendarUtils.getSectionCalendar(sections, sections.getSection(0), true);
      CalendarTime now = new CalendarTime();
      // navigation is only provided on the day the journey starts and once its start time has been reached
      int days = now.getDaysSince1979() - journeyStart.getDaysSince1979();
      // Example: the journey starts today at 09:00. At 08:30 days is 0 but the start lies after
      // now, so false; at 09:05 the result is true. A journey that started yesterday gives days 1,
      // so false.
      return days == 0 && journeyStart.isAtOrBeforeOther(now);
    }
    return false;
  }

  @Override
  public void onResume() {
    activeState.isActive();
    // The scan starts from the current index, so sections already passed are not revisited.
    int current = findNextSection();
    if (current != -1) {
      currentSectionIndex = current;
      activateSection();
      // When navigation is not yet allowed, any earlier trip-start receiver and alarm are dropped
      // first so only one stays armed. The new alarm uses type 0, RTC_WAKEUP, at the first
      // section's start in wall-clock milliseconds.
      if(!canNavigate()){
        if (tripStartReceiver != null) {
          context.unregisterReceiver(tripStartReceiver);
        }
        tripStartReceiver = null;

        if (tripStartIntent != null) {
          alarmManager.cancel(tripStartIntent);
        }
        tripStartIntent = null;

        tripStartReceiver = new TripStartReceiver();
        context.registerReceiver(tripStartReceiver, new IntentFilter("de.talnolor.android.actions.TRIP_START"));

        // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent slot across calls.
        Intent tripStart = new Intent("de.talnolor.android.actions.TRIP_START");
        tripStartIntent = PendingIntent.getBroadcast(context, 0, tripStart, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager,
                0,
                CalendarUtils.getSectionCalendar(sections, sections.getSection(0), true).getMillis(),
                tripStartIntent);
      }
    } else {
      // no section left, stop the navigation on the main thread
      new Handler(Looper.getMainLooper()).post(() -> stopNavigation(true));
    }
    // Set on both branches, including when navigation is being stopped.
    superResumeCalled = true;
  }

  @Override
  public boolean onStart() {
    boolean success = false;
    // Everything here runs only when the fares' date combined with the from-stop arrival time is
    // not at or before now; otherwise nothing is registered and false is returned.
    if (sections != null && !CalendarTime.isAtOrBeforeNow(sections.getFares().withTimeOfDay(sections.getFromStop().getArrivalTime()))) {
      int current = findNextSection();
      // A -1 from findNextSection is stored as it is; activation is skipped and success stays
      // false.
      currentSectionIndex = current;
      if (current >= 0) {
        superStartCalled = true;
        success = activateSection();
      }
      if(success) {
        if(!canNavigate()){
          if (tripStartReceiver != null) {
            context.unregisterReceiver(tripStartReceiver);
          }
          tripStartReceiver = null;

          if (tripStartIntent != null) {
            alarmManager.cancel(tripStartIntent);
          }
          tripStartIntent = null;

          tripStartReceiver = new TripStartReceiver();
          context.registerReceiver(tripStartReceiver, new IntentFilter("de.talnolor.android.actions.TRIP_START"));

          Intent tripStart = new Intent("de.talnolor.android.actions.TRIP_START");
          tripStartIntent = PendingIntent.getBroadcast(context, 0, tripStart, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

          AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager,
                  0,
                  CalendarUtils.getSectionCalendar(sections, sections.getSection(0), true).getMillis(),
                  tripStartIntent);
        }
        // The key receives the same sid that is put as an extra on the update intent below.
        logger.put("udpatepushsid", "navigate_update_push");
        if (notificationReceiver == null) {
          notificationReceiver = new NavigationPushReceiver(context, this);
        }
        AppUtils.isDebug();
        // Registered through the receiver's own context for UPDATE_DATA broadcasts.
        notificationReceiver.context.registerReceiver(notificationReceiver,
                new IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_DATA"));
        Intent intent = new Intent("de.talnolor.notification.NotificationAction.UPDATE_DATA", null)
                .putExtra(AbstractMonitorSubscription.INTENT_EXTRA_SID, "navigate_update_push");
        updateIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Repeats every 180,000 ms, which is 3 minutes, on the elapsed-realtime clock with wakeup;
        // the first firing is 3 minutes from now.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() +
                180000L, 180000L, updateIntent);
      }
    }
    return success;
  }

  @Override
  public void notifyListeners() {
    // Each listener gets the current index and the attempt count through onItemMoved.
    for (ItemDragListener listener : getListeners()) {
      listener.onItemMoved(currentSectionIndex, sectionAttempts);
    }
  }

  /**
   * Inits the action handlers for the supported section types.
   */
  public void initSectionStates()  {
    // Four separate StopAlarmScheduler instances, all built on the current sections.
    publicTransportState = new StopAlarmScheduler(context, sections);
    journeyState = new StopAlarmScheduler(context, sections);
    defaultState = new StopAlarmScheduler(context, sections);
    walkState = new StopAlarmScheduler(context, sections);
  }

  /**
   * Finds the first section from the current index on that does not have zero duration
   * and has not ended yet.
   *
   * @return the next section index or -1 if there is none
   */
  public int findNextSection() {
    // Starting at max(0, index) makes a -1 index rescan from the first section. Example: section 0
    // has ended, section 1 has equal times and section 2 ends later, so 2 is returned.
    for (int s = Math.max(0, currentSectionIndex); s < sections.getSectionCount(); s++) {
      JourneyStopItem section = sections.getSection(s);
      // Zero duration means the to-stop departure equals the from-stop arrival, compared with ==.
      boolean zeroTimeTrip = section.getToStop().getDepartureTime() == section.getFromStop()
              .getArrivalTime();
      if (!zeroTimeTrip) {
        // The false flag selects the section's end time, which must still lie after now.
        CalendarTime end = CalendarUtils.getSectionCalendar(sections, section, false);
        boolean timeForSection = CalendarTime.isAfterNow(end);
        if (timeForSection) {
          return s;
        }
      }
    }
    return -1;
  }

  /**
   * Applies the corresponding action handler to the selected section.
   *
   * @return true if the handler was applied successfully, false otherwise
   */
  public boolean activateSection() {
    // currentSectionIndex must be within the section range here.
    JourneyStopItem section = sections.getSection(currentSectionIndex);
    if (section instanceof JourneyWithLegs) {
      activeState = publicTransportState;
    } else if (section instanceof MapLocationItem2) {
      MapLocationItem2 nonPtConSection = (MapLocationItem2) section;
      if (section.isLoaded()) {
        // A loaded MapLocationItem2 uses walkState when isFavorite is true and journeyState
        // otherwise; an unloaded one uses defaultState.
        activeState = nonPtConSection.isFavorite() ? walkState : journeyState;
      } else {
        activeState = defaultState;
      }
    } else {
      // Only JourneyWithLegs and MapLocationItem2 are supported; any other section type
      // throws.
      throw new IllegalArgumentException("Ungültiger JourneyStopItem-Typ: " + section);
    }
    // Listeners are notified before the handler runs, even if handle then fails.
    notifyListeners();
    boolean success = activeState.handle(
        sections.getSection(currentSectionIndex),
        this);
    // Only a successful handle reschedules; on failure the previous next-section alarm stays
    // armed.
    if (success) {
      //set the alarm for the next section
      if (nextSectionReceiver != null) {
        context.unregisterReceiver(nextSectionReceiver);
        alarmManager.cancel(nextSectionIntent);
        nextSectionReceiver = null;
        nextSectionIntent = null;
      }

      // No alarm follows the last section. With 3 sections and current index 1, the alarm goes off
      // 1000 ms after section 2 begins and carries extra 1.
      if (currentSectionIndex < sections.getSectionCount() - 1) {
        nextSectionReceiver = new NextSectionReceiver();
        context.registerReceiver(nextSectionReceiver, new IntentFilter("de.talnolor.android.actions.START_NEXT_SECTION"));

        CalendarTime nextSectionBegin = CalendarUtils.getSectionCalendar(sections, sections.getSection(currentSectionIndex + 1), true);
        long goOff = nextSectionBegin.getMillis() + 1000;
        // The extra carries the index that was current when scheduling, and the receiver compares
        // it against lastNotifiedIndex.
        Intent nextSectionElapsed = new Intent("de.talnolor.android.actions.START_NEXT_SECTION").putExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", currentSectionIndex);
        nextSectionIntent = PendingIntent.getBroadcast(context, 0, nextSectionElapsed, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, 0, goOff, nextSectionIntent);
      }
    }
    return success;
  }

  /**
   * Signals the trip start when the trip start alarm goes off.
   */
  public final class TripStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      notifyEvent(NavigationEvent.TRIP_START);
    }
  }

  /**
   * Advances to the next section when the alarm for it goes off.
   */
  public final class NextSectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing extra gives -1, which never exceeds lastNotifiedIndex, so it is ignored;
      // repeated or stale indices are dropped too. Advancing starts from currentSectionIndex, not
      // from the extra.
      int index = intent.getIntExtra("de.talnolor.android.extras.NEXT_SECTION_INDEX", -1);
      if (index > lastNotifiedIndex) {
        lastNotifiedIndex = index;
        advanceToNextSection();
      }
    }
  }
  /**
   * Go to next section and stop if there is no next section anymore.
   *
   * @return true if the next section was activated successfully, false otherwise
   */
  public synchronized boolean advanceToNextSection() {
    // The active handler is reset first, even when sections is null.
    activeState.reset();
    if (sections == null) {
      return false;
    }
    sectionAttempts = 0;
    boolean zeroTimesSection;
    // Example: current 0, section 1 has zero duration and section 2 does not, so the loop stops at
    // 2 and activates it. Running past the end returns false without activating anything.
    do {
      currentSectionIndex++;
      if (currentSectionIndex >= sections.getSectionCount() || currentSectionIndex < 0) {
        return false;
      }
      JourneyStopItem section = sections.getSection(currentSectionIndex);
      zeroTimesSection = section.getToStop().getDepartureTime() == section.getFromStop()
          .getArrivalTime();
    } while (zeroTimesSection);
    return activateSection();
  }

  /**
   * Handler used before initSectionStates runs: inactive, handle returns false, reset does nothing
   * and canGoBack is false.
   */
  public static final class IdleSectionState implements ActionHandler {
    @Override
    public boolean isActive() {
      return false;
    }

    @Override
    public boolean handle(JourneyStopItem section, MarkerTag tag) {
      return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean canGoBack() {
      return false;
    }
  }
}
