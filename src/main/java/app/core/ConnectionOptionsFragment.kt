/*
 * Shows the connection request options screen and keeps its settings in a view model chosen by a
 * scope that is passed in the arguments. Via and anti-via stops are picked in a location search
 * screen and come back through fragment result listeners, which are keyed by strings built from
 * the option group's name. On the top-level screen, when request profiles are switched on in the
 * config, profile select and save buttons are added and the selected stored profile is applied to
 * the params. Opening a sub-group shows a nested instance of this fragment with the same scope, so
 * both screens share one view model. On such a nested screen, back handling, swipe refresh and the
 * profile buttons are turned off.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.tracking.Webbug
import de.talnolor.ui.view.ComplexButton
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.JsonParcel
import de.talnolor.utils.getLocation
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.options.RequestOptionsUtils
import app.core.ConnectionRequestParamsViewModel.Scope
import java.lang.ref.WeakReference
import kotlinx.serialization.json.Json
import de.talnolor.utils.showToast

/**
 * Fragment presenting the connection options ui.
 */
class ConnectionOptionsFragment : OptionsFragment<ConnectionRequestParams>() {

    companion object Factory {
        /**
         * Builds an instance whose arguments hold the scope (serialized with kotlinx), the
         * optional sub-group (serialized with Gson) and the request code. A null uiGroup marks the
         * top-level screen.
         */
        fun newInstance(
            scope: Scope, uiGroup: OptionUiGroup? = null, requestCode: String? = null
        ): ConnectionOptionsFragment = ConnectionOptionsFragment().apply {
            arguments = Bundle().apply {
                this.putParcelable(
                    "de.talnolor.arguments.VM_SCOPE",
                    JsonParcel(JsonParcel.Payload.FromSerializableX(scope, Scope.serializer()))
                )
                this.putParcelable(
                    "de.talnolor.arguments.UI_GROUP",
                    JsonParcel(JsonParcel.Payload.FromGsonable(uiGroup, RequestOptionsUtils.parser.gson))
                )
                this.putString("de.talnolor.fragmentarguments.RQ_CODE", requestCode)
            }
        }
    }

