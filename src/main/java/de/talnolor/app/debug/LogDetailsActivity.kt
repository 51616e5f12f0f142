/*
 * Shows one logged request and its response on a two-tab screen. When the intent carries a log
 * entry timestamp, loading starts in the activity's lifecycle scope while the tabs, the pager
 * adapter and the tab listeners are set up. The options menu offers a full and a compact share
 * through the view model. Screen transitions are switched off on both pause and resume.
 */
package de.talnolor.app.debug

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import kotlinx.coroutines.launch
import app.core.RequestLogLoader
import app.core.RequestLogViewModel
import app.core.LogDetailsTabListener
import app.core.TabPagerAdapter

class LogDetailsActivity : AppCompatActivity() {

    private val viewModel: RequestLogViewModel by viewModels()

    private val tabsLazy = lazy { findViewById<TabLayout>(R.id.tabs_log_details) }
    private val tabs: TabLayout? by tabsLazy

    private val pagerLazy = lazy { findViewById<ViewPager>(R.id.pager_log_details_view) }
    private val pager: ViewPager? by pagerLazy

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        setContentView(R.layout.haf_activity_log_details)

        // Without the extra nothing is loaded; if the extra is present but getStringExtra yields
        // null, the loader gets an empty timestamp instead.
        if (intent.hasExtra("logEntryTimestamp")) {
            val logEntryTimestamp: String = intent.getStringExtra("logEntryTimestamp") ?: ""

            // lifecycleScope cancels this coroutine when the activity is destroyed, so a load that
            // is still running at that point is cancelled.
            lifecycleScope.launch {
                RequestLogLoader(this@LogDetailsActivity, logEntryTimestamp).load()
            }
        }

        // Setup the tabs
        tabs?.addTab(tabs!!.newTab().setText(R.string.haf_log_request_title))
        tabs?.addTab(tabs!!.newTab().setText(R.string.haf_log_response_title))
        tabs?.tabGravity = TabLayout.GRAVITY_FILL

        // setup the tab pager with the tabs
        pager?.adapter = TabPagerAdapter(supportFragmentManager)
        // Keeps the selected tab in step with pager swipes; tab taps go to LogDetailsTabListener,
        // which is registered on the next call.
        pager?.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))

        // finally setup the tab listener
        tabs?.addOnTabSelectedListener(LogDetailsTabListener(this@LogDetailsActivity))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the share items into the given menu; returning true makes the menu show.
        val inflater = MenuInflater(this)
        inflater.inflate(R.menu.haf_logs_details, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The second argument selects the compact share (true), and share's result is
            // returned as the handled flag.
            R.id.menu_share -> {
                viewModel.share(this@LogDetailsActivity, false)
            }
            R.id.menu_logs_share_compact -> {
                viewModel.share(this@LogDetailsActivity, true)
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Passing 0 for both the enter and the exit animation makes the switch happen with no
        // transition.
        overridePendingTransition(0, 0)
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(0, 0)
    }

    companion object {
        /**
         * These static accessors let outside code reach the private pager and the view model
         * created by the viewModels delegate.
         */
        @JvmStatic
        fun getPager(activity: LogDetailsActivity): ViewPager? = activity.pager

        @JvmStatic
        fun getViewModel(activity: LogDetailsActivity): RequestLogViewModel = activity.viewModel
    }
}
