package de.talnolor.utils.livedata

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData

/**
 * A boolean preference as LiveData: it starts with the stored value, and each value set is stored.
 */
class SharedPreferenceLiveData private constructor(
    private val preferences: SharedPreferences,
    private val key: String,
    defaultValue: Boolean
) : MutableLiveData<Boolean>(preferences.getBoolean(key, defaultValue)) {

    override fun setValue(value: Boolean?) {
        super.setValue(value)
        if (value != null) {
            preferences.edit().putBoolean(key, value).apply()
        }
    }

    companion object {
        @JvmStatic
        fun getBooleanLiveData(preferences: SharedPreferences, key: String, defaultValue: Boolean): MutableLiveData<Boolean> =
            SharedPreferenceLiveData(preferences, key, defaultValue)
    }
}
