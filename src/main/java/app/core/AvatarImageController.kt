/*
 * Lets the user change an avatar image from a bottom sheet menu with three sources: a preset
 * avatar list, the camera, or the gallery. The camera and gallery helpers are built once in init
 * and report to the same callback, and both use the same mask drawable. Choosing a preset
 * registers a fragment-result listener, then opens the selection screen. The returned position is
 * looked up in the store's avatars and handed to the view model. When camera permission is
 * granted, onPermissionResult starts the photo flow again.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.utils.GalleryImagePicker
import de.talnolor.utils.PhotoShooter

class AvatarImageController(
    val context: Context,
    val activityResultLauncher: ActivityResultLauncher<Array<String>>,
    val viewNavigation: ScreenNavigator2,
    val avatarViewModel: KidsAppAvatarViewModel,
    activityResultCaller: ActivityResultCaller,
) {

    val store = AvatarStore.forContext(context)

    val imagePicker: GalleryImagePicker

    val photoShooter: PhotoShooter

    init {
        // the gallery picker and the camera share one result callback
        val imageCallback = TakePhotoCallback(this)

        imagePicker = GalleryImagePicker(
            activityResultCaller,
            context,
            imageCallback
        )

        photoShooter = PhotoShooter(
            context,
            activityResultCaller,
            imageCallback,
            ContextCompat.getDrawable(context, MASK_RESOURCE_ID)!!
        )
    }

    fun showEditMenu(fragmentManager: FragmentManager, screen: BaseScreenFragment) {
        val menu = TalnolorBottomSheetMenu(R.menu.haf_kidsapp_edit_avatar_image_menu) {
            onMenuItemSelected(screen, it)
        }

        menu.show(fragmentManager, "editAvatarIconMenu")
    }

    /**
     * Unknown item ids are ignored, and the selection counts as handled either way.
     */
    fun onMenuItemSelected(screen: BaseScreenFragment, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.kidsapp_action_choose_avatar -> registerPickAvatarListener(screen)
            R.id.kidsapp_action_camera -> photoShooter.checkPermissionsAndTakePhoto()
            R.id.kidsapp_action_gallery -> imagePicker.setMaskResourceId(MASK_RESOURCE_ID).chooseImage()
        }

        return true
    }

    fun onPermissionResult(result: Map<String, @JvmSuppressWildcards Boolean>) {
        // A missing CAMERA entry counts as not granted, since null == true is false.
        val cameraPermissionGranted = result[android.Manifest.permission.CAMERA] == true

        if (cameraPermissionGranted) {
            photoShooter.checkPermissionsAndTakePhoto()
        }
    }

    fun registerPickAvatarListener(screen: BaseScreenFragment) {
        // The listener is registered before navigating, so it already exists when the selection
        // screen can deliver its result.
        FragmentResultManager.registerListener(
            "REQUEST_PICK_AVATAR",
            screen
        ) { requestKey, result -> onAvatarPicked(requestKey, result) }

        viewNavigation.showViewWithRoute(
            AvatarSelectFragment.Factory.newInstance(),
            null,
            7
        )
    }

    private fun onAvatarPicked(requestKey: String, result: Bundle) {
        // The default of -1 marks "nothing chosen" and is skipped below; a position past the end
        // of store.avatars would throw.
        val position = result.getInt(
            "RESULT_SELECTED_POSITION",
            -1
        )

        if (position >= 0) {
            avatarViewModel.setAvatar(
                store.avatars[position]
            )
        }
    }

    companion object {

        @DrawableRes
        val MASK_RESOURCE_ID = R.drawable.haf_emoji_mask
    }
}
