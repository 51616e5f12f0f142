/*
 * Extension functions that tie LiveData values to Android view properties by observing them under
 * a LifecycleOwner, so each emission updates visibility, enabled or selected state, text, checked
 * state, drawables, tags or accessibility focus. The two-way helpers for CompoundButton and
 * EditText also install a listener that reports user changes back. Their MutableLiveData overloads
 * write those changes into the same LiveData, with equality checks so that a write does not bounce
 * back through the observer as another update.
 */
@file:JvmName("BindingUtils")

package de.talnolor.utils.livedata

import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Checkable
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.talnolor.utils.Text

/**
 * Null and unchanged values are skipped, so setting the same state again does not fire the
 * checked-change listener; a non-null value that is not true unchecks the button.
 */
private fun syncChecked(button: CompoundButton, checked: Any?) {
    if (checked != null && button.isChecked != checked) {
        button.isChecked = checked == true
    }
}

/**
 * The button argument is ignored; only the new state is forwarded.
 */
private fun notifyCheckChanged(
    onCheckChanged: (checked: Boolean) -> Unit,
    button: CompoundButton,
    checked: Boolean
) = onCheckChanged(checked)

fun <T : Boolean?> View.bindVisibility(
    owner: LifecycleOwner,
    liveData: LiveData<T>
) = liveData.observe(owner) {
    // Null or false gives INVISIBLE, which keeps the view's layout space, unlike
    // bindVisibleOrGone.
    visibility = if (it == true) View.VISIBLE else View.INVISIBLE
}

fun <T : Boolean?> View?.bindVisibleOrGone(
    owner: LifecycleOwner,
    liveData: LiveData<T>
) {
    // A null receiver registers no observer at all.
    if (this == null) {
        return
    }
    liveData.observe(owner) {
        visibility = if (it == true) View.VISIBLE else View.GONE
    }
}

fun <T> View.bindVisibleOrGoneOnNull(
    owner: LifecycleOwner,
    liveData: LiveData<T>
) = liveData.observe(owner) {
    visibility = if (it == null) View.GONE else View.VISIBLE
}

fun <T : CharSequence?> View.bindVisibleOrGoneOnEmpty(
    owner: LifecycleOwner,
    liveData: LiveData<T>
) = liveData.observe(owner) {
    // Both null and an empty sequence hide the view; a blank value such as " " still shows it.
    visibility = if (it.isNullOrEmpty()) View.GONE else View.VISIBLE
}

fun <T : Boolean?> View.bindEnabled(
    owner: LifecycleOwner,
    liveData: LiveData<T>
) = liveData.observe(owner) {
    // Null leaves the enabled state as it was.
    if (it != null) isEnabled = it
}

fun View.bindDisabled(
    owner: LifecycleOwner,
    liveData: LiveData<Boolean>
) = liveData.observe(owner) {
    if (it != null) isEnabled = !it
}

fun <T : Boolean?> View.bindSelected(
    owner: LifecycleOwner,
    liveData: LiveData<T>
) = liveData.observe(owner) {
    if (it != null) isSelected = it
}

fun View.bindActivated(
    owner: LifecycleOwner,
    liveData: LiveData<Boolean>
) = liveData.observe(owner) {
    if (it != null) isActivated = it
}

fun View.bindDescriptionResource(
    owner: LifecycleOwner,
    liveData: LiveData<Text>
) = liveData.observe(owner) {
    // Unlike bindTextResource, a null Text clears the description.
    contentDescription = it?.get(context)
}

fun View.bindContentDescription(
    owner: LifecycleOwner,
    liveData: LiveData<String>
) = liveData.observe(owner) {
    contentDescription = it
}

fun Checkable.bindChecked(
    owner: LifecycleOwner,
    liveData: LiveData<Boolean>
) = liveData.observe(owner) {
    if (it != null) isChecked = it
}

fun <T : CharSequence?> TextView.bindText(
    owner: LifecycleOwner,
    liveData: LiveData<T>
) = liveData.observe(owner) {
    text = it
}

fun <T : Text?> TextView.bindTextResource(
    owner: LifecycleOwner,
    liveData: LiveData<T>
) = liveData.observe(owner) {
    // A null Text leaves the current text unchanged.
    it?.let { text = it.get(context) }
}

fun ImageView.bindDrawable(
    owner: LifecycleOwner,
    liveData: LiveData<Drawable?>
) = liveData.observe(owner) {
    setImageDrawable(it)
}

fun View.bindTag(
    owner: LifecycleOwner,
    liveData: LiveData<Pair<Int, Any?>>
) = liveData.observe(owner) {
    setTag(it.first, it.second)
}

fun View.bindFocussed(
    owner: LifecycleOwner,
    liveData: LiveData<Boolean>
) = liveData.observe(owner) {
    if (it == true) {
        // The accessibility actions run later from the view's message queue; false or null does
        // nothing, and focus is never taken away.
        post {
            // a11y focus for screen reader users
            performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
    }
}

fun <T : Boolean?> CompoundButton.bindCompoundButton(
    owner: LifecycleOwner,
    liveData: LiveData<in T>,
    onCheckChanged: (Boolean) -> Unit
) {
    liveData.observe(owner) { syncChecked(this, it) }
    setOnCheckedChangeListener { button, checked -> notifyCheckChanged(onCheckChanged, button, checked) }
}

fun EditText.bindEditText(
    owner: LifecycleOwner,
    liveData: LiveData<String?>,
    onTextEdited: (String?) -> Unit
) {
    liveData.observe(owner) {
        // Comparing with the current text avoids calling setText with an equal value, which would
        // move the cursor and notify the text watcher again.
        if (editableText.toString() != it)
            setText(it)
    }
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Changes are reported only while the view is the input method target; a setText from
            // the observer during that time is still reported, and the overload below then finds
            // the value equal and does not write it again.
            if (isInputMethodTarget) {
                onTextEdited(s?.toString())
            }
        }
    })
}

@Suppress("UNCHECKED_CAST")
fun <T : Boolean?> CompoundButton.bindCompoundButton(
    owner: LifecycleOwner,
    liveData: MutableLiveData<in T>
) = bindCompoundButton<T>(owner, liveData) {
    // Writes only when the value differs, so the observer called by this write finds the button
    // already matching.
    if (liveData.value != it) {
        liveData.value = it as T
    }
}

fun EditText.bindEditText(
    owner: LifecycleOwner,
    liveData: MutableLiveData<String?>
) = bindEditText(owner, liveData) {
    // When the observer's own setText is reported back, the value already matches and nothing is
    // written.
    if (it != liveData.value) liveData.value = it.toString()
}
