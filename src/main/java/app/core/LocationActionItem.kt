package app.core

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.data.Location

/**
 * Shows a LocationOption as a flyout entry. It wraps an empty Location, so its title and icon come
 * only from the option.
 */
class LocationActionItem(context: Context, private val action: LocationOption) : LocationFlyoutBase(context, Location()) {

    private val textData = MutableLiveData<CharSequence?>(action.title)
    private val iconData = MutableLiveData(ContextCompat.getDrawable(context, action.sortOrder))

    override fun getDescription(): LiveData<CharSequence?> = textData

    override fun getDrawable(): LiveData<Drawable?> = iconData

    override fun isTaxi(): Boolean = true

    /**
     * Only the current-position option reports as unpinned.
     */
    override fun isPinned(): Boolean  = action.type != LocationOption.Type.CURRENT_POS

    override fun isHideDirection(): Boolean = true

    override fun isFavorable(): Boolean = false

    override fun getTypeface(): Typeface? = Typeface.DEFAULT_BOLD

}
