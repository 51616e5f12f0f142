package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

import java.util.Calendar;

/**
 * Dialog providing date and time picker widgets for selection of request timestamps including
 * options to shift the timestamp by preset offsets and quick selection dates.
 */
public final class DateTimePickerDialog {

    public final Context context;
    public final ItemCallback resultListener;

    public boolean departure;
    public boolean departureVisible = true;
    public boolean arrivalVisible = true;

    public CalendarTime selectedTime;

    /**
     * -1 means unset. A value of 0 or below keeps the forward preset buttons visible.
     */
    public int forwardOffset = -1;

    public int maxOffset = -1;

    public ViewPager pager;
    public DatePagerAdapter pagerAdapter;
    public View earlierButton;
    public View laterButton;
    public TimePicker timePicker;
    public View presetsLayout;
    public RadioButton departureRadio;
    public RadioButton arrivalRadio;
    public AlertDialog dialog;

    public final DepartureToggleListener departureToggleListener;
    public final PresetClickListener presetClickListener;

    /**
     * Creates the dialog with a listener for the result selection.
     *
     * @param context context the dialog works with
     * @param resultListener Callback receiving the "dialog closed" result
     * @param dateTime The dateTime to be set in the beginning, when null the current time is used.
     */
    public DateTimePickerDialog(Context context, ItemCallback resultListener, CalendarTime dateTime, boolean isDeparture)
    {
        super();
        this.context = context;
        this.resultListener = resultListener;
        // store the edited time separately
        this.selectedTime = new CalendarTime(dateTime != null ? dateTime : new CalendarTime());
        this.departure = isDeparture;
        this.presetClickListener = new PresetClickListener();
        this.departureToggleListener = new DepartureToggleListener();
    }

    /**
     * Sets the offset to forward in time, defaults to -1.
     */
    public final void setForwardOffset(int minutes) {
        this.forwardOffset = minutes;
    }

    /**
     * Sets the maximum offset until which dates are visible in date selection.
     * Defaults to -1.
     */
    public final void setMaxOffset(int days) {
        this.maxOffset = days;
    }

    /**
     * Sets the visibility of departure and arrival buttons.
     * @param departure visibility of the departure button
     * @param arrival visibility of the arrival button
     */
    public final void setButtonVisibility(boolean departure, boolean arrival) {
        this.departureVisible = departure;
        this.arrivalVisible = arrival;
        updatePickers();
    }

    /**
     * Updates the date pager control, time pickers and the date presets to resemble the selected
     * date / time.
     * Needs to be invoked every time the selected date changes (including initialization).
     * Previous to showing the dialog, it needs to be called after any config (date / time / visibility settings) changed.
     */
    public final void updatePickers() {
        // update time
        if (timePicker != null) {
            timePicker.setMinute(selectedTime.getField(Calendar.MINUTE));
            timePicker.setHour(selectedTime.getField(Calendar.HOUR_OF_DAY));
        }

        // update date
        if (pager != null && pagerAdapter.dateAt(pager.getCurrentItem()).getDaysSince1979() != selectedTime.getDaysSince1979()) {
            int selectedPosition = pagerAdapter.positionOf(selectedTime);

            // if selectedTime is not in page range of the adapter,
            // change the range of the adapter
            if (selectedPosition < 0 || selectedPosition >= pagerAdapter.getCount()) {
                // A date outside the adapter's range makes the adapter re-centre its range. The
                // position must then be looked up again.
                pagerAdapter.setSelectedDate(selectedTime);
                selectedPosition = pagerAdapter.positionOf(selectedTime);
            }
            pager.setCurrentItem(selectedPosition, false);
        }

        ViewUtils.setVisible(departureRadio, departureVisible);
        ViewUtils.setVisible(arrivalRadio, arrivalVisible);
    }

