package app.core

import androidx.lifecycle.MutableLiveData
object LiveDataUtils {
    /**
     * Sets the value only when it differs from the current one.
     */
    @JvmStatic
    fun <T> update(data: MutableLiveData<T>, value: T) {
        if (data.value != value) {
            data.value = value
        }
    }

    @JvmStatic
    fun <T> postOnUiThread(data: MutableLiveData<T>, value: T) = de.talnolor.utils.runOnUiThread { data.value = value }
}
