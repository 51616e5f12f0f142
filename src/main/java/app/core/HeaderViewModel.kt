/*
 * Exposes the connection request header as LiveData fields derived from the shared request params,
 * which default to ConnectionRequestStore. Creating the instance runs updateAll once, which
 * recomputes both locations, the current position, the title and now-button flags and the option
 * descriptions. Callers must call the narrower update methods again after changing the params
 * elsewhere. Date and depart edits go through requestParams.modify, and date edits refresh the now
 * button at once. Every field except optionsLoading is set with postValue, so observers see
 * changes asynchronously on the main thread.
 */
package app.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.data.history.asSmart
import de.talnolor.ui.view.OptionDescriptionView
import de.talnolor.utils.ConnectionOptionDescriptionProvider
import de.talnolor.utils.LocationUtils
import de.talnolor.utils.Text

/**
 * Holds the state of the connection request header as LiveData.
 */
class HeaderViewModel(
    private val context: Context,
    private val requestParams: ObservableParams<ConnectionRequestParams> = ConnectionRequestStore
) : DateHolder, Departable {
    private val loading = MutableLiveData(false)

    val fromTitle = MutableLiveData<CharSequence>()

    val fromLocation = MutableLiveData<Pair<Int, Any?>>()

    val fromText = MutableLiveData<Text>()

    val startEnabled = MutableLiveData(true)

    val startVisible = MutableLiveData<Boolean>()

    val toTitle = MutableLiveData<CharSequence>()

    val toLocation = MutableLiveData<Pair<Int, Any?>>()

    val toText = MutableLiveData<Text>()

    val swapEnabled = MutableLiveData(false)

    val swapVisible = MutableLiveData<Boolean>()

    /**
     * Pairs the drag-and-drop tag id with the current position, or with null.
     */
    val currentPosition = MutableLiveData<Pair<Int, Any?>>()

    val showJourneyTitle = MutableLiveData<Boolean>()

    val showNowButton = MutableLiveData<Boolean>()

    val showRequestSection = MutableLiveData<Boolean>()

    val hasOptionsDescription = MutableLiveData<Boolean>()

    val optionsText = MutableLiveData<Text>()

    val optionsLoading = MutableLiveData<Boolean>()

    private val optionsDescriptionVisible = MutableLiveData<Boolean>()

    val optionsDescriptionText = MutableLiveData<CharSequence>()

    val swipeToDeleteEnabled = MutableLiveData<Boolean>()

    /**
     * Created lazily on first use, which is the updateAll call made from init.
     */
    private val permissionChecker by lazy { LocationPermissionChecker(context) }

    init {
        updateAll()
    }

    fun updateAll() {
        updateFromLocation()
        updateToLocation()
        // Without every location permission, the current position is posted as null instead of
        // being created.
        val allPermissionsGranted = permissionChecker.areAllPermissionsGranted()
        currentPosition.postValue(
            Pair(
                R.id.tag_drag_and_drop,
                if (allPermissionsGranted) LocationUtils.createCurrentPosition(context) else null
            )
        )

        // The journey title shows only while no journey is set on the params.
        showJourneyTitle.postValue(requestParams.value.journey == null)
        val showNowEnabled = MainConfig.getInstance().getBoolean("REQUEST_NOW_BUTTON_SHOW", true)
        // The now button needs both the config switch, which defaults to true, and a chosen date.
        showNowButton.postValue(showNowEnabled && requestParams.value.date != null)
        updateOptionDescriptions()
    }

    fun updateOptionDescriptions() {
        val descriptionProvider = ConnectionOptionDescriptionProvider(context, requestParams.value)
        val descriptionText = OptionDescriptionView.getDescriptionText(descriptionProvider, context.resources)
        optionsDescriptionText.postValue(descriptionText)
        // Visibility is posted only when the config enables descriptions; otherwise the field
        // keeps its earlier value, which may be none.
        if (MainConfig.getInstance().isShowRequestOptionDescription) {
            optionsDescriptionVisible.postValue(descriptionProvider.getOptionsDescription().isNotEmpty())
        }
        // Products are hidden before the description is requested again, so hasOptionsDescription
        // can be false while optionsDescriptionVisible is true.
        descriptionProvider.setAlwaysShowProducts(false)
        val optionsDescription = descriptionProvider.getOptionsDescription()
        val hasOptionDescription = optionsDescription.isNotEmpty()
        hasOptionsDescription.postValue(hasOptionDescription)
        if (hasOptionDescription) {
            optionsText.postValue(Text.FromResource(R.string.haf_descr_options_extended_search_options_checked))
        } else {
            optionsText.postValue(Text.FromResource(R.string.haf_descr_options_extended_search_options))
        }
        // Swipe-to-delete needs a non-empty description and the config switch, which defaults to
        // false.
        swipeToDeleteEnabled.postValue(hasOptionDescription && MainConfig.getInstance().getBoolean("REQUEST_OPTION_SWIPE_TO_DELETE", false))
    }

    fun updateFromLocation() {
        // A train name, when set, takes the place of the start location's title.
        val from = requestParams.value.trainName ?: requestParams.value.start?.let { it.asSmart().title }
        fromTitle.postValue(from)
        fromLocation.postValue(Pair(R.id.tag_drag_and_drop, requestParams.value.start))
        // With neither a train name nor a start, both fromTitle and fromText are posted as null.
        val fromValue = from?.let { Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_from, it) }
        fromText.postValue(fromValue)
    }

    fun updateToLocation() {
        val to = requestParams.value.target?.let { it.asSmart().title }
        toTitle.postValue(to)
        toLocation.postValue(Pair(R.id.tag_drag_and_drop, requestParams.value.target))
        val toValue = to?.let { Text.FromResource(R.string.haf_descr_connectionrequestscreen_trip_to, it) }
        toText.postValue(toValue)
    }

    override fun getDate(): CalendarTime? {
        return requestParams.value.date
    }

    override fun isDepart(): Boolean {
        return requestParams.value.isDepart
    }

    /**
     * The now button depends on the date, so it is recomputed after each change; setDepart needs
     * no such refresh.
     */
    override fun setDate(newValue: CalendarTime?) {
        requestParams.modify { it.setDate(newValue) }
        val showNowEnabled = MainConfig.getInstance().getBoolean("REQUEST_NOW_BUTTON_SHOW", true)
        showNowButton.postValue(showNowEnabled && requestParams.value.date != null)
    }

    override fun setDepart(newValue: Boolean) {
        requestParams.modify { it.setDepart(newValue) }
    }

    /**
     * Start and swap are mutually exclusive: true shows and enables start and hides swap, and
     * false does the reverse.
     */
    fun setButtonsState(stationsParamsDifferent: Boolean) {
        startEnabled.postValue(stationsParamsDifferent)
        startVisible.postValue(stationsParamsDifferent)
        swapEnabled.postValue(!stationsParamsDifferent)
        swapVisible.postValue(!stationsParamsDifferent)
    }

    fun setOptionsLoading(newValue: Boolean) {
        // Assigning value, unlike the postValue calls elsewhere, must happen on the main thread,
        // and observers see it at once.
        optionsLoading.value = newValue
    }

    fun setLoading(newValue: Boolean) {
        loading.postValue(newValue)
    }

    fun getLoading(): MutableLiveData<Boolean> {
        return loading
    }

    fun getOptionsDescriptionVisible(): MutableLiveData<Boolean> {
        return optionsDescriptionVisible
    }

    fun getRequestParams(): ConnectionRequestParams {
        return requestParams.value
    }
}
