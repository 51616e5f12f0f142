package de.talnolor.utils

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView

/** Kotlin forms of the [ViewUtils] helpers. */
fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun TextView?.setTextAndVisibility(text: CharSequence?) = ViewUtils.setTextAndVisibility(this, text)

fun setTextAndVisible(view: TextView?, text: CharSequence?, visible: Boolean) = ViewUtils.setTextAndVisible(view, text, visible)

/** Puts [view] in the stub's place in its parent, with the stub's id and layout parameters. */
fun ViewStub.replaceLayout(view: View) {
    val parent = parent as ViewGroup
    val index = parent.indexOfChild(this)
    parent.removeViewInLayout(this)
    view.id = id
    parent.addView(view, index, layoutParams)
}
