/*
 * Puts a list of extra views in front of a wrapped RecyclerView adapter. Outer positions 0 to
 * headerViews.size()-1 are headers, and every later position maps to the wrapped adapter by
 * subtracting the header count. All header rows share one view type and sit in a FrameLayout
 * holder that moves its header view into itself when bound. An inner observer passes on the
 * wrapped adapter's change events, shifted by the header count, so the RecyclerView sees outer
 * positions.
 */
package app.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.app.menu.adapter.TalnolorDrawerAdapter;

import java.util.ArrayList;

/**
 * This class can be used to display additional views as a list item above the actual list content.
 * Use {@link #addHeaderView} to add the desired views to the list.
 */
public final class ExtraViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final RecyclerView.Adapter<VH> wrappedAdapter;
    /**
     * Order is display order: the header at index i occupies outer position i.
     */
    public final ArrayList<View> headerViews = new ArrayList<>(1);
    public final ObserverProxy dataObserver = new ObserverProxy();

    public ExtraViewAdapter(TalnolorDrawerAdapter wrappedAdapter) {
        // The raw double cast is needed because the drawer adapter isn't declared as Adapter<VH>;
        // the cast is unchecked.
        this.wrappedAdapter = (RecyclerView.Adapter<VH>) (RecyclerView.Adapter) wrappedAdapter;
    }

    /**
     * Duplicates, found with contains, are ignored, and no change notification is sent from here.
     */
    public final void addHeaderView(View view) {
        if (!headerViews.contains(view)) {
            headerViews.add(view);
        }
    }

    @Override
    public final int getItemCount() {
        // Example: 2 headers and 10 wrapped items give 12 rows.
        return headerViews.size() + wrappedAdapter.getItemCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // Example with 2 headers: position 1 gives -1, a header, and returns 0x10E3; position 5
        // gives wrapped position 3 and that item's type.
        int type = position - headerViews.size();
        return (type < 0) ? 0x10E3 : wrappedAdapter.getItemViewType(type);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders are only created for header positions, so position indexes headerViews
        // directly, while other holders get the shifted position.
        if (holder instanceof ExtraViewHolder) {
            ((ExtraViewHolder) holder).setContent(headerViews.get(position));
        } else {
            wrappedAdapter.onBindViewHolder((VH) holder, position - headerViews.size());
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // A frame with match-parent width and wrap-content height lets a header fill the row width
        // and take its own height.
        if (type == 0x10E3) {
            Context context = parent.getContext();
            FrameLayout layout = new FrameLayout(context);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ExtraViewHolder(layout);
        }
        return wrappedAdapter.onCreateViewHolder(parent, type);
    }

    @Override
    public final void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Each registration also hooks the proxy to the wrapped adapter, so the wrapped adapter's
        // events reach this adapter's observers.
        wrappedAdapter.registerAdapterDataObserver(dataObserver);
        super.registerAdapterDataObserver(observer);
    }

    @Override
    public final void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(dataObserver);
    }

    public static final class ExtraViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup container;

        public ExtraViewHolder(FrameLayout frameLayout) {
            super(frameLayout);
            this.container = frameLayout;
        }

        public final void setContent(View view) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            // A View may have only one parent, and addView throws if it already has one, so a
            // header still held by another holder is detached first.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
        }
    }

    /**
     * Positions from the wrapped adapter are shifted by the current header count, and moves are
     * passed on as a full data set change.
     */
    public final class ObserverProxy extends RecyclerView.AdapterDataObserver {
        public ObserverProxy() {
        }

        @Override
        public final void onChanged() {
            ExtraViewAdapter.this.notifyDataSetChanged();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            ExtraViewAdapter.this.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            ExtraViewAdapter.this.notifyItemRangeChanged(positionStart + headerViews.size(), itemCount, payload);
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            ExtraViewAdapter.this.notifyItemRangeInserted(positionStart + headerViews.size(), itemCount);
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            ExtraViewAdapter.this.notifyDataSetChanged();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            ExtraViewAdapter.this.notifyItemRangeRemoved(positionStart + headerViews.size(), itemCount);
        }
    }
}