    /**
     * Null when there are no arguments or no group parcel. Each payload kind of JsonParcel is
     * turned back into a group, and a Bundle payload is parsed from its JSON with Gson.
     */
    private val argumentUiGroup: OptionUiGroup? by lazy {
        val args = arguments
        if (args != null) {
            val gson = RequestOptionsUtils.parser.gson
            val parcel = args.getParcelable<JsonParcel>("de.talnolor.arguments.UI_GROUP")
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
     * A group passed in the arguments wins over the bundled raw definitions. Reading the
     * definitions needs a context, so this must not be read before the fragment is attached.
     */
    private val defaultUiGroup: OptionUiGroup by lazy {
        argumentUiGroup ?: RequestOptionsUtils.getUiDefinitions(context, R.raw.haf_gui_connection_options)
    }

    override val optionUiGroup: OptionUiGroup
        get() = defaultUiGroup

    /**
     * The scope is given lazily, so creating the view model reads the arguments only when the view
     * model is first used.
     */
    override val optionsState: ConnectionRequestParamsViewModel by ConnectionRequestParamsViewModel.Factory().lazyViewModel(
        this
    ) { scopeValue }

    private val requestParams: ConnectionRequestParams
        // Either the current request params or an empty default
        get() = optionsState.data.value ?: ConnectionRequestParams(null, null, null)

    /**
     * Result keys are built from the group's nameId, so nested screens for different groups listen
     * on different keys. A null nameId gives just "optionVia".
     */
    private val viaLabelKey: String by lazy {
        "${optionUiGroup.nameId ?: ""}optionVia"
    }
    private val profileLabelKey: String by lazy {
        "${optionUiGroup.nameId ?: ""}optionProfile"
    }
    private var profileButton: ComplexButton? = null
    /**
     * Read from the storage when the fragment is constructed. When the first selected value that
     * is observed is the same profile, applyActiveProfile leaves the user's params alone.
     */
    private var activeProfile: RequestProfile? = ProfileStorage.getInstance().selected

    /**
     * requireArguments throws if the fragment was built without arguments. A missing parcel or a
     * null JSON payload falls back to CurrentGlobalRequest.
     */
    private val scopeArgument: Scope by lazy {
        val serializer = Scope.serializer()
        requireArguments().getParcelable<JsonParcel>("de.talnolor.arguments.VM_SCOPE")?.let {
            when (val content = it.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as Scope?
                is JsonParcel.Payload.FromSerializableX<*> -> content.data as Scope?
                is JsonParcel.Payload.FromBundle -> content.json?.let { json ->
                    Json.decodeFromString(serializer, json)
                }
            }
        } ?: Scope.CurrentGlobalRequest
    }

    private val scopeValue: Scope
        get() = scopeArgument

    /**
     * Refresh is offered only on the top-level screen, with profiles enabled and the profile
     * storage empty.
     */
    override fun allowsRefresh(): Boolean =
        shouldHandleBack() && AppConfig.getInstance().isConnOptionsProfiles() && ProfileStorage.getInstance().isEmpty

    /**
     * Checks the conditions again, because the refresh gesture may arrive after they have changed.
     */
    override fun onRefresh() {
        if (allowsRefresh()) {
            ProfileStorage.getInstance().clearAll()
        }
    }

    /**
     * True only for the top-level screen. Nested sub-group screens always carry a group.
     */
    override fun shouldHandleBack(): Boolean = argumentUiGroup == null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered after super.onAttach, because building the key reads the option group, and
        // that can need the now-attached context.
        FragmentResultManager.registerListener(viaLabelKey, this) { key, args ->
            onLocationResult(context, key, args)
        }
        FragmentResultManager.registerListener(profileLabelKey, this) { _, result ->
            onProfileResult(profileLabelKey, result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // In immediate update mode, every change to the params is saved at once instead of waiting
        // for the screen to finish.
        if (AppConfig.getInstance().isUpdateImmediately) {
            optionsState.data.observe(this) {
                optionsState.save()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = super.onCreateView(inflater, container, savedInstanceState) as ViewGroup

        (v.findViewById<View>(R.id.stub_profiles) as ViewStub?)?.let {
            inflateProfileButtons(
                it
            )
        }

        return v
    }

    /**
     * On the top-level screen with profiles enabled, the storage is asked to remove a location
     * given as null before the options reset.
     */
    override fun resetOptions() {
        with(::shouldHandleBack) {
            if (this() && this() && AppConfig.getInstance().isConnOptionsProfiles()) {
                ProfileStorage.getInstance().removeLocation(null)
            }
            super.resetOptions()
        }
    }

    /**
     * Vias are normalized before the base class hands back the result, so the result already holds
     * the normalized list.
     */
    override fun finishWithResult() {
        optionsState.update { requestParams ->
            requestParams.normalizeVias()
        }
        super.finishWithResult()
    }

    /**
     * Hooks the option view to sub-group dialogs, via and anti-via input, via duration and the
     * line filter screen.
     */
    override fun createOptionsView(context: Context): ViaOptionView =
        ViaOptionView(context, optionsState, this, optionUiGroup).apply {
            setSubScreenListener(object : OptionViewBuilder.SubScreenListener {
                override fun onSubScreenRequested(uiGroup: OptionUiGroup) = openUiGroupDialog(uiGroup)
            })
            setViaClickListener(ViaInputListener(false))
            setDurationClickListener(ViaDurationListener())
            setAntiViaClickListener(ViaInputListener(true))
            setTooltipBuilder(ViaTripPlannerListener())
        }

    override fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        super.setupSwipeRefresh(swipeRefreshLayout)
        (if (allowsRefresh()) {
            ProfileStorage.getInstance().pendingLiveData
        } else {
            null
        })?.observe(viewLifecycleOwner) { swipeRefreshLayout.isRefreshing = it == true }
    }

    /**
     * One listener type serves both vias and anti-vias, and the flag picks which list is read and
     * which result key range is used.
     */
    inner class ViaInputListener(private val isAntiVia: Boolean) : ViaOptionView.IndexClickListener {
        override fun onIndexClick(index: Int) {
            if (!isAntiVia) {
                // Only regular vias are tracked. The attribute is one-based, so index 0 is sent as
                // "via1".
                Webbug.trackEvent(
                    "tripplanner-via-pressed",
                    Webbug.Attribute("type", StringBuilder().append("via").append(index + 1).toString())
                )
            }

            // The result key tells onLocationResult which slot to fill. For example, anti-via
            // index 1 gives 401, and via index 0 gives 300.
            val offset = if (isAntiVia) 400 else 300
            val locationResultKey = offset + index

            val inputHint = requireContext().getString(R.string.haf_hint_via_input)
            val inputProfile = SearchProfile().apply {
                setAvailable(false)
                setSubtitle(inputHint)
                // Overridden is set only when the config's via type, which defaults to "STATION",
                // is exactly "STATION".
                setOverridden(
                    "STATION" == AppConfig.getInstance().getStringWithDefault(
                        "CONNECTION_OPTIONS_VIAS_TYPE",
                        "STATION"
                    )
                )
            }

            val params = requestParams
            // If the slot already holds a location, its name is shown as the title of the search
            // input.
            when {
                isAntiVia && params.getAntiVia(index) != null -> inputProfile.setTitle(params.getAntiVia(index)!!.name)
                !isAntiVia && params.getVia(index) != null -> inputProfile.setTitle(params.getVia(index)!!.name)
            }

            viewNavigator.showView(
                LocationSearchFragment().apply {
                    LocationSearchLauncher.putLocationSearchArgs(this, inputProfile, viaLabelKey, locationResultKey)
                    title = inputHint
                },
                7
            )
        }
    }

    /**
     * Despite its name, this listener opens the line filter screen for the same scope.
     */
    inner class ViaTripPlannerListener : View.OnClickListener {
        override fun onClick(v: View) {
            viewNavigator.showView(
                LineFilterFragment.Factory.newInstance(scopeValue),
                7
            )
        }
    }

    inner class ViaDurationListener : ViaOptionView.IndexClickListener {
        override fun onIndexClick(index: Int) {
            // The slot number is added only when more than one via is allowed. With maxVias 3 and
            // index 0, the text gets " 1" appended.
            val title = requireContext().getString(R.string.haf_via_duration_title).let {
                if (AppConfig.getInstance().maxVias > 1) "$it ${index + 1}" else it
            }

            // The params are captured when the dialog opens, changed in place when a duration is
            // chosen, and then pushed back into the view model.
            val params = requestParams
            DurationPickerDialog()
                .setTitle(title)
                .setSelectedSeconds(params.getViaDuration(index))
                .setMaxMinutes(AppConfig.getInstance().getInt(5999, "VIA_DURATION_MAX"))
                .setMinuteStep(AppConfig.getInstance().getInt(1, "VIA_DURATION_STEP"))
                .setDurationListener { seconds ->
                    params.setViaDuration(index, seconds)
                    optionsState.setParams(params)
                }
                .create(requireActivity()).show()
        }
    }

    /**
     * A cancelled search leaves the params unchanged. The result id falls back to 300, which is
     * the first via slot.
     */
    private fun onLocationResult(context: Context, key: String?, args: Bundle) {
        if (args.getBoolean("LocationSearch.Canceled")) {
            return
        }
        val offset = args.getInt("LocationSearch.ResultId", 300)
        val location = args.getLocation("LocationSearch.ResultLocation")
        // RequestLocationHandler writes the location into the slot picked by the offset, and the
        // value that results is then stored in the view model.
        val observableParams = ObservableParams(requestParams) {
            ConnectionRequestParams(it)
        }
        RequestLocationHandler(context, observableParams).onLocationSelected(location, offset)
        optionsState.setParams(observableParams.value)
    }

    /**
     * A result from the profile list clears the active profile and removes the stored profile
     * whose name matches the returned id.
     */
    private fun onProfileResult(key: String?, args: Bundle) {
        val id = args.getString("de.talnolor.fragmentresults.profiles.ID")
        activeProfile = null
        ProfileStorage.getInstance().removeByName(id)
    }

    /**
     * Shows a toast only for a non-null error.
     */
    private fun showError(error: RequestError?) {
        error?.let {
            context.showToast(ErrorMessageFormatter.formatErrorForOutput(context, it))
        }
    }

    inner class ProfileButtonClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            viewNavigator.showView(
                ProfileListFragment.ProfileListFactory.newInstance(
                    profileLabelKey
                ), 7
            )
        }
    }

    /**
     * If a profile is already selected, the user is asked whether to replace it. Otherwise the
     * new-profile screen opens directly.
     */
    inner class ProfileSaveClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            val saveProfile = RequestProfile(requestParams)
            when {
                ProfileStorage.getInstance().hasSelection() -> {
                    val profileRepository = ProfileStorage.getInstance()
                    profileRepository.selected?.also { old ->
                        val name = when {
                            // A selected profile with no name is shown in the message with the
                            // no-name label.
                            old.name.isNullOrEmpty() -> requireContext().getString(R.string.haf_option_active_profile_noname)
                            else -> old.name
                        }
                        AlertDialog.Builder(requireContext())
                            .setTitle(R.string.haf_profiles_replace_title)
                            .setMessage(
                                requireContext().getString(
                                    R.string.haf_profiles_replace_message,
                                    name
                                )
                            )
                            .setPositiveButton(
                                R.string.haf_profiles_replace_positive,
                                ReplaceProfileDialogListener(
                                    this@ProfileSaveClickListener,
                                    false,
                                    saveProfile,
                                    old,
                                    profileRepository
                                )
                            )
                            .setNegativeButton(
                                R.string.haf_profiles_replace_negative,
                                ReplaceProfileDialogListener(
                                    this@ProfileSaveClickListener,
                                    true,
                                    saveProfile,
                                    old,
                                    profileRepository
                                )
                            )
                            .show()
                    }
                }

                else -> saveProfile(saveProfile)
            }
        }

        /**
         * Opens the new-profile screen with a view model built from the profile, a helper on the
         * application context and the current params.
         */
        fun saveProfile(profile: RequestProfile) {
            ProfileViewModel(
                profile,
                requireContext().applicationContext.let {
                    ConnectionOptionsHelper(it)
                },
                requestParams

            ).let {
                val fragment = NewProfileFragment().apply {
                    setViewModel(it)
                }
                viewNavigator.showView(fragment, 7)
            }
        }

        fun showSavedToast() {
            context.showToast(R.string.haf_profiles_saved_message)
        }
    }

