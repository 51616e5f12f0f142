/*
 * Clears the fragment's hideOnStart flag, then shows its dialog if one exists.
 */
package app.core

class ShowDialogAction(val fragment: FavoriteLocationDialog) : () -> Unit {
    override fun invoke() {
        fragment.hideOnStart = false
        fragment.dialog?.show()
    }

}
