package app.core

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import de.talnolor.android.R
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.showToast

/**
 * Reports a failed unlock as a toast (the booking reloads after every operation).
 */
class BookingUpdateObserver(private val fragment: Fragment) : Observer<Event<Boolean>> {
    override fun onChanged(event: Event<Boolean>) {
        if (event.consume() == false) {
            fragment.context.showToast(fragment.getString(R.string.haf_xbook_error_operation), 1)
        }
    }
}
