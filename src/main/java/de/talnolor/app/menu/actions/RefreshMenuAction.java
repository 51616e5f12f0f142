/*
 * Menu action that runs a callback supplied by the caller when executed, and shows the refresh
 * icon and title under a priority the caller chooses.
 */
package de.talnolor.app.menu.actions;

import de.talnolor.android.R;

import app.core.MenuAction;

public final class RefreshMenuAction extends MenuAction {
    public final Runnable callback;

    public RefreshMenuAction(int priority, Runnable callback) {
        super(R.string.haf_refresh);
        // Writes the constructor argument into the priority field inherited from MenuAction.
        this.priority = priority;
        this.callback = callback;
    }

    @Override
    final public void execute() {
        callback.run();
    }

    @Override
    public int getIconResId() {
        return R.drawable.haf_action_refresh;
    }

    @Override
    public int getTitleResId() {
        return R.string.haf_refresh;
    }
}
