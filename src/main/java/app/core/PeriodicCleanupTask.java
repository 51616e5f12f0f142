/*
 * Runs the tariff plugin's cleanup when ticketing system 2 is supported and a connector is
 * created, then enqueues an empty task list.
 */
package app.core;

public final class PeriodicCleanupTask extends ActivityTask {
    public PeriodicCleanupTask() {
        super(JobType.HIGH, null);
    }

    @Override
    public void run() {
        TariffPlugin tariffPlugin;
        if (TicketingHelper.isSystemSupported(2) && (tariffPlugin = TicketingHelper.createTicketingConnector(TariffPlugin.class)) != null) {
            tariffPlugin.cleanup();
        }
        enqueue(new ActivityTask[0]);
    }
}
