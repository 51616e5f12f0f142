/*
 * Shows the results of a train search as a list. newInstance stores the serialized request and an
 * offline flag in the arguments. onCreateView restores them, starts the search through the
 * fragment-scoped view model on the first load, and binds the model's loading, result, selection
 * and close streams to the adapter and to navigation. Clicking an entry that is a Journey opens
 * its details. A selection event from the model opens details only when the instant-details config
 * flag is on, which defaults to true.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.createViewModelLazy
import de.talnolor.android.R
import de.talnolor.data.Journey
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.showToast

class TrainSearchOverviewFragment : ViewBindingAdapters() {

    /**
     * Built on first access because it needs requireContext, which works only once the fragment is
     * attached.
     */
    private val adapterLazy = lazy { JourneyInfoAdapter(requireContext()) }
    private val adapter: JourneyInfoAdapter by adapterLazy

    /**
     * Scoped to this fragment's own viewModelStore, so its state outlives a recreated view.
     */
    private val viewModel: MatchingJourneyViewModel by createViewModelLazy(
        MatchingJourneyViewModel::class,
        { viewModelStore },
        factoryProducer = { defaultViewModelProviderFactory }
    )

    companion object {
        @JvmStatic
        fun newInstance(requestParams: RequestParameters, isOffline: Boolean): TrainSearchOverviewFragment {
            val traindSearchOverview = TrainSearchOverviewFragment()
            val args = Bundle()
            // These keys must match the ones read back in onCreateView.
            args.putString("request_params", requestParams.serialize())
            args.putBoolean("offline", isOffline)
            traindSearchOverview.arguments = args
            return traindSearchOverview
        }
    }

    init {
        setTitle(R.string.haf_nav_title_trainsearch)
        enableDefaultMenuActions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_train_search_overview, container, false)

        view.findViewById<ListView>(R.id.list_train_search_result).also {
                it.adapter = adapter
                it.onItemClickListener = JourneyItemClickListener()
        }

        viewModel.loading.observe(viewLifecycleOwner) {
            // A null loading value counts as not loading.
            adapter.setLoading(it == true)
        }

        viewModel.journeys.observe(viewLifecycleOwner) { result ->
            try {
                // getOrThrow rethrows a failed result, so a failure replaces the list's empty text
                // with a formatted error message.
                val journeys = result.getOrThrow()
                adapter.setJourneys(journeys)
            } catch (ex: Exception) {
                adapter.setEmptyText(ErrorMessageFormatter.formatErrorForOutput(requireContext(), ex))
            }
        }

        viewModel.selectedJourney.observeEvent(viewLifecycleOwner) {
            openInstantDetails(it)
        }

        viewModel.close.observeEvent(viewLifecycleOwner) {
            showOfflineHint(it)
        }

        setVisibilityBinding(view.findViewById(R.id.text_offline), viewModel.searching)

        // When deserialization yields null, no search starts and the header keeps its layout text.
        val requestParams = RequestParams2.deserialize(RequestParameters::class.java, requireArguments().getString("request_params"))
        if (requestParams != null) {
            val isOffline = requireArguments().getBoolean("offline")

            // Stops a recreated view from searching again once the view model has already loaded.
            if (viewModel.isInitialLoad) {
                viewModel.searchJourneys(requestParams, isOffline)
            }

            view.findViewById<TextView>(R.id.header_trainsearch_overview).text = requireContext().getString(R.string.haf_trainsearch_overview_header, requestParams.trainName)
        }

        return view
    }

    private fun openInstantDetails(matchingJourney: MatchingJourney) {
        // The flag defaults to true when the config has no such key.
        if (AppConfig.getInstance().getBoolean("TRAINSEARCH_INSTANT_DETAILS", true)) {
            viewNavigator.let {
                // The current view is hidden before the details screen is shown.
                it.hide()
                val detailsScreen = JourneyDetailsScreen.newInstance(matchingJourney, null)
                it.showView(detailsScreen, 7)
            }
        }
    }

    private fun showOfflineHint(unit: Unit) {
        context.showToast(R.string.haf_offline_fallback_hint)
    }

    private fun openJourneyDetails(journey: Journey) {
        val detailsScreen = JourneyDetailsScreen.newInstance(journey, null)
        viewNavigator.showView(detailsScreen, 7)
    }

    private inner class JourneyItemClickListener : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            // Entries that are not a Journey are ignored.
            val item = adapter.getItem(position)

            if (item is Journey) {
                openJourneyDetails(item)
            }
        }
    }
}
