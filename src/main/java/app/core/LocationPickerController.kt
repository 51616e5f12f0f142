/*
 * Drives a favorite-location editing screen: it feeds the view model from location search results,
 * contact picks, icon choices and current-position lookups, and asks yes/no questions before
 * discarding or deleting. Selection requests leave through LocationSelectionListener, tagged with
 * index -1 for the main location or a slot index for a preferred station, and come back through
 * onLocationSelected once registerCallbacks has run. onChooseListener fires when a selection or
 * icon load starts and onRemoveListener when a search result or icon failure comes back.
 * Permission results must be forwarded through onPermissionResult so a running position lookup can
 * continue.
 */
package app.core

import androidx.activity.ComponentActivity
import android.app.AlertDialog
import android.content.Context
import android.view.View
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.StringRes
import androidx.annotation.UiThread
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.tracking.Webbug
import de.talnolor.utils.CurrentPositionResolver
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import de.talnolor.utils.mask

open class LocationPickerController(
    val context: Context,
    private val permissionLauncher: ActivityResultLauncher<Array<String>>,
    val viewModel: FavoriteLocationViewModel,
    private val locationSearch: LocationSelectionListener,
    private val iconPicker: IconSelector,
    activityResultCaller: ActivityResultCaller,
    private val autoSave: Boolean,
) {
    /**
     * Same as the primary constructor with autoSave set to true, which is passed to setNotify on
     * every dispatched search.
     */
    constructor(
        context: Context,
        permissionLauncher: ActivityResultLauncher<Array<String>>,
        viewModel: FavoriteLocationViewModel,
        locationSearch: LocationSelectionListener,
        iconPicker: IconSelector,
        activityResultCaller: ActivityResultCaller,
    ) : this(context, permissionLauncher, viewModel, locationSearch, iconPicker, activityResultCaller, true)

    private val contactPicker: ContactPicker
    var onChooseListener: (() -> Unit)? = null
        private set
    var onRemoveListener: (() -> Unit)? = null
        private set
    /**
     * Set only when the main location chosen is the current position; kept so onPermissionResult
     * can reach the running lookup.
     */
    private var positionResolver: CurrentPositionResolver? = null


    init {
        // When a contact is picked, its name becomes the alias, its photo (masked) or its initials
        // becomes the icon, and the main location is cleared before a new one is derived from the
        // contact description.
        contactPicker = ContactPicker(activityResultCaller) { uri ->
            val contactsRepository = ContactsRepository(context)
            val existingContact = contactsRepository.getContactFromUri(uri)

            existingContact?.let {
                viewModel.setAlias(it.name)
                val bitmap = it.icon
                val iconInfo = if (bitmap != null) {
                    IconSelector.IconWrapper(
                        bitmap.mask(ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask)),
                    )
                } else {
                    IconSelector.IconWrapper(initials = SmartLocationResourceProvider.makeInitials(it.name))
                }

                viewModel.setIconInfo(iconInfo)
                viewModel.setMainMast(null)
                // Line breaks are collapsed into commas, so "Main St 1\nBerlin" becomes "Main St
                // 1, Berlin"; an empty or missing description leaves the main location cleared.
                it.description?.replace(Regex("[\\n\\r]+"), ", ")
                    ?.takeIf(String::isNotEmpty)?.let(::Location)?.let(::notifyLocationChosen)
            }
        }
    }

    open val deleteConfirmText: CharSequence
        get() = context.getString(R.string.haf_location_favorite_confirm_delete)


    @StringRes
    @UiThread
    open fun getQuestionResId() = R.string.haf_question_save_or_discard

    @StringRes
    @UiThread
    open fun getPositiveButtonResId() = R.string.haf_yes

    @StringRes
    @UiThread
    open fun getNegativeButtonResId() = R.string.haf_no


    @StringRes
    @UiThread
    open fun getDeletePositiveButtonResId() = R.string.haf_yes

    @StringRes
    @UiThread
    open fun getDeleteNegativeButtonResId() = R.string.haf_no


    fun setOnChooseListener(onChooseListener: DialogHideAction) {
        this.onChooseListener = onChooseListener
    }

    fun setOnRemoveListener(onRemoveListener: ShowDialogAction) {
        this.onRemoveListener = onRemoveListener
    }

    /**
     * Without unsaved changes the screen finishes at once; with changes it finishes only if the
     * user answers with the positive button.
     */
    fun confirmCancel() {
        viewModel.viewModelScope.launch {
            if (viewModel.isChanged) {
                val question = context.getString(getQuestionResId())
                val positiveString = getPositiveButtonResId()
                val negativeString =  getNegativeButtonResId()

                if (awaitYesNoAnswer(question, positiveString, negativeString)) {
                    viewModel.requestFinish()
                }
            } else {
                viewModel.requestFinish()
            }
        }

    }

    /**
     * The favorite is removed only on a positive answer; a negative answer or cancel leaves it in
     * place.
     */
    fun confirmDeleteFavorite() {
        viewModel.viewModelScope.launch {
            val deleteConfirmText = deleteConfirmText
            val positiveString = getDeletePositiveButtonResId()
            val negativeString = getDeleteNegativeButtonResId()
            if (awaitYesNoAnswer(deleteConfirmText, positiveString, negativeString)) {
                viewModel.removeFavorite()
            }
        }
    }

    // Shows a yes/no question and suspends until the user has answered it
    private suspend fun awaitYesNoAnswer(
        message: CharSequence,
        @StringRes positiveString: Int,
        @StringRes negativeString: Int
    ) = callbackFlow {
        // Cancelling the dialog counts as a no; first() takes the first answer and then cancels
        // the flow.
        val dialog = AlertDialog.Builder(context)
            .setMessage(message)
            .setPositiveButton(positiveString) { _, _ -> trySend(true) }
            .setNegativeButton(negativeString) { _, _ -> trySend(false) }
            .setOnCancelListener { trySend(false) }
            .show()
        // Runs when the flow ends, whether after an answer or because the calling coroutine was
        // cancelled, so the dialog never stays open on its own.
        awaitClose { dialog.dismiss() }
    }.first()

    /**
     * Index -1 marks this search as the one for the main location, and the search title starts
     * from the current name text.
     */
    fun submitLocation() {
        onChooseListener?.invoke()

        val searchProfile = SearchProfile().apply {

            title = viewModel.nameData.value

            hideHint()
            setNotify(autoSave)
        }

        LocationSelectionListener.ListenerUtils.dispatchSelection(locationSearch, searchProfile, -1)
    }

    /**
     * Must run before any selection is dispatched, otherwise search results and icon choices never
     * reach the view model.
     */
    fun registerCallbacks() {
        locationSearch.registerCallback { location, index ->
            onLocationSelected(location, index)
        }

        iconPicker.setCallback(object : IconSelector.IconSelectorCallback {
            override fun onLoadStarted() {
                onChooseListener?.invoke()
            }

            override fun onIconReady(iconInfo: IconSelector.IconWrapper) {
                viewModel.setIconInfo(iconInfo)
            }

            override fun onLoadFailed() {
                onRemoveListener?.invoke()
            }
        })
    }

    fun pickIcon(view: View) {
        iconPicker.selectIcon(context, view, viewModel.iconInfo, viewModel.alias.value, "takemethere-icon-changed")
    }

    /**
     * Only a current-position location starts a lookup, and only when the context resolves to a
     * ComponentActivity; otherwise nothing happens.
     */
    private fun resolveCurrentPosition(location: Location) {
        if (location.type != Location.TYP_CURRENT_POS) {
            return
        }

        val activity = ViewUtils.findActivity(context) as? ComponentActivity ?: return

        val callback = LocationSelectionListener2(::onLocationPicked)

        // The result arrives through onLocationPicked, which sets the main location once a
        // position is known.
        positionResolver =
            CurrentPositionResolver(activity, permissionLauncher, null, callback, 0)
                .also(CurrentPositionResolver::startOnNewThread)
    }

    /**
     * Slots at or beyond maxPreferredStations are ignored; a slot with no station yet gets a null
     * title.
     */
    fun selectPreferredStation(index: Int) {
        if (index >= viewModel.maxPreferredStations) {
            return
        }

        onChooseListener?.invoke()

        val searchProfile = SearchProfile().apply {
            title = viewModel.candidateValue.value?.preferredStations?.getOrNull(index)?.name

            setOverridden(true)

            hideHint()
            setNotify(autoSave)
        }

        LocationSelectionListener.ListenerUtils.dispatchSelection(locationSearch, searchProfile, index)
    }

    fun onContactClicked(view: View) {
        Webbug.trackEvent("takemethere-contact-pressed")
        contactPicker.pickContact(view)
    }

    fun onPermissionResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        positionResolver?.onPermissionStateChange(result)
    }

    /**
     * A null location changes nothing in the view model, yet onRemoveListener still fires, so
     * every dispatched search is balanced by this call.
     */
    private fun onLocationSelected(location: Location?, index: Int) {
        if (location != null) {
            if (index == -1) {
                viewModel.setMainMast(location)
                resolveCurrentPosition(location)
            } else {
                viewModel.setPreferredStation(index, location)
            }
        }

        onRemoveListener?.invoke()
    }

    /**
     * The index is not used; a null result leaves the earlier main location in place.
     */
    private fun onLocationPicked(location: Location?, index: Int) {
        if (location != null) {
            viewModel.setMainMast(location)
        }

    }

    /**
     * Goes through the same search listener as a manual search, so the registered callback stores
     * the contact address as the main location.
     */
    private fun notifyLocationChosen(location: Location) {
        onChooseListener?.invoke()
        locationSearch.onLocationSelected(location)
    }
}
