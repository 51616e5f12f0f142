package app.core;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Interface for classes that can observe a set of data and provide callbacks for changes to that
 * dataset.
 *
 * @param <T> The type of items in the observed dataset.
 */
public interface ItemSetObserver<T> {
    /**
     * Starts observing a dataset.
     *
     * @param context    The context to be used for this operation.
     * @param lifecycle  The lifecycle owner to bind this observation to.
     * @param onAddItems Function to handle newly added items.
     * @param onRemoveItems Function to handle items that have been removed.
     */
    void observe(Context context, LifecycleOwner lifecycle, Function1<? super Set<? extends T>, Unit> onAddItems, Function1<? super Set<? extends T>, Unit> onRemoveItems);

    /**
     * Takes no arguments, unlike observe.
     */
    void clear();
}
