package app.core

import android.content.Context
import android.graphics.Bitmap
import android.view.View

/**
 * Helps to select icons.
 */
interface IconSelector {

    /**
     * Select the icon to show on the given view.
     *
     * @param context The context to use to load icons.
     * @param view The view we use to display the icon.
     * @param image The preferred icon directly provided.
     * @param iconKey The iconKey the IconSelector should load.
     * @param initials The icon initials.
     */
    fun selectIcon(context: Context, view: View, image: IconWrapper?, iconKey: String?, initials: String?)

    /**
     * Registers the callback through which selectIcon reports load start, the ready icon, or
     * failure.
     */
    fun setCallback(callback: IconSelectorCallback)

    /**
     * Simple callback the IconSelector can use to notify of its progress.
     */
    interface IconSelectorCallback {

        fun onLoadStarted()

        // Every field of the wrapper may be null, so it can carry a bitmap, an icon key, initials,
        // or none of them.
        fun onIconReady(icon: IconWrapper)

        fun onLoadFailed()
    }

    /**
     * A wrapper class holding the icon data.
     *
     * @param bitmap The bitmap of the icon.
     * @param iconKey The iconKey of the icon.
     * @param initials The initials of the icon.
     */
    data class IconWrapper(val bitmap: Bitmap? = null, val iconKey: String? = null, val initials: String? = null)
}
