/*
 * Shows a location's CHARGE_LEVEL style property as a percentage beside a battery icon.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.android.R
import de.talnolor.data.Location

class ChargeLevelContentModuleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextIconContentModuleView(context, attrs, defStyle) {

    init {
        setImage(R.drawable.haf_attr_msp_battery)
    }

    override fun setLocation(location: Location) {
        // This is null when the location has no content style, no properties or no CHARGE_LEVEL
        // entry, and no percent sign is added then; a value of "80" becomes "80%".
        var text = location.contentStyle?.properties?.get("CHARGE_LEVEL")
        if (text != null) {
            text += "%"
        }
        setTextAndVisibility(text)
    }

}
