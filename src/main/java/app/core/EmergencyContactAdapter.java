/*
 * Recycler adapter showing emergency contacts as rows with icon, name and phone number; a tap on a
 * row's container reports that contact to the listener set through setListener. setContacts
 * replaces the list and lets DiffUtil send item-level change notifications.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.android.R;
import de.talnolor.emergencycontact.storage.room.EmergencyContact;
import de.talnolor.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class EmergencyContactAdapter extends LifecycleBindingAdapter {

	public final ArrayList contacts;
	public EmergencyContactListener listener;

	public EmergencyContactAdapter() {
		super(R.layout.haf_emergency_contact_row);
		this.contacts = new ArrayList();
	}

	@Override
	public final void bindItem(final View view, final int index) {
		final EmergencyContact contact = (EmergencyContact)contacts.get(index);
		final View container = view.findViewById(R.id.emergency_contact_container);

		if (container != null) {
			// Rows without the container view get no click handling. The listener field is read at
			// click time, so a listener set later also reaches rows already bound.
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
				EmergencyContactListener listener = EmergencyContactAdapter.this.listener;
				if(listener != null) {
					listener.onContact(contact);
				}
				}
			});
		}
		ViewUtils.setImageDrawable((ImageView) view.findViewById(R.id.emergency_contact_icon), contact.getDrawable());
		ViewUtils.setText((TextView) view.findViewById(R.id.emergency_contact_name), contact.getName());
		ViewUtils.setText((TextView) view.findViewById(R.id.emergency_contact_phonenumber), contact.getPhoneNumber());
	}

	@Override
	public final int getItemCount() {
		return this.contacts.size();
	}

	public final void setListener(EmergencyContactListener emergencyContactListener) {
		this.listener = emergencyContactListener;
	}

	public final synchronized void setContacts(List<EmergencyContact> list) {
		ArrayList newContacts = new ArrayList(list);
		// The diff must see the old contents, so it runs before the list is replaced; dispatch
		// comes last because the notifications make the adapter read the new list.
		DiffUtil.DiffResult result = DiffUtil.calculateDiff(new EmergencyContactDiffCallback(this.contacts, newContacts));
		this.contacts.clear();
		this.contacts.addAll(newContacts);
		result.dispatchUpdatesTo(this);
	}
}
