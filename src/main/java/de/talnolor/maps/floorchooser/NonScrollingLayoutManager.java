/*
 * Vertical LinearLayoutManager that refuses vertical scrolling, so the list cannot be dragged.
 */
package de.talnolor.maps.floorchooser;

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
