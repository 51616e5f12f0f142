/*
 * Immutable holder of an option's id, flag and optional title and subtitle.
 */
package app.core

class OptionItem(val id: String, val flag: Boolean, val title: String?, val subtitle: String?)
