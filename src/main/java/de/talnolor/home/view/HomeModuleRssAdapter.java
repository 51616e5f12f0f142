/*
 * Shows RSS items in a RecyclerView, newest first, and hands clicks on a row to an optional
 * listener. updateItems swaps in the new list, sorts it by publish date and sends DiffUtil change
 * events to the adapter. When the layout is right-to-left, rows appear in reverse. So the diff
 * compares reversed copies, and onBindViewHolder mirrors each adapter position back to a list
 * index. This keeps change notifications and bound rows in the same order on screen.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.rss.RssItem;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.Bindable;
import de.talnolor.utils.ViewUtils;

import app.core.NewsItemBinderKt;
import app.core.RssItemDiffCallback;
import app.core.RssChannelWithItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class HomeModuleRssAdapter extends RecyclerView.Adapter {
    /**
     * Holds items newest first after updateItems; in right-to-left layouts the screen order is the
     * reverse of this list.
     */
    public List<RssItem> items = new ArrayList<>();
    public RssItemClickListener itemClickListener;
    /**
     * Fixed at construction, so a later change of layout direction is not picked up by this
     * adapter.
     */
    public final boolean rightToLeft;

    /**
     * Gets called when a user clicks on an item in this adapter
     */
    public interface RssItemClickListener {
        /**
         * @param rssItem the item that was clicked
         */
        void onItemClick(RssItem rssItem);
    }

    public final void updateItems(RssChannelWithItems channelWithItems) {
        if (channelWithItems == null) {
            return;
        }
        List<RssItem> newItems = channelWithItems.getItems();
        // Snapshot of the rows as currently shown, taken before the field is replaced, so DiffUtil
        // can compare old against new.
        List<RssItem> oldItems = new ArrayList<>(this.items);
        // Assigned before sorting and dispatching: the sort works in place on this same list, and
        // getItemCount must already report the new size when DiffUtil notifies the adapter.
        this.items = newItems;
        // Newest items first
        Collections.sort(newItems, (o1, o2) -> Long.compare(o2.getPublishDate(), o1.getPublishDate()));
        // Separate copy so reversing it for the diff does not reorder items, which
        // onBindViewHolder indexes directly.
        List<RssItem> shownNewItems = new ArrayList<>(newItems);
        if (rightToLeft) {
            // Notifications use the displayed order, which is reversed in right-to-left layouts.
            Collections.reverse(oldItems);
            Collections.reverse(shownNewItems);
        }
        DiffUtil.calculateDiff(new RssItemDiffCallback.ForLists(oldItems, shownNewItems)).dispatchUpdatesTo(this);
    }

    public final class RssItemViewHolder extends RecyclerView.ViewHolder implements Bindable {
        public RssItem item;

        public RssItemViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(v -> {
                // Clicks are ignored while no listener is set; item is the value from the most
                // recent bind.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            });
        }

        @Override
        public final void bind(Object o) {
            item = (RssItem) o;
            NewsItemBinderKt.bindNewsItem(itemView, item);

            final ImageView rssItemImage = itemView.findViewById(R.id.news_item_image);
            // The image view is hidden when the item has no image or the image reports no content.
            boolean hasImage = item.getImage() != null && item.getImage().hasContent();
            ViewUtils.setVisible(rssItemImage, hasImage);
        }
    }

    public HomeModuleRssAdapter(Context context) {
        rightToLeft = AppUtils.isRtl(context);
    }

    @Override
    public final int getItemCount() {
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    /**
     * In right-to-left mode the position is mirrored: with 5 items, position 0 binds index 4 and
     * position 4 binds index 0.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RssItemViewHolder) holder).bind(items.get(rightToLeft ? getItemCount() - position - 1 : position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_home_module_rss_item, parent, false);
        return new RssItemViewHolder(view);
    }

}
