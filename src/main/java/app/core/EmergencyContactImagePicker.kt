/*
 * Shows a bottom sheet menu offering camera or gallery, starts the matching picker and hands the
 * resulting bitmap to the caller as a drawable. Both the gallery picker and the photo shooter are
 * built at construction with the same activity result caller and share one callback. Either path
 * therefore ends in that callback. Errors from either path show a long toast, and a null bitmap is
 * dropped without any message.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.ActivityResultCaller
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import de.talnolor.android.R
import de.talnolor.app.menu.TalnolorBottomSheetMenu
import de.talnolor.utils.GalleryImagePicker
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.PhotoShooter
import java.util.Objects
import de.talnolor.utils.showToast

/**
 * A thin wrapper to host the bottom sheet menu to select the method by which photos should be chosen and handle the result.
 */
class EmergencyContactImagePicker(
    activityResultCaller: ActivityResultCaller,
    private val context: Context,
    onImageCallback: ImageSelectionCallback
) {
    fun interface ImageSelectionCallback {
        fun onImageSelected(selected: Drawable)
    }

    /**
     * One mask drawable is used for both paths: it is given to the photo shooter once, and to the
     * gallery picker on every gallery pick.
     */
    private val maskResourceId = R.drawable.haf_emoji_mask
    private val onImageCallback: ImageSelectionCallback = onImageCallback
    private val photoCallback = ContactPhotoCallback()

    private val galleryImagePicker = GalleryImagePicker(activityResultCaller, context, photoCallback)
    /**
     * Construction fails if the mask drawable cannot be loaded, because requireNonNull throws on
     * null.
     */
    private val photoShooter = PhotoShooter(
        context, activityResultCaller, photoCallback,
        Objects.requireNonNull(ContextCompat.getDrawable(context, maskResourceId))!!
    )

    fun showEditImageMenu(fragmentManager: FragmentManager) {
        TalnolorBottomSheetMenu(R.menu.haf_emergency_contacts_edit_contact_image_menu, ::onEditImageMenuItem)
            .show(fragmentManager, "editContactIconMenu")
    }

    fun onEditImageMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.emergency_contact_action_camera -> photoShooter.checkPermissionsAndTakePhoto()
            R.id.emergency_contact_action_gallery -> galleryImagePicker.setMaskResourceId(maskResourceId).chooseImage()
        }

        // Returns true for every item; unknown item IDs are consumed and do nothing.
        return true
    }

    private inner class ContactPhotoCallback : PhotoCallback {
        override fun onPhotoError(errorCode: PhotoCallback.ErrorCode) {
            context.showToast(R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
        }

        override fun onPhotoTaken(bitmap: Bitmap?) {
            // A null bitmap produces neither a callback nor an error toast.
            if (bitmap != null) {
                onImageCallback.onImageSelected(BitmapDrawable(context.resources, bitmap))
            }
        }
    }
}
