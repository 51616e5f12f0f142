/*
 * Logs a review-prompt trigger event only when run finds an activity while the shared static flag
 * is still false, and both branches then enqueue an empty task array.
 */
package app.core;

import androidx.appcompat.app.AppCompatActivity;

public final class ReviewTask extends ActivityTask {
    public static boolean reviewShown = false;

    public ReviewTask() {
        super(JobType.SMART_REVIEW, null);
    }

    @Override
    public void run() {
        final AppCompatActivity activity = getActivity();
        if (activity != null && !reviewShown) {
            reviewShown = true;
            ReviewPromptManager.getInstance(activity).logTriggerEvent(1);
            enqueue(new ActivityTask[0]);
        } else {
            enqueue(new ActivityTask[0]);
        }
    }
}
