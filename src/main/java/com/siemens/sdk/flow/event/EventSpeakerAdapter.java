/*
 * Lists the speakers of one agenda item as rows in a list view. Each row shows the name with the
 * last name in bold, a photo loaded through Glide, and an HTML block with the company and
 * description; a click opens EventSpeakerActivity for that speaker. The adapter keeps the same
 * List it hands to ArrayAdapter, so refill changes that list in place and then notifies. Rows
 * animate based on the shared set utils.alreadyAnimatedCon. A row inflated within 800 ms of
 * construction shakes, and the first bind of any speaker not yet in the set bounces unless it just
 * shook. The id is then recorded, so no later adapter using that Utils instance animates that
 * speaker again.
 */
package com.siemens.sdk.flow.event;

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
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.event.data.AgendaItem;
import com.siemens.sdk.flow.event.data.Event;
import com.siemens.sdk.flow.event.data.Speaker;
import com.siemens.sdk.flow.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSpeakerAdapter extends ArrayAdapter<Speaker> {

    private static final String TAG = EventSpeakerAdapter.class.getSimpleName();

    private final Context context;

    private RequestManager glide;

    /**
     * The same object that ArrayAdapter holds. Clearing and refilling it in refill changes what
     * the superclass counts and shows.
     */
    private final List<Speaker> list;

    Typeface font;
    Event event;
    Utils utils;
    /**
     * Construction time plus 800 ms. Rows inflated before this moment may get the shake effect.
     */
    long startTimestamp;

    Map<Integer, Integer> positionLookup = new HashMap<>();
    /**
     * Filled once by fillMap. If two speakers share an id, the later one in the list is kept.
     */
    Map<Integer, Speaker> speakersById = new HashMap<>();
    Location lastLocation;
    boolean defaultLayout = false;

    /**
     * Holds the views found once when a row is inflated. It is stored as the row's tag, so
     * recycled rows skip findViewById.
     */
    public static class ViewHolder {
        protected TextView text_tv;
        protected TextView title_tv;
        protected ImageView image_iv;
        int layout;
        LinearLayout row_ll;
        protected TextView active_tv;
        protected TextView active_tv_distance;
        protected ImageView cap_info_iv;
    }

    public EventSpeakerAdapter(Context context, AgendaItem agendaItem, Location lastLocation, Event event) {
        // Only the compact row layout is used, and the agenda item's speaker list becomes the
        // adapter's data.
        super(context, R.layout.event_row_layout_compact, agendaItem.getSpeakers());
        this.context = context;
        this.glide = Glide.with(context);
        positionLookup.clear();
        this.list = agendaItem.getSpeakers();

        this.lastLocation = lastLocation;
        this.event = event;
        this.font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");

        this.utils = Utils.getInstance();
        this.startTimestamp = new Date().getTime() + 800;

        fillMap();
    }

    void fillMap() {
        for (Speaker s : this.list) {
            speakersById.put(s.getId(),s);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Speaker s = list.get(position);
        int layoutResourceId = R.layout.event_row_layout_compact;
        boolean isAnimated = false;

        // Get rowView from inflater
        View view = null;
        // Only freshly inflated rows get a holder and may shake. A recycled convertView already
        // carries its holder in its tag.
        if (convertView == null) {
            Log.i(TAG, "new layout");
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layoutResourceId, parent, false);
            // Configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.text_tv = view.findViewById(R.id.event_text_list);
            viewHolder.title_tv = view.findViewById(R.id.event_title_list);
            viewHolder.image_iv = view.findViewById(R.id.event_image_list);
            viewHolder.layout = layoutResourceId;

            viewHolder.text_tv.setTypeface(this.font);
            viewHolder.title_tv.setTypeface(this.font);

            view.setTag(viewHolder);

            if (!utils.alreadyAnimatedCon.contains(s.getId()) && startTimestamp > new Date().getTime()) {
                // Rows are staggered by 60 ms per position, so position 5 starts 300 ms late.
                YoYo.with(Techniques.Shake)
                        .delay(position * 60)
                        .duration(1000)
                        .playOn(view);
                // Stops the bounce further down from playing on the same view in the same call.
                isAnimated = true;
            }
        }
        else {
            Log.i(TAG, "same layout");
            view = convertView;
        }
        // Get icon, title & content views from the rowView
        ViewHolder holder = (ViewHolder) view.getTag();

        holder.layout = layoutResourceId;

        String temp = "";
        // Builds HTML with the last name in bold. Title "Dr", first name "A" and last name "B"
        // give "Dr A <b>B</b>".
        if (s.getTitle()!=null && !s.getTitle().equals("")) {
            temp = s.getTitle()+" "+s.getFirstName()+" <b>"+s.getLastName()+"</b>";
        } else {
            temp = s.getFirstName()+" <b>"+s.getLastName()+"</b>";
        }
        holder.title_tv.setText(Html.fromHtml(temp));

        if (s.getImage()!=null) {
            // The profile placeholder is shown while the image loads.
            glide
                    .load(s.getImage())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_menu_profile)
                            .centerCrop()
                            .dontAnimate())
                    .into(holder.image_iv);
        }
        else {
            glide
                    .load(s.getImage())
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.ic_menu_profile)
                            .centerCrop()
                            .dontAnimate())
                    .into(holder.image_iv);
        }

        String text = "";
        if (s.getCompany() != null && !s.getCompany().equals("")) {
            // The company line ends in <br/>, so the description starts on its own line. With
            // neither field set, the text is empty.
            text = "<b>Company:</b> #company#<br/>".replace("#company#", s.getCompany());
        }
        if (s.getDescription() != null && !s.getDescription().equals("")) {
            text += "<b>About me: </b> #desc#".replace("#desc#", s.getDescription());
        }
        holder.text_tv.setText(Html.fromHtml(text));

        // A new listener is set on every bind. It captures this position and speaker, so a
        // recycled row opens the speaker it currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context.getApplicationContext(), "You have selected speaker: \"" + list.get(position).getFirstName() + " " + list.get(position).getLastName() + "\"", Toast.LENGTH_SHORT).show();
                Intent eventSpeakerActivity = new Intent(context,EventSpeakerActivity.class);
                eventSpeakerActivity.putExtra("event_id",event.getId());
                // EventSpeakerActivity looks the speaker up by this id and closes if it is
                // missing.
                eventSpeakerActivity.putExtra("speaker_id",s.getId());
                eventSpeakerActivity.putExtra("feature_activity_name","Speaker Details");
                eventSpeakerActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(eventSpeakerActivity);
            }
        });

        // Return rowView
        if (s==null) {
            return view;
        }

        // On a speaker's first bind, the bounce plays unless the shake already ran here. The id is
        // then recorded so that later binds do not animate.
        if (!utils.alreadyAnimatedCon.contains(s.getId())) {
            // animate only first time
            if (!isAnimated) {
                // animate only if not already animated
                YoYo.with(Techniques.BounceInUp).duration(1000).playOn(view);
            }

            utils.alreadyAnimatedCon.add(s.getId());
        }

        return view;
    }


    /**
     * Replaces the rows in place with the new item's speakers and redraws.
     */
    public void refill(AgendaItem agendaItem) {

        positionLookup.clear();
        // re-fill data
        list.clear();
        list.addAll(agendaItem.getSpeakers());
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public int getListSize() {
        return this.list.size();
    }

    /**
     * Compares the yyyyMMdd strings, so only the calendar day counts and the time of day is
     * ignored.
     */
    private boolean isSameDay(Date d1, Date d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        String d1F = sdf.format(d1);
        String d2F = sdf.format(d2);

        return d1F.equals(d2F);
    }

    public class MyComparatorB implements Comparator<Event> {

        public static final int ALPHA = 1;
        public static final int LAST_ACT = 2;
        public static final int GROUP = 3;
        private int orderType;

        public MyComparatorB(int flag) {
            orderType = flag;
        }

        @Override
        public int compare(Event lhs, Event rhs) {

            int temp = 0;

            return temp;
        }
    }

}