    /**
     * Returns without inflating the stub unless this is the top-level screen and profiles are
     * enabled, so nested screens get no profile buttons.
     */
    private fun inflateProfileButtons(stub: ViewStub) {
        with(::shouldHandleBack) {
            if (!(this() && AppConfig.getInstance().isConnOptionsProfiles())) {
                return
            }
        }
        val container = stub.inflate() as ViewGroup
        profileButton = container.findViewById(R.id.button_profile_select)
        profileButton?.let { button ->
            ProfileStorage.getInstance().selectedLiveData.observe(viewLifecycleOwner) { profile: RequestProfile? ->
                applyActiveProfile(profile)
                profileButton?.summaryText = when {
                    profile == null -> null
                    TextUtils.isEmpty(profile.name) -> getString(R.string.haf_option_active_profile_noname)
                    else -> profile.name
                }
            }
            ProfileStorage.getInstance().historyLiveData.observeEvent(viewLifecycleOwner) { error ->
                showError(error)
            }
            button.setOnClickListener(ProfileButtonClickListener())
        }
        container.findViewById<ComplexButton>(R.id.button_profile_save)?.let {
            it.setOnClickListener(ProfileSaveClickListener())
        }
    }

    /**
     * Acts only when the selection really changes, for example from null to a profile or between
     * two profiles that isSameProfile tells apart. A new profile copies its params onto the
     * current ones. Clearing the profile keeps only start, target, date and departure flag.
     */
    private fun applyActiveProfile(profile: RequestProfile?) {
        val current = activeProfile
        if (if (current == null) profile != null else !ProfileStorage.isSameProfile(current, profile)) {
            val optParams = optionsState.data.value ?: ConnectionRequestParams(null, null, null)
            optionsState.setParams(
                if (profile != null) {
                    profile.copyParams(optParams)
                } else {
                    ConnectionRequestParams(
                        optParams.start,
                        optParams.target,
                        optParams.date,
                        optParams.isDepart
                    )
                }
            )
            activeProfile = profile
        }
    }

