/*
 * Keeps an editable copy of a smart location candidate in LiveData and derives the values a
 * favorite-location screen observes through the mapping function classes. Each edit method assigns
 * a copy to the LiveData, so every mapped LiveData re-emits. candidate holds the last stored state
 * and is the baseline for isChanged and for the checks in saveFavorite. saveFavorite and
 * removeFavorite write to History, update candidate and favorite, and emit finishSignal; a
 * rejected save emits a message instead. Factory builds the model from a Bundle made by
 * FavoriteLocationArgs.toBundle.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationCandidateImpl
import de.talnolor.data.history.getSmartLocationCandidate
import de.talnolor.data.history.putSmartLocationCandidate
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent

open class FavoriteLocationViewModel(original: SmartLocationCandidate, quickAccessMode: Boolean = false) :
    ViewModel() {

    /**
     * create finds the requested class's constructor by reflection, so that class must declare a
     * constructor taking a SmartLocationCandidate and a primitive boolean, as this class's primary
     * constructor does.
     */
    class Factory(private val originalLocation: SmartLocationCandidate, private val quickAccessMode: Boolean) :
        ViewModelProvider.Factory {

        /**
         * A null Bundle or missing keys yield SmartLocationCandidate.empty with quick access off.
         */
        @Suppress("unused")
        constructor(arguments: Bundle?) : this(
            FavoriteLocationArgs.readOriginalCandidate(arguments),
            FavoriteLocationArgs.readQuickAccess(arguments)
        )

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return modelClass
                .getConstructor(SmartLocationCandidate::class.java, Boolean::class.java)
                .newInstance(originalLocation, quickAccessMode)
        }

    }

    object FavoriteLocationArgs {
        @JvmStatic
        fun toBundle(originalLocation: SmartLocationCandidate, quickAccess: Boolean): Bundle {
            return Bundle()
                .also { it.putSmartLocationCandidate("FavoriteLocationViewModel.originalLocation", originalLocation) }
                .also { it.putBoolean("FavoriteLocationViewModel.quickAccess", quickAccess) }
        }

        fun readQuickAccess(arguments: Bundle?): Boolean {
            return arguments?.getBoolean("FavoriteLocationViewModel.quickAccess") ?: false
        }

        fun readOriginalCandidate(arguments: Bundle?): SmartLocationCandidate {
            return arguments
                ?.getSmartLocationCandidate("FavoriteLocationViewModel.originalLocation")
                ?: SmartLocationCandidate.empty
        }

    }

    /**
     * Replaced only by saveFavorite and removeFavorite.
     */
    private var candidate: SmartLocationCandidate = original

    val quickAccessMode = quickAccessMode

    /**
     * Starts as an SmartLocationCandidateImpl built from candidate; the methods here assign copies
     * instead of mutating it.
     */
    private val editableCandidate = MutableLiveData(SmartLocationCandidateImpl(candidate))

    val candidateValue = editableCandidate

    // extract the alias from the candidate
    val alias: LiveData<String?> = Transformations.map(candidateValue, AliasFunction())

    val nameData: LiveData<String?> = Transformations.map(candidateValue, LocationNameFunction())

    val quickAccessData: LiveData<Boolean> = Transformations.map(candidateValue, QuickAccessFunction())

    /**
     * Reads the current value on each access and falls back to an all-null wrapper when there is
     * none.
     */
    val iconInfo: IconSelector.IconWrapper
        get() = candidateValue.value?.let { IconSelector.IconWrapper(it.bitmap, it.iconKey, it.initials) } ?: IconSelector.IconWrapper(null, null, null)

    /**
     * Defaults to 0, which hides preferred stations and makes setPreferredStation ignore every
     * nonnegative index.
     */
    val maxPreferredStations =
        MainConfig.getInstance().getInt(0, "LOCATION_MAX_PREFERRED_STATIONS")

    // is the candidate marked as favorite?
    private var favorite = History.isFavorite(candidate.location)
    /**
     * Read from History once at construction; afterwards only saveFavorite and removeFavorite
     * change it.
     */
    val isFavorite get() = favorite
    val isNotFavorite get() = !favorite

    /**
     * Needs both quick access mode and the config flag, which defaults to false.
     */
    val contactImportEnabled = quickAccessMode && MainConfig.getInstance().getBoolean(
        "TAKEMETHERE_IMPORT_CONTACT_ENABLED",
        false
    )

    // is the current data complete?
    val completeData: LiveData<Boolean> = Transformations.map(candidateValue, CompleteFunction())

    /**
     * In quick access mode saving needs an existing favorite; outside it saving is always allowed.
     */
    val isSaveEnabled
        get() = isFavorite || !quickAccessMode

    val isFavoriteStored: Boolean get() = favorite

    // is the smart location candidate editable?
    val editable = MainConfig.getInstance().isTakeMeThereEnabled && MainConfig.getInstance().isFavoriteLocationDialog

    // should the option for entering preferred stations be visible?
    val preferredStationsVisible: LiveData<Boolean> = Transformations.map(candidateValue) {
        // A missing location or a location of type 1 also hides the option.
        maxPreferredStations > 0 && it.location != null && it.location?.type != 1
    }

    private val messageEvent = MutableLiveData<Event<Text>>()

    val messageData: MutableLiveData<Event<Text>> = messageEvent

    private val finishEvent = MutableLiveData<Event<Unit>>()

    val finishSignal: MutableLiveData<Event<Unit>> = finishEvent

    /**
     * Compares the edited copy with the stored candidate by equals.
     */
    val isChanged: Boolean get() = editableCandidate.value != candidate

    init {
        // In quick access mode a candidate that is not quick access yet gets a timestamp;
        // editableCandidate is declared above, so it is already set here.
        if (quickAccessMode && candidateValue.value?.isQuickAccess != true) {
            updateQuickAccessTimestamp(true)
        }
    }

    fun setAlias(aliasInput: String?) {
        // Equal aliases are skipped so observers get no redundant update.
        if (editableCandidate.value?.alias != aliasInput) {
            editableCandidate.value = editableCandidate.value?.copy(alias = aliasInput)
        }
    }

    /**
     * Each call creates a new mapped LiveData.
     */
    fun getImageActionLabel(context: Context): LiveData<String> {
        return Transformations.map(editableCandidate, ImageActionLabelFunction(context))
    }

    fun getLocationDrawable(context: Context): LiveData<Drawable?> {
        return Transformations.map(editableCandidate, LocationDrawableFunction(context))
    }

    /**
     * Works on the stored candidate, not the edits: its location is unmarked in History and
     * candidate becomes a plain SmartLocation of it; with no location nothing is written, yet
     * favorite is cleared and finish is signalled.
     */
    fun removeFavorite() {
        val location = candidate.location
        val smartLocation = location?.let {
            SmartLocation(it).also {
                History.getLocationHistory().markAsFavorite(it, false)
            }
        }

        if (smartLocation != null) {
            candidate = smartLocation
        }

        favorite = false

        finishEvent.setEvent()
    }

    fun getIconDrawable(context: Context): LiveData<Drawable?> {
        return Transformations.map(editableCandidate, IconDrawableFunction(context))
    }

    /**
     * True keeps the stored timestamp if there is one and otherwise uses the current time; false
     * clears it. With a stored timestamp of 1000, switching off and on again restores 1000, not
     * the current time.
     */
    fun updateQuickAccessTimestamp(newState: Boolean) {
        editableCandidate.value = editableCandidate.value?.copy(
            quickAccessTimestamp = if (newState) {
                candidate.quickAccessTimestamp ?: DateTimeUtils.currentTimeMillis
            } else {
                null
            }
        )
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }


    /**
     * Stores the main mast of the location, or the location itself, and always empties preferred
     * stations; null clears the location.
     */
    fun setMainMast(mainMast: Location?) {
        editableCandidate.value = editableCandidate.value?.copy(
            location = mainMast?.mainMastOrThis,
            preferredStations = emptyList()
        )
    }

    /**
     * An index inside the list replaces that entry and any larger one appends, so with a maximum
     * of 3 and one station, index 2 puts the station at position 1.
     */
    fun setPreferredStation(index: Int, station: Location) {
        if (index >= maxPreferredStations) {
            return
        }

        val preferredStations = editableCandidate.value?.preferredStations?.toMutableList()
            ?: return
        if (index < preferredStations.size) {
            preferredStations[index] = station
        } else {
            preferredStations.add(station)
        }

        editableCandidate.value = editableCandidate.value?.copy(
            preferredStations = preferredStations
        )
    }

    fun removePreferredStation(index: Int) {
        val preferredStations = editableCandidate.value?.preferredStations?.toMutableList()
            ?: return
        // Indexes past the end leave the value untouched.
        if (index < preferredStations.size) {
            editableCandidate.value = editableCandidate.value?.copy(
                preferredStations = preferredStations.also { it.removeAt(index) }
            )
        }
    }

    fun requestFinish() {
        finishEvent.setEvent()
    }

    fun saveFavorite() {
        val smartLocation = editableCandidate.value?.toSmartLocation() ?: return

        // A location change is rejected with a message when the new location is already a
        // favorite.
        if (smartLocation.location != candidate.location && History.isFavorite(smartLocation)) {
            messageEvent.setEvent(Text.FromResource(R.string.haf_location_favorite_duplicate_location))
        } else {
            val maxTakeMeThereCount = MainConfig.getInstance().takeMeThereMaxItemCount
            if (smartLocation.isQuickAccess) {
                // limited count only relevant if we add a quick access item
                val quickAccessCount = History.getQuickAccessLocationHistory().items.size
                // With a limit of 5 and 5 quick access items, only re-saving an existing quick
                // access favorite passes; a new one is rejected, and with 6 items every quick
                // access save is rejected.
                if (quickAccessCount >= maxTakeMeThereCount
                    && (quickAccessCount > maxTakeMeThereCount || !candidate.isQuickAccess || !isFavorite)
                ) {
                    messageEvent.setEvent(
                        Text.FromPlurals(
                            R.plurals.haf_location_favorite_count_exceeded,
                            maxTakeMeThereCount,
                            maxTakeMeThereCount
                        )
                    )
                    // suppress store operation
                    return
                }
            }

            // Moving a favorite to another location removes the favorite mark from the old
            // location.
            if (smartLocation.location != candidate.location) {
                candidate.location?.let {
                    History.getLocationHistory().markAsFavorite(SmartLocation(it), false)
                }
            }

            History.getLocationHistory().markAsFavorite(smartLocation, true)

            // The saved value becomes the new baseline before finish is signalled.
            candidate = smartLocation
            favorite = true

            finishEvent.setEvent()
        }
    }

    /**
     * All three icon fields are replaced together, so nulls in the wrapper clear them.
     */
    fun setIconInfo(value: IconSelector.IconWrapper) {
        editableCandidate.value = editableCandidate.value?.copy(
            iconKey = value.iconKey,
            bitmap = value.bitmap,
            initials = value.initials
        )
    }
}
