/*
 * Maps a drawable name to a Drawable: "C" gives a PillDrawable, other names are looked up as
 * drawable resources, and a null or unknown name falls back to SignetDrawable.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public final class DrawableFactory {
    public static Drawable resolveDrawable(Context ctx, String drawableName) {
        if (drawableName != null) {
            if (drawableName.equals("C")) {
                return new PillDrawable(ctx);
            }
            int id = ctx.getResources().getIdentifier(drawableName, "drawable", ctx.getPackageName());
            if (id > 0) {
                return ContextCompat.getDrawable(ctx, id);
            }
        }

        return new SignetDrawable(ctx);

    }
}
