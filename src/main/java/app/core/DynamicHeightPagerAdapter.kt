/*
 * Base pager adapter that tells its DynamicHeightViewPager which page view is now primary.
 * Subclasses cannot override this step, and the item their instantiateItem returns must itself be
 * the page View, or the cast below fails.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import de.talnolor.ui.view.DynamicHeightViewPager

abstract class DynamicHeightPagerAdapter : PagerAdapter() {
    final override fun setPrimaryItem(container: ViewGroup, position: Int, item: Any) {
        super.setPrimaryItem(container, position, item)
        // The check runs after the superclass call, so a pager of any other type fails with
        // IllegalArgumentException on the first primary page.
        if (container !is DynamicHeightViewPager) {
            throw IllegalArgumentException("ViewPager must be an instance of ${DynamicHeightViewPager::class.java.name}")
        }
        container.currentView = item as View
    }
}
