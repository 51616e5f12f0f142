/*
 * Menu action that sets the current route to the MyTrain target through ShowStackMenuAction, with
 * its own icon, title and priority 20.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.android.R;
import de.talnolor.app.menu.navigationactions.MyTrain;

import app.core.TaggedPopulator;

public final class ShowMyTrainMenuAction extends ShowStackMenuAction {
    public ShowMyTrainMenuAction(ViewNavigationProvider viewNavigationProvider) {
        // The fixed constant goes to the base constructor as the item id.
        super(viewNavigationProvider, -463048267);
    }

    @Override
    public final TaggedPopulator getTarget() {
        // The shared INSTANCE is returned, so every execution routes to the same target object.
        return MyTrain.INSTANCE;
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_mytrain;
    }

    @Override
    public int getTitleResId() {
        return R.string.haf_nav_title_mytrain;
    }

    @Override
    public int getPriority() {
        return 20;
    }
}
