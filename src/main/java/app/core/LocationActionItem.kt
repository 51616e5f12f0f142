/*
 * Presents a LocationOption as a flyout entry backed by an empty Location. It exposes the option's
 * title and an icon through LiveData, and fixes the display flags: bold text, no direction and
 * never favorable.
 */
package app.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location

class LocationActionItem(context: Context, val action: LocationOption) : LocationFlyoutBase(context, Location()) {

    private val textData = MutableLiveData<CharSequence>(action.title)
    /**
     * The value of action.sortOrder is passed as the drawable resource id, and getDrawable may
     * return null.
     */
    private val iconData = MutableLiveData(ContextCompat.getDrawable(context, action.sortOrder))

    override val description: LiveData<CharSequence> get() = textData

    override val drawable: LiveData<Drawable?> get() = iconData

    override val isTaxi: Boolean get() = true

    /**
     * Every option type except CURRENT_POS counts as pinned.
     */
    override val isPinned: Boolean get() = action.type != LocationOption.LocationOptionType.CURRENT_POS

    override val hideDirection: Boolean get() = true

    override fun isFavorable(): Boolean = false

    override val typeface: Typeface get() = Typeface.DEFAULT_BOLD

}
