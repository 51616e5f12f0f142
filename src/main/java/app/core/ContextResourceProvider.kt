package app.core

import android.content.Context

class ContextResourceProvider(private val context: Context): Tagged {
    /**
     * Nothing is cached; every call opens the storage again.
     */
    fun loadIcon(name: String) = EncryptedSharedPrefMapStorage.open(context, name)

    fun createBadge(name: String) = PreferenceStorage(context, name)

}
