@file:JvmName("AppUtils")

package de.talnolor.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.speech.RecognizerIntent
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.annotation.ArrayRes
import androidx.annotation.AttrRes
import androidx.core.content.ContextCompat
import androidx.core.net.ConnectivityManagerCompat
import de.talnolor.android.R
import java.io.File
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Properties
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

private val applicationIdLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "APPLICATION_ID") }
            ?.let { tryGetValue(it, null) as? String }
            ?: ""
}

private val buildJobVariantLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "BUILD_JOB_VARIANT") }
            ?.let { tryGetValue(it, null) as? String }
            ?: ""
}

private val flavorLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "FLAVOR") }
            ?.let { tryGetValue(it, null) as? String }
            ?: ""
}

/**
 * This counts as a library when either the BuildConfig class or its APPLICATION_ID field cannot be
 * found.
 */
private val libraryFlagLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "APPLICATION_ID") } == null
}

private val versionCodeLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "TALNOLOR_VERSION_CODE") }
            ?.let { tryGetValue(it, null) as? Int }
            ?: 0
}

private val versionBuildYearLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "BUILD_YEAR") }
            ?.let { tryGetValue(it, null) as? String }
            ?: ""
}

private val versionLabelLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "BUILD_VERSION_LABEL") }
            ?.let { tryGetValue(it, null) as? String }
            ?: ""
}

private val versionDevelopInfoLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "BUILD_DEVELOP_INFO") }
            ?.let { tryGetValue(it, null) as? String }
            ?: ""
}

/**
 * This is not lazy, so it is read when this file's class is first loaded. A missing class or field
 * gives null, and null.equals is false.
 */
private val isDebugBuild =
        tryGetClass("de.talnolor.android.BuildConfig")
                ?.let { tryGetField(it, "BUILD_TYPE") }
                ?.let { tryGetValue(it, null) as? String }
                .equals("DEBUG", true)

/**
 * The lazy keeps no failure, so a missing HCI_VERSION throws IllegalStateException again on every
 * access.
 */
private val hciVersionLazy = lazy {
    tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "HCI_VERSION") }
            ?.let { tryGetValue(it, null) as? String }
            ?: error("Unknown HCI version")
}

private val hciVersionCodeLazy = lazy {
    // Throws NumberFormatException when the version is not numeric, for example "1.45" gives 1.45.
    hciVersion.toDouble()
}

fun isDebug() = isDebugBuild

val versionLabel: String get() = versionLabelLazy.value

val versionDevelopInfo: String get() = versionDevelopInfoLazy.value

val applicationId: String get() = applicationIdLazy.value

val flavor: String get() = flavorLazy.value

val buildJobVariant: String get() = buildJobVariantLazy.value

val hciVersion: String get() = hciVersionLazy.value

val hciVersionCode: Double get() = hciVersionCodeLazy.value

/**
 * true, if this App is only a Lib.
 */
val isLibrary: Boolean get() = libraryFlagLazy.value

val versionCode: Int get() = versionCodeLazy.value

val versionBuildYear: String get() = versionBuildYearLazy.value

fun getAppVersionName(withFlavor: Boolean): String {
    // When the field is missing, toString turns null into the text "null".
    val versionName = (tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "TALNOLOR_VERSION_NAME") }
            ?.let { tryGetValue(it, null) } as? String).toString()

    return if (withFlavor) {
        "$versionName $flavor"
    } else versionName
}

fun getFlavors(): Array<String> {
    val flavorString = tryGetClass("de.talnolor.android.BuildConfig")
            ?.let { tryGetField(it, "BUILD_FLAVOR_NAME") }
            ?.let { tryGetValue(it, null) } as? String
    // For example "a-b" gives ["a", "b"], and an empty string gives [""].
    return flavorString?.split("-")?.toTypedArray()
            ?: emptyArray()
}

@JvmField
var isWear = false

/**
 * run an Action (Runnable) and then release given Semaphore
 */
fun runAndRelease(action: Runnable, semaphore: Semaphore) {
    action.run()
    // Release is reached only after run returns normally, so a waiter that acquires it knows the
    // action has finished.
    semaphore.release()
}

