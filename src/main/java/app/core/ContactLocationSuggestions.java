/*
 * Offers phone contacts as location search suggestions. The constructor reads two config flags and
 * loads the photo mask, then each search builds a ContactSuggestionRequest that reads this
 * controller's state through the static getters.
 */
package app.core;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

public final class ContactLocationSuggestions extends AbstractSearchController {
    public final ContactsRepository contactRepository;

    public final Drawable photoMask;
    public final boolean showPhotos;
    /**
     * Stays 0 unless loadContactType maps the configured type string to 3 for POI or 2 for
     * ADDRESS.
     */
    public int contactType = 0;

    public ContactLocationSuggestions(Context context) {
        super(context, 100, 1, false, true);

        contactRepository = new ContactsRepository(context);
        // When false, every suggestion gets the placeholder icon instead of a masked contact
        // photo.
        showPhotos = AppConfig.getInstance().getBoolean("LOCATION_SEARCH_CONTACT_WITH_PHOTO", false);
        // The mask shapes contact photos; if it cannot be loaded, photos are skipped even when
        // showPhotos is true.
        photoMask = ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask);
        loadContactType();
    }

    public static ContactsRepository getRepository(ContactLocationSuggestions suggestions) {
        return suggestions.contactRepository;
    }

    public static int getContactType(ContactLocationSuggestions suggestions) {
        return suggestions.contactType;
    }

    public static boolean isShowPhotos(ContactLocationSuggestions suggestions) {
        return suggestions.showPhotos;
    }

    public static Drawable getPhotoMask(ContactLocationSuggestions suggestions) {
        return suggestions.photoMask;
    }

    /**
     * Any value other than POI or ADDRESS, including the default UNDEFINED, leaves contactType
     * unchanged, so it stays 0 on first load.
     */
    public final void loadContactType() {
        String type = MainConfig.getInstance().getString("LOCATION_SEARCH_CONTACT_TYPE", "UNDEFINED");

        switch (type) {
            case "POI":
                this.contactType = 3;
                break;
            case "ADDRESS":
                this.contactType = 2;
                break;
        }
    }

    @Override
    public final AbstractSearchController.SearchTask createSearchTask() {
        // A fresh task per search, bound to this controller through the enclosing-instance call in
        // its constructor.
        return new ContactSuggestionRequest(this);
    }
}
