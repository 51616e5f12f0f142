package app.core

import android.os.Bundle
import java.io.Serializable

fun LocationSearchFragment.putLocationSearchArgs(config: LocationSearchOptions) {
    putLocationSearchArgs(config, "trainsearchRequest")
}

/**
 * The request key and optional context travel together inside the result object, stored next to
 * the configuration; any existing arguments are replaced.
 */
fun LocationSearchFragment.putLocationSearchArgs(config: LocationSearchOptions, requestKey: String, context: Serializable? = null) {
    arguments = Bundle().apply {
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

fun LocationSearchFragment.putTakeMeArgs(config: LocationSearchOptions) {
    putLocationSearchArgs(config, "TakeMeTarget")
}
