/*
 * Minimal string store: a nullable value is put under a non-null key and read back by that key.
 */
package app.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface KeyValueStore {
    void put(@NonNull String key, @Nullable String value);

    @Nullable
    String get(@NonNull String key);
}
