/*
 * Image view that, while selected, paints a tinted and slightly larger copy of its drawable
 * beneath the image and reports the selected state to accessibility services as checked.
 * invalidate() rebuilds that copy only when the drawable instance changes, and onDraw uses it.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.utils.dpToPx
class SelectableImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val selectedColorFilter: PorterDuffColorFilter =
        PorterDuffColorFilter(ContextCompat.getColor(context, R.color.haf_control_activated), PorterDuff.Mode.SRC_ATOP)
    private val selectionPadding: Int = context.dpToPx(2f)
    private var selectionOverlay: Drawable? = null
    private var lastDrawableHash = 0

    override fun invalidate() {
        super.invalidate()

        selectionOverlay = drawable?.let {
            // The identity hash serves as a cheap change check; an equal hash keeps the existing
            // overlay.
            val drawableHash = System.identityHashCode(it)

            // check if the drawable has changed
            if (drawableHash == lastDrawableHash) {
                return@let selectionOverlay
            }

            // update selection overlay
            lastDrawableHash = drawableHash

            // Builds a separate copy and mutates it, so the color filter does not touch the
            // displayed drawable. Without a constant state the overlay becomes null.
            it.constantState?.newDrawable()?.mutate()?.apply {
                bounds.apply {
                    // Starting from zero bounds, a 24 px wide drawable with 4 px padding ends at
                    // left -4 and right 28.
                    right += selectionPadding + getDrawable().intrinsicWidth + left
                    left -= selectionPadding

                    bottom += selectionPadding + getDrawable().intrinsicHeight + top
                    top -= selectionPadding
                }

                colorFilter = selectedColorFilter
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        // Drawing before super.onDraw places the overlay under the image.
        if (canvas != null && isSelected) {
            selectionOverlay?.draw(canvas)
        }

        super.onDraw(canvas)
    }

    override fun onInitializeAccessibilityEvent(event: AccessibilityEvent?) {
        super.onInitializeAccessibilityEvent(event)
        event?.isChecked = isSelected
    }

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        info?.apply {
            isChecked = isSelected
            // A selected view is offered to accessibility services as neither checkable nor
            // clickable and loses its click action.
            isCheckable = isSelected.not()
            isClickable = isSelected.not()

            if (isSelected) removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
            else addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
        }
    }
}
