/*
 * When the task finishes and app starts should be counted for the contacts permission, this
 * increments a start counter that is kept as a string in the "firststart" store.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.utils.ContactPermissionUtils

internal class ContactPermissionStartAction : PrioritizedTaskQueue(JobType.NORMAL) {
    override suspend fun onFinish(activity: AppCompatActivity) {
        if (activity.applicationContext?.let { ContactPermissionUtils.shouldCountAppStarts(it) } == true) {
            val firstStartStore = ServiceLocator.getStore("firststart")
            // A missing entry counts as 0, so the first counted start stores "1".
            var conditionAppStartCount = firstStartStore.get("contacts_permission_app_start_count")?.toInt() ?: 0
            firstStartStore.put("contacts_permission_app_start_count", (++conditionAppStartCount).toString())
        }
    }
}
