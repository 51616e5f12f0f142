package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import de.talnolor.android.R
import app.core.BitmapDrawableTask
import app.core.ImageLoadHelper
import java.lang.ref.WeakReference

class OnlineImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var imageUrl: String? = null

    /**
     * Whether this ImageView should resize the downloaded bitmap
     */
    @Volatile
    private var resizeBitmap = false

    /**
     * A reference to the current image loading task (if any)
     */
    private var imageLoadTask: BitmapDrawableTask? = null

    /**
     * Max download width in px (or -1 to automatically use the views width)
     */
    private var maxDownloadWidth = -1

    /**
     * Max download height in px (or -1 to automatically use the views height)
     */
    private var maxDownloadHeight = -1

    /**
     * Indicates the requested caching behaviour
     */
    private var cacheBehaviour = CacheBehaviour.ENABLED

    init {
        loadAttributes(attrs)
    }

    /**
     * Sets attributes specified via XML
     */
    fun loadAttributes(attrs: AttributeSet?) {
        // The XML value list must match the enum's declaration order, since the int below is used
        // as an index; an out-of-range value throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.OnlineImageView, 0, 0)

        typedArray.apply {
            try {
                // This load starts before the attributes below are read, so an XML URL is fetched
                // with the current resize and cache values, which are the defaults during
                // construction.
                setImageUrl(getString(R.styleable.OnlineImageView_imageUrl))

                resizeBitmap = getBoolean(
                        R.styleable.OnlineImageView_resizeBitmap,
                        false
                )

                maxDownloadWidth = getDimensionPixelSize(
                        R.styleable.OnlineImageView_maxDownloadWidth,
                        -1
                )

                maxDownloadHeight = getDimensionPixelSize(
                        R.styleable.OnlineImageView_maxDownloadHeight,
                        -1
                )

                cacheBehaviour = CacheBehaviour.values()[getInt(
                        R.styleable.OnlineImageView_caching,
                        CacheBehaviour.ENABLED.ordinal)]
            } finally {
                // In finally so the TypedArray is returned even if reading an attribute throws.
                recycle()
            }
        }
    }

    /**
     * Set the caching behaviour
     */
    fun setCacheBehaviour(behaviour: CacheBehaviour) {
        cacheBehaviour = behaviour
    }

    @JvmOverloads
    fun setImageUrl(url: String?, fallbackProvider: (() -> Drawable)? = null) {
        // wrap the fallback provider into a suspending provider
        val suspendFallbackProvider: (suspend () -> Drawable)? =
                if (fallbackProvider != null) suspend { fallbackProvider() } else null

        // check if input is null
        if (url == null) {
            // clear url reference
            if (imageUrl != url) {
                imageUrl = url
            }
            // remove image
            ImageLoadHelper.invokeLoadCallback(WeakReference(this), WeakReference(suspendFallbackProvider))
            return
        }

        // check if this request is already being processed
        if (imageLoadTask?.status != AsyncTask.Status.FINISHED && imageUrl == url) {
            // ignore
            return
        }

        // store image url for later
        if (imageUrl != url) {
            imageUrl = url
        }

        // cancel the running task
        imageLoadTask?.apply {
            // cancel(false) does not interrupt a download already in progress.
            cancel(false)
        }

        imageLoadTask = null

        val imageLoadRef = ImageLoadHelper.createImageLoadRef(this, suspendFallbackProvider)

        // The task gets a three-way flag: null for DISABLED, true for MUST_REVALIDATE, false for
        // ENABLED.
        val forceServerRevalidation = when (cacheBehaviour) {
            CacheBehaviour.DISABLED -> null
            CacheBehaviour.MUST_REVALIDATE -> true
            CacheBehaviour.ENABLED -> false
        }

        imageLoadTask = if (resizeBitmap) {
            BitmapDrawableTask(
                    context,
                    imageLoadRef,
                    forceServerRevalidation,
                    if (maxDownloadWidth > -1) maxDownloadWidth else width,
                    if (maxDownloadHeight > -1) maxDownloadHeight else height)
        } else {
            BitmapDrawableTask(
                    context,
                    imageLoadRef,
                    forceServerRevalidation)
        }.apply {
            execute(url)
        }
    }

    /**
     * Sets if the bitmap should be resized to the view size (or the max download size).
     *
     * @param resize Whether the bitmap should be resized
     */
    fun setResizeBitmap(resize: Boolean) {
        resizeBitmap = resize
    }

    /**
     * Caching behaviour for this [OnlineImageView]
     */
    enum class CacheBehaviour {
        DISABLED,
        MUST_REVALIDATE,
        ENABLED
    }
}
