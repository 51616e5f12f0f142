/*
 * Opens a chooser for a WebView file input that offers a camera capture next to picking openable
 * content, then turns the result into a single Uri. createIntent must run before parseResult
 * because it assigns photoFile, which parseResult uses when the result carries no data Uri.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.WebChromeClient

import androidx.activity.result.contract.ActivityResultContract
import androidx.core.content.FileProvider

import de.talnolor.android.R
import java.io.File
import de.talnolor.utils.getFileProviderAuthority

class FileChooserContract : ActivityResultContract<Any, Any?>() {
    /**
     * Replaced on every createIntent, so it always refers to the capture target of the most recent
     * chooser.
     */
    lateinit var photoFile: File
    override fun createIntent(context: Context, input: Any): Intent {
        val params: WebChromeClient.FileChooserParams = input as WebChromeClient.FileChooserParams
        val intent = Intent(Intent.ACTION_CHOOSER)

        intent.putExtra(Intent.EXTRA_TITLE, params.title ?: context.getString(R.string.haf_choose_file))

        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val file = de.talnolor.utils.createImageFile()
        val photoURI = FileProvider.getUriForFile(context, context.getFileProviderAuthority(), file)
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
        photoFile = file

        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePictureIntent))

        val mimeType = if (params.acceptTypes.size == 1 && params.acceptTypes.first().isNotEmpty()) {
            params.acceptTypes.first()
        } else {
            "*/*"
        }

        intent.putExtra(Intent.EXTRA_INTENT, Intent(Intent.ACTION_GET_CONTENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = Intent.normalizeMimeType(mimeType)
        })

        return intent
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Any? {
        return if (resultCode == Activity.RESULT_OK) {
            // An OK result without a data Uri is treated as a camera capture, which was written to
            // photoFile.
            intent?.data ?: Uri.fromFile(photoFile)
        } else {
            null
        }
    }
}
