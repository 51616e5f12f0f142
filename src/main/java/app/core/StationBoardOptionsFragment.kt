/*
 * Shows the station board request options, either as the top-level screen or as a sub-screen for
 * one UI group. newInstance stores the scope, the UI group and a request code in the arguments,
 * and lazy properties decode them with defaults when they are missing. The options state is
 * obtained from the parent through the decoded scope. createOptionsView wires sub-screen
 * navigation, a location search launcher and the presenter. A search result returns through
 * FragmentResultManager under requestKey and is passed on to that presenter.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.View
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.getLocation
import de.talnolor.utils.options.RequestOptionsUtils
import kotlinx.serialization.json.Json

class StationBoardOptionsFragment : OptionsFragment<PossibleDestinationsRequest>() {

    companion object {

        /**
         * The scope is encoded with its kotlinx serializer and the UI group with the options Gson,
         * both wrapped in JsonParcel; openOptions passes a null request code.
         */
        fun newInstance(
            scope: StationBoardViewModel.Scope,
            uiGroup: OptionUiGroup?,
            requestCode: String?
        ): StationBoardOptionsFragment {
            val fragment = StationBoardOptionsFragment()
            val bundle = Bundle()
            val serializer = StationBoardViewModel.Scope.serializer()
            bundle.putParcelable(
                "de.talnolor.arguments.VM_SCOPE",
                JsonParcel(JsonParcel.Payload.FromSerializableX(scope, serializer))
            )
            val gson = RequestOptionsUtils.parser.gson
            bundle.putParcelable(
                "de.talnolor.arguments.UI_GROUP",
                JsonParcel(JsonParcel.Payload.FromGsonable(uiGroup, gson))
            )
            bundle.putString("de.talnolor.fragmentarguments.RQ_CODE", requestCode)
            fragment.arguments = bundle
            return fragment
        }

    }

    // Scope of the request parameters, falls back to the current global request
    val scope: StationBoardViewModel.Scope by lazy {
        val serializer = StationBoardViewModel.Scope.serializer()
        val parcel = requireArguments().getParcelable<JsonParcel>("de.talnolor.arguments.VM_SCOPE")
        val decoded: StationBoardViewModel.Scope? = if (parcel != null) {
            // Object payloads are cast directly, while a bundle payload holds a JSON string
            // decoded with the kotlinx serializer; a null string yields null and so the fallback.
            when (val content = parcel.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as StationBoardViewModel.Scope?
                is JsonParcel.Payload.FromSerializableX<*> -> content.data as StationBoardViewModel.Scope?
                is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
            }
        } else {
            null
        }
        decoded ?: StationBoardViewModel.Scope.CurrentGlobalRequest
    }

    override val optionsState: StationBoardViewModel by StationBoardViewModel.parent(this) { scope }

    /**
     * Stays null without arguments or parcel; a bundle payload is parsed with the same Gson that
     * newInstance encodes with.
     */
    private val uiGroup: OptionUiGroup? by lazy {
        val arguments = arguments
        if (arguments != null) {
            val gson = RequestOptionsUtils.parser.gson
            val parcel = arguments.getParcelable<JsonParcel>("de.talnolor.arguments.UI_GROUP")
            if (parcel != null) {
                when (val content = parcel.content) {
                    is JsonParcel.Payload.FromGsonable -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromSerializableX<*> -> content.data as OptionUiGroup?
                    is JsonParcel.Payload.FromBundle -> gson.fromJson(content.json, OptionUiGroup::class.java)
                }
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * A null group marks the top-level screen, which loads its definitions from the station table
     * options raw resource.
     */
    private val resolvedUiGroup: OptionUiGroup by lazy {
        uiGroup ?: RequestOptionsUtils.getUiDefinitions(
            context,
            R.raw.haf_gui_station_table_options,
        )
    }

    /**
     * For example, nameId "Dir" gives "DirstationBoardDirection" and a null nameId gives just
     * "stationBoardDirection"; reading it forces resolvedUiGroup.
     */
    private val requestKey: String by lazy { "${optionUiGroup.nameId.orEmpty()}stationBoardDirection" }

    override val optionUiGroup: OptionUiGroup
        get() = resolvedUiGroup

    /**
     * Only the top-level instance, built without an explicit UI group, claims back handling.
     */
    override fun shouldHandleBack(): Boolean {
        return uiGroup == null
    }

    private var presenter: LocationResultHandler? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // requestKey is first read here, after super.onAttach has made context available for
        // resolvedUiGroup; results arriving before createOptionsView sets presenter are dropped by
        // the safe call.
        FragmentResultManager.registerListener(requestKey, this) { _, result ->
            if (!result.getBoolean("LocationSearch.Canceled")) {
                // 700 is the default here and also the result id that StationSearchClickListener
                // passes when launching the search.
                val resultId = result.getInt("LocationSearch.ResultId", 700)
                val location = result.getLocation("LocationSearch.ResultLocation")

                presenter?.onLocationSelected(location, resultId)
            }
        }
    }

    override fun createOptionsView(context: Context): OptionViewBuilder<PossibleDestinationsRequest> {
        val builder = DirectionOptionRenderer(context, this, optionUiGroup, optionsState)
        builder.setSubScreenListener(object : OptionViewBuilder.SubScreenListener {
            override fun onSubScreenRequested(uiGroup: OptionUiGroup) = openOptions(uiGroup)
        })
        builder.setTooltipBuilder(StationSearchClickListener())

        // The presenter receives a supplier of the current options data and setParams as its
        // setter, and the listener registered in onAttach forwards selected locations to it.
        presenter = LocationResultHandler(
            this@StationBoardOptionsFragment,
            getViewNavigator(),
            { optionsState.data.value },
            optionsState::setParams
        )

        return builder
    }

    private fun openOptions(optionGroup: OptionUiGroup) {
        // Sub-screens reuse this screen's scope and get no request code.
        val fragment = newInstance(scope, optionGroup, null)
        getViewNavigator().showView(fragment, 7)
    }

    inner class StationSearchClickListener : View.OnClickListener {

        override fun onClick(v: View) {
            // Search runs under requestKey and result id 700, so its answer reaches the listener
            // registered in onAttach.
            val searchScreen = LocationSearchFragment()
            val profile = SearchProfile()
            profile.setOverridden(true)
            profile.setSubtitle(requireContext().getString(R.string.haf_hint_station))
            LocationSearchLauncher.putLocationSearchArgs(searchScreen, profile, requestKey, 700)
            getViewNavigator().showView(searchScreen, 7)
        }

    }

}
