package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.talnolor.positioning.GeoPositioning;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One source of location suggestions. The text comes in through {@link #onPositioningError(String)}
 * (the SearchInput callback the search screen feeds its input to), the last position through
 * {@link #onPositionChanged(GeoPositioning)}; each input starts a {@link SearchTask} on a worker
 * thread after {@code delayMillis}. Results, loading state and errors are published as LiveData.
 */
public abstract class AbstractSearchController implements SearchInput {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public final Context context;
    private final int delayMillis;
    private final int minInputLength;
    private final boolean needsPosition;
    private final boolean searchEmptyInput;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MutableLiveData<SearchResults> results = new MutableLiveData<>();
    private final MutableLiveData<CharSequence> errors = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loading = new MutableLiveData<>(false);
    private String input;
    private GeoPositioning position;
    private Runnable pending;

    public AbstractSearchController(Context context, int delayMillis, int minInputLength, boolean needsPosition, boolean searchEmptyInput) {
        this.context = context;
        this.delayMillis = delayMillis;
        this.minInputLength = minInputLength;
        this.needsPosition = needsPosition;
        this.searchEmptyInput = searchEmptyInput;
    }

    public abstract SearchTask createSearchTask();

    public LiveData<SearchResults> getResults() {
        return results;
    }

    public LiveData<CharSequence> getErrors() {
        return errors;
    }

    public LiveData<Boolean> getLoading() {
        return loading;
    }

    @Override
    public void onPositioningError(String text) {
        input = text == null ? "" : text;
        schedule();
    }

    @Override
    public void onPositionChanged(GeoPositioning pos) {
        position = pos;
        if (needsPosition && input != null) {
            schedule();
        }
    }

    @Override
    public void onPositioningStopped() {
        cancel();
    }

    private void cancel() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }

    private void schedule() {
        cancel();
        final String text = input;
        boolean empty = text.trim().isEmpty();
        // Too short an input, or an empty one for a source that offers nothing without text, clears the results.
        if ((empty && !searchEmptyInput) || (!empty && text.trim().length() < minInputLength) || (needsPosition && position == null)) {
            results.setValue(new SearchResults());
            return;
        }
        final GeoPositioning pos = position;
        final SearchTask task = createSearchTask();
        pending = () -> {
            pending = null;
            EXECUTOR.execute(() -> task.performSearch(text, pos));
        };
        handler.postDelayed(pending, delayMillis);
    }

    /**
     * True when every word of the (lower case) input occurs in the text, ignoring case.
     */
    public static boolean matchesAllWords(String lowerCaseInput, String text) {
        if (text == null) {
            return false;
        }
        String haystack = text.toLowerCase(Locale.ROOT);
        for (String word : lowerCaseInput.trim().split("\\s+")) {
            if (!word.isEmpty() && !haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /**
     * One search run; performSearch runs on a worker thread and reports through the post methods.
     */
    public abstract class SearchTask {

        public abstract void performSearch(String input, GeoPositioning geoPos);

        public void postLoading(boolean isLoading) {
            loading.postValue(isLoading);
        }

        public void postResults(SearchResults searchResults) {
            results.postValue(searchResults);
        }

        public void postError(CharSequence text) {
            errors.postValue(text);
        }
    }
}
