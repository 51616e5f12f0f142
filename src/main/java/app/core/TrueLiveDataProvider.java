/*
 * LiveFlag provider whose flag starts as TRUE and is exposed as read-only LiveData.
 */
package app.core;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * convenience data provider which starts as TRUE
 */
public final class TrueLiveDataProvider implements LiveFlagProvider {
    /**
     * Raw MutableLiveData; callers holding this field can still post other values.
     */
    public final MutableLiveData enabled = new MutableLiveData(Boolean.TRUE);

    @Override
    public final LiveData<Boolean> getEnabledLive() {
        return this.enabled;
    }
}
