/*
 * Subclasses FileProvider without changing its behaviour and exposes the authority string through
 * a static helper.
 */
package de.talnolor.app

import android.content.Context
import androidx.core.content.FileProvider
import de.talnolor.utils.getFileProviderAuthority

/**
 * The app's FileProvider, under the authority "<package>.haf_fileprovider".
 */
class TalnolorFileProvider : FileProvider() {
    companion object {
        @JvmStatic
        fun getAuthority(context: Context): String = context.getFileProviderAuthority()
    }
}