    /**
     * The save listener is held weakly, so a dialog that outlives the listener does nothing when
     * clicked.
     */
    class ReplaceProfileDialogListener(
        saveListener: ProfileSaveClickListener,
        private val saveOnly: Boolean,
        private val profile: RequestProfile,
        private val activeProfile: RequestProfile,
        private val profileRepository: FavoriteRepository
    ) : DialogInterface.OnClickListener {
        private val saveListenerRef: WeakReference<ProfileSaveClickListener> = WeakReference(saveListener)
        override fun onClick(dialog: DialogInterface, which: Int) {
            // The negative button (saveOnly) opens the new-profile screen. The positive button
            // copies the new params into the selected profile, calls addLocation and then
            // removeLocation on the repository, and shows the saved toast.
            saveListenerRef.get()?.let { saveListener ->
                if (saveOnly) {
                    saveListener.saveProfile(profile)
                } else {
                    activeProfile.setParams(profile.params)
                    profileRepository.addLocation(activeProfile, true)
                    profileRepository.removeLocation(activeProfile)
                    saveListener.showSavedToast()
                }
            }
        }
    }

    /**
     * The nested screen gets the same scope, so it edits the same view model, and because it has a
     * group, it does not handle back itself.
     */
    private fun openUiGroupDialog(uiGroup: OptionUiGroup) {
        viewNavigator.showView(
            newInstance(scopeValue, uiGroup), 7
        )
    }
}
