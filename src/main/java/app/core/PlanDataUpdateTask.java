/*
 * Runs the two-phase offline plan data update while holding file access, collects user messages
 * along the way, and finally enqueues one follow-up: a shutdown, a restart, an update-required
 * hint, a message dialog or a plain continuation. Nothing is updated unless search uses local data
 * and an activity is available. The first phase result decides whether plans are initialised and
 * checked; the second phase always runs and its result decides the follow-up, with a corrupted
 * offline plan outranking a restart.
 */
package app.core;

import android.content.res.Resources;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * A task used to update plan data.
 */
public final class PlanDataUpdateTask extends ActivityTask {

    /**
     * When true, run deletes the included-plan directory under the app's files dir before
     * updating.
     */
    public final boolean keepExistingPlan;

    public PlanDataUpdateTask(boolean update) {
        super(JobType.NORMAL, null);
        this.keepExistingPlan = update;
    }

    @Override
    public final void run() {
        // Without local-data search or an activity there is nothing to update, so the task just
        // continues via enqueue().
        if (!AppConfig.getInstance().isSearchUsingLocalData()) {
            enqueue();
            return;
        }
        AppCompatActivity activity = getActivity();
        if (activity == null) {
            enqueue();
            return;
        }
        if (keepExistingPlan) {
            File includedPlanDir = new File(activity.getFilesDir(), "included-plan");
            OfflinePlanManager.deleteRecursively(includedPlanDir);
        }
        ArrayList<DialogMessageQueue.Message> messages = new ArrayList<>();
        // Waits up to 30000 ms (30 s) for file access; if it is not granted, only the
        // locked-file-system error is shown.
        if (PlanDataImporter.Companion.waitForFileAccess(30000L)) {
            int result;
            boolean restartApp = false;
            boolean planCorrupted = false;
            // The finally releases file access even if a phase throws.
            try {
                result = OfflinePlanManager.runFirstUpdatePhase(activity);
                boolean tryNewUpdate = true;
                // First phase: 1 adds a file error and skips plan initialisation; 2 requests a
                // restart but still initialises.
                if (result == 1) {
                    Resources res = activity.getResources();
                    String title = res.getString(R.string.haf_error_caption);
                    DialogMessageQueue.Message message = new DialogMessageQueue.Message("File error (1)", title);
                    messages.add(message);
                    tryNewUpdate = false;
                } else if (result == 2) {
                    restartApp = true;
                }
                // The "core plan missing" hint is queued when this step finds no plan, including
                // after result 2.
                if (tryNewUpdate) {
                    OfflinePlanManager.initOfflinePlans(activity);
                    if (OfflinePlanManager.planDirectory == null) {
                        Resources res = activity.getResources();
                        String title = res.getString(R.string.haf_hint);
                        String message_str = res.getString(R.string.haf_core_plan_missing);
                        messages.add(new DialogMessageQueue.Message(message_str, title));
                    }

                    // offline search needs all plan directories
                    if (AppConfig.getInstance().getSearchMethod() == MainConfig.SearchMethod.OFFLINE) {
                        // Offline search counts the plan as corrupted unless all three of the
                        // current, new and old plan directories resolve.
                        planCorrupted = !(OfflinePlanManager.resolvePlanDir(activity, "OFFLINE_PLAN_DIR") != null
                                && OfflinePlanManager.resolvePlanDir(activity, "OFFLINE_PLAN_DIR_NEW") != null
                                && OfflinePlanManager.resolvePlanDir(activity, "OFFLINE_PLAN_DIR_OLD") != null);
                    }
                }
                // The second phase runs whatever the first returned, and its result replaces the
                // first one.
                result = OfflinePlanManager.runSecondUpdatePhase(activity);
            } finally {
                PlanDataImporter.Companion.releaseFileAccess();
            }
            if (result == 1) {
                Resources res = activity.getResources();
                String title = res.getString(R.string.haf_error_caption);
                DialogMessageQueue.Message message = new DialogMessageQueue.Message("File error (2)", title);
                messages.add(message);
            } else if (result == 2) {
                restartApp = true;
            } else if (result == 3) {
                enqueue(new UpdateRequiredTask(R.string.haf_hint, R.string.haf_deprecated_update_askmanager));
                return;
            }
            // Shutdown outranks restart; in both cases the collected messages are copied into the
            // shared action's queue before it is enqueued.
            if (planCorrupted) {
                for (DialogMessageQueue.Message message : messages) {
                    ((ArrayDeque<DialogMessageQueue.Message>) ShutdownAction.INSTANCE.messages).offer(message);
                }
                enqueue(ShutdownAction.INSTANCE);
                return;
            } else if (restartApp) {
                for (DialogMessageQueue.Message message : messages) {
                    ((ArrayDeque<DialogMessageQueue.Message>) RestartAction.INSTANCE.messages).offer(message);
                }
                enqueue(RestartAction.INSTANCE);
                return;
            }
            // Messages without shutdown or restart are shown in a new dialog task; with none, the
            // task just continues.
            if (!messages.isEmpty()) {
                DialogMessageQueue task = new DialogMessageQueue(JobType.NORMAL);
                for (DialogMessageQueue.Message message : messages) {
                    ((ArrayDeque<DialogMessageQueue.Message>) task.messages).offer(message);
                }
                enqueue(task);
                return;
            }
            enqueue();
            return;
        }
        Resources res = activity.getResources();
        String title = res.getString(R.string.haf_error_caption);
        DialogMessageQueue.Message message = new DialogMessageQueue.Message("File system is locked for plan data update.", title);
        messages.add(message);
        DialogMessageQueue task = new DialogMessageQueue(JobType.NORMAL);
        for (DialogMessageQueue.Message queued : messages) {
            ((ArrayDeque<DialogMessageQueue.Message>) task.messages).offer(queued);
        }
        enqueue(task);
    }
}
