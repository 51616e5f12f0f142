/*
 * Builds a four-tab debug screen: once the layout is set, it adds the tab labels, gives the pager
 * its adapter, makes pager swipes update the selected tab, and hands tab selections to
 * DebugInfoTabListener with this activity.
 */
package de.talnolor.app.debug

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import app.core.DebugInfoTabListener
import app.core.TripPagerAdapter

class DebugInfoActivity : AppCompatActivity() {

    /**
     * The lookup runs on first access and caches its result, so the first read must come after
     * setContentView in onCreate.
     */
    private val tabsLazy = lazy { findViewById<TabLayout>(R.id.tabs_debug_info) }
    private val tabs: TabLayout? by tabsLazy

    private val pagerLazy = lazy { findViewById<ViewPager>(R.id.pager_debug_info) }
    private val pager: ViewPager? by pagerLazy

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)

        setContentView(R.layout.haf_activity_debuginfo)

        tabs?.apply {
            addTab(tabs!!.newTab().setText(R.string.haf_debuginfo_logging))
            addTab(tabs!!.newTab().setText(R.string.haf_debuginfo_runtime))
            addTab(tabs!!.newTab().setText(R.string.haf_debuginfo_build_info))
            addTab(tabs!!.newTab().setText(R.string.haf_debuginfo_lib_versions))
            tabGravity = TabLayout.GRAVITY_FILL
            // The adapter is attached only when the tab view was found, because this line sits
            // inside the tabs?.apply block.
            pager?.adapter = TripPagerAdapter(supportFragmentManager)
        }

        pager?.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(tabs)
        )

        tabs?.apply {
            addOnTabSelectedListener(DebugInfoTabListener(this@DebugInfoActivity))
        }
    }

    companion object {
        /**
         * Gives static callers access to the otherwise private pager.
         */
        @JvmStatic
        fun getPager(activity: DebugInfoActivity): ViewPager? = activity.pager
    }
}
