/*
 * Reminder options for one connection. These are on/off switches and lead times in minutes for
 * board, change, leave and check-out reminders, and which events to remind on. Each instance keeps
 * the connection, the request params and a reminder type. create() builds an instance from
 * resource defaults. serialize() writes every field in a fixed order joined by "#=#". The String
 * constructor reads that same order back by index. Adding, removing or reordering a field
 * therefore has to change both places together.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;

public final class PushReminderSettings {
    public boolean alertActive;
    public boolean boardEnabled;
    public int boardMinutes;
    public boolean changeEnabled;
    public boolean changeEnabledFlag;
    public int changeMinutes;
    public int changeMinutesDefault;
    public boolean checkOutEnabled;
    public boolean checkOutFlag;
    public int checkOutMinutes;
    public boolean leaveEnabled;
    public boolean leaveEnabledFlag;
    public boolean leaveFlag;
    public int leaveMinutes;
    public boolean remindOnArrival;
    public boolean remindOnChange;
    public boolean remindOnDeparture;
    public final ConnectionRequestParams settingsStore;
    public final Connection source;
    public ReminderType type;

    /**
     * Sets hard-coded defaults, for example 5 minutes for board, change and leave, and 0 for
     * check-out; create() then overwrites most of them.
     */
    public PushReminderSettings(Connection connection, ConnectionRequestParams connectionRequestParams, ReminderType reminderType) {
        this.alertActive = true;
        this.remindOnDeparture = true;
        this.remindOnArrival = true;
        this.remindOnChange = true;
        this.boardEnabled = true;
        this.boardMinutes = 5;
        this.changeEnabledFlag = false;
        this.leaveEnabledFlag = true;
        this.checkOutFlag = false;
        this.changeMinutes = 5;
        this.changeEnabled = true;
        this.changeMinutesDefault = 5;
        this.leaveFlag = true;
        this.leaveEnabled = true;
        this.leaveMinutes = 5;
        this.checkOutEnabled = false;
        this.checkOutMinutes = 0;
        this.type = reminderType;
        this.settingsStore = connectionRequestParams;
        this.source = connection;
    }

    /**
     * Uses CONNECTION_REMINDER when no type is given.
     */
    public static PushReminderSettings create(Context context, Connection connection, ConnectionRequestParams connectionRequestParams) {
        return create(context, connection, connectionRequestParams, ReminderType.CONNECTION_REMINDER);
    }

    public final ConnectionRequestParams getSettingsStore() {
        return this.settingsStore;
    }

    public final Connection getSource() {
        return this.source;
    }

    public final ReminderType getType() {
        return this.type;
    }

    /**
     * Sets the type back to CONNECTION_REMINDER without touching any other setting.
     */
    public final void resetType() {
        this.type = ReminderType.CONNECTION_REMINDER;
    }

    public static PushReminderSettings create(Context context, Connection connection, ConnectionRequestParams connectionRequestParams, ReminderType reminderType) {
        PushReminderSettings pushReminderSettings = new PushReminderSettings(connection, connectionRequestParams, reminderType);
        // Each default is the array entry at the index stored in a matching integer resource; an
        // index beyond the array throws ArrayIndexOutOfBoundsException.
        int boardMinutes = context.getResources().getIntArray(R.array.haf_push_reminder_time_board_minutes)[context.getResources().getInteger(R.integer.haf_push_reminder_time_board_minutes_default_index)];
        int changeMinutes = context.getResources().getIntArray(R.array.haf_push_reminder_time_change_minutes)[context.getResources().getInteger(R.integer.haf_push_reminder_time_change_minutes_default_index)];
        int leaveMinutes = context.getResources().getIntArray(R.array.haf_push_reminder_time_leave_minutes)[context.getResources().getInteger(R.integer.haf_push_reminder_time_leave_minutes_default_index)];
        int checkOutMinutes = context.getResources().getIntArray(R.array.haf_push_reminder_time_check_out_minutes)[context.getResources().getInteger(R.integer.haf_push_reminder_time_check_out_minutes_default_index)];
        // A default of 0 or less switches that reminder off; for example a check-out default of 0
        // gives checkOutEnabled false and checkOutMinutes 0.
        pushReminderSettings.boardEnabled = boardMinutes > 0;
        pushReminderSettings.boardMinutes = boardMinutes;
        pushReminderSettings.changeEnabled = changeMinutes > 0;
        // The change default goes into changeMinutesDefault, while changeMinutes keeps the
        // constructor's 5.
        pushReminderSettings.changeMinutesDefault = changeMinutes;
        pushReminderSettings.leaveEnabled = leaveMinutes > 0;
        pushReminderSettings.leaveMinutes = leaveMinutes;
        pushReminderSettings.checkOutEnabled = checkOutMinutes > 0;
        pushReminderSettings.checkOutMinutes = checkOutMinutes;
        // The alert flag is on only for ACTIVE_CONNECTION_ALERT.
        pushReminderSettings.alertActive = reminderType == ReminderType.ACTIVE_CONNECTION_ALERT;
        // By default only arrival reminders are on, and all the remaining flags are cleared.
        pushReminderSettings.remindOnDeparture = false;
        pushReminderSettings.remindOnArrival = true;
        pushReminderSettings.remindOnChange = false;
        pushReminderSettings.changeEnabledFlag = false;
        pushReminderSettings.leaveEnabledFlag = false;
        pushReminderSettings.checkOutFlag = false;
        pushReminderSettings.leaveFlag = false;
        return pushReminderSettings;
    }

    public final void setBoardEnabled(boolean enabled) {
        this.boardEnabled = enabled;
    }

    public final int getCheckOutMinutes() {
        return this.checkOutMinutes;
    }

    public final int getBoardMinutes() {
        return this.boardMinutes;
    }

    public final void setCheckOutEnabled(boolean enabled) {
        this.checkOutEnabled = enabled;
    }

    public final void setCheckOutMinutes(int minutes) {
        this.checkOutMinutes = minutes;
    }

    public final int getLeaveMinutes() {
        return this.leaveMinutes;
    }

    public final void setBoardMinutes(int minutes) {
        this.boardMinutes = minutes;
    }

    public final void setChangeEnabled(boolean enabled) {
        this.changeEnabled = enabled;
    }

    /**
     * Reads changeMinutesDefault, the same field setChangeMinutes writes; in this class
     * changeMinutes is only written by constructors and read by serialize.
     */
    public final int getChangeMinutes() {
        return this.changeMinutesDefault;
    }

    public final void setLeaveMinutes(int minutes) {
        this.leaveMinutes = minutes;
    }

    public final void setChangeMinutes(int minutes) {
        this.changeMinutesDefault = minutes;
    }

    public final void setLeaveEnabled(boolean enabled) {
        this.leaveEnabled = enabled;
    }

    /**
     * Writes 18 parts: the type name, then booleans as "1"/"0" and minute counts as decimal. A
     * fresh create() result for CONNECTION_REMINDER with 5-minute defaults starts
     * "CONNECTION_REMINDER#=#0#=#0#=#1#=#0#=#1#=#5".
     */
    public final String serialize() {
        String str = "";
        for (String part : new String[]{this.type.toString(), this.alertActive ? "1" : "0", this.remindOnDeparture ? "1" : "0", this.remindOnArrival ? "1" : "0", this.remindOnChange ? "1" : "0", this.boardEnabled ? "1" : "0", String.valueOf(this.boardMinutes), this.changeEnabledFlag ? "1" : "0", this.leaveEnabledFlag ? "1" : "0", this.checkOutFlag ? "1" : "0", String.valueOf(this.changeMinutes), this.changeEnabled ? "1" : "0", String.valueOf(this.changeMinutesDefault), this.leaveFlag ? "1" : "0", this.leaveEnabled ? "1" : "0", String.valueOf(this.leaveMinutes), this.checkOutEnabled ? "1" : "0", String.valueOf(this.checkOutMinutes)}) {
            // The separator goes only between parts, so the text has no leading or trailing "#=#".
            if (str.length() > 0) {
                str = str + "#=#";
            }
            str = str + part;
        }
        return str;
    }

    /**
     * Parses a string written by serialize after first setting the usual defaults. Fewer than 18
     * parts throws ArrayIndexOutOfBoundsException, a non-numeric minute field throws
     * NumberFormatException, and an unknown type name throws IllegalArgumentException; none of
     * these are caught here.
     */
    public PushReminderSettings(Connection connection, ConnectionRequestParams connectionRequestParams, String str) {
        this.alertActive = true;
        this.remindOnDeparture = true;
        this.remindOnArrival = true;
        this.remindOnChange = true;
        this.boardEnabled = true;
        this.boardMinutes = 5;
        this.changeEnabledFlag = false;
        this.leaveEnabledFlag = true;
        this.checkOutFlag = false;
        this.changeMinutes = 5;
        this.changeEnabled = true;
        this.changeMinutesDefault = 5;
        this.leaveFlag = true;
        this.leaveEnabled = true;
        this.leaveMinutes = 5;
        this.checkOutEnabled = false;
        this.checkOutMinutes = 0;
        this.source = connection;
        this.settingsStore = connectionRequestParams;
        String[] split = str.split("#=#");
        this.type = ReminderType.valueOf(split[0]);
        // Any text other than "1" reads as false.
        this.alertActive = "1".equals(split[1]);
        this.remindOnDeparture = "1".equals(split[2]);
        this.remindOnArrival = "1".equals(split[3]);
        this.remindOnChange = "1".equals(split[4]);
        this.boardEnabled = "1".equals(split[5]);
        this.boardMinutes = Integer.parseInt(split[6]);
        this.changeEnabledFlag = "1".equals(split[7]);
        this.leaveEnabledFlag = "1".equals(split[8]);
        this.checkOutFlag = "1".equals(split[9]);
        this.changeMinutes = Integer.parseInt(split[10]);
        this.changeEnabled = "1".equals(split[11]);
        this.changeMinutesDefault = Integer.parseInt(split[12]);
        this.leaveFlag = "1".equals(split[13]);
        this.leaveEnabled = "1".equals(split[14]);
        this.leaveMinutes = Integer.parseInt(split[15]);
        this.checkOutEnabled = "1".equals(split[16]);
        this.checkOutMinutes = Integer.parseInt(split[17]);
    }

    /**
     * The constant names are written as the first serialized part and read back with valueOf, so
     * renaming one breaks strings already stored.
     */
    public enum ReminderType {
        DEFAULT,
        ACTIVE_CONNECTION_ALERT,
        CONNECTION_REMINDER
    }
}
