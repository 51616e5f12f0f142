/*
 * Keeps the user's chosen avatar: configured avatar names become a list of pictures, and the
 * choice is persisted as a name plus a bitmap saved through an image session. The current picture
 * is exposed as LiveData and is read back from storage at construction, falling back to the first
 * configured avatar's drawable. One instance is shared through forContext.
 */
package app.core

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.utils.getDrawableByName
import de.talnolor.utils.toBitmap
class AvatarStore(context: Context) {
    private val store = ServiceLocator.getStore("AvatarStore")
    private val imageStore = ServiceLocator.createSession()
    private val defaultAvatarIcon: Drawable
    private val avatarLiveData: MutableLiveData<AvatarPicture>
    val avatars: ArrayList<AvatarPicture>

    init {
        val avatarNames = context.resources.getStringArray(R.array.kidsapp_avatars)
        // The first name must resolve to a drawable or construction fails; any other name that
        // fails to resolve reuses this icon.
        defaultAvatarIcon = context.getDrawableByName(avatarNames.first()) ?: throw IllegalStateException("At least one avatar needs to be configured correctly")
        // Must run after defaultAvatarIcon is assigned, because loadSavedAvatar falls back to it.
        avatarLiveData = MutableLiveData(loadSavedAvatar(context))
        avatars = avatarNames.map { name: String ->
            val resolvedDrawable = context.getDrawableByName(name) ?: defaultAvatarIcon
            AvatarPicture(resolvedDrawable, name)
        }.toCollection(ArrayList(avatarNames.size))
    }

    val currentAvatar: MutableLiveData<AvatarPicture>
        get() = avatarLiveData

    fun getSelectedAvatarIndex(): Int? {
        val name = store["KEY_AVATAR_NAME"] ?: return null
        // Returns null when nothing was saved, and -1 when the saved name is no longer in the
        // configured list.
        return avatars.indexOfFirst { it.id == name }
    }

    fun selectAvatar(avatar: AvatarPicture) {
        val idx = imageStore.saveBitmap(avatar.drawable.toBitmap())
        // A non-positive id counts as a failed save: nothing is persisted and no value is posted.
        if (idx <= 0) return
        val previousIdx = store["KEY_AVATAR_IMAGE_ID"]
        previousIdx?.let { imageStore.onIndex(it.toInt()) }

        store.put("KEY_AVATAR_IMAGE_ID", idx.toString())
        store.put("KEY_AVATAR_NAME", avatar.id)
        // postValue may be called from a background thread; observers receive the picture later on
        // the main thread.
        avatarLiveData.postValue(avatar)
    }

    fun loadSavedAvatar(ctx: Context): AvatarPicture {
        val name = store["KEY_AVATAR_NAME"]
        val avatarImage = store["KEY_AVATAR_IMAGE_ID"]
            ?.let { imageStore.loadBitmap(it.toInt()) }
        // The saved avatar is used only when both its name and its bitmap are found; otherwise the
        // default icon is returned.
        return name?.takeIf { avatarImage != null }
            ?.let { AvatarPicture(BitmapDrawable(ctx.resources, avatarImage), it) }
            ?: AvatarPicture(defaultAvatarIcon)
    }

    private object AvatarStoreProvider {
        private var instance: AvatarStore? = null

        @JvmStatic
        fun getOrCreate(context: Context): AvatarStore {
            // The first Context given creates the single instance; later calls return it and
            // ignore their argument.
            synchronized(this) {
                var store = instance
                if (store == null) {
                    store = AvatarStore(context)
                }
                instance = store
                return store
            }
        }
    }

    companion object {
        @JvmStatic
        fun forContext(context: Context): AvatarStore =
            AvatarStoreProvider.getOrCreate(context)
    }
}
