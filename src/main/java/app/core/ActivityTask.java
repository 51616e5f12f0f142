/*
 * Base for prioritized, runnable tasks that hold their activity only through a weak reference and
 * report back through a dispatcher callback. The started flag, checked under the instance lock,
 * lets enqueue hand tasks to the callback at most once per instance.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

public abstract class ActivityTask extends PrioritizedItem implements Runnable {
    public WeakReference<AppCompatActivity> activityRef;
    public VarargsDispatcher<ActivityTask> callback;
    public boolean started;

    public ActivityTask(JobType priority, VarargsDispatcher<ActivityTask> callback2) {
        super(priority);
        this.callback = callback2;
    }

    public final void setActivity(AppCompatActivity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * Throws NullPointerException if setActivity was never called, since activityRef starts null;
     * returns null once the activity has been garbage collected.
     */
    public final AppCompatActivity getActivity() {
        return this.activityRef.get();
    }

    public final void setCallback(VarargsDispatcher<ActivityTask> callbackParam) {
        this.callback = callbackParam;
    }

    /**
     * Synchronized so two callers cannot both see started as false. Thread.interrupted also clears
     * the interrupt flag. An interrupted thread or a null callback dispatches nothing and leaves
     * started false.
     */
    public final synchronized void enqueue(ActivityTask... tasks) {
        if (!Thread.interrupted() && this.callback != null && !this.started) {
            this.started = true;
            this.callback.dispatch(tasks);
        } else if (this.started) {
            new Throwable();
        }
    }
}
