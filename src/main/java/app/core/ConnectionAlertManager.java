package app.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.talnolor.utils.AndroidCompat;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The alert manager is used to schedule alert reminders for connections in the future.
 *
 * @see PushReminderSettings
 * @see StopNotificationAlert
 * @see StopAlertHelper
 */
public final class ConnectionAlertManager {

	/**
	 * This is a lazily created process-wide instance. getInstance is not synchronized.
	 */
	public static ConnectionAlertManager instance;

	public Context context;

	public ConnectionAlertStorage alertStore;

	public static ConnectionAlertManager getInstance(Context context) {
		if (instance == null) {
			instance = new ConnectionAlertManager(context);
		}
		return instance;
	}

	public ConnectionAlertManager(Context context) {
		// The application context is kept so the singleton does not hold on to the caller's
		// activity.
		this.context = context.getApplicationContext();
		alertStore = ConnectionAlertStorage.getInstance();
	}

	/**
	 * Creates and schedules alarms for the given alert and stores it
	 *
	 * @param alert          ConnectionAlert which shall be scheduled
	 * @param forceReactiate Forcing the manager to perform actual scheduling of the alert and skipping the check if the alert is already present
	 * @param checkOutFlag   <code>true</code> if the alert should only be stored without scheduling any alarms, otherwise <code>false</code>.
	 */
	public synchronized void scheduleAlert(PushReminderSettings alert, boolean forceReactiate,
			boolean checkOutFlag) {
		// check if this alert is already present
		boolean alertExists = alertStore.hasAlert(alert.source);
		if (!forceReactiate && alertExists) {
			return;
		}

		// remove previously scheduled reminders
		refreshNotifications(alert);

		if (!checkOutFlag) {
			/* schedule stop alert */
			scheduleSectionAlerts(alert, 0, true, false, true, true);

			/* schedule checkout reminder */
			if (alert.checkOutEnabled) {
				// The reminder is due checkOutMinutes before the arrival time, e.g. 5 minutes ->
				// 300000 ms earlier. It is only armed if that moment is still ahead.
				long checkOutTime = alert.source.getFares()
						.withTimeOfDay(alert.source.getFromStop().getArrivalTime()).getMillis()
						- alert.checkOutMinutes * 60 * 1000;
				if (new CalendarTime().getMillis() < checkOutTime) {
					Connection connection = alert.source;
					int minutes = alert.checkOutMinutes;
					int requestCode = RequestCodeGenerator.next();
					PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
							CheckOutReminders.createReminderIntent(context, connection, requestCode, minutes),
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
					AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
					long reminderTime = connection.getFares()
							.withTimeOfDay(connection.getFromStop().getArrivalTime()).getMillis()
							- minutes * 60 * 1000;
					if (alarmManager != null) {
						AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP,
								reminderTime, broadcast);
					}
					// remember the request code of the reminder
					ServiceLocator.getStore("mapCheckOutReminders")
							.put(connection.getFareKey(), String.valueOf(requestCode));
				}
			}
		}

