/*
 * Shows a location's description text beside a fixed address icon, relying on the text and
 * visibility handling inherited from TextIconContentModuleView.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import de.talnolor.android.R
import de.talnolor.data.Location

class AddressContentModuleView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextIconContentModuleView(context, attrs, defStyleAttr) {

    init {
        setImage(R.drawable.haf_attr_msp_address)
    }

    /**
     * The description is passed through unchanged, with no formatting or fallback text.
     */
    override fun setLocation(location: Location) {
        setTextAndVisibility(location.description)
    }

}
