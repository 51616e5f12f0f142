/*
 * Serves data requests from a ticket web fragment through the EOS connector, dispatching on the
 * provider string to customer data or customer storage calls. Status replies go to
 * screen.sendResultData under a request code, which EncryptionUtils.md5 computes from provider
 * plus JSON. A request that wants the login screen while no user is logged in is parked in
 * companion statics. checkLoginTrigger replays it on resume or on a login event. register must be
 * called so that both the lifecycle observer and the login listener are attached, and unregister
 * detaches both.
 */
package de.talnolor.ticketing.web

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent

import de.talnolor.gson.Gson
import de.talnolor.ticketing.EosLoginEventListener
import de.talnolor.ticketing.TicketEosConnector
import de.talnolor.utils.EncryptionUtils

import app.core.TicketEosConnectorProvider
import app.core.TicketWebFragment3
import app.core.TicketingHelper

import org.json.JSONObject

/**
 * Helper to send and receive data from an ticket fragment using the EOS module
 */
/*-
 * Helfer zum Senden und Empfangen von Daten von einem Ticket-Fragment unter Verwendung des EOS-Moduls
 */
class EosDataRequestHelper(context: FragmentActivity, screen: TicketWebFragment3) :
        TicketLifecycleObserver(context, screen), EosLoginEventListener {

    /**
     * Resolved lazily through TicketEosConnectorProvider, and its value can be null, so every use
     * is null-safe; handleRequest instead uses a connector from
     * TicketingHelper.createTicketingConnector.
     */
    private val connectorLazy = lazy(TicketEosConnectorProvider)

    companion object {
        // TODO: use bundle instead of static variables
        private var pendingLogin = false
        // These statics are shared by all instances, so a parked request outlives the helper that
        // parked it, but only one fits at a time and a second overwrites the first.
        private var pendingProvider: String? = null
        private var pendingJsonData: String? = null

        private fun onStorageValue(helper: EosDataRequestHelper, requestCode: String, provider: String?, group: String?, value: String?) {
            // A null value becomes the text "null", so the payload is {"value":"null"} rather than
            // a JSON null.
            val data = "{\"value\":${JSONObject.quote(value.toString())}}"
            helper.screen.sendResultData(requestCode, provider, "ok", data)
        }
    }

    /**
     * Check if a login is pending and handle it.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun checkLoginTrigger() {
        val provider = pendingProvider
        val jsonObject = pendingJsonData
        // A replay needs the flag and both parked strings together.
        if (pendingLogin && provider != null && jsonObject != null) {
            // The flag is cleared before handling, so a second resume or login event does not
            // replay the same request.
            pendingLogin = false
            if (connectorLazy.value?.isUserLoggedIn(activity) == true) {
                handleRequest(provider, jsonObject)
            } else {
                // The code is recomputed from the same inputs as in handleRequest, so the page
                // receives the request code it was handed when the request was parked.
                val requestCode = EncryptionUtils.md5(provider + jsonObject)
                screen.sendResultData(requestCode, provider, "no_user", null)
            }

            pendingProvider = null
            pendingJsonData = null
        }
    }

    /**
     * Handle a data request.
     * @param provider The provider for the request
     * @param jsonObject The json payload
     * @return requestCode
     */
    fun handleRequest(provider: String?, jsonObject: String?): String {
        val data = Gson().fromJson(jsonObject, ProviderJsonData::class.java)
        val connector = TicketingHelper.createTicketingConnector(TicketEosConnector::class.java)
        val requestCode = EncryptionUtils.md5(provider + jsonObject)
        // Branch order matters: malformed storage requests fail before any login prompt, and the
        // login gate runs before provider dispatch. In the storage check, && binds tighter than
        // ||, so the check fails on a null key, on "set" with a null value, or on a null name.
        when {
            /* sanity checks for storage request */
            provider == "eos_shop_customer_storage" &&
                    (data.key == null || "set" == data.request && data.value == null || data.name == null) -> {
                screen.sendResultData(requestCode, provider, "error_query", null)
                return requestCode
            }

            data.showLoginScreen &&
                    connector.isUserLoggedIn(activity) != true -> {
                // The request code is returned at once, and the answer arrives later from
                // checkLoginTrigger.
                pendingLogin = true
                connectorLazy.value?.showLoginScreen(activity, true)
                pendingProvider = provider
                pendingJsonData = jsonObject
                return requestCode
            }
            /* Handle customer data */
            provider == "eos_shop_customer_data" -> {
                if ("get" == data.request) {
                    // No result is sent here; the reply is left to the CustomerDataCallback
                    // instance.
                    connector.getCustomerData(activity, CustomerDataCallback())
                } else {
                    screen.sendResultData(requestCode, provider, "error_query", null)
                }
            }

            /* Handle customer storage */
            provider == "eos_shop_customer_storage" -> {
                // The !! assertions rely on the storage check above, which rejected a null key or
                // name, and a null value for "set". A request other than get, set or delete
                // matches no branch and gets no reply.
                when {
                    "get" == data.request -> connector.getFromCustomerStorage(activity, data.name!!, data.key!!, { group, value ->
                        onStorageValue(this, requestCode, provider, group, value)
                    })
                    "set" == data.request -> connector.saveIntoCustomerStorage(activity, data.name!!, data.key!!, data.value!!, CustomerStorageSaveCallback())
                    "delete" == data.request -> connector.deleteFromCustomerStorage(activity, data.name!!, data.key!!, CustomerStorageDeleteCallback())
                }
            }

            /* Unknown provider */
            else -> {
                screen.sendResultData(requestCode, provider, "no_provider", null)
                return requestCode
            }
        }

        // For dispatched requests the code is returned before the connector callbacks answer.
        return requestCode
    }

    override fun register() {
        super.register()
        // The login listener lets onUserLoggedIn replay a parked request even without a resume.
        connectorLazy.value?.addLoginEventListener(this)
    }

    override fun unregister() {
        super.unregister()
        connectorLazy.value?.removeLoginEventListener(this)
    }

    /**
     * Either this event or ON_RESUME may come first; the cleared flag stops the second one from
     * replaying the request again.
     */
    override fun onUserLoggedIn() {
        checkLoginTrigger()
    }

    override fun onUserLoggedOut() {
        // nothing to do here
    }

}
