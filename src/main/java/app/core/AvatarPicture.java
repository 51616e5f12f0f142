/*
 * Wraps a drawable with a string id, generating the id when none is given, and sizes the drawable
 * to its intrinsic dimensions on construction. Equality and hashing use only the id, so two
 * instances holding different drawables but the same id are equal.
 */
package app.core;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public final class AvatarPicture {
    public final Drawable drawable;
    public final String pictureId;

    /**
     * Joins the prefix, the current time in milliseconds, a colon and a random int, so two ids
     * made in the same millisecond differ only by the random part.
     */
    public static String generateId() {
        return StringBuilderFactory.createBuilder("avatarPicture").append(System.currentTimeMillis()).append(":").append(new Random().nextInt()).toString();
    }

    public AvatarPicture(Drawable drawable) {
        this(drawable, null);
    }

    public AvatarPicture(@NonNull Drawable drawable, @Nullable String str) {
        this.pictureId = str == null ? generateId() : str;
        this.drawable = drawable;
        // Bounds are set here so the drawable can be drawn without the caller sizing it first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @NonNull
    public final Drawable getDrawable() {
        return this.drawable;
    }

    @NonNull
    public final String getId() {
        return this.pictureId;
    }

    @Override
    public final boolean equals(Object obj) {
        return (obj instanceof AvatarPicture) && ((AvatarPicture) obj).pictureId.equals(this.pictureId);
    }

    @Override
    public final int hashCode() {
        return this.pictureId.hashCode();
    }
}