		/* persist connection */
		Connection connection = alert.source;
		if (connection == null) {
			throw new IllegalArgumentException("Connection in ConnectionAlert must not be null");
		}
		String id = connection.getFareKey();
		alertStore.connectionStore.saveConnection(
				new ConnectionStorage.SavedConnection(id, alert.source, null, alert.settingsStore));
		// The connection, settings and request params are all stored under the same fare key.
		alertStore.alertStore.put(id, alert.serialize());
		RequestParams2 requestParams = alert.settingsStore;
		if (requestParams != null) {
			alertStore.requestParamStore.put(id, requestParams.serialize());
		}
	}

	/**
	 * Returns all active connection reminders
	 *
	 * @return A List of ConnectionAlerts
	 */
	public synchronized ArrayList<PushReminderSettings> getConnectionReminders() {
		// Only CONNECTION_REMINDER entries are returned. Ids whose alert fails to load, giving
		// null, are skipped.
		PushReminderSettings.ReminderType type = PushReminderSettings.ReminderType.CONNECTION_REMINDER;
		ArrayList<PushReminderSettings> reminders = new ArrayList<>();
		for (String id : alertStore.alertStore.getKeys()) {
			PushReminderSettings alert = alertStore.loadConnection(id);
			if (alert != null && alert.type == type) {
				reminders.add(alert);
			}
		}
		return reminders;
	}

	/**
	 * Remove all Reminder for the given ConnectionAlert
	 *
	 * @param alert ConnectionAlert which reminders shall be removed
	 */
	public void refreshNotifications(PushReminderSettings alert) {
		synchronized (this) {
			Connection connection = alert.source;
			synchronized (this) {
				// Cancel the notification
				StopAlertHelper.cancelStopAlerts(context, connection);
				CheckOutReminders.cancelCheckOutReminder(context, connection);
				alertStore.removeConnection(connection);
				LocalBroadcastManager.getInstance(context)
						.sendBroadcast(new Intent("de.talnolor.notification.NotificationAction.UPDATE_UI"));
			}
		}
	}

	/**
	 * Reschedules the alarms for the given alert starting at the given section.
	 *
	 * @param alert      ConnectionAlert which shall be rescheduled
	 * @param section    Section from which on the alarms shall be rescheduled
	 * @param fromStop   Boolean which is passed on as start departure flag
	 * @param onlyFuture Boolean which is passed on as end departure flag
	 *
	 * @return <code>true</code> if the rescheduling was successfully.
	 *
	 * @exception UnsupportedOperationException If the alert was never scheduled before.
	 */
	public synchronized boolean rescheduleAlert(PushReminderSettings alert, int section,
			boolean fromStop, boolean onlyFuture) {
		// the alert must be known already
		if (!alertStore.hasAlert(alert.source)) {
			// Rescheduling needs an alert that scheduleAlert has already stored.
			throw new UnsupportedOperationException("ConnectionAlert must be scheduled first.");
		}
		return scheduleSectionAlerts(alert, section, fromStop, onlyFuture, false, false);
	}

	/**
	 * Schedule alarms for the stops in the sections of the given Connection.
	 *
	 * @param alert          ConnectionAlert which shall be scheduled
	 * @param startSection   Int which defines which section should be scheduled as the first one.
	 * @param startDeparture boolean which defines whether the departure of the start section may be scheduled.
	 * @param endDeparture   boolean which defines whether the stop at the start section matching <code>startDeparture</code> is skipped.
	 * @param onlyFuture     boolean which defines if only future alerts shall be scheduled
	 * @param checkOutFlag   boolean which defines if alerts whose reminder time has passed are skipped
	 *
	 * @return true if an alert was scheduled
	 */
	public boolean scheduleSectionAlerts(PushReminderSettings alert, int startSection,
			boolean startDeparture, boolean endDeparture, boolean onlyFuture, boolean checkOutFlag) {
		boolean scheduledAlert = false;
		Connection connection = alert.source;

		if (connection == null) {
			return scheduledAlert;
		}

		// cancel eventually scheduled stop alerts
		StopAlertHelper.cancelStopAlerts(context, connection);

		// iterate over all sections and schedule alerts
		boolean isFirstRemindedStop = true;
		// The method returns as soon as one stop alert is armed, so each call schedules at most
		// one alert: the first eligible stop in section order.
		for (int i = 0; i < connection.getSectionCount(); ++i) {
			JourneyStopItem section = connection.getSection(i);

			// abort on canceled connection
			if (alert.remindOnArrival && (section.getToStop().isDepartureCanceled()
					|| section.getFromStop().isArrivalCanceled())) {
				return false;
			}

			// determine if there are no futher trains
			boolean isLastRemindedStop = true;
			// A stop counts as last when no later section is a JourneyWithLegs. Walking sections
			// after it do not count.
			for (int j = i + 1; j < connection.getSectionCount(); ++j) {
				if (connection.getSection(j) instanceof JourneyWithLegs) {
					isLastRemindedStop = false;
					break;
				}
			}

			/* if we are on a section, we need to consider the departure from and arrival at stop */
			if (section instanceof JourneyWithLegs) {
				/* departure from the first stop */
				if (isFirstRemindedStop && alert.boardEnabled) {
					if (scheduleStopAlert(connection, i, true, alert.boardMinutes, startSection,
							startDeparture, endDeparture, onlyFuture, alert.alertActive,
							alert.remindOnDeparture, alert.remindOnChange, isFirstRemindedStop,
							isLastRemindedStop, checkOutFlag, alert.type)) {
						return true;
					}
					isFirstRemindedStop = false;
				}

				/* departure from the stop of this section */
				if (alert.checkOutFlag) {
					if (scheduleStopAlert(connection, i, true, alert.changeMinutes, startSection,
							startDeparture, endDeparture, onlyFuture, alert.alertActive,
							alert.remindOnDeparture, alert.leaveEnabledFlag, isFirstRemindedStop,
							isLastRemindedStop, checkOutFlag, alert.type)) {
						return true;
					}
					isFirstRemindedStop = false;
				}

				/* arrival at an interchange stop */
				if (alert.changeEnabled && !isLastRemindedStop) {
					if (scheduleStopAlert(connection, i, false, alert.changeMinutesDefault,
							startSection, startDeparture, endDeparture, onlyFuture, alert.alertActive,
							alert.remindOnDeparture, alert.leaveEnabledFlag, isFirstRemindedStop,
							isLastRemindedStop, checkOutFlag, alert.type)) {
						return true;
					}
					isFirstRemindedStop = false;
				}


				/* arrival at the final stop */
				if (alert.leaveEnabled && isLastRemindedStop) {
					if (scheduleStopAlert(connection, i, false, alert.leaveMinutes, startSection,
							startDeparture, endDeparture, onlyFuture, alert.alertActive,
							alert.remindOnDeparture, alert.leaveFlag, isFirstRemindedStop,
							isLastRemindedStop, checkOutFlag, alert.type)) {
						return true;
					}
					isFirstRemindedStop = false;
				}
			}
			/* if we are on a walking section, we only need to consider the departure from stop */
			else if (i == 0 && alert.changeEnabledFlag) {
				if (scheduleStopAlert(connection, i, true, alert.changeMinutes, startSection, startDeparture,
						endDeparture, onlyFuture, alert.alertActive, alert.remindOnDeparture, alert.remindOnChange,
						isFirstRemindedStop, isLastRemindedStop, checkOutFlag, alert.type)) {
					return true;
				}
				isFirstRemindedStop = false;
			}
		}
		return scheduledAlert;
	}

	/**
	 * Schedules a StopNotificationAlert based on given parameters.
	 *
	 * @param connection     Connection which shall be scheduled.
	 * @param stopIndex      Index of the stop which is relevant for the given alert.
	 * @param departure      boolean which is <code>true</code> if it should be scheduled for a departure of the given stop.
	 * @param minutes        Integer which defines the delay between the stop time and the alert time in minutes.
	 * @param startSection   Integer which defines which section should be scheduled first.
	 * @param startDeparture boolean which defines whether the departure of the start section may be scheduled.
	 * @param endDeparture   boolean which defines whether the stop at the start section matching <code>startDeparture</code> is skipped.
	 * @param onlyFuture     boolean which defines whether only future alerts should be scheduled.
	 * @param alertRingStop  boolean which is passed to the notification of the StopNotificationAlert.
	 * @param remindDeparture boolean which is passed to the notification of the StopNotificationAlert.
	 * @param remindArrival   boolean which is passed to the notification of the StopNotificationAlert.
	 * @param isFirstStop    boolean which is passed to the StopNotificationAlert.
	 * @param isLastStop     boolean which is passed to the StopNotificationAlert.
	 * @param checkOutFlag   boolean which is <code>true</code> if the alert is skipped once its reminder time has passed.
	 * @param alertType      type of the alert which is passed to the StopNotificationAlert.
	 *
	 * @return <code>true</code> if the alert was scheduled successifully.
	 */
	public boolean scheduleStopAlert(Connection connection, int stopIndex, boolean departure, int minutes,
			int startSection, boolean startDeparture, boolean endDeparture, boolean onlyFuture,
			boolean alertRingStop, boolean remindDeparture, boolean remindArrival,
			boolean isFirstStop, boolean isLastStop, boolean checkOutFlag, PushReminderSettings.ReminderType alertType) {

		int section = stopIndex;
		// don't schedule stops before startSection
		if (section < startSection || (section == startSection && departure && !startDeparture)) {
			return false;
		}


		// skip the stop at startSection if requested
		if (section == startSection && departure == startDeparture && endDeparture) {
			return false;
		}

		boolean scheduledAlert = false;

		// abort if alert is outdated
		long now = new CalendarTime().getMillis();
		CalendarTime alertTime = StopNotificationAlert
				.timeFor(connection, connection.getSection(stopIndex), departure, remindArrival);

		// onlyFuture drops stops whose time has passed. checkOutFlag drops stops whose reminder
		// time has passed. Example: stop at 10:00 with 5 minutes gives a reminder at 9:55, so the
		// alert is dropped from 9:55 on.
		if ((onlyFuture && alertTime.getMillis() < now) || (checkOutFlag && alertTime.getMillis() - (minutes * 60 * 1000) < now)) {
			return false;
		}

		// schedule alert
		final StopNotificationAlert stopAlert = new StopNotificationAlert(context, connection,
				stopIndex, departure, minutes, alertRingStop, remindDeparture, remindArrival, isFirstStop,
				isLastStop, alertType);
		String alertKey = stopAlert.serialize();
		Badge stopAlerts = ServiceLocator.getStore("stopalerts");
		// reuse the request code of an already stored alert
		int requestCode;
		// An existing key keeps its stored request code, so the key-to-code mapping stays stable
		// across reschedules.
		if (stopAlerts.getKeys().contains(alertKey)) {
			requestCode = Integer.valueOf(stopAlerts.get(alertKey));
		} else {
			requestCode = RequestCodeGenerator.next();
		}
		stopAlerts.put(alertKey, "" + requestCode);
		// The shared alarm manager is fetched lazily on first use.
		if (StopAlertHelper.alarmManager == null) {
			StopAlertHelper.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		}
		PendingIntent broadcast = PendingIntent.getBroadcast(context, 0,
				StopAlertHelper.createAlertIntent(context, stopAlert, requestCode),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = StopAlertHelper.alarmManager;
		if (alarmManager != null) {
			// The alarm fires minutes before the stop time and is set as exact, wake-up and
			// allowed while idle where the platform permits.
			AndroidCompat.trySetExactAndAllowWhileIdle(alarmManager, AlarmManager.RTC_WAKEUP,
					stopAlert.time.getMillis() - minutes * 60 * 1000, broadcast);
		}
		scheduledAlert = true;

		return scheduledAlert;
	}

	/**
	 * Get the reminder for the given Id.
	 *
	 * @param id String which is the ID of the requested ConnectionAlert.
	 *
	 * @return The ConnectionAlert stores as reminder for the given id.
	 */
	public synchronized PushReminderSettings getAlert(String id) {
		return alertStore.loadConnection(id);
	}

	/**
	 * Get the reminders known so far.
	 *
	 * @return ArrayList of all ConnectionAlerts stored and valid
	 */
	public synchronized ArrayList<PushReminderSettings> getAllAlerts() {
		ArrayList<PushReminderSettings> alerts = new ArrayList<>();
		for (String id : alertStore.alertStore.getKeys()) {
			PushReminderSettings alert = alertStore.loadConnection(id);
			if (alert != null) {
				alerts.add(alert);
			}
		}
		return alerts;
	}

	/**
	 * This is true only while a check-out reminder code is stored under the alert's fare key.
	 */
	public static boolean hasCheckOutReminder(PushReminderSettings alert) {
		Badge checkOutReminders = ServiceLocator.getStore("mapCheckOutReminders");
		return checkOutReminders.getKeys().contains(alert.source.getFareKey());
	}

	/**
	 * Keys are split on "#=#", and only a key with a twelfth field equal to the alert's fare key
	 * matches. Shorter keys never match.
	 */
	public static boolean hasStopAlert(PushReminderSettings alert) {
		HashSet<String> keys = (HashSet<String>) ServiceLocator.getStore("stopalerts").getKeys();
		for (String key : keys) {
			String[] keyParams = key.split("#=#");
			for (int i = 0; i < keyParams.length; i++) {
				switch (i) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						CalendarTime.parse(keyParams[2]);
						break;

					case 3:
						"1".equals(keyParams[3]);
						break;

					case 4:
						// Integer.parseInt and valueOf throw on a malformed field, which ends the
						// whole scan with an exception.
						Integer.parseInt(keyParams[4]);
						break;

					case 5:
						"1".equals(keyParams[5]);
						break;

					case 6:
						Integer.parseInt(keyParams[6]);
						break;

					case 7:
						"1".equals(keyParams[7]);
						break;

					case 8:
						"1".equals(keyParams[8]);
						break;

					case 9:
						break;

					case 10:
						PushReminderSettings.ReminderType.valueOf(keyParams[10]);
						break;
					case 11:
						if (alert.source.getFareKey().equals(keyParams[11])) {
							return true;
						}
						break;
				}
			}
		}
		return false;
	}

	public static void removeCheckOutReminder(PushReminderSettings alert) {
		ServiceLocator.getStore("mapCheckOutReminders")
				.remove(alert.source.getFareKey());
	}
}
