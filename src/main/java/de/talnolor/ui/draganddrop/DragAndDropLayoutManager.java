package de.talnolor.ui.draganddrop;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out the draggable locations of the trip planner in two columns; the current position row
 * (view type 1) spans both.
 */
public class DragAndDropLayoutManager extends GridLayoutManager {

    public final RecyclerView recyclerView;

    public DragAndDropLayoutManager(Context context, RecyclerView recyclerView) {
        super(context, 2);
        this.recyclerView = recyclerView;
    }

    public final void initialize() {
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
                return adapter != null && adapter.getItemViewType(position) == 1 ? getSpanCount() : 1;
            }
        });
    }
}
