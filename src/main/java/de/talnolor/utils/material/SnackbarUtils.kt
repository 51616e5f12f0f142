/*
 * Builds Snackbars from a string resource or from text; the resource overload resolves the text
 * and delegates, and every Snackbar gets the accent action text color.
 */
@file:JvmName("SnackbarUtils")

package de.talnolor.utils.material

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R

fun View.createSnackbar(@StringRes textResId: Int, duration: Int): Snackbar {
    return createSnackbar(context.getText(textResId), duration)
}

fun View.createSnackbar(text: CharSequence, duration: Int): Snackbar {
    return Snackbar.make(this, text, duration).apply {
        setActionTextColor(context.getColor(R.color.haf_text_accent))
    }
}
