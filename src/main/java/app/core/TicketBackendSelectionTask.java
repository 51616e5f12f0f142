/*
 * Low-priority activity task that shows the ticketing backend selection dialog on the UI thread.
 * It does so only when ticketing system 3 is supported, a connector and an activity exist, and the
 * registry says a selection is needed. In every other case it re-enqueues itself at once.
 */
package app.core;

import android.app.Activity;

import de.talnolor.ticketing.TicketEosConnector;
import de.talnolor.utils.AppUtils;

public final class TicketBackendSelectionTask extends ActivityTask {

    public TicketBackendSelectionTask() {
        super(JobType.LOW, null);
    }

    @Override
    public void run() {
        if (!TicketingHelper.isSystemSupported(3)) {
            enqueue();
            return;
        }

        TicketEosConnector connector = TicketingHelper.createTicketingConnector(TicketEosConnector.class);
        Activity activity = getActivity();

        if (connector == null || activity == null || !ConnectorRegistry.isBackendSelectionNeeded(activity, connector)) {
            enqueue();
            return;
        }

        // Re-enqueues at once if the dialog is not shown. If it is shown, the task re-enqueues
        // only from the dialog callback, after onBackendSelectionDone has run.
        AppUtils.runOnUiThread(() -> {
            if (!connector.showBackendSelectionDialog(activity, false, dialog ->
                        {ConnectorRegistry.onBackendSelectionDone(activity, connector); enqueue();})) {
                enqueue();
            }
        });
    }
}
