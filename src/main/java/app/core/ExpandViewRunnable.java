/*
 * Runnable holding one ExpandView that, when run, hands it to ExpandView.refreshViews, so the
 * refresh can be posted.
 */
package app.core;

import de.talnolor.ui.view.ExpandView;

public final class ExpandViewRunnable implements Runnable {

    public final ExpandView expandView;

    public ExpandViewRunnable(ExpandView expandView) {
        this.expandView = expandView;
    }

    @Override
    public final void run() {
        ExpandView.refreshViews(expandView);
    }
}
