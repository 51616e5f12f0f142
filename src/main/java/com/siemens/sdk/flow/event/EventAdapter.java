/*
 * Supplies the rows of a list of events. Each row is a card that is inflated once, with its child
 * views cached in a ViewHolder stored as the view's tag, and then filled with the event's name,
 * its logo and an HTML summary of the description, the number of event days and the venue name.
 * Tapping a row starts FragmentExecutionActivity for EventDetailsFragment with a shared-element
 * transition of the title and image. Entry animations are tracked by event id in the
 * alreadyAnimatedCon collection of the shared Utils instance: rows inflated within 800 ms of
 * construction shake in a stagger, and later rows bounce in. The list passed to the constructor is
 * the one the ArrayAdapter superclass reads, and refill changes it in place.
 */
package com.siemens.sdk.flow.event;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventAdapter extends ArrayAdapter<Event> {

    private final static String TAG = EventAdapter.class.getSimpleName();
    Map<Integer, Integer> positionMap = new HashMap<>();
    /**
     * Lookup from event id to event, filled once from the constructor's list; if two events share
     * an id, the later element wins.
     */
    Map<Integer, Event> eventsById = new HashMap<>();
    Location lastLocation;
    boolean defaultLayout = false;
    Typeface font;
    Utils utils;
    long startTimestamp;
    private final Context context;
    private final List<Event> list;
    private RequestManager glide;
    Activity activity;

    public EventAdapter(
            Context context,
            List<Event> list,
            Location lastLocation,
            Activity activity
    ) {

        super(context, R.layout.evt_row_layout_card, list);
        this.context = context;
        this.glide = Glide.with(context);
        this.positionMap.clear();
        this.list = list;
        this.lastLocation = lastLocation;
        this.activity = activity;
        this.font = Typeface.createFromAsset(
                context.getAssets(),
                "OpenSans-CondLight.ttf"
        );
        utils = Utils.getInstance();
        // Rows inflated before this instant, 800 ms after construction, count as the first screen
        // and get the staggered shake in getView.
        startTimestamp = (new Date()).getTime() + 800;
        fillMap();
    }

    void fillMap() {
        for (Event e : list) {
            eventsById.put(e.getId(), e);
        }
    }

    /**
     * Formats both dates as yyyyMMdd in the default time zone and compares the strings, so the
     * time of day is ignored. For example, 23:59 on one day and 00:01 on the next give different
     * strings and return false.
     */
    private boolean isSameDay(
            Date date1,
            Date date2
    ) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
        return fmt.format(date1).equals(fmt.format(date2));
    }

    @Override
    public View getView(
            final int position,
            View convertView,
            ViewGroup parent
    ) {
        final Event event = list.get(position);
        int list_row_layout = R.layout.cap_row_layout;
        int fav_row_layout_card = R.layout.evt_row_layout_card;
        boolean animated = false;
        // Every row uses the same card layout, so a recycled convertView already carries a
        // ViewHolder tag and only new views need inflating and lookups.
        if (convertView == null) {
            // 1. Create inflater
            final LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            Log.i(TAG, "new layout");
            convertView = inflater.inflate(
                    fav_row_layout_card,
                    parent,
                    false
            );
            // 3. Setup viewHolder
            ViewHolder newHolder = new ViewHolder();
            newHolder.text_tv = (TextView) convertView
                    .findViewById(R.id.cap_text_list);
            newHolder.title_tv = (TextView) convertView
                    .findViewById(R.id.cap_title_list);
            newHolder.image_iv = (ImageView) convertView
                    .findViewById(R.id.cap_image_list);
            newHolder.cap_info_iv = (ImageView) convertView
                    .findViewById(R.id.con_type_iv);
            newHolder.row_ll = (LinearLayout) convertView
                    .findViewById(R.id.cap_row_ll);
            newHolder.active_tv = (TextView) convertView
                    .findViewById(R.id.cap_active_tv_top);
            newHolder.active_tv_distance = (TextView) convertView
                    .findViewById(R.id.cap_active_tv_top_distance);
            newHolder.layout = fav_row_layout_card;
            // 4. Save data in a View object for easy access
            convertView.setTag(newHolder);
            // For example, with a fresh adapter row 3 shakes after a 180 ms delay (3 × 60).
            // Setting animated stops the bounce further down from also playing on this view, while
            // the id is still recorded there.
            if (!utils.alreadyAnimatedCon.contains(event.getId()) && startTimestamp > (new Date()).getTime()) {
                YoYo.with(Techniques.Shake)
                        .delay(position * 60)
                        .duration(1000)
                        .playOn(convertView);
                animated = true;
            }
        } else {
            Log.i(TAG, "same layout");
        }
        // 2. Get ViewHolder
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.layout = fav_row_layout_card;
        // 5. Populate data into the template view using the viewHolder object
        holder.title_tv.setText(event.getName());
        // When a logo reference exists it is loaded with a loading placeholder, cached on disk and
        // center-cropped into the row's image.
        if (event.getLogoRef() != null) {
            glide
                    .load(event.getLogoRef())
                    .apply(
                            new RequestOptions()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .placeholder(R.drawable.icon_loading)
                                    .centerCrop()
                                    .dontAnimate())
                    .into(holder.image_iv);
        } else {
            // Clearing matters for recycled views, because otherwise a pending load started for
            // the row's previous event could still land in this ImageView.
            glide.clear(holder.image_iv);
            holder.image_iv.setImageDrawable(null);
        }
        String text = ("<b>Description:</b> #desc#" +
                "<br/><b>Event days:</b> #edays#" +
                "<br/><b>Venue:</b> #venue#")
                .replace("#desc#", event.getDescription());
        // Placeholders are replaced one at a time. An event with three event days yields "Event
        // days: 3", and one whose day list is null yields "unknown".
        if (event.getEventDays() != null) {
            text = text.replace("#edays#", "" + event.getEventDays().size());
        } else {
            text = text.replace("#edays#", "unknown");
        }
        text = text.replace("#venue#", event.getVenue().getName());
        holder.text_tv.setText(Html.fromHtml(text));
        // A new listener is set on every bind and reads from the list at click time, so a recycled
        // view opens the event at its current position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two pairs link the row's title and image to transition names, which the
                // started screen must give its own views for the transition to join them.
                ActivityOptionsCompat options = ActivityOptionsCompat
                        .makeSceneTransitionAnimation(
                                activity,
                                new Pair<>(
                                        holder.title_tv,
                                        "detail:header:title"
                                ),
                                new Pair<>(
                                        holder.image_iv,
                                        "detail:header:image"
                                )
                        );
                final Intent intent = new Intent(
                        getContext(),
                        FragmentExecutionActivity.class
                );
                intent.putExtra(
                        "title",
                        list.get(position).getName()
                );
                intent.putExtra(
                        "fragment",
                        EventDetailsFragment.class.getName()
                );
                // Extras are packed as key;value pairs joined by a bar. For example, id 12 named
                // Expo gives "eventId;12|title;Expo".
                intent.putExtra(
                        "extras",
                        "eventId;" + list.get(position).getId()
                                + "|title;" + list.get(position).getName()
                );
                ActivityCompat.startActivity(context, intent, options.toBundle());
            }
        });
        if (event == null) {
            return convertView;
        }
        // Recording the id means that a later rebind of the same event, in this adapter or another
        // one using the same Utils, plays neither animation.
        if (!utils.alreadyAnimatedCon.contains(event.getId())) {
            if (!animated) {
                YoYo.with(Techniques.BounceInUp).duration(1000).playOn(convertView);
            }
            utils.alreadyAnimatedCon.add(event.getId());
        }
        // Return the completed view to render on screen
        return convertView;
    }

    /**
     * Clears and refills the constructor's list in place, which also changes the caller's list
     * object, then notifies the ArrayAdapter so that visible rows are rebound.
     */
    public void refill(List<Event> newList) {
        positionMap.clear();
        list.clear();
        list.addAll(newList);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public int getListSize() {
        return list.size();
    }

    public class MyComparatorB implements Comparator<Event> {

        public static final int LAST_ACT = 2;
        public static final int ALPHA = 1;
        public static final int GROUP = 3;

        private int orderType;

        public MyComparatorB(int orderType) {
            super();
            this.orderType = orderType;
        }

        @Override
        public int compare(
                Event event1,
                Event event2
        ) {


            return 0;
        }

    }

    /**
     * Per-row cache of child views, attached with setTag so that findViewById runs only when a row
     * is inflated; layout records the layout resource the row came from.
     */
    public static class ViewHolder {
        int layout;
        protected TextView text_tv;
        protected TextView title_tv;
        protected TextView active_tv;
        protected TextView active_tv_distance;
        protected ImageView image_iv;
        protected ImageView cap_info_iv;
        LinearLayout row_ll;
    }
}
