/*
 * Sets the owner's hide-on-start flag, then hides any current dialog.
 */
package app.core

class DialogHideAction(private val owner: FavoriteLocationDialog) : () -> Unit {
    override fun invoke() {
        owner.hideOnStart = true
        owner.dialog?.hide()
    }
}
