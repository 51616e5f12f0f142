package app.core

import android.widget.TextView

import de.talnolor.utils.ViewUtils

/**
 * Price callback that shows the text view with the price, or hides it when the price is null.
 */
class PriceObserver(private val textView: TextView) : (String?) -> Unit {
    override fun invoke(price: String?) {
        ViewUtils.setVisible(textView, price != null)
        // On null, the old text stays but is hidden.
        if (price != null) {
            textView.text = price
        }
    }
}
