package app.core;

import android.view.View;
import android.widget.TextView;

public final class TextViewUtils {
    public static final void setTextOrHide(TextView textView, int resId) {
        // Resource id 0 means no text: clear and hide, otherwise show.
        if (resId == 0) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(resId);
            textView.setVisibility(View.VISIBLE);
        }
    }
}
