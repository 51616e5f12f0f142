/*
 * Binds a TabLayout and a ViewPager2 to a list of CombinedRequestConfig entries, where each page
 * is the entry's own screen fragment and each tab is labelled from its code. setup must run first,
 * because it assigns the tab list that the selection, saving and listener code read. It installs
 * the adapter and mediator and restores the last selected tab from the "tabhost" store, using a
 * key built from the tab names. When the owner's view is destroyed, it writes the current tab name
 * back under that key. Subclasses hook in through onViewCreated and onTalnolorViewAttached, and
 * setOnTabChangeListener reports tab names until the given lifecycle owner is destroyed.
 */
package de.talnolor.ui.view

import android.view.View

import androidx.annotation.CallSuper
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import app.core.BaseScreenFragment
import app.core.CombinedRequestConfig
import app.core.ServiceLocator

import de.talnolor.android.R

// a base class for displaying TalnolorViews in tabs
open class TabbedViewPagerHelper @JvmOverloads constructor(
    protected val owner: Fragment,
    private val tabStyle: TabStyle = TabStyle.TEXT,
    private val customViewRes: Int? = null
) {

    /**
     * This is applied to the pager only inside setup, so changing it afterwards does not affect a
     * pager that is already set up.
     */
    var userInputEnabled = false

    var tabLayout: TabLayout? = null

    var viewPager: ViewPager2? = null

    /**
     * This is assigned only in setup. The callback and saveSelection read it directly, so using
     * them before setup throws.
     */
    private lateinit var tabs: List<CombinedRequestConfig>

    /**
     * This flag gates both the restore in setup and the write in saveSelection.
     */
    var rememberSelection: Boolean = true

    /** Whether a new tab change listener is told the current tab at once. */
    var needInitialNotify = true

    fun enableSelectionSave() {
        rememberSelection = true
    }

    fun setVisibility(visibility: Int) {
        tabLayout?.visibility = visibility
        viewPager?.visibility = visibility
    }

    /**
     * The getter returns -1 while there is no pager, for example before setup or when viewPagerId
     * matched nothing. The setter jumps to the page without smooth scrolling.
     */
    var currentItem: Int
        get() = viewPager?.currentItem ?: -1
        set(value) {
            viewPager?.setCurrentItem(value, false)

        }

    fun selectTab(i: Int) {
        currentItem = i
    }

    /**
     * Gives the name of the tab on the current page, or null when there is no pager or the
     * position has no tab.
     */
    val selectedTag
        get() = viewPager?.let { tabs.getOrNull(it.currentItem)?.name }

    @CallSuper
    open fun onViewCreated(view: View) {}

    @CallSuper
    open fun onTalnolorViewAttached(talnolorView: BaseScreenFragment) {}

    fun setup(rootView: View, @IdRes viewPagerId: Int, tabs: List<CombinedRequestConfig>) {
        // Using the view lifecycle means the selection is saved each time the fragment's view is
        // destroyed, so a recreated view can restore it.
        owner.viewLifecycleOwner.lifecycle.apply {
            // onViewCreated is deferred until the view lifecycle is first resumed, which is after
            // the rest of setup has run.
            coroutineScope.launchWhenResumed {
                onViewCreated(owner.requireView())
            }
            addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        saveSelection(this@TabbedViewPagerHelper)
                        removeObserver(this)
                    }
                }
            })
        }

        this.tabs = tabs
        this.tabLayout = rootView.findViewById(R.id.tabs)
        this.viewPager = rootView.findViewById(viewPagerId)

        // If either the pager or a view with id R.id.tabs is missing, nothing below runs and no
        // adapter is set.
        viewPager?.let { pager ->
            tabLayout?.let { tabLayout ->
                tabLayout.visibility = if (tabs.size > 1) View.VISIBLE else View.GONE
                pager.setPageTransformer(null)
                pager.setUserInputEnabled(userInputEnabled)

                pager.adapter = TabPagerAdapter(tabs, this, owner)
                // The selection is kept by saveSelection; the pager's own state names pages removed with the old view.
                pager.isSaveEnabled = false

                // autoRefresh true rebuilds the tabs when the adapter changes, and smoothScroll
                // false makes tab clicks jump straight to the page.
                TabLayoutMediator(tabLayout, pager, true, false) { tab: TabLayout.Tab, i: Int ->
                    configureTab(this, tabs, tab, i)
                }.attach()

                // The custom views are applied after attach, because the tabs exist only once the
                // mediator has populated them.
                customViewRes?.let { resId ->
                    (0 until tabLayout.tabCount).forEach { tabLayout.getTabAt(it)?.setCustomView(resId) }
                }

                // restore the tab that was selected last time for this set of tabs
                if (rememberSelection) {
                    ServiceLocator.getStore("tabhost").let {
                        // For tabs named "a" and "b" the key is "tab|a|b", so any helper with the
                        // same names in the same order shares one remembered selection.
                        // saveSelection builds the identical key.
                        val selectorId = "tab|${tabs.joinToString("|") { it.name }}"

                        if (it.hasKey(selectorId)) {
                            val tag = it.get(selectorId)
                            val index = tabs.indexOfFirst { it.name == tag }
                            currentItem = index
                        }
                    }
                }
            }
        }
    }

    fun setOnTabChangeListener(lifecycleOwner: LifecycleOwner, tabChangeListener: (String) -> Unit) {
        TabChangeCallback(tabChangeListener, this).let { tabChangeCallback ->
            viewPager?.let { viewPager ->
                viewPager.registerOnPageChangeCallback(tabChangeCallback)
                // When the flag is set, the listener is called at once with the name of the page
                // currently shown.
                if (needInitialNotify) tabChangeCallback.onPageSelected(viewPager.currentItem)
            }

            // Unregistering is tied to the lifecycleOwner passed in, which need not be the owner
            // fragment's view lifecycle.
            lifecycleOwner.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(sourceOwner: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        viewPager?.unregisterOnPageChangeCallback(tabChangeCallback)
                        sourceOwner.lifecycle.removeObserver(this)
                    }
                }
            })
        }
    }

    private class TabPagerAdapter(private val tabs: List<CombinedRequestConfig>, private val helper: TabbedViewPagerHelper, fragment: Fragment) : FragmentStateAdapter(fragment) {
        /**
         * Item ids come from the identity of each screen instance, so a page keeps its id for as
         * long as the same fragment object sits in the list. containsItem must use the same
         * formula.
         */
        override fun getItemId(position: Int) = System.identityHashCode(tabs[position].screen).toLong()

        override fun containsItem(itemId: Long) = tabs.any { System.identityHashCode(it.screen).toLong() == itemId }

        override fun getItemCount() = tabs.size

        override fun createFragment(position: Int) =
            tabs[position].let {
                // Returns the config's own talnolorView instance, with dialog behaviour switched off
                // because it is shown as a page.
                it.screen.also { fragment ->
                    fragment.disableDialogFunctionality()
                    // The subclass hook runs once the created page is first resumed.
                    fragment.lifecycleScope.launchWhenResumed {
                        helper.onTalnolorViewAttached(fragment)
                    }
                }
            }
    }

    private class TabChangeCallback(val tabChangeListener: (String) -> Unit, val helper: TabbedViewPagerHelper) : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            // The pager position is turned into a tab name, so listeners receive names rather than
            // indices.
            helper.tabs[position].name.let { tabChangeListener(it) }
        }
    }

    enum class TabStyle {
        TEXT,
        ICON,
        CUSTOM,
        HOME_MODULE
    }


    companion object {
        /**
         * In ICON style the code becomes only the tab's content description, while every other
         * style shows it as text. An icon is taken from flags when it is non-zero and the style is
         * not TEXT, so CUSTOM and HOME_MODULE also get icons.
         */
        fun configureTab(helper: TabbedViewPagerHelper, tabs: List<CombinedRequestConfig>, tab: TabLayout.Tab, position: Int) {
            if (helper.tabStyle == TabStyle.ICON) {
                tab.setContentDescription(tabs[position].code)
            } else {
                tab.setText(tabs[position].code)
            }

            val flags = tabs[position].flags
            if (flags != 0 && helper.tabStyle != TabStyle.TEXT) {
                tab.setIcon(flags)
            }
        }

        /**
         * This writes selectedTag under the same joined-name key that setup reads, and writes even
         * a null tag when there is no current tab.
         */
        fun saveSelection(helper: TabbedViewPagerHelper) {
            if (helper.rememberSelection) {
                val tag = helper.selectedTag
                ServiceLocator.services.createBadge("tabhost").let {
                    val selectorId = "tab|${helper.tabs.joinToString("|") { it.name }}"
                    it.put(selectorId, tag)
                }
            }
        }

    }
}
