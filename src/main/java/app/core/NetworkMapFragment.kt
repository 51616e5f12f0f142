/*
 * Screen listing network maps, optionally limited to one group key prefix and shown with group
 * headers in compact mode. The view and adapter are built once per instance, and a repository
 * LiveData observer then rebuilds the adapter's lists whenever routes change. A swipe or the
 * optional menu action calls loadNetworkMaps. The map service is bound from onStart to onStop. A
 * tap opens a map, and a long press offers to delete a fully downloaded map.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.talnolor.android.R
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.callbacks.LoadDataCallback
import de.talnolor.tracking.Webbug
import java.util.LinkedList

import kotlinx.coroutines.launch
import de.talnolor.utils.material.setSwipeRefreshColors
import de.talnolor.utils.material.createSnackbar

class NetworkMapFragment : BaseScreenFragment() {

    /**
     * Inflated once and kept when the view is recreated, so onCreateView only inflates while this
     * is null.
     */
    private var view: View? = null
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var adapter: NetworkListAdapter? = null

    private val refreshListener: SwipeRefreshLayout.OnRefreshListener
        get() = RefreshListener()

    /**
     * Starts two loads, a coroutine push request and a repository reload, and either one clears
     * the refresh spinner when it ends.
     */
    private fun loadNetworkMaps() {
        lifecycleScope.launch {
            RequestSender.send(requireContext(), PushChangeFlags().apply { setFlagG() })
            swipeRefreshLayout?.isRefreshing = false
        }
        NetworkMapRepository.loadNetworkMaps(requireContext(), object : LoadDataCallback {
            override fun onLoadingComplete() {
                // The callback posts to the main looper so the SwipeRefreshLayout is only touched
                // on the UI thread, whatever thread reports completion.
                Handler(Looper.getMainLooper()).post {
                    swipeRefreshLayout?.isRefreshing = false
                }
            }

            override fun onLoadingError(requestErrorCode: RequestError) {
                Handler(Looper.getMainLooper()).post {
                    swipeRefreshLayout?.isRefreshing = false
                }
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        setTitle(context.getString(R.string.haf_nav_title_network_map))
        enableDefaultMenuActions()
        // The refresh action exists only when network map refresh is enabled (default true) and
        // the app is not offline-only (default false).
        if (AppConfig.getInstance().getBoolean("NETWORKMAP_REFRESH_ENABLED", true) && !AppConfig.getInstance().getBoolean("OFFLINE_ONLY", false)) {
            addMenuAction(RefreshMenuAction(0) {
                // A swipe shows the spinner by itself but a menu tap does not, so it is switched
                // on here before loading starts.
                swipeRefreshLayout?.isRefreshing = true
                loadNetworkMaps()
            })
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (view == null) {
            view = inflater.inflate(R.layout.haf_screen_network_overview, container, false)
            swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)?.apply {
                setOnRefreshListener(refreshListener)
                this.setSwipeRefreshColors()
                // Swipe refresh is gated like the menu action, but it has its own enable key.
                isEnabled = AppConfig.getInstance().getBoolean("NETWORKMAP_SWIPE_REFRESH_ENABLED", true) && !AppConfig.getInstance().getBoolean("OFFLINE_ONLY", false)
            }
            val recyclerView = view?.findViewById<RecyclerView?>(R.id.list_networkplans)?.apply {
                layoutManager = LinearLayoutManager(inflater.context)
                addItemDecoration(NetworkMapLayoutManager(this, inflater.context))
            }
            // requireArguments throws unless arguments were set, as Factory.newInstance does.
            val args = requireArguments()
            NetworkListAdapter(context, args.getString("EXTRA_GROUP_PREFIX"), args.getBoolean("EXTRA_SHOW_GROUPKEY")).also { myAdapter ->
                myAdapter.setOnItemClickListener {
                    openMap(it)
                }
                myAdapter.setOnItemLongClickListener(MapActionListener())
                myAdapter.setOnInfoClickListener {
                    showError(it)
                }
                adapter = myAdapter
                recyclerView?.adapter = myAdapter
            }
        }

        // The observer is registered on every view creation against viewLifecycleOwner, so it is
        // dropped with each destroyed view and added again for the reused one.
        NetworkMapRepository.getInstance().getRoutesLiveData(requireContext()).observe(viewLifecycleOwner) {
            adapter?.apply {
                networks = LinkedList()
                groupPositions = LinkedList()
                // A group is kept when the adapter has no cacheKey or the group key starts with
                // it.
                NetworkMapRepository.getNetworkMaps(context).forEach { entry ->
                    if (cacheKey == null || entry.key.startsWith(cacheKey!!)) {
                        NetworkMapRepository.getInstance().getRoutes(context, entry.key, null).run {
                            // When the repository reports network maps, only routes without tags
                            // are listed; otherwise every route is listed.
                            if (NetworkMapRepository.hasNetworkMaps(context)) filter { it.tags.isEmpty() } else toList()
                        }.also { maps ->
                            if (isCompact && maps.isNotEmpty()) {
                                // In compact mode each non-empty group first gets a header entry
                                // whose index is recorded, so groups A (2 maps) and B (1 map) give
                                // networks [A, a1, a2, B, b1] and groupPositions [0, 3].
                                networks.add(entry.value)
                                groupPositions.add(networks.size - 1)
                            }
                        }.also { maps ->
                            networks.addAll(maps)
                        }
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "networkmaps-main")
    }

    override fun onStart() {
        super.onStart()
        // adapter stays null until the first onCreateView, so nothing is bound before then; onStop
        // uses the same check so binds and unbinds stay paired.
        adapter?.let { it.networkStore.bindMapService(it.context) }
    }

    override fun onStop() {
        super.onStop()
        adapter?.let { it.networkStore.unbindMapService(it.context) }
    }

    private fun openMap(map: NetworkMap) {
        val screen = NetworkMapFragment2.NetworkMapFragmentFactory.newInstance(map)
        getViewNavigator().showView(screen, 7)
    }

    private fun showError(code: RequestError) {
        // Cancelled requests show nothing, and other errors become a snackbar only while the
        // fragment has a view.
        if (code.code == RequestError.RequestErrorCode.CANCELLED) return
        getView()?.let { view ->
            view.createSnackbar(DescriptionParser.errorMessageFor(requireContext(), code), 0).show()
        }
    }

    private inner class RefreshListener : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            loadNetworkMaps()
        }
    }

    companion object Factory {
        fun newInstance(groupKeyPrefix: String?, compact: Boolean) = NetworkMapFragment().apply {
            arguments = bundleOf("EXTRA_GROUP_PREFIX" to groupKeyPrefix, "EXTRA_SHOW_GROUPKEY" to compact)
        }
    }

    private inner class MapActionListener : NetworkListAdapter.ItemClickListener {
        override fun onItemClick(networkMap: NetworkMap) {
            // Only maps reporting isZipComplete get the delete dialog; a long press on any other
            // item does nothing.
            if (networkMap.isZipComplete()) {
                AlertDialog.Builder(requireContext())
                        .setMessage(R.string.haf_network_delete_message)
                        .setNegativeButton(R.string.haf_cancel) { dialog: DialogInterface, _ -> onDeleteCancelled(dialog) }
                        .setPositiveButton(R.string.haf_ok) { dialog: DialogInterface, id: Int -> onDeleteConfirmed(networkMap, dialog, id) }
                        .create()
                        .show()
            }
        }

        private fun onDeleteCancelled(dialog: DialogInterface) {
            dialog.dismiss()
        }

        private fun onDeleteConfirmed(networkMap: NetworkMap, dialog: DialogInterface, id: Int) {
            // Files are removed first, and then only this item is refreshed by id so its row shows
            // the new state; the positive button closes the dialog by itself.
            networkMap.deleteFiles()
            adapter?.refreshItem(networkMap.id)
        }
    }

}
