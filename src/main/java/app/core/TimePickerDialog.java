/*
 * Builds an alert dialog with a time picker that starts at a given time, or at the current time
 * when none is given. On OK, it writes the picked hour and minute into the stored time and passes
 * that time, with the departure flag, to the listener. createDialog builds the view first, so
 * timePicker is set before the OK handler or any preset button uses it. Optional preset buttons,
 * shown by a config flag, replace the stored time with now, now plus 15 minutes or now plus one
 * hour, and move the picker to match.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.ViewUtils;

import java.util.Calendar;

public final class TimePickerDialog {

    /** The calling activity. */
    public final Context context;

    public CalendarTime time;
    public final boolean isDeparture;
    public TimePicker timePicker;
    public ItemCallback listener;

    /**
     * Creates a new time picker dialog. The default time is the current system time.
     *
     * @param context the calling activity
     * @param listener the time change listener
     */
    public TimePickerDialog(Context context, ItemCallback listener, CalendarTime time, boolean isDeparture) {
        this.context = context;
        this.listener = listener;
        // A null time starts the picker at the current time.
        this.time = time != null ? new CalendarTime(time) : new CalendarTime();
        this.isDeparture = isDeparture;
    }

    /** Creates the dialog. */
    public AlertDialog createDialog() {
        return new AlertDialog.Builder(context)
                .setView(createView(context))
                .setPositiveButton(R.string.haf_ok, (dialog, which) -> {
                    // Clearing focus first lets a value still being typed into the picker be
                    // committed before getHour and getMinute read it.
                    timePicker.clearFocus();
                    // Only hour and minute are set; every other field keeps the value held by time
                    // at that moment.
                    time.setField(Calendar.HOUR_OF_DAY, timePicker.getHour());
                    time.setField(Calendar.MINUTE, timePicker.getMinute());
                    listener.onTimeChanged(time, isDeparture);
                })
                .setNegativeButton(R.string.haf_cancel, null)
                .create();
    }

    /** Creates and shows the dialog. */
    public void show() {
        createDialog().show();
    }

    /** Creates the dialog content view. */
    public ViewGroup createView(Context context) {
        ViewGroup content = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_timepicker_dialog, null);

        timePicker = content.findViewById(R.id.picker_time);
        // 24-hour mode follows the result of MainConfig's checkUnsupported.
        timePicker.setIs24HourView(MainConfig.getInstance().checkUnsupported());
        timePicker.setMinute(time.getField(Calendar.MINUTE));
        timePicker.setHour(time.getField(Calendar.HOUR_OF_DAY));

        boolean showTimePresets = MainConfig.getInstance().getBoolean("PUSH_INTERVAL_SHOW_TIME_PRESETS", false);
        // The preset row stays hidden unless the config flag is true; it defaults to false.
        ViewUtils.setVisible(content.findViewById(R.id.picker_time_presets), showTimePresets);
        if (showTimePresets) {
            content.findViewById(R.id.button_datetime_forward_1)
                    .setOnClickListener(TimePickerDialog.this::applyPresetNow);
            content.findViewById(R.id.button_datetime_forward_2)
                    .setOnClickListener(TimePickerDialog.this::applyPresetIn15Minutes);
            content.findViewById(R.id.button_datetime_forward_3)
                    .setOnClickListener(TimePickerDialog.this::applyPresetIn1Hour);
        }
        return content;
    }

    private void applyPresetNow(View v) {
        // Replaces the time object instead of editing it. The date that reaches the listener on OK
        // then comes from this new time, not from the time given to the constructor.
        this.time = new CalendarTime();
        timePicker.setMinute(time.getField(Calendar.MINUTE));
        timePicker.setHour(time.getField(Calendar.HOUR_OF_DAY));
    }

    private void applyPresetIn15Minutes(View v) {
        // Same as applyPresetNow, but moved 15 minutes ahead of the current time.
        this.time = new CalendarTime().addMinutes(15);
        timePicker.setMinute(time.getField(Calendar.MINUTE));
        timePicker.setHour(time.getField(Calendar.HOUR_OF_DAY));
    }

    private void applyPresetIn1Hour(View v) {
        this.time = new CalendarTime().addHours(1);
        timePicker.setMinute(time.getField(Calendar.MINUTE));
        timePicker.setHour(time.getField(Calendar.HOUR_OF_DAY));
    }
}
