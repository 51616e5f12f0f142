/*
 * Flyout for stops with a fixed icon, a bold typeface and an expandable state; the two-argument
 * constructor uses the default stop icon and makes it selectable.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.data.Location

/**
 *  Flyout that gets used for base stops
 */
open class StopLocationFlyout(context: Context, location: Location, iconResourceId: Int, private val selectable: Boolean) : LocationFlyoutBase(context, location) {

    constructor(context: Context, location: Location) : this(context, location, R.drawable.haf_loc_stop, true)

    /**
     * Loaded once when the flyout is built and private, so the drawable observers see does not
     * change afterwards.
     */
    private val iconLiveData = MutableLiveData<Drawable?>(ContextCompat.getDrawable(context, iconResourceId))

    final override val isExpandable: Boolean = true

    final override fun isFavorable(): Boolean {
        // A flyout created with selectable false is never favorable, whatever the base class would
        // return.
        return selectable && super.isFavorable()
    }

    override val drawable: LiveData<Drawable?>
        get() = iconLiveData

    final override val typeface: Typeface = Typeface.DEFAULT_BOLD
}
