/*
 * Lets a showcase highlight a toolbar action item by its menu id, resolving the item's position
 * each time getPoint is called.
 */
package com.siemens.sdk.flow.utils;

import android.graphics.Point;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.github.amlcurran.showcaseview.targets.Target;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

public class ToolbarActionItemTarget implements Target {

    private final int menuItemId;
    private final Toolbar toolbar;

    public ToolbarActionItemTarget(Toolbar toolbar, int menuItemId) {
        this.toolbar = toolbar;
        this.menuItemId = menuItemId;
    }

    @Override
    public Point getPoint() {

        // Looked up on every call, since the item view may not exist yet. When it is absent, the
        // point of Target.NONE is returned.
        final View menuItemView = toolbar.findViewById(menuItemId);
        if (menuItemView != null) {
            return new ViewTarget(menuItemView).getPoint();
        } else {
            return Target.NONE.getPoint();
        }
    }
}
