/*
 * Measures and draws a small product badge: a text label centred over a background drawable, plus
 * an optional highlight circle. The badge size adds the text width from the paint, the height of a
 * digit glyph, the icon's padding, and extra width and height that pad the badge up to the icon's
 * intrinsic or configured minimum size. The margins from SignetConfig are added outside that.
 * measureText and draw cache the text and recompute the measurements whenever they get different
 * text. setTextSize and setIcon call updateSize themselves, because the cached sizes go stale
 * after any change to the font size, text or icon.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

public final class SignetDrawer {

    /**
     * One Paint is used for measuring, text and highlights, so draw and drawHighlight leave its
     * color, style and typeface changed for the next call.
     */
    public final Paint paint;
    public SignetConfig config;
    /**
     * Last text measured or drawn; only a different value causes a new measurement.
     */
    public String text;
    public Drawable icon;
    public float textWidth;
    public float extraWidth;
    /**
     * Height of a digit's bounds, not of the current text, so badges with different labels get the
     * same height.
     */
    public float textHeight;
    public float extraHeight;
    /**
     * Filled from the icon's padding in updateSize.
     */
    public Rect textPadding;

    public SignetDrawer(Context context, SignetConfig config) {
        // These fields are set before setTextSize below, which reads text and then calls
        // updateSize.
        this.text = "";
        this.textWidth = this.textHeight = 0.0F;
        this.extraWidth = this.extraHeight = 0.0F;
        this.textPadding = new Rect(0, 0, 0, 0);
        this.config = config;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.icon = DrawableFactory.resolveDrawable(context, SignetConfig.getIconName(config));
        this.setTextSize(SignetConfig.getTextSize(config));
    }

    /**
     * For example, textHeight 20, padding top 2 and bottom 2, extraHeight 6, and margins 1 and 1
     * give 32.
     */
    public float getTotalHeight() {
        return this.textHeight + (float)this.textPadding.top + (float)this.textPadding.bottom + this.extraHeight + this.config.marginTop + this.config.marginBottom;
    }

    // extra space needed so the icon reaches its intrinsic or minimum size
    public void updateSize() {
        // SignetDrawable gets the content size before its padding and intrinsic sizes are read
        // below.
        if (this.icon instanceof SignetDrawable) {
            ((SignetDrawable)this.icon).setContentSize((int)this.textWidth, (int)this.textHeight);
        }

        this.icon.getPadding(this.textPadding);
        // Never negative. For example, intrinsic height 24, minHeight 30, and text block 20 + 2 +
        // 2 = 24 give extraHeight 6; a taller text block gives 0.
        this.extraHeight = Math.max(0.0F, Math.max((float)this.icon.getIntrinsicHeight(), this.config.minHeight) - (this.textHeight + (float)this.textPadding.top + (float)this.textPadding.bottom));
        this.extraWidth = Math.max(0.0F, Math.max((float)this.icon.getIntrinsicWidth(), this.config.minWidth) - (this.textWidth + (float)this.textPadding.left + (float)this.textPadding.right));
    }

    public float measureText(String s) {
        // The string must not be null, because its length is read before the overload runs.
        return this.measureText(s, 0, s.length());
    }

    /**
     * Returns the full badge width and makes the measured range the current text. For example,
     * textWidth 40, padding 3 and 3, extraWidth 0, and margins 2 and 2 give 50.
     */
    public float measureText(CharSequence label, int start, int end) {
        String value;
        if (label != null) {
            value = label.subSequence(start, end).toString();
        } else {
            value = "";
        }

        if (!value.equals(this.text)) {
            this.text = value;
            this.textWidth = this.text.isEmpty() ? 0.0F : this.paint.measureText(this.text, 0, this.text.length());
            this.updateSize();
        }

        float width = this.textWidth;
        Rect padding = this.textPadding;
        return width + (float)padding.left + (float)padding.right + this.extraWidth + this.config.marginLeft + this.config.marginRight;
    }

    public void setTextSize(float s) {
        this.paint.setTextSize(s);
        this.textWidth = this.text.isEmpty() ? 0.0F : this.paint.measureText(this.text, 0, this.text.length());
        Rect bounds = new Rect();
        // Only the first character of the string is measured, so textHeight is the height of one
        // digit.
        this.paint.getTextBounds("00", 0, 1, bounds);
        this.textHeight = (float)bounds.height();
        this.updateSize();
    }

    public void setColors(int iconColor, int textColor, int iconAlpha) {
        // This writes into the config object, so any other drawer holding the same config sees the
        // new colors.
        this.config.setColors(iconColor, textColor, iconAlpha);
    }

    public void setIcon(Context context, String iconName) {
        // The name is kept on the config, and the padding and extra sizes are recomputed for the
        // new drawable.
        this.config.iconName = iconName;
        this.icon = DrawableFactory.resolveDrawable(context, iconName);
        this.updateSize();
    }

    public void setHorizontalMargins(int marginLeft, int marginRight) {
        // Top and bottom margins are reset to 0.
        this.config.setMargins(marginLeft, 0, marginRight, 0);
    }

    public void draw(Canvas canvas, CharSequence label, RectF bounds) {
        float left = bounds.left;
        String value;
        if (label != null) {
            value = label.toString();
        } else {
            value = "";
        }

        if (!value.equals(this.text)) {
            this.text = value;
            this.textWidth = this.text.isEmpty() ? 0.0F : this.paint.measureText(this.text, 0, this.text.length());
            this.updateSize();
        }

        // A hidden icon still adds its padding and extra sizes to the layout; only the drawing is
        // skipped.
        if (!this.config.hideIcon) {
            this.icon.setBounds((int)(left + this.config.marginLeft), (int)(bounds.top + this.config.marginTop), (int)(bounds.right - this.config.marginRight), (int)(bounds.bottom - this.config.marginBottom));
            // SRC_IN tints the icon's opaque pixels with iconColor while keeping its shape.
            this.icon.setColorFilter(this.config.iconColor, PorterDuff.Mode.SRC_IN);
            if (this.icon instanceof SignetDrawable) {
                ((SignetDrawable)this.icon).borderColor = this.config.iconAlpha;
            }

            this.icon.draw(canvas);
        }

        this.paint.setColor(this.config.textColor);
        if (this.config.boldText) {
            // The typeface is rebuilt from the paint's current one on every draw, so the bold
            // setting follows the config each time.
            Paint boldPaint = this.paint;
            boldPaint.setTypeface(Typeface.create(boldPaint.getTypeface(), Typeface.BOLD));
        } else {
            Paint normalPaint = this.paint;
            normalPaint.setTypeface(Typeface.create(normalPaint.getTypeface(), Typeface.NORMAL));
        }

        this.paint.setStyle(Paint.Style.FILL);
        float textLeft = left + (float)this.textPadding.left + this.config.marginLeft;
        float textRight = bounds.right - (float)this.textPadding.right - this.config.marginRight;
        // The text is centred between the padded edges, and its baseline sits below the top by
        // margin, padding, textHeight and half the extra height. For example, textLeft 10,
        // textRight 70 and textWidth 40 put x at 20; top 0, marginTop 1, padding 2, textHeight 20
        // and extraHeight 6 give baseline 26.
        canvas.drawText(this.text, textLeft + ((textRight - textLeft - this.textWidth) / 2.0F), bounds.top + this.textHeight + (float)this.textPadding.top + this.config.marginTop + this.extraHeight / 2.0F, this.paint);
    }

    public void drawHighlight(Canvas canvas, SignetDrawer.Highlight highlight, float x, float y) {
        if (highlight != null) {
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(highlight.fillColor);
            // The fill and then the stroke are drawn on the same circle. Its radius uses integer
            // division, so width 25 gives radius 12.
            canvas.drawCircle(x, y, (float)(highlight.width / 2), this.paint);
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth((float)highlight.borderWidth);
            this.paint.setColor(highlight.strokeColor);
            canvas.drawCircle(x, y, (float)(highlight.width / 2), this.paint);
        }

    }

    /**
     * Pixel sizes are read from dimension resources when it is created.
     */
    public static final class Highlight {

        public int fillColor;
        public int strokeColor;
        public int width;
        public int height;
        public int borderWidth;

        public Highlight(Context context, int fillColor, int strokeColor) {
            this.fillColor = fillColor;
            this.strokeColor = strokeColor;
            this.width = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_width);
            this.height = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_height);
            this.borderWidth = context.getResources().getDimensionPixelSize(R.dimen.haf_signet_highlight_icon_border_size);
        }
    }

    /**
     * Margins start at 0 and iconName starts as null until setIconName or setIcon assigns them.
     */
    public static final class SignetConfig {

        public float marginLeft;
        public float marginRight;
        public float marginTop;
        public float marginBottom;
        public float minWidth;
        public float minHeight;
        public float textSize;
        public boolean hideIcon;
        public boolean boldText;
        public int iconColor;
        public int textColor;
        public int iconAlpha;
        public String iconName;

        public SignetConfig(Context context) {
            Resources resources = context.getResources();
            // getDimensionPixelSize rounds to whole pixels, while the text size below keeps its
            // fractional value.
            this.minWidth = resources.getDimensionPixelSize(R.dimen.haf_signet_minwidth);
            this.minHeight = resources.getDimensionPixelSize(R.dimen.haf_signet_minheight);
            this.textSize = context.getResources().getDimension(R.dimen.haf_signet_textsize);
            // Icons are hidden only when ENABLE_PRODUCT_SIGNETS is false; it defaults to showing
            // them.
            this.hideIcon = !MainConfig.getInstance().getBoolean("ENABLE_PRODUCT_SIGNETS", true);
            this.boldText = MainConfig.getInstance().getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
            // iconAlpha starts at 0.
            this.setColors(ContextCompat.getColor(context, R.color.haf_primary), ContextCompat.getColor(context, R.color.haf_product_signet_text), 0);
        }

        public static String getIconName(SignetDrawer.SignetConfig config) {
            return config.iconName;
        }

        public static float getTextSize(SignetDrawer.SignetConfig config) {
            return config.textSize;
        }

        public SignetDrawer.SignetConfig setColors(int iconColor, int textColor, int iconAlpha) {
            this.iconColor = iconColor;
            this.textColor = textColor;
            this.iconAlpha = iconAlpha;
            return this;
        }

        public SignetDrawer.SignetConfig setIconName(String iconName) {
            this.iconName = iconName;
            return this;
        }

        public SignetDrawer.SignetConfig setBoldText(boolean bold) {
            this.boldText = bold;
            return this;
        }

        /**
         * The arguments run left, top, right, bottom.
         */
        public SignetDrawer.SignetConfig setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
            this.marginTop = marginTop;
            this.marginBottom = marginBottom;
            this.marginRight = marginRight;
            this.marginLeft = marginLeft;
            return this;
        }

        public SignetDrawer.SignetConfig setMinHeight(float minHeight) {
            this.minHeight = minHeight;
            return this;
        }
    }
}
