/*
 * Process-wide cache of configuration objects backed by JSON files, plus in-memory string lookups
 * by key and by integer ID. The event group and network map configs are exposed as LiveData,
 * filled from disk on first request and updated by the save methods, which post the new value and
 * then write the file. The map config is a plain field read from disk at most once. Each file is
 * guarded by synchronizing on its file-name literal; string literals are interned, so the getter
 * and the saver of the same file share one lock.
 */
package app.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.core.JsonUtils.loadFromFile
import app.core.JsonUtils.saveToFile
import de.talnolor.data.MapConfigs
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.data.request.events.EventGroupConfiguration
import kotlinx.coroutines.flow.MutableStateFlow

object ConfigRepository {
    private var mapConfig: MapConfigs? = null
    private val stringValues = HashMap<String, String>()
    private val eventGroupConfigLiveData = MutableLiveData<EventGroupConfiguration?>()
    private val networkMapConfigLiveData = MutableLiveData<NetworkMapConfigs?>(null)
    /**
     * Set after the first disk read of the map config, so a missing or unreadable file that yields
     * null is not read again on each getMapConfig call.
     */
    private var mapConfigLoaded = false

    val connectionGroupState = MutableStateFlow<TemplateCache?>(
        null
    )

    /**
     * Map from a string's integer ID to the string's value.
     */
    val stringValuesById = mutableMapOf<Int, String>()

    var connectionGroupConfigurations: ConnectionGroupConfigurations? = null

    fun clearStringsById() {
        stringValuesById.clear()
    }

    fun getEventGroupConfigLiveData(context: Context): MutableLiveData<EventGroupConfiguration?> {
        val file = "event_groups.json"
        // Loads only while the LiveData holds no value. postValue applies the value later on the
        // main thread, so the returned LiveData may still read null right after this call, and
        // observers receive the loaded config once it is dispatched.
        if (eventGroupConfigLiveData.value == null) {
            synchronized(file) {
                // A null result from loadFromFile posts nothing and leaves the LiveData empty.
                loadFromFile(
                    context,
                    EventGroupConfiguration::class.java,
                    file
                )?.let {
                    eventGroupConfigLiveData.postValue(
                        it
                    )
                }
            }
        }

        return eventGroupConfigLiveData
    }

    fun saveEventGroupConfig(eventGroupConfiguration: EventGroupConfiguration?, context: Context) {
        val file = "event_groups.json"
        // Posted before the write so observers see the new config without waiting for disk; a null
        // config is posted and also handed to saveToFile.
        eventGroupConfigLiveData.postValue(eventGroupConfiguration)
        synchronized(file) {
            saveToFile(
                context,
                eventGroupConfiguration,
                file
            )
        }
    }

    fun saveMapConfig(context: Context, mapConfig: MapConfigs?) {
        val file = "map_config.json"
        synchronized(file) {
            this.mapConfig = mapConfig

            // A null config clears the cached field but writes nothing, so the old file stays on
            // disk; if getMapConfig has already run, later calls return null instead of reading
            // that file again.
            mapConfig?.let {
                synchronized(
                    file
                ) { saveToFile(context, mapConfig, file) }
            }
        }
    }

    fun getMapConfig(context: Context): MapConfigs? {
        val file = "map_config.json"
        synchronized(file) {
            if (mapConfig == null && !mapConfigLoaded) {
                mapConfig = loadFromFile(
                    context,
                    MapConfigs::class.java,
                    file
                )
                mapConfigLoaded = true
            }
            return mapConfig
        }
    }

    fun saveNetworkMapConfig(context: Context, networkMapConfig: NetworkMapConfigs?) {
        val file = "networkmap_config.json"
        synchronized(file) {
            networkMapConfigLiveData.postValue(networkMapConfig)
            synchronized(file) { saveToFile(context, networkMapConfig, file) }
        }
    }

    fun getNetworkMapConfigLiveData(context: Context): MutableLiveData<NetworkMapConfigs?> {
        val file = "networkmap_config.json"
        if (networkMapConfigLiveData.value == null) {
            synchronized(file) {
                val networkMapData = loadFromFile(
                    context,
                    NetworkMapConfigs::class.java,
                    file
                )
                // Unlike the event group getter, this posts the load result even when it is null.
                networkMapConfigLiveData.postValue(networkMapData)
            }
        }

        return networkMapConfigLiveData
    }

    fun putString(key: String?, value: String?) {
        // Null keys or values are ignored rather than removing an existing entry.
        if (key != null && value != null) {
            stringValues[key] = value
        }
    }

    fun getString(key: String): String? {
        return stringValues[key]
    }

    fun putStringById(id: Int?, value: String?) {
        if (id != null && value != null) {
            stringValuesById[id] = value
        }
    }
}
