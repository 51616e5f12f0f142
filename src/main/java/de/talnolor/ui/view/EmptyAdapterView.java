/*
 * Overlays a centred text and an indeterminate spinner in one frame and shows exactly one of them
 * at a time. setProgressMode swaps which one is visible. The text keeps its content while hidden,
 * so the caller can switch back without setting it again.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * What a list shows while it has no items: a progress indicator while loading, else a text.
 */
public class EmptyAdapterView extends FrameLayout {
    private final TextView textView;
    private final ProgressBar progressBar;

    public EmptyAdapterView(Context context) {
        this(context, null);
    }

    public EmptyAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16 dp is converted to pixels with the screen density. For example, density 2.0 gives 32
        // px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Starts in text mode, so the spinner stays hidden until loading is requested.
        setProgressMode(false);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /** Shows the progress indicator instead of the text while loading is true. */
    public void setProgressMode(boolean loading) {
        // GONE rather than INVISIBLE, so the hidden child takes up no space.
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(loading ? View.GONE : View.VISIBLE);
    }
}
