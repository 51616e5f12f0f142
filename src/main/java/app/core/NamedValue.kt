package app.core

/**
 * 名字→值
 */
internal class NamedValue(val name: String, val value: String) : TreeAdapter.Node(2)
