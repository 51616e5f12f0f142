/*
 * Holds the generic type Map<String, OfflineSupport> so Gson can read the stored offline paths
 * into it.
 */
package app.core;

import de.talnolor.gson.reflect.TypeToken;
import de.talnolor.maps.pojo.OfflineSupport;

import java.util.Map;

class OfflinePathsTypeToken extends TypeToken<Map<String, OfflineSupport>> {
    public OfflinePathsTypeToken() {}
}
