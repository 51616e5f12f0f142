/*
 * Abstract tabbed fragment that inflates a layout and connects its view pager to the tabs a
 * subclass supplies. The layout id, pager id and tab style come from arguments built by
 * createArguments. They are read lazily, so the arguments must be set before the view is created.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.ui.view.TabbedViewPagerHelper
import de.talnolor.ui.view.TabbedViewPagerHelper.TabStyle

abstract class TabbedPagerFragment : BaseScreenFragment() {
    /**
     * requireArguments throws if no arguments were set. Being lazy, this is read on first use and
     * then cached.
     */
    private val layoutIdLazy = lazy {
        requireArguments()
            .getInt(TabbedPagerArgs.EXTRA_LAYOUT_ID)
    }
    private val viewPagerIdLazy = lazy {
        requireArguments()
            .getInt(TabbedPagerArgs.EXTRA_VIEWPAGER_ID)
    }
    /**
     * Built once per fragment instance. A missing tab style makes the cast throw, because TabStyle
     * is non-null here.
     */
    private val tabHelperLazy = lazy {
        TabbedViewPagerHelper(
            this,
            requireArguments().get(TabbedPagerArgs.EXTRA_TAB_STYLE) as TabStyle
        )
    }

    private fun selectTab(i: Int) {
        tabHelperLazy.value.selectTab(i)
    }

    /**
     * Posting delays selection until the view has processed its queued work. requireView throws if
     * no view exists yet.
     */
    fun scrollToTab(i: Int) {
        requireView().post { selectTab(i) }
    }

    final override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
    }

    final override fun onCreateView(
        layoutInflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = layoutInflater.inflate(layoutIdLazy.value, container, false)
        val tabHelper = tabHelperLazy.value
        // The subclass's tabs getter is read anew each time the view is created.
        tabHelper.setup(inflate, viewPagerIdLazy.value, tabs)
        tabHelper.enableSelectionSave()
        return inflate
    }

    abstract val tabs: MutableList<CombinedRequestConfig>

    object TabbedPagerArgs {
        const val EXTRA_LAYOUT_ID = "EXTRA_LAYOUT_ID"
        const val EXTRA_VIEWPAGER_ID = "EXTRA_VIEWPAGER_ID"
        const val EXTRA_TAB_STYLE = "EXTRA_TAB_STYLE"

        @JvmStatic
        fun createArguments(layoutId: Int, viewPagerId: Int): Bundle {
            // This path always stores TEXT as the tab style.
            val tabStyle: TabStyle = TabStyle.TEXT
            val arguments = Bundle()
            arguments.putInt(EXTRA_LAYOUT_ID, layoutId)
            arguments.putInt(EXTRA_VIEWPAGER_ID, viewPagerId)
            arguments.putSerializable(EXTRA_TAB_STYLE, tabStyle)
            return arguments
        }
    }
}
