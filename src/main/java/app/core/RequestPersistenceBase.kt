package app.core

import de.talnolor.app.MainConfig

// Base for request holders that write into a named map under the key "rp".
// The static companion also holds the logic that decides whether a
// remembered request date should be reset.
abstract class RequestPersistenceBase<T : RequestParams2>(initialValue: T, copy: (T) -> T, mapName: String) : ObservableParams<T>(initialValue, copy) {
    protected val mapKey = "rp"

    protected val map = ServiceLocator.getStore(mapName)

    // Hand the new value to the subclass.
    fun setValue(value: T) {
        applyValue(value)
    }

    // Store the given string in the map under the request key.
    fun persist(s: String) {
        map.put(mapKey, s)
    }

    abstract fun applyValue(value: T)

    companion object {
        fun mainConfig(): MainConfig = MainConfig.getInstance()

        // Leaves a null date alone; otherwise clears it or replaces it with CalendarTime(),
        // depending on three config flags.
        fun resetStartDate(startEntry: RequestParams2) {
            if (startEntry.date == null) {
                // Don't interfere if the date is already null
                return
            }
            // Defaults to true, so without configuration a set date is always cleared.
            if (mainConfig().getBoolean(
                    "REQUEST_NOW_SETS_NOW_MODE",
                    true
                )
            ) {
                startEntry.date = null
            } else {
                // Keeps the date unless the current-search-time flag is set, or the past flag is
                // set and the date lies before now.
                if (!mainConfig().getBoolean(
                        "REQUEST_ON_START_SET_CURRENT_SEARCH_TIME",
                        false
                    )
                    && (!mainConfig().getBoolean(
                        "REQUEST_ON_START_SET_CURRENT_SEARCHTIME_IF_PAST",
                        false
                    )
                            || startEntry.date.let { it == null || !CalendarTime.isBeforeNow(it) })
                ) {
                    return
                }
                startEntry.date = CalendarTime()
            }
        }
    }
}
