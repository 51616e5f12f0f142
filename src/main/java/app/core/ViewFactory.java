/*
 * Creates an IconSelector from a context and an activity result caller.
 */
package app.core;

import android.content.Context;

import androidx.activity.result.ActivityResultCaller;

public interface ViewFactory {
    IconSelector create(Context context, ActivityResultCaller caller);
}
