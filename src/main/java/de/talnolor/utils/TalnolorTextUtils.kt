/*
 * Text helpers for Android views: HTML parsing, locale-aware comparison, null defaults, and spans
 * that cover the whole text for bold, strikethrough, click, URL or colour. It also covers resource
 * lookup by name, splitting strings into digit and non-digit runs, and appending inline images.
 */
@file:JvmName("TalnolorTextUtils")

package de.talnolor.utils

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.view.View

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import java.text.Collator

public fun fromHtml(source: String?): Spanned {
    // Legacy mode separates block elements such as paragraphs with blank lines.
    return Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY)
}

/**
 * Compare two strings by their locale in a case insensitive way. A null string is compared as "---".
 */
public fun compareLocaleStrings(str1: String?, str2: String?): Int {
    val s1 = str1 ?: "---"
    val s2 = str2 ?: "---"
    // A new collator for the default locale is created on each call. SECONDARY strength ignores
    // case but not accents, so "a" equals "A" while "a" and "á" differ.
    val collator = Collator.getInstance()
    collator.strength = Collator.SECONDARY
    return collator.compare(s1, s2)
}

public fun CharSequence?.nullToEmpty(): CharSequence {
    return this ?: ""
}

public fun nullToEmpty(text: String?): String {
    return text ?: ""
}

public fun CharSequence?.emphasize(): CharSequence {
    // If the input is already a SpannableString, valueOf returns that same object, so the bold
    // span is added to the caller's text.
    val spannable = SpannableString.valueOf(this)
    val length = spannable.length
    spannable.setSpan(StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    return spannable
}

public fun CharSequence.strikeThrough(): SpannableString {
    return SpannableString.valueOf(this).apply {
        setSpan(StrikethroughSpan(), 0, this.length, 0)
    }
}

public fun CharSequence?.addClickListener(listener: Runnable?): CharSequence {
    val len: Int
    val result: SpannableString

    val spannable = SpannableString.valueOf(this).also { result = it }
    val span: ClickableSpan
    val flags: Int

    object : ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.run()
        }
    }.also { span = it }
    len = spannable.length
    flags = Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
    // The click span covers the whole text. With a null listener a click does nothing.
    result.setSpan(span, 0, len, flags)
    return result
}

/**
 * Checks whether any [URLSpan] is attached to this text.
 */
public fun Spanned.containsUrlSpan(): Boolean {
    // Only spans within the full range of the text are searched.
    val spans = getSpans(0, length, URLSpan::class.java)
    return spans.isNotEmpty()
}

/**
 * Attach a URL to the whole text
 */
public fun CharSequence?.attachUrl(url: String?): CharSequence {
    val spannable = SpannableString.valueOf(this)
    val length = spannable.length
    spannable.setSpan(URLSpan(url), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

    return spannable
}

public fun CharSequence.color(color: Int): SpannableString {
    val spannable = SpannableString.valueOf(this)
    val length = spannable.length

    val style = ForegroundColorSpan(color)

    return spannable.apply {
        setSpan(style, 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Resolves the colour resource for the context's theme and then applies the int overload.
 */
public fun CharSequence.color(context: Context, @ColorRes colorResId: Int): SpannableString {
    return color(ContextCompat.getColor(context, colorResId))
}


/**
 * Returns the longest run of all-digit or all-non-digit characters starting at start, stopping
 * before slength. For example, getChunk("ab12c", 5, 0) gives "ab" and start 2 gives "12". start
 * must be a valid index of s.
 */
public fun getChunk(s: String, slength: Int, start: Int): String {
    val chunk = StringBuilder()
    var c = s[start]
    chunk.append(c)
    var current = start + 1
    if (c.isDigit()) {
        while (current < slength) {
            c = s[current]
            if (!c.isDigit()) break
            chunk.append(c)
            current++
        }
    } else {
        while (current < slength) {
            c = s[current]
            if (c.isDigit()) break
            chunk.append(c)
            current++
        }
    }
    return chunk.toString()
}

public fun Context.getResourceStringByName(name: String?, defaultValue: String?): String? {
    var identifier = 0
    if (name != null) {
        // getIdentifier returns 0 for an unknown name, and then the default is used.
        identifier = resources.getIdentifier(name, "string", packageName)
    }
    return if (identifier != 0) {
        resources.getString(identifier)
    } else {
        defaultValue
    }
}

public fun Context.getResourceStringByName(name: String?, defaultID: Int): String? {
    var identifier = 0
    if (name != null) {
        identifier = resources.getIdentifier(name, "string", packageName)
    }
    return if (identifier != 0) {
        resources.getString(identifier)
    } else {
        // A defaultID of -1 means there is no fallback, so the result is null.
        if (defaultID != -1) {
            resources.getString(defaultID)
        } else {
            null
        }
    }
}

public fun SpannableStringBuilder.appendImage(drawable: Drawable) {
    // 1. Create the image span and add it to the spannable
    val imgSpan = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE)

    // The image is drawn in place of the first of these two characters.
    append(" \u00A0")
    // For a builder holding "ab", length becomes 4 after the append, so the span covers index 2,
    // the plain space, and the no-break space stays visible.
    setSpan(imgSpan, length - 2, length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

    // 2. Zero-width space after the image
    append("\u200B")
}

public fun getTextWithImages(text: CharSequence, images: List<Drawable>): CharSequence {
    return SpannableStringBuilder().apply {
        append(text)
        // The separating space is added only when text is non-empty, so an image-only result
        // starts directly with the first image.
        if (length > 0) {
            append(' ')
        }
        images.forEach {
            appendImage(it)
        }
    }
}

// Only the ASCII digits 0-9 count
public fun Char.isDigit(): Boolean {
    // Digits from other scripts, such as Arabic-Indic numerals, return false here. getChunk calls
    // this file's version.
    return this in '0'..'9'
}
