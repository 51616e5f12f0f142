/*
 * Shows a tariff's price text, with a matching content description, in the connection price view,
 * or hides that view when the tariff is null.
 */
package app.core

import android.view.View
import android.widget.TextView

import de.talnolor.android.R
import de.talnolor.utils.setVisible
import androidx.fragment.app.Fragment

class ConnectionPriceBinder(private val fragment: Fragment, private val view: View) : Function1<TariffDefinition?, Unit> {

    override operator fun invoke(price: TariffDefinition?) {
        // Runs before the null check, so a null tariff still hides the view left filled by an
        // earlier call.
        view.findViewById<View>(R.id.text_connection_price).setVisible(price != null)
        price?.let {
            view.findViewById<TextView>(R.id.text_connection_price).text = it.priceText
            view.findViewById<TextView>(R.id.text_connection_price)?.contentDescription = fragment.requireContext().getString(R.string.haf_xbook_taxi_descr_price, price.priceText)
        }

    }
}
