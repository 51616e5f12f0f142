/*
 * Makes a WebView's background transparent so content behind it shows.
 */
package de.talnolor.utils.extension

import android.graphics.Color
import android.webkit.WebView

fun WebView.setupDarkmode() {
    setBackgroundColor(Color.TRANSPARENT)
}
