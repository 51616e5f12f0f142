/*
 * Supplies the takemethere texts and icon ids from two string arrays that share one index, and
 * turns them into template candidates, drawables and Icons. Icons come either from drawables named
 * after a key or from initials drawn into a bitmap sized by a mask drawable. The companion's
 * makeInitials derives those initials from a name.
 */
package de.talnolor.data.history

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon

import androidx.core.content.ContextCompat

import de.talnolor.android.R
import java.util.Locale
import java.util.regex.Pattern
import de.talnolor.utils.getDrawableResByName

class SmartLocationResourceProvider(val context: Context) {
    private val resources: Resources = context.resources
    /**
     * texts and iconIds are read by the same index, so one index pairs a text with its icon key.
     */
    private val texts = resources.getStringArray(R.array.haf_takemethere_texts)
    private val iconIds = resources.getStringArray(R.array.haf_takemethere_icon_ids)

    val templateItems: List<SmartLocationCandidate> by lazy {
        // Each int in the template array is an index into both arrays, and an index missing from
        // either is dropped: index 7 with only 5 texts yields no candidate.
        resources.getIntArray(R.array.haf_takemethere_template_icons).toList().mapNotNull { i ->
            val text = texts.getOrNull(i)
            val iconId = iconIds.getOrNull(i)
            if (text != null && iconId != null) {
                SmartLocationCandidateImpl(alias = text, iconKey = iconId)
            } else {
                null
            }
        }
    }

    fun getDrawable(index: Int): Drawable? {
        return iconIds.getOrNull(index)?.let { getIconForKey(it)?.loadDrawable(context) }
    }

    fun getIconCount(): Int {
        // Only indices below the shorter array's length have both a text and an icon id.
        return texts.size.coerceAtMost(iconIds.size)
    }

    fun getIconForInitials(initials: String?): Icon? {
        if (initials.isNullOrEmpty()) return null
        // The mask's intrinsic size sets the bitmap size, and without the mask no icon is built.
        val drawable = ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask) ?: return null
        return Icon.createWithBitmap(de.talnolor.utils.makeBitmapFromText(
                context, initials,
                drawable.intrinsicWidth, drawable.intrinsicHeight,
                context.resources.getDimension(R.dimen.haf_takemethere_initials_border_width)
        ))
    }

    fun getIconForKey(key: String): Icon? {
        // "Home" becomes "haf_emoji_home", and an id of 0 means no such drawable. Locale.ROOT
        // keeps the lowercasing the same in every device locale.
        val id = context.getDrawableResByName("haf_emoji_" + key.lowercase(Locale.ROOT))
        return if (id == 0) null else Icon.createWithResource(context, id)
    }

    fun getText(index: Int): String? {
        return texts.getOrNull(index)
    }

    fun getIconId(index: Int): String? {
        return iconIds.getOrNull(index)
    }

    companion object {
        fun makeInitials(s: String): String {
            val length = s.length
            // Names of one or two characters are used whole, so "ab" becomes "AB". An empty string
            // goes to the regex path and ends as "?".
            return if (length in 1..2) {
                s.uppercase(Locale.getDefault())
            } else {
                // Matches a word character at the start or after a space, including the listed
                // accented letters. The match may carry the leading space, which trim removes.
                val m = Pattern.compile("((^| )[\\wÄÁÀÂÅÆÉÈÊÎÖÓÒÔØÜÚÙÛäáàâåæéèêîöóòôøüúùû])").matcher(s)
                var uppercaseInitials = ""
                var cutInitials = ""
                // collect word starts until two uppercase initials are found
                while (m.find() && uppercaseInitials.length < 2) {
                    val firstChar = m.group().trim { it <= ' ' }
                    // Keeps the first two word starts of any case as a fallback.
                    if (cutInitials.length < 2) {
                        cutInitials += firstChar
                    }
                    if (Character.isUpperCase(firstChar[0])) {
                        uppercaseInitials += firstChar
                    }
                }
                // "the Big Apple" gives the starts t, B and A, so the uppercase initials are "BA".
                // "new york" has no uppercase start, so the fallback "ny" becomes "NY".
                if (uppercaseInitials.isNotEmpty()) {
                    uppercaseInitials
                } else {
                    if (cutInitials.isNotEmpty()) {
                        cutInitials.uppercase(Locale.getDefault())
                    } else {
                        "?"
                    }
                }
            }
        }
    }
}
