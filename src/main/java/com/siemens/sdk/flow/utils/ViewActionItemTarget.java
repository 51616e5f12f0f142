/*
 * Adapts a View that may be null to the showcase library's Target: a present view yields the point
 * that ViewTarget computes for it, and a null view yields Target.NONE's point.
 */
package com.siemens.sdk.flow.utils;

import android.graphics.Point;
import android.view.View;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ViewActionItemTarget implements Target {

    private final View v;

    public ViewActionItemTarget(View v) {
        this.v = v;
    }

    @Override
    public Point getPoint() {
        Point p;
        if (v != null) {
            p = new ViewTarget(v).getPoint();
        } else {
            p = Target.NONE.getPoint();
        }
        return p;
    }
}
