/*
 * Shows a list of tariffs that is built from one of four argument sources: a connection, a
 * location, an info box or search parameters. onAttach picks the source and creates a matching
 * loader, screen view model and header, then observes the loader's filter state and click-out URL.
 * onCreateView inflates the layout, lets the header fill its stub and binds views to the view
 * model's live data before starting the load. Both filter info and tariff results feed
 * updateTariffViews, which rebuilds the message list and the tariff adapter. onAttach must run
 * before onCreateView because the lateinit fields are assigned there.
 */
package app.core

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner

import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.gson.JsonParser
import de.talnolor.tariff.TariffAdapterFactory
import de.talnolor.tariff.TariffListAdapter
import de.talnolor.tariff.filters.config.TariffFilter
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.CustomListView
import de.talnolor.ui.view.ExpandableHeaderView
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.getLocation

import java.util.Locale

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import de.talnolor.utils.showToast

class TariffListScreen : ViewBindingAdapters(), TariffFilterListener {
    /**
     * Starts disabled and is enabled only for modal screens in onAttach; while enabled, back
     * finishes the whole activity instead of popping this screen.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            requireActivity().finish()
        }
    }

    private var filtersHeader: ExpandableHeaderView? = null
    private var filtersContainer: ViewGroup? = null
    private var variantSelection: LinearLayout? = null
    private var variantSpinner: Spinner? = null
    private var progressBar: ProgressBar? = null
    private var upperMessageList: CustomListView? = null
    private var tariffList: RecyclerView? = null
    private lateinit var headerAdapter: ViewStubInflater
    private var tariffAdapter: TariffListAdapter? = null
    private lateinit var tariffScreenViewModel: TariffViewModel
    private lateinit var tariffLoader: TariffViewModel3
    private var swipeRefresh: SwipeRefreshLayout? = null
    private lateinit var refreshMenuAction: RefreshMenuAction
    /**
     * Latest filter info emitted by the loader; null until the first emission, and read by
     * onFilterChanged and updateTariffViews.
     */
    private var loadedTariffs: TariffFilterInfo? = null

    init {
        setTitle(R.string.haf_nav_title_tariff)
        enableDefaultMenuActions()
    }

