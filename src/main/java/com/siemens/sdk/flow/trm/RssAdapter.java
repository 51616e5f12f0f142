/*
 * Binds RSS items to list rows, choosing between a detail and a compact row layout from the
 * "con_menu_filter_1" preference on every getView call. Items with id -999 are drawn as section
 * headers. Other rows reuse a recycled view only when its ViewHolder records the same layout, load
 * an image enclosure with Glide and open the item's link as a full-screen feature on tap. refill
 * swaps the backing list's contents in place. MyComparatorB offers title, id, or id-then-title
 * ordering.
 */
package com.siemens.sdk.flow.trm;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.FeatureInstance;
import com.siemens.sdk.flow.trm.data.json.rss.RssItem;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Adapter for the rss item list
 */
public class RssAdapter extends ArrayAdapter<RssItem> {
    private final Context context;
    private final List<RssItem> list;
    private static final String TAG = "RssAdapter";

    List<Integer> intList = new ArrayList<Integer>();
    Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
    boolean defaultLayout = false; // false: Compact Layout True: Detail Layout

    private RequestManager glide;
    Utils utils;

    Typeface font;
    long startTimestamp;

    public RssAdapter(Context context, List<RssItem> list) {
        super(context, R.layout.campaign_row_layout, list);
        this.context = context;
        glide = Glide.with(context);
        intList.clear();
        positionMap.clear();
        // The given list is kept by reference, so refill clears and refills the caller's list
        // object too.
        this.list = list;
        font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");
        utils = Utils.getInstance();
        startTimestamp = new Date().getTime() + 800L;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final RssItem rssItem = list.get(position);
        int layout;
        // The preference is read on each call, so toggling it changes rows as they are next bound;
        // a missing preference falls back to defaultLayout, the compact row.
        if(utils.getPrefs().getBoolean("con_menu_filter_1", defaultLayout))
            layout = R.layout.campaign_row_layout; // Detail
        else
            layout = R.layout.campaign_row_layout_compact;


        // Header rows are always inflated fresh and their holder keeps layout 0. Because layout
        // resource IDs are nonzero, a recycled header view never passes the same-layout check
        // below and is re-inflated as a normal row.
        if(rssItem.getId() == -999) { // this is header line
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.campaign_row_layout_header, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.campaign_header_title = convertView.findViewById(R.id.campaign_header_title);
            viewHolder.campaign_header_title.setTypeface(font);
            viewHolder.campaign_header_title.setText(rssItem.getTitle());
            convertView.setTag(viewHolder);
        }
        else {
            // A recycled view is reused only if it was inflated for the layout chosen now; after a
            // switch from compact to detail, older rows fail this check and are inflated anew.
            if (convertView != null && ((ViewHolder) convertView.getTag()).layout == layout) {
                Log.i(TAG, "same layout");
            } else {
                Log.i(TAG, "new layout");
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(layout, parent, false);
                ViewHolder viewHolder = new ViewHolder();
                viewHolder.text_tv = convertView.findViewById(R.id.campaign_text_list);
                viewHolder.title_tv = convertView.findViewById(R.id.campaign_title_list);
                viewHolder.image_iv = convertView.findViewById(R.id.campaign_image_list);
                viewHolder.campaign_info_iv = convertView.findViewById(R.id.con_type_iv);
                viewHolder.layout = layout;
                viewHolder.text_tv.setTypeface(font);
                viewHolder.title_tv.setTypeface(font);
                convertView.setTag(viewHolder);
            }

            final ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.layout = layout;
            holder.campaign_info_iv.setVisibility(View.GONE);
            // Title and description are parsed as HTML so tags and entities in the feed text
            // render as formatted text.
            holder.title_tv.setText(Html.fromHtml(rssItem.getTitle()));
            holder.text_tv.setText(Html.fromHtml(rssItem.getDescription()));

            // An image shows only for an enclosure whose type starts with "image" and whose URL is
            // non-empty. Otherwise the view is hidden so a recycled row does not keep another
            // item's picture.
            if (rssItem.getEnclosure() != null && rssItem.getEnclosure().getType().startsWith("image")
                    && rssItem.getEnclosure().getUrl() != null && !rssItem.getEnclosure().getUrl().equals("")) {
                String imgUrl = rssItem.getEnclosure().getUrl();
                glide.load(imgUrl)
                        .apply(new RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.icon_loading)
                                .centerCrop())
                        .into(holder.image_iv);
                holder.image_iv.setVisibility(View.VISIBLE);
            } else {
                holder.image_iv.setVisibility(View.GONE);
            }

            // A new listener is set on every bind so the captured position matches the item now
            // shown in this recycled row.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String detailUrl = list.get(position).getLink();
                    Log.i(TAG, "detailUrl: "+detailUrl);

                    FeatureInstance fi = new FeatureInstance();
                    fi.setFeatureCode(15);
                    fi.setFeatureConfig("url=="+detailUrl+"|fullscreen==true");
                    fi.setLabel("News Article");
                    fi.setName("News Article");
                    utils.startFeatureInstance(fi, context);

                }
            });
        }
        return convertView;
    }

    /**
     * Replaces the contents of the backing list in place rather than assigning a new list, then
     * redraws.
     */
    public void refill(List<RssItem> newList) {
        intList.clear();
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
        return this.list.size();
    }


    /**
     * optimize view performance
     */
    public static class ViewHolder {
        protected TextView title_tv;
        protected TextView text_tv;
        protected ImageView image_iv;
        protected ImageView campaign_info_iv;
        protected TextView campaign_header_title;
        int layout;
        int type;
    }

    public class MyComparatorB implements Comparator<RssItem> {
        /**
         * Any other order type, such as the default 0, makes every pair compare equal, so a stable
         * sort leaves the order unchanged.
         */
        public static final int ALPHA = 1;
        public static final int LAST_ACT = 2;
        public static final int GROUP = 3;
        private int orderType = 0;

        public MyComparatorB(int orderType) {
            this.orderType = orderType;
        }

        @Override
        public int compare(RssItem lhs, RssItem rhs) {
            int order = 0;

            if (this.orderType == MyComparatorB.ALPHA) {
                int compareResult = lhs.getTitle().compareTo(rhs.getTitle());
                order = compareResult;
            }
            else if (this.orderType == MyComparatorB.LAST_ACT) {
                // Ids are compared by subtraction: ids 3 and 7 give -4, so lower ids come first.
                int compareResult = lhs.getId() - rhs.getId();
                order = compareResult;
            }
            else if (this.orderType == MyComparatorB.GROUP) {
                int compareResult = lhs.getId() - rhs.getId();
                // Within equal ids, titles break the tie alphabetically: two items with id 2
                // titled "B" and "A" end up as "A", "B".
                if (compareResult == 0) compareResult = lhs.getTitle().compareTo(rhs.getTitle());
                order = compareResult;
            }
            return order;
        }
    }

}
