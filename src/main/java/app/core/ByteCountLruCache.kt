/*
 * Caches AnchoredBitmap values per StyledMarkerAppearance within 1024 * 1024 * 2 = 2,097,152
 * units. Because sizeOf returns each image's byteCount, that limit is a byte budget that LruCache
 * enforces by evicting the least recently used entries.
 */
package app.core

import android.util.LruCache

class ByteCountLruCache : LruCache<StyledMarkerAppearance, AnchoredBitmap>(/* maxSize = */ 1024 * 1024 * 2) {

    public override fun sizeOf(key: StyledMarkerAppearance, value: AnchoredBitmap): Int {
        return value.getImage().byteCount
    }

}
