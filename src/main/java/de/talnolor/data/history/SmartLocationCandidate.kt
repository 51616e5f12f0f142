/*
 * Declares the nullable fields a location entry may carry and derives display values from them:
 * completeness, quick-access state, title, description, icon and drawable. Implementations supply
 * only the data, and the default members decide which field wins, such as a non-empty alias over
 * the name and iconKey over bitmap over initials.
 */
package de.talnolor.data.history

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import de.talnolor.data.Location
import de.talnolor.utils.LocationResourceProvider

public interface SmartLocationCandidate {
    public companion object {
        /**
         * Shared instance built from the no-argument SmartLocationCandidateImpl constructor.
         */
        @JvmStatic
        public val empty: SmartLocationCandidate = SmartLocationCandidateImpl()
    }

    public val location: Location?
    public val alias: String?
    public val iconKey: String?
    public val bitmap: Bitmap?
    public val initials: String?
    public val quickAccessTimestamp: Long?
    public val preferredStations: List<Location?>?

    public val isComplete: Boolean
        get() = location != null

    public val isQuickAccess: Boolean
        get() = quickAccessTimestamp != null

    /**
     * An empty alias counts as absent, so an alias of "" still shows the location name.
     */
    public val title: String?
        /**
         * @return location name or alias, depending on alias presence and value
         */
        get() = if (alias.isNullOrEmpty()) location?.name else alias

    public val description: String?
        /**
         * @return if alias is set, location name and description is concatenated, else just the description
         */
        get() {
            // Example: alias "Home", name "Main St 1" and description "Berlin" give "Main St 1 •
            // Berlin"; with no description the result is "Main St 1"; with no location it is null
            // whatever the alias.
            val location = location ?: return null
            val alias = alias
            return if (alias.isNullOrEmpty()) {
                location.description
            } else {
                location.description
                    ?.let { description -> "${location.name} • $description" }
                    ?: location.name
            }
        }

    /**
     * If no icon resolves, or loading it yields null, a drawable comes from the location's
     * resources; with neither, the result is null.
     */
    public fun getDrawable(context: Context): Drawable? =
        getIcon(context)?.loadDrawable(context) ?: location?.let {
            LocationResourceProvider(context, it).getDrawable()
        }

    public fun getIcon(context: Context): Icon? {
        // Precedence is iconKey, then bitmap, then initials; a step that yields null passes to the
        // next, and each lookup creates a new SmartLocationResourceProvider.
        return iconKey?.let { key ->
            SmartLocationResourceProvider(context).getIconForKey(key)
        } ?: bitmap?.let { bitmap ->
            Icon.createWithBitmap(bitmap)
        } ?: initials?.let { initials ->
            SmartLocationResourceProvider(context).getIconForInitials(initials)
        }
    }
}
