/*
 * Fills each list row with one emergency contact's icon and name, and wires up its SMS and call
 * buttons. bindItem wraps the contact in an EmergencyContactHolder whose ForwardingCallback is
 * built from this adapter. The static click handlers follow that callback to a listener and cast
 * it to EmergencySmsSender to send an SMS or dial. emergencyContacts supplies the row count, and
 * smsEnabled decides whether the SMS controls are enabled.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.AppUtils;

import java.util.List;

/**
 * Binds emergency contacts to rows. The listener must be an EmergencySmsSender, because the click
 * handlers cast it.
 */
public final class HelpContactAdapter extends LifecycleBindingAdapter {
    /**
     * Backing rows for the list; getItemCount treats null as an empty list.
     */
    public List<EmergencyContact> emergencyContacts;
    public HelpContactAdapter.Listener listener;
    /**
     * Copied into each holder's selected flag at bind time, so a change only shows in rows bound
     * after it.
     */
    public boolean smsEnabled;

    public HelpContactAdapter() {
        super(R.layout.haf_view_get_help_contact);
    }

    @Override
    public final void bindItem(View view, int position) {
        EmergencyContact contact = emergencyContacts.get(position);
        EmergencyContactHolder holder = new EmergencyContactHolder(contact);
        holder.selected = smsEnabled;
        // The click handlers reach the listener only through this callback; a holder without it
        // makes both buttons do nothing.
        holder.listener = new ForwardingCallback(this);
        ((ImageView) view.findViewById(R.id.emergency_contact_icon))
                .setImageDrawable(holder.contact.getDrawable());
        ((TextView) view.findViewById(R.id.emergency_contact_name)).setText(holder.contact.getName());
        View smsButton = view.findViewById(R.id.emergency_contact_button_sms);
        smsButton.setEnabled(holder.selected);
        smsButton.setOnClickListener(view1 -> onSmsClick(holder, view1));
        view.findViewById(R.id.emergency_contact_icon_sms).setEnabled(holder.selected);
        view.findViewById(R.id.emergency_contact_button_call).setOnClickListener(view12 -> onCallClick(holder, view12));
    }

    @Override
    public final int getItemCount() {
        List<EmergencyContact> contacts = emergencyContacts;
        return contacts == null ? 0 : contacts.size();
    }

    public static void onSmsClick(EmergencyContactHolder holder, View view) {
        EmergencyContactHolder.ContactListener clickListener = holder.listener;
        if (clickListener != null) {
            String phoneNumber = holder.contact.getPhoneNumber();
            // The listener is read when the button is tapped, not when the row is bound, and is
            // cast to EmergencySmsSender; a null listener makes the tap do nothing.
            Listener listener = ((ForwardingCallback) clickListener).delegate.listener;
            if (listener != null) {
                ((EmergencySmsSender) listener).sendEmergencySms(phoneNumber);
            }
        }
    }

    public static void onCallClick(EmergencyContactHolder holder, View view) {
        EmergencyContactHolder.ContactListener clickListener = holder.listener;
        if (clickListener != null) {
            String phoneNumber = holder.contact.getPhoneNumber();
            Listener listener = ((ForwardingCallback) clickListener).delegate.listener;
            if (listener != null) {
                EmergencySmsSender actions = (EmergencySmsSender) listener;
                // When dialPhoneNumber reports failure, the haf_emergency_no_phone_app string is
                // shown through the sender's dialog.
                if (!AppUtils.dialPhoneNumber(actions.activity, phoneNumber)) {
                    actions.showNoSmsAppDialog(R.string.haf_emergency_no_phone_app);
                }
            }
        }
    }

    public final void setListener(EmergencySmsSender listener) {
        this.listener = listener;
    }

    public interface Listener {
    }
}
