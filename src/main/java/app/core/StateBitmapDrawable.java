/*
 * Bitmap drawable that records whatever state set it is given and reports itself as stateful only
 * while that set is non-empty.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class StateBitmapDrawable extends BitmapDrawable {

    public static final int NONE = 0;

    public int[] mStateSet = new int[0];

    public StateBitmapDrawable(Resources resources, Bitmap bitmap) {
        super(resources, bitmap);
    }

    @Override
    public boolean setState(int[] stateSet) {
        mStateSet = stateSet;
        // Reports a change on every call, even when the set is identical.
        return true;
    }

    @Override
    public int[] getState() {
        return mStateSet;
    }

    @Override
    public boolean isStateful() {
        return mStateSet.length > 0;
    }
}
