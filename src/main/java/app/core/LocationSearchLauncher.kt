package app.core

import android.os.Bundle
import java.io.Serializable

object LocationSearchLauncher {
@JvmStatic
fun putLocationSearchArgs(fragment: LocationSearchFragment, config: SearchProfile) {
    putLocationSearchArgs(fragment, config, "trainsearchRequest")
}

/**
 * The request key and result id travel together inside the result object, stored next to
 * the configuration; any existing arguments are replaced.
 */
@JvmStatic
@JvmOverloads
fun putLocationSearchArgs(fragment: LocationSearchFragment, config: SearchProfile, requestKey: String, resultId: Serializable? = 0) {
    fragment.arguments = Bundle().apply {
        putSerializable(
            "LocationSearch.LocationResult",
            StationTableProxyLocation(requestKey, resultId)
        )
        putSerializable(
            "LocationSearchScreen.LocationSearchConfiguration",
            config
        )
    }
}

@JvmStatic
fun putTakeMeArgs(fragment: LocationSearchFragment, config: SearchProfile) {
    putLocationSearchArgs(fragment, config, "TakeMeTarget")
}
}
