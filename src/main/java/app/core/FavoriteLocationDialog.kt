/*
 * Bottom-sheet fragment that edits one favorite location: a view model built from the fragment
 * arguments holds the form state, and the layout's widgets are bound to its live data when the
 * view is created. A controller created asynchronously in onCreate handles the interactive steps,
 * such as choosing a location, an icon, a contact or a preferred station. Until that controller
 * exists, those taps do nothing. Add and save go straight to the view model, which emits a finish
 * event that dismisses the sheet or a message event that opens an alert. Preferred stations are
 * shown through a list adapter that appends an add placeholder while the list is below the
 * configured maximum.
 */
package app.core

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.Transformations
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.switchmaterial.SwitchMaterial
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.utils.Bindable
import de.talnolor.utils.LocationResourceProvider
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch
import de.talnolor.utils.livedata.bindCompoundButton
import de.talnolor.utils.livedata.bindDrawable
import de.talnolor.utils.livedata.bindEditText
import de.talnolor.utils.livedata.bindEnabled
import de.talnolor.utils.livedata.bindText

/**
 * Dialog to edit a favorite.
 */
class FavoriteLocationDialog : BottomSheetDialogFragment() {

    /**
     * Stays null until the coroutine started in onCreate finishes, and also when a required
     * provider is missing; every caller uses a safe call, so taps are ignored in that window.
     */
    private var presenter: LocationPickerController? = null

