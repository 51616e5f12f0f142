/*
 * Stacks three views built in code: the title on top, the seek bar in the middle and the value
 * text last. Progress is passed straight to the inner SeekBar. Nothing ties the value text to the
 * progress; the caller sets it.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar with a title above and the text of the chosen value beside it.
 */
public class DetailedSeekBar extends LinearLayout {
    private final TextView titleView;
    private final TextView valueView;
    private final SeekBar seekBar;

    public DetailedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        valueView = new TextView(context);
        seekBar = new SeekBar(context);
        addView(titleView);
        addView(seekBar);
        addView(valueView);
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * Leaves the value text untouched; call setValueText to match it.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }

    public void setValueText(CharSequence text) {
        valueView.setText(text);
    }
}
