/*
 * Drives which fragment fills each destination container from layered command sets: a base set
 * built once by containerBuilder, topped by the screens on the current route's back stack. Every
 * change goes through runAndScheduleRefresh, which runs the change at once and posts at most one
 * refreshContainers per handler turn. That refresh merges the layers top-down, hands the result to
 * FragmentSwitcher and re-enables or disables the back callback. Dialogs live outside this model
 * under the fragment tag "dialog", and back presses dismiss them first.
 */
package app.core

import android.os.Handler
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.dataflow.ScopedViewModelHost

class ScreenNavigator2(
    private val activity: FragmentActivity,
    private val containerConfig: HashMap<NavigationTarget.Destination, Indicator>,
    private val showStackInterceptors: ArrayList<FragmentActionHandler>,
    val navigationListener: List<ActionListener>,
    containerBuilder: (ContainerResults) -> Unit
) : NavigationTarget {

    /**
     * True from posting a refresh until it runs, so many changes in one turn cause one refresh.
     */
    private var updatePending = false
    private val fragmentManager = activity.supportFragmentManager
    private val fragmentChanger = FragmentSwitcher(fragmentManager, containerConfig)
    /**
     * Bottom layer of every merge; commands here show only where no screen of the current route
     * sets that destination.
     */
    private var baseStack = ContainerResults(null, containerConfig.keys).apply(containerBuilder)
    private val stacks = mutableMapOf<TaggedPopulator, BackStack>()
    /**
     * The no-argument Handler posts to the looper of the thread that builds this navigator.
     */
    private val handler = Handler()
    @JvmField
    var pendingStack: TaggedPopulator? = null
    @JvmField
    var currentStack: TaggedPopulator? = null
    private val backCallback = BackPressCallback(this)
    private val resultListeners: List<ResultListener> =
        listOf(FragmentResultManager, ViewModelProvider(activity).get(ScopedViewModelHost::class.java))

    init {
        activity.onBackPressedDispatcher.addCallback(backCallback)
    }

    /**
     * Ordered screens of one route, oldest first; refreshContainers reads them newest first.
     */
    class BackStack() {

        val screens = ArrayList<ContainerResults>()

        fun hasMultipleScreens(): Boolean {
            return screens.size > 1
        }

        fun push(op: ContainerResults) {
            screens.add(op)
        }

        /**
         * Example with keys [a,b,c,d]: popTo("b", false) keeps [a,b], popTo("b", true) keeps [a],
         * popTo(null, _) keeps [a,b,c]. An unknown name, or an inclusive pop of index 0, gives a
         * negative index and removes nothing.
         */
        fun popTo(name: String?, inclusive: Boolean) {
            val results = screens

            val index: Int = if (name != null) {
                results.indexOfLast { it.containerKey == name } - if (inclusive) 1 else 0
            } else {
                results.lastIndex - 1
            }

            if (index >= 0) {
                repeat(screens.size - (index + 1)) {
                    screens.removeLast()
                }
            }
        }
    }

    override fun getTopRoute(): TaggedPopulator? = pendingStack

    override fun getCurrentRoute(): TaggedPopulator? = currentStack

    /**
     * Opens a new screen and adds it to the back stack.
     *
     * @param containerKey An optional key to identify the container to navigate back to later.
     * @param action The action to perform.
     */
    override fun openScreen(containerKey: String?, action: ContainerResults.() -> Unit) {
        val container = ContainerResults(containerKey, containerConfig.keys)
        runAndScheduleRefresh {
            container.action()
            // The screen is recorded only if the current route already has a BackStack.
            stacks[currentStack]?.push(container)
        }
    }

    override fun setCurrentRoute(stack: TaggedPopulator) {
        // An interceptor whose handle returns true takes over, and no route change or refresh
        // happens.
        showStackInterceptors.find { it.handle(activity, this, stack) }?.let {
            return
        } ?: runAndScheduleRefresh {
            val old = currentStack
            currentStack = stack
            val s = stacks[stack]?.screens
            // A route that already has screens keeps them, so switching back restores its history.
            if (s.isNullOrEmpty()) {
                stacks[stack] = BackStack()
                // currentStack and the empty BackStack are set first so screens populate opens
                // land on this route.
                stack.populate(activity, this)
                // If the screen stack is empty, we have nowhere to go.
                if (stacks[currentStack]?.screens.isNullOrEmpty()) {
                    // If populate opened nothing, revert to the previous route, or the pending one
                    // if there was none.
                    currentStack = old ?: pendingStack
                }
            }
        }
    }

    override fun hide() {
        popBackStack(null)
    }

    fun popBackStack(containerKey: String?) {
        fragmentManager.findFragmentByTag("dialog")?.let {
            (it as? DialogFragment)?.dismiss()
            // Runs the dismissal now so canNavigateBack no longer finds the dialog.
            fragmentManager.executePendingTransactions()
            backCallback.isEnabled = canNavigateBack()
        } ?: run {
            // Popping goes through the refresh batch like any other change.
            runAndScheduleRefresh { EntryUpdateAction(this, containerKey).invoke() }
        }
    }

    /**
     * Runs a job and schedules a refresh of the containers.
     */
    fun runAndScheduleRefresh(run: () -> Unit) {
        // Runs synchronously; only the container refresh is deferred.
        run()
        if (!updatePending) {
            updatePending = true
            handler.post { refreshContainers() }
        }
    }

    override fun getTalnolorView(ignoreDialog: Boolean): BaseScreenFragment? {
        if (!ignoreDialog) {
            (fragmentManager.findFragmentByTag("dialog") as? BaseScreenFragment)?.let {
                return it
            }
        }
        return findMainScreen()
    }

    override fun navigateTo(destination: TaggedPopulator) {
        // Only records the target; nothing is refreshed here.
        pendingStack = destination
    }

    override fun showView(
        next: BaseScreenFragment,
        stateLossPolicy: Int
    ) {
        // Only a policy of 12 empties the current route's stack first; any other value stacks the
        // view on top.
        when (stateLossPolicy) {
            12 -> {
                runAndScheduleRefresh {
                    stacks[currentStack]?.screens?.clear()
                }
            }
        }
        // A null key means popTo by name never stops at this screen.
        openScreen(null) {
            loadMain { NavigationTarget.NavigationCommand.ShowViewCommand(next) }
        }
    }

    override fun showViewWithRoute(
        next: BaseScreenFragment,
        stack: TaggedPopulator?,
        stateLossPolicy: Int
    ) {
        // The route is switched first so the view is pushed onto the new route's stack.
        stack?.let { setCurrentRoute(it) }
        showView(next, stateLossPolicy)
    }

    fun showDialog(dialog: MapOverlayFragment) {
        // This tag is what popBackStack, getTalnolorView and canNavigateBack look for.
        dialog.show(fragmentManager, "dialog")
        backCallback.isEnabled = true
        dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                backCallback.isEnabled = canNavigateBack()
            }
        })
    }

    private fun refreshContainers() {
        // Cleared before applying, so changes made during applyState post a new refresh.
        updatePending = false
        val containerResults =
            mutableMapOf<NavigationTarget.Destination, NavigationTarget.NavigationCommand>()
        // Walk from the topmost screen down; the first command found for a container wins.
        (listOf(baseStack) + (stacks[currentStack]?.screens ?: listOf())).asReversed().let {
            for (res in it) {
                for ((stack, command) in res.results) {
                    if (!containerResults.containsKey(stack)) {
                        containerResults[stack] = command
                    }
                }
                // Stops once every configured destination has a command; lower layers cannot
                // change the result.
                if (containerResults.size >= containerConfig.size) {
                    break
                }
            }
        }

        fragmentChanger.applyState(containerResults, ClearListenersAction(this))
        backCallback.isEnabled = canNavigateBack()
    }

    /**
     * Back is available when a route change is pending, the route has more than one screen, or a
     * dialog is showing.
     */
    fun canNavigateBack(): Boolean {
        if (pendingStack != currentStack) {
            return true
        } else if (stacks[currentStack]?.hasMultipleScreens() == true) {
            return true
        } else {
            if (fragmentManager.findFragmentByTag("dialog") != null) {
                return true
            }
        }
        return false
    }

    /**
     * Collects the fragments of ShowViewCommands across all routes and the base layer and gives
     * the same list to each result listener.
     */
    fun clearListeners() {
        val items = ArrayList<BaseScreenFragment>()
        stacks.values.forEach {
            val tmp = ArrayList<BaseScreenFragment>()
            it.screens.forEach {
                tmp.addAll(it.results.values.mapNotNull { (it as? NavigationTarget.NavigationCommand.ShowViewCommand)?.talnolorView })
            }
            items.addAll(tmp)
        }
        val tmp = ArrayList<BaseScreenFragment>()
        baseStack.results.values.forEach {
            (it as? NavigationTarget.NavigationCommand.ShowViewCommand)?.talnolorView?.let {
                tmp.add(it)
            }
        }
        items.addAll(tmp)
        resultListeners.forEach {
            it.onResult(items)
        }
    }

    fun findMainScreen(): BaseScreenFragment? {
        // The Indicator's count is used as the container view id; a fragment that is not visible
        // yields null.
        return (containerConfig[NavigationTarget.Destination.MAIN]?.let { fragmentManager.findFragmentById(it.count) }
                as? BaseScreenFragment)?.takeIf { it.isVisible }
    }

    companion object {
        @JvmStatic
        fun getStacks(navigator: ScreenNavigator2): Map<TaggedPopulator, BackStack> = navigator.stacks
    }

    fun getStackSize(): Int {
        // 0 when there is no current route or it has no stack.
        return stacks[currentStack]?.screens?.size ?: 0
    }

}
