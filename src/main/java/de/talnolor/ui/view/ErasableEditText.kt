/*
 * Text field with a clear icon: the icon shows only while there is text, and tapping it empties
 * the field. XML attributes set text, hint, input type, hint color, style and gravity.
 * bindLiveData connects the field both ways: observed values are written into it, and edits by the
 * user or the erase icon go to a callback, which bindMutableLiveData points back at the same
 * MutableLiveData.
 */
package de.talnolor.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils

/**
 * The view is a combination of an [EditText] and an clear-icon that erases the input text when clicked
 */
class ErasableEditText : RelativeLayout {
    val inputEditText: EditText
    private val eraseIcon: ImageView
    /**
     * True only between an erase tap and the end of the change it causes, so the bound callback
     * reports that change.
     */
    private var erased = false

    fun setEditTextColorHint(color: Int) = inputEditText.setHintTextColor(color)
    fun setEditTextHint(text: CharSequence?) {
        inputEditText.hint = text
    }

    fun setInputType(type: Int) {
        inputEditText.inputType = type
    }

    fun setText(text: CharSequence?) {
        inputEditText.setText(text)
    }

    fun setEditTextHint(resId: Int) {
        inputEditText.setHint(resId)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        View.inflate(context, R.layout.haf_view_erasable_edit_text, this)

        inputEditText = findViewById(R.id.input_erasable_edit_text)
        // Fresh ids keep several instances in one hierarchy from sharing the layout's ids.
        inputEditText.id = generateViewId()
        eraseIcon = findViewById(R.id.image_erasable_edit_text)
        eraseIcon.id = generateViewId()

        // End padding from the layout, used while the icon is visible.
        val originalPaddingEnd = inputEditText.paddingEnd

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                erased = false
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                val textIsNotEmpty = text != null && text.isNotEmpty()
                eraseIcon.visibility = if (textIsNotEmpty) VISIBLE else INVISIBLE
                // Empty text sets end padding equal to start padding, freeing the hidden icon's
                // room; e.g. start 8 and original end 40 give 8 when empty and 40 again once text
                // returns.
                inputEditText.setPaddingRelative(
                        inputEditText.paddingStart,
                        inputEditText.paddingTop,
                        if (textIsNotEmpty) originalPaddingEnd else inputEditText.paddingStart,
                        inputEditText.paddingBottom
                )
            }
        }

        inputEditText.addTextChangedListener(textWatcher)

        eraseIcon.setOnClickListener {
            // Set before clearing so the watcher from bindLiveData sees it in onTextChanged; this
            // class's own watcher resets it in afterTextChanged, which runs after every
            // onTextChanged.
            erased = true
            inputEditText.text = null
        }

        loadAttributes(attrs)
    }

    class LiveDataSetter(private val liveData: MutableLiveData<String>) : (String?) -> Unit {
        override fun invoke(value: String?) {
            // Writes only when the value differs, so the field's own text coming back does not
            // notify observers again.
            if (value != liveData.value)
                liveData.value = value.toString()
        }
    }

    fun loadAttributes(attrs: AttributeSet?) {
        context.theme.obtainStyledAttributes(
            attrs, R.styleable.ErasableEditText, 0, 0
        ).apply {
            try {
                inputEditText.setText(getString(R.styleable.ErasableEditText_editText))
                inputEditText.hint = getString(R.styleable.ErasableEditText_editHint)

                // A negative value marks the attribute as absent and keeps the layout's input
                // type; -1 plays the same role for hint color and style below.
                getInt(R.styleable.ErasableEditText_editInputType, -1).takeIf { it > -1 }?.let {
                    inputEditText.inputType = it
                }

                getColor(R.styleable.ErasableEditText_editTextColorHint, -1).takeIf { it != -1 }?.let {
                    inputEditText.setHintTextColor(it)
                }
                getResourceId(R.styleable.ErasableEditText_editTextStyle, -1).takeIf { it != -1 }?.let {
                    ViewUtils.setTextAppearance(inputEditText, it)
                }
                // Defaults to Gravity.LEFT, so gravity is set unless a negative value is given.
                getInt(R.styleable.ErasableEditText_editGravity, Gravity.LEFT).takeIf { it > -1 }?.let {
                    inputEditText.gravity = it
                }
                eraseIcon.contentDescription = getString(R.styleable.ErasableEditText_imageContentDescription)
            } finally {
                recycle()
            }
        }
    }

    fun bindLiveData(owner: LifecycleOwner, liveData: LiveData<String?>, onTextEdited: (text: String?) -> Unit) {
        val liveDataSetter: (String?) -> Unit = {
            if (inputEditText.editableText.toString() != it) {
                inputEditText.setText(it)
            }
        }
        liveData.observe(owner) { liveDataSetter(it) }

        val textWatcher = object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // Only erase taps and changes while the field is the input method target are
                // reported, so values the observer writes into an unfocused field are not sent
                // back.
                if (erased || inputEditText.isInputMethodTarget) {
                    onTextEdited(text?.toString())
                }
            }

            /** Unused. */
            override fun afterTextChanged(s: Editable?) = Unit

            /** Unused. */
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        }
        inputEditText.addTextChangedListener(textWatcher)
    }

    /**
     * Two-way binding: user edits go into liveData and its changes come back into the field.
     */
    fun bindMutableLiveData(owner: LifecycleOwner, liveData: MutableLiveData<String>) {
        bindLiveData(owner, liveData, LiveDataSetter(liveData))
    }

}
