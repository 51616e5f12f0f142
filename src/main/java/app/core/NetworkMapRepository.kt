package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.callbacks.LoadDataCallback
import kotlin.concurrent.thread

/**
 * The network map plans and their groups, as the network map server lists them.
 */
object NetworkMapRepository {
    val routesLiveData = MutableLiveData<List<NetworkMap>?>()
    val networkMapsLiveData = MutableLiveData<Map<String, NetworkMapGroup>>()

    @JvmStatic
    fun getInstance(): NetworkMapRepository = this

    /** Loads the plan list in the background; [callback] hears when it is done. */
    @JvmStatic
    fun loadNetworkMaps(context: Context, callback: LoadDataCallback?) {
        val appContext = context.applicationContext
        thread { NetworkMapLoader.loadNetworkMaps(callback, appContext, routesLiveData, networkMapsLiveData) }
    }

    /** Drops the loaded plans (the network changed); the next use loads them again. */
    @JvmStatic
    fun requestNetworkMaps() {
        routesLiveData.value = null
        networkMapsLiveData.value = emptyMap()
    }

    /** The plans, loaded on first use. */
    fun getRoutesLiveData(context: Context): LiveData<List<NetworkMap>?> {
        if (routesLiveData.value == null) loadNetworkMaps(context, null)
        return routesLiveData
    }

    /** The groups by key, empty before the list is loaded. */
    @JvmStatic
    fun getNetworkMaps(context: Context): Map<String, NetworkMapGroup> = networkMapsLiveData.value.orEmpty()

    @JvmStatic
    fun hasNetworkMaps(context: Context): Boolean = NetworkMapLoader.isAvailable(context)

    /**
     * The plans of group [groupKey] or tagged with [stationId]; a null argument skips that check.
     */
    fun getRoutes(context: Context, groupKey: String?, stationId: String?): List<NetworkMap> =
        routesLiveData.value.orEmpty().filter {
            (groupKey == null || it.group == groupKey) && (stationId == null || it.tags.contains(stationId))
        }
}
