package de.talnolor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.core.content.ContextCompat;

/**
 * Resolves the src of an HTML img tag as the name of a drawable resource of the app; an unknown
 * name gives no image.
 */
public final class ResImageGetter implements Html.ImageGetter {
    private final Context context;

    public ResImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
        Drawable drawable = id != 0 ? ContextCompat.getDrawable(context, id) : null;
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }
}
