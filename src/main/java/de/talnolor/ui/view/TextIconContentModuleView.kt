/*
 * An abstract vertical module that inflates a text-and-icon layout and shows its bottom divider
 * only when hasDivider is set, which defaults to off. Subclasses receive locations through
 * setLocation and fill the module with setImage and setTextAndVisibility.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.DrawableRes

import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.ViewUtils

import app.core.LocationReceiver

abstract class TextIconContentModuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle), LocationReceiver {

    init {
        LayoutInflater.from(context).inflate(R.layout.haf_view_content_module_text_icon, this, true)
        orientation = VERTICAL
        // The divider is hidden unless hasDivider is true in the XML attributes.
        ViewUtils.process(attrs, context, R.styleable.TextIconContentModuleView) { typedArray ->
            ViewUtils.setVisible(findViewById<View>(R.id.divider_module), typedArray.getBoolean(R.styleable.TextIconContentModuleView_hasDivider, false))
        }
    }

    override abstract fun setLocation(location: Location)

    /**
     * The child is looked up by id on every call instead of being cached.
     */
    fun setImage(@DrawableRes icon: Int) {
        findViewById<ImageView>(R.id.icon_content_module).setImageResource(icon)
    }

    fun setTextAndVisibility(text: CharSequence?) {
        findViewById<TextView>(R.id.text_content_module).text = text
        // Empty or null text hides the whole module, not just the text line.
        visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
