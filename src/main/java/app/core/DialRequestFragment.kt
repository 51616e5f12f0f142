/*
 * Shows a screen where the user picks a trip by dragging an avatar between locations arranged on a
 * circular layout or, when the config allows it, by tapping one. Locations flow from the view
 * model's quickAccessItems into a DialLocationAdapter that backs the CircularLayout, and the
 * avatar's resting spot is computed from the circle's center view once layout is done. A drag or
 * tap dismisses the screen tooltip and calls searchRoute on the shared view model. Its
 * requestLiveData then drives a ViewLoadingCoroutine, and its resultLiveData sets the avatar face.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.menu.actions.ShowEmergencyMenuAction
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.draganddrop.DragAndDropLayout
import de.talnolor.ui.view.CircularLayout
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.viewmodel.BundledAndroidViewModelFactory
import kotlinx.coroutines.launch

class DialRequestFragment : BaseScreenFragment() {
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Title and menu actions are set up on attach, before any view exists; the edit action
        // opens DialEditFragment through viewNavigator.
        setTitle(requireContext().getString(R.string.haf_title_dial_request))
        enableDefaultMenuActions()
        addSimpleMenuAction(R.string.haf_action_dial_edit_favorites, R.drawable.haf_ic_edit_push, 0) {
            viewNavigator.showView(DialEditFragment(), 7)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.haf_screen_dial_request, container, false)
    }

    override fun onResume() {
        super.onResume()
        positionAvatarAtCenter(dragAndDropLayout, requireView().findViewById<CircularLayout>(R.id.kidsapp_selection_circle))
        val tooltipBuilder = tooltipBuilder
        // The tooltip action and hint are registered only when a tooltip builder exists; the same
        // key string is later used to dismiss the hint once a search starts.
        if (tooltipBuilder != null) {
            registerTooltip(ShowEmergencyMenuAction { requireContext() })
            tooltipBuilder.addTooltip(1, getString(R.string.haf_tooltip_dial_screen_key))
        }
    }

    /**
     * The factory receives the fragment arguments, or an empty Bundle when there are none; the
     * view model is built on the first read of viewModelLazy.value.
     */
    private val viewModelLazy: Lazy<KidsNavigateViewModel> = createViewModelLazy(KidsNavigateViewModel::class, FragmentViewModelLazy(this, "kids")) {
        val application = requireActivity().application
        BundledAndroidViewModelFactory(application, arguments ?: Bundle())
    }

    val viewModel: KidsNavigateViewModel
        get() = viewModelLazy.value

    private lateinit var dragAndDropLayout: DragAndDropLayout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dragAndDropLayout = ViewUtils.hafRequireViewById(view, R.id.kidsapp_drag_and_drop_container)
        // The adapter is capped at the configured maximum item count; click search is installed
        // unless the config flag is set to false, since it defaults to true.
        val adapter = DialLocationAdapter(context, AppConfig.getInstance().getTakeMeThereMaxItemCount())
        if (AppConfig.getInstance().getBoolean("KIDSAPP_ENABLE_CLICKSEARCH", true)) {
            adapter.setListener(ClickSearchCallback())
        }
        setupSelectionCircle(adapter)
        observeAdapter(adapter)

        // The value delivered right after subscribing is ignored
        var skipFirst = true
        val overlayView = view.findViewById<View>(R.id.kids_overlay_waiting)
        // The flag lives inside onViewCreated, so each new view skips one value again; LiveData
        // hands an already-set value to a new observer, and that value is not loaded a second
        // time. Each later request starts a ViewLoadingCoroutine in the fragment's lifecycleScope
        // with the waiting overlay.
        viewModelLazy.value.requestLiveData.observe(viewLifecycleOwner) { request ->
            if (skipFirst) {
                skipFirst = false
            } else {
                lifecycleScope.launch {
                    ViewLoadingCoroutine(this@DialRequestFragment, request!!, overlayView).load(this)
                }
            }
        }
    }


    private fun observeAdapter(adapter: DialLocationAdapter) {
        val vm = viewModelLazy.value
        // Each new list of locations replaces the adapter items, and each route result sets the
        // avatar's face drawable; both observers stop with the view lifecycle.
        vm.quickAccessItems.observe(viewLifecycleOwner) { locations -> adapter.setItems(locations) }
        vm.resultLiveData.observe(viewLifecycleOwner) { result ->
            dragAndDropLayout.setAvatarFace(result.drawable)
        }
    }

    private fun setupSelectionCircle(adapter: DialLocationAdapter) {
        dragAndDropLayout.setDragAndDropEventListener(this::onLocationsDragged)
        val selectionCircle = ViewUtils.hafRequireViewById<CircularLayout>(requireView(), R.id.kidsapp_selection_circle)
        // The circle gets one fixed slot per adapter item; with 6 items the start angle is 270 +
        // 360 / 6 / 2 = 300, half a slot past 270.
        val fixedChildCount = adapter.getCount()
        selectionCircle.setFixedChildCount(fixedChildCount)
        selectionCircle.setStartAngle(270 + 360.0f / fixedChildCount / 2)
        selectionCircle.setAdapter(adapter)
        positionAvatarAtCenter(dragAndDropLayout, selectionCircle)
    }

    private fun positionAvatarAtCenter(dragAndDropLayout: DragAndDropLayout, selectionCircle: CircularLayout) {
        // Measures at once only when the circle is laid out with no pending layout request;
        // otherwise a one-shot listener waits for the next layout pass. Nothing is placed when the
        // circle has no center view.
        if (ViewCompat.isLaidOut(selectionCircle) && !selectionCircle.isLayoutRequested()) {
            val centerView = selectionCircle.getCenterView()
            if (centerView != null) {
                val snapTargetView = SnapViewFinder.findSnapTargetView(centerView)
                // The vertical offset uses the snap target's height when SnapViewFinder finds one,
                // else the center view's own height.
                val snapTargetHeight = if (snapTargetView != null) snapTargetView.getHeight() else centerView.getHeight()

                val targetViewPos = IntArray(2)
                centerView.getLocationOnScreen(targetViewPos)

                val dragAndDropPos = IntArray(2)
                dragAndDropLayout.getLocationOnScreen(dragAndDropPos)

                // Coordinates are made relative to the drag layout. Example: center view at screen
                // x 500 and width 100, layout at x 0, avatar width 140 gives x = 500 - 20 = 480,
                // centering the avatar over it; center top 800, layout top 100, avatar height 150
                // and target height 100 give y = 700 - 150 + 50 = 600.
                dragAndDropLayout.setAvatarDefaultPosition(
                    (targetViewPos[0] - dragAndDropPos[0] - (dragAndDropLayout.getAvatarView().getWidth() - centerView.getWidth()) / 2.0f),
                    (targetViewPos[1] - dragAndDropPos[1]) - dragAndDropLayout.getAvatarView().getHeight() + snapTargetHeight / 2.0f
                )
                dragAndDropLayout.resetAvatarPosition()
                dragAndDropLayout.resetAvatarPosition()
            }
        } else {
            // Positions can only be measured once the circle has been laid out
            selectionCircle.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    // The listener removes itself first, so it handles only the next layout
                    // change, then runs the same calculation as the immediate branch.
                    v.removeOnLayoutChangeListener(this)
                    val centerView = selectionCircle.getCenterView()
                    if (centerView != null) {
                        val snapTargetView = SnapViewFinder.findSnapTargetView(centerView)
                        val snapTargetHeight = if (snapTargetView != null) snapTargetView.getHeight() else centerView.getHeight()

                        val targetViewPos = IntArray(2)
                        centerView.getLocationOnScreen(targetViewPos)

                        val dragAndDropPos = IntArray(2)
                        dragAndDropLayout.getLocationOnScreen(dragAndDropPos)

                        dragAndDropLayout.setAvatarDefaultPosition(
                            (targetViewPos[0] - dragAndDropPos[0] - (dragAndDropLayout.getAvatarView().getWidth() - centerView.getWidth()) / 2.0f),
                            (targetViewPos[1] - dragAndDropPos[1]) - dragAndDropLayout.getAvatarView().getHeight() + snapTargetHeight / 2.0f
                        )
                        dragAndDropLayout.resetAvatarPosition()
                        dragAndDropLayout.resetAvatarPosition()
                    }
                }
            })
        }
    }

    /**
     * Used for tapped locations, and onLocationsDragged is used for drags; both dismiss the dial
     * tooltip by its key before asking the view model for a route.
     */
    private fun setDialLocations(origin: Location, destination: Location) {
        tooltipBuilder?.dismissByKey(getString(R.string.haf_tooltip_dial_screen_key))
        viewModelLazy.value.searchRoute(origin, destination)
    }

    private fun onLocationsDragged(origin: Location, destination: Location) {
        tooltipBuilder?.dismissByKey(getString(R.string.haf_tooltip_dial_screen_key))
        viewModelLazy.value.searchRoute(origin, destination)
    }

    private inner class ClickSearchCallback : DialLocationAdapter.Listener {
        override fun onBack() {}

        override fun onItemSelected(candidate: SmartLocationCandidate?) {
            // A null candidate, or one without a location, is ignored; otherwise the route starts
            // at the current position built by LocationUtils.
            val location = candidate?.location ?: return
            setDialLocations(LocationUtils.createCurrentPosition(requireContext()), location)
        }
    }
}
