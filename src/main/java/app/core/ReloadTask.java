/*
 * When run while an activity is attached and reloadOnRun is set, it calls History.reloadAll. In
 * either case it then calls enqueue with an empty task array.
 */
package app.core;

import de.talnolor.data.history.History;

public final class ReloadTask extends ActivityTask {
    public boolean reloadOnRun;

    public ReloadTask(boolean reloadOnRun) {
        super(JobType.NORMAL, null);
        this.reloadOnRun = reloadOnRun;
    }

    @Override
    public final void run() {
        if (getActivity() != null && reloadOnRun) {
            History.reloadAll();
        }
        enqueue(new ActivityTask[0]);
    }
}
