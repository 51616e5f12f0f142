/*
 * A text tree node built from a change handler and a text supplier; create binds both to one
 * preference key.
 */
package app.core

class PreferenceTextItem(
    val title: String?,
    val changeHandler: (CharSequence) -> Unit,
    val textSupplier: () -> CharSequence?
) : TreeAdapter.Node(4) {

    companion object Factory {
        fun create(title: String, prefKey: String): PreferenceTextItem {
            return PreferenceTextItem(title, { setPref(prefKey, it.toString()) }, { getPref(prefKey) })
        }
    }
}
