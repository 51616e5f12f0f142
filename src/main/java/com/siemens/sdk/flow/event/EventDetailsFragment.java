/*
 * Shows the details of one event and lets the user open its calendar. onCreate sets up the shared
 * Utils instance and the Glide request manager, so it must run before onCreateView. onCreateView
 * inflates the layout, looks the event up by id, fills the texts and images, and builds a row of
 * day chips. Each chip stores a day id as a tag; handleAgendaClicked reads the tag back and passes
 * it to startEventCalendar, which opens EventCalendarActivity for that day.
 */
package com.siemens.sdk.flow.event;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.flexbox.FlexboxLayout;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.EventDay;
import com.siemens.sdk.flow.utils.Utils;

import java.text.SimpleDateFormat;

public class EventDetailsFragment extends Fragment {
    /**
     * Key under which newInstance stores the event id. onCreateView reads it only when no
     * "eventId" argument is present.
     */
    private static final String ARG_1 = "argument_1";

    /**
     * Public so that another screen can give its views the same transition names and play a
     * shared-element transition into this one.
     */
    public static final String VIEW_NAME_HEADER_IMAGE = "detail:header:image";
    public static final String VIEW_NAME_HEADER_TITLE = "detail:header:title";

    View mainView;
    TextView title;
    ImageView image;
    TextView description;
    TextView from;
    TextView till;
    TextView duration;
    TextView venueName;
    TextView venueAddress;
    ImageView venueImage;
    FlexboxLayout flex;
    TextView agenda;

    Event event;
    Utils utils;
    private RequestManager glide;
    /**
     * Shared by all instances. It gives two lines: the weekday and date, then the 24-hour time.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("EEE, dd.MM.yyyy\nHH:mm");
    private static final SimpleDateFormat dayFormat = new SimpleDateFormat("dd.MM.");

    public EventDetailsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        utils = Utils.getInstance();
        glide = Glide.with(getContext());
    }

    private void initViews() {
        title = mainView.findViewById(R.id.evt_details_title);
        image = mainView.findViewById(R.id.evt_details_image);
        description = mainView.findViewById(R.id.evt_details_description);
        agenda = mainView.findViewById(R.id.evt_details_agenda);
        from = mainView.findViewById(R.id.evt_details_from);
        till = mainView.findViewById(R.id.evt_details_till);
        duration = mainView.findViewById(R.id.evt_details_duration);
        venueName = mainView.findViewById(R.id.evt_details_venue_name);
        venueAddress = mainView.findViewById(R.id.evt_details_venue_address);
        venueImage = mainView.findViewById(R.id.evt_details_venue_image);
        flex = mainView.findViewById(R.id.evt_details_flexbox);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_event_details, container, false);
        initViews();
        // The names must match the ones set on the views of the screen that starts this one, or
        // the shared-element transition will not pair them.
        ViewCompat.setTransitionName(title, VIEW_NAME_HEADER_TITLE);
        ViewCompat.setTransitionName(image, VIEW_NAME_HEADER_IMAGE);

        // An "eventId" argument, such as one passed through FragmentExecutionActivity extras, wins
        // over ARG_1. The string must parse as an integer: "42" becomes 42, while "abc" throws
        // NumberFormatException.
        String eventId = getArguments().getString("eventId",getArguments().getString(ARG_1,null));
        if (eventId!=null) {
            int id = Integer.parseInt(eventId);
            event = utils.getEvent(id);
        }

        title.setText(event.getName());
        description.setText(event.getDescription());
        from.setText(dateTimeFormat.format(event.getFromDate()));
        till.setText(dateTimeFormat.format(event.getTillDate()));
        // The count of EventDay entries is shown, not the span between the from and till dates.
        // Three days give "3 days".
        duration.setText(event.getEventDays().size()+" days");

        if (event.getVenue()!=null) {
            venueName.setText(event.getVenue().getName());
            venueAddress.setText(event.getVenue().getStreet()+"\n"+event.getVenue().getCity());
            // The venue image is loaded and made visible only when the venue has one. Otherwise
            // the view keeps the visibility set in the layout.
            if (event.getVenue().getImage()!=null) {
                glide
                        .load(event.getVenue().getImage())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .placeholder(R.drawable.icon_loading)
                        .dontAnimate()
                        .into(venueImage);
                venueImage.setVisibility(View.VISIBLE);
            }
        }

        glide
                .load(event.getImageRef())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .placeholder(R.drawable.icon_loading)
                .dontAnimate()
                .into(image);


        // Empties the container so that the chips built below are the only children.
        flex.removeAllViews();
        View v = inflater.inflate(R.layout.evt_flex_item,flex,false);
        TextView tv = v.findViewById(R.id.cap_product_item_name_tv);
        tv.setText("All");
        tv = v.findViewById(R.id.cap_product_item_price_tv);
        tv.setText("days");
        // Tag 0 marks the "All days" chip. The key is mainView's id, the same key
        // handleAgendaClicked uses to read the tag back.
        v.setTag(mainView.getId(),0);
        v.setOnClickListener(view -> handleAgendaClicked(view));
        flex.addView(v);
        // Adds one chip per event day, showing its name and a "dd.MM." date and tagged with the
        // day's id.
        for (EventDay d : event.getEventDays()) {
            View eventDay = inflater.inflate(R.layout.evt_flex_item,flex,false);
            TextView tvEventDay = eventDay.findViewById(R.id.cap_product_item_name_tv);
            tvEventDay.setText(d.getName());
            tvEventDay = eventDay.findViewById(R.id.cap_product_item_price_tv);
            tvEventDay.setText(dayFormat.format(d.getDay()));
            eventDay.setTag(mainView.getId(),d.getId());
            eventDay.setOnClickListener(view -> handleAgendaClicked(view));
            flex.addView(eventDay);
        }

        // The agenda link opens the calendar without "dayToShow", unlike the chips.
        agenda.setOnClickListener(view -> {
            Intent eventCalActivity = new Intent(getContext(), EventCalendarActivity.class);
            eventCalActivity.putExtra("event_id", event.getId());
            eventCalActivity.putExtra("feature_activity_name", event.getName());
            eventCalActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(eventCalActivity);
        });

        return mainView;
    }

    void handleAgendaClicked(View view) {
        // A view with no tag under this key yields null, and the click is then ignored.
        Integer p = (Integer) view.getTag(mainView.getId());
        if (p!=null) {
            startEventCalendar(p);
        }
    }

    /**
     * Sends the event id, the event name and the chosen day (0 for all days) to
     * EventCalendarActivity. NEW_TASK is set because the activity is started through the context.
     */
    void startEventCalendar(Integer p) {
        Intent eventCalActivity = new Intent(getContext(), EventCalendarActivity.class);
        eventCalActivity.putExtra("event_id", event.getId());
        eventCalActivity.putExtra("feature_activity_name", event.getName());
        eventCalActivity.putExtra("dayToShow", p);
        eventCalActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(eventCalActivity);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment EventDetailsFragment.
     */
    public static EventDetailsFragment newInstance(String eventId) {
        EventDetailsFragment fragment = new EventDetailsFragment();
        Bundle extras = new Bundle();
        extras.putString(ARG_1, eventId);
        fragment.setArguments(extras);
        return fragment;
    }

}
