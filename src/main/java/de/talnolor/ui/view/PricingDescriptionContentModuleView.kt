/*
 * Shows a location's PRICING_DESCRIPTION content-style property beside a fixed price icon.
 * setTextAndVisibility receives null when the style, map or key is missing.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.android.R
import de.talnolor.data.Location

class PricingDescriptionContentModuleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    init {
        setImage(R.drawable.haf_attr_msp_price)
    }

    override fun setLocation(location: Location) {
        location.contentStyle?.properties?.get("PRICING_DESCRIPTION").also {
            setTextAndVisibility(it)
        }
    }
}
