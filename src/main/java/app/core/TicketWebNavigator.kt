/*
 * Static entry points that build ticket web or ticket tab fragments and hand them to a navigation
 * object with a request code, reading shop and settings URLs from the AppConfig singleton. A
 * helper turns any value into a quoted JSON string. launchConnectionLoading runs a lifecycle-bound
 * coroutine in three steps. It shows a cancelable dialog on the main thread, fetches a connection
 * on the default dispatcher, then returns to the main thread to dismiss the dialog and show the
 * connection's details.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope

import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.TicketWeb
import de.talnolor.data.Location
import de.talnolor.ui.planner.screen.ConnectionDetailsScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import androidx.fragment.app.FragmentActivity
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import de.talnolor.utils.showToast

object TicketWebNavigator {

    @JvmStatic
    fun openTicketWebScreen(shpCtx: String, reconstructionKey: String, extraA: String?, extraB: String?, navigation: NavigationTarget, url: String, requestCode: Int) {
        val fragment = TicketWebFragment3.newInstance(url, shpCtx, reconstructionKey, extraA, extraB, true)
        navigation.showViewWithRoute(fragment, null, requestCode)
    }

    @JvmStatic
    fun openTicketWebForCurrentUrl(navigation: ScreenNavigator2) {
        val fragment = TicketWebFragment3.newInstance(AppConfig.getInstance().getTicketingSettingsUrl(), "", "", null, null, false)
        navigation.showView(fragment, 7)
    }

    @JvmStatic
    fun hasTicketWebUrl(): Boolean {
        val shopUrl = AppConfig.getInstance().getTicketingShopUrl()
        // True for any non-empty URL, including one made only of spaces.
        return shopUrl.length > 0
    }

    @JvmStatic
    fun openTicketOverview(navigation: NavigationTarget) {
        navigation.showViewWithRoute(TicketTabsFragment(), TicketWeb, 12)
    }

    @JvmStatic
    fun toJsonString(o: Any?): String {
        if (o == null) {
            return "null"
        }
        // Every non-null value becomes a JSON string of its toString(), so 42 yields "42" with the
        // quotes and any inner quotes are escaped; null yields the bare literal null.
        return Json.encodeToString(JsonElement.serializer(), JsonPrimitive(o.toString()))
    }

    /**
     * Loads the connection described by [connectionParameter] while a cancelable progress dialog is shown,
     * then opens its details screen.
     */
    @JvmStatic
    fun launchConnectionLoading(
        lifecycleOwner: LifecycleOwner,
        connectionParameter: String?,
        activity: ComponentActivity,
        talnolorViewNavigation: NavigationTarget

    ) {
        // launchWhenStarted runs the block only while the lifecycle is at least STARTED,
        // suspending it otherwise, and its scope is cancelled when the lifecycle is destroyed.
        lifecycleOwner.lifecycle.coroutineScope.launchWhenStarted {
            val loadingScope = this
            var loadingDialogRef: AlertDialog? = null
            var loadedConnection: Connection? = null
            withContext(Dispatchers.Main) {
                loadingDialogRef =
                    AlertDialog.Builder(activity).setMessage(R.string.haf_push_load_connection).setCancelable(
                        true
                    )
                        .setOnCancelListener {
                            // Cancelling the dialog cancels the whole loading coroutine captured
                            // as loadingScope, so the isActive checks below skip the search or
                            // ignore its result.
                            loadingScope.cancel()
                        }.show()
            }
            val connectionParams =
                ConnectionRequestParams(
                    Location(
                        ""
                    ), Location(""), CalendarTime(0)

                )
            connectionParams.setVHConnectionParameter(connectionParameter)
            withContext(Dispatchers.Default) {
                // If the coroutine is already cancelled, no search is made and result stays null.
                val result = if (isActive) {
                    ConnectionSearcher(
                        activity
                    ).requestSectionsFor(connectionParams)
                } else {
                    null
                }
                // On failure a toast is shown and loadedConnection stays null, so no details
                // screen opens.
                if (result != null && isActive) {
                    if (result.isSuccess) {
                        loadedConnection = result.getOrNull()
                    } else {
                        activity.showToast(R.string.haf_push_load_failed)
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // The dialog is closed before navigating; details open only for a loaded
                // connection, reusing connectionParams as the screen's request params.
                loadingDialogRef?.dismiss()
                loadedConnection?.let { connection ->
                    val fragment =
                        ConnectionDetailsScreen.ArgumentsBuilder(
                            activity as FragmentActivity,
                            connection
                        ).setRequestParams(connectionParams).build()
                    talnolorViewNavigation.showView(
                        fragment,
                        7
                    )
                }
            }
        }
    }

}
