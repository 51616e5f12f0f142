package app.core;

import androidx.lifecycle.LiveData;

/**
 * Tells whether the page or form it belongs to may go on (for example, whether it can be saved).
 */
public interface LiveFlagProvider {
    LiveData<Boolean> getEnabledLive();
}
