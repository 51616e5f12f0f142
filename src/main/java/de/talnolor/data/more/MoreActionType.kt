package de.talnolor.data.more

/**
 * What tapping an entry of the more screen does.
 */
enum class MoreActionType { SCREEN, WEBVIEW, APP, CUSTOM_TAB }
