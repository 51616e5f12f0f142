package de.talnolor.data.more

/**
 * An entry of the more screen, read from its JSON resource. Texts and icon are resource names;
 * actionTarget is a config key, actionTargetRes a string resource name.
 */
data class MoreScreenItem(
    val title: String = "",
    val desc: String = "",
    val icon: String? = null,
    val actionType: MoreActionType? = null,
    val actionTarget: String? = null,
    val actionTargetRes: String? = null,
    val extBrowser: Boolean = false
)
