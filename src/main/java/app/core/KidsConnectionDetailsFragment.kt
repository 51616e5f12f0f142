/*
 * Shows the details of one connection, picked by index, from a view model obtained under the
 * "kids" key. The start and target labels are bound to mapped views of the request LiveData. While
 * the view is at least STARTED, each emitted connection page rewires the swipe refresh, sets the
 * FAB visibility, rebuilds the list adapter, shows any error message and may add a map action. The
 * FAB opens KidsNavigateFragment for the same index. Instances are meant to come from newInstance,
 * which stores that index in the arguments.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.ProblemState
import de.talnolor.utils.setVisible
import de.talnolor.utils.showToast
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import de.talnolor.utils.material.setSwipeRefreshColors

class KidsConnectionDetailsFragment : ViewBindingAdapters() {
  // View model shared within the "kids" scope
  private val viewModel: KidsNavigateViewModel by createViewModelLazy(
      KidsNavigateViewModel::class,
      FragmentViewModelLazy(this, "kids"),
      factoryProducer = ScopedViewModelFactoryProducer(this))

  override fun onAttach(context: Context) {
    super.onAttach(context)
    enableDefaultMenuActions()
    setTitle(getString(R.string.haf_title_conn_details))
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    val view: View = inflater.inflate(R.layout.haf_screen_kids_app_details, container, false)
    val datetimeButton = view.findViewById<View>(R.id.button_datetime)
    // GONE removes the shared layout's datetime button from layout entirely, so it takes no space.
    datetimeButton.visibility = View.GONE
    return view
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // requireArguments throws IllegalStateException if the fragment has no arguments; a bundle
    // without the key yields 0, the first connection.
    val connectionIndex: Int = requireArguments().getInt(ARG_CONNECTION_INDEX)
    val swipeRefresh: SwipeRefreshLayout = view.findViewById(R.id.swipe_refresh)
    swipeRefresh.setSwipeRefreshColors()
    val fab: View = view.findViewById(R.id.fab_start_navigation)
    fab.setOnClickListener { onStartNavigationClicked(connectionIndex) }
    // Both labels derive from the same request LiveData; a null request or station hands null to
    // nullToEmpty instead of failing.
    val connectionData = viewModel.requestLiveData
    val textStart: TextView = view.findViewById(R.id.text_start)
    setTextBinding(
        textStart,
        Transformations.map(connectionData) { request ->
            val startStation = request?.start
            de.talnolor.utils.nullToEmpty(startStation?.name)
        })
    val textTarget: TextView = view.findViewById(R.id.text_target)
    setTextBinding(
        textTarget,
        Transformations.map(connectionData) { request ->
            val targetStation = request?.target
            de.talnolor.utils.nullToEmpty(targetStation?.name)
        })
    val connectionPageFlow = viewModel.observeLocation(connectionIndex)
    // repeatOnLifecycle collects only while the view is at least STARTED, cancels on stop and
    // restarts on the next start; collectLatest drops handling of an older page when a newer one
    // arrives.
    viewLifecycleOwner.lifecycleScope.launch {
      viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
        connectionPageFlow.collectLatest { connectionPage ->
          // update swipe refresh
          swipeRefresh.setOnRefreshListener {
            // The listener is replaced on every emission, so a pull always refreshes the most
            // recently received page; the spinner is cleared only after refresh returns.
            viewLifecycleOwner.lifecycleScope.launch {
              swipeRefresh.isRefreshing = true
              connectionPage.refresh(connectionPage)
              swipeRefresh.isRefreshing = false
            }
          }

          // update fab
          fab.setVisible(connectionPage.connection.problemState != ProblemState.CANCEL)

          // update list
          val list = view.findViewById<RecyclerView>(R.id.list_connection)
          // A fresh adapter is set for each page, replacing the whole list rather than updating it
          // in place.
          list.setAdapter(ConnectionAdapter(requireContext(), connectionPage.connection))

          // show error message
          val errorMessage = connectionPage.errorMessage
          // Pages without an error message show no toast.
          if (errorMessage != null) {
            context.showToast(errorMessage)
          }

          // update mobility map
          if (AppConfig.getInstance().getBoolean("KIDSAPP_MAP_ENABLED", false)) {
            // The map action is added only when the KIDSAPP_MAP_ENABLED flag is true (default
            // false), and it opens the connection of this emission.
            addSimpleMenuAction(
                R.string.haf_action_kids_mobility_map,
                R.drawable.haf_action_mobility_map,
                0
            ) {
              openMap(getViewNavigator(), this@KidsConnectionDetailsFragment, connectionPage.connection)
            }
          }
        }
      }
    }
  }

  private fun onStartNavigationClicked(connectionIndex: Int) {
    // Pushes the navigation screen for the same connection index shown here.
    val navigateFragment = KidsNavigateFragment.newInstance(connectionIndex)
    getViewNavigator().showView(navigateFragment, 7)
  }

  companion object Factory {
    private const val ARG_CONNECTION_INDEX = "ARG_CONNECTION_INDEX"

    /**
     * JvmStatic lets Java callers use KidsConnectionDetailsFragment.newInstance without going
     * through the Factory object.
     */
    @JvmStatic
    fun newInstance(connectionIndex: Int): KidsConnectionDetailsFragment {
      val kidsDetailsFragment = KidsConnectionDetailsFragment()
      // The index travels in the arguments bundle, so it survives fragment recreation and is read
      // back in onViewCreated.
      kidsDetailsFragment.setArguments(bundleOf(Pair(ARG_CONNECTION_INDEX, connectionIndex)))
      return kidsDetailsFragment
    }
  }
}
