/*
 * Assembles a PushChangeFlags request from AppConfig once the queued task finishes, then sends it
 * from the activity's lifecycle coroutine scope. Flags C, D and F depend on configuration, while E
 * and G are always set. Each comma separated entry under SERVER_INFO_KEYS is added as an item.
 */
package app.core

import android.text.TextUtils

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import de.talnolor.app.menu.NavigationActionProvider

import kotlinx.coroutines.launch

class ServerInfoLoader : PrioritizedTaskQueue(JobType.HIGH) {
    private val configKey = "SERVER_INFO_KEYS"

    override suspend fun onFinish(activity: AppCompatActivity) {
        val config = AppConfig.getInstance()
        val request = PushChangeFlags()
        // Any mode other than 1 also clears the repository configuration.
        if (config.getConnectionGroupMode() != 1) {
            TalnolorServerInfoRepository.clearConfiguration()
            request.setFlagC()
        }
        // The config value holds a comma separated list of server info keys
        if (config.hasKey(configKey) && !TextUtils.isEmpty(config.getString(configKey, null))) {
            val s = config.getString(configKey, null)
            // Entries are not trimmed, so "a,,b" adds "a", an empty key, then "b".
            for (s1 in s.split(",")) {
                request.addItem(s1)
            }
        }
        if (AppConfig.getInstance().getBoolean("EVENT_CATEGORY_FILTER_ENABLED", true) && NavigationActionProvider.getAction("events") != null) {
            request.setFlagD()
        }
        val mapConfig = AppConfig.getInstance()
        if (mapConfig.getBoolean("MAP_USE_SERVER_LAYERS", false)) {
            request.setFlagF()
        }
        request.setFlagE()
        request.setFlagG()

        // Tied to the activity's lifecycle scope, so the send is cancelled if the activity is
        // destroyed first.
        activity.lifecycleScope.launch { RequestSender.send(activity, request) }
    }
}
