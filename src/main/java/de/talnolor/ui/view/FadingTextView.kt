package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import de.talnolor.android.R

/**
 * A simple view that displays some text + a drawable layered over its bottom edge, which is
 * applied when the text is truncated (not the full text can be displayed).
 */
class FadingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init before any layout or draw, so the overrides below can use it without a
     * null check.
     */
    private lateinit var overlayDrawable: Drawable
    private var fadingHeight: Int = 0

    init {
        context.obtainStyledAttributes(attrs, R.styleable.FadingTextView, 0, 0).apply {
            val drawable = if (hasValue(R.styleable.FadingTextView_fadingDrawable)) {
                // Only reached when the attribute is present, so a null drawable here throws.
                getDrawable(R.styleable.FadingTextView_fadingDrawable)!!
            } else {
                val startColor = getColor(R.styleable.FadingTextView_startColor, Color.TRANSPARENT)
                val endColor = getColor(R.styleable.FadingTextView_endColor, Color.TRANSPARENT)
                // Both colors default to transparent, so without fadingDrawable or colors the
                // overlay draws nothing visible.
                GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
            }
            setOverlayDrawable(drawable)
            fadingHeight = getDimensionPixelSize(R.styleable.FadingTextView_fadingHeight, 0)
        }.recycle()
    }

    fun setOverlayDrawable(drawable: Drawable) {
        unscheduleDrawable(drawable)
        // Lets the drawable's invalidateSelf and animation scheduling reach this view.
        drawable.callback = this

        // Syncs a stateful drawable with the current view state now, not just at the next state
        // change.
        if (drawable.isStateful) drawable.state = drawableState
        overlayDrawable = drawable
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()

        val drawable = overlayDrawable
        if (drawable.isStateful && drawable.setState(drawableState)) {
            invalidate()
        }
    }

    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        overlayDrawable.jumpToCurrentState()
    }

    override fun onDraw(canvas: Canvas) {
        // draw overlay over the text, if the text is truncated
        super.onDraw(canvas)

        // The text layout being taller than the view means lines are cut off.
        if (layout.height > height) {
            overlayDrawable.draw(canvas)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Anchored to the bottom edge, e.g. height 200 and fadingHeight 40 give bounds from 160 to
        // 200; the default fadingHeight 0 gives an empty area.
        overlayDrawable.setBounds(0, height - fadingHeight, width, height)
    }
}
