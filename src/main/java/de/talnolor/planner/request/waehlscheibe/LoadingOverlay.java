/*
 * Frame layout that inflates the loading overlay layout into itself from each constructor and lets
 * callers change its message.
 */
package de.talnolor.planner.request.waehlscheibe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.talnolor.android.R;

public class LoadingOverlay extends FrameLayout {

    public LoadingOverlay(Context context) {
        super(context);
        inflateLayout();
    }

    public LoadingOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    public LoadingOverlay(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
    }

    public final void inflateLayout() {
        // Inflates with attachToRoot true, so the layout's views become children of this overlay
        // and findViewById in setText can reach them.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_overlay_loading, this, true);
    }

    public void setText(String message) {
        TextView text = (TextView) findViewById(R.id.overlay_loading_text);
        // If the text view is missing, the message stays unchanged.
        if (text != null) {
            text.setText(message);
        }
    }
}
