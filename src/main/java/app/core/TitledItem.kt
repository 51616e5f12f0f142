/*
 * Tree adapter node that carries only a title string.
 */
package app.core

class TitledItem(val title: String) : TreeAdapter.Node(1) {
}
