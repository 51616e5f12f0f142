/*
 * Static helpers that route data binding's text getter and text-watcher hooks to the field
 * returned by getInputEditText. Each call goes through that getter, so the helpers follow whatever
 * field it returns.
 */
package de.talnolor.ui.view;

import android.databinding.InverseBindingListener;
import android.databinding.adapters.TextViewBindingAdapter;

/**
 * Binding adapters for the text of an ErasableEditText's inner edit field (two-way "text").
 */
public final class ErasableEditTextBindingAdapter {
    private ErasableEditTextBindingAdapter() {
    }

    public static String getTextString(ErasableEditText view) {
        return view.getInputEditText().getText().toString();
    }

    public static void setTextWatcher(ErasableEditText view, TextViewBindingAdapter.BeforeTextChanged before,
                                      TextViewBindingAdapter.OnTextChanged on, TextViewBindingAdapter.AfterTextChanged after,
                                      InverseBindingListener textAttrChanged) {
        // Reuses the standard TextView adapter, which also fires textAttrChanged on each change,
        // so a two-way binding can read the new value back.
        TextViewBindingAdapter.setTextWatcher(view.getInputEditText(), before, on, after, textAttrChanged);
    }
}
