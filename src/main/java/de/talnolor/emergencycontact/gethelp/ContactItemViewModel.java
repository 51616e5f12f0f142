/*
 * Adapts one stored emergency contact for a row of the get-help screen. The getters pass the
 * contact's name and image straight through. The two action methods hand the contact's phone
 * number to the SMS sender or to the dialer.
 */
package de.talnolor.emergencycontact.gethelp;

import android.graphics.drawable.Drawable;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.AppUtils;

import app.core.EmergencySmsSender;

/**
 * One contact row of the get-help screen: name and image, and the SMS and call actions.
 */
public class ContactItemViewModel {
    private final EmergencyContact contact;
    /**
     * Fixed at construction; the row does not re-check whether sending an SMS is possible.
     */
    private final boolean smsButtonEnabled;
    private final EmergencySmsSender actions;

    public ContactItemViewModel(EmergencyContact contact, boolean smsButtonEnabled, EmergencySmsSender actions) {
        this.contact = contact;
        this.smsButtonEnabled = smsButtonEnabled;
        this.actions = actions;
    }

    public String getName() {
        return contact.getName();
    }

    public Drawable getContactIcon() {
        return contact.getDrawable();
    }

    public boolean isSmsButtonEnabled() {
        return smsButtonEnabled;
    }

    public void onSendMessage() {
        // The number is passed as stored, including null if the contact has none.
        actions.sendEmergencySms(contact.getPhoneNumber());
    }

    public void onCallNow() {
        // When AppUtils.dialPhoneNumber returns false, a dialog with the no-phone-app message is
        // shown instead.
        if (!AppUtils.dialPhoneNumber(actions.activity, contact.getPhoneNumber())) {
            actions.showNoSmsAppDialog(R.string.haf_emergency_no_phone_app);
        }
    }
}
