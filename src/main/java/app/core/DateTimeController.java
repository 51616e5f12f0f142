/*
 * Keeps a date/time button on a fragment's view in step with a DateHolder and a Departable
 * departure/arrival flag. The controller is built from a Builder; the constructor rejects a null
 * date holder and at once requests a display refresh on the UI thread. The refresh finds the
 * button in the fragment's view, labels it with direction plus date and time (or 'now'), and
 * installs a click listener that opens a DateTimePickerDialog. Confirming the dialog writes
 * direction and date back, refreshes the button and then fires the optional change listener.
 */
package app.core;

import android.content.Context;
import android.text.Html;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.DateTimeButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.StringUtils;
import de.talnolor.utils.extension.DateFormatType;

public final class DateTimeController {
    public final Context context;
    public final BaseScreenFragment fragment;
    public final DateHolder dateProxy;
    public final Departable departureSetting;
    public final DateChangeCallback changeListener;
    public final boolean shortDateFormat;

    /**
     * Which direction buttons the picker dialog shows; changed only through setDepartureArrival.
     */
    public boolean departureEnabled = true;
    public boolean arrivalEnabled = true;
    /**
     * Cached between refreshes, so a refresh made while the fragment has no view still updates the
     * last button found.
     */
    public DateTimeButton dateButton;

    /**
     * The date holder must not be null. fragment must be set on the builder, and departureSetting
     * too, because refreshes that find the button dereference them.
     */
    public DateTimeController(Builder builder) {
        context = builder.context;
        fragment = builder.fragment;
        if (builder.dateProxy == null) {
            throw new IllegalArgumentException("no null proxy allowed");
        }
        dateProxy = builder.dateProxy;
        departureSetting = builder.departureSetting;
        shortDateFormat = builder.shortDateFormat;
        changeListener = builder.changeListener;

        updateView();
    }

    /**
     * Collects the controller's settings; only the context is required up front, and build hands
     * the builder to the constructor.
     */
    public static final class Builder {
        public final Context context;

        public DateChangeCallback changeListener = null;
        public BaseScreenFragment fragment;
        public DateHolder dateProxy;
        public Departable departureSetting;
        public boolean shortDateFormat = false;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setFragment(BaseScreenFragment fragment) {
            this.fragment = fragment;
            return this;
        }

        public final Builder setDateProxy(DateHolder proxy) {
            dateProxy = proxy;
            return this;
        }

        public final Builder setDepartureSetting(Departable departureSetting) {
            this.departureSetting = departureSetting;
            return this;
        }

        public final Builder setChangeListener(DateChangeCallback listener) {
            this.changeListener = listener;
            return this;
        }

        public final Builder setShortDateFormat(boolean shortDateFormat) {
            this.shortDateFormat = shortDateFormat;
            return this;
        }

        public final DateTimeController build() {
            return new DateTimeController(this);
        }
    }

    public final void setDate(CalendarTime calendarTime) {
        // A null date means 'now'. When REQUEST_NOW_SETS_NOW_MODE is off, null is replaced by the
        // current time, so the holder keeps a fixed moment instead.
        if (calendarTime == null && !MainConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
            dateProxy.setDate(new CalendarTime());
        } else {
            dateProxy.setDate(calendarTime);
        }
        updateView();
    }

    public final void updateView() {
        // Refreshes the button through AppUtils.runOnUiThread.
        AppUtils.runOnUiThread(this::updateDisplay);
    }

    public final void setDepartureArrival(boolean departure, boolean arrival) {
        // At least one direction must stay enabled; for example, (false, false) throws. The values
        // take effect the next time the picker opens.
        if (!departure && !arrival) {
            throw new IllegalArgumentException("At least departure or arrival must be enabled");
        }
        departureEnabled = departure;
        arrivalEnabled = arrival;
    }

    private void updateDisplay() {
        String date;
        String description;
        String direction;
        String directionDescription;
        View view = fragment.getView();
        if (view != null) {
            dateButton = view.findViewById(R.id.button_datetime);
        }
        if (dateButton != null) {
            // A new click listener replaces the previous one on every refresh.
            dateButton.setOnClickListener(new DateButtonClickListener());
        }
        if (dateButton != null) {
            if (departureSetting.isDepart()) {
                direction = context.getString(R.string.haf_departure_short);
            } else {
                direction = context.getString(R.string.haf_arrival_short);
            }
            CalendarTime calendarTime = dateProxy.getDate();
            // A set date shows direction, date and time, and a null date shows direction and
            // 'now'. The content description always uses the DESCRIPTION date format, whatever
            // shortDateFormat says.
            if (calendarTime != null) {
                String niceDate = StringUtils.getNiceDate(context, calendarTime, false, true, shortDateFormat ? DateFormatType.SHORT : DateFormatType.NORMAL);
                String niceTime = StringUtils.getNiceTime(context, calendarTime);
                date = context.getString(R.string.haf_datetime_arrdep_format, direction, niceDate, niceTime);
                description = context.getString(R.string.haf_descr_date_prefix) + ' ' + StringUtils.getNiceDate(context, calendarTime, false, true, DateFormatType.DESCRIPTION) + ' ' + context.getString(R.string.haf_descr_time_prefix) + ' ' + niceTime;
            } else {
                date = context.getString(R.string.haf_now_arrdep_format, direction, context.getString(R.string.haf_date_now));
                description = context.getString(R.string.haf_descr_time_prefix) + ' ' + context.getString(R.string.haf_date_now);
            }
            // Html.fromHtml renders any markup contained in the format resources.
            dateButton.setText(Html.fromHtml(date));
            if (departureSetting.isDepart()) {
                directionDescription = context.getString(R.string.haf_descr_dep);
            } else {
                directionDescription = context.getString(R.string.haf_descr_arr);
            }
            dateButton.setContentDescription(context.getString(R.string.haf_descr_datetime_arrdep_format, directionDescription, description));
        }
    }

    public final class DateButtonClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // The dialog opens with the current date and direction. On confirm, the direction is
            // stored first, so the refresh triggered by setDate already shows it. The change
            // listener runs last, after both values are written.
            DateTimePickerDialog dialog = new DateTimePickerDialog(context, (date, departure) -> {
                departureSetting.setDepart(departure);
                setDate(date);

                updateView();

                DateChangeCallback listener = changeListener;
                if (listener != null) {
                    listener.onAction();
                }
            }, dateProxy.getDate(), departureSetting.isDepart());
            // The dialog's departure and arrival buttons follow the values from
            // setDepartureArrival.
            dialog.setButtonVisibility(departureEnabled, arrivalEnabled);
            dialog.show();
        }
    }
}
