package de.talnolor.maps.flyout

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import de.talnolor.data.TalnolorDataTypes

/**
 * The content of the map's [Flyout] for one selected object (a location, a journey, ...): its
 * header, footer (button bar) and expandable content. A flyout has a lifecycle of its own that
 * follows the host while it is shown and ends when it is dismissed.
 */
abstract class MapFlyout(@JvmField val context: Context) : LifecycleOwner {

    private val registry = LifecycleRegistry(this)
    private var host: LifecycleOwner? = null
    private val hostObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_START)
            this@MapFlyout.onStart()
        }

        override fun onResume(owner: LifecycleOwner) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
            this@MapFlyout.onResume(owner)
        }

        override fun onPause(owner: LifecycleOwner) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        }

        override fun onStop(owner: LifecycleOwner) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            this@MapFlyout.onStop()
        }
    }

    /** The flyout view showing this content, while it is shown. */
    var flyout: Flyout? = null
        private set

    override fun getLifecycle(): Lifecycle = registry

    abstract fun getHeaderView(): View?

    abstract fun getFlyoutType(): TalnolorDataTypes.FlyoutType

    open fun getFooterView(): View? = null

    open fun getContentView(parent: ViewGroup): View? = null

    open fun getFragment(): Fragment? = null

    /** The height the flyout may take when expanded. */
    open fun getFlyoutSize(): Flyout.HeightConstraint = Flyout.HeightConstraint.DEFAULT_CONSTRAINT

    open fun getTitle(): String? = null

    open fun hasFlyoutContent(): Boolean = getFragment() != null

    open fun isWebViewContent(): Boolean = false

    /** Journey flyouts: whether the journey's previous and next stop can be shown. */
    open fun isNavigable(): Boolean = false

    open fun reloadFlyoutJourney() {}

    /** Called when the flyout is shown for [owner]'s lifecycle. */
    open fun attachLifecycle(owner: LifecycleOwner) {}

    open fun updateContent() {}

    open fun onStart() {}

    open fun onResume(owner: LifecycleOwner) {}

    open fun onStop() {}

    /**
     * Called when the flyout is hidden: [isRefreshing] when another flyout replaces it,
     * [byUserInteraction] when the user closed it.
     */
    open fun onFlyoutClosed(isRefreshing: Boolean, byUserInteraction: Boolean) {}

    open fun onCollapsed() {}

    open fun onExpanded() {}

    /** Asked while the flyout stays open for a long time. */
    open fun onAutoCollapse() {}

    // the content as the Flyout view shows it

    private val emptyHeader by lazy { View(context) }

    val staticHeader: View
        get() = getHeaderView() ?: emptyHeader

    val trackingFlyoutType: String
        get() = getFlyoutType().name

    fun footer(): View? = getFooterView()

    fun fragment(): Fragment? = getFragment()

    fun getExpandedContent(container: ViewGroup): View? = getContentView(container)

    open fun isContentInHeader(): Boolean = false

    open fun isExpandable(): Boolean = hasFlyoutContent()

    open fun isFooterVisible(): Boolean = true

    open fun isHandleVisible(): Boolean = isExpandable()

    /**
     * Re-reads header, content and footer after they changed.
     */
    fun updateFlyoutState() {
        flyout?.let {
            it.refreshHeader(this)
            it.refreshExpandedContent(this)
            it.refreshFooter(this)
        }
    }

    fun attach(flyout: Flyout, owner: LifecycleOwner) {
        this.flyout = flyout
        if (host !== owner) {
            host?.lifecycle?.removeObserver(hostObserver)
            host = owner
            if (registry.currentState == Lifecycle.State.INITIALIZED || registry.currentState == Lifecycle.State.DESTROYED) {
                registry.currentState = Lifecycle.State.CREATED
            }
            attachLifecycle(owner)
            owner.lifecycle.addObserver(hostObserver)
        }
    }

    /**
     * Detaches the flyout from its host; [replaced] when another flyout follows, [stopped] when
     * only the host stopped (the flyout is attached again when it starts).
     */
    fun dismiss(replaced: Boolean, stopped: Boolean) {
        host?.lifecycle?.removeObserver(hostObserver)
        host = null
        if (registry.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
            onStop()
        }
        if (!stopped) {
            flyout = null
            onFlyoutClosed(replaced, !replaced)
            if (registry.currentState.isAtLeast(Lifecycle.State.CREATED)) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            }
        }
    }
}
