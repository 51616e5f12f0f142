package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * Provides a content view that is inflated from a layout resource on first use.
 *
 * The content this class contains is only ever inflated once.
 */
public class LazyInflatedView extends BasePage {
    public final TrueLiveDataProvider presenter;
    public final int layoutRes;
    public View contentView;

    @Override
    @NonNull
    public final View createView(@NonNull ViewGroup container) {
        // Later calls return the same view and ignore the new container.
        if (contentView == null) {
            // Not attached here; the caller adds the view to its container.
            contentView = LayoutInflater.from(fragment.requireContext()).inflate(layoutRes, container, false);
        }
        return contentView;
    }

    @Override
    @NonNull
    public final LiveFlagProvider createPresenter() {
        return presenter;
    }

    public LazyInflatedView(@NonNull BaseScreenFragment screen, @LayoutRes int layoutRes) {
        super(screen);
        // One presenter per instance; createPresenter always returns it.
        this.presenter = new TrueLiveDataProvider();
        this.layoutRes = layoutRes;
    }

    @Override
    public void postAction(Runnable action) {
        // Runs at once on the calling thread, not posted for later.
        action.run();
    }

}
