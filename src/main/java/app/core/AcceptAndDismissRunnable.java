/*
 * Logs the cloud service out, first initializing it from the dialog's context if needed, then
 * dismisses the dialog even when either call throws a RequestException3.
 */
package app.core;

public final class AcceptAndDismissRunnable implements Runnable {
    public final LogoutProgressDialog dialog;

    public AcceptAndDismissRunnable(final LogoutProgressDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        try {
            if (!CloudService.initialized) {
                CloudService.initialize(this.dialog.getContext());
            }
            CloudService.logout(true);
        } catch (final RequestException3 ex) {}
        this.dialog.dismiss();
    }
}