/**
 * show the keyboard now.
 * only run on UI-Thread
 */
fun showKeyboardNow(view: View) {
    view.clearFocus()
    view.requestFocus()
    ContextCompat.getSystemService(view.context, InputMethodManager::class.java)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

fun Activity.configureRotation() {
    // Only a non-tablet screen type is locked to portrait.
    if (resources.getString(R.string.haf_screen_type) != "tablet") {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }
}

fun createImageFile(): File {
    val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
    // createTempFile adds random digits, so two files made in the same second still get different
    // names.
    return File.createTempFile("img_${timeStamp}_", ".jpg",
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES))
}

/**
 * Start Dialer with given number
 */
fun Context.dialPhoneNumber(phoneNumber: String): Boolean {
    val intent = Intent(Intent.ACTION_DIAL)
    intent.data = Uri.parse("tel:$phoneNumber")

    return startActivityIfAvailable(intent)
}

/**
 * convert DP to PX
 */
fun Context.dpToPx(dp: Float): Int {
    // At density 2.0, 10 dp gives 20 px, rounded to the nearest pixel.
    return (dp * resources.displayMetrics.density).roundToInt()
}

/**
 * returns the version name of the coat the user is currently using from the package manager
 */
fun Context.getCoatVersionName(): String? {
    return try {
        packageManager.getPackageInfo(packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        // Gives null when the package manager does not know this package.
        null
    }
}

/**
 * create default User Agent based on system information
 *
 * @return user agent
 */
fun getDefaultUserAgent(): String {
    val buffer = StringBuilder(64)
    buffer.append("Dalvik/")
    buffer.append(System.getProperty("java.vm.version")) // such as 1.1.0

    buffer.append(" (Linux; U; Android ")
    val version = Build.VERSION.RELEASE // "1.0" or "3.4b5"
    // An empty release string is replaced by "1.0".
    buffer.append(version.ifEmpty { "1.0" })

    // add the model for the release build
    if ("REL" == Build.VERSION.CODENAME) {
        val model = Build.MODEL
        if (model.isNotEmpty()) {
            buffer.append("; ")
            buffer.append(model)
        }
    }
    val id = Build.ID // "MASTER" or "M4-rc20"
    if (id.isNotEmpty()) {
        buffer.append(" Build/")
        buffer.append(id)
    }
    buffer.append(")")
    return buffer.toString()
}

/**
 * Returns the authority for this File Provider
 *
 * In general the authority is the app package name with the suffix "haf_fileprovider"
 *
 * e.g.: de.talnolor.android.haf_fileprovider
 */
fun Context.getFileProviderAuthority(): String {
    return applicationContext.packageName + ".haf_fileprovider"
}

@JvmOverloads
fun getResourceArray(context: Context, @ArrayRes arrayRes: Int, default: Int = 0): IntArray {
    val array = context.resources.obtainTypedArray(arrayRes)
    // Ids are copied out before recycle. Entries that are not resources get the default.
    val tmp = Array(array.length()) { array.getResourceId(it, default) }
    array.recycle()
    return tmp.toIntArray()
}

@JvmOverloads
fun getSpeechIntent(langModel: String = RecognizerIntent.LANGUAGE_MODEL_FREE_FORM): Intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, langModel)

/**
 * returns a intent to open system settings for this app.
 *
 * normally you would want to use {@link Context#openSystemPermissionSettingsForApp}
 * or {@link ActivityCompat#startActivityForResult(Activity, Intent, int)}
 */
fun Context.getSystemSettingsIntent() = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName")).apply {
    addCategory(Intent.CATEGORY_DEFAULT)
    // NEW_TASK lets this start from a context that is not an Activity.
    flags = Intent.FLAG_ACTIVITY_NEW_TASK
}

/**
 * Returns a color referenced by a theme attribute referenced by a resource identifier.
 *
 * @param resId The resource identifier of an attribute of `int` resource
 * type that points to the actual resource id.
 * @return The requested color value.
 */
