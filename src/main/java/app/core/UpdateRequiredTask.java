/*
 * An activity task that shows a confirmation dialog built with the two codes given at
 * construction, then acts on the answer. On success it starts the updater activity of this package
 * in a new task and enqueues the shutdown action. On refusal it enqueues the shutdown action in
 * offline search mode, and otherwise enqueues an empty task array. With no activity it enqueues
 * the empty array straight away.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.MainConfig;
import de.talnolor.utils.AppUtils;

public final class UpdateRequiredTask extends ActivityTask {
    public int firstCode;
    public int secondCode;

    public UpdateRequiredTask(int firstCode, int secondCode) {
        super(JobType.NORMAL, null);
        this.firstCode = firstCode;
        this.secondCode = secondCode;
    }

    @Override
    public final void run() {
        AppCompatActivity activity = this.getActivity();
        if (activity != null) {
            StateChangeListener2 listener = new StateChangeListener2() {
                @Override
                public final void onStateChanged(boolean success, int code) {
                    if (success) {
                        Intent intent = new Intent();
                        intent.setClassName(((Activity) activity).getPackageName(), "de.talnolor.updater.MainActivity");
                        // The updater starts in a new task, separate from the current activity's
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ((Activity) activity).startActivity(intent);
                        // Shutdown is enqueued only after the updater activity has been started.
                        enqueue(ShutdownAction.INSTANCE);
                    } else if (AppConfig.instance.getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
                        enqueue(ShutdownAction.INSTANCE);
                    } else {
                        // The same empty enqueue as when no activity is available.
                        enqueue(new ActivityTask[0]);
                    }

                }
            };
            // Posted to the UI thread, so the dialog is created and shown there whatever thread
            // run is on.
            AppUtils.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    new ConfirmDialog(activity, listener, firstCode, secondCode).show();
                }
            });
        } else {
            enqueue(new ActivityTask[0]);
        }
    }
}
