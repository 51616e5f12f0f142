package app.core;

import android.widget.TextView;

public final class TextViewUtils {
    public static final void setTextOrHide(TextView textView, int resId) {
        // Resource id 0 means no text: clear and hide (GONE), otherwise show (VISIBLE).
        if (resId == 0) {
            textView.setText("");
            textView.setVisibility(8);
        } else {
            textView.setText(resId);
            textView.setVisibility(0);
        }
    }
}
