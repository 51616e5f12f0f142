package app.core

import android.Manifest
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import androidx.activity.result.ActivityResultCaller
import com.google.android.material.snackbar.BaseTransientBottomBar
import de.talnolor.android.R
import de.talnolor.utils.openSystemPermissionSettingsForApp
import de.talnolor.utils.material.createSnackbar

/**
 * Complex WebChromeClient that allows to choose files from the device for upload by the opened
 * page.
 *
 * @param activityResultCaller (usually the parent activity) to register the view chooser
 * @param callback for receiving events during page loading
 */
class FileChooserChromeClient(activityResultCaller: ActivityResultCaller, private val callback: Callback): WebChromeClient() {

    private var filePathCallback: ValueCallback<Array<Uri>>? = null
    private var fileChooserParams: FileChooserParams? = null
    private var webView: WebView? = null

    /**
     * ActivityResult launchers must be registered before the caller reaches STARTED, so this
     * client has to be constructed during initialization.
     */
    private val fileChooserLauncher = activityResultCaller.registerForActivityResult(FileChooserContract()) {
        onFileChosen(this, it as Uri?)
    }

    private val permissionLauncher = activityResultCaller.registerForActivityResult(RequestPermissionsContract()) {
        onPermissionResult(this, it)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        callback.reportProgress(newProgress)
    }

    override fun onReceivedTitle(view: WebView, title: String) {
        callback.reportTitle(title)
    }

    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean {
        // The request is kept so the asynchronous permission and chooser results can answer it. A
        // later request replaces the stored one.
        this.filePathCallback = filePathCallback
        this.fileChooserParams = fileChooserParams
        this.webView = webView
        // The chooser is opened only from the permission result, never directly here.
        permissionLauncher.launch(arrayOf(Manifest.permission.CAMERA))
        // Returning true means the request is handled here, so filePathCallback must later receive
        // either the chosen file or null.
        return true
    }

    /** Callback for receiving progress events from a [FileChooserChromeClient] during page loading. */
    abstract class Callback {
        /**
         * Receives the WebView progress value unchanged.
         */
        abstract fun reportProgress(progress: Int)
        open fun reportTitle(title: String) {}
    }

    companion object {

        /**
         * A single chosen URI is delivered as a one-element array.
         */
        private fun onFileChosen(chromeClient: FileChooserChromeClient, uri: Uri?) {
            // a cancelled chooser has to be reported as null, otherwise the page cannot open it again
            chromeClient.filePathCallback?.onReceiveValue(if (uri != null) arrayOf(uri) else null)
        }

        private fun onPermissionResult(chromeClient: FileChooserChromeClient, result: Map<String, Boolean>) {
            // only continue if we were still working on the webview and it is still present
            chromeClient.webView?.let { webView ->
                val params = chromeClient.fileChooserParams
                val callback = chromeClient.filePathCallback
                if (params != null && callback != null) {
                    // open the chooser unless the camera permission was denied
                    if (result[Manifest.permission.CAMERA] != false) {
                        // cam picture can be selected
                        chromeClient.fileChooserLauncher.launch(params)
                    } else {
                        // show a notice using the current context (who knows if that is still the activity)
                        showPermissionSnackbar(webView)
                        // no file was selected
                        callback.onReceiveValue(null)
                    }
                }
            }
        }

        private fun showPermissionSnackbar(view: WebView) {
            // The action opens the system permission settings so the permission can be granted
            // there.
            view.createSnackbar(R.string.haf_permission_external_storage_images, BaseTransientBottomBar.LENGTH_SHORT)
                .setAction(R.string.haf_permission_external_storage_snackbar_action) { openAppSettings(view, it) }
                .show()
        }

        private fun openAppSettings(view: WebView, clickEvent: View?) {
            view.context.openSystemPermissionSettingsForApp()
        }

    }

}
