package app.core

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.CrashReporter
import de.talnolor.utils.AppUtils
import java.util.PriorityQueue

/**
 * This tasks are done on Application start.
 */
internal class StartupTasks(
    private val activity: AppCompatActivity,
    callback: StartupHost.SmartReviewListener
) {
    private val callback: StartupCallback = callback
    /**
     * The queue hands out tasks by priority, not in offer order; taskList keeps insertion order.
     */
    private val taskQueue = PriorityQueue<PrioritizedTaskQueue>()
    private val taskList  = ArrayList<Any>()
    var firstStart = false
    var versionChanged = false
    fun runStartupTasks() {
        val config = get2()
        // Crash reporting starts only when the config flag is set and notification permission is
        // granted.
        if (config.getBoolean("CRASH_REPORTER_ACTIVATED", false) && AppUtils.hasPermission(
                activity,
                "android.permission.POST_NOTIFICATIONS"
            )
        ) {
            CrashReporter.setApplication(activity.application)
        }

        val appStartMap = ServiceLocator.getMap("firststart")
        val dataVersion = get2()
            .getStringWithDefault("DATA_VERSION", "4")
        // Storage is cleared only if a stored data version exists and differs, so a first run
        // clears nothing. This check must precede the put below.
        if (appStartMap.get("DATA_VERSION") != null && appStartMap.get("DATA_VERSION") != dataVersion) {
            ServiceLocator.clearStorage()
        }
        appStartMap.put("DATA_VERSION", dataVersion)
        // Written once on the first run and never overwritten.
        if (appStartMap.get("TIMESTAMP_FIRSTSTART") == null) {
            appStartMap.put("TIMESTAMP_FIRSTSTART", CalendarTime(0).millis.toString())
        }
        val lastVersion = appStartMap["version"]
        // firstStart is true only when no version was stored; an upgrade sets versionChanged but
        // leaves firstStart false.
        if (lastVersion == null || lastVersion != AppUtils.getAppVersionName(true)) {
            firstStart = lastVersion == null
            appStartMap.put("version", AppUtils.getAppVersionName(true))
            versionChanged = true
        }
        // Tasks take firstStart and versionChanged at construction, so they must be built after
        // the checks above.
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(OptInDialogTask()))
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(TutorialStartTask(firstStart)))
        taskQueue.offer(PermissionRequester())
        taskQueue.offer(HistorySyncTask(firstStart))
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(ReviewTask()))
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(RatingReminderTask()))
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(WhatsNewAction(firstStart)))
        taskQueue.offer(
            StartUpTaskAdapters.asStartUpTask(
                LocationPrefetchTask(
                    firstStart,
                    versionChanged
                )
            )
        )
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(ClientUpdateCheckTask()))
        taskQueue.offer(RssAutoDisplay())
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(AppStartupTask()))
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(PermissionTrackingTask()))
        taskQueue.offer(StartUpTaskAdapters.asStartUpTask(TicketBackendSelectionTask()))
        taskQueue.offer(ContactPermissionStartAction())
        taskQueue.offer(ExternalFavoritesSyncTask())
        taskList.add(StartUpTaskAdapters.asStartUpTask(SplashScreenTask()))
        taskList.add(StartUpTaskAdapters.asStartUpTask(ReloadTask(versionChanged)))
        taskList.add(StartUpTaskAdapters.asStartUpTask(PlanDataUpdateTask(versionChanged)))
        taskList.add(StartUpTaskAdapters.asStartUpTask(PeriodicCleanupTask()))
        taskList.add(StartUpTaskAdapters.asStartUpTask(LocationCheckTask()))
        taskList.add(ServerInfoLoader())
        taskList.add(StartUpTaskAdapters.asStartUpTask(AlertNotificationTask()))
        taskList.add(StartUpTaskAdapters.asStartUpTask(PushRegistrationTask(versionChanged)))
        taskList.add(StartUpTaskAdapters.asStartUpTask(ActivityRefreshTask()))
        taskList.add(ActivityPedelecTask())

        // Plugin init runs once the lifecycle reaches CREATED. Its job goes to
        // DeferredQueueStarter, which launches at STARTED.
        val job = activity.lifecycleScope.launchWhenCreated(PluginInitCoroutine(this, null))

        activity.lifecycleScope.launchWhenStarted(DeferredQueueStarter(job, this, null))
    }

    /**
     * Static accessors give code outside this class access to the private fields.
     */
    companion object {
        @JvmStatic
        fun getActivity(tasks: StartupTasks): AppCompatActivity {
            return tasks.activity
        }

        @JvmStatic
        fun getCallback(tasks: StartupTasks): StartupCallback {
            return tasks.callback
        }

        @JvmStatic
        fun getTaskList(tasks: StartupTasks): ArrayList<Any> {
            return tasks.taskList
        }

        @JvmStatic
        fun getTaskQueue(tasks: StartupTasks): PriorityQueue<PrioritizedTaskQueue> {
            return tasks.taskQueue
        }
    }
}
