/*
 * Computes per-item offsets so grid cells get equal gaps. getItemOffsets finds the cell's column,
 * its span width and whether it sits in the first row. It then splits the horizontal spacing
 * between the start and end offsets of neighbouring cells.
 */
package de.talnolor.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item decorations for recycler views.
 */
public final class RecyclerViewDecorations {

    private RecyclerViewDecorations() {
    }

    /**
     * Even gaps between the cells of a grid: horizontal and vertical spacing, with or without the
     * outer edges, mirrored for right-to-left layouts.
     */
    public static final class GridSpacesItemDecoration extends RecyclerView.ItemDecoration {
        private final int spanCount;
        private final int horizontalSpacing;
        private final int verticalSpacing;
        private final boolean includeEdge;
        private final boolean rtl;

        public GridSpacesItemDecoration(int spanCount, int horizontalSpacing, int verticalSpacing, boolean includeEdge, boolean rtl) {
            this.spanCount = spanCount;
            this.horizontalSpacing = horizontalSpacing;
            this.verticalSpacing = verticalSpacing;
            this.includeEdge = includeEdge;
            this.rtl = rtl;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            // A view with no adapter position, such as one being removed, gets no offsets.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Without a GridLayoutManager each item is taken as one span wide and placed by
            // position alone.
            int column = position % spanCount;
            int spanSize = 1;
            boolean firstRow = position < spanCount;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
                column = params.getSpanIndex();
                spanSize = params.getSpanSize();
                firstRow = ((GridLayoutManager) parent.getLayoutManager()).getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
            }
            int start;
            int end;
            if (includeEdge) {
                // Example with 3 spans and spacing 12: the columns get start/end 12/4, 8/8 and
                // 4/12, so each gap between cells is 4 + 8 = 12 and both edges get 12.
                start = horizontalSpacing - column * horizontalSpacing / spanCount;
                end = (column + spanSize) * horizontalSpacing / spanCount;
                outRect.bottom = verticalSpacing;
                if (firstRow) {
                    outRect.top = verticalSpacing;
                }
            } else {
                // The same example without edges gives 0/8, 4/4 and 8/0, so inner gaps stay 12 and
                // the outer edges get none.
                start = column * horizontalSpacing / spanCount;
                end = horizontalSpacing - (column + spanSize) * horizontalSpacing / spanCount;
                // Only rows after the first get a gap above, so the outer top and bottom stay
                // bare.
                if (!firstRow) {
                    outRect.top = verticalSpacing;
                }
            }
            // For right-to-left layouts the start and end sides swap.
            outRect.left = rtl ? end : start;
            outRect.right = rtl ? start : end;
        }
    }
}
