/*
 * Groups two text resource ids, a click action, a Snackbar.Callback and a display length for one
 * snackbar; the length defaults to LENGTH_LONG.
 */
package app.core

import android.view.View
import com.google.android.material.snackbar.Snackbar

data class HistorySnackbarWrapper @JvmOverloads constructor(
    val actionText: Int,
    val undoText: Int,
    val snackbarLength: Int = Snackbar.LENGTH_LONG,
    val action: View.OnClickListener,
    val callback: Snackbar.Callback
)
