/*
 * Acts as a (Boolean) -> Unit connectivity callback and hands each state change to the UI thread.
 * There, showOfflineMessage finds the offline view by its tag. Going online removes that view
 * along with the background-task and loading hints. Going offline adds a message only if none
 * exists, clears the same hints and announces the text for accessibility.
 */
package de.talnolor.map.screen

import android.view.View
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes.MapHintType
import de.talnolor.utils.ViewUtils

import app.core.MapNotificationView

private const val OFFLINE_MESSAGE = "offline_message"

/**
 * Shows or removes the offline notification on the map screen depending on the connection state.
 */
class MapScreenOfflineMessage(private val screen: MapScreen) : (Boolean) -> Unit {

    /**
     * Views are touched only inside the Runnable passed to runOnUiThread, not in invoke itself.
     */
    private fun postOfflineState(online: Boolean) {
        val r = Runnable { showOfflineMessage(screen, online) }
        de.talnolor.utils.runOnUiThread(r)
    }

    override fun invoke(online: Boolean) {
        postOfflineState(online)
    }
}

private fun showOfflineMessage(screen: MapScreen, online: Boolean) {
    val hintContainer = screen.getNotificationView()
    val existingMessage = hintContainer.findViewWithTag<View>(OFFLINE_MESSAGE)
    if (online) {
        // remove offline hint and background task / loading hints
        existingMessage?.let {
            hintContainer.removeView(existingMessage)
        }
        ViewUtils.removeAllViewsWithTag(hintContainer, MapHintType.BACKGROUND_TASK)
        ViewUtils.removeAllViewsWithTag(hintContainer, MapHintType.LOADING_INDICATOR)
    } else if (existingMessage == null) {
        val offlineMessage = MapNotificationView.inflate(screen.requireContext(), hintContainer)
        offlineMessage.tag = OFFLINE_MESSAGE
        val notificationText = offlineMessage.findViewById<TextView>(R.id.map_notification_text)!!
        notificationText.setText(R.string.haf_map_notification_offline)
        ViewUtils.removeAllViewsWithTag(hintContainer, MapHintType.BACKGROUND_TASK)
        ViewUtils.removeAllViewsWithTag(hintContainer, MapHintType.LOADING_INDICATOR)
        hintContainer.announceForAccessibility(notificationText.text)
        hintContainer.addView(offlineMessage)
    }
}