    /**
     * Creates the alert dialog containing views to choose date and time.
     * @return the dialog containing the pickers
     */
    public final AlertDialog createDialog() {
        AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup pickerLayout = (ViewGroup) inflater.inflate(R.layout.haf_combined_datetimepicker_dialog, null);

        // TimePicker
        timePicker = pickerLayout.findViewById(R.id.picker_time);
        timePicker.setIs24HourView(MainConfig.getInstance().checkUnsupported());
        // RadioButton
        departureRadio = pickerLayout.findViewById(R.id.radio_departure);
        departureRadio.setChecked(departure);
        arrivalRadio = pickerLayout.findViewById(R.id.radio_arrival);
        arrivalRadio.setChecked(!departure);
        departureRadio.setOnClickListener(departureToggleListener);
        arrivalRadio.setOnClickListener(departureToggleListener);

        Button presetToday = pickerLayout.findViewById(R.id.button_datetime_forward_1);
        if (presetToday != null) {
            // Button n uses entry n of both the names array and the values array. Each array needs
            // at least three entries, and the two must line up.
            ViewUtils.setVisible(presetToday, forwardOffset <= 0);
            presetToday.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[0]);
            presetToday.setOnClickListener(new ForwardClickListener(
                    context.getResources().getIntArray(R.array.haf_values_datetime_forward)[0]));
        }

