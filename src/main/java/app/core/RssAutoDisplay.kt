/*
 * Runs when the RSS sync job finishes and shows the newest RSS item in a dialog. onFinish first
 * attaches, on the main thread, an event observer that only passes finished-update events. It then
 * starts a repository refresh in the activity's lifecycle scope. A finished event leads
 * showIfReady to read the latest item once and open it unless the activity is finishing.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.rss.RssItem
import de.talnolor.utils.livedata.observeEventUntil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Task that shows the latest RSS item in a dialog once the RSS update has finished.
 */
class RssAutoDisplay : PrioritizedTaskQueue(JobType.RSS_SYNC) {

    override suspend fun onFinish(activity: AppCompatActivity) {
        super.onFinish(activity)
        val rssRepository = RssRepository.getInstance()
        withContext(Dispatchers.Main) {
            rssRepository.getEventLiveData().observeEventUntil(activity, "AutoDisplayRss", DataAvailableFilter) {
                showIfReady(rssRepository, activity, this@RssAutoDisplay, it)
            }
        }
        // Launched after the observer is attached, so the finished event of this refresh already
        // has a listener waiting.
        activity.lifecycleScope.launch {
            rssRepository.refresh(activity)
        }
    }

    private object DataAvailableFilter : (RssUpdateEvent) -> Boolean {
        override fun invoke(event: RssUpdateEvent): Boolean = event is RssUpdateEvent.RssUpdateFinished
    }

    /**
     * Shows the given [item] in a dialog unless [activity] is finishing.
     */
    private fun showRssItem(item: RssItem, activity: AppCompatActivity) {
        if (activity.isFinishing) return
        NewsItemFragment.Helpers.showItemDialog(activity, item)
    }


    private fun showIfReady(rssRepository: RssRepository, activity: AppCompatActivity, task: RssAutoDisplay, event: RssUpdateEvent) {
        if (event is RssUpdateEvent.RssUpdateFinished) {
            val data = rssRepository.latestItemLiveData
            data.observe(activity, object : Observer<RssItem?> {
                override fun onChanged(item: RssItem?) {
                    // Removed on the first emission, so at most one dialog opens per finished
                    // event; a null first value shows nothing.
                    data.removeObserver(this)
                    if (item != null) {
                        task.showRssItem(item, activity)
                    }
                }
            })
        }
    }

}