    /**
     * Read once when the screen is constructed; onCreateView uses it to choose between the simple
     * and the default tariff theme.
     */
    private val isSimpleLayout: Boolean =
        MainConfig.getInstance().tariffLayoutMode == MainConfig.TariffLayoutMode.SIMPLE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        arguments?.let { args ->
            val encodedConnection =
                args.getString("de.talnolor.tariff.TariffListScreen.EXTRA_CONNECTION")
            val infoBox: TariffInfoBoxDefinition? = decodeParcel(
                args.getParcelable<JsonParcel>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX"),
                TariffInfoBoxDefinition.serializer()
            )
            val location = args.getLocation("de.talnolor.tariff.TariffListScreen.EXTRA_LOCATION")
            val searchParams =
                args.getParcelable<TalnolorTariffRequestParams>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_SEARCH_PARAMS")

            val modalScreen =
                args.getBoolean("de.talnolor.tariff.TariffListScreen.EXTRA_MODAL", false)
            backCallback.isEnabled = modalScreen
            // Branches are tried in order and the first non-null source wins, so a connection and
            // a location given together yield a connection screen; with no source at all the
            // screen cannot start.
            when {
                encodedConnection != null -> {
                    val conRequestParams =
                        RequestParams2.deserialize(args.getString("de.talnolor.tariff.TariffListScreen.EXTRA_REQ_PARAMS")) as ConnectionRequestParams

                    // Gson parses the string, and asJsonObject throws if the top-level value is
                    // not a JSON object.
                    val json = JsonParser().parse(encodedConnection).asJsonObject
                    val conn = JsonConnection(json)
                    tariffLoader = TariffViewModel2(this, requireContext(), getViewNavigator(), conn)
                    headerAdapter = ConnectionDetailHeader(conn, conRequestParams)
                    tariffScreenViewModel = TariffDetailsLazy(tariffLoader)
                }

                location != null -> {
                    tariffLoader = TalnolorViewModel(requireContext(), getViewNavigator(), location.tariff!!)
                    headerAdapter = LocationHeaderInflater(requireContext(), location)
                    tariffScreenViewModel = TariffAdapterHolder(tariffLoader)
                }

                infoBox != null -> {
                    val infoBoxDefinition: TariffInfoBoxGroupDefinition? = decodeParcel(
                        args.getParcelable<JsonParcel>("de.talnolor.tariff.TariffListScreen.EXTRA_TRF_INFO_BOX_GRP_DEF"),
                        TariffInfoBoxGroupDefinition.serializer()
                    )
                    // The group definition is used only when the TARIFFSCREEN_SWIPABLE_BOXES flag
                    // is true; with the default false the header gets a null group.
                    val tariffInfoBoxGroup = if (AppConfig.getInstance().getBoolean("TARIFFSCREEN_SWIPABLE_BOXES", false)) {
                        infoBoxDefinition
                    } else null
                    val infoBoxParams = TariffInfoBoxHeader(infoBox, tariffInfoBoxGroup)
                    // The same infoBoxLiveData instance goes to both the loader and the holder, so
                    // both work from the same selected box.
                    val infoLoader = TariffInfoViewModel(requireContext(), infoBoxParams.infoBoxLiveData)
                    tariffLoader = infoLoader
                    tariffScreenViewModel = TariffInfoHolder(infoLoader, infoBoxParams.infoBoxLiveData)
                    headerAdapter = infoBoxParams
                }
                searchParams != null -> {
                    // Search results have no header of their own, so the header stub gets
                    // HeaderStubHider.
                    headerAdapter = HeaderStubHider()
                    val searchController = TariffSearchController(requireActivity(), getViewNavigator(), searchParams, modalScreen)
                    tariffLoader = searchController
                    tariffScreenViewModel = TariffListViewModel(searchController)
                }
                else -> {
                    throw IllegalArgumentException("Insufficient screen parameters provided")
                }
            }
        }
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)
        val tariffFilterInfo = tariffLoader.state
        // Observed with the fragment's lifecycle rather than the view's. Filter views are rebuilt
        // only when a tariff result already exists; the list itself is refreshed on every
        // emission.
        tariffFilterInfo.observe(this) { filterInfo: TariffFilterInfo ->
            loadedTariffs = filterInfo
            tariffScreenViewModel.tariffResult.value?.let {
                // populate reports whether any filter was produced, and the filter header is shown
                // only in that case.
                val hasFilters: Boolean = TariffFilterViewBuilder(it.tariffGroups, filterInfo.config, filterInfo.tariffFilterState, this@TariffListScreen).populate(filtersContainer)
                ViewUtils.setVisible(filtersHeader, hasFilters)
            }
            updateTariffViews()
        }
        val tariffListUrl = tariffLoader.clickoutData()
        tariffListUrl.observe(this) { url: String? ->
            showTariffListButton(url)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The style is applied to the context theme before inflation so that the layout resolves
        // its attributes from the chosen tariff theme.
        requireContext().theme.applyStyle(if (isSimpleLayout) R.style.HaConTheme_SimpleTariff else R.style.HaConTheme_DefaultTariff, true)
        val view = inflater.inflate(R.layout.haf_screen_tariff_list, container, false)
        tariffList = view.findViewById(R.id.list_tariff_view)
        progressBar = view.findViewById(R.id.progress_load_tariffs)
        filtersContainer = view.findViewById(R.id.container_tariff_filters)
        upperMessageList = view.findViewById(R.id.rt_upper_message_list)
        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        variantSelection = view.findViewById(R.id.tariff_variant_selection)
        variantSpinner = view.findViewById(R.id.spinner_selected_tariff_variant)
        // The header is optional in the layout; when present, every expand or collapse scrolls the
        // tariff list to the top and is tracked.
        filtersHeader = view.findViewById<ExpandableHeaderView>(R.id.header_tariff_filters)?.also {
            it.addStateListener(ExpandableHeaderView.ScrollToTopListener(tariffList))
            it.addStateListener(HeaderStateListener())
        }
        // headerAdapter was assigned in onAttach for the chosen source; here it inflates its own
        // layout into the stub.
        headerAdapter.inflate(view.findViewById<ViewStub>(R.id.header_container))

        // This observer is registered before load() is called below, so the first result already
        // reaches updateTariffViews.
        tariffScreenViewModel.tariffResult.observe(viewLifecycleOwner) {
            updateTariffViews()
        }
        setVisibleOrGoneBinding(progressBar, tariffScreenViewModel.unfreshableLoading)
        setVisibleOrGoneBinding(tariffList, tariffScreenViewModel.filterInfoPresent)
        setVisibleOrGoneBinding(variantSelection, tariffScreenViewModel.variantsNotEmpty)
        setEnabledBinding(swipeRefresh, tariffScreenViewModel.expanded)
        // The pull-to-refresh indicator follows freshable, while swipe-to-refresh is enabled only
        // while expanded holds.
        tariffScreenViewModel.freshable.observe(viewLifecycleOwner) { isRefreshing: Boolean ->
            swipeRefresh?.setRefreshing(isRefreshing)
        }
        swipeRefresh?.setOnRefreshListener {
            onSwipeRefresh()
        }
        variantSpinner?.setOnItemSelectedListener(VariantSelectionListener(tariffScreenViewModel))
        tariffLoader.load()
        // selected decides whether the refresh menu action is added or removed.
        tariffScreenViewModel.selected.observe(viewLifecycleOwner, ::updateRefreshMenu)
        // The message becomes the adapter's empty-filter text, and a toast is shown only when the
        // list still has items. For example, a message with three items gives a toast, while a
        // message with an empty list shows only the empty text.
        tariffScreenViewModel.searchText.observe(viewLifecycleOwner) { message: String? ->
            tariffAdapter?.let {
                it.emptyFilterText = message
                it.buildItems()
            }
            tariffAdapter?.let {
                val listHasItems = it.hasItems
                if (listHasItems && !message.isNullOrEmpty()) {
                    requireContext().showToast(message)
                }
            }
        }

        tariffScreenViewModel.variantList.observe(viewLifecycleOwner) { variantList ->
            // A selection is only offered when at least one variant has no tariff context
            val showVariantSelection = !variantList.isNullOrEmpty() && variantList.any { it.tariffContext == null }
            if (showVariantSelection && variantList != null) {
                // This is never -1 because the check above requires a variant without a context.
                // For example, contexts [set, null, null] select index 1.
                val firstAvailableVariant = variantList.indexOfFirst { it.tariffContext == null }
                val spinnerAdapter = ArrayAdapter(
                    requireContext(),
                    android.R.layout.simple_spinner_dropdown_item,
                    variantList
                )
                variantSpinner?.setAdapter(spinnerAdapter)
                variantSpinner?.setSelection(firstAvailableVariant)
            }
        }
        setVisibleOrGoneBinding(variantSpinner, tariffScreenViewModel.spinnerVisibility)

        val spinnerSelectionError = view.findViewById<View>(R.id.text_variant_selection_error)
        // The error text has its own visibility binding, separate from the spinner's.
        setVisibleOrGoneBinding(spinnerSelectionError, tariffScreenViewModel.spinnerHidden)
        return view
    }

    override fun onResume() {
        super.onResume()
        Webbug.trackScreen(requireActivity(), "tariff-overview")
    }

    private fun updateRefreshMenu(visible: Boolean?) {
        // The action is created once, on the first visible=true, and reused afterwards; removal is
        // attempted only if the action was ever created.
        val initialized = this::refreshMenuAction.isInitialized
        if (visible == true) {
            if (!initialized) {
                refreshMenuAction = RefreshMenuAction(0) {
                    onRefreshMenuPressed()
                }
            }
            addMenuAction(refreshMenuAction)
        } else if (initialized) {
            removeMenuAction(refreshMenuAction)
        }
    }

    override fun onFilterChanged(filter: TariffFilter, optionIndex: Int) {
        // The shared filter state changes first, then the adapter rebuilds its items from it.
        // Nothing is selected while no filter info has arrived.
        loadedTariffs?.tariffFilterState?.select(filter, optionIndex)
        Webbug.trackEvent(
            "tarifffilter-selected",
            Webbug.Attribute("type", filter.category.lowercase(Locale.getDefault()))
        )
        tariffAdapter?.buildItems()
    }

    private fun showTariffListButton(url: String?) {
        // The button is looked up on each call; if no view exists yet, nothing happens.
        view?.findViewById<View>(R.id.button_show_tariff_list)?.run {
            // The button is visible only for a non-empty URL.
            ViewUtils.setVisible(this, !TextUtils.isEmpty(url))
            setOnClickListener { openUrl(url, it) }
        }
    }

    private fun updateTariffViews() {
        // This local shadows the tariffList field; the field is reached as this.tariffList at the
        // end.
        val tariffList =
            tariffScreenViewModel.tariffResult.value
        val mappingLoader: MessageMappingLoader =
            MessageMappingLoader.getInstance(context)
        upperMessageList?.run {
            setAdapter(
                ViewListAdapter(
                    this@TariffListScreen.context, mappingLoader.getContainer("TariffDetailsHeader"), tariffList
                )
            )
            setOnItemClickListener(MessageDialogClickListener(this@TariffListScreen.context))
            // The message list is hidden when the mapping produces no entries.
            visibility = if (adapter.count > 0) View.VISIBLE else View.GONE
        }

        // Filter state is passed on only when the loader reports a valid filter; otherwise the
        // adapter gets null.
        val filterState =
            if (loadedTariffs?.hasValidFilter == true) loadedTariffs?.tariffFilterState else null

        val tariffClickHandler =
            TariffAdapterFactory.TariffEntryClickHandler(
                requireActivity(), getViewNavigator()
            )
        // A new adapter replaces the previous one on each call, so item state that is not held in
        // filterState or searchText is rebuilt from scratch.
        tariffAdapter = TariffListAdapter(
            context,
            tariffList,
            tariffList,
            true,
            filterState,
            tariffClickHandler,
            MainConfig.getInstance().tariffScreenListMode
        ).apply {
            // The new adapter keeps the message already shown as its empty-result text.
            emptyFilterText = tariffScreenViewModel.searchText.value
            buildItems()
        }
        this.tariffList?.setAdapter(tariffAdapter)
    }

    /**
     * Swipe and menu refresh trigger the same reload.
     */
    private fun onSwipeRefresh() {
        tariffScreenViewModel.reloadTariffs()
    }

    private fun onRefreshMenuPressed() {
        tariffScreenViewModel.reloadTariffs()
    }

    private fun openUrl(url: String?, view: View) {
        // The URL comes from the click-out observer and is parsed as given, then opened by any
        // activity handling ACTION_VIEW.
        val viewAction = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        startActivity(viewAction)
    }

    // Reads the payload of a JsonParcel; JSON carried in a bundle is decoded with the given serializer
    @Suppress("UNCHECKED_CAST")
    private fun <T> decodeParcel(parcel: JsonParcel?, serializer: KSerializer<T>): T? {
        if (parcel == null) return null
        // Gson-based and Serializable payloads are cast without a check; a bundle payload is
        // decoded from its JSON string, and a missing string gives null.
        return when (val content = parcel.content) {
            is JsonParcel.Payload.FromGsonable -> content.data as T
            is JsonParcel.Payload.FromSerializableX<*> -> content.data as T
            is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
        }
    }

    /**
     * Expand and collapse are tracked under the same event name, told apart by the state
     * attribute.
     */
    class HeaderStateListener : ExpandableHeaderView.ExpandStateListener {
        override fun onExpanded() {
            Webbug.trackEvent(
                "tarifffilter-expand-pressed",
                Webbug.Attribute("state", "expanded")
            )
        }

        override fun onCollapsed() {
            Webbug.trackEvent(
                "tarifffilter-expand-pressed",
                Webbug.Attribute("state", "collapsed")
            )
        }
    }

    /**
     * The spinner adapter is built from variantList, so the spinner position is used directly as
     * the variant index.
     */
    class VariantSelectionListener(private val viewModel: TariffViewModel) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            viewModel.selectVariant(position)
        }

        /**
         * Deselection leaves the current variant unchanged.
         */
        override fun onNothingSelected(parent: AdapterView<*>?) {}
    }
}
