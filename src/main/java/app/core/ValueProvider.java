/*
 * Keyed value source whose getValue is a Kotlin suspend function as seen from Java.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;

import kotlin.coroutines.Continuation;

public interface ValueProvider<T> {
    String getKey();

    Object getValue(Context context, Bundle bundle, Continuation<? super T> continuation);
}
