/*
 * Builds a tinted drawable in steps. The colour and drawable are resolved from resource ids when
 * set, and tint() combines them.
 */
package com.siemens.sdk.flow.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Builds a drawable tinted with a colour resource: withContext(c).withColor(id).withDrawable(id).tint().get().
 */
public final class DrawableHelper {
    private final Context context;
    /**
     * Stays 0 if withColor is never called, and tint() then applies colour int 0.
     */
    private int color;
    /**
     * Null until withDrawable is called; tint() on a null drawable throws NullPointerException.
     */
    private Drawable drawable;

    private DrawableHelper(Context context) {
        this.context = context;
    }

    public static DrawableHelper withContext(Context context) {
        return new DrawableHelper(context);
    }

    public DrawableHelper withColor(int colorRes) {
        color = ContextCompat.getColor(context, colorRes);
        return this;
    }

    public DrawableHelper withDrawable(int drawableRes) {
        drawable = ContextCompat.getDrawable(context, drawableRes);
        return this;
    }

    public DrawableHelper tint() {
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables from the same resource that share constant state. wrap() makes setTint work on
        // older API levels.
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, color);
        return this;
    }

    /**
     * Returns the untinted drawable if tint() was never called, and null if no drawable was set.
     */
    public Drawable get() {
        return drawable;
    }
}
