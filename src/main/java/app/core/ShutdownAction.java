/*
 * Job of type SHUTDOWN that finishes the current activity when started, if one is attached; a
 * shared INSTANCE exists.
 */
package app.core;

import android.app.Activity;

public final class ShutdownAction extends DialogMessageQueue {
    public static final ShutdownAction INSTANCE = new ShutdownAction();

    public ShutdownAction() {
        super(JobType.SHUTDOWN);
    }

    @Override
    public void start() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
