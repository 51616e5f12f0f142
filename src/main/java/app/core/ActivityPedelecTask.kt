package app.core

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Task with normal priority that refreshes the user entitlements.
 */
class ActivityPedelecTask : PrioritizedTaskQueue(JobType.NORMAL) {

    /**
     * Launches a refresh of the user entitlements in the activity's lifecycle scope.
     *
     * @param activity The AppCompatActivity providing the scope and context
     */
    override suspend fun onFinish(activity: AppCompatActivity) {
        // launch returns at once, so onFinish ends before the refresh is done. The refresh is
        // cancelled if the activity is destroyed.
        activity.lifecycleScope.launch {
            // The application context keeps the repository from holding the activity.
            val context = activity.applicationContext
            val repository = TicketRepository(context)
            repository.refreshEntitlements()
        }
    }
}
