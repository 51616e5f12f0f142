/*
 * A predicate that is true only for strings that are neither null nor empty.
 */
package app.core

class NonEmptyStringFunction : (String?) -> Boolean {
    override fun invoke(text: String?): Boolean = !text.isNullOrEmpty()
}
