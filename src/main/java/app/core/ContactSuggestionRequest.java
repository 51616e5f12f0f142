/*
 * Runs one contact search for the suggestion controller. It queries the contacts repository, keeps
 * contacts whose name matches every input word and that have a postal address, and turns each into
 * a suggestion with an unrefined address location and an icon. Loading is flagged on before the
 * work and off before the results are posted.
 */
package app.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.GraphicUtils;

import java.util.List;

public final class ContactSuggestionRequest extends AbstractSearchController.SearchTask {
        public final ContactLocationSuggestions suggestions;

        public ContactSuggestionRequest(ContactLocationSuggestions suggestions) {
            // SearchTask is an inner class of AbstractSearchController, so its constructor needs
            // the enclosing controller instance, supplied through this qualified super call.
            suggestions.super();
            this.suggestions = suggestions;
        }

        @Override
        public final void performSearch(final String input, GeoPositioning geoPos) {
            postLoading(true);
            List<PlaceItem> contacts = ContactLocationSuggestions.getRepository(suggestions).searchContacts(input);
            SearchResults results = new SearchResults();

            for (PlaceItem contact : contacts) {
                // The input is lower-cased before matching against the contact name.
                if (!AbstractSearchController.matchesAllWords(input.toLowerCase(), contact.getName())) continue;

                String contactAddress = ContactLocationSuggestions.getRepository(suggestions).getContactAddress(contact.getId());

                // Contacts without a stored address are skipped and do not count towards the
                // four-result cap.
                if (contactAddress == null || contactAddress.isEmpty()) continue;

                // Multi-line addresses become one line, e.g. "Main St 1\r\nBerlin" becomes "Main
                // St 1, Berlin", which is also the text the location is built from.
                contactAddress = contactAddress.replaceAll("[\\n\\r]+", ", ");

                // The location holds only the address text with the configured type and is flagged
                // to be refined later, since no coordinates are known here.
                Location contactLocation = new Location.LocationBuilder(contactAddress, ContactLocationSuggestions.getContactType(suggestions)).withToRefine(true).build();

                Drawable icon;

                // The photo path needs both the config flag and a loaded mask; a contact without a
                // photo falls back to the placeholder.
                if (ContactLocationSuggestions.isShowPhotos(suggestions) && ContactLocationSuggestions.getPhotoMask(suggestions) != null) {
                    Bitmap contactPhoto = ContactLocationSuggestions.getRepository(suggestions).getContactPhoto(contact.getId());

                    if (contactPhoto == null) {
                        icon = ContextCompat.getDrawable(suggestions.context, R.drawable.haf_emoji_placeholder);
                    } else {
                        icon = new BitmapDrawable(Resources.getSystem(), GraphicUtils.mask(contactPhoto, ContactLocationSuggestions.getPhotoMask(suggestions)));
                    }
                } else {
                    icon = ContextCompat.getDrawable(suggestions.context, R.drawable.haf_emoji_placeholder);
                }

                results.add(new SuggestionItem(contact.getName(), contactAddress, icon, contactLocation, SuggestionItem.SuggestionSource.CONTACTS, -1));

                // Limit search results to four contacts if the input is not empty
                if (!input.isEmpty() && results.size() == 4) {
                    // With empty input there is no cap, so every contact with an address is
                    // listed.
                    break;
                }
            }

            // Loading is switched off before the results are posted.
            postLoading(false);
            postResults(results);
        }

}
