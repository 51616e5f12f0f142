/*
 * Wraps a Context and loads the onboarding contact drawable through ContextCompat, which resolves
 * it with that context's resources and theme.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;

public final class ContextIconProvider {
    public final Context context;

    public ContextIconProvider(Context context) {
        this.context = context;
    }

    public final Drawable getOnboardingContactIcon() {
        return ContextCompat.getDrawable(context, R.drawable.haf_onboarding_contact);
    }
}
