/*
 * Displays a swipeable pager of navigation pages for the connection whose index is passed in the
 * arguments, and keeps that pager in sync with the view model. onViewCreated wires the pager,
 * adapter and page indicator first. It then starts two collectors that run while the view is
 * STARTED: one turns each location emission into page models and header text, the other refreshes
 * the adapter once a minute. onResume replays the current page to pageListener so the tooltip for
 * that page appears, which relies on pager having been set in onViewCreated.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import de.talnolor.android.R
import de.talnolor.ui.view.CirclePageIndicator

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shows the actual navigation.
 */
class KidsNavigateFragment : BaseScreenFragment() {

    companion object {

        @JvmStatic
        fun newInstance(connectionIndex: Int) = KidsNavigateFragment().apply {
            // onViewCreated reads this key back, so both places must use the same string.
            arguments = bundleOf("ARG_CONNECTION_INDEX" to connectionIndex)
        }

        /**
         * Read once when the companion is first initialized, so every instance shares this value
         * for the life of the process.
         */
        private val mapEnabled = AppConfig.instance.getBoolean("KIDSAPP_MAP_ENABLED", false)

        @JvmStatic
        fun isMapEnabled() = mapEnabled

    }

    private val viewModel by createViewModelLazy(
        KidsNavigateViewModel::class,
        FragmentViewModelLazy(this, "kids"),
        factoryProducer = ScopedViewModelFactoryProducer(this)
    )

    /**
     * The view references below stay null until onViewCreated assigns them.
     */
    private var headerText: TextView? = null
    private var pager: ViewPager? = null
    private var pagerAdapter: KidsNavigatePagerAdapter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Menu actions and title are set up on attach, before any view exists.
        enableDefaultMenuActions()

        setTitle(getString(R.string.haf_kids_navigate_screen_title))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.haf_screen_kids_app_navigate, container, false)
    }

    override fun onResume() {
        super.onResume()

        val view = requireView()
        // If a completed layout is already in place, the current page is replayed at once;
        // otherwise replay waits for the next layout pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested) {
            pager?.currentItem?.let {
                // Selecting and then reporting IDLE is needed because onPageScrollStateChanged
                // only acts once a page is selected and scrolling is idle.
                pageListener.onPageSelected(it)
                pageListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
            }
            return
        }
        view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                // Removing itself first makes the replay run once per resume, not on every later
                // layout change.
                v.removeOnLayoutChangeListener(this)
                pager?.currentItem?.let {
                    pageListener.onPageSelected(it)
                    pageListener.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE)
                }
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // getInt yields 0 when the key is absent.
        val cIndex = requireArguments().getInt("ARG_CONNECTION_INDEX")

        headerText = view.findViewById(R.id.kidsapp_navigate_text_tmt_header)

        val view_pager = view.findViewById<ViewPager>(R.id.navigation_swipe)
        val adapter = KidsNavigatePagerAdapter()
        adapter.setListener(pagerCallbacks)
        pagerAdapter = adapter
        view_pager.adapter = adapter

        val indicator = view.findViewById<CirclePageIndicator>(R.id.navigation_page_indicator)
        // The indicator is optional in the layout and is only bound when present.
        if (indicator != null) {
            indicator.setViewPager(view_pager)
        }

        view_pager.addOnPageChangeListener(pageListener)
        pager = view_pager

        val connectionFlow = viewModel.observeLocation(cIndex)

        viewLifecycleOwner.lifecycleScope.launch {
            // Collect the flow only while the view lifecycle is at least STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // collectLatest cancels any unfinished handling of an older emission when a newer
                // one arrives.
                connectionFlow.collectLatest { connectionData ->
                    pagerAdapter?.let {
                        // Every emission rebuilds all page models from the connection rather than
                        // patching the existing ones.
                        val theViewModels = ViewModelBuilder(requireContext(), connectionData.connection).build()
                        it.setViewModels(theViewModels)
                    }
                    headerText?.let {
                        it.text = resources.getString(R.string.haf_kids_navigate_header_prefix, connectionData.connection.getToStop().location.name)
                    }

                    if (isMapEnabled()) {
                        // This runs on each emission while the map is enabled, not only on the
                        // first one.
                        addSimpleMenuAction(R.string.haf_action_kids_mobility_map, R.drawable.haf_action_mobility_map, 0) {
                            openMap(getViewNavigator(), this@KidsNavigateFragment, connectionData.connection)
                        }
                    }
                }
            }
        }

        // Start coroutine that waits for the lifecycle becoming STARTED(!) and then
        // asks pagerAdapter every minute to refresh its contents.
        viewLifecycleOwner.lifecycleScope.launch {
            // The loop is cancelled when the view drops below STARTED and restarts from the top on
            // return, so a refresh happens immediately on every start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    while (true) {
                        withContext(Dispatchers.IO) {
                            // Refreshing runs off the main thread; the 60000 ms delay afterwards
                            // spaces refreshes one minute apart.
                            pagerAdapter?.refreshAll()
                        }
                        delay(60000)
                    }
                }
            }
        }
    }

    private var pagerCallbacks = PagerCallbacks()

    inner class PagerCallbacks : KidsNavigatePagerAdapter.PageListener {
        override fun onViewModelSelected(viewModel: ListItemModel) {
            // Without alternative journeys no dialog is shown.
            val journeys = viewModel.journeys ?: return
            // The dialog provides the container, so the list is inflated without a parent.
            val recyclerView = (LayoutInflater.from(context).inflate(R.layout.haf_dialog_alternative_journeys, null, false) as RecyclerView).apply {
                adapter = AlternativeJourneyAdapter(journeys)
            }
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.haf_kids_navigate_dialog_title_alternatives)
                .setView(recyclerView)
                .setPositiveButton(R.string.haf_ok, null)
                .show()
        }

        override fun onPrevious() {
            pager?.let {
                // At page 0 this does nothing, so the pager never goes below the first page.
                if (it.currentItem > 0) {
                    it.currentItem = it.currentItem - 1
                }
            }
        }

        override fun onNext() {
            pager?.let {
                // With 3 pages, currentItem 2 fails 2 < 2 and stays on the last page.
                val itemCount = it.adapter?.count ?: return
                if (it.currentItem < itemCount - 1) {
                    it.currentItem = it.currentItem + 1
                }
            }
        }

        override fun onFinish() {
            // Returns to the back-stack entry named "bottom".
            getViewNavigator().popBackStack("bottom")
        }
    }

    private var pageListener = PageChangeListener()

    inner class PageChangeListener : ViewPager.SimpleOnPageChangeListener() {
        // -1 marks that no state or page has been reported yet.
        var scrollState = -1
        var selectedPage = -1

        override fun onPageScrollStateChanged(state: Int) {
            scrollState = state
            synchronized(this) {
                val tooltipBuilder = tooltipBuilder ?: return
                if (selectedPage >= 0 && scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    val itemKey = pagerAdapter!!.prepareItem(selectedPage).key
                    if (itemKey != null) {
                        // The tag is the key up to its first "@"; for example, "step@3" yields
                        // "step", and tooltips are targeted by that tag and the full key.
                        val tag = itemKey.substring(0, itemKey.indexOf("@"))
                        tooltipBuilder.clearAll().addTargetedByTag(tag, itemKey).showNextTooltip()
                    } else {
                        tooltipBuilder.dismissCurrent()
                    }
                }
            }
        }

        override fun onPageSelected(position: Int) {
            selectedPage = position
        }
    }

}
