/*
 * Shows toasts from a string or a string resource: showToast does nothing for a null Context and
 * hands the toast to runOnUiThread, while showToastNow shows it at once on the calling thread.
 */
@file:JvmName("UiUtils")

package de.talnolor.utils

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

fun showToastNow(context: Context, text: CharSequence?, duration: Int) {
    Toast.makeText(context, text, duration).show()
}

@JvmOverloads
fun Context?.showToast(@StringRes textResId: Int, duration: Int = Toast.LENGTH_SHORT) {
    showToast(this?.getText(textResId), duration)
}

@JvmOverloads
fun Context?.showToast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
    if (this == null) {
        // No context to show the Toast with
        return
    }
    de.talnolor.utils.runOnUiThread { showToastNow(this, text, duration) }
}
