/*
 * Tells RecyclerView's DiffUtil how two emergency contact lists differ: uids decide identity and
 * the visible fields decide whether a contact needs redrawing.
 */
package app.core;

import androidx.recyclerview.widget.DiffUtil;

import de.talnolor.emergencycontact.storage.room.EmergencyContact;

import java.util.ArrayList;
import java.util.List;

public final class EmergencyContactDiffCallback extends DiffUtil.Callback {

    public List<EmergencyContact> oldItems;
    public List<EmergencyContact> newItems;

    public EmergencyContactDiffCallback(ArrayList<EmergencyContact> oldItems, ArrayList<EmergencyContact> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty, so diffing from or to a missing list is treated as a full
        // insert or a full removal.
        return oldItems != null ? oldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // Contacts with the same uid count as the same item, so editing a contact is reported as a
        // change rather than as a remove and an insert.
        return oldItems.get(oldItemPosition).getUid() == newItems.get(newItemPosition).getUid();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        EmergencyContact oldContact = oldItems.get(oldItemPosition);
        EmergencyContact newContact = newItems.get(newItemPosition);

        // Name and phone number compare by content. The bitmap storage id compares with ==, so a
        // new picture id also triggers a rebind.
        return oldContact.getName().contentEquals(newContact.getName())
            && oldContact.getPhoneNumber().contentEquals(newContact.getPhoneNumber())
            && oldContact.getBitmapStorageId() == newContact.getBitmapStorageId();
    }
}
