/*
 * Compound button that shows a date/time label with a start icon and an expand icon, aligned on
 * its text baseline. Every constructor inflates the layout, sets both icons' visibility from
 * AppConfig flags and looks up the text view; the two constructors that take attributes then call
 * loadAttributes, which can replace the start icon, text style, icon tint and start icon
 * visibility.
 */
package de.talnolor.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.AppConfig
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

/**
 * A ViewGroup used to show and select date and time.
 */
class DateTimeButton : ConstraintLayout {
    /**
     * Null when the layout has no datetime_text; setText then does nothing and getBaseline falls
     * back to the parent's.
     */
    @JvmField
    val textView: TextView?

    fun loadAttributes(attrs: AttributeSet?) {
        val imageView = findViewById<ImageView>(R.id.datetime_icon)
        val expandIcon = findViewById<ImageView>(R.id.expand_icon)
        // Reads DateTimeButton attributes; the finally block recycles the TypedArray even if a
        // read throws.
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.DateTimeButton, 0, 0
        ).apply {
            try {
                val startImage = getDrawable(R.styleable.DateTimeButton_startImage)
                if (startImage != null && imageView != null) {
                    imageView.setImageDrawable(startImage)
                }
                // A resource id of 0 means the attribute is unset, so the text keeps its layout
                // style.
                getResourceId(R.styleable.DateTimeButton_buttonTextStyle, 0).takeIf { it > 0 }?.let {
                    textView?.setTextAppearance(it)
                }

                // One color list tints both the start and the expand icon.
                val textColor = getColorStateList(R.styleable.DateTimeButton_imageTintColor)
                if(textColor != null) {
                    imageView?.imageTintList = textColor
                    expandIcon?.imageTintList = textColor
                }

                // An explicit startImageVisible wins; otherwise the AppConfig flag used by the
                // constructors applies again.
                ViewUtils.setVisible(imageView, getBoolean(R.styleable.DateTimeButton_startImageVisible, AppConfig.getInstance().getBoolean("REQUEST_DATETIME_ICON_SHOW", false)))
            } finally {
                recycle()
            }
        }
    }

    override fun getBaseline(): Int {
        return if (textView != null) {
            // The baseline is counted from this view's top, so the text's own baseline is shifted
            // by its top; e.g. top 12 and text baseline 20 give 32.
            textView.baseline + textView.top
        } else super.getBaseline()
    }

    fun setText(text: CharSequence) {
        textView?.text = text
    }

    /**
     * Takes no attributes, so icon visibility comes only from the AppConfig flags.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.haf_view_datetime_button, this, true)
        ViewUtils.setVisible(findViewById(R.id.datetime_icon),AppConfig.getInstance().getBoolean("REQUEST_DATETIME_ICON_SHOW", false))
        ViewUtils.setVisible(findViewById(R.id.expand_icon),AppConfig.getInstance().getBoolean("DATETIME_EXPAND_ICON_SHOW", false))
        textView = findViewById(R.id.datetime_text)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.haf_view_datetime_button, this, true)
        ViewUtils.setVisible(findViewById(R.id.datetime_icon),AppConfig.getInstance().getBoolean("REQUEST_DATETIME_ICON_SHOW", false))
        ViewUtils.setVisible(findViewById(R.id.expand_icon),AppConfig.getInstance().getBoolean("DATETIME_EXPAND_ICON_SHOW", false))
        textView = findViewById(R.id.datetime_text)
        loadAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.haf_view_datetime_button, this, true)
        ViewUtils.setVisible(findViewById(R.id.datetime_icon),AppConfig.getInstance().getBoolean("REQUEST_DATETIME_ICON_SHOW", false))
        ViewUtils.setVisible(findViewById(R.id.expand_icon),AppConfig.getInstance().getBoolean("DATETIME_EXPAND_ICON_SHOW", false))
        textView = findViewById(R.id.datetime_text)
        loadAttributes(attrs)
    }
}
