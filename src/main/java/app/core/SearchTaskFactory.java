/*
 * Creates new KidsDelayText and AppContextProvider instances, each built with the Context captured
 * at construction; every call returns a fresh object.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

public final class SearchTaskFactory {
    public final Context context;

    public SearchTaskFactory(@NonNull Context context) {
        this.context = context;
    }

    @NonNull
    public final KidsDelayText newSearchTask() {
        return new KidsDelayText(context);
    }

    @NonNull
    public final AppContextProvider newJourneyTask() {
        return new AppContextProvider(context);
    }
}