        Button forward2h = pickerLayout.findViewById(R.id.button_datetime_forward_2);
        if (forward2h != null) {
            ViewUtils.setVisible(forward2h, forwardOffset <= 0);
            forward2h.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[1]);
            final int forward2hVal = context.getResources().getIntArray(R.array.haf_values_datetime_forward)[1];
            forward2h.setOnClickListener(new ForwardClickListener(forward2hVal));
        }

        Button forward3 = pickerLayout.findViewById(R.id.button_datetime_forward_3);
        if (forward3 != null) {
            ViewUtils.setVisible(forward3, forwardOffset <= 0);
            forward3.setText(context.getResources().getStringArray(R.array.haf_names_datetime_forward)[2]);
            forward3.setOnClickListener(new ForwardClickListener(context.getResources().getIntArray(R.array.haf_values_datetime_forward)[2]));
        }

        // Date pager
        pager = pickerLayout.findViewById(R.id.pager_date);
        pager.addOnPageChangeListener(new PageChangeListener());
        // A fresh CalendarTime is the adapter's reference "now" for the forward and max offsets.
        pagerAdapter = new DatePagerAdapter(context, selectedTime, new CalendarTime(), presetClickListener, forwardOffset, maxOffset);
        pager.setAdapter(pagerAdapter);

        earlierButton = pickerLayout.findViewById(R.id.button_earlier);
        earlierButton.setOnClickListener(new EarlierClickListener());
        laterButton = pickerLayout.findViewById(R.id.button_later);
        laterButton.setOnClickListener(new LaterClickListener());

        presetsLayout = pickerLayout.findViewById(R.id.layout_datetime_presets);

        updatePickers();

        AlertDialog createdDialog = dialogbuilder.setView(pickerLayout)
                .setPositiveButton(R.string.haf_ok, (dialogInterface, i) -> {
                    Webbug.trackEvent("datetimepicker-changed", new Webbug.Attribute("type", "accepted"));
                    // Clearing focus commits any time typed into the picker's text fields before
                    // hour and minute are read.
                    timePicker.clearFocus();
                    // The result is the shown pager date combined with the picker's time, not
                    // selectedTime.
                    CalendarTime date = pagerAdapter.dateAt(pager.getCurrentItem());
                    date.setField(Calendar.HOUR_OF_DAY, timePicker.getHour()).setField(Calendar.MINUTE, timePicker.getMinute());
                    resultListener.onTimeChanged(date, departure);
                })
                .setNegativeButton(R.string.haf_cancel, (dialogInterface, i) -> Webbug.trackEvent("datetimepicker-changed", new Webbug.Attribute("type", "cancelled")))
                .create();
        updatePickers();
        return createdDialog;
    }

    /**
     * Displays the dialog containing time and date pickers to choose a date and time.
     */
    public final void show() {
        Webbug.trackEvent("datetimepicker-opened");
        dialog = createDialog();
        dialog.show();
    }

    /**
     * Takes over a date chosen in the date picker as the selected time.
     */
    public final class DateChangeListener implements ItemCallback {

        @Override
        public final void onTimeChanged(CalendarTime calendar, boolean departure) {
            // A null date from the date picker is ignored and leaves the selection unchanged.
            if (calendar != null) {
                selectedTime = calendar;
                updatePickers();
            }
        }
    }

    /**
     * Shows a date picker on the date selected in the preset.
     */
    public final class PresetClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            CalendarTime date = (CalendarTime) v.getTag(R.id.tag_date);

            if (date == null) {
                return;
            }

            // Adjust date with time from timePicker
            date = new CalendarTime(date);
            date.setField(Calendar.HOUR_OF_DAY, timePicker.getHour());
            date.setField(Calendar.MINUTE, timePicker.getMinute());

            DatePickerDialogHelper datePickerDialog = new DatePickerDialogHelper(context, new DateChangeListener(), date);

            datePickerDialog.minDate = forwardOffset;
            datePickerDialog.maxDate = maxOffset;

            datePickerDialog.createDialog().show();
        }
    }

    /**
     * Moves the date selection to the next page in the pager control where possible when clicked.
     */
    public final class LaterClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int selectedPage = pager.getCurrentItem();
            if (selectedPage < pagerAdapter.getCount() - 1) {
                pager.setCurrentItem(selectedPage + 1, true);
            }
        }
    }

    /**
     * Moves the date selection to the previous page in the pager control when clicked.
     */
    public final class EarlierClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            int selectedPage = pager.getCurrentItem();
            if (selectedPage > 0) {
                pager.setCurrentItem(selectedPage - 1, true);
            }
        }
    }

    /**
     * Sets the selected date after paging the date selection
     */
    public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {

        @Override
        public final void onPageSelected(int position) {
            super.onPageSelected(position);
            // Paging keeps the time currently shown in the picker on the newly selected day.
            CalendarTime dateSelectedDate = pagerAdapter.dateAt(position)
                    .setField(Calendar.HOUR_OF_DAY, timePicker.getHour())
                    .setField(Calendar.MINUTE, timePicker.getMinute());
            selectedTime = dateSelectedDate;
            // Earlier and later are disabled at the first and last page.
            earlierButton.setEnabled(position > 0);
            laterButton.setEnabled(position < pagerAdapter.getCount() - 1);
            DateTimePickerDialog.this.updatePickers();
        }

    }

    /**
     * Sets whether the date and time are departure or arrival time.
     */
    public final class DepartureToggleListener implements View.OnClickListener {

        @Override
        public final void onClick(View v) {
            // The two radios are exclusive, so the departure radio's state alone decides the mode.
            departure = departureRadio.isChecked();
        }
    }

    /**
     * Closes the dialog and passes the current time shifted by the given minutes.
     */
    public final class ForwardClickListener implements View.OnClickListener {

        public final int minutesOffset;

        public ForwardClickListener(int minutesOffset) {
            this.minutesOffset = minutesOffset;
        }

        @Override
        public final void onClick(View v) {
            // The dialog field is only set by show(), so a click before that does nothing.
            if (dialog == null) {
                return;
            }
            dialog.dismiss();
            CalendarTime dateAtSelectedMinuteOffset = new CalendarTime();
            // The offset is added to the current time, not to selectedTime. For example, 10:20
            // with 30 sets minute 50.
            dateAtSelectedMinuteOffset.setField(Calendar.MINUTE, dateAtSelectedMinuteOffset.getField(Calendar.MINUTE) + minutesOffset);
            selectedTime = dateAtSelectedMinuteOffset;
            // With offset 0 and REQUEST_NOW_SETS_NOW_MODE (default true), null is reported instead
            // of a timestamp. Listeners must accept null.
            if (minutesOffset == 0 && MainConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                resultListener.onTimeChanged(null, departure);
            } else {
                resultListener.onTimeChanged(dateAtSelectedMinuteOffset, departure);
            }
        }
    }

}
