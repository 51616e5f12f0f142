/*
 * Base view model that registers a subclass-supplied receiver for a local UI-update broadcast and
 * runs a subclass-supplied suspend fetch on request. registerUiReceiver and unregisterUiReceiver
 * pair up around the view's lifetime. refresh launches fetchData in viewModelScope, while a
 * running flag stops refreshes from overlapping and loadingData reports progress.
 */
package app.core

import android.app.Application
import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import kotlinx.coroutines.launch

abstract class BaseUpdateViewModel(application: Application) : AndroidViewModel(application) {

    private var uiReceiver: BroadcastReceiver? = null

    val loadingData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)

    private var running = false

    fun registerUiReceiver() {
        val broadcastManager = LocalBroadcastManager.getInstance(getApplication<Application>())
        val receiver = createUiReceiver()
        broadcastManager.registerReceiver(
            receiver,
            IntentFilter("de.talnolor.notification.NotificationAction.UPDATE_UI")
        )
        // Kept so that unregisterUiReceiver removes this same receiver later.
        uiReceiver = receiver
    }

    fun unregisterUiReceiver() {
        val broadcastManager = LocalBroadcastManager.getInstance(getApplication<Application>())
        // With nothing registered, the let is skipped, and clearing the field makes a repeated
        // call do nothing.
        uiReceiver?.let { broadcastManager.unregisterReceiver(it) }
        uiReceiver = null
    }

    abstract fun createUiReceiver(): BroadcastReceiver

    abstract suspend fun fetchData()

    fun refresh(showLoading: Boolean) {
        viewModelScope.launch {
            // a refresh that is still running is not started again
            if (running) {
                return@launch
            }
            // viewModelScope launches on the main thread, so a second refresh made while fetchData
            // suspends sees true and returns.
            running = true
            if (showLoading) {
                loadingData.value = true
            }

            fetchData()

            // Only a call that raised loadingData lowers it again.
            if (showLoading) {
                loadingData.value = false
            }
            running = false
        }
    }
}
