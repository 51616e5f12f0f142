/*
 * Sends the push-help screen's current status text as an SMS to a given number, and shows an error
 * dialog when AppUtils.sendSMS returns false.
 */
package app.core;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.utils.AppUtils;

public final class EmergencySmsSender implements HelpContactAdapter.Listener {
    public final PushHelpActivity activity;

    public EmergencySmsSender(PushHelpActivity activity) {
        this.activity = activity;
    }

    public final void sendEmergencySms(String number) {
        // A null status value becomes an empty message, so the send is still attempted.
        String sms = PushHelpActivity.getViewModel(this.activity).getStatusText().getValue() != null ? PushHelpActivity.getViewModel(this.activity).getStatusText().getValue().toString() : "";

        // Shows a dialog when no app could send the SMS.
        if (!AppUtils.sendSMS(this.activity, sms, number)) {
            showNoSmsAppDialog(R.string.haf_emergency_no_sms_app);
        }
    }

    /**
     * The dialog has a fixed title, the given message and an OK button that only closes it.
     */
    public final void showNoSmsAppDialog(int messageId) {
        new AlertDialog.Builder(this.activity).setTitle(R.string.haf_emergency_not_possible).setMessage(messageId).setPositiveButton(R.string.haf_ok, null).show();
    }
}
