package app.core

import android.widget.TextView
import androidx.fragment.app.Fragment
import de.talnolor.android.R

/**
 * Shows the booking's error message in the screen's error text.
 */
class StringCallbackAdapter(private val fragment: Fragment) : (String?) -> Unit {
    override fun invoke(message: String?) {
        fragment.view?.findViewById<TextView>(R.id.text_booking_error)?.text = message
    }
}
