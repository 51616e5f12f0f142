/*
 * Displays the agenda of one event in a WeekView time grid, with a sliding panel for details.
 * onCreate reads the event_id and dayToShow extras, takes the Event from the shared Utils instance
 * and turns its agenda items into WeekViewEvent entries, keeping each AgendaItem in agendaMap
 * under the same id, and then sets up the toolbar and views. WeekView pulls entries month by month
 * through onMonthChange, which filters the prepared list with eventMatches. Tapping an entry fills
 * and anchors the panel from agendaMap. Tapping or long-pressing empty grid space, or resuming the
 * activity, hides the panel.
 */
package com.siemens.sdk.flow.event;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.event.data.AgendaItem;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.EventDay;
import com.siemens.sdk.flow.event.data.Speaker;
import com.siemens.sdk.flow.utils.Utils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class EventCalendarActivity extends AppCompatActivity
        implements WeekView.EventClickListener,
        MonthLoader.MonthChangeListener,
        WeekView.EventLongPressListener,
        WeekView.EmptyViewClickListener,
        WeekView.EmptyViewLongPressListener {

    public final static String TAG = EventCalendarActivity.class.getSimpleName();
    WeekView weekView;
    Calendar firstDay;
    Event event;
    SlidingUpPanelLayout slidingPanel;
    TextView panelTitle;
    TextView panelDescription;
    ListView panelSpeakers;
    /**
     * Entries are built once in onCreate; onMonthChange only filters this list.
     */
    List<WeekViewEvent> events = new ArrayList<>();
    /**
     * Zero shows every event day; any other value keeps only the event day whose id equals it.
     */
    Integer dayToShow = 0;
    Utils utils;
    /**
     * Maps agenda item id to item, using the same id as the matching WeekViewEvent so that a
     * tapped entry can be traced back.
     */
    Map<Integer, AgendaItem> agendaMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_calendar);
        utils = Utils.getInstance();
        String actTitle = getIntent().getStringExtra("feature_activity_name");
        if (actTitle != null && !actTitle.equals("")) {
            setTitle(actTitle);
        }
        int eventId = getIntent().getIntExtra("event_id", -1);
        dayToShow = getIntent().getIntExtra("dayToShow", 0);
        if (eventId < 0) {
            finish();
        }
        event = utils.getEvent(eventId);
        // createEvents runs before initViews, so agendaMap and the entry list are ready before
        // WeekView first asks for a month.
        events = createEvents(event);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_icon_default_back);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(event.getFromDate());
        // Each resume scrolls to the event's start date at 9 o'clock and closes the panel.
        weekView.goToDate(calendar);
        weekView.goToHour(9);
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the week view entries from the agenda items of the event's days
     * @return the week view events
     */
    private List<WeekViewEvent> createEvents(Event event) {
        List<WeekViewEvent> result = new ArrayList<>();
        TimeZone.getDefault().setRawOffset(event.getEventTimezone());
        // Division binds before subtraction, so only the device's raw offset is turned from
        // milliseconds into hours, and the event value is used as hours. For example, an event
        // value of 2 on a device whose raw offset is 3,600,000 ms gives 2 − 1 = 1 hour. The raw
        // offset leaves out daylight saving time.
        int timezoneOffset = event.getEventTimezone() - TimeZone.getDefault().getRawOffset() / 3600000;
        Log.i(TAG, "createEvents: timezoneOffset is " + timezoneOffset);

        for (EventDay ed : event.getEventDays()) {
            if (dayToShow != null && dayToShow != 0 && dayToShow != ed.getId()) {
                continue;
            }
            // The day's date seeds a calendar that is cloned for every item, so each start and end
            // time begins from the same date.
            Calendar calendar = Calendar.getInstance();
            Calendar actDay = Calendar.getInstance();
            calendar.setTime(ed.getDay());
            actDay.setTime(ed.getDay());
            for (AgendaItem ai : ed.getAgendaItems()) {
                Calendar startTime = (Calendar) calendar.clone();
                Calendar endTime = (Calendar) calendar.clone();
                // Hour and minute come from the item's begin and end Date fields, and seconds and
                // milliseconds are zeroed. For example, an item from 9:30 to 10:15 gets
                // 09:30:00.000 and 10:15:00.000 on that day.
                startTime = setTime(startTime, ai.getBeginTime().getHours(), ai.getBeginTime().getMinutes());
                endTime = setTime(endTime, ai.getEndTime().getHours(), ai.getEndTime().getMinutes());
                // Adding the offset lets Calendar roll into the neighbouring date when the result
                // crosses midnight; for example, 23:30 shifted by +1 becomes 00:30 of the next
                // day.
                startTime.add(Calendar.HOUR, timezoneOffset);
                endTime.add(Calendar.HOUR, timezoneOffset);
                // The entry takes the agenda item id, which onEventClick later narrows back to int
                // to look up agendaMap.
                WeekViewEvent weekViewEvent = new WeekViewEvent(ai.getId(), ai.getName(), startTime, endTime);
                agendaMap.put(ai.getId(), ai);
                // The color is chosen from the item's type id by getEventColor.
                weekViewEvent.setColor(getEventColor(ai.getItemTypeRef().getId()));
                weekViewEvent.setLocation(ai.getRoom());
                result.add(weekViewEvent);
            }
        }
        return result;
    }

    /**
     * Changes the given Calendar itself and returns that same object, so the callers' reassignment
     * keeps the same instance.
     */
    private Calendar setTime(Calendar calendar, int hour, int minute) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private int getEventColor(int itemType) {
        // item types 2, 3 and 4 are shown in light gray
        if (itemType != 2 && itemType != 3 && itemType != 4) {
            return utils.getMatColor("300");
        }
        return Color.LTGRAY;
    }

    private void initViews() {
        weekView = findViewById(R.id.evt_week_view);
        // One column per day of the event.
        weekView.setNumberOfVisibleDays(event.getEventDays().size());
        // Lets change some dimensions to best fit the view.
        weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics()));
        weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Set listeners.
        weekView.setOnEventClickListener(this);
        weekView.setMonthChangeListener(this);
        weekView.setEventLongPressListener(this);
        weekView.setEmptyViewClickListener(this);
        weekView.setEmptyViewLongPressListener(this);

        // Set up a date time interpreter to interpret how the date and time will be formatted in
        // the week view.
        setupDateTimeInterpreter(false);

        panelTitle = findViewById(R.id.evt_sliding_panel_title);
        slidingPanel = findViewById(R.id.evt_sliding_layout);
        panelDescription = findViewById(R.id.evt_sliding_panel_description);
        panelSpeakers = findViewById(R.id.evt_sliding_panel_speakers_list);
    }

    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        // Populate the week view with the events of the requested month.
        List<WeekViewEvent> matchedEvents = new ArrayList<>();
        for (WeekViewEvent event : events) {
            if (eventMatches(event, newYear, newMonth)) {
                matchedEvents.add(event);
            }
        }
        return matchedEvents;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // The long id from WeekView is cast to int to match the Integer keys of agendaMap.
        AgendaItem ai = agendaMap.get((int) event.getId());
        slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
        // With speakers, the title names the first speaker, and the second part of the panel shows
        // the speaker list and the description. Without speakers, only the name is shown and the
        // second part is hidden.
        if (ai.getSpeakers().size() > 0) {
            panelTitle.setText(ai.getName()
                    + "\nSpeaker: "
                    + ((Speaker) ai.getSpeakers().get(0)).getFirstName()
                    + " "
                    + ((Speaker) ai.getSpeakers().get(0)).getLastName());
            EventSpeakerAdapter ll = new EventSpeakerAdapter(
                    getApplicationContext(),
                    ai,
                    null,
                    this.event
            );
            panelSpeakers.setAdapter(ll);
            panelDescription.setText(ai.getDescription());
            // The title background takes the entry's color, so it matches the block tapped in the
            // grid.
            panelTitle.setBackgroundColor(event.getColor());
            findViewById(R.id.evt_sliding_panel_second_part).setVisibility(View.VISIBLE);
        } else {
            panelTitle.setText(ai.getName());
            panelTitle.setBackgroundColor(event.getColor());
            findViewById(R.id.evt_sliding_panel_second_part).setVisibility(View.GONE);
        }
    }

    @Override
    public void onEmptyViewClicked(Calendar time) {
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        Log.i(TAG, "onEventLongPress: pressed");
    }

    @Override
    public void onEmptyViewLongPress(Calendar time) {
        if (slidingPanel.getPanelState() != SlidingUpPanelLayout.PanelState.HIDDEN) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    private boolean eventMatches(WeekViewEvent event, int year, int month) {
        // The month arrives counting from 1, while Calendar.MONTH counts from 0, hence month - 1:
        // March arrives as 3 and matches Calendar.MONTH 2. An entry matches when either its start
        // or its end falls in that month.
        return (event.getStartTime().get(Calendar.YEAR) == year && event.getStartTime().get(Calendar.MONTH) == month - 1) || (event.getEndTime().get(Calendar.YEAR) == year && event.getEndTime().get(Calendar.MONTH) == month - 1);
    }

    private void setupDateTimeInterpreter(final boolean shortDate) {
        weekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                // Returns the upper-cased weekday abbreviation followed by day and month. For
                // example, Monday 3 June in an English locale gives "MON 3.6.", or "M 3.6." when
                // shortDate is true.
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" d.M.", Locale.getDefault());

                // All android api level do not have a standard way of getting the first letter of
                // the week day name. Hence we get the first char programmatically.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // In 24-hour mode, hour 13 gives "13:00". Otherwise 0 gives "12 AM", 11 gives "11
                // AM", 12 gives "12 PM" and 13 gives "1 PM".
                return DateFormat.is24HourFormat(EventCalendarActivity.this) ?
                        hour + ":00" : hour > 11 ? (hour - 12) == 0 ?
                        "12 PM" :
                        (hour - 12) + " PM" : (hour == 0 ? "12 AM" : hour + " AM");
            }
        });
    }

    protected String getEventTitle(Calendar time) {
        // Calendar.MONTH counts from 0, so 1 is added; for example, 9:05 on 14 March gives "Event
        // of 09:05 3/14".
        return String.format(
                "Event of %02d:%02d %s/%d",
                time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE),
                time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH)
        );
    }
}
