package de.talnolor.utils;

import android.widget.TextView;

import androidx.annotation.StyleRes;
import androidx.core.widget.TextViewCompat;

/**
 * The app's own binding adapters, called by the generated bindings.
 */
public final class DataBindingAdapters {
    private DataBindingAdapters() {
    }

    public static void setHtmlText(TextView view, String html) {
        WebContentUtils.setHtmlText(view, html);
    }

    /** Applies a text appearance style; 0 leaves the view as it is. */
    public static void setTextStyle(TextView view, @StyleRes int style) {
        if (style != 0) {
            TextViewCompat.setTextAppearance(view, style);
        }
    }
}
