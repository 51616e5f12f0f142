/*
 * Lets the user choose an icon from a popup menu and reports the outcome to a registered
 * IconSelectorCallback. A menu item either opens a navigation view for a predefined icon or for
 * initials, starts the camera, or opens the gallery. Camera and gallery results come back through
 * photoCallback. Icon and initials results come back through observers that setCallback registers
 * under request keys derived from the constructor's key. setCallback should therefore run before
 * results are expected, because until then callback is null and the photo results are dropped.
 */
package de.talnolor.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.view.View
import android.widget.Toast

import androidx.activity.result.ActivityResultCaller
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import de.talnolor.android.R
import de.talnolor.data.history.SmartLocationResourceProvider
import de.talnolor.tracking.Webbug

import app.core.FileNames
import app.core.IconSelector
import app.core.NavigationTarget
import app.core.TakeMeThereIconFragment
import app.core.TakeMeThereInitialsFragment

import java.util.Locale
import java.util.regex.Pattern

/**
 * Icon picker that offers a predefined icon, a photo, a gallery image or initials.
 */
public class IconPickerImplementation(
    context: Context,
    private val viewNavigation: NavigationTarget,
    private val lifecycleOwner: LifecycleOwner,
    requestKey: String,
    activityResultCaller: ActivityResultCaller,
) : IconSelector {

    /**
     * Both keys are built from the same requestKey. The suffix keeps icon results and initials
     * results on separate channels.
     */
    private val iconRequestKey = FileNames.concat(requestKey, ".icon")
    private val initialsRequestKey = FileNames.concat(requestKey, ".initials")
    /**
     * Stays null until setCallback runs, so each `callback?.` call before then does nothing.
     */
    private var callback: IconSelector.IconSelectorCallback? = null

    /**
     * Shared by the gallery picker and the photo shooter, so both routes report the same way.
     */
    public val photoCallback: PhotoCallback = object : PhotoCallback {
        // A non-null bitmap is wrapped as an IconWrapper carrying the bitmap.
        override fun onPhotoTaken(bitmap: Bitmap?) {
            callback?.apply {
                if (bitmap != null)
                    onIconReady(IconSelector.IconWrapper(bitmap = bitmap))
                onLoadFailed()
            }
        }

        // On a photo error the callback is told first, then a long toast is shown using the
        // context captured at construction.
        override fun onPhotoError(errorCode: PhotoCallback.ErrorCode) {
            callback?.onLoadFailed()
            context.showToast(R.string.haf_takemethere_photo_error, Toast.LENGTH_LONG)
        }
    }

    private val galleryImagePicker = GalleryImagePicker(activityResultCaller, context, photoCallback)
    /**
     * The mask drawable must exist. If ContextCompat returns null, construction fails with
     * Resources.NotFoundException.
     */
    private val photoShooter =
        PhotoShooter(
            context,
            activityResultCaller,
            photoCallback,
            ContextCompat.getDrawable(context, R.drawable.haf_emoji_mask)
                ?: throw Resources.NotFoundException()
        )

    override fun selectIcon(
        context: Context,
        anchorView: View,
        previousIcon: IconSelector.IconWrapper?,
        text: String?,
        trackingKey: String?
    ) {
        val popup = PopupMenu(context, anchorView)
        popup.menuInflater.inflate(R.menu.haf_takemethere_icon_edit, popup.menu)
        // Every recognised item first reports onLoadStarted and then starts its route. The branch
        // also yields a type label used for tracking. An unknown item id returns false right away,
        // with no tracking.
        val listener = PopupMenu.OnMenuItemClickListener { item ->
            callback?.onLoadStarted()
            val iconType = when (item.itemId) {
                R.id.menu_takemethere_icon -> {
                    viewNavigation.showView(
                        TakeMeThereIconFragment.newInstance(
                            previousIcon?.iconKey,
                            iconRequestKey
                        ),
                        7
                    )
                    "icon"
                }
                R.id.menu_takemethere_camera -> {
                    photoShooter.checkPermissionsAndTakePhoto()
                    "camera"
                }
                R.id.menu_takemethere_gallery -> {
                    galleryImagePicker.setMaskResourceId(R.drawable.haf_emoji_mask).chooseImage()
                    "album"
                }
                // Prefers the previous icon's initials. Otherwise it derives initials from text,
                // and passes null when both are missing.
                R.id.menu_takemethere_initials -> {
                    viewNavigation.showView(
                        TakeMeThereInitialsFragment.newInstance(
                            previousIcon?.initials ?: text?.let {
                                SmartLocationResourceProvider.makeInitials(
                                    it
                                )
                            },
                            initialsRequestKey
                        ),
                        7
                    )
                    "initials"
                }
                else -> return@OnMenuItemClickListener false
            }
            // Tracking only happens when a key is supplied. It sends the route label, for example
            // "camera", as the "type" attribute.
            if (trackingKey != null) {
                de.talnolor.tracking.Webbug.trackEvent(
                    trackingKey,
                    Webbug.Attribute("type", iconType)
                )
            }
            true
        }
        popup.setOnMenuItemClickListener(listener)
        // When the menu holds a single item, that item is run directly and no popup is shown.
        if (popup.menu.size() == 1) {
            listener.onMenuItemClick(popup.menu.getItem(0))
        } else {
            popup.show()
        }
    }

    /**
     * Observers are bound to lifecycleOwner and deliver to the callback given here. Calling this
     * again stores the new callback and registers another pair of observers.
     */
    override fun setCallback(callback: IconSelector.IconSelectorCallback) {
        this.callback = callback
        TakeMeThereIconFragment.observeIconResult(iconRequestKey, lifecycleOwner) {
            deliverIcon(callback, it)
        }
        TakeMeThereInitialsFragment.observeInitials(initialsRequestKey, lifecycleOwner) {
            deliverInitials(callback, it)
        }
    }

    public companion object {
        /**
         * Builds up to two initials from the given string.
         */
        public fun String.makeInitials(): String {
            // Input of one or two characters is returned uppercased as a whole in the default
            // locale, so "ab" gives "AB". An empty string skips this branch, finds no match and
            // returns "?".
            return if (length in 1..2) {
                uppercase(Locale.getDefault())
            } else {
                // Each match is a single letter at the start of the string or right after a space,
                // together with that space.
                val matcher = Pattern.compile(
                    "((^| )[\\w" +
                        // Umlauts and accented letters
                        "ÄÁÀÂÅÆÉÈÊÎÖÓÒÔØÜÚÙÛ" +
                        "äáàâåæéèêîöóòôøüúùû" +
                        "])"
                )
                    .matcher(this)
                var longText = ""
                var shortText = ""
                // Scanning stops once two uppercase initials have been collected in longText.
                while (matcher.find() && longText.length < 2) {
                    val word = matcher.group()
                    val length = word.length
                    var start = 0
                    var end = length - 1
                    var foundFirstChar = false
                    // Trims characters up to ' ' from both ends. For the match " b", start moves
                    // to 1 and the trimmed word is "b". Every match ends in a letter, so the
                    // trimmed word is never empty.
                    while (start <= end) {
                        val c = word[if (foundFirstChar) end else start]
                        if (foundFirstChar) {
                            if (c <= ' ') end--
                            else break
                        } else {
                            if (c <= ' ') start++
                            else foundFirstChar = true
                        }
                    }
                    val trimmedWord = word.subSequence(start, end + 1).toString()
                    if (shortText.length < 2) {
                        shortText = FileNames.concat(shortText, trimmedWord)
                    }
                    // Only capitalised word starts go into longText. shortText takes the first two
                    // of any case and is used, uppercased, only when longText stays empty.
                    if (trimmedWord[0].isUpperCase()) {
                        longText = FileNames.concat(longText, trimmedWord)
                    }
                }
                if (longText.isNotEmpty()) longText
                else if (shortText.isNotEmpty()) shortText.uppercase(Locale.getDefault())
                else "?"
            }
        }

        private fun deliverIcon(callback: IconSelector.IconSelectorCallback, it: String?) {
            // A non-null result is wrapped as an icon key.
            if (it != null) callback.onIconReady(IconSelector.IconWrapper(iconKey = it))
            callback.onLoadFailed()
        }

        private fun deliverInitials(callback: IconSelector.IconSelectorCallback, it: String?) {
            if (it != null) callback.onIconReady(IconSelector.IconWrapper(initials = it))
            callback.onLoadFailed()
        }
    }
}
