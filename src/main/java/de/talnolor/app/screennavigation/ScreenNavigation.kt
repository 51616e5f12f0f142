/*
 * Drives screen navigation for one activity by keeping a list of StackEntry layers for each
 * NavigationStack above a shared base layer, and turning those layers into fragment transactions.
 * Pushing, popping, clearing and switching stacks change these lists at once through
 * scheduleUpdate. scheduleUpdate then posts a single job that merges the layers into one state per
 * container, compares it with the FragmentTransactor's last applied state and commits only the
 * containers that changed. After the commit, navigation listeners are notified and all shown
 * fragments go to the fragment observers. Dialogs live outside the stacks under the tag "dialog",
 * and the system back callback is kept in step with canGoBack.
 */
package de.talnolor.app.screennavigation

import android.os.Handler

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModelProvider

import lib.core.app.Navigation
import lib.core.app.dataflow.FragmentsObserver
import lib.core.app.navigation.ContainerConfig
import lib.core.app.navigation.FragmentTransactor
import lib.core.app.navigation.NavigationListener
import lib.core.app.navigation.NavigationStack
import lib.core.app.navigation.ShowFragmentState
import lib.core.app.navigation.ShowStackInterceptor
import lib.core.app.navigation.StackEntry
import lib.core.framework.Screen
import lib.core.util.DisplayFlags

import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ScopedViewModelHost

