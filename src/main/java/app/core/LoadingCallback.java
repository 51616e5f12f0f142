/*
 * Task callbacks that drive the host fragment's progress dialog, posting each step to the UI
 * thread. onStart shows the dialog with a loading layout, and showMessage dismisses it and shows
 * an error dialog. showProgress dismisses it, pops the back stack and sends the scope result.
 */
package app.core;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public final class LoadingCallback implements TaskCallbacks {
    public final PushIntervalFragment host;

    public LoadingCallback(PushIntervalFragment host) {
        this.host = host;
    }

    @Override
    public void showMessage(CharSequence message) {
        AppUtils.runOnUiThread(() -> {
            host.progressDialog.dismiss();
            PushIntervalFragment.showErrorDialog(host, message);
        });
    }

    @Override
    public void onStart() {
        AppUtils.runOnUiThread(() -> {
            host.progressDialog.show();
            host.progressDialog.setContentView(R.layout.haf_load_view);
        });
    }

    @Override
    public void showProgress() {
        AppUtils.runOnUiThread(this::dismissAndReset);
    }

    private void dismissAndReset() {
        host.progressDialog.dismiss();
        host.getViewNavigator().popBackStack((String) null);
        PushIntervalFragment.sendScopeResult(host);
    }
}
