/*
 * Draws a horizontal divider under each RecyclerView row for which shouldDrawDivider returns true,
 * and reserves room for it through the row's bottom offset. The drawable and its height are set
 * once at construction; with no drawable, no room is reserved and nothing is drawn.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    public Drawable divider;
    public int dividerHeight;

    public ListDividerDecoration(Context context) {
        // A ColorDrawable has no intrinsic height, so the height comes from the theme's
        // listDivider; if the theme has none, it stays 0 and dividers take no space.
        divider = new ColorDrawable(ContextCompat.getColor(context, R.color.haf_divider_light));
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        Drawable drawable = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        if (drawable != null) {
            dividerHeight = drawable.getIntrinsicHeight();
        }
    }

    public ListDividerDecoration(Context context, final int drawableId) {
        divider = ContextCompat.getDrawable(context, drawableId);
        // If the id resolves to no drawable, divider stays null and both callbacks skip every row.
        if (divider != null) {
            dividerHeight = divider.getIntrinsicHeight();
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (divider != null) {
            int position = parent.getChildAdapterPosition(view);
            if (shouldDrawDivider(position)) {
                // The gap reserved below a row is where that row's divider is drawn.
                outRect.bottom = dividerHeight;
            }
        }
    }

    @Override
    public final void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Dividers span the parent's width inside its left and right padding.
        int dividerLeft = parent.getPaddingLeft();
        int dividerRight = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (divider != null) {
                int position = parent.getChildAdapterPosition(child);
                if (shouldDrawDivider(position)) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                    // Drawn just below the child's bottom margin: a child bottom of 200, margin 8
                    // and height 2 give bounds from 208 to 210.
                    int dividerTop = child.getBottom() + params.bottomMargin;
                    int dividerBottom = dividerTop + dividerHeight;

                    divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                    divider.draw(c);
                }
            }
        }
    }

    /**
     * Hook for subclasses; the default allows every position, including RecyclerView.NO_POSITION
     * for a view not bound to the adapter.
     */
    public boolean shouldDrawDivider(int position) {
        return true;
    }
}