fun Context.getThemeAttrColor(@AttrRes resId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    // An attribute that does not resolve leaves resourceId at 0, so getColor throws
    // Resources.NotFoundException.
    return getColor(typedValue.resourceId)
}

/**
 * Returns a String referenced by a string resource referenced by a theme attribute referenced by a resource identifier.
 *
 * @param resId The resource identifier of an attribute referencing a string resource
 * @return The requested String value.
 */
fun Context.getThemeAttrString(@AttrRes resId: Int): String? {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    // Gives null when the attribute resolves to anything other than a string.
    return if (typedValue.type == TypedValue.TYPE_STRING) {
        if (typedValue.resourceId != 0) getString(typedValue.resourceId) else typedValue.string?.toString()
    } else null
}

fun Context.hasPermission(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.hideKeyboard(view: View?) {
    if (view == null) {
        return
    }
    ContextCompat.getSystemService(this, InputMethodManager::class.java)?.hideSoftInputFromWindow(
            view.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
    )
}

fun Context.isDataSaverEnabled(): Boolean {
    return ContextCompat.getSystemService(this, ConnectivityManager::class.java)?.let {
        ConnectivityManagerCompat.getRestrictBackgroundStatus(it) == ConnectivityManagerCompat.RESTRICT_BACKGROUND_STATUS_ENABLED
    } ?: false
}

/**
 * Returns whether the device has something that is a functional network connection to the Internet
 */
fun Context.isDeviceOnline(): Boolean {
    val cm = ContextCompat.getSystemService(this, ConnectivityManager::class.java)
            ?: return true // if the ConnectivityManager is null, we cannot determine the status

    // Any connected network counts, not only the active one.
    return cm.allNetworks.any { cm.getNetworkInfo(it)?.state == NetworkInfo.State.CONNECTED }
}

/**
 * Returns whether GPS is enabled or not on the device
 */
fun Context.isGPSEnabled(): Boolean {
    val locationManager = ContextCompat.getSystemService(this, LocationManager::class.java)
    return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
}

fun Context.isNetworkAvailable(): Boolean {
    val cm = ContextCompat.getSystemService(this, ConnectivityManager::class.java)
    // Only the active network is checked, and with no active network the result is false.
    cm?.activeNetworkInfo?.run {
        return isAvailable
    }
    return false
}

/**
 * @return `true` if the layout direction is Right-to-left otherwise `false`
 */
fun Context.isRtl(): Boolean {
    return resources.configuration.layoutDirection == android.util.LayoutDirection.RTL
}

fun Context.isSMSAvailable(): Boolean {
    return packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
            || packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY_CDMA)
}

