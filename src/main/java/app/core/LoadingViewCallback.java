package app.core;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

/**
 * Task callbacks that update the progress dialog and the result of a {@link PushIntervalFragment}.
 */
public final class LoadingViewCallback implements TaskCallbacks {
    /**
     * {@link PushIntervalFragment} which uses this callback
     */
    public final PushIntervalFragment presenter;

    /**
     * constructor for the LoadingViewCallback
     *
     * @param presenter {@link PushIntervalFragment} which runs this.
     */
    public LoadingViewCallback(PushIntervalFragment presenter) {
        this.presenter = presenter;
    }

    /**
     * Runs the save completion: closes the dialog, shows success or failure, ends the saving state
     * and sends the result.
     */
    @Override
    public final void showProgress() {
        AppUtils.runOnUiThread(() -> {
            PushIntervalFragment.getProgressDialog(presenter).dismiss();
            // requireActivity throws if the fragment is no longer attached.
            SaveFeedback.showSaveSuccess(presenter.requireActivity().findViewById(R.id.content_frame), PushIntervalFragment.getViewModel(presenter).isSuccess());
            PushIntervalFragment.getActivityViewModel(presenter).finishSaving();
            PushIntervalFragment.sendScopeResult(presenter);
        });
    }

    @Override
    public final void showMessage(final CharSequence message) {
        // The progress dialog is closed before the error dialog opens.
        AppUtils.runOnUiThread(() -> {
            presenter.progressDialog.dismiss();
            PushIntervalFragment.showErrorDialog(presenter, message);
        });
    }

    @Override
    public final void onStart() {
        AppUtils.runOnUiThread(() -> {
            presenter.progressDialog.show();
            // The content is set after show() so the load view replaces the dialog layout.
            presenter.progressDialog.setContentView(R.layout.haf_load_view);
        });
    }
}
