/*
 * Hosts a camera preview whose view class is loaded by name at runtime and cast to
 * CameraInputViewProxy; if loading or casting fails, the error is logged and the screen navigates
 * back. The inflated layout's ViewStub is replaced by the proxy's content view, and a RecyclerView
 * lists entries from CameraResultAdapter. Choosing an entry sends its text through
 * FragmentResultManager under the key given in the arguments, then leaves the screen. After the
 * view is created, a coroutine refreshes the proxy, and the single-thread executor lives from
 * onCreate to onDestroy.
 */
package app.core

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.utils.replaceLayout
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.launch

/**
 * A screen that shows a live camera preview and offers the
 * texts recognized in it as location input results.
 */
class CameraInputScreen : BaseScreenFragment() {

    /**
     * Resolved with Class.forName in onCreateView, and the instance is built by newInstance, so
     * the class needs a public no-argument constructor.
     */
    private val cameraViewClassName = "de.talnolor.camerainputview.CameraInputView"

    /**
     * Set in onCreate and shut down in onDestroy, so any access before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cameraExecutor: ExecutorService
    /**
     * Stays null when loading fails; every use goes through ?.let, so the preview and the refresh
     * are then skipped.
     */
    private var cameraInputView: CameraInputViewProxy? = null
    private var resultAdapter: CameraResultAdapter? = null
    private var resultCounts: Map<String, Int> = emptyMap()
    private val matchThreshold = 10
    private val maxResultCount = 20

    init {
        showDefaultTitle()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // A new adapter is built on each onCreateView; the click lambda receives the chosen text
        // as it.
        resultAdapter = CameraResultAdapter {
            // The target key is optional; without it nothing is dispatched, but the screen still
            // closes.
            val resultTarget = arguments?.getString("LocationCameraInputScreen.LocationResultTarget")
            if (null != resultTarget) {
                FragmentResultManager.dispatchResult(resultTarget, Bundle().apply {
                    putString("LocationCameraInputScreen.LocationResultText", it)
                })
            }

            // Runs whether or not a result was sent, so any selection leaves the screen.
            handleBackAction()
        }

        inflater.inflate(R.layout.haf_screen_camera, container, false).also { view ->
            val viewGroup = view as ViewGroup

            // Only ClassCastException and ClassNotFoundException are caught here; other exceptions
            // from newInstance reach the caller.
            try {
                cameraInputView = Class.forName(cameraViewClassName).newInstance() as CameraInputViewProxy
            } catch (e: ClassCastException) {
                Log.e("CameraInputView", "Failed to cast class", e)
                // Inflation continues after going back, and the view is still returned, with
                // cameraInputView left null.
                handleBackAction()
            } catch (e: ClassNotFoundException) {
                Log.e("CameraInputView", "Failed to load class", e)
                handleBackAction()
            }

            cameraInputView?.let {
                // If the layout has no stub with this id, the preview is simply not attached.
                viewGroup.findViewById<ViewStub>(R.id.camera_preview)?.let { viewStub ->
                    viewStub.replaceLayout(it.getContentView())
                }
            }

            viewGroup.findViewById<RecyclerView>(R.id.camera_result_list).apply {
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(ListDividerDecoration(context))
                adapter = resultAdapter
            }

            // A non-local return from the inline also block, so onCreateView returns the inflated
            // group directly.
            return viewGroup
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        cameraExecutor.shutdown()
    }

    override fun onPause() {
        super.onPause()

        // Paired with onResume, which adds the tooltip again each time the screen becomes visible.
        tooltipBuilder?.dismissCurrent()
    }

    override fun onResume() {
        super.onResume()
        tooltipBuilder?.addTooltip(0, getString(R.string.haf_tooltip_location_via_camera_key))?.showNextTooltip()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs on lifecycleScope, which is tied to the fragment's own lifecycle rather than to its
        // view lifecycle.
        lifecycleScope.launch {
            startCamera()
        }
    }

    private fun startCamera() {
        cameraInputView?.let {
            // Fails early when detached, without executor or without a view lifecycle
            requireContext()
            cameraExecutor
            viewLifecycleOwner
            it.refresh()
        }
    }

    private fun updateResults(results: List<String>) {
        val newCounts = results.filter { it.length >= 3 }.map {
            val normalizedText = it.trim().replace("\n", " ").split(" ").joinToString(" ", transform = NormalizeStringFunction)
            var count = (resultCounts[normalizedText] ?: 0) + 1
            // Capped so that a result no longer seen drops out again soon
            if (count > maxResultCount) {
                count = maxResultCount
            }
            if (count == matchThreshold) {
                resultAdapter?.insertItem(resultAdapter?.itemCount ?: 0, normalizedText)
            }
            Pair(normalizedText, count)
        }.toMap()

        resultCounts = (newCounts + resultCounts.keys.filterNot { newCounts.containsKey(it) }.map {
            var count = resultCounts.getValue(it) - 1
            if (count < 0) {
                count = 0
            }
            if (count == matchThreshold - 5) {
                resultAdapter?.removeItem(it)
            }
            Pair(it, count)
        })
    }
}