fun Context.isVoiceInputAvailable(): Boolean {
    return packageManager.queryIntentActivities(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isNotEmpty()
}

fun Context.obtainResourceIdFromAttribute(@AttrRes attributeId: Int): Int {
    val ta = theme.obtainStyledAttributes(intArrayOf(attributeId))
    val drawableFromTheme = ta.getResourceId(0, 0)
    ta.recycle()
    // The typed array is recycled before this throw. A value of 0 means the attribute did not
    // resolve to a resource.
    if (drawableFromTheme == 0) throw Resources.NotFoundException("Could not find Resource referenced by Theme-Attribute \"${resources.getResourceName(attributeId)}\"")
    return drawableFromTheme
}

/**
 * Opens the system permission settings page for this app
 */
fun Context.openSystemPermissionSettingsForApp() {
    // open settings for this app
    val intent = getSystemSettingsIntent()
    startActivity(intent)
}

/**
 * Runs an action on the given Handler and waits up to 4 seconds for it to finish
 */
fun postOnHandlerAndWait(handler: Handler, action: Runnable) {
    // if the Looper of the given Handler belongs to the current thread, run directly
    if (Looper.myLooper() === handler.looper) {
        action.run()
    } else {
        val partialLockLatch = Semaphore(0)

        handler.post {
            runAndRelease(action, partialLockLatch)
        }

        try {
            // The result is ignored, so after 4 seconds this returns even if the action has not
            // run yet. It may still run later.
            partialLockLatch.tryAcquire(4000, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            // The interrupt is logged, and the interrupt flag is restored so callers can still see it.
            e.printStackTrace()
            Thread.currentThread().interrupt()
        }
    }
}

/**
 * convert PX to DP
 */
fun Context.pxToDp(px: Float): Float {
    val dpi = resources.displayMetrics.densityDpi
    // At 320 dpi the scale is 2, so 30 px gives 15 dp. The result is not rounded.
    return px / (dpi / 160f)
}

/**
 * return a properties from raw-res
 */
fun Context.readResourceTable(resName: String): Properties? {
    val resIdentifier = resources.getIdentifier(resName, "raw", this.packageName)
    // getIdentifier returns 0 when no raw resource has this name.
    return if (resIdentifier != 0) {
        val rawResource = resources.openRawResource(resIdentifier)
        val properties = Properties()

        // The UTF-8 reader lets non-Latin-1 text load. Closing the reader also closes the raw
        // stream.
        InputStreamReader(rawResource, "UTF-8").use {
            properties.load(it)
        }
        properties
    } else {
        null
    }
}

fun runOnUiThread(runnable: Runnable) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        runnable.run()
    } else {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}

/**
 * On the main thread the action runs inline, because blocking the main thread while it waits for
 * itself would always hit the 4 second timeout.
 */
fun runOnUiThreadAndWait(action: Runnable) {
    if (Looper.getMainLooper().thread === Thread.currentThread()) {
        action.run()
        return
    }

    try {
        runBlocking {
            try {
                // The launch runs in GlobalScope, not as a child of this block, so the timeout
                // only stops the wait. The action may still run on the main thread after this
                // returns.
                withTimeout(4000) {
                    val coroutine = GlobalScope.launch(Dispatchers.Main) {
                        action.run()
                    }
                    coroutine.join()
                }
            } catch (e: TimeoutCancellationException) {
                //ignore
            }
        }
    } catch (e: InterruptedException) {
        // Restores the interrupt flag so callers can still see the interruption.
        Thread.currentThread().interrupt()
    }
}

@JvmOverloads
fun Context.sendMessage(subject: String?, message: String?, receivers: String? = null) {
    val intent = Intent(Intent.ACTION_SEND)
    intent.type = "text/plain"
    if (receivers != null) {
        // The single receivers string becomes a one-item recipient array.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(receivers))
    }
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    intent.putExtra(Intent.EXTRA_TEXT, message)
    // The result is dropped, so a missing handler fails silently.
    startActivityIfAvailable(intent)
}

@JvmOverloads
fun Context.sendSMS(message: String?, phoneNumber: String = ""): Boolean {
    // An empty number gives "smsto:", leaving the recipient open.
    val smsIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
    smsIntent.putExtra("sms_body", message)
    return startActivityIfAvailable(smsIntent)
}

fun postShowKeyboard(view: View) {
    view.post { showKeyboardNow(view) }
}

/**
 * show keyboard now or later.
 * only to be called on UI-Thread
 */
fun showKeyboard(view: View?) {
    // A null view does nothing. Without window focus, the keyboard waits for the first focus gain.
    if (view != null && view.hasWindowFocus()) {
        postShowKeyboard(view)
    } else if (view != null) {
        view.viewTreeObserver?.addOnWindowFocusChangeListener(object : ViewTreeObserver.OnWindowFocusChangeListener {
            override fun onWindowFocusChanged(hasFocus: Boolean) {
                if (hasFocus) {
                    postShowKeyboard(view)
                    // The listener removes itself so the keyboard is shown only once.
                    view.viewTreeObserver.removeOnWindowFocusChangeListener(this)
                }
            }
        })
    }
}

/**
 * Returns false on any exception thrown by startActivity, such as ActivityNotFoundException.
 */
fun Context.startActivityIfAvailable(intent: Intent) = runCatching { startActivity(intent) }.isSuccess

@JvmOverloads
fun Context.viewUrl(url: String, flags: Int = 0): Boolean {
    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .setFlags(flags)
    return startActivityIfAvailable(browserIntent)
}
