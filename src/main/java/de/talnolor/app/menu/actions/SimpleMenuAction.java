/*
 * Menu action that runs a replaceable callback under an item id the caller gives; a null callback
 * makes execution do nothing.
 */
package de.talnolor.app.menu.actions;

import app.core.MenuAction;

public final class SimpleMenuAction extends MenuAction {
    public Runnable callback;

    public SimpleMenuAction(Runnable callback, int id) {
        super(id);
        this.callback = callback;
    }

    @Override
    final public void execute() {
        // Copying the field into a local means the null check and the run use the same reference,
        // even if the public field is reassigned in between.
        Runnable callback = this.callback;
        if (callback != null)
            callback.run();
    }
}
