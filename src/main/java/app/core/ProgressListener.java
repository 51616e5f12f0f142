/*
 * Passes a background task's callbacks on to a PushSubscribeFragment's progress dialog and
 * feedback UI. Every callback posts its work through AppUtils.runOnUiThread, so the dialog and
 * view changes happen on the UI thread. onStart opens the dialog, showMessage closes it and shows
 * an error dialog, and showProgress closes it, reports success, hides the navigator and notifies
 * the result listener.
 */
package app.core;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public final class ProgressListener implements TaskCallbacks {

    public final PushSubscribeFragment fragment;

    public ProgressListener(PushSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void showMessage(final CharSequence charSequence) {

        Runnable runnable = () -> {
            fragment.progressDialog.dismiss();
            PushSubscribeFragment.showErrorDialog(fragment, charSequence);
        };

        AppUtils.runOnUiThread(runnable);
    }

    @Override
    public final void onStart() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                fragment.progressDialog.show();
                // setContentView runs after show(), so the dialog's content is replaced with the
                // loading layout.
                fragment.progressDialog.setContentView(R.layout.haf_load_view);
            }
        });
    }

    @Override
    public final void showProgress() {
        AppUtils.runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                fragment.progressDialog.dismiss();
                // isAdded guards requireActivity, which throws when the fragment is detached;
                // hiding the navigator and notifying the listener run either way.
                if (fragment.isAdded()) {
                    PushSettingsViewsKt.showSaveSuccess(fragment.requireActivity().findViewById(R.id.content_frame), fragment.viewModel.getSaveSuccessMessage());
                }
                fragment.getViewNavigator().hide();
                PushSubscribeFragment.notifyResultListener(fragment);
            }
        });
    }
}
