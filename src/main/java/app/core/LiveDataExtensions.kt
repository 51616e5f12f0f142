/*
 * Helpers that set a LiveData value, either directly on the calling thread or by scheduling the
 * write through runOnUiThread, optionally wrapped in a new Event.
 */
package app.core

import androidx.lifecycle.MutableLiveData
import de.talnolor.utils.livedata.Event

fun postUnitEvent(data: MutableLiveData<Event<Unit>>) = postEventOnUiThread(data, Unit)
fun <T> post(data: MutableLiveData<T>, o: T) = postOnUiThread(data, o)
fun<T> postEventOnUiThread(data: MutableLiveData<Event<T>>, o: T) = de.talnolor.utils.runOnUiThread { postEventNow(data, o) }
/**
 * The Now variants call setValue directly, so the caller must already be on the main thread; the
 * others defer through runOnUiThread.
 */
fun<T> postEventNow(data: MutableLiveData<Event<T>>, o: T) = data.setValue(Event(o))
fun<T> postOnUiThread(data: MutableLiveData<T>, o: T) = de.talnolor.utils.runOnUiThread { postNow(data, o) }
fun<T> postNow(
	data: MutableLiveData<T>,
	o: T,
) {
	data.value = o
}
