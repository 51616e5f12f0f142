package app.core

object EntryNodeFormatter : (TreeAdapter.Node) -> CharSequence {
    override fun invoke(node: TreeAdapter.Node): CharSequence {
        // Any node that is not an EntryNode throws ClassCastException.
        return (node as EntryNode).let { "${it.key} = ${it.value}" }
    }
}
