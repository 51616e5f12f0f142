/*
 * Reads contacts from the Android contacts provider. searchContacts lists name matches as
 * PlaceItems without address or photo. getContactFromUri turns a picked contact's URI into a
 * PlaceItem that also carries the first postal address and the photo, which the two helpers fetch
 * by contact id. Query exceptions are swallowed and turn into an empty list or null results, and
 * cursors and streams are closed after reading.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import androidx.annotation.Nullable;

import de.talnolor.utils.AppUtils;
import de.talnolor.utils.DatabaseUtils;
import de.talnolor.utils.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A class to get information from the contacts on the device.
 */
public final class ContactsRepository {

    public final Context context;
    public final ContactsPermission contactsHelper;

    public ContactsRepository(Context context) {
        this.context = context;
        this.contactsHelper = new ContactsPermission(context);
    }

    /**
     * Get a list of contacts on the device matching the search query (if not null).
     */
    public final List<PlaceItem> searchContacts(@Nullable String query) {
        List<PlaceItem> recentsList = new ArrayList<>();
        // Without the READ_CONTACTS permission, an empty unmodifiable list is returned and no
        // query runs.
        if (!AppUtils.hasPermission(contactsHelper.context, "android.permission.READ_CONTACTS")) {
            return Collections.unmodifiableList(recentsList);
        }
        Cursor cursor = null;

        if (query == null) {
            // With no query, the selection is null, so every row of the Data table is read, sorted
            // by display name.
            String[] selectionArgs = new String[0];
            try {
                cursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id", "display_name"}, null, selectionArgs, "display_name");
            } catch (Exception ignored) {
            }

        } else {
            // The query is wrapped in % for a SQL LIKE substring match; for example, "ann" matches
            // "Joanna". Any % or _ typed in the query also acts as a wildcard.
            String[] selectionArgs = {"%" + query + "%"};
            try {
                cursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id", "display_name"}, "display_name like ?", selectionArgs, "display_name");
            } catch (Exception ignored) {
            }

        }
        if (cursor != null) {
            // Rows without an id or a display name are dropped, and each contact is listed once.
            Set<Long> seenIds = new HashSet<>();
            // The Data table has one row per data item, such as a phone number or email, so the
            // same contact id recurs across rows.
            for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
                Long longOrFallback = DatabaseUtils.getLongOrFallback(cursor, "contact_id", null);
                PlaceItem contact = null;
                // An id is marked seen even when its name turns out null, so later rows of that
                // contact are skipped as well.
                if (longOrFallback != null && seenIds.add(longOrFallback)) {
                    String displayName = DatabaseUtils.getStringOrFallback(cursor, "display_name", null);
                    if (displayName != null) {
                        contact = new PlaceItem(longOrFallback, displayName, null, null);
                    }
                }
                if (contact != null) {
                    recentsList.add(contact);
                }
            }
            cursor.close();
        }
        // The list is wrapped as unmodifiable, so callers cannot add to it.
        return Collections.unmodifiableList(recentsList);
    }

    public final Bitmap getContactPhoto(long id) {
        Uri uriForContactId = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
        ContentResolver contentResolver = this.context.getContentResolver();
        // This opens the contact's thumbnail photo stream; a contact without a photo gives null,
        // and undecodable data makes BitmapFactory return null.
        InputStream openContactPhotoInputStream = ContactsContract.Contacts.openContactPhotoInputStream(contentResolver, uriForContactId);
        if (openContactPhotoInputStream == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(openContactPhotoInputStream);
        } finally {
            // The stream is closed whether decoding returns or throws.
            StreamUtils.closeStream(openContactPhotoInputStream);
        }
    }

    /**
     * Runs two queries: the picked URI is read only for its _id, and that id is then used to look
     * up the display name in the Data table.
     */
    public final PlaceItem getContactFromUri(Uri uri) {
        Cursor cursor = null;
        Long longOrFallback = null;
        try {
            // All columns are requested, but only _id from the first row is read; any exception
            // leaves the id null, and the method returns null.
            cursor = this.context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                longOrFallback = DatabaseUtils.getLongOrFallback(cursor, "_id", null);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (longOrFallback == null) {
            return null;
        }
        // The id is put into the selection text rather than bound, which is why the selectionArgs
        // array is empty.
        String selection = "contact_id=" + longOrFallback;
        String[] selectionArgs = new String[0];
        Cursor dataCursor = null;
        try {
            dataCursor = this.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, new String[]{"contact_id", "display_name"}, selection, selectionArgs, "display_name");
        } catch (Exception ignored) {
        }
        if (dataCursor == null) {
            return null;
        }
        PlaceItem placeItem = null;
        // Only the first row in display-name order is used.
        if (dataCursor.moveToFirst()) {
            Long longOrFallback2 = DatabaseUtils.getLongOrFallback(dataCursor, "contact_id", null);
            if (longOrFallback2 != null) {
                String displayName = DatabaseUtils.getStringOrFallback(dataCursor, "display_name", null);
                if (displayName != null) {
                    // Address and photo are fetched only after a name is found; either may be
                    // null.
                    String contactAddress = getContactAddress(longOrFallback2);
                    Bitmap contactPhoto = getContactPhoto(longOrFallback2);
                    placeItem = new PlaceItem(longOrFallback2, displayName, contactAddress, contactPhoto);
                }
            }
        }
        dataCursor.close();
        return placeItem;
    }

    /**
     * Get the address (from the first entry) of the contact with the given ID.
     */
    public final String getContactAddress(long id) {
        try {
            // data1 holds the formatted address in the StructuredPostal table, and only the first
            // returned row is read.
            Cursor query = this.context.getContentResolver().query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI, new String[]{"data1"}, "contact_id=" + id, null, "display_name");
            if (query != null) {
                try {
                    if (query.moveToFirst()) {
                        return DatabaseUtils.getStringOrFallback(query, "data1", null);
                    }
                } finally {
                    // Closing in finally releases the cursor on the early return too.
                    query.close();
                }
            }
            return null;
        } catch (Exception unused) {
            return null;
        }
    }
}
