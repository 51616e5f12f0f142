/*
 * Lowercases with Locale.ROOT, so the device locale has no effect, then trims: " Ab " gives "ab".
 */
package app.core

import java.util.Locale

object NormalizeStringFunction : Function1<String, String> {

    override fun invoke(str: String): String {
        return str.lowercase( Locale.ROOT).trim()
    }
}