class ScreenNavigation(
    private val activity: FragmentActivity,
    val containerConfig: Map<Navigation.Container, ContainerConfig>,
    val showStackInterceptors: List<ShowStackInterceptor>,
    val navigationListener: List<NavigationListener>,
    containerBuilder: (StackEntry) -> Unit
) : Navigation {

    private val fragmentManager = activity.supportFragmentManager
    val fragmentTransactor = FragmentTransactor(fragmentManager, containerConfig)

    private var defaultStack: NavigationStack? = null
    private var currentStack: NavigationStack? = null
    /**
     * Lowest layer, filled once by containerBuilder at construction; it supplies any container
     * that no stack entry sets.
     */
    private var baseState = StackEntry(null, containerConfig.keys).also(containerBuilder)
    /**
     * Each stack's entries survive while other stacks are shown, so returning to a populated stack
     * resumes where it was.
     */
    private val stackStates = mutableMapOf<NavigationStack, ScreenStack>()

    /**
     * The view model provider is bound to the activity, so the scoped host outlives single
     * fragments and is shared across stacks.
     */
    private val stateListeners = listOf<FragmentsObserver>(
        FragmentResultManager,
        ViewModelProvider(activity).get(ScopedViewModelHost::class.java)
    )

    override fun setDefaultStack(stack: NavigationStack?) {
        defaultStack = stack
    }

    override fun getDefaultStack(): NavigationStack? {
        return defaultStack
    }

    override fun getCurrentStack(): NavigationStack? {
        return currentStack
    }

    /**
     * Walks the layers from the top entry of the current stack down to baseState, and the first
     * layer holding a value for a container wins. For example, if the top entry sets MAIN and only
     * baseState sets another container, MAIN comes from the top entry and the other container from
     * the base.
     */
    fun computeContainerState(): Map<Navigation.Container, Navigation.ContainerState> {
        val state = mutableMapOf<Navigation.Container, Navigation.ContainerState>()
        val rawStack = stackStates[currentStack]?.entries ?: emptyList()
        for (layer in (listOf(baseState) + rawStack).asReversed()) {
            for ((section, viewState) in layer.containers) {
                if (section !in state) {
                    state[section] = viewState
                }
            }

            // if we have values for each container, exit the loop early
            if (state.size >= containerConfig.size) {
                break
            }
        }
        return state
    }

    /**
     * Starts disabled so the system handles back until navigation has something to pop or dismiss.
     */
    val backPressedCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            goBack()
        }
    }

    init {
        activity.onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    /**
     * True when the current stack is not the default one, when the current stack has more than one
     * entry, or when a dialog is showing.
     */
    fun canGoBack(): Boolean {
        return currentStack != defaultStack
                || stackStates[currentStack].let { it != null && it.entries.size > 1 }
                || fragmentManager.findFragmentByTag("dialog") != null
    }

    fun getStackSize(): Int {
        return stackStates[currentStack]?.entries?.size ?: 0
    }

    fun dispatchFragments() {
        // Covers every stack, not only the current one, so observers also see fragments kept in
        // background stacks.
        val allLayers = stackStates.values.flatMap { it.entries } + baseState
        val fragments = allLayers.flatMap { layer ->
            layer.containers.values.mapNotNull { (it as? Navigation.ContainerState.Shown)?.fragment }
        }
        stateListeners.forEach { it.onFragmentsChanged(fragments) }
    }

    /**
     * The entry is built and appended at once, but it is dropped if the current stack has no
     * ScreenStack yet.
     */
    override fun addToStack(name: String?, action: StackEntry.() -> Unit) {
        scheduleUpdate {
            val newState = StackEntry(name, containerConfig.keys)
            newState.action()
            this.stackStates[currentStack]?.entries?.add(newState)
        }
    }

    override fun navigateToStack(stack: NavigationStack) {
        // Interceptors are asked in order, and the first one that returns true cancels the switch.
        val interceptor = showStackInterceptors.firstOrNull { it.beforeShowStack(activity, this@ScreenNavigation, stack) }
        if (interceptor != null) {
            return
        }
        scheduleUpdate {
            val oldStack = currentStack
            // currentStack must change before populate, because the addToStack calls made inside
            // populate append to whichever stack is current.
            currentStack = stack
            // A stack is populated only when it has no entries, so a revisited stack keeps its
            // history.
            if (this.stackStates[stack]?.entries.isNullOrEmpty()) {
                this.stackStates[stack] = ScreenStack()
                stack.populate(activity, this@ScreenNavigation)
                // an empty stack after populating is not shown
                if (this.stackStates[currentStack]?.entries.isNullOrEmpty()) {
                    currentStack = oldStack ?: defaultStack
                }
            }
        }
    }

    override fun goBack() {
        popStack(null, false)
    }

    /**
     * A showing dialog takes precedence and is dismissed instead of popping any entry.
     */
    fun popStack(name: String?, inclusive: Boolean) {
        val dialogFragment = fragmentManager.findFragmentByTag("dialog")
        if (dialogFragment != null) {
            (dialogFragment as? DialogFragment)?.dismiss()
            // Runs the dismissal now so that canGoBack no longer finds the dialog fragment.
            fragmentManager.executePendingTransactions()
            backPressedCallback.isEnabled = canGoBack()
        } else {
            scheduleUpdate {
                val stack = stackStates[currentStack]
                if (stack != null) {
                    // An entry is popped only while another one remains. If a single entry is left
                    // and no name is given, a non-default stack is left for the default one. With
                    // a name, a single entry stays put.
                    if (stack.entries.size > 1) {
                        stack.popTo(name, inclusive)
                    } else if (name == null && currentStack != defaultStack) {
                        defaultStack?.let { defaultNavigationStack ->
                            navigateToStack(defaultNavigationStack)
                        }
                    }
                }
            }
        }
    }

    /**
     * Coalesces several scheduleUpdate calls made in the same looper pass into one transaction.
     */
    private var updatePending = false
    private val handler = Handler()

    // Runs the change right away and applies the resulting container state once on the next looper pass
    fun <ReturnType> scheduleUpdate(function: () -> ReturnType): ReturnType {
        // The change is applied to the stack lists synchronously, so callers can read the new
        // stack state before any fragment moves.
        val result = function()
        if (!updatePending) {
            updatePending = true
            handler.post {
                // Cleared before computing, so any update requested later gets a fresh post.
                updatePending = false
                val newState = computeContainerState()
                val finishListener: () -> Unit = {
                    navigationListener.forEach { it.onNavigationCompleted() }
                    dispatchFragments()
                }
                val transaction = fragmentTransactor.fragmentManager.beginTransaction()
                for ((container, state) in newState) {
                    val config = fragmentTransactor.containerConfig[container] ?: continue
                    val oldState = fragmentTransactor.currentState[container]
                    // Unchanged containers are skipped so their fragments are not replaced.
                    if (oldState == state) {
                        continue
                    }
                    if (state is Navigation.ContainerState.Shown) {
                        // onShow fires only on a change from Hidden; a container with no previous
                        // state gets its fragment without onShow.
                        if (oldState == Navigation.ContainerState.Hidden) {
                            config.onShow()
                        }
                        transaction.replace(config.getContainerId(), state.fragment)
                    } else if (state is Navigation.ContainerState.Hidden) {
                        // onHide also fires when a container had no previous state.
                        if (oldState != Navigation.ContainerState.Hidden) {
                            config.onHide()
                        }
                        fragmentTransactor.fragmentManager.findFragmentById(config.getContainerId())?.let {
                            transaction.remove(it)
                        }
                    }
                }
                // Listeners and fragment dispatch run only after the transaction is actually
                // committed.
                transaction.runOnCommit(finishListener)
                transaction.commitAllowingStateLoss()
                // The applied state is recorded right away, so the next update is compared against
                // it even though the commit runs asynchronously.
                fragmentTransactor.currentState.clear()
                fragmentTransactor.currentState.putAll(newState)
                backPressedCallback.isEnabled = canGoBack()
            }
        }
        return result
    }

    /**
     * Find the fragment for the given type of container, if one is registered
     */
    fun findFragment(container: Navigation.Container): Screen? {
        // Returns null if the container is not configured, holds no Screen, or its Screen is not
        // visible.
        return containerConfig[container]?.let {
            fragmentManager.findFragmentById(it.getContainerId()) as? Screen
        }?.takeIf { it.isVisible }
    }

    override fun getCurrentFragment(skipDialog: Boolean): Screen? {
        // Unless skipped, a showing dialog counts as the current fragment ahead of the MAIN
        // container.
        if (!skipDialog) {
            (fragmentManager.findFragmentByTag("dialog") as? Screen)?.let { return it }
        }
        return findFragment(Navigation.Container.MAIN)
    }

    override fun showFragment(next: Screen, stack: NavigationStack?, mode: Int) {
        if (stack != null) {
            navigateToStack(stack)
        }
        showFragmentWithMode(next, mode)
    }

    override fun showFragmentWithMode(next: Screen, mode: Int) {
        // In mode 12 the current stack is emptied before the new screen is pushed, so the new
        // screen becomes its only entry.
        if (mode == 12) {
            scheduleUpdate {
                this.stackStates[currentStack]?.entries?.clear()
            }
        }
        // When shown as a dialog, the screen is not added to any stack.
        if (DisplayFlags.showScreensAsDialogs && next.canShowAsDialog()) {
            showDialog(next)
        } else {
            addToStack(null, FragmentShowAction(next))
        }
    }

    override fun showDialog(dialog: Screen) {
        dialog.show(fragmentManager, "dialog")
        // Enabled right away so back dismisses the dialog; once the dialog is destroyed the flag
        // is recomputed.
        backPressedCallback.isEnabled = true
        dialog.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                backPressedCallback.isEnabled = canGoBack()
            }
        })
    }

    /**
     * A function object passed to addToStack that makes the new entry show the given screen.
     */
    class FragmentShowAction(val fragment: Screen) : (StackEntry) -> Unit {
        override fun invoke(state: StackEntry) {
            state.setState(ShowFragmentState(fragment))
        }
    }

    class ScreenStack {
        val entries = mutableListOf<StackEntry>()

        // Removes all entries above the last one with the given name, or above the previous entry if no name is given
        fun popTo(name: String?, inclusive: Boolean) {
            // With a name, keeps entries up to the last one with that name, or up to the one below
            // it when inclusive. For example, with 5 entries and the name at index 2, inclusive
            // false keeps indices 0..2 and removes 2 entries, while inclusive true keeps 0..1.
            // With no name, batchIndex is lastIndex-1, so one entry is removed.
            val batchIndex = when {
                name != null -> entries.indexOfLast { it.name == name } - if (inclusive) 1 else 0
                else -> entries.lastIndex - 1
            }
            // A missing name gives -1 or -2, and a single entry with no name gives -1, so nothing
            // is removed in those cases.
            if (batchIndex >= 0) {
                repeat(entries.size - (batchIndex + 1)) {
                    entries.removeLast()
                }
            }
        }
    }

}
