/*
 * Keeps soft references to bitmaps in a synchronized set, so the garbage collector may reclaim any
 * bitmap when memory runs low.
 */
package app.core;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class BitmapCache {

    public final Set<SoftReference<Bitmap>> bitmaps = Collections.synchronizedSet(new HashSet<>());

    public void addBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmaps.add(new SoftReference<>(bitmap));
        }
    }
}
