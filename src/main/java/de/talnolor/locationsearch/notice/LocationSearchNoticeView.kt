/*
 * Inflates a notice layout into itself and fills its icon, HTML text, action button, divider and
 * close button from a LocationSearchNotice. Child views are resolved lazily, so they are only
 * looked up after the constructor has inflated the layout. setNotice skips any field whose
 * resource id is 0, which leaves the value from an earlier notice in place. Visibility and both
 * click listeners are set on every call. Only a notice marked as the first entry gets a top
 * margin.
 */
package de.talnolor.locationsearch.notice

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

import app.core.LocationSearchNotice

/**
 * A view to display a custom notice with an action button and a close button in the location search.
 */
class LocationSearchNoticeView : FrameLayout {

    /**
     * Lazy is required because property initializers run before the constructor body inflates the
     * layout, so an eager findViewById would find nothing.
     */
    private val content: Lazy<ConstraintLayout> =
        lazy { findViewById(R.id.view_notice_list_item) }

    private val iconView: Lazy<ImageView> =
        lazy { findViewById(R.id.icon_notice) }

    private val noticeView: Lazy<TextView> =
        lazy { findViewById(R.id.text_notice) }

    private val divider: Lazy<View> =
        lazy { findViewById(R.id.divider_notice) }

    private val actionButton: Lazy<TextView> =
        lazy { findViewById(R.id.text_clickable_action) }

    private val closeButton: Lazy<ImageButton> =
        lazy { findViewById(R.id.button_close_notice) }

    /**
     * Both shorter constructors end up in the three-argument one with null attrs; the one-argument
     * form passes defStyleAttr 0.
     */
    constructor(context: Context) : this(context, 0)

    constructor(context: Context, defStyleAttr: Int) : this(context, null, defStyleAttr)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.haf_view_locationsearch_notice, this)
        // This replaces any layout params, making the notice full width and as tall as its
        // content.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        setBackgroundColor(context.getColor(R.color.haf_bg_main))
    }

    /**
     * Sets the data of the [LocationSearchNotice] to be displayed. Does nothing if it is null.
     */
    fun setNotice(value: LocationSearchNotice?) {
        if (value == null)
            return

        if (value.iconRes != 0)
            iconView.value.setImageResource(value.iconRes)

        if (value.noticeRes != 0)
            noticeView.value.text = Html.fromHtml(context.getString(value.noticeRes))

        if (value.actionButtonTextRes != 0)
            actionButton.value.text = context.getString(value.actionButtonTextRes)

        // The divider call passes View.INVISIBLE, while the action button call relies on
        // ViewUtils' default.
        ViewUtils.setVisible(divider.value, value.showActionButton, View.INVISIBLE)
        ViewUtils.setVisible(actionButton.value, value.showActionButton)

        actionButton.value.setOnClickListener(value.onActionButtonClickListener)
        closeButton.value.setOnClickListener(value.onCloseButtonClickListener)

        // show or hide the top margin
        val isFirstEntry = value.isFirstEntry
        // getDimension returns pixels as a float and toInt truncates, so 16.8 becomes 16.
        val margin = resources.run { getDimension(R.dimen.haf_large).toInt() }
        val params = content.value.layoutParams as ViewGroup.MarginLayoutParams
        // The order is left, top, right, bottom, so only the top margin depends on isFirstEntry.
        params.setMargins(margin, if (isFirstEntry) margin else 0, margin, margin)
        content.value.layoutParams = params
    }
}
