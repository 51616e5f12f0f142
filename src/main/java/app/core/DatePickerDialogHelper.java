/*
 * Builds an alert dialog with a calendar-style date picker and departure/arrival radio buttons,
 * seeded from the held date. OK writes the picked year, month and day into that date, and both OK
 * and Cancel send a tracking event. Every dismissal reports the current date and departure flag to
 * the listener, so Cancel reports the date as it was. setMinDate and setMaxDate must be called
 * before createDialog or show, because the limits are applied only while the view is built.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

public final class DatePickerDialogHelper {

    /**
     * Context to create dialogs with.
     */
    public final Context context;

    /**
     * Listener to send results to.
     */
    public final ItemCallback listener;

    /**
     * Selected date.
     */
    public final CalendarTime date;

    /**
     * Control to select the date with.
     */
    public DatePicker datePicker;

    /**
     * Minimum number of days from today the user should be able to select.
     */
    public int minDate = -1;

    /**
     * Maximum number of days from today the user should be able to select.
     */
    public int maxDate = -1;

    public boolean departure;
    public RadioButton departureButton;
    public RadioButton arrivalButton;

    /**
     * With a null initial date a fresh CalendarTime is used; departure starts selected.
     */
    public DatePickerDialogHelper(Context context, ItemCallback listener, CalendarTime initialDate) {
        this.context = context;
        this.listener = listener;
        this.date = initialDate != null ? new CalendarTime(initialDate) : new CalendarTime();
        this.departure = true;
    }

    /**
     * Each call inflates a new view and replaces datePicker and the radio button fields, so the OK
     * handler reads the picker of the dialog built last.
     */
    public final AlertDialog createDialog() {
        return new AlertDialog.Builder(context)
                .setView(createView(context))
                .setPositiveButton(R.string.haf_ok, (dialog, which) -> {
                    Webbug.trackEvent("datepicker-changed",
                            new Webbug.Attribute("type", "accepted"));
                    datePicker.clearFocus();
                    // fields: 1 = year, 2 = month, 5 = day of month
                    date.setField(1, datePicker.getYear())
                            .setField(2, datePicker.getMonth() + 1)
                            .setField(5, datePicker.getDayOfMonth());
                })
                .setNegativeButton(R.string.haf_cancel, (dialog, which) ->
                        Webbug.trackEvent("datepicker-changed",
                                new Webbug.Attribute("type", "cancelled")))
                .setOnDismissListener(this::onDismiss)
                .create();

    }

    public final void show() {
        createDialog().show();
    }

    public final void setMinDate(int minDate) {
        this.minDate = minDate;
    }

    /**
     * Runs after OK, Cancel or any other dismissal, so the listener hears the final date and
     * direction exactly once per dialog.
     */
    public final void onDismiss(DialogInterface dialog) {
        listener.onTimeChanged(date, departure);
    }

    /**
     * The flag is read from the departure button's checked state rather than toggled, so clicking
     * the already selected button changes nothing.
     */
    public final void onRadioChanged(View src) {
        if (src == departureButton || src == arrivalButton) {
            departure = departureButton.isChecked();
        }
    }

    public final ViewGroup createView(Context context) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.haf_datepicker_dialog, null);
        datePicker = (DatePicker) v.findViewById(R.id.picker_date);
        datePicker.setCalendarViewShown(true);
        datePicker.setSpinnersShown(false);
        // DatePicker months are zero-based while field 2 is stored one higher, hence -1 here and
        // +1 in the OK handler; a stored month of 1 shows as picker month 0.
        datePicker.updateDate(date.getField(1), date.getField(2) - 1, date.getField(5));

        // The default -1 means no limit. Otherwise the limit is now plus that many days, so
        // minDate 0 blocks days before today and maxDate 30 allows up to 30 days ahead.
        if (minDate > -1) {
            CalendarTime min = new CalendarTime().addDays(minDate);
            datePicker.setMinDate(min.getMillis() + min.getCurrentZoneOffset());
        }

        if (maxDate > -1) {
            CalendarTime max = new CalendarTime().addDays(maxDate);
            datePicker.setMaxDate(max.getMillis() + max.getCurrentZoneOffset());
        }

        // The buttons mirror the stored flag, so a rebuilt view keeps the last direction chosen.
        departureButton = (RadioButton) v.findViewById(R.id.radio_departure);
        departureButton.setChecked(departure);
        arrivalButton = (RadioButton) v.findViewById(R.id.radio_arrival);
        arrivalButton.setChecked(!departure);

        departureButton.setOnClickListener(this::onRadioChanged);
        arrivalButton.setOnClickListener(this::onRadioChanged);

        return v;
    }

    public final void setMaxDate(int maxDate) {
        this.maxDate = maxDate;
    }
}
