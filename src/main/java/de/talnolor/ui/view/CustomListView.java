/*
 * Builds one child view per adapter item by clearing and recreating every row on each refresh.
 * setAdapter, setOnItemClickListener and initialize all go through refreshViews, so click handlers
 * are attached while the rows are built. A listener set later only reaches the rows through that
 * rebuild. setAdapter also gives the adapter a RefreshListener that points back at this view.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.core.CustomListAdapter;

/**
 * A non-scrolling list: a LinearLayout (vertical unless the layout says otherwise) holding one
 * view per adapter item, or the adapter's empty view when it has no items.
 */
public class CustomListView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(ViewGroup parent, View view, int position);
    }

    public interface AdapterListener {
    }

    /** Lets the adapter rebuild the list it is attached to. */
    public static final class RefreshListener implements AdapterListener {
        public final CustomListView listView;

        public RefreshListener(CustomListView listView) {
            this.listView = listView;
        }
    }

    public CustomListAdapter adapter;
    private OnItemClickListener onItemClickListener;

    public CustomListView(Context context) {
        this(context, null);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Vertical is forced only when the layout gives no android:orientation, so a horizontal
        // setting from XML survives.
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
    }

    public CustomListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CustomListAdapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.listener = new RefreshListener(this);
        }
        refreshViews();
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
        refreshViews();
    }

    public void initialize() {
        refreshViews();
    }

    public void refreshViews() {
        // Each refresh starts from empty, so rows from an earlier adapter or count never linger.
        // With no adapter the view stays blank.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int count = adapter.getCount();
        if (count == 0) {
            // With zero items, the adapter's createView supplies the empty view. A null result
            // leaves the list blank.
            View emptyView = adapter.createView(this);
            if (emptyView != null) {
                addView(stripFromParent(emptyView));
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = adapter.createViewAt(this, i);
            if (view == null) {
                continue;
            }
            if (onItemClickListener != null) {
                // The index is copied so each lambda reports its own adapter position. If row 1
                // came back null and was skipped, the third row still reports position 2, not its
                // child index 1.
                final int position = i;
                view.setOnClickListener(v -> onItemClickListener.onItemClick(this, v, position));
            }
            addView(stripFromParent(view));
        }
    }

    /**
     * addView throws IllegalStateException for a child that already has a parent, so any view the
     * adapter hands back still attached elsewhere is detached first.
     */
    private static View stripFromParent(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
