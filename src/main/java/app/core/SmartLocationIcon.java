/*
 * Exposes a contact-style icon as LiveData derived from stored initials. The icon comes from the
 * resource provider when it has one for the initials, otherwise a placeholder drawable is used.
 * Changing initials recomputes the icon for active observers.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;

import androidx.arch.core.util.Function;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import de.talnolor.android.R;
import de.talnolor.data.history.SmartLocationResourceProvider;

/**
 * Liefert das Icon, welches sich aus den Initialen ergibt, oder einen Platzhalter.
 */
public final class SmartLocationIcon {
    public final LiveData<Drawable> icon;
    public final MutableLiveData<String> initials = new MutableLiveData<>();

    public SmartLocationIcon(final Context context, final String rawInitials) {
        initials.setValue(rawInitials);

        SmartLocationResourceProvider resourceProvider = new SmartLocationResourceProvider(context);

        // Transformations.map computes only while the icon LiveData is observed, and again on each
        // new initials value.
        icon = Transformations.map(initials, (Function<String, Drawable>) input -> {
            Icon icon1 = resourceProvider.getIconForInitials(input);

            if (icon1 != null) return icon1.loadDrawable(context);

            // Used when the provider has no icon for the initials, including null initials if the
            // provider returns null for them.
            return ContextCompat.getDrawable(context, R.drawable.haf_emoji_placeholder);
        });
    }

    public final String getInitials() {
        // Null initials are reported as an empty string.
        return initials.getValue() != null ? initials.getValue() : "";
    }

}
