/*
 * Singleton holding the current ConnectionRequestParams on RequestPersistenceBase under the key
 * ConnectionRequest. On first use, its init block rebuilds the request from storage or from the
 * selected profile and installs it. request and setRequest read and replace the request, and
 * persistRequest writes it back in serialized form.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.app.permission.LocationPermissionChecker
import de.talnolor.utils.isGPSEnabled
/**
 * Holds the current [ConnectionRequestParams] request and persists it.
 */
object ServiceLocator : RequestPersistenceBase<ConnectionRequestParams>(
    ConnectionRequestParams(null, null, null),
    ConnectionRequestCopier,
    "ConnectionRequest"
) {

    @JvmStatic
    val request: ConnectionRequestParams
        get() = getCurrent() as ConnectionRequestParams

    @JvmStatic
    fun setRequest(value: ConnectionRequestParams) {
        setCurrent(value)
    }

    init {
        val previousRequestSerialized = storage.get(storageKey)
        // try to restore Request
        val previousRequest = previousRequestSerialized?.let {
            RequestParams2.deserialize(ConnectionRequestParams::class.java, previousRequestSerialized)
        }
        // With ALL or WITHOUT_VIAS, the stored request is reused whole. Otherwise the selected
        // profile's params are used when profile options are restored, and a blank request is used
        // when neither applies.
        val persisted = mainConfig().getString("CONNECTION_REQUEST_OPTIONS_PERSIST", "OFF")
        val requestFromProfile = when {
            persisted == "ALL" || persisted == "WITHOUT_VIAS" -> previousRequest
            // try to restore profile options
            mainConfig().restoreProfileOptions() -> {
                ProfileStorage.getInstance().getSelected()?.params
            }
            else -> null
        }
        val currentRequest = requestFromProfile ?: ConnectionRequestParams(null, null, null)

        // take over locations and date of the previous request
        previousRequest?.let { previous ->
            if (currentRequest !== previous)
                // Start, target and date of the stored request are still carried over onto a
                // profile request or a blank request.
                currentRequest.apply {
                    start = previous.start
                    target = previous.target
                    date = previous.date
                }
        }

        // Departure mode is forced and the start date is reset, whatever was restored.
        currentRequest.isDepart = true
        resetStartDate(currentRequest)
        setRequest(currentRequest)
    }

    @JvmStatic
    fun refreshFromLocation(context: AppCompatActivity) {
        // The start is replaced with the current position only when all location permissions are
        // granted and GPS is on.
        if (LocationPermissionChecker(context).areAllPermissionsGranted() &&
            context.isGPSEnabled()
        ) {
            update(SetCurrentPositionStart(context))
        }
    }

    public override fun clearPreferredStations(value: ConnectionRequestParams) {
        value.preferredStartStations = emptyList()
        value.preferredTargetStations = emptyList()
    }

    public override fun persistRequest(rp: ConnectionRequestParams) {
        // Requests carrying a journey are not written, so storage keeps the last one without a
        // journey; the serialization mask depends on the persistReducedRequest setting.
        if (rp.journey == null) {
            val mask = if (!mainConfig().persistReducedRequest()) 8216 else 8200

            val serialized = rp.serialize(mask)

            persist(serialized)
        }
    }

}
