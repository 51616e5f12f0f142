/*
 * Queued restart job that relaunches TalnolorApp in a new, cleared task and passes the current
 * process id as the RestartProcess extra. Nothing happens when no activity is available.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;

import de.talnolor.main.TalnolorApp;

public final class RestartAction extends DialogMessageQueue {

    public static final RestartAction INSTANCE = new RestartAction();

    public RestartAction() {
        super(JobType.RESTART);
    }

    @Override
    public void start() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.setClass(activity, TalnolorApp.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Combined with NEW_TASK, CLEAR_TASK removes the existing task before the activity
            // starts.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("RestartProcess", Process.myPid());
            activity.startActivity(intent);
        }
    }

}
