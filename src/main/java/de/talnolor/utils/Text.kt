/*
 * Models UI text that is resolved against a Context only when get is called, built from a raw
 * string, a string resource, a plural resource or a combination of other texts. Format arguments
 * that are themselves Text are resolved first through resolveTexts, and the plus operators build
 * two-part Combine values.
 */
package de.talnolor.utils

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes

/**
 * Class representing a lazily resolved text.
 */
@Suppress("unused")
sealed class Text {

    abstract fun get(context: Context): CharSequence

    class FromString(val raw: CharSequence) : Text() {
        override fun get(context: Context): CharSequence {
            return raw
        }
    }

    class FromResource(@StringRes val stringRes: Int, vararg val formatArgs: Any) : Text() {
        override fun get(context: Context): String {
            return context.getString(stringRes, *resolveTexts(formatArgs, context))
        }
    }

    /**
     * quantity selects the plural form, and formatArgs fill the placeholders.
     */
    class FromPlurals(@PluralsRes val pluralsRes: Int, val quantity: Int, vararg val formatArgs: Any) : Text() {
        override fun get(context: Context): String {
            return context.resources.getQuantityString(pluralsRes, quantity, *resolveTexts(formatArgs, context))
        }
    }

    class Combine(
        val parts: Array<Text>,
        val transform: (context: Context, parts: List<CharSequence>) -> CharSequence = { _, list ->
            list.joinToString(separator = "")
        }
    ) : Text() {

        override fun get(context: Context): CharSequence {
            return transform(context, parts.map { it.get(context) })
        }

    }

    companion object {
        /**
         * Text arguments become their resolved CharSequence, and any other argument passes through
         * unchanged.
         */
        fun resolveTexts(values: Array<out Any>, context: Context): Array<Any?> {
            return values
                .map { (it as? Text)?.get(context) ?: it }
                .toTypedArray()
        }
    }
}

/**
 * Chained additions nest, so a + b + c yields Combine(Combine(a, b), c).
 */
operator fun Text.plus(other: Text): Text.Combine {
    return Text.Combine(arrayOf(this, other))
}

operator fun Text.plus(other: String): Text.Combine {
    return Text.Combine(arrayOf(this, Text.FromString(other)))
}

operator fun Text.plus(@StringRes other: Int): Text.Combine {
    return Text.Combine(arrayOf(this, Text.FromResource(other)))
}