    /**
     * Created lazily on first access; the factory reads the fragment arguments, so instances must
     * be created through Factory.newInstance for the view model to get its input.
     */
    private val viewModel: FavoriteLocationViewModel by viewModels(factoryProducer = {
        FavoriteLocationViewModel.Factory(
            arguments
        )
    })

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is created; results are forwarded to the controller.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
            this::onPermissionsResult)

    /**
     * When true, onStart hides the dialog window each time the fragment starts, while the fragment
     * itself stays added.
     */
    var hideOnStart: Boolean = false

    init {
        // Back presses and outside taps do not dismiss the sheet; it closes through the view
        // model's finish signal or the controller's handling of the close button.
        isCancelable = false
    }

    override fun getTheme(): Int {
        return R.style.HaConTheme_BottomSheet
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creation runs in a coroutine because provider lookup suspends; onCreateView does not
        // wait for it.
        lifecycleScope.launch {
            presenter = createPresenter()
        }
    }

    /**
     * Resolves the search and icon picker providers by key and wires them into a controller with
     * auto-save off; returns null if either key resolves to nothing. The providers are cast to
     * LocationSelectionListener and ViewFactory, so a provider of any other type throws
     * ClassCastException here.
     */
    private suspend fun createPresenter(): LocationPickerController? {
        val searchProvider = RuntimeConfigProviderRegistry.resolveValue(requireContext(), "HAF.KEY_LOCATION_SEARCH_PROVIDER")
        val iconPickerProvider = RuntimeConfigProviderRegistry.resolveValue(requireContext(), "HAF.KEY_ICON_PICKER_PROVIDER")
        // Without both providers the controller cannot be built
        if (searchProvider == null || iconPickerProvider == null) {
            return null
        }
        return LocationPickerController(
            context = requireContext(),
            permissionLauncher = permissionLauncher,
            viewModel = viewModel,
            locationSearch = searchProvider as LocationSelectionListener,
            iconPicker = (iconPickerProvider as ViewFactory).create(requireContext(), this),
            activityResultCaller = this,
            autoSave = false
        ).apply {
            // Choosing a location hides this dialog and removing opens a further dialog, both
            // through action objects holding this fragment.
            registerCallbacks()
            setOnChooseListener(DialogHideAction(this@FavoriteLocationDialog))
            setOnRemoveListener(ShowDialogAction(this@FavoriteLocationDialog))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewModel.run {
            // Both observers are tied to the view lifecycle and registered before the content view
            // is built, so they are removed together with the view.
            finishSignal.observeEvent(viewLifecycleOwner) { dismissDialog(it) }
            messageData.observeEvent(viewLifecycleOwner) { showMessageDialog(it) }
        }
        return createContentView()
    }

    override fun onStart() {
        super.onStart()
        if (hideOnStart) {
            dialog?.hide()
        }
    }

    /**
     * Forces the bottom sheet fully open instead of starting collapsed; the safe cast leaves any
     * other dialog type untouched.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (dialog as? BottomSheetDialog)
            ?.behavior
            ?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    private fun onImportContactClicked(view: View) {
        // The clicked view is ignored and the controller receives the window's decor view;
        // requireDialog and the non-null assertion throw if no dialog window exists.
        presenter?.onContactClicked(requireDialog().window!!.decorView)
    }

    private fun onPermissionsResult(result: Map<String, Boolean>) {
        presenter?.onPermissionResult(result)
    }

    private fun dismissDialog(unused: Unit) {
        dismiss()
    }

    /**
     * Shows the message resolved against the current context with only a cancel button, whose
     * listener does nothing beyond the dialog's default dismissal.
     */
    private fun showMessageDialog(message: Text) {
        val context = requireContext()
        AlertDialog.Builder(context)
            .setMessage(message.get(context))
            .setNegativeButton(R.string.haf_cancel, this::onCancelDialog)
            .show()
    }

    private fun onCancelDialog(unused: DialogInterface, which: Int) = Unit

    private fun onLocationNameClicked(unused: View) {
        // Only wired up in quick-access mode, see createContentView.
        presenter?.submitLocation()
    }

    /**
     * Add and save both call saveFavorite; they differ only in which favorite state shows each
     * button and in add being enabled by completeData.
     */
    private fun onAddClicked(unused: View) {
        viewModel.saveFavorite()
    }

    private fun onSaveClicked(unused: View) {
        viewModel.saveFavorite()
    }

    private fun onDeleteClicked(unused: View) {
        presenter?.confirmDeleteFavorite()
    }

    private fun onEditIconClicked(view: View) {
        presenter?.pickIcon(view)
    }

    private fun onCloseClicked(view: View) {
        presenter?.confirmCancel()
    }

    /**
     * Inflates without a parent and binds each widget that the layout contains; lookups are
     * null-checked, so a missing id just skips its binding. Bindings take this fragment as
     * lifecycle owner, while the list and visibility observers use viewLifecycleOwner.
     * Visibilities taken from plain view-model properties are read once here and do not follow
     * later changes.
     */
    private fun createContentView(): View {
        val parent = LayoutInflater.from(context)
            .inflate(R.layout.haf_favorite_location_dialog, null)

        parent.findViewById<EditText>(R.id.text_favorite_personal_name)?.run {
            this.bindEditText(this@FavoriteLocationDialog, viewModel.alias, viewModel::setAlias)
        }

        parent.findViewById<ImageView>(R.id.image_favorite_icon)?.run {
            this.bindDrawable(this@FavoriteLocationDialog, viewModel.getIconDrawable(parent.context))
        }

        parent.findViewById<TextView>(R.id.text_edit_icon)?.run {
            this.bindText(this@FavoriteLocationDialog, viewModel.getImageActionLabel(context))
            setOnClickListener(this@FavoriteLocationDialog::onEditIconClicked)
        }

        parent.findViewById<View>(R.id.button_close)?.run {
            setOnClickListener(this@FavoriteLocationDialog::onCloseClicked)
        }

        parent.findViewById<ImageView>(R.id.image_location_icon)?.run {
            this.bindDrawable(this@FavoriteLocationDialog, viewModel.getLocationDrawable(parent.context))
        }

        parent.findViewById<TextView>(R.id.text_location_name)?.run {
            this.bindText(this@FavoriteLocationDialog, viewModel.nameData)
            // The location name is tappable only in quick-access mode, where it submits the
            // location through the controller.
            if (viewModel.quickAccessMode) {
                setOnClickListener(this@FavoriteLocationDialog::onLocationNameClicked)
            }
        }

        parent.findViewById<View>(R.id.button_import_contact)?.run {
            visibility = if (viewModel.contactImportEnabled) View.VISIBLE else View.GONE
            setOnClickListener(this@FavoriteLocationDialog::onImportContactClicked)
        }

        parent.findViewById<TextView>(R.id.button_add)?.run {
            // Add shows for an unsaved location and is enabled only while completeData is true;
            // save and delete show for stored favorites, each by its own flag.
            visibility = if (viewModel.isNotFavorite) View.VISIBLE else View.GONE
            this.bindEnabled(this@FavoriteLocationDialog, viewModel.completeData)
            setOnClickListener(this@FavoriteLocationDialog::onAddClicked)
        }

        parent.findViewById<TextView>(R.id.button_save)?.run {
            visibility = if (viewModel.isFavoriteStored) View.VISIBLE else View.GONE
            setOnClickListener(this@FavoriteLocationDialog::onSaveClicked)
        }

        parent.findViewById<TextView>(R.id.button_delete)?.run {
            visibility = if (viewModel.isFavorite) View.VISIBLE else View.GONE
            setOnClickListener(this@FavoriteLocationDialog::onDeleteClicked)
        }

        parent.findViewById<SwitchMaterial>(R.id.switch_is_quick_access)?.run {
            // Toggling the switch calls updateQuickAccessTimestamp; whether it is enabled and
            // shown is fixed at creation from isSaveEnabled and editable.
            this.bindCompoundButton(this@FavoriteLocationDialog, viewModel.quickAccessData, viewModel::updateQuickAccessTimestamp)
            isEnabled = viewModel.isSaveEnabled
            visibility = if (viewModel.editable) View.VISIBLE else View.GONE
        }

        parent.findViewById<TextView>(R.id.text_preferred_stations_caption)?.run {
            // The maximum count only selects the plural form; no format arguments are passed.
            text = parent.context.resources.getQuantityString(
                R.plurals.haf_favorite_preferred_stations,
                viewModel.maxPreferredStations
            )
        }


        // The first lambda becomes onItemRemoved and the second onItemSelected; the holder calls
        // onItemRemoved on a row tap and onItemSelected from the delete button, so a row tap
        // selects a station at that position and the delete button removes one.
        val adapter = PreferredStationsAdapter(viewModel.maxPreferredStations, {
            presenter?.selectPreferredStation(it)
        }, {
            viewModel.removePreferredStation(it)
        })

        // The candidate is mapped to its preferred stations and pushed into the adapter, which may
        // append the placeholder.
        Transformations.map(viewModel.candidateValue) { PreferredStationsMapper().apply(it) }
            .observe(viewLifecycleOwner, PreferredListObserver(adapter))

        parent.findViewById<RecyclerView>(R.id.list_preferred_stations)?.run {
            this.adapter = adapter
        }

        val preferredStationsGroup = parent.findViewById<Group>(R.id.group_preferred_stations)
        // Shows or hides the whole preferred-stations group, with the change animated by the
        // observer.
        viewModel.preferredStationsVisible
            .observe(viewLifecycleOwner, PreferredStationsVisibilityObserver(
                parent,
                preferredStationsGroup
            ))

        return parent
    }

    /**
     * maxCount caps how many stations can be added; while the list is shorter, one extra
     * placeholder row follows them.
     */
    class PreferredStationsAdapter(
        private val maxCount: Int,
        val onItemRemoved: (position: Int) -> Unit,
        val onItemSelected: (position: Int) -> Unit
    ) : ListAdapter<Location, ViewHolder>(LocationDiffCallback()) {

        // Placeholder entry shown as the "add preferred station" item
        private val emptyLocation = Location()

        /**
         * The cast holds because onCreateViewHolder creates only LocationViewHolder.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            (holder as LocationViewHolder).bind(getItem(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.haf_view_preferred_location, parent, false)
            return LocationViewHolder(view)
        }

        override fun submitList(list: List<Location>?) {
            // A null list is ignored, so the adapter keeps its current rows. Example: maxCount 3
            // with two stations gives three rows, the last being the placeholder; three stations
            // give exactly three rows.
            list ?: return
            // Append the placeholder while more stations may be added
            super.submitList(
                if (list.size < maxCount) {
                    list + listOf(emptyLocation)
                } else {
                    list
                }
            )
        }

        inner class LocationViewHolder(itemView: View) : ViewHolder(itemView),
            Bindable<Location> {

            private fun onRemoveClicked(view: View) {
                onItemRemoved.invoke(adapterPosition)
            }

            private fun onSelectClicked(view: View) {
                onItemSelected.invoke(adapterPosition)
            }

            override fun bind(location: Location) {
                // Identity rather than equality, so only the adapter's own placeholder instance
                // gets the add row, even if a real entry compares equal to an empty Location.
                if (location === emptyLocation) {
                    itemView.bindView(
                        R.drawable.haf_ic_add_stop,
                        itemView.context.getString(R.string.haf_favorite_add_preferred_station),
                        false
                    )
                } else {
                    itemView.bindView(
                        LocationResourceProvider(
                            itemView.context,
                            location
                        ).getDrawableResource(),
                        location.name,
                        true
                    )
                }
                // Row taps pass adapterPosition to onItemRemoved; for the placeholder this is the
                // index just past the real stations.
                itemView.setOnClickListener(this@LocationViewHolder::onRemoveClicked)
            }

            /**
             * Sets icon and name and shows the delete button only when visible is true, which
             * hides it on the placeholder; the delete button forwards to onItemSelected.
             */
            private fun View.bindView(iconRes: Int, name: String, visible: Boolean) {
                findViewById<ImageView>(R.id.location_icon)?.run {
                    setImageResource(iconRes)
                }
                findViewById<TextView>(R.id.text_location_name)?.run {
                    text = name
                }
                findViewById<View>(R.id.button_delete)?.run {
                    this.visibility = if (visible) View.VISIBLE else View.GONE
                    setOnClickListener(this@LocationViewHolder::onSelectClicked)
                }
            }

        }

    }

    /**
     * Creates the dialog with the arguments that the view model factory depends on.
     */
    object Factory {
        @JvmStatic
        fun newInstance(
            originalLocation: SmartLocationCandidate,
            editAsQuickAccess: Boolean
        ): FavoriteLocationDialog =
            FavoriteLocationDialog().apply {
                arguments = FavoriteLocationViewModel.FavoriteLocationArgs.toBundle(originalLocation, editAsQuickAccess)
            }
    }
}
