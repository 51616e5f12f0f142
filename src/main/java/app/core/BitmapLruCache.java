/*
 * Memory cache of BitmapDrawables, measured in kilobytes and sized from the device's per-app
 * memory class. Each entry that leaves the cache, whether by eviction, removal or replacement, has
 * a mutable ARGB_8888 copy of its bitmap handed to the listener's addBitmap. Keys must be
 * SortableVersionKey and values BitmapDrawable, or the casts throw ClassCastException.
 */
package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.collection.LruCache;

public final class BitmapLruCache extends LruCache {
    public BitmapCache listener;

    public BitmapLruCache(Context context, BitmapCache bitmapCache) {
        super(computeCacheSize(context));
        this.listener = bitmapCache;
    }

    // a seventh of the app's memory class, in KB; the large class when the app asks for a large heap
    public static int computeCacheSize(Context context) {
        int largeHeap;
        ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0) {
            largeHeap = 1;
        } else {
            largeHeap = 0;
        }
        int memoryClass = activityManager.getMemoryClass();
        if (largeHeap != 0) {
            memoryClass = activityManager.getLargeMemoryClass();
        }
        // The memory class is in megabytes, so multiplying by 1024 gives kilobytes, the same unit
        // sizeOf uses; for example, 256 MB gives 262144 / 7 = 37449 KB.
        return (memoryClass * 1024) / 7;
    }

    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
        super.entryRemoved(evicted, (SortableVersionKey) key, (BitmapDrawable) oldValue, (BitmapDrawable) newValue);
        // A drawable without a bitmap is dropped and the listener is not called.
        if (this.listener != null && ((BitmapDrawable) oldValue).getBitmap() != null) {
            this.listener.addBitmap(((BitmapDrawable) oldValue).getBitmap().copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    @Override
    public final int sizeOf(Object key, Object value) {
        // Integer division, so a bitmap under 1024 bytes weighs 0 against the limit.
        return ((BitmapDrawable) value).getBitmap().getAllocationByteCount() / 1024;
    }
}
