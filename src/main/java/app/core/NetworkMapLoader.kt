/*
 * Fetches a JSON index of network maps from a configured server and publishes the parsed plans and
 * groups through the caller's LiveData. Outcomes reach the optional LoadDataCallback as completion
 * or as a RESULT_INVALID error. The offline setting skips the request entirely, and a null
 * response from the HTTP request leaves both LiveData untouched and the callback uncalled.
 */
package app.core

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import de.talnolor.app.MainConfig
import de.talnolor.data.callbacks.LoadDataCallback
import java.util.LinkedList
import org.json.JSONObject

object NetworkMapLoader
{
    // Available once server info is loaded, or when a network map server URL is configured
    fun isAvailable(context: Context): Boolean
    {
        val configLiveData = TalnolorServerInfoRepository.getConfigLiveData(context);

        return if (configLiveData.value == null)
        {
            !MainConfig.getInstance().getStringWithDefault("NETWORKMAP_SERVER_URL", null).isNullOrEmpty()
        }
        else
        {
            true
        }
    }

    fun loadNetworkMaps(
        dataCallback: LoadDataCallback?,
        context: Context,
        plans: MutableLiveData<List<NetworkMap>?>,
        groups: MutableLiveData<Map<String, NetworkMapGroup>>
    )
    {
        // In offline mode completion is still signalled, so callers waiting on the callback are
        // released, but the LiveData values stay as they were.
        if (MainConfig.getInstance().getBoolean("OFFLINE_ONLY", false)) {
            if (dataCallback != null) {
                dataCallback.onLoadingComplete()
            }

            return
        }

        val responseCopyStore = ServiceLocator.getStore("NETWORKMAPLIST");
        val mainConfig = MainConfig.getInstance();
        val serverUrl = mainConfig.getStringWithDefault("NETWORKMAP_SERVER_URL", null)
        // With no server URL this stays null; the forced unwrap below then throws, and the outer
        // catch reports it as a RESULT_INVALID error.
        val urlString = if (!serverUrl.isNullOrEmpty()) UrlBuilder.resolveUrl(context, serverUrl) else null

        try {
            val request = HttpRequest.Factory.get(urlString!!).withCacheControl(true);
            val response: String? = request.execute(context, ResponseCopyLambda(responseCopyStore, dataCallback));
            if (response != null) {
                val responseJson = JSONObject(response)
                val planList: MutableList<NetworkMap> = LinkedList<NetworkMap>()
                val groupMap: MutableMap<String, NetworkMapGroup> = LinkedHashMap<String,NetworkMapGroup>()

                // Parse failures here are swallowed, so whatever plans and groups were read before
                // the failure are still posted as a partial result.
                try {
                    val tags = HashSet<String>()
                    val plansJson = responseJson.optJSONArray("plans")
                    if (plansJson != null) {
                        for (i in 0 until plansJson.length()) {
                            val planJson = plansJson.getJSONObject(i)
                            val plan = NetworkMap(context, planJson.toString())

                            if (planJson.has("hash")) {
                                planJson.put("currenthash", planJson.optString("hash"))
                            }

                            planList.add(plan)
                            tags.addAll(plan.tags)
                        }
                    }

                    val groupsJson = responseJson.optJSONArray("groups")
                    if (groupsJson != null) {
                        for (i in 0 until groupsJson.length()) {
                            // A group entry may be a JSON object or a plain string; either form is
                            // passed to NetworkMapGroup as text.
                            val _groups = groupsJson.optJSONObject(i) ?: groupsJson.optString(i)
                            val group = NetworkMapGroup(context, _groups.toString())
                            // A repeated key replaces the earlier group's value while keeping that
                            // key's original insertion position in the LinkedHashMap.
                            groupMap[group.key] = group
                        }
                    }
                } catch (e: Exception) {
                }

                // postValue allows posting from a background thread; groups are posted before
                // plans.
                groups.postValue(groupMap)
                plans.postValue(planList)
                dataCallback?.onLoadingComplete()
            }
        } catch (e: Exception) {
            dataCallback?.onLoadingError(RequestError(RequestError.RequestErrorCode.RESULT_INVALID, e.message));
            Log.i("NetworkMapManager", "Error loading network map index: $e")
        }
    }
}
