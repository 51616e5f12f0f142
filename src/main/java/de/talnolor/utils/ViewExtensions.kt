package de.talnolor.utils

import android.view.View
import android.widget.TextView

/** Kotlin forms of the [ViewUtils] helpers. */
fun View?.setVisible(visible: Boolean) = ViewUtils.setVisible(this, visible)

fun TextView?.setTextAndVisibility(text: CharSequence?) = ViewUtils.setTextAndVisibility(this, text)

fun setTextAndVisible(view: TextView?, text: CharSequence?, visible: Boolean) = ViewUtils.setTextAndVisible(view, text, visible)
