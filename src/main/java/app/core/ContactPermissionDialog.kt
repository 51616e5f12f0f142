/*
 * Bottom sheet that explains contact access and lets the user grant it. The continue button starts
 * a PermissionRequestFlow backed by this fragment's registered launcher, and the answer comes back
 * to onPermissionResult. If READ_CONTACTS was granted, that callback dismisses the sheet.
 * Otherwise it hides the allow-access group and shows the group that leads to the app's system
 * settings. The two group references are bound in onCreateView and read again in that callback.
 */
package app.core

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.launch
import de.talnolor.utils.openSystemPermissionSettingsForApp

class ContactPermissionDialog : BottomSheetDialogFragment() {

    /**
     * Both groups stay null until onCreateView binds them, so the result callback reaches them
     * only through ?.let and skips them when no view exists.
     */
    private var allowAccessGroup: Group? = null
    private var accessSettingsGroup: Group? = null

    override fun getTheme() = R.style.HaConTheme_BottomSheet

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_view_contact_permission_learn_more, container, false)
        allowAccessGroup = view.findViewById(R.id.group_contact_permission_allow_access)
        accessSettingsGroup = view.findViewById(R.id.group_contact_permission_access_settings)
        view.findViewById<ImageButton>(R.id.button_close_contact_permission_infos)?.setOnClickListener { onCloseClicked(it) }
        view.findViewById<Button>(R.id.button_contact_permission_continue)?.setOnClickListener { onContinueClicked(it) }
        view.findViewById<Button>(R.id.button_contact_permission_settings)?.setOnClickListener { onSettingsClicked(it) }
        view.findViewById<Button>(R.id.button_contact_permission_close)?.setOnClickListener { onDismissClicked(it) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The peek height is set only once the dialog is shown, when the view has been laid out
        // and its real height is known.
        dialog?.setOnShowListener { adjustPeekHeight(view, it) }
    }

    /**
     * Registering in a property initializer runs during fragment construction, before the fragment
     * is started, as the Activity Result API requires. Every result, granted or not, is delivered
     * to onPermissionResult.
     */
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        ::onPermissionResult
    )

    private fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        dismiss()
    }

    private fun onContinueClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Runs in the fragment's lifecycle scope, so the coroutine is cancelled if the fragment is
        // destroyed before the request finishes.
        lifecycleScope.launch {
            // The result listener does nothing; the outcome arrives through the launcher callback
            val permissionRequester = PermissionRequestFlow(
                permissionLauncher,
                ContactsPermission(requireContext()),
                null
            ) { }
            permissionRequester.requestMissingPermissions()
        }
    }

    private fun onSettingsClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        requireContext().openSystemPermissionSettingsForApp()
    }

    private fun onDismissClicked(@Suppress("UNUSED_PARAMETER") view: View?) {
        dismiss()
    }

    /**
     * Only READ_CONTACTS decides the outcome. A false value or a missing key, as in an empty map
     * from a cancelled request, takes the else branch.
     */
    private fun onPermissionResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        if (result[Manifest.permission.READ_CONTACTS] == true) {
            dismiss()
        } else {
            allowAccessGroup?.let { ViewUtils.setVisible(it, false) }
            accessSettingsGroup?.let { ViewUtils.setVisible(it, true) }
        }
    }

    /**
     * The dialogInterface argument is not used. If the fragment's dialog is not a
     * BottomSheetDialog, the peek height stays as it was.
     */
    private fun adjustPeekHeight(view: View, dialogInterface: DialogInterface) {
        (dialog as? BottomSheetDialog)?.behavior?.peekHeight = view.height
    }

}
