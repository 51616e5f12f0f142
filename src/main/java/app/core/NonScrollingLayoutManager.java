/*
 * Stops the vertical list it lays out from scrolling vertically, while keeping
 * LinearLayoutManager's layout unchanged.
 */
package app.core;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

public final class NonScrollingLayoutManager extends LinearLayoutManager {

    public NonScrollingLayoutManager(Context context) {
        super(context);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
