/*
 * Reads every contact postal address from the Contacts provider, sorted by display name. Each
 * address becomes a map with "n" for the name, "a" for the trimmed address and "p" for the contact
 * photo (null if there is none). A contact with several addresses appears once per address.
 * Without the managed permissions the list is empty. If an exception occurs, reading stops and the
 * rows collected so far are returned.
 */
package de.talnolor.android;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;

import app.core.ContactsPermission;
import de.talnolor.utils.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class ContactAccessorNewApi extends ContactAccessor
{
	/**
	 * A new list is assigned on each getContacts call, and that same list is what the call
	 * returns.
	 */
	private ArrayList<HashMap<String,Object>> contacts;

	@Override
	public ArrayList<HashMap<String,Object>> getContacts(Context ctx)
	{
		Cursor cursor = null;
		contacts = new ArrayList<HashMap<String,Object>>();

		ContactsPermission cp = new ContactsPermission(ctx);
		if(!cp.checkManagedPermissions().allGranted()) {
			return contacts;
		}
		
		try
		{
			// moderne version
			ContentResolver cr = ctx.getContentResolver();
			cursor = cr.query(StructuredPostal.CONTENT_URI, new String[] {
					StructuredPostal.CONTACT_ID,
					StructuredPostal.DISPLAY_NAME, StructuredPostal.DATA }, null, null,
					StructuredPostal.DISPLAY_NAME);

			if (cursor != null && cursor.moveToFirst())
			{
				do
				{
					long id = cursor.getLong(cursor.getColumnIndex(StructuredPostal.CONTACT_ID));
					String name = cursor.getString(cursor.getColumnIndex(StructuredPostal.DISPLAY_NAME));
					String address = cursor.getString(cursor.getColumnIndex(StructuredPostal.DATA));

					// Rows missing a name or an address are skipped.
					if (name != null && address != null)
					{
						HashMap<String, Object> contact = new HashMap<String, Object>();
						contact.put("n", name);
						contact.put("a", address.trim());
						contact.put("p", loadContactPhoto(cr, id));
						contacts.add(contact);
					}
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}

		return contacts;
	}

	/**
	 * Returns null when the contact has no photo. The stream is closed even if decoding throws,
	 * and decodeStream itself may also return null.
	 */
	public static Bitmap loadContactPhoto(ContentResolver cr, long id) {
		InputStream photoDataStream = Contacts.openContactPhotoInputStream(
				cr, ContentUris.withAppendedId(Contacts.CONTENT_URI, id));

		if (photoDataStream == null)
			return null;

		Bitmap photo;
		try {
			photo = BitmapFactory.decodeStream(photoDataStream);
		} finally {
			StreamUtils.closeStream(photoDataStream);
		}
		return photo;
	}
}
