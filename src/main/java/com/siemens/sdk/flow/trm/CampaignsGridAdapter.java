/*
 * Supplies grid cells for a list of infotainment types, each showing the type's title in a
 * condensed font and an image loaded through Glide. getView reuses a recycled cell only when it
 * was inflated from the same layout, then refills its ViewHolder. It takes the image from the
 * type's image URL, else the category icon's image URL, else the icon URL, else a bundled
 * resource. The holder keeps the type id and description that CampaignsGridActivity reads back
 * from a tapped cell's tag. A nested comparator orders Infotainment items by title, id or element
 * type.
 */
package com.siemens.sdk.flow.trm;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.siemens.sdk.flow.R;
import com.siemens.sdk.flow.trm.data.json.campaign.Infotainment;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentType;
import com.siemens.sdk.flow.trm.data.json.campaign.InfotainmentTypeIcon;
import com.siemens.sdk.flow.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignsGridAdapter extends BaseAdapter {

    private static final String TAG = CampaignsGridAdapter.class.getSimpleName();
    private final Context context;
    private final List<InfotainmentType> list;
    long startTimestamp;
    Typeface font;
    List<Integer> intl = new ArrayList<>();
    Map<Integer, Integer> plm = new HashMap<>();
    boolean defaultLayout = false;
    Utils utils;
    private RequestManager glide;

    public CampaignsGridAdapter(Context context, List<InfotainmentType> content) {
        this.context = context;
        // Glide requests are tied to the lifecycle of the context passed in.
        this.glide = Glide.with(context);
        intl.clear();
        plm.clear();
        this.list = content;
        // The font is loaded once per adapter and applied to each newly inflated cell.
        font = Typeface.createFromAsset(context.getAssets(), "OpenSans-CondLight.ttf");
        utils = Utils.getInstance();

        startTimestamp = (new Date().getTime()) + 800;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the activity resolves taps through the cell's ViewHolder tag
        // instead.
        return 0L;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        InfotainmentType infotainmentType = list.get(i);
        int layout = R.layout.campaign_row_layout;
        if (utils.getPrefs().getBoolean("con_menu_filter_1", defaultLayout)) {
            layout = R.layout.campaign_row_layout;
        } else {
            layout = R.layout.campaign_row_layout_compact;
        }
        // The grid element layout is chosen by the setting_trm_use_layout_2 resource, and the
        // holder records it for the reuse check below.
        if (context.getResources().getBoolean(R.bool.setting_trm_use_layout_2)) {
            layout = R.layout.activity_transport_dashboard_grid_element_2;
        } else {
            layout = R.layout.activity_transport_dashboard_grid_element;
        }
        // A recycled view is reused only if it came from the same layout. Every view inflated here
        // carries a ViewHolder tag, which the cast relies on.
        if (view != null && ((ViewHolder) view.getTag()).layout == layout) {
            Log.i(TAG, "same layout");
            holder = (ViewHolder) view.getTag();
        } else {
            Log.i(TAG, "new layout");
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(layout, viewGroup, false);
            holder = new ViewHolder();
            holder.text_tv = view.findViewById(R.id.tdb_button_text);
            holder.image_iv = view.findViewById(R.id.tdb_button_image);
            holder.text_tv.setTypeface(font);
            view.setTag(holder);
        }
        holder.layout = layout;
        // A null type clears the view, so a recycled view does not keep the previous row's text
        // and image.
        if (infotainmentType == null) {
            holder.text_tv.setText("");
            glide.clear(holder.image_iv);
            holder.image_iv.setImageDrawable(null);
            holder.description = null;
            holder.type = 0;
            return view;
        }

        holder.description = infotainmentType.getDescription();
        holder.text_tv.setText(infotainmentType.getTitle());
        // The icon is looked up by the type's iconRef and can be null, which leads to the resource
        // branch at the end.
        InfotainmentTypeIcon categoryIcon = utils.getFilterCategoryIcon(infotainmentType.getIconRef());
        String showcaseFile = infotainmentType.getImageUrl();

        // For example, if the type's image URL is empty and the icon has image "x.png",
        // showcaseFile becomes "x.png".
        if ((showcaseFile == null || showcaseFile.equals("")) && categoryIcon != null) {
            showcaseFile = categoryIcon.getImageUrl();
        }

        if (categoryIcon != null) {
            // The icon URL is used only when neither image URL is set. A .gif URL loads through
            // asGif so it animates.
            if ((showcaseFile == null || showcaseFile.equals("")) && categoryIcon.getIconUrl() != null) {
                if (categoryIcon.getIconUrl().endsWith(".gif")) {
                    glide.asGif().load(categoryIcon.getIconUrl())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading)
                                    .signature(new ObjectKey(categoryIcon.getIconUrl())).centerCrop()).into(holder.image_iv);
                } else {
                    glide.load(categoryIcon.getIconUrl())
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading)
                                    .signature(new ObjectKey(categoryIcon.getIconUrl())).centerCrop()).into(holder.image_iv);
                }
            } else if (showcaseFile != null) {
                if (showcaseFile.endsWith(".gif")) {
                    glide.asGif().load(showcaseFile)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(getPlaceholder(showcaseFile))
                                    .signature(new ObjectKey(showcaseFile)).centerCrop()).into(holder.image_iv);
                } else {
                    glide.load(showcaseFile)
                            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(getPlaceholder(showcaseFile))
                                    .signature(new ObjectKey(showcaseFile)).centerCrop()).into(holder.image_iv);
                }
            } else {
                // Falls back to a bundled resource chosen by iconRef; dontAnimate skips the
                // fade-in.
                glide.load(utils.getFilterRes(infotainmentType.getIconRef()))
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading)
                                .centerCrop().dontAnimate()).into(holder.image_iv);
            }
        } else {
            glide.load(utils.getFilterRes(infotainmentType.getIconRef()))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.icon_loading)
                            .centerCrop().dontAnimate()).into(holder.image_iv);
        }
        // Stored for the activity, which sends it as category_filter when the cell is tapped.
        holder.type = infotainmentType.getElementTypeId();
        return view;
    }

    private int getPlaceholder(String showcaseFile) {
        // Returns the same drawable whatever file name is given.
        return R.drawable.hacon_logo;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public static class ViewHolder {

        protected TextView text_tv;
        protected ImageView image_iv;
        /**
         * Element type id of the row, or 0 for a null entry.
         */
        int type;
        /**
         * HTML text that the activity shows in the explore dialog when it is not empty.
         */
        String description = null;
        /**
         * Layout resource this cell was inflated from; getView compares it before reusing a cell.
         */
        int layout;

    }

    public int getListSize() {
        return list.size();
    }

    /**
     * ALPHA compares titles, LAST_ACT compares ids, and GROUP compares element types with title as
     * the tie-break.
     */
    public class MyComparatorB implements Comparator<Infotainment> {
        private int orderType;
        public static final int ALPHA = 1;
        public static final int LAST_ACT = 2;
        public static final int GROUP = 3;

        public MyComparatorB(int orderType) {
            this.orderType = orderType;
        }

        @Override
        public int compare(Infotainment objectOne, Infotainment objectTwo) {
            int order = 0;
            if (orderType == ALPHA) {
                order = objectOne.getTitle().compareTo(objectTwo.getTitle());
            } else if (orderType == LAST_ACT) {
                order = objectOne.getId() - objectTwo.getId();
            } else if (orderType == GROUP) {
                // For example, element types 2 and 5 give -3, so the first item sorts ahead of the
                // second.
                order = objectOne.getElementType() - objectTwo.getElementType();
                if (order == 0) {
                    order = objectOne.getTitle().compareTo(objectTwo.getTitle());
                }
            }
            // Any other order type leaves order at 0, so every pair compares as equal.
            return order;
        }
    }

}
