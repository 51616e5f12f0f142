package app.core

import android.content.Context
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.MapConfigs
import de.talnolor.data.request.connection.groups.ConnectionGroupConfigurations
import de.talnolor.utils.JavaResultCallback
import kotlinx.coroutines.Job

/**
 * Repository object for TALNOLOR server configuration data.
 * Provides access to connection group configurations, map configurations
 * and configuration values held by [ConfigRepository].
 */
object TalnolorServerInfoRepository {

    // Backing repository for configuration data storage and retrieval
    val config = ConfigRepository

    /**
     * Requests the server info from the backend.
     *
     * @param context Context for the request and resource access
     * @return the request result, or a failure if the request failed or no server info was delivered
     */
    suspend fun fetchServerInfo(context: Context): Result<Unit> {
        // The request sends only the flag set here. setFlagC is left as named.
        val flags = PushChangeFlags().apply {
            setFlagC()
        }
        val requestResult = RequestSender.send(context, flags)

        // The original request error is not passed on. The caller only sees the localized
        // "unavailable" message.
        if (requestResult.isFailure) {
            return Result.failure(Exception(context.getString(R.string.haf_error_serverinfo_unavailable)))
        }

        // Verify that server info data was retrieved
        if (ConfigRepository.connectionGroupState.value == null) {
            return Result.failure(Exception(context.getString(R.string.haf_error_serverinfo_empty)))
        }
        // Only reached when the request succeeded, so this is a success.
        return requestResult
    }

    /**
     * Retrieves the connection group configurations.
     *
     * @return ConnectionGroupConfigurations containing all connection group settings
     * @throws IllegalStateException if configurations haven't been loaded yet
     */
    fun getConnectionGroupConfigurations(): ConnectionGroupConfigurations {
        // The message is built only when the value is null. The call then throws
        // IllegalStateException.
        return checkNotNull(config.connectionGroupConfigurations) {
            "Missing ConnectionGroupConfigurations. Make sure TalnolorServerInfoRequest.configure() " +
                    "was successful before accessing the configuration."
        }
    }

    /**
     * Fetches the server info if it is needed and not loaded yet.
     * Otherwise returns a success immediately.
     *
     * @param context Context for the request and resource access
     * @return Result indicating whether configuration is available or fetch was successful
     */
    suspend fun ensureServerInfo(context: Context): Result<Unit> {
        // Only fetch when the request mode is not 1 and no configurations are loaded
        return if (MainConfig.getInstance().getConnectionGroupMode() != 1 && config.connectionGroupConfigurations == null) {
            // fetchServerInfo checks only for server info, not for connection group
            // configurations. A success here does not prove the configurations are set.
            fetchServerInfo(context)
        } else {
            Result.success(Unit)
        }
    }

    /**
     * Clears the cached connection group configurations.
     *
     * Note: After clearing, subsequent calls to getConnectionGroupConfigurations()
     * will throw IllegalStateException until fresh data is fetched.
     */
    fun clearConfiguration() {
        // Only the connection group configurations are cleared. Because of that, the next
        // ensureServerInfo call fetches again, unless the request mode is 1.
        config.connectionGroupConfigurations = null
    }

    /**
     * Launches the server info notification when the lifecycle owner is started.
     *
     * @param context Application context for resource access
     * @param lifecycleOwner Lifecycle owner whose scope runs the job
     * @param callback Listener that receives the result
     * @return Job that can be used to cancel observation
     */
     fun observeServerInfo(
        context: Context,
        lifecycleOwner: FavoriteConnectionFragment,
        callback: JavaResultCallback<Unit>
    ): Job {
        // The block runs only while the fragment is at least STARTED and is suspended below that.
        // The scope cancels it when the lifecycle is destroyed.
        return lifecycleOwner.lifecycleScope.launchWhenStarted {
            SuspendResultNotifier(
                context,
                callback
            ).run()
        }
    }

    /**
     * Returns the state flow of the server configuration.
     */
    fun getServerInfoState() = config.connectionGroupState

    /**
     * Provides a LiveData stream of the configuration.
     *
     * @param context Application context
     * @return LiveData from the configuration repository
     */
    fun getServerInfoLiveData(context: Context) = config.getEventGroupConfigLiveData(context)

    /**
     * Retrieves a configuration value by its string key.
     *
     * @param key Configuration key identifier to retrieve
     * @return Configuration value as string
     */
    fun getConfigValue(key: String): String? = config.getString(key)

    /**
     * Retrieves the map configuration settings.
     *
     * @param context Application context
     * @return MapConfigs from the configuration repository
     */
    fun getMapConfigs(context: Context): MapConfigs? = config.getMapConfig(context)

    /**
     * Provides a LiveData stream of the network map configuration.
     *
     * @param context Application context
     * @return LiveData from the configuration repository
     */
    fun getConfigLiveData(context: Context) = config.getNetworkMapConfigLiveData(context)
}
