/*
 * Runs the app's startup work for an activity. It turns on crash reporting when the config allows
 * it and notification permission is held, then records data version, first-start and app-version
 * facts in the "firststart" store. It then fills two collections of tasks. The priority queue
 * yields its tasks in the order its comparison gives, whatever order they were offered in, while
 * the list keeps insertion order. Each call adds every task again, so runStartupTasks is meant to
 * run once per instance. The static accessors expose the activity, callback and both collections
 * to other code.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.CrashReporter
import java.util.PriorityQueue
import de.talnolor.utils.hasPermission

/**
 * This tasks are done on Application start.
 */
class StartupTasks(
    internal val activity: AppCompatActivity,
    callback: TalnolorBaseActivity.SmartReviewListener
) {
    internal val callback: StartupTaskListener = callback
    internal val taskQueue = PriorityQueue<PrioritizedTaskQueue>()
    internal val taskList  = ArrayList<PrioritizedTaskQueue>()
    var firstStart = false
    var versionChanged = false
    fun runStartupTasks() {
        val config = AppConfig.getInstance()
        if (config.getBoolean("CRASH_REPORTER_ACTIVATED", false) && activity.hasPermission("android.permission.POST_NOTIFICATIONS")
        ) {
            CrashReporter.setApplication(activity.application)
        }

        val appStartMap = ServiceLocator.getStore("firststart")
        val dataVersion = AppConfig.getInstance()
            .getStringWithDefault("DATA_VERSION", "4")
        // Storage is cleared only when a data version was stored before and differs from the
        // configured one (default "4"), so a first run clears nothing.
        if (appStartMap.get("DATA_VERSION") != null && appStartMap.get("DATA_VERSION") != dataVersion) {
            ServiceLocator.clearStorage()
        }
        appStartMap.put("DATA_VERSION", dataVersion)
        // The first-start timestamp is written once and kept on every later start.
        if (appStartMap.get("TIMESTAMP_FIRSTSTART") == null) {
            appStartMap.put("TIMESTAMP_FIRSTSTART", CalendarTime().millis.toString())
        }
        val lastVersion = appStartMap["version"]
        // firstStart is true only when no version was stored. An upgrade sets only versionChanged,
        // and a matching version leaves both flags false.
        if (lastVersion == null || lastVersion != de.talnolor.utils.getAppVersionName(true)) {
            firstStart = lastVersion == null
            appStartMap.put("version", de.talnolor.utils.getAppVersionName(true))
            versionChanged = true
        }
        // Both flags must be settled before this point, because several tasks take them as
        // constructor arguments.
        taskQueue.offer(OptInDialogTask().asStartUpTask())
        taskQueue.offer(TutorialStartTask(firstStart).asStartUpTask())
        taskQueue.offer(PermissionRequester())
        taskQueue.offer(HistorySyncTask(firstStart))
        taskQueue.offer(ReviewTask().asStartUpTask())
        taskQueue.offer(RatingReminderTask().asStartUpTask())
        taskQueue.offer(WhatsNewAction(firstStart).asStartUpTask())
        taskQueue.offer(
            LocationPrefetchTask(
                    firstStart,
                    versionChanged
                ).asStartUpTask()
        )
        taskQueue.offer(ClientUpdateCheckTask().asStartUpTask())
        taskQueue.offer(RssAutoDisplay())
        taskQueue.offer(AppStartupTask().asStartUpTask())
        taskQueue.offer(PermissionTrackingTask().asStartUpTask())
        taskQueue.offer(TicketBackendSelectionTask().asStartUpTask())
        taskQueue.offer(ContactPermissionStartAction())
        taskQueue.offer(ExternalFavoritesSyncTask())
        taskList.add(SplashScreenTask().asStartUpTask())
        taskList.add(ReloadTask(versionChanged).asStartUpTask())
        taskList.add(PlanDataUpdateTask(versionChanged).asStartUpTask())
        taskList.add(PeriodicCleanupTask().asStartUpTask())
        taskList.add(LocationCheckTask().asStartUpTask())
        taskList.add(ServerInfoLoader())
        taskList.add(AlertNotificationTask().asStartUpTask())
        taskList.add(PushRegistrationTask(versionChanged).asStartUpTask())
        taskList.add(ActivityRefreshTask().asStartUpTask())
        taskList.add(ActivityPedelecTask())

        // initPlugins() is called here to produce the block, which runs once the lifecycle reaches
        // CREATED. The returned job is passed to the deferred starter below.
        val job = activity.lifecycleScope.launchWhenCreated(initPlugins())

        // Once the activity is started, builds a DeferredQueueStarter from the plugin job and this
        // instance and invokes it.
        activity.lifecycleScope.launchWhenStarted { DeferredQueueStarter(job, this@StartupTasks)() }
    }

    companion object {
        @JvmStatic
        fun getActivity(tasks: StartupTasks): AppCompatActivity {
            return tasks.activity
        }

        @JvmStatic
        fun getCallback(tasks: StartupTasks): StartupTaskListener {
            return tasks.callback
        }

        @JvmStatic
        fun getTaskList(tasks: StartupTasks): ArrayList<PrioritizedTaskQueue> {
            return tasks.taskList
        }

        @JvmStatic
        fun getTaskQueue(tasks: StartupTasks): PriorityQueue<PrioritizedTaskQueue> {
            return tasks.taskQueue
        }
    }
}
