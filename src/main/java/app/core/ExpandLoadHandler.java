/*
 * Loads an expandable view's details on demand. When the view is expanded and its adapter has not
 * loaded yet, loading starts, and an inner callback updates the header on success or shows a toast
 * and collapses the view on error. An optional outer LoadDataCallback hears of either outcome.
 * With setLoadEnabled(false), toggling only refreshes the header.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.ui.view.ExpandView;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.UiUtils;

public final class ExpandLoadHandler extends ExpandDetailsListener {
    @Nullable
    public LoadDataCallback loadCallback;
    public boolean loadEnabled = true;

    public ExpandLoadHandler(@NonNull ExpandView expandView, @NonNull MapLocationItem2 detailsAdapter, @Nullable LoadDataCallback loadCallback) {
        super(expandView, detailsAdapter);
        this.loadCallback = loadCallback;
    }

    @Override
    public final void onToggled(@NonNull View content, @NonNull ExpandView expandView, boolean expanded) {
        super.onToggled(content, expandView, expanded);

        // The header is refreshed right away when no load is needed; when a load starts, the
        // refresh waits for onLoadingComplete.
        if (!loadEnabled || ((MapLocationItem2) detailsAdapter).isLoaded() || !expanded) {
            this.expandView.updateHeader();
        } else {
            // The callback keeps the content and expand views so it can hide and collapse them if
            // the load fails.
            detailsAdapter.loadData(ApplicationContextHolder.getInstance(content.getContext()), new ExpandLoadCallback(content, expandView));
        }
    }

    public final void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    public final class ExpandLoadCallback implements LoadDataCallback {

        @NonNull
        public final View contentView;
        @NonNull
        public final ExpandView expandView;

        public ExpandLoadCallback(@NonNull View contentView, @NonNull ExpandView expandView) {
            this.contentView = contentView;
            this.expandView = expandView;
        }


        @Override
        public final void onLoadingComplete() {
            // The outer handler's header is refreshed before the optional callback is told.
            ExpandLoadHandler.this.expandView.updateHeader();
            if (loadCallback != null) {
                loadCallback.onLoadingComplete();
            }
        }

        @Override
        public final void onLoadingError(@NonNull RequestError error) {
            // The outer callback hears of the error before the toast, hiding and collapsing
            // happen.
            if (loadCallback != null) {
                loadCallback.onLoadingError(error);
            }
            CharSequence text = ErrorMessageFormatter.formatErrorForOutput(contentView.getContext(), error);
            UiUtils.showToast(contentView.getContext(), text);

            // Hiding the content and collapsing undoes the expansion that started the load, so a
            // later expand runs the check in onToggled again.
            contentView.setVisibility(View.GONE);
            expandView.setExpanded(false);
        }
    }


}
