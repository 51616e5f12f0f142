/*
 * Base for menu actions that switch the current route. A subclass names the target, and execute
 * resolves the navigation target from the provider at that moment and sets the route on it.
 */
package de.talnolor.app.menu.actions;

import app.core.MenuAction;
import app.core.TaggedPopulator;
import app.core.NavigationTarget;

public abstract class ShowStackMenuAction extends MenuAction {

    public interface ViewNavigationProvider {
        NavigationTarget getViewNavigation();
    }

    public ViewNavigationProvider viewNavigationProvider;

    public ShowStackMenuAction(ViewNavigationProvider viewNavigationProvider, int itemId) {
        super(itemId);
        this.viewNavigationProvider = viewNavigationProvider;
    }

    public abstract TaggedPopulator getTarget();

    @Override
    final public void execute() {
        // Both the provider and getTarget are asked again on each execution, so later changes to
        // either are picked up.
        viewNavigationProvider.getViewNavigation().setCurrentRoute(getTarget());
    }
}
