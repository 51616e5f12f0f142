/*
 * Wraps a Context to open EncryptedSharedPrefMapStorage by name and to create Badge instances.
 */
package app.core

import android.content.Context

class ContextResourceProvider(@JvmField val context: Context): Tagged {
    fun loadIcon(name: String) = EncryptedSharedPrefMapStorage.open(context, name)

    fun createBadge(name: String) = Badge(context, name)

}
