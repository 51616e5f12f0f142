/*
 * Shows option menus as dialogs and suspends the calling coroutine until the user picks an entry,
 * returning that choice as a HistoryDialogResult. Each public show function hands a layout and a
 * setup lambda to showDialog. showDialog inflates the layout, lets the lambda attach click
 * listeners, then builds and shows an AlertDialog. A DialogHolder lets listeners created before
 * the dialog existed reach it, and dismissAndResume closes it and resumes with the picked value.
 * Cancelling the dialog yields NONE, and cancelling the coroutine closes the dialog.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

object OptionsDialogs {

    /**
     * Station table menu: both start options always respond, while the delete row is set to GONE
     * unless showDelete is true.
     */
    suspend fun showLocationOptionsStationTable(context: Context, showDelete: Boolean): HistoryDialogResult {
        return showDialog(context, R.layout.haf_dialog_location_options_stationtable) { cont, dialogHolder, view ->
            view.findViewById<View>(R.id.menu_take_location_for_stboard).setOnClickListener {
                dismissAndResume(dialogHolder, cont, HistoryDialogResult.INSERT_AS_START)
            }
            view.findViewById<View>(R.id.menu_take_location_for_stboard_and_search).setOnClickListener {
                dismissAndResume(dialogHolder, cont, HistoryDialogResult.INSERT_AS_START_AND_SEARCH)
            }
            val deleteView = view.findViewById<View>(R.id.menu_delete_location_as_via)
            if (showDelete) {
                deleteView.setOnClickListener {
                    dismissAndResume(dialogHolder, cont, HistoryDialogResult.DELETE)
                }
            } else {
                deleteView.visibility = View.GONE
            }
        }
    }

    /**
     * Start and destination are always offered; via and delete each get a listener only when their
     * flag is true, and are otherwise removed from the layout.
     */
    suspend fun showLocationOptionsConnectionRequest(context: Context, showVia: Boolean, showDelete: Boolean): HistoryDialogResult {
        return showDialog(context, R.layout.haf_dialog_location_options_connectionrequest) { cont, dialogHolder, view ->
            view.findViewById<View>(R.id.menu_take_location_as_start).setOnClickListener {
                dismissAndResume(dialogHolder, cont, HistoryDialogResult.INSERT_AS_START)
            }
            val viaView = view.findViewById<View>(R.id.menu_take_location_as_via)
            if (showVia) {
                viaView.setOnClickListener {
                    dismissAndResume(dialogHolder, cont, HistoryDialogResult.INSERT_AS_VIA)
                }
            } else {
                viaView.visibility = View.GONE
            }
            view.findViewById<View>(R.id.menu_take_location_as_destination).setOnClickListener {
                dismissAndResume(dialogHolder, cont, HistoryDialogResult.INSERT_AS_DESTINATION)
            }
            val deleteView = view.findViewById<View>(R.id.menu_delete_location_as_via)
            if (showDelete) {
                deleteView.setOnClickListener {
                    dismissAndResume(dialogHolder, cont, HistoryDialogResult.DELETE)
                }
            } else {
                deleteView.visibility = View.GONE
            }
        }
    }

    /**
     * The stboard row's visibility follows showForStboard, and its listener is attached only when
     * it is visible; the search and delete rows always respond.
     */
    suspend fun showConnectionOptionsHistory(context: Context, showForStboard: Boolean): HistoryDialogResult {
        return showDialog(context, R.layout.haf_dialog_connection_options_history) { cont, dialogHolder, view ->
            val forStboardView = view.findViewById<View>(R.id.menu_take_location_for_stboard)
            ViewUtils.setVisible(forStboardView, showForStboard)
            if (showForStboard) {
                forStboardView.setOnClickListener {
                    dismissAndResume(dialogHolder, cont, HistoryDialogResult.INSERT_CONNECTION)
                }
            }
            view.findViewById<View>(R.id.menu_take_location_for_stboard_and_search).setOnClickListener {
                dismissAndResume(dialogHolder, cont, HistoryDialogResult.INSERT_CONNECTION_AND_SEARCH)
            }
            view.findViewById<View>(R.id.menu_delete_location_as_via).setOnClickListener {
                dismissAndResume(dialogHolder, cont, HistoryDialogResult.DELETE)
            }
        }
    }

    /**
     * Example: in the connection request menu, tapping the destination row resumes with
     * INSERT_AS_DESTINATION, which becomes this function's return value.
     */
    suspend fun showDialog(context: Context, layoutId: Int, setup: (Continuation<HistoryDialogResult>, DialogHolder, View) -> Unit): HistoryDialogResult = suspendCancellableCoroutine { cont ->
        val dialogHolder = DialogHolder()
        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(layoutId, null)

        // Setup runs before show(), so dialogHolder.dialog is still null here; listeners read it
        // only when clicked, after it is assigned below.
        setup(cont, dialogHolder, view)

        builder.setView(view)
        // The cancel button and a back or outside cancel both resume with NONE, so the caller gets
        // NONE when the user leaves without choosing.
        builder.setNegativeButton(R.string.haf_cancel) { _, _ ->
            cont.resume(HistoryDialogResult.NONE)
        }
        builder.setOnCancelListener {
            cont.resume(HistoryDialogResult.NONE)
        }
        dialogHolder.dialog = builder.show()

        // Close the dialog on the main thread when the waiting coroutine is cancelled
        cont.invokeOnCancellation {
            // runBlocking holds the cancelling thread until dismiss has run; Main.immediate runs
            // it inline when already on the main thread.
            runBlocking(Dispatchers.Main.immediate) {
                dialogHolder.dialog?.dismiss()
            }
        }
    }

    private fun dismissAndResume(dialogHolder: DialogHolder, cont: Continuation<HistoryDialogResult>, result: HistoryDialogResult) {
        // Dismisses before resuming so the menu is already closing when the caller receives the
        // result.
        dialogHolder.dialog?.dismiss()
        cont.resume(result)
    }

}
