/*
 * Edits a favorite location: a view model built from the fragment arguments holds the alias, icon,
 * name and completion state, and onCreateView binds the layout's fields to it. Work that needs
 * permissions, navigation or dialogs goes to FavoriteDeleteDialogHelper, which is created in
 * onAttach together with a permission launcher, and the back button is routed to its
 * confirmCancel. Saving calls the view model directly. The view model answers through
 * finishSignal, which hides the screen, and messageData, which shows an error dialog.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.view.ErasableEditText
import de.talnolor.utils.Text
import de.talnolor.utils.livedata.observeEvent

class FavoriteLocationFragment : ViewBindingAdapters () {
    /**
     * Assigned in onAttach, so the back handler, the permission callbacks and the click handlers
     * rely on attach having run first.
     */
    lateinit var actions: FavoriteDeleteDialogHelper

    /**
     * Lazy, so the factory first reads arguments when onAttach touches it; the arguments must be
     * set before attach, as Factory.newInstance does.
     */
    val viewModel by lazy {
        fragmentProviderWithFactory(FavoriteLocationViewModel.Factory(arguments))[FavoriteLocationViewModel::class.java]
    }

    @Suppress("DEPRECATION")
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // registerForActivityResult must be called before the fragment is created, and onAttach
        // meets that; the launcher's results go to actions.onPermissionResult.
        val deviceRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { actions.onPermissionResult(it) }
        actions = FavoriteDeleteDialogHelper(this, deviceRequest, getViewNavigator(), viewModel, scope = "FavoriteLocationActions", this)
        actions.registerCallbacks()

        // Bound to this fragment as lifecycle owner, so the callback is removed with it; a back
        // press never pops directly but asks actions to confirm.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            actions.confirmCancel()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val result = inflater.inflate(R.layout.haf_screen_takemethere_item_edit_kidsapp, container, false)
        // The lambda writes each edit back to the view model; each findViewById is followed by ?.,
        // so a view the layout lacks is skipped.
        result.findViewById<ErasableEditText>(R.id.input_takemethere_name)?.bindLiveData(this, viewModel.alias) {
            viewModel.setAlias(it)
        }

        setDrawableBinding(result.findViewById(R.id.kidsapp_avatar_icon), viewModel.getIconDrawable(requireContext()))

        result.findViewById<ImageView>(R.id.kidsapp_avatar_edit_icon)?.setOnClickListener { handleAvatarEdit(it) }

        result.findViewById<TextView>(R.id.button_takemethere_location)?.apply {
            setTextBinding(this, viewModel.nameData)
            setOnClickListener { handleLocation(it) }
        }

        result.findViewById<TextView>(R.id.button_save)?.apply {
            // Save is shown for a stored favorite or for a location that is not a favorite, and
            // its enabled state follows completeData.
            visibility = if (viewModel.isFavoriteStored || viewModel.isNotFavorite) View.VISIBLE else View.GONE
            setEnabledBinding(this, viewModel.completeData)
            setOnClickListener { handleSave(it) }
        }

        result.findViewById<TextView>(R.id.button_delete)?.apply {
            // Delete appears only for locations that already are favorites.
            visibility = if (viewModel.isFavorite) View.VISIBLE else View.GONE
            setOnClickListener { handleDelete(it) }
        }

        // Observed with viewLifecycleOwner, so the observers go away with the view and are added
        // again by the next onCreateView.
        viewModel.finishSignal
            .observeEvent(viewLifecycleOwner) { _ -> finish() }
        viewModel.messageData
            .observeEvent(viewLifecycleOwner) { showErrorDialog(it) }

        return result
    }

    /**
     * Callback when the results of a permission request are available.
     */
    override fun onPermissionsResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        // Same handler as the launcher registered in onAttach, so both result paths end in the
        // helper.
        actions.onPermissionResult(result)
    }

    private fun handleAvatarEdit(view: View) {
        actions.pickIcon(view)
    }

    private fun handleLocation(view: View?) {
        actions.submitLocation()
    }

    private fun handleSave(view: View?) {
        viewModel.saveFavorite()
    }

    private fun handleDelete(view: View?) {
        actions.confirmDeleteFavorite()
    }

    private fun finish() {
        // Closes the screen by hiding it through the navigator.
        getViewNavigator().hide()
    }

    private fun showErrorDialog(message: Text?) {
        AlertDialog.Builder(requireContext())
            .setMessage(message?.get(requireContext()))
            .setNegativeButton(R.string.haf_cancel, ::ignoreDialogClick)
            .show()
    }

    /**
     * Does nothing on its own; the AlertDialog closes itself after a button click.
     */
    private fun ignoreDialogClick(dialog: DialogInterface, button: Int) {}

    /**
     * A collection of ready-to-use instance creation methods for [FavoriteLocationFragment].
     */
    object Factory {
        /**
         * Creates an instance of [FavoriteLocationFragment] that is initialized with the
         * given [location][originalLocation].
         *
         * @param originalLocation The original location
         *
         * @see FavoriteLocationViewModel.FavoriteLocationArgs.toBundle
         */
        @JvmStatic
        fun newInstance(originalLocation: SmartLocationCandidate): FavoriteLocationFragment =
            FavoriteLocationFragment().apply {
                // Set before attach, which the lazy viewModel needs when onAttach first reads
                // arguments.
                arguments = FavoriteLocationViewModel.FavoriteLocationArgs.toBundle(originalLocation, true)
            }
    }

}
