/*
 * Shows an image taken from a location's content style: setLocation passes the IMAGE_LINK property
 * to the embedded OnlineImageView and shows this frame only when that property exists.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils
import app.core.LocationReceiver

class ImageContentModuleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LocationReceiver {

    val imageView: OnlineImageView = OnlineImageView(context)

    init {
        addView(imageView)
    }

    override fun setLocation(location: Location) {
        val url = location.contentStyle?.properties?.get("IMAGE_LINK")

        imageView.setImageUrl(url)

        // A missing style, properties map or key all give null here, so the view is hidden.
        ViewUtils.setVisible(this, url != null)
    }
}
