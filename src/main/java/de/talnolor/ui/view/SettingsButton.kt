/*
 * A settings row that inflates its own layout holding an icon, title, description, status text and
 * bottom divider, and exposes one setter per part. The child views are looked up by id on first
 * use, so they resolve only after init has inflated the layout. XML attributes go through the same
 * public setters as code does. Every setter does nothing when its child id is missing from the
 * layout. The description and status hide themselves when they have nothing to show.
 */
package de.talnolor.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

open class SettingsButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Nullable lazy lookup: if the inflated layout lacks this id, the property stays null and the
     * setters that use it become no-ops.
     */
    private val iconView: ImageView? by lazy { findViewById(R.id.settings_button_icon) }

    private val titleView: TextView? by lazy { findViewById(R.id.settings_button_title) }

    private val descriptionView: TextView? by lazy { findViewById(R.id.settings_button_description) }

    private val statusView: TextView? by lazy { findViewById(R.id.settings_button_status) }

    private val dividerView: View? by lazy { findViewById(R.id.divider_bottom) }

    init {

        // With attachToRoot true, the children are added straight into this ConstraintLayout. This
        // must run before applyStyle, whose setters trigger the lazy child lookups.
        LayoutInflater.from(context).inflate(R.layout.haf_view_settings_button, this, true)

        // When the view is built in code without attrs, no setter runs and the children keep
        // whatever the layout file defines.
        if (attrs != null) {
            applyStyle(attrs)
        }

    }

    private fun applyStyle(attrs: AttributeSet) {

        // Passing 0 for both defaults means the constructor's defStyleAttr and defStyleRes play no
        // part in resolving these three attributes.
        val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SettingsButton,
                0,
                0
        )

        try {

            // A missing attribute gives null, which clears the icon and title and hides the
            // description.
            setIcon(typedArray.getDrawable(R.styleable.SettingsButton_icon))
            setTitle(typedArray.getText(R.styleable.SettingsButton_title))
            setDescription(typedArray.getText(R.styleable.SettingsButton_description))

        } finally {
            // Recycling in finally returns the typed array even if one of the setters throws.
            typedArray.recycle()
        }

    }

    fun setDescription(descriptionText: CharSequence?) {
        descriptionView?.let {
            it.text = descriptionText
            // Visibility follows the text: null or "" hides the line, while "Off" shows it.
            ViewUtils.setVisible(it, !TextUtils.isEmpty(descriptionText))
        }
    }

    fun setDividerVisible(isVisible: Boolean) {
        dividerView?.let {
            ViewUtils.setVisible(it, isVisible)
        }
    }

    fun setIcon(iconDrawable: Drawable?) {
        iconView?.setImageDrawable(iconDrawable)
    }


    /**
     * A statusTextRes of 0 means no status: the text is cleared and the view hidden, though the
     * colour is still applied. isActive only chooses between the on and off permission colours.
     */
    fun setStatus(@StringRes statusTextRes: Int, isActive: Boolean) {
        statusView?.let {
            it.text = if (statusTextRes == 0) null
            else it.context.getString(statusTextRes)

            it.setTextColor(
                    ContextCompat.getColor(
                            it.context,
                            if (isActive) {
                                R.color.haf_permission_on
                            } else {
                                R.color.haf_permission_off
                            }
                    )
            )

            ViewUtils.setVisible(it, statusTextRes != 0)
        }
    }

    fun setTitle(titleText: CharSequence?) {
        titleView?.text = titleText
    }

}
