/*
 * Shows content from a MapFlyout provider in a sliding panel pinned to the bottom of this view: a
 * header, optional expandable content (either a fragment or a plain view) and a footer. show()
 * applies a provider at once, or parks it in pendingProvider/pendingState when no host is started
 * or when the visible panel must first slide out; the panel's HIDDEN callback then replays the
 * parked show. observeHost ties this to a host fragment: ON_START supplies the lifecycle owner and
 * child fragment manager and replays parked work, and ON_STOP clears them and cancels timers.
 * Three panel slide listeners react to state changes by notifying listeners and the provider,
 * swapping fragments and toggling accessibility. While the panel is open, a handler callback
 * reposts itself every 60 seconds and calls the provider's onAutoCollapse.
 */
package de.talnolor.maps.flyout

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import de.talnolor.android.R
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import de.talnolor.tracking.Webbug
import de.talnolor.utils.ViewUtils
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

/**
 * Positions only the sliding panel, with its bottom on this view's bottom and its height taken
 * from the current HeightConstraint.
 */
class Flyout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    companion object {

        /**
         * Interval between auto-collapse checks. Each check that finds the panel open reschedules
         * itself, so the provider is prompted once a minute for as long as the flyout stays
         * visible.
         */
        private val AUTO_COLLAPSE_DELAY: Long = TimeUnit.SECONDS.toMillis(60)
    }

    /**
     * Public mirror of the panel library's states, with HIDDEN reported as CLOSED. autoCollapse
     * compares ordinals against CLOSED, so CLOSED must stay the first constant.
     */
    enum class State {
        CLOSED,
        COLLAPSED,
        ANCHORED,
        EXPANDED,
        DRAGGING
    }

    /**
     * onHidden fires from hide() only when no provider is waiting to replace the current one.
     * onSlide fires on every slide step and state change while the host is started.
     */
    interface FlyoutListener {

        fun onHidden()

        fun onSlide(
            flyout: Flyout,
            state: State,
            contentHeight: Int
        )

        fun onProviderShown(
            flyout: Flyout,
            provider: MapFlyout
        )
    }

    /**
     * Empty defaults so callers override only what they need. addListener accepts only this type.
     */
    open class FlyoutListenerAdapter : FlyoutListener {
        override fun onHidden() {}
        override fun onSlide(flyout: Flyout, state: State, contentHeight: Int) {}
        override fun onProviderShown(flyout: Flyout, provider: MapFlyout) {}
    }

    // The layout has to be inflated before the views below are looked up
    init {
        inflate(context, R.layout.haf_view_flyout, this)
    }

    private val slidingPanel: SlidingUpPanelLayout = ViewUtils.hafRequireViewById(this, R.id.view_flyout_slider)
    private val contentContainer: ViewGroup = ViewUtils.hafRequireViewById(this, R.id.view_flyout_content_container)
    /**
     * The handle and both dividers are optional lookups. When one is absent, its visibility update
     * is skipped.
     */
    private val handleView: View? = findViewById(R.id.view_flyout_handle)
    private val headerContainer: ViewGroup = ViewUtils.hafRequireViewById(this, R.id.view_flyout_header_content_container)
    private val expandableDivider: View? = findViewById(R.id.view_flyout_expandable_content_divider)
    private val expandableContainer: ViewGroup = ViewUtils.hafRequireViewById(this, R.id.view_flyout_expandable_content_container)
    private val footerDivider: View? = findViewById(R.id.view_flyout_footer_divider)
    private val footerContainer: ViewGroup = ViewUtils.hafRequireViewById(this, R.id.view_flyout_footer_container)

    /**
     * Non-null only between the host's ON_START and ON_STOP. A null owner makes show() park the
     * provider, and a null manager makes every fragment transaction silently do nothing.
     */
    private var lifecycleOwner: LifecycleOwner? = null
    private var fragmentManager: FragmentManager? = null

    private var currentProvider: MapFlyout? = null
    /**
     * Carries both the repeating auto-collapse callback and the deferred show posted after a hide.
     * removeCallbacksAndMessages(null) cancels both together.
     */
    private val handler: Handler = Handler()
    private val listeners: ArrayList<FlyoutListener> = ArrayList()

    /**
     * Set together when show() cannot apply a provider yet. While pendingState is non-null,
     * expand() and collapse() rewrite it instead of moving the panel, so the replayed show opens
     * in the last requested state.
     */
    private var pendingProvider: MapFlyout? = null
    private var pendingState: State? = null

    private var heightConstraint: HeightConstraint = HeightConstraint.DEFAULT_CONSTRAINT

    /**
     * Turns the height available to this view into the exact height given to the sliding panel.
     */
    abstract class HeightConstraint {
        companion object {
            val DEFAULT_CONSTRAINT = PercentConstraint()
        }

        abstract fun resolveHeight(height: Int, context: Context): Int

        /**
         * For example, 2000 px available at the default 0.75 gives a 1500 px panel.
         */
        data class PercentConstraint(val heightFraction: Float = 0.75f) : HeightConstraint() {
            override fun resolveHeight(height: Int, context: Context) = (height * heightFraction).roundToInt()

            override fun toString() = "Percent(heightFraction=$heightFraction)"
        }

        /**
         * Leaves a fixed gap above the panel, so 2000 px available with a margin of 200 gives an
         * 1800 px panel.
         */
        data class MarginConstraint(val margin: Int) : HeightConstraint() {
            override fun resolveHeight(height: Int, context: Context) = height - margin

            override fun toString() = "MarginTop(margin=$margin)"
        }
    }

    /**
     * Listeners run in registration order on each state change. The panel starts HIDDEN, so
     * getState() reports CLOSED until the first show.
     */
    init {
        slidingPanel.addPanelSlideListener(ProviderSlideListener())
        slidingPanel.addPanelSlideListener(AccessibilitySlideListener())
        slidingPanel.addPanelSlideListener(FragmentSlideListener())
        slidingPanel.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
    }

    /**
     * Pins the panel to the bottom edge. With this view 2000 px tall and the panel measured at
     * 1500 px, the panel spans 500 to 2000.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val height = bottom - top
        slidingPanel.layout(0, height - slidingPanel.measuredHeight, right - left, height)
    }

    // A touch above the shown panel is left to the map and its buttons under the flyout.
    override fun dispatchTouchEvent(ev: MotionEvent) =
        !(ev.actionMasked == MotionEvent.ACTION_DOWN && ev.y < slidingPanel.top + slidingPanel[1].top) && super.dispatchTouchEvent(ev)

    /**
     * Takes the spec sizes whatever their mode, and gives the panel exactly the full width and the
     * constrained height.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)

        slidingPanel.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(heightConstraint.resolveHeight(height, context), MeasureSpec.EXACTLY)
        )
        setMeasuredDimension(width, height)
    }

    /**
     * Also gates handle clicks, because onHandleClicked returns early when touch is disabled.
     */
    fun setDraggable(draggable: Boolean) {
        slidingPanel.isTouchEnabled = draggable
    }

    /**
     * Sets the [HeightConstraint] used by this flyout.
     */
    fun setMaxExpandHeightConstraint(heightConstraint: HeightConstraint) {
        // Both constraints are data classes, so an equal constraint is a no-op.
        if (this.heightConstraint == heightConstraint) return
        this.heightConstraint = heightConstraint
        // Re-measures and re-lays out straight away using this view's current size, instead of
        // waiting for the next layout pass.
        slidingPanel.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(this.heightConstraint.resolveHeight(height, context), MeasureSpec.EXACTLY)
        )
        slidingPanel.layout(0, height - slidingPanel.measuredHeight, width, height)
    }

    fun expand() {
        // A non-null pendingState means a show is queued, so the request is stored for it instead
        // of moving the panel now.
        if (pendingState == null) {
            slidingPanel.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
        } else {
            pendingState = State.EXPANDED
        }
    }

    /**
     * Prefers the queued provider, so the refresh methods and auto-collapse target the provider
     * about to be shown.
     */
    fun getProvider(): MapFlyout? = pendingProvider ?: currentProvider

    fun getState() = when (slidingPanel.panelState) {
        SlidingUpPanelLayout.PanelState.EXPANDED -> State.EXPANDED
        SlidingUpPanelLayout.PanelState.COLLAPSED -> State.COLLAPSED
        SlidingUpPanelLayout.PanelState.ANCHORED -> State.ANCHORED
        SlidingUpPanelLayout.PanelState.HIDDEN -> State.CLOSED
        SlidingUpPanelLayout.PanelState.DRAGGING -> State.DRAGGING
    }

    private fun scheduleAutoCollapse() {
        handler.postDelayed({ autoCollapse() }, AUTO_COLLAPSE_DELAY)
    }

    /**
     * Any state after CLOSED in the enum counts as open. The callback reschedules before prompting
     * the provider, and stops repeating once the panel is hidden.
     */
    private fun autoCollapse() {
        if (getState() > State.CLOSED) {
            scheduleAutoCollapse()
            getProvider()?.onAutoCollapse()
        }
    }

    /**
     * Handles three cases. A provider fragment is added only if the panel is already EXPANDED
     * (otherwise FragmentSlideListener adds it on expansion) and the header becomes the drag view.
     * A plain view is added and drags from the header or the content. With neither, the content
     * container drags. Nested scrolling is enabled only for a plain view outside the header.
     */
    fun updateExpandedContent(provider: MapFlyout) {
        with(expandableContainer) {
            expandableDivider?.visibility = if (provider.isExpandable()) View.VISIBLE else View.GONE
            visibility = if (provider.isExpandable()) View.VISIBLE else View.GONE
            // Removes the fragment of the previous provider
            currentProvider?.fragment()?.let {
                fragmentManager?.run {
                    // This must run before currentProvider is reassigned in show(), or the old
                    // provider's fragment would stay attached.
                    beginTransaction().remove(it).commitNowAllowingStateLoss()
                }
            }
            // Clears the old provider's plain view. A fragment view has already been removed by
            // the transaction above.
            removeAllViews()
            provider.fragment()?.let { fragment ->
                if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                    fragmentManager?.run {
                        beginTransaction().add(id, fragment).commitNowAllowingStateLoss()
                    }
                }
                setupDragHandle(this@Flyout.findViewById<View>(R.id.view_flyout_header_container)!!, provider)
                slidingPanel.isNestedScrollingEnabled = false
            } ?: provider.getExpandedContent(this)?.let {
                addView(ViewUtils.stripFromParent(it))
                setupDragHandle(
                    if (provider.isContentInHeader()) this@Flyout.findViewById<ViewGroup>(R.id.view_flyout_header_container)!! else contentContainer,
                    provider
                )
                slidingPanel.isNestedScrollingEnabled = !provider.isContentInHeader()
            } ?: {
                setupDragHandle(contentContainer, provider)
            }.invoke()
        }
    }

    /**
     * Ignores providers that are neither shown nor queued.
     */
    fun refreshExpandedContent(provider: MapFlyout) {
        if (getProvider() == provider) {
            updateExpandedContent(provider)
        }
    }

    /**
     * On start, a queued provider is shown now that an owner exists. Otherwise a still-visible
     * current provider is reattached to the new owner, its views are reapplied and auto-collapse
     * restarts.
     */
    fun observeHost(host: Fragment) {
        host.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            fun onStart(owner: LifecycleOwner) {
                lifecycleOwner = owner
                fragmentManager = host.childFragmentManager
                val pending = pendingProvider
                val current = currentProvider
                if (pending != null) {
                    pendingProvider = null
                    show(pending, pendingState ?: Flyout.State.COLLAPSED)
                } else if (current != null && slidingPanel.panelState != SlidingUpPanelLayout.PanelState.HIDDEN) {
                    current.attach(this@Flyout, owner)
                    applyProvider(current)
                    scheduleAutoCollapse()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            fun onStop(owner: LifecycleOwner) {
                // Clearing the owner first makes any show() during the stopped period queue
                // instead of applying.
                fragmentManager = null
                lifecycleOwner = null
                if (slidingPanel.panelState != SlidingUpPanelLayout.PanelState.HIDDEN) {
                    currentProvider?.dismiss(false, true)
                }
                // Stops auto-collapse and drops any deferred show posted by FragmentSlideListener.
                handler.removeCallbacksAndMessages(null)
            }
        })
    }

    /**
     * Duplicates are not checked, so adding a listener twice delivers each callback twice.
     */
    fun addListener(listener: FlyoutListenerAdapter) {
        listeners.add(listener)
    }

    fun refreshHeader(provider: MapFlyout) {
        if (getProvider() == provider) {
            updateHeader(provider)
        }
    }

    /**
     * Example: calling show(B) while A is EXPANDED parks B and hides the panel with keepPending.
     * On HIDDEN, A is dismissed and its fragment removed, and a posted show(B) finds the panel
     * hidden and applies B directly. When animate is false, B replaces A without the slide-out.
     */
    @JvmOverloads
    fun show(
        provider: MapFlyout,
        initialState: State,
        animate: Boolean = true
    ) {
        val collapsedState = when (initialState) {
            State.CLOSED -> SlidingUpPanelLayout.PanelState.COLLAPSED // Silently corrected to collapsed
            State.EXPANDED -> SlidingUpPanelLayout.PanelState.EXPANDED
            State.ANCHORED -> SlidingUpPanelLayout.PanelState.ANCHORED
            State.COLLAPSED -> SlidingUpPanelLayout.PanelState.COLLAPSED
            State.DRAGGING -> SlidingUpPanelLayout.PanelState.COLLAPSED // Silently corrected to collapsed
        }

        // Clears any earlier queued request, so the latest show wins.
        pendingProvider = null
        pendingState = null

        if (lifecycleOwner == null) {
            pendingProvider = provider
            pendingState = initialState
            return
        }

        if (slidingPanel.panelState != SlidingUpPanelLayout.PanelState.HIDDEN && animate) {
            pendingProvider = provider
            pendingState = initialState
            hide(keepPending = true)
        } else {
            // Applied before currentProvider changes, so updateExpandedContent still removes the
            // previous provider's fragment.
            applyProvider(provider)
            lifecycleOwner?.let {
                provider.attach(this, it)
            }
            currentProvider = provider
            listeners.forEach { it.onProviderShown(this@Flyout, provider) }
            slidingPanel.panelState = collapsedState
            // Cancels the old provider's timer before starting a fresh 60 second cycle.
            handler.removeCallbacksAndMessages(null)
            scheduleAutoCollapse()
        }
    }

    /**
     * The close listener is attached only when the button has none, so a reused button keeps the
     * handler it was first given.
     */
    private fun updateHeader(provider: MapFlyout) {
        // Replaces the current header with the new one provided by this MapFlyout
        headerContainer.removeAllViews()
        headerContainer.addView(ViewUtils.stripFromParent(provider.staticHeader))
        // Hooks up the close button with Webbug tracking
        headerContainer.findViewById<View>(R.id.image_map_flyout_close)?.run {
            if (!hasOnClickListeners()) {
                setOnClickListener { onCloseClicked(provider, this@Flyout, it) }
            }
        }
        // Hides the handle if the provider does not want it shown
        handleView?.visibility = if (provider.isHandleVisible()) View.VISIBLE else View.GONE
    }

    /**
     * Uses the same pending rule as expand().
     */
    internal fun collapse() {
        if (pendingState == null) {
            slidingPanel.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
        } else {
            pendingState = State.COLLAPSED
        }
    }

    /**
     * show() passes keepPending so the queued provider survives the hide. When the panel is
     * already CLOSED, nothing else happens.
     */
    @JvmOverloads
    fun hide(keepPending: Boolean = false) {
        if (!keepPending) {
            pendingProvider = null
            pendingState = null
        }
        if (getState() != State.CLOSED) {
            if (pendingProvider == null) {
                listeners.forEach { it.onHidden() }
            }
            slidingPanel.panelState = SlidingUpPanelLayout.PanelState.HIDDEN
        }
    }

    /**
     * The divider shows only when a footer exists and the provider wants it visible. Any footer
     * view is added in either case.
     */
    fun refreshFooter(provider: MapFlyout) {
        if (getProvider() == provider) {
            val footer = provider.footer()
            footerDivider?.visibility = if (footer != null && provider.isFooterVisible()) {
                View.VISIBLE
            } else {
                View.GONE
            }
            footerContainer.removeAllViews()
            footer?.let {
                footerContainer.addView(ViewUtils.stripFromParent(it))
            }
        }
    }

    private inner class ProviderSlideListener : SlidingUpPanelLayout.PanelSlideListener {

        override fun onPanelSlide(panel: View, slideOffset: Float) {
            // Listeners are notified only while an owner is set and at least CREATED, which in
            // practice means between the host's start and stop.
            if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true) {
                listeners.forEach { it.onSlide(this@Flyout, getState(), visibleHeight) }
            }
        }

        override fun onPanelStateChanged(
            panel: View,
            previousState: SlidingUpPanelLayout.PanelState,
            newState: SlidingUpPanelLayout.PanelState
        ) {
            if (lifecycleOwner?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.CREATED) == true) {
                listeners.forEach { it.onSlide(this@Flyout, getState(), visibleHeight) }
            }

            when (newState) {
                SlidingUpPanelLayout.PanelState.HIDDEN -> currentProvider?.run {
                    // The first argument tells the provider whether another provider is queued to
                    // replace it.
                    dismiss(pendingProvider != null, false)
                }
                SlidingUpPanelLayout.PanelState.COLLAPSED -> currentProvider?.run {
                    onCollapsed()
                }
                SlidingUpPanelLayout.PanelState.ANCHORED -> currentProvider?.run {
                    // Anchoring is not reported to the provider
                }
                SlidingUpPanelLayout.PanelState.EXPANDED -> currentProvider?.run {
                    onExpanded()
                }
                else -> {}
            }
        }
    }


    private inner class FragmentSlideListener : SlidingUpPanelLayout.PanelSlideListener {

        override fun onPanelSlide(panel: View, slideOffset: Float) {}

        override fun onPanelStateChanged(
            panel: View,
            previousState: SlidingUpPanelLayout.PanelState,
            newState: SlidingUpPanelLayout.PanelState
        ) {
            if (newState == SlidingUpPanelLayout.PanelState.HIDDEN) {
                // Hiding ends auto-collapse and removes the fragment so the container is empty for
                // the next provider.
                handler.removeCallbacksAndMessages(null)
                currentProvider?.fragment()?.let { fragment ->
                    fragmentManager?.run {
                        beginTransaction().remove(fragment).commitNowAllowingStateLoss()
                    }
                }
                // This show runs with the panel HIDDEN, so it applies the provider directly
                // instead of queueing another hide. It runs once this callback has returned: the
                // panel library makes the panel INVISIBLE only after it, undoing the show's VISIBLE.
                handler.post { pendingProvider?.let { provider -> show(provider, pendingState ?: State.COLLAPSED) } }
            }

            // Completes the deferred fragment add from updateExpandedContent once the panel
            // reaches EXPANDED. replace swaps out whatever the container holds.
            if (newState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                currentProvider?.fragment()?.let { fragment ->
                    if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
                        fragmentManager?.run {
                            beginTransaction().replace(expandableContainer.id, fragment).commitNowAllowingStateLoss()
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds header, expanded content and footer. This duplicates the footer logic in
     * refreshFooter, without that method's provider check.
     */
    private fun applyProvider(provider: MapFlyout) {
        updateHeader(provider)
        updateExpandedContent(provider)
        val footer = provider.footer()
        footerDivider?.visibility = if (footer != null && provider.isFooterVisible())
            View.VISIBLE
        else View.GONE
        footerContainer.removeAllViews()
        footer?.let { footerContainer.addView(ViewUtils.stripFromParent(it)) }
    }

    /**
     * Dragging from the view works either way. Only an expandable provider also gets
     * click-to-toggle.
     */
    private fun setupDragHandle(dragHandle: View, provider: MapFlyout) {
        slidingPanel.setDragView(dragHandle)
        if (provider.isExpandable()) {
            dragHandle.setOnClickListener { onHandleClicked(it) }
        } else {
            dragHandle.setOnClickListener(null)
        }
    }

    private fun onHandleClicked(view: View?) {
        if (!slidingPanel.isTouchEnabled) return
        // With the panel open, a click collapses it. Otherwise, an anchorPoint of 0.5 anchors at
        // half height, while 1.0 means no anchor, so the panel expands.
        if (slidingPanel.panelState == SlidingUpPanelLayout.PanelState.EXPANDED ||
                slidingPanel.panelState == SlidingUpPanelLayout.PanelState.ANCHORED) {
            collapse()
        } else {
            // Anchors if an anchor point below the top is set, otherwise expands
            if (slidingPanel.anchorPoint < 1.0f) {
                slidingPanel.panelState = SlidingUpPanelLayout.PanelState.ANCHORED
            } else {
                expand()
            }
        }
    }

    /**
     * The panel library's second child is the sliding view. With a 1500 px panel and that child's
     * top at 900, 600 px are visible.
     */
    private val visibleHeight: Int
        get() {
            return slidingPanel.height - slidingPanel[1].top
        }

    private fun onCloseClicked(
        provider: MapFlyout,
        flyout: Flyout,
        view: View
    ) {
        // The flyout type is lowercased with the default locale and underscores become hyphens, so
        // "STATION_INFO" is sent as "station-info".
        Webbug.trackEvent(
            "mapflyout-close-pressed",
            Webbug.Attribute(
                "type", provider.trackingFlyoutType.lowercase(Locale.getDefault())
                    .replace('_', '-')
            )
        )
        // A user close discards any queued provider and fires onHidden.
        flyout.hide()
    }

    /**
     * Slide listener that hides the expandable content from accessibility unless the flyout is expanded or anchored.
     */
    private inner class AccessibilitySlideListener : SlidingUpPanelLayout.PanelSlideListener {
        override fun onPanelSlide(panel: View, slideOffset: Float) {}

        override fun onPanelStateChanged(
            panel: View,
            previousState: SlidingUpPanelLayout.PanelState,
            newState: SlidingUpPanelLayout.PanelState
        ) {
            // NO_HIDE_DESCENDANTS hides the container and all its children from screen readers
            // while the panel is collapsed, hidden or dragging.
            when (newState) {
                SlidingUpPanelLayout.PanelState.EXPANDED, SlidingUpPanelLayout.PanelState.ANCHORED -> {
                    expandableContainer.setImportantForAccessibility(
                        IMPORTANT_FOR_ACCESSIBILITY_YES
                    )
                }
                else -> {
                    expandableContainer.setImportantForAccessibility(
                        IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                    )
                }
            }
        }
    }
}
