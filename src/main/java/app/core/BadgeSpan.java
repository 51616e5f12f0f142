/*
 * Replaces a run of text with a badge drawn by a SignetDrawer, optionally with a highlight placed
 * at the badge's top-right corner. getSize first copies the paint's text size into the drawer and
 * sets the line's font metrics. draw then uses the same drawer to measure the text and paint it
 * into the bounds rectangle.
 */
package app.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public final class BadgeSpan extends ReplacementSpan {
    public final SignetDrawer layout;
    public final SignetDrawer.Highlight badge;
    public final RectF bounds = new RectF();

    public BadgeSpan(Context context, SignetDrawer.SignetConfig config, SignetDrawer.Highlight badge) {
        this.badge = badge;
        this.layout = new SignetDrawer(context, config);
    }

    @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        CharSequence charSequence = text.subSequence(start, end);
        float measuredText = x + this.layout.measureText(text, start, end);
        // bounds is reused on every draw call: its width is the measured text width from x, and
        // its height runs from the line's top to its bottom.
        this.bounds.set(x, top, measuredText, bottom);
        this.layout.draw(canvas, charSequence, this.bounds);
        SignetDrawer.Highlight highlight = this.badge;
        if (highlight != null) {
            this.layout.drawHighlight(canvas, highlight, this.bounds.right, this.bounds.top);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        this.layout.setTextSize(paint.getTextSize());
        if (fm != null) {
            SignetDrawer signetDrawer = this.layout;
            // The ascent is negative and covers text height, top padding, top margin and half of
            // extraHeight above the baseline; e.g. 20 + 4 + 2 + 6/2 = 29 gives ascent -29. Descent
            // is ascent plus the total height, so top and bottom span exactly that height.
            int ascent = Math.round(-(signetDrawer.textHeight + signetDrawer.textPadding.top + signetDrawer.config.marginTop + (signetDrawer.extraHeight / 2.0f)));
            fm.ascent = ascent;
            fm.top = ascent;
            int descent = Math.round(ascent + this.layout.getTotalHeight());
            fm.descent = descent;
            fm.bottom = descent;
        }
        return Math.round(this.layout.measureText(text, start, end));
    }
}
