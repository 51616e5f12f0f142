/*
 * Menu action that sets the current route to the connection search target through
 * ShowStackMenuAction, with the planner icon, title and priority 20.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.ConnectionSearch;

import app.core.TaggedPopulator;

public final class ShowTripPlannerMenuAction extends ShowStackMenuAction {
    public ShowTripPlannerMenuAction(ViewNavigationProvider viewNavigationProvider) {
        // The fixed constant goes to the base constructor as the item id.
        super(viewNavigationProvider, -775651618);
    }

    @Override
    public final TaggedPopulator getTarget() {
        return ConnectionSearch.INSTANCE;
    }

    @Override
    public boolean getShowAsActionIfRoom() {
        // Returning true marks this action to be shown in the action bar when there is room,
        // unlike ShowMyTrainMenuAction, which does not override this.
        return true;
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_planner;
    }

    @Override
    public int getTitleResId() {
        return R.string.haf_nav_title_planner;
    }

    @Override
    public int getPriority() {
        return 20;
    }
}
