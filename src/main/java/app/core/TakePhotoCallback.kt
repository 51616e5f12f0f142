/*
 * Receives the result of taking a photo and acts on the host controller: a bitmap becomes the new
 * avatar in the host's view model, a missing camera permission starts the host's permission
 * request, and any other error shows a long toast.
 */
package app.core

import android.Manifest
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.Toast

import de.talnolor.android.R
import de.talnolor.utils.PhotoCallback
import de.talnolor.utils.showToast
class TakePhotoCallback(val host: AvatarImageController) : PhotoCallback {
    override fun onPhotoTaken(bitmap: Bitmap?) {
        // A null bitmap is ignored, so the avatar stays unchanged.
        if (bitmap != null) {
            host.avatarViewModel.setAvatar(
                AvatarPicture(
                    BitmapDrawable(
                        host.context.resources,
                        bitmap
                    ),
                    null
                )
            )
        }
    }

    override fun onPhotoError(errorCode: PhotoCallback.ErrorCode) {
        if (errorCode == PhotoCallback.ErrorCode.CAMERA_PERMISSION_MISSING) {
            host.activityResultLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        } else {
            host.context.showToast(R.string.haf_takemethere_photo_error,
                Toast.LENGTH_LONG)
        }
    }
}
