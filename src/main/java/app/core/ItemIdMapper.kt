/*
 * A function value that yields each TariffInfoBoxDefinition's subline, which may be null.
 */
package app.core

val ItemIdMapper: (TariffInfoBoxDefinition) -> String? = { it.subline
}
