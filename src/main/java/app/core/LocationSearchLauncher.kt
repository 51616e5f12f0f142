package app.core

import android.os.Bundle
import java.io.Serializable

object LocationSearchLauncher {
@JvmStatic
fun putLocationSearchArgs(fragment: LocationSearchFragment, config: LocationSearchOptions) {
    putLocationSearchArgs(fragment, config, "trainsearchRequest")
}

/**
 * The request key and optional context travel together inside the result object, stored next to
 * the configuration; any existing arguments are replaced.
 */
@JvmStatic
@JvmOverloads
fun putLocationSearchArgs(fragment: LocationSearchFragment, config: LocationSearchOptions, requestKey: String, context: Serializable? = null) {
    fragment.arguments = Bundle().apply {
        putSerializable(
            "LocationSearch.LocationResult",
            LocationSearchResult(
                requestKey = requestKey,
                context = context
            )
        )
        putSerializable(
            "LocationSearchScreen.LocationSearchConfiguration",
            config
        )
    }
}

@JvmStatic
fun putTakeMeArgs(fragment: LocationSearchFragment, config: LocationSearchOptions) {
    putLocationSearchArgs(fragment, config, "TakeMeTarget")
}
}
