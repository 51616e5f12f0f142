/*
 * Lets the user pick an image through the GetContent activity-result contract, decodes the
 * returned Uri into a Bitmap, optionally masks it, and always reports the outcome to
 * PhotoCallback. Because the launcher is registered in the constructor, the picker must be created
 * before its caller is started, as the activity-result API requires. setMaskResourceId may be
 * chained before chooseImage.
 */
package de.talnolor.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.MediaStore

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import java.io.IOException

class GalleryImagePicker(
        caller: ActivityResultCaller,
        private val context: Context,
        private val callback: PhotoCallback
) {
    private val launcher: ActivityResultLauncher<String> = caller.registerForActivityResult(ActivityResultContracts.GetContent()) {
        onPhotoUriSelected(it)
    }

    private var maskDrawable: Drawable? = null

    /**
     * A cancelled pick (null Uri) and a decode that throws IOException both reach the callback as
     * null, and the mask is applied only to a decoded bitmap.
     */
    private fun onPhotoUriSelected(uri: Uri?) {
        uri?.let {
            var bitmap: Bitmap? = null
            try {
                bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, uri)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (maskDrawable != null && bitmap != null) {
                callback.onPhotoTaken(bitmap.mask(maskDrawable!!))
            } else {
                callback.onPhotoTaken(bitmap)
            }
        } ?: callback.onPhotoTaken(null)
    }

    fun chooseImage() {
        launcher.launch("image/*")
    }

    fun setMaskResourceId(@DrawableRes maskResourceId: Int): GalleryImagePicker {
        maskDrawable = ContextCompat.getDrawable(context, maskResourceId)
        return this
    }
}
