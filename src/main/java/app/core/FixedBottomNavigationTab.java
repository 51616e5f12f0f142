/*
 * Bottom navigation tab that inflates the fixed item layout and reads its top paddings and a label
 * scale from resources. It animates the label when the selection changes. initLayout fills the
 * inherited content, label and icon fields before delegating to the superclass. When animate is
 * true, deselect shrinks the label to animationScale and select restores scale 1. The superclass
 * then finishes either change.
 */
package app.core;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.ui.bottomnavigation.BottomNavigationTab;

/**
 * A bottom navigation bar tab using the fixed item layout.
 */
public final class FixedBottomNavigationTab extends BottomNavigationTab {

    public float animationScale;

    public FixedBottomNavigationTab(Context context) {
        super(context);
    }

    @Override
    public final void initLayout() {
        selectedPadding = getResources().getInteger(R.integer.haf_bottom_navigation_item_paddingTopActive);
        unselectedPadding = getResources().getInteger(R.integer.haf_bottom_navigation_item_paddingTopInActive);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.haf_fixed_bottom_navigation_item, this, true);
        content = view.findViewById(R.id.fixed_bottom_navigation_item_container);
        label = view.findViewById(R.id.fixed_bottom_navigation_item_title);
        icon = view.findViewById(R.id.fixed_bottom_navigation_item_icon);

        // The scale is stored as a dimen resource. getValue with resolveRefs true fills a
        // TypedValue so that getFloat can read the raw float.
        TypedValue typedValueScale = new TypedValue();
        getResources().getValue(R.dimen.haf_bottom_navigation_item_animationScale, typedValueScale, true);
        animationScale = typedValueScale.getFloat();

        // Runs last, so the superclass sees the views and paddings already assigned here.
        super.initLayout();
    }

    @Override
    public final void deselect(int animationDuration, boolean animate) {
        // Without animation the label keeps its current scale, and only the superclass state
        // changes.
        if (animate) {
            label.animate()
                    .scaleX(animationScale)
                    .scaleY(animationScale)
                    .setDuration(animationDuration)
                    .start();
        }

        super.deselect(animationDuration, animate);
    }

    @Override
    public final void select(int animationDuration, boolean animate) {
        if (animate) {
            label.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .setDuration(animationDuration)
                    .start();
        }

        super.select(animationDuration, animate);
    }
}
